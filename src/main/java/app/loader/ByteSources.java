// Stand-in for the byte-holder base and encoder DefaultBytesSource uses.
package app.loader;

final class ByteSources {
    static class ByteSource {
        final byte[] bytes;

        ByteSource(byte[] bytes) {
            this.bytes = bytes;
        }

        /**
         * getBytes returns the array passed to the constructor, not a copy.
         */
        protected byte[] getBytes() {
            return bytes;
        }
    }

    /**
     * Inherits TextEncoder unchanged.
     */
    static final class ByteEncoder extends TextEncoder {
    }
}
