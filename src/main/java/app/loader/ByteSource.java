// Stand-in for the byte-holder base EncodedBytes extends (unreached; the subclass supplies the bytes).
package app.loader;

class ByteSource {
    final byte[] bytes;

    ByteSource(byte[] bytes) {
        this.bytes = bytes;
    }

    /**
     * Returns the constructor's array itself, so changes made to it show through.
     */
    protected byte[] getData() {
        return bytes;
    }
}
