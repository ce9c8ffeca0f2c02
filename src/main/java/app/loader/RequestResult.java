// Stand-in for the network library's result and error listener types ResourceCache and UrlFailureListener use.
package app.loader;

final class RequestResult {
    interface StringCallback {
        /**
         * Receives the result string.
         */
        void onResult(String result);
    }

    interface ErrorCallback {
        /**
         * Receives the failure as a BaseException.
         */
        void onError(BaseException error);
    }
}
