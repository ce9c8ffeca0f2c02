package app.loader;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;

/**
 * Input stream that decrypts 16-byte blocks with a reduced-round AES variant whose state
 * columns are shuffled by a key map.
 */
public final class AesDecryptingInputStream extends FilterInputStream {

    // constants
    private static final int AES_BLOCK_LENGTH_BYTES = 16;
    private static final int AES_ROUNDS = 3;

    // state
    private final byte[][] inverseKeyMap;
    private final int rounds;
    private final int[] roundKeys;
    private final int[] state = new int[4];
    private final byte[] inputBlock = new byte[AES_BLOCK_LENGTH_BYTES];
    private final byte[] outputBlock = new byte[AES_BLOCK_LENGTH_BYTES];
    private int nextByte = Integer.MAX_VALUE;
    private int outputPos = AES_BLOCK_LENGTH_BYTES;
    private int outputLimit = AES_BLOCK_LENGTH_BYTES;

    // tables
    private static final int[] TD0 = AesTables.td0;
    private static final int[] TD1 = AesTables.td1;
    private static final int[] TD2 = AesTables.td2;
    private static final int[] TD3 = AesTables.td3;
    private static final byte[] INVERSE_SBOX = AesTables.invSbox;

    /**
     * Constructs an {@code AesDecryptingInputStream} object, given a regular {@link BufferedInputStream},
     * a key and a keyMap.
     *
     * @param in    the input stream to decrypt.
     * @param key   the key used for decryption.
     * @param keyMap the keyMap to reproduce the data shuffle.
     */
    public AesDecryptingInputStream(final BufferedInputStream in, final byte[] key,
        final byte[][] keyMap) {
        super(in);
        this.rounds = AES_ROUNDS;
        this.roundKeys = AesTables.expandKey(key);

        this.inverseKeyMap = invertKeyMap(keyMap);
    }

    @Override
    public int read() throws IOException {
        fillBuffer();
        return (outputPos >= outputLimit) ? -1 : (outputBlock[outputPos++] & 0xFF);
    }

    @Override
    public int read(final byte[] buf) throws IOException {
        return read(buf, 0, buf.length);
    }

    @Override
    public int read(final byte[] buf, final int offset, final int length) throws IOException {
        final int limit = offset + length;
        for (int i = offset; i < limit; i++) {
            fillBuffer();
            if (outputPos >= outputLimit) {
                return (i == offset) ? -1 : length - (limit - i);
            } else {
                buf[i] = outputBlock[outputPos++];
            }
        }
        return length;
    }

    @Override
    public long skip(final long skip) throws IOException {
        long skipped = 0;
        while (skipped < skip && read() != -1) {
            skipped++;
        }
        return skipped;
    }

    @Override
    public int available() {
        return outputLimit - outputPos;
    }

    @Override
    public void close() throws IOException {
        super.close();
    }

    @Override
    public boolean markSupported() {
        return false;
    }

    @Override
    public synchronized void mark(final int readLimit) {
        //do nothing, not supported
    }

    @Override
    public synchronized void reset() {
        //do nothing, not supported
    }

    private static byte[][] invertKeyMap(final byte[][] forwardKeyMap) {
        final byte[][] iKeyMap = new byte[forwardKeyMap.length][];
        for (int i = 0; i < forwardKeyMap.length; i++) {
            iKeyMap[i] = new byte[forwardKeyMap[i].length];
            for (int j = 0; j < forwardKeyMap[i].length; j++) {
                iKeyMap[i][forwardKeyMap[i][j]] = (byte) j;
            }
        }
        return iKeyMap;
    }

    /**
     * Reads from the stream if necessary
     *
     * @return the number of bytes in the now full buffer
     * @throws IOException in case of errors.
     */
    private int fillBuffer() throws IOException {

        // read in the byte to allow checking for end-of-stream
        if (nextByte == Integer.MAX_VALUE) {
            nextByte = in.read();
        }

        if (outputPos == AES_BLOCK_LENGTH_BYTES && nextByte >= 0) {

            // attach the prefetched byte to a complete 16-byte block
            inputBlock[0] = (byte) nextByte;

            for (int numRead = 1, count; numRead < AES_BLOCK_LENGTH_BYTES; numRead += count) {
                // a stream that ends inside a block is not a whole ciphertext
                if ((count = in.read(inputBlock, numRead, AES_BLOCK_LENGTH_BYTES - numRead)) < 0) {
                    throw new EOFException();
                }
            }

            // convert that block
            decryptBlock(inputBlock, outputBlock);

            // read the next byte to facilitate end-of-stream checks.
            nextByte = in.read();

            // reset position and limit of the output buffer; on input stream end, the limit is
            // set to the first byte to ignore.
            outputPos = 0;
            outputLimit = (nextByte < 0) ? AES_BLOCK_LENGTH_BYTES - (outputBlock[15] & 0xFF)
                : AES_BLOCK_LENGTH_BYTES;
        }
        return outputLimit;
    }

    private void decryptBlock(final byte[] cipherText, final byte[] output) {
        // convert cipherText to the state int array
        state[0] = (((cipherText[0] << 24) | ((cipherText[1] & 0xFF) << 16)
            | ((cipherText[2] & 0xFF) << 8) | (cipherText[3] & 0xFF)) ^ roundKeys[0]);
        state[1] = (((cipherText[4] << 24) | ((cipherText[5] & 0xFF) << 16)
            | ((cipherText[6] & 0xFF) << 8) | (cipherText[7] & 0xFF))
            ^ roundKeys[1]);
        state[2] = (((cipherText[8] << 24) | ((cipherText[9] & 0xFF) << 16)
            | ((cipherText[10] & 0xFF) << 8) | (cipherText[11] & 0xFF))
            ^ roundKeys[2]);
        state[3] = (((cipherText[12] << 24) | ((cipherText[13] & 0xFF) << 16)
            | ((cipherText[14] & 0xFF) << 8) | (cipherText[15] & 0xFF))
            ^ roundKeys[3]);

        int r = AES_BLOCK_LENGTH_BYTES / Integer.BYTES;

        // decrypt the block using round keys and tables.
        for (int round = 1; round < rounds; round++, r += 4) {

            // split into columns and add round keys
            final int t0 = TD0[state[inverseKeyMap[0][0]] >>> 24] // column 0
                ^ TD1[(state[inverseKeyMap[1][0]] >>> 16) & 0xFF]
                ^ TD2[(state[inverseKeyMap[2][0]] >>> 8) & 0xFF] ^ TD3[state[inverseKeyMap[3][0]]
                & 0xFF] ^ roundKeys[r];
            final int t1 = TD0[state[inverseKeyMap[0][1]] >>> 24] // column 1
                ^ TD1[(state[inverseKeyMap[1][1]] >>> 16) & 0xFF]
                ^ TD2[(state[inverseKeyMap[2][1]] >>> 8) & 0xFF] ^ TD3[state[inverseKeyMap[3][1]]
                & 0xFF] ^ roundKeys[r + 1];
            final int t2 = TD0[state[inverseKeyMap[0][2]] >>> 24] // column 2
                ^ TD1[(state[inverseKeyMap[1][2]] >>> 16) & 0xFF]
                ^ TD2[(state[inverseKeyMap[2][2]] >>> 8) & 0xFF] ^ TD3[state[inverseKeyMap[3][2]]
                & 0xFF] ^ roundKeys[r + 2];
            final int t3 = TD0[state[inverseKeyMap[0][3]] >>> 24] // column 3
                ^ TD1[(state[inverseKeyMap[1][3]] >>> 16) & 0xFF]
                ^ TD2[(state[inverseKeyMap[2][3]] >>> 8) & 0xFF] ^ TD3[state[inverseKeyMap[3][3]]
                & 0xFF] ^ roundKeys[r + 3];

            // set the plain text state to the result value
            state[0] = t0;
            state[1] = t1;
            state[2] = t2;
            state[3] = t3;
        }

        // final round uses the inverse S-box and the last round key words,
        // again split into columns.
        final int rk = roundKeys[r]; // first word of the last round key
        output[0] = (byte) (INVERSE_SBOX[state[inverseKeyMap[0][0]] >>> 24] // column 0
            ^ (rk >>> 24));
        output[1] = (byte) (INVERSE_SBOX[(state[inverseKeyMap[1][0]] >>> 16) & 0xFF] ^ (rk >>> 16));
        output[2] = (byte) (INVERSE_SBOX[(state[inverseKeyMap[2][0]] >>> 8) & 0xFF] ^ (rk >>> 8));
        output[3] = (byte) (INVERSE_SBOX[state[inverseKeyMap[3][0]] & 0xFF] ^ rk);

        final int rk1 = roundKeys[r + 1]; // second word of the last round key
        output[4] = (byte) (INVERSE_SBOX[state[inverseKeyMap[0][1]] >>> 24] // column 1
            ^ (rk1 >>> 24));
        output[5] = (byte) (INVERSE_SBOX[(state[inverseKeyMap[1][1]] >>> 16) & 0xFF] ^ (rk1 >>> 16));
        output[6] = (byte) (INVERSE_SBOX[(state[inverseKeyMap[2][1]] >>> 8) & 0xFF] ^ (rk1 >>> 8));
        output[7] = (byte) (INVERSE_SBOX[state[inverseKeyMap[3][1]] & 0xFF] ^ rk1);

        final int rk2 = roundKeys[r + 2]; // third word of the last round key
        output[8] = (byte) (INVERSE_SBOX[state[inverseKeyMap[0][2]] >>> 24] // column 2
            ^ (rk2 >>> 24));
        output[9] =
            (byte) (INVERSE_SBOX[(state[inverseKeyMap[1][2]] >>> 16) & 0xFF] ^ (rk2 >>> 16));
        output[10] = (byte) (INVERSE_SBOX[(state[inverseKeyMap[2][2]] >>> 8) & 0xFF] ^ (rk2 >>> 8));
        output[11] = (byte) (INVERSE_SBOX[state[inverseKeyMap[3][2]] & 0xFF] ^ rk2);

        final int rk3 = roundKeys[r + 3]; // fourth word of the last round key
        output[12] = (byte) (INVERSE_SBOX[state[inverseKeyMap[0][3]] >>> 24] // column 3
            ^ (rk3 >>> 24));
        output[13] =
            (byte) (INVERSE_SBOX[(state[inverseKeyMap[1][3]] >>> 16) & 0xFF] ^ (rk3 >>> 16));
        output[14] = (byte) (INVERSE_SBOX[(state[inverseKeyMap[2][3]] >>> 8) & 0xFF] ^ (rk3 >>> 8));
        output[15] = (byte) (INVERSE_SBOX[state[inverseKeyMap[3][3]] & 0xFF] ^ rk3);
    }
}
