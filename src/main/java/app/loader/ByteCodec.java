// Stand-in for the byte-holder base and encoder EmptyKeyBytes, ZeroPaddedBytes and ZeroPaddedBytes2 use.
package app.loader;

final class ByteCodec {
    static class ByteSource {
        final byte[] bytes;

        /**
         * Keeps the given array; loadBytes and getFallbackBytes both return that same array, not a
         * copy.
         */
        ByteSource(byte[] bytes) {
            this.bytes = bytes;
        }

        protected byte[] loadBytes() {
            return bytes;
        }

        protected byte[] getFallbackBytes() {
            return bytes;
        }
    }

    /**
     * Adds nothing to app.loader.TextEncoder and inherits all its behaviour.
     */
    static final class TextEncoder extends app.loader.TextEncoder {
    }
}
