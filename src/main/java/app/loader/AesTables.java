// Stand-in for the lookup tables and key schedule AesDecryptingInputStream reads (unreached: left empty).
package app.loader;

final class AesTables {
    static final int[] td0 = {}, td1 = {}, td2 = {}, td3 = {};
    static final byte[] invSbox = {};

    /**
     * expandKey ignores the key it receives and returns a new zero-length array on every call.
     */
    static int[] expandKey(byte[] key) {
        return new int[0];
    }
}
