// Stand-in for the byte-holder bases and encoders ByteArraySource, EmptyKeyBytesOne and EmptyKeyBytesTwo use.
package app.loader;

final class StringDecoderHost {
    /**
     * ByteSource and ByteArrayBase keep the array they are given and return that same array, not a
     * copy, from computeBytes and getPayload.
     */
    static class ByteSource {
        final byte[] bytes;

        ByteSource(byte[] bytes) {
            this.bytes = bytes;
        }

        protected byte[] computeBytes() {
            return bytes;
        }
    }

    static class ByteArrayBase {
        final byte[] bytes;

        ByteArrayBase(byte[] bytes) {
            this.bytes = bytes;
        }

        protected byte[] getPayload() {
            return bytes;
        }
    }

    /**
     * Inside this class the name TextEncoder means this subclass, whose encode is the static
     * method inherited from app.loader.TextEncoder.
     */
    static final class TextEncoder extends app.loader.TextEncoder {
    }

    static final class Codec {
        static byte[] decode(String text) {
            return TextEncoder.encode(text);
        }
    }
}
