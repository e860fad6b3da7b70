/*
 * Runs feed downloads and parsing on a fixed thread pool and reports each outcome through a
 * callback. makeNetworkRequest queues one task per package. The task opens the package's URL,
 * creates a new instance of the package's parser class, parses the stream and always closes it. It
 * then calls either onModelRetrieved with the model or onError with a code. Callbacks run on the
 * pool thread, not on the caller's thread.
 */
package com.quasatec.gametimelibrary.feedmanager;

import com.quasatec.gametimelibrary.util.LibraryUtilities;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class CachableModelFetcher {

    private ExecutorService           executor;

    public interface FetcherCallback {
        public void onModelRetrieved(FeedPackage feedpackage, CachableModel model);

        public void onError(FeedPackage feedPackage, int errorType);
    }

    private FetcherCallback callback;

    public CachableModelFetcher(int maxThreads, FetcherCallback callback) {
        // The pool size caps how many feeds download at once; further requests wait in the
        // executor's queue.
        executor = Executors.newFixedThreadPool(maxThreads);
        this.callback = callback;
    }

    public void makeNetworkRequest(FeedPackage feedPackage) {
        executor.submit(new FetcherRunnable(feedPackage));
    }

    private class FetcherRunnable implements Runnable {

        private FeedPackage feedPackage;

        public FetcherRunnable(FeedPackage feedPackage) {
            this.feedPackage = feedPackage;
        }

        public void run() {

            int errorType = FeedManager.NO_ERROR;
            CachableModel model = null;
            InputStream is = null;
            try {
                is = LibraryUtilities.streamFromURL(feedPackage.getUrl());
                // A null stream is reported as no connection, and parsing is skipped.
                if (is == null) {
                    errorType = FeedManager.ERROR_NO_CONNECTION;
                }
                else {
                    // The parser class needs an accessible no-argument constructor, and a fresh
                    // parser is created for each request.
                    model = feedPackage.getParser().newInstance().parse(is);
                }
            }
            catch (IllegalAccessException e) {
                // An inaccessible parser constructor is reported as no data.
                errorType = FeedManager.ERROR_NO_DATA;
            }
            catch (InstantiationException e) {
                // These failures leave the error code unset and the model null, so below they are
                // reported as a parser error.
                e.printStackTrace();
            }
            catch (RuntimeException e) {
                e.printStackTrace();
            }
            finally {
                if (is != null) {
                    try {
                        is.close();
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // A parsed model wins, then any recorded error code. A null result from the parser, or
            // a caught instantiation or runtime failure, becomes ERROR_PARSER_ERROR.
            if (model != null) {
                callback.onModelRetrieved(feedPackage, model);
            }
            else if (errorType != FeedManager.NO_ERROR) {
                callback.onError(feedPackage, errorType);
            }
            else {
                callback.onError(feedPackage, FeedManager.ERROR_PARSER_ERROR);
            }
        }
    }
}
