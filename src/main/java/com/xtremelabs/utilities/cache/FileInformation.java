package com.xtremelabs.utilities.cache;

import java.io.InputStream;

/**
 * An opened cache file's stream and its length. The caller owns the stream and closes it.
 */
public class FileInformation {
    private InputStream inputStream;
    private long size;

    public FileInformation(InputStream inputStream, long size) {
        this.inputStream = inputStream;
        this.size = size;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public long getSize() {
        return size;
    }
}
