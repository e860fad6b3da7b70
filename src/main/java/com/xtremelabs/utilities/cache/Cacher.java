package com.xtremelabs.utilities.cache;

import com.xtremelabs.utilities.JSONizable;
import com.xtremelabs.utilities.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Base class for caches that keep their entries as files in a directory.
 * It provides the read/write methods and the LRU eviction for that directory.
 */
public abstract class Cacher<T> {

    protected File directory;
    private String name;

    /**
    * Initialize the cacher with the directory where the files belong, creating it if needed
    * @param directory
    * @param name
    * @throws IOException
    */
    public Cacher(File directory, String name) throws IOException {
        this.name = name;
        this.directory = directory;
        
        if (!directory.exists()) {
            if (!directory.mkdirs()) {
                throw new IOException("Error: Could not create cache directory: " + directory.getAbsolutePath());
            }
        } else if (!directory.isDirectory()) {
            throw new IOException("Error: cache directory exists but is not a directory: " + directory.getAbsolutePath());
        }

        if (!directory.canRead()) {
            throw new IOException("Error: cache directory is not readable: " + directory.getAbsolutePath());
        }

        if (!directory.canWrite()) {
            throw new IOException("Error: cache directory is not writeable: " + directory.getAbsolutePath());
        }
    }
    
    /**
     * Writes the JSONizable object to the cache under the given key
     * @param key
     * @param jzonizable
     * @throws IOException 
     */
    public void write(String key, JSONizable jzonizable) throws IOException {
        // This goes straight to FileManager, bypassing the abstract write methods and their
        // returned sizes.
        FileManager.saveJSONizable(directory, key, jzonizable);
    }

    /**
    * Write the data from the InputStream to the cache.
    * @param key
    * @param inputStream
    * @throws IOException
    */
    public abstract long write(String key, InputStream inputStream) throws OutOfMemoryError, IOException;

    /**
    * Write the bytes for an image so decoding does not have to happen
    * @param key
    * @param bytes
    * @throws IOException
    */
    public abstract long write(String key, byte[] bytes) throws OutOfMemoryError, IOException;

    public String getName() {
        return name;
    }
    /**
    * Get item from cache based off inputstream and return Data object with
    * length and data.
    * 
    * @param key
    * @return
    */
    public abstract T read(String key) throws OutOfMemoryError;

    /**
     * Get item from cache based off faster bytes that are written for an image
     * @param key
     * @return
     */
    public abstract T readBytes(String key) throws OutOfMemoryError;

    /**
     * Runs the LRU eviction on the cache directory
     * @param limit
     * @return
     */
    public long executeLRU(long limit) {
        // The eviction is delegated to FileManager, using the limit in whatever unit FileManager
        // expects.
        return FileManager.executeLRU(directory, limit);
    }
    
    /**
     * Returns true if object is present in the cache
     * @param key
     * @return
     */
    public boolean exists(String key)  {
        // Any failure to check counts as a miss. FileNotFoundException is ignored, and out of
        // memory is logged but not rethrown.
        boolean result = false;
        try {
            result = FileManager.fileExists(directory, key);
        } catch (OutOfMemoryError e) {
            Logger.ex(e);
        } catch (FileNotFoundException e) {
            // Do nothing
        }
        return result;
    }
    
    /**
     * Removes the object from the cache using the key
     * @param key
     */
    public void remove(String key) {
        // Deletes by key through FileManager's file mapping, so keys resolve to the same file as
        // getFile.
        boolean success = FileManager.getFile(directory, key).delete();
        if (!success) {
            Logger.d("Object with key:%s was deleted from directory %s", key, directory);
        }
    }

    /**
     * Removes all cached files that match pattern based on key.
     * @param pattern
     */
    public void removeAll(String pattern) {
        boolean success = FileManager.removeAll(directory, pattern);
        if (!success) {
            Logger.d("Removed all cached files matching pattern %s in directory %s", pattern, directory);
        }
    }

    /**
     * Removes all files from the cache
     */
    public void removeAll() {
        boolean success = FileManager.removeAll(directory);
        if (!success) {
            Logger.d("Removed all cached files in directory %s", directory);
        }
    }

    /**
     * Returns the file of the cached object
     * @param key
     * @return
     */
    public File getFile(String key) {
        return FileManager.getFile(directory, key);
    }
}
