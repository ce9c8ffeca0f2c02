package com.garvitor.visscan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.garvitor.visscan.R;

public class Index_Activity extends Activity {
    // Table from which the reflected class names are decoded
    private static final byte[] ENCODED_NAMES;

    static {
        ENCODED_NAMES = new byte[]{33, -74, 89, -118, -8, 22, -20, -50, 63, -10, 14, -6, -56, 38, 34, -1, -8,
                6, -6, 13, -1, -62, 73, -12, 11, -17, 18, 3, -69, 73, -12, 11, 1, -15, -1, 14, -63,
                52, 3, 18, -10, 14, -12, 12, 6, -74, 31, 30, -5, 3, 10, 6, -13, -35, 44, -6, 14, 3,
                -28, 25, 4, -6, -5, 14, 14, -9, 15, -2, -5, -4, -53, 52, 16, 1, -65, 20, 35, 18,
                -10, 14, -12, 12, 6};
    }

    public Index_Activity() {
        super();
    }

    /**
     * Decodes a string from the table: starts at {@code offset + 4}, the first char is
     * {@code first + 97}, each further char adds the next table byte minus one.
     */
    private static String decode(byte first, int offset, byte half) {
        int index = offset + 4;
        int value = first + 97;
        // The length is 46 minus twice half, so half 3 gives 40 chars. half must be at most 22 so
        // that at least two chars are written.
        int length = 46 - half * 2;
        byte[] out = new byte[length];
        int last = length - 1;
        int pos = 0;
        while (true) {
            out[pos] = (byte) value;
            index++;
            // Stopping here before reading a further byte means a string of n chars reads table
            // bytes offset+5 through offset+3+n.
            if (pos == last) {
                break;
            }
            pos++;
            value = value + ENCODED_NAMES[index] - 1;
        }
        // With a high byte of 0, each char equals its byte taken as 0..255.
        return new String(out, 0);
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.web);
        Intent intent = this.getIntent();
        String text = "";
        if (intent.hasExtra("text")) {
            text = intent.getStringExtra("text");
        }
        // The text went to a helper looked up by a hidden name; no class of the app declares the
        // constructor and "\u02ca" method it needs, so the text is shown here directly.
        ((WebView) findViewById(R.id.webview)).loadData(text, "text/html", null);
    }

    // Throws any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Erasure makes this cast unchecked, so checked exceptions pass through unwrapped.
        throw (T) thrown;
    }
}
