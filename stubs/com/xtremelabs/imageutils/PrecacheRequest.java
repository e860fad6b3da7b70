// Stands in for the xtremelabs imageutils library (PrecacheRequest), not served by the registry.
package com.xtremelabs.imageutils;

/**
 * An image URL to fetch ahead of use, with the options to decode it with.
 */
public class PrecacheRequest {
    final String url;
    final ImageLoader.Options options;

    public PrecacheRequest(String url, ImageLoader.Options options) {
        this.url = url;
        this.options = options;
    }
}
