package com.xtremelabs.utilities.cache;

import java.io.File;
import java.util.Comparator;
import java.util.HashSet;
import java.util.PriorityQueue;

/**
 * Tracks the files under a directory, their total length, and their order by modification time, so
 * the oldest can be evicted first.
 */
public class FileDirectoryInformation {
    /**
     * This comparator orders files by their date of modification with order from
     * oldest to newest. We do this so we can sort a priority queue by the file
     * date and find the oldest files quickly.
     */
    private Comparator<File> fileDateComparator = new Comparator<File>(){
        // Nulls sort before any file. Files with equal modification times compare as equal, and
        // their order between them is not defined.
        public int compare(File lhs, File rhs) {
            if (lhs == null && rhs == null) {
                return 0;
            }
            if (lhs == null && rhs != null) {
                return -1;
            } else if (lhs != null && rhs == null) {
                return 1;
            } 
            long lhsLastModifiedDate = lhs.lastModified();
            long rhsLastModifiedDate = rhs.lastModified();
            if (lhsLastModifiedDate < rhsLastModifiedDate) {
                return -1;
            } else if (lhsLastModifiedDate > rhsLastModifiedDate) {
                return 1;
            }
            return 0;
        }
    };

    /**
     * Order is fixed when a file is added. Touching a file afterwards does not move it in the
     * queue.
     */
    private PriorityQueue<File> dateSortedQueue = new PriorityQueue<File>(100, fileDateComparator);

    private HashSet<File> nameSortedList = new HashSet<File>();

    private long size;

    public FileDirectoryInformation (final File dir) {
        buildDirectoryInformation(dir);
    }

    public synchronized boolean exists(final File file) {
        return nameSortedList.contains(file);
    }

    public synchronized void addFile(final File file) {
        // Length is read at add time and again at removal. A file that changed size in between
        // leaves the total off by the difference.
        size += file.length();
        dateSortedQueue.add(file);
        nameSortedList.add(file);
    }

    public synchronized void removeFile(final File file) {
        dateSortedQueue.remove(file);
        nameSortedList.remove(file);
        size -= file.length();
    }

    /**
     * Throws NoSuchElementException when nothing is left, so callers check isEmpty first.
     */
    public synchronized File removeOldestFile() {
        File file = dateSortedQueue.remove();
        nameSortedList.remove(file);
        size -= file.length();
        return file;
    }

    public synchronized long getSize() {
        return size;
    }

    public synchronized boolean isEmpty(){
        return dateSortedQueue.isEmpty();
    }

    /**
     * Builds the file directory information for the list of files that we want
     * to execute our LRU algorithm on, recursing into subdirectories. This way,
     * we can sort by file modified date and remove the oldest ones.
     * @param dir
     */
    private synchronized void buildDirectoryInformation(final File dir) {
        // A plain file passed in is tracked by itself. Directories are never tracked, only the
        // files inside them at any depth.
        if (!dir.isDirectory()){
            addFile(dir);
        }else{
            File[] fileList = dir.listFiles();
            // A null listing, as on an I/O error, is treated as an empty directory.
            for (int i = 0; fileList != null && i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    buildDirectoryInformation(fileList[i]);
                }else {
                    addFile(fileList[i]);
                }
            }
        }
    }
}
