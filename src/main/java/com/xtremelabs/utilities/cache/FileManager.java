package com.xtremelabs.utilities.cache;

import com.xtremelabs.utilities.JSONizable;
import com.xtremelabs.utilities.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers that write cache files under a directory. They keep a per-directory
 * FileDirectoryInformation in step with the disk only while cacheResults is on. Saves and reads do
 * nothing once isRunning is false.
 */
public abstract class FileManager {

    private static boolean isRunning = true;
    private static TreeMap<File, FileDirectoryInformation> map;
    private static boolean cacheResults;
    private static boolean outOfSpaceDetected = false;

    /**
     * When caching is off, or on first use, the map is replaced on every call. Each caller then
     * gets a freshly built FileDirectoryInformation. Only with caching on does one instance per
     * directory persist and take add and remove updates. Keys compare by path, so two File objects
     * for the same path share one entry.
     */
    private synchronized static FileDirectoryInformation getFileDirectoryInformation(File directory) {
        if (map == null || !cacheResults) {
            map = new TreeMap<File, FileDirectoryInformation>();
        }
        if (!map.containsKey(directory)) {
            map.put(directory, new FileDirectoryInformation(directory));
        }

        return map.get(directory);
    }

    public static void setCacheResults(boolean cache) {
        FileManager.cacheResults = cache;
    }

    public static void saveJSONizable(File directory, String fileName, JSONizable jzonizable) throws IOException {
        if (!isRunning)
            return;

        FileOutputStream out = null;
        try {
            File file = getFile(directory, fileName);
            file.createNewFile();

            out = new FileOutputStream(file);
            jzonizable.toJSON(out);

            // Recorded only after the whole body is written, so a failed write never appears in
            // the directory info.
            FileManager.add(directory, file);
        } catch (IOException e) {
            // On any IOException the partial file is deleted and dropped from the directory info,
            // and the exception is rethrown.
            File file = getFile(directory, fileName);
            if (file.exists()) {
                file.delete();
                FileManager.remove(directory, file);
            }

            // The flag is set by matching the exception message text. It stays set until
            // clearOutOfSpaceExceptionDetected is called.
            if (e.getMessage() != null && e.getMessage().contains("No space left on device")) {
                Logger.e("No space left in persistent storage!!!!!!");
                outOfSpaceDetected = true;
            }

            throw e;

        } finally {
            if (out != null)
                try {
                    out.close();
                } catch (IOException e) {
                    Logger.ex(e);
                }
        }
    }

    /**
     * Without caching the info is rebuilt on each lookup, so there is nothing to update.
     */
    synchronized private static void remove(File directory, File file) {
        if (FileManager.cacheResults) {
            FileDirectoryInformation directoryInfo = FileManager.getFileDirectoryInformation(directory);
            directoryInfo.removeFile(file);
        }
    }

    /**
     * Without caching the info is rebuilt on each lookup, so there is nothing to update.
     */
    synchronized private static void add(File directory, File file) {
        if (FileManager.cacheResults) {
            FileDirectoryInformation directoryInfo = FileManager.getFileDirectoryInformation(directory);
            directoryInfo.addFile(file);
        }
    }

    /**
     * Saves the InputStream data to the file system in the specified directory with specified filename
     *
     * @param directory   Parent directory to save to
     * @param fileName    Filename to create
     * @param inputStream InputStream to save
     * @return Number of bytes saved
     * @throws IOException
     * @throws OutOfMemoryError
     */
    public static long saveInputStream(File directory, String fileName, InputStream inputStream) throws OutOfMemoryError, IOException {
        // Returns -1 when stopped, whether before the copy or part way through it. In the second
        // case the bytes written so far stay in the file, but the file is not added to the
        // directory info.
        if (!isRunning)
            return -1;

        long sizeCounter = 0;
        FileOutputStream out = null;
        try {
            File file = getFile(directory, fileName);
            file.createNewFile();

            out = new FileOutputStream(file);

            // Copies in 1 KB chunks. For example, a 2500-byte stream is written as 1024 + 1024 +
            // 452, and the method returns 2500.
            byte[] buffer = new byte[1024];
            int n = 0;

            // Read the input stream and write to the file
            while ((n = inputStream.read(buffer)) > 0) {
                if (!isRunning)
                    return -1;

                sizeCounter += n;
                out.write(buffer, 0, n);
            }

            FileManager.add(directory, file);

        } catch (IOException e) {
            File file = getFile(directory, fileName);
            if (file.exists()) {
                file.delete();
                FileManager.remove(directory, file);
            }

            if (e.getMessage() != null && e.getMessage().contains("No space left on device")) {
                Logger.e("No space left in persistent storage!!!!!!");
                outOfSpaceDetected = true;
            }

            throw e;

        } finally {
            if (out != null)
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            // The input stream is closed on every path, including failure, so callers must not
            // reuse it.
            if (inputStream != null)
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }

        return sizeCounter;
    }

    /**
     * Saves the byteArray to the file system in the specified directory with specified filename
     *
     * @param directory Parent directory to save to
     * @param fileName  Filename to create
     * @param byteArray Byte array to save
     * @return Number of bytes saved
     * @throws IOException
     * @throws OutOfMemoryError
     */
    public static long saveByteArray(File directory, String fileName, byte[] byteArray) throws OutOfMemoryError, IOException {
        if (!isRunning)
            return -1;

        FileOutputStream out = null;
        try {
            File file = getFile(directory, fileName);
            file.createNewFile();

            out = new FileOutputStream(file);
            out.write(byteArray);

            FileManager.add(directory, file);

            // The finally block closes the file before this value reaches the caller.
            return byteArray.length;

        } catch (IOException e) {
            File file = getFile(directory, fileName);
            if (file.exists()) {
                file.delete();
                FileManager.remove(directory, file);
            }

            // Unlike the other save methods, this path sets the flag without logging.
            if (e.getMessage() != null && e.getMessage().contains("No space left on device")) {
                outOfSpaceDetected = true;
            }

            throw e;

        } finally {
            if (out != null)
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }

    /**
     * Attempts to detect whether or not the cache directory is full
     *
     * @return Whether or not the cache directory is full
     */
    public static boolean wasOutOfSpaceExceptionDetected() {
        return outOfSpaceDetected;
    }

    public static void clearOutOfSpaceExceptionDetected() {
        outOfSpaceDetected = false;
    }

    /**
     * Keys are URL-encoded so each key maps to a single file name directly inside the directory.
     * For example, "a/b c" becomes "a%2Fb+c".
     */
    private static String urlEncode(String str) {
        return java.net.URLEncoder.encode(str);
    }

    public static void setIsRunning(boolean isRunning) {
        FileManager.isRunning = isRunning;
    }

    public static FileInformation getFileInformation(File directory, String fileName) throws OutOfMemoryError, FileNotFoundException {
        if (!isRunning)
            return null;

        File file = getFile(directory, fileName);

        // The caller owns the opened stream and must close it. A missing file throws
        // FileNotFoundException, and a stopped manager returns null.
        return new FileInformation(new FileInputStream(file), file.length());
    }

    public static boolean fileExists(File directory, String fileName) throws OutOfMemoryError, FileNotFoundException {
        // With caching on, the answer comes from the tracked directory info rather than the disk.
        // Always false when stopped.
        boolean exists = false;
        if (isRunning) {
            if (cacheResults) {
                synchronized (FileManager.class) {
                    FileDirectoryInformation directoryInfo = FileManager.getFileDirectoryInformation(directory);
                    exists = directoryInfo.exists(getFile(directory, fileName));
                }
            } else {
                File file = getFile(directory, fileName);
                if (file != null && file.exists()) {
                    exists = true;
                }
            }
        }
        return exists;
    }

    /**
     * Every save, read and existence check goes through here, so stored names and lookups use the
     * same encoding.
     */
    public static File getFile(File directory, String fileName) {
        File file = new File(directory, urlEncode(fileName));
        return file;
    }

    /**
     * Given a directory (or file) and a relative path, create a new file.
     *
     * @param directory The parent directory
     * @param child     The file name or relative path file name
     */
    public static File join(File directory, String child) {
        // Unlike getFile, the child is not encoded, so it may hold a relative path with
        // separators.
        return new File((directory.getAbsolutePath() + File.separatorChar + child));
    }

    /**
     * Get the current directory size
     */
    public static long getDirectorySize(File directory) {
        FileDirectoryInformation directoryInfo = FileManager.getFileDirectoryInformation(directory);
        return directoryInfo.getSize();
    }

    /**
     * Call this method to delete files out of the provided directory, according to LRU
     * until the directory size is below provided cache size.
     */
    public static long executeLRU(File directory, long cacheSize) {
        // Deletes the oldest files until the size is at most cacheSize or nothing is left. With
        // caching on, the loop holds the directory info's lock so concurrent evictions on it do
        // not interleave.
        FileDirectoryInformation directoryInfo = FileManager.getFileDirectoryInformation(directory);
        long bytesDeleted = 0;

        if (!cacheResults) {
            while (directoryInfo.getSize() > cacheSize && !directoryInfo.isEmpty()) {
                final long currentSize = directoryInfo.getSize();
                File fileToDelete = directoryInfo.removeOldestFile();

                Logger.w("Cache directory %s (size %d) has exceeded maximum (%d),  Deleting file %s", directory.getName(), currentSize, cacheSize, fileToDelete.getAbsolutePath());

                // Length is read before the delete, because a deleted file reports 0.
                bytesDeleted += fileToDelete.length();
                fileToDelete.delete();
            }
        } else {
            synchronized (directoryInfo) {
                while (directoryInfo.getSize() > cacheSize && !directoryInfo.isEmpty()) {
                    final long currentSize = directoryInfo.getSize();
                    File fileToDelete = directoryInfo.removeOldestFile();

                    Logger.w("Cache directory %s (size %d) has exceeded maximum (%d),  Deleting file %s", directory.getName(), currentSize, cacheSize, fileToDelete.getAbsolutePath());

                    bytesDeleted += fileToDelete.length();
                    fileToDelete.delete();
                }
            }
        }

        return bytesDeleted;
    }

    /**
     * Remove all of the files in a directory that match the specified regex
     *
     * @param directory Directory to evaluate
     * @param regex     Regular expression to use for matching
     * @return Whether or not all subfiles were successfully deleted
     */
    public static boolean removeAll(File directory, final String regex) {
        // matches() must cover the whole file name. Names on disk are URL-encoded, so the regex
        // has to match the encoded form.
        final Pattern pattern = Pattern.compile(regex);
        File[] files = directory.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                Matcher matcher = pattern.matcher(filename);
                return matcher.matches();
            }
        });

        // Returns false when the directory cannot be listed. It stops at the first failed delete
        // and leaves the remaining files. Only files actually deleted are removed from the
        // directory info.
        boolean successful = false;
        if (files != null) {
            successful = true;
            for (File f : files) {
                if (!f.delete()) {
                    successful = false;
                    break;
                } else {
                    FileManager.remove(directory, f);
                }
            }
        }

        return successful;
    }

    /**
     * Removes all of the files in a directory, and updates statistics object accordingly
     *
     * @param directory Directory to remove files from
     * @return Whether or not all files were successfully removed
     */
    public static boolean removeAll(File directory) {
        // Unlike the regex overload, this returns true when the directory cannot be listed. It
        // also updates the directory info without checking cacheResults.
        File[] files = directory.listFiles();
        if (files != null) {
            FileDirectoryInformation directoryInfo = FileManager.getFileDirectoryInformation(directory);
            for (File f : files) {
                if (!f.delete()) {
                    return false;
                } else {
                    directoryInfo.removeFile(f);
                }
            }
        }

        return true;
    }
}
