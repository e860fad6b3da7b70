/*
 * Caches JSON payloads as files through FileManager and rebuilds typed Cacheable objects from them
 * by streaming. Writes store a byte array or the contents of a stream under the URL-encoded key.
 * The inherited one-argument reads always throw UnsupportedOperationException, so callers must use
 * the three-argument read. That method wraps the file in a UTF-8 JsonReader and lets a
 * ConstructCacheableObjectCallback parse it, passing a parent id through unchanged.
 */
package com.xtremelabs.utilities.cache;

import com.google.xlgson.stream.JsonReader;
import com.xtremelabs.utilities.Cacheable;
import com.xtremelabs.utilities.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class HardDriveJsonReaderCacher<T extends Cacheable<K>, K> extends Cacher<Cacheable<K>> {

    public HardDriveJsonReaderCacher(File directory, String name) throws IOException {
        super(directory, name);
    }

    @Override
    public long write(String key, InputStream inputStream) throws OutOfMemoryError, IOException {
        return FileManager.saveInputStream(directory, key, inputStream);
    }

    /**
     * Always throws; building a T needs the parent id and callback that only the three-argument
     * read accepts.
     */
    @Override
    public T read(String key) throws OutOfMemoryError {
        throw new UnsupportedOperationException("The read method is not implemented for " + this.getClass().getSimpleName());
    }

    @Override
    public T readBytes(String key) throws OutOfMemoryError {
        throw new UnsupportedOperationException("The read method is not implemented for " + this.getClass().getSimpleName());
    }

    /**
     * Returns null when the file is missing or reading fails; IOExceptions from the callback are
     * logged here, not rethrown.
     */
    public T read(String key, K parentId, ConstructCacheableObjectCallback<T, K> constructObjectCallback) throws OutOfMemoryError {
        T t = null;
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        JsonReader jsonReader = null;
        try {
            FileInformation fileInformation = FileManager.getFileInformation(directory, key);
            inputStream = fileInformation.getInputStream();
            // Decodes the file as UTF-8, with each reader wrapping the previous one, so the
            // callback reads tokens straight from the file stream.
            inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
            bufferedReader = new BufferedReader(inputStreamReader);
            jsonReader = new JsonReader(bufferedReader);

            t = constructObjectCallback.constructObject(parentId, jsonReader);

        } catch (FileNotFoundException e) {
            // do nothing and return null
        } catch (UnsupportedEncodingException e) {
            Logger.ex(e);
        } catch (IOException e) {
            Logger.ex(e);
        } finally {
            // Closes from the outermost reader inward, each in its own try, so one failed close
            // does not stop the others from being attempted.
            if (jsonReader != null)
                try {
                    jsonReader.close();
                } catch (IOException e) {
                    Logger.ex(e);
                }
            if (bufferedReader != null)
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    Logger.ex(e);
                }
            if (inputStreamReader != null)
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    Logger.ex(e);
                }
            if (inputStream != null)
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Logger.ex(e);
                }
        }

        return t;
    }

    @Override
    public long write(String key, byte[] byteArray) throws OutOfMemoryError, IOException {
        // Returns byteArray.length, or -1 if FileManager has been stopped.
        return FileManager.saveByteArray(directory, key, byteArray);
    }

    // //////
    //
    // INTERFACES
    //
    // //////

    public interface ConstructCacheableObjectCallback<T extends Cacheable<K>, K> {
        /**
         * Implementations read one object from jsonReader and use parentId as given; the caller
         * closes the reader afterwards, so it must not be kept.
         */
        public T constructObject(K parentId, JsonReader jsonReader) throws IOException;
    }
}
