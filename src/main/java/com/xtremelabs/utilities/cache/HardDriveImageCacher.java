/*
 * Stores images on disk through FileManager, in the inherited directory, with each file named by
 * its URL-encoded key. Reads decode the files back into ImageHolder values that carry the bitmap
 * and the file's byte length. Writes go through FileManager's save methods, which delete a partly
 * written file and rethrow on IOException. Reads open the file with getFileInformation and pass
 * its stream or bytes to BitmapManager. A missing file yields null rather than an exception.
 */
package com.xtremelabs.utilities.cache;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class HardDriveImageCacher extends Cacher<ImageHolder> {

    public HardDriveImageCacher(File directory, String name) throws IOException {
        super(directory, name);
    }

    @Override
    public long write(String key, InputStream inputStream) throws OutOfMemoryError, IOException {
        // Returns the number of bytes copied, or -1 if FileManager has been stopped; on
        // IOException the partial file is deleted and the exception is rethrown.
        return FileManager.saveInputStream(directory, key, inputStream);
    }

    @Override
    public ImageHolder read(String key) throws OutOfMemoryError {
        ImageHolder imageHolder = null;
        try {
            FileInformation fileInformation = FileManager.getFileInformation(directory, key);

            Bitmap image = BitmapManager.getImage(fileInformation.getInputStream());
            // If the bitmap does not decode, imageHolder stays null, so the caller gets null just
            // as for a missing file.
            if (image != null)
                imageHolder = new ImageHolder(image, fileInformation.getSize());
        } catch (FileNotFoundException e) {
            // do nothing and return null
        }

        return imageHolder;
    }

    /**
     * Works like read(key) but passes sampleSize to the decoder; the finally block closes the file
     * stream whether or not decoding succeeds.
     */
    public ImageHolder read(String key, int sampleSize) throws OutOfMemoryError {
        ImageHolder imageHolder = null;
        FileInformation fileInformation = null;
        try {
            fileInformation = FileManager.getFileInformation(directory, key);

            Bitmap image = BitmapManager.getImage(fileInformation.getInputStream(), sampleSize);
            if (image != null)
                imageHolder = new ImageHolder(image, fileInformation.getSize());
        } catch (FileNotFoundException e) {
            // do nothing and return null
        } finally {
            if (fileInformation != null) {
                try {
                    fileInformation.getInputStream().close();
                } catch (IOException e) {
                    // nothing left to release
                }
            }
        }

        return imageHolder;
    }

    @Override
    public ImageHolder readBytes(String key) throws OutOfMemoryError {
        ImageHolder imageHolder = null;
        try {
            FileInformation fileInformation = FileManager.getFileInformation(directory, key);
            // Loads the whole file into memory before decoding; an IOException while reading is
            // printed and the method returns null.
            byte[] byteArray = CacheStatisticsWrapper.getByteArray(fileInformation.getInputStream());
            Bitmap image = BitmapManager.getImage(byteArray);
            if (image != null)
                imageHolder = new ImageHolder(image, fileInformation.getSize());
        } catch (FileNotFoundException e) {
            // do nothing and return null
        } catch (IOException e) {
            e.printStackTrace();
        }


        return imageHolder;
    }

    @Override
    public long write(String key, byte[] byteArray) throws OutOfMemoryError, IOException {
        // Returns byteArray.length on success, or -1 if FileManager has been stopped.
        return FileManager.saveByteArray(directory, key, byteArray);
    }
}
