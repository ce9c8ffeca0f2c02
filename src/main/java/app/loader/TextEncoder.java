// Stand-in for the string-to-bytes helper the byte-holder subclasses call (one byte per char).
package app.loader;

import java.nio.charset.StandardCharsets;

class TextEncoder {
    /**
     * Characters outside ISO-8859-1 cannot be mapped and become the replacement byte '?'.
     */
    static byte[] encode(String text) {
        return text.getBytes(StandardCharsets.ISO_8859_1);
    }
}
