package com.quasatec.gametimelibrary.util;

/**
 * Implemented by types that expose a single URL string to callers.
 */
public interface IUrlContainer {
    /**
     * Returns the URL within this container.
     *
     * @return a {@code String} representing the URL for this container.
     */
    String getUrl();
}
