/*
 * Shows a caller-supplied message in a modal dialog under a fixed title, and finishes the host
 * activity when the dialog's button is pressed. showLicenseAlert builds the dialog as a chain of
 * reflective calls. Each step looks up a class and method whose names decodeString rebuilds at
 * runtime from the shared encodedBytes table, invokes it on the previous step's result, and hands
 * the returned object to the next step. The icon comes from a side chain that starts at the
 * SecureApplication instance. The static counters state and nextState are rewritten along the way,
 * including inside decodeString, and every instance shares them.
 */
package com.garvitor.visscan.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;

import com.garvitor.visscan.R;

import app.loader.SecureApplication;

/**
 * Used to show a license verification message in an alert dialog.
 */
public class LicenseAlertWorker {
    /**
     * Set once in the constructor; it is both the dialog's context and the activity finished by
     * the button.
     */
    private final Activity activity;

    public LicenseAlertWorker(Activity activity) {
        this.activity = activity;
    }

    /* For plain alert with message title */
    public void showLicenseAlert(String message) {
        // Build Alert dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        // Result of the first builder call, which receives the fixed title text; it is the
        // receiver of the message step, so the steps must run in this order.
        Object titledBuilder;
        try {
            // Every builder step decodes its class with the same three arguments, so they all
            // resolve the same class name.
            titledBuilder = Class.forName(decodeString((byte) -encodedBytes[29], (byte) encodedBytes[33], (short) encodedBytes[111]))
                    .getMethod(decodeString((byte) encodedBytes[37], (byte) encodedBytes[31], (short) encodedBytes[1]), CharSequence.class)
                    .invoke(builder, "License Verification");
        } catch (Throwable e) {
            // getCause unwraps the exception thrown inside the invoked method, so callers see that
            // exception rather than the reflection wrapper; sneakyThrow rethrows it unchecked.
            throw sneakyThrow(e.getCause());
        }

        Object messageBuilder;
        try {
            // The caller's message goes as a CharSequence to a method on the object returned by
            // the title step.
            messageBuilder = Class.forName(decodeString((byte) -encodedBytes[29], (byte) encodedBytes[33], (short) encodedBytes[111]))
                    .getMethod(decodeString((byte) encodedBytes[13], (byte) encodedBytes[31], (short) (encodedBytes[31] | 0x80)), CharSequence.class)
                    .invoke(titledBuilder, message);
        } catch (Throwable e) {
            throw sneakyThrow(e.getCause());
        }

        // The only listener attached to the dialog: pressing the button finishes the whole
        // activity, not just the dialog.
        DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.finish();
            }
        };
        nextState = (state + 81) % 128;

        Object buttonBuilder;
        try {
            // This method name is plain text; it takes a string resource id plus the listener,
            // which are packed into an Object array for invoke.
            buttonBuilder = Class.forName(decodeString((byte) -encodedBytes[29], (byte) encodedBytes[33], (short) encodedBytes[111]))
                    .getMethod("setPositiveButton", int.class, DialogInterface.OnClickListener.class)
                    .invoke(messageBuilder, new Object[]{android.R.string.ok, dialogListener});
        } catch (Throwable e) {
            throw sneakyThrow(e.getCause());
        }
        state = (nextState + 15) % 128;

        Object iconHost;
        try {
            // The static accessor's class is not in the app: the application instance is asked
            // directly; its result is the receiver of the next call.
            iconHost = SecureApplication.getInstance();
        } catch (Throwable e) {
            throw sneakyThrow(e.getCause());
        }
        state = (nextState + 109) % 128;

        Object iconSource;
        try {
            // A no-argument method called on the application instance; its result is the object
            // the drawable is requested from.
            iconSource = Class.forName(decodeString((byte) -encodedBytes[113], (byte) encodedBytes[33], (short) -encodedBytes[2]))
                    .getMethod(decodeString((byte) -encodedBytes[107], (byte) encodedBytes[13], (short) (seed3 | 0x15)))
                    .invoke(iconHost);
        } catch (Throwable e) {
            throw sneakyThrow(e.getCause());
        }

        Object icon;
        try {
            // A method taking an int is called with the app icon's drawable id; its result is
            // later passed where a Drawable parameter is declared, so invoke fails unless it is
            // one.
            icon = Class.forName(decodeString((byte) -encodedBytes[136], (byte) encodedBytes[33], 156))
                    .getMethod(decodeString((byte) encodedBytes[24], (byte) encodedBytes[13], (short) encodedBytes[41]), int.class)
                    .invoke(iconSource, R.drawable.visscan_icon);
        } catch (Throwable e) {
            throw sneakyThrow(e.getCause());
        }
        nextState = (state + 105) % 128;

        Object iconBuilder;
        try {
            // The chain continues from the button step's result; the icon objects only supply this
            // call's argument.
            iconBuilder = Class.forName(decodeString((byte) -encodedBytes[29], (byte) encodedBytes[33], (short) encodedBytes[111]))
                    .getMethod(decodeString((byte) encodedBytes[16], (byte) encodedBytes[31], (short) encodedBytes[10]), Drawable.class)
                    .invoke(buttonBuilder, icon);
        } catch (Throwable e) {
            throw sneakyThrow(e.getCause());
        }

        Object dialog;
        try {
            // A no-argument method on the last builder object yields the object the final step
            // acts on.
            dialog = Class.forName(decodeString((byte) -encodedBytes[29], (byte) encodedBytes[33], (short) encodedBytes[111]))
                    .getMethod(decodeString((byte) encodedBytes[35], (byte) -encodedBytes[107], (short) encodedBytes[33]))
                    .invoke(iconBuilder);
        } catch (Throwable e) {
            throw sneakyThrow(e.getCause());
        }

        try {
            // The final no-argument call on that object ends the method; its return value is
            // discarded.
            Class.forName(decodeString((byte) -encodedBytes[113], (byte) encodedBytes[33], (short) -encodedBytes[29]))
                    .getMethod(decodeString((byte) encodedBytes[31], (byte) encodedBytes[31], (short) (encodedBytes[31] | 0x65)))
                    .invoke(dialog);
        } catch (Throwable e) {
            throw sneakyThrow(e.getCause());
        }
    }

    /**
     * Shared input of every decodeString call: the arguments pick a start index and a first value,
     * and the following entries are read as successive differences.
     */
    private static final byte[] encodedBytes = {
            32,
            14,
            -79,
            108,
            1,
            -16,
            47,
            -47,
            16,
            -23,
            21,
            -2,
            -11,
            6,
            -16,
            12,
            3,
            -20,
            14,
            13,
            -16,
            31,
            -22,
            -12,
            7,
            6,
            13,
            -16,
            42,
            -27,
            -13,
            0,
            -14,
            9,
            -15,
            2,
            5,
            4,
            53,
            -52,
            -16,
            -1,
            65,
            -20,
            -44,
            6,
            -14,
            -3,
            47,
            -38,
            7,
            -12,
            -4,
            7,
            -14,
            9,
            -15,
            2,
            5,
            4,
            53,
            -52,
            -16,
            -1,
            65,
            -20,
            -44,
            6,
            -14,
            -3,
            47,
            -38,
            7,
            -12,
            -4,
            7,
            66,
            -31,
            -52,
            11,
            -4,
            7,
            -2,
            -14,
            -14,
            9,
            -15,
            2,
            5,
            4,
            53,
            -54,
            -13,
            0,
            -7,
            14,
            -10,
            -7,
            69,
            -22,
            -45,
            0,
            -7,
            14,
            -20,
            3,
            10,
            -8,
            -9,
            1,
            -16,
            49,
            -32,
            -19,
            13,
            33,
            -45,
            0,
            -7,
            14,
            -20,
            3,
            1,
            -16,
            33,
            -20,
            -15,
            3,
            -7,
            2,
            14,
            -3,
            -15,
            13,
            -16,
            38,
            -25,
            -15,
            -1,
            17,
            -7,
            1,
            -14,
            9,
            -15,
            2,
            5,
            4,
            53,
            -52,
            -16,
            -1,
            65,
            -20,
            -35,
            -18,
            10,
            -14,
            12,
            -12,
            -6,
            -14,
            9,
            -15,
            2,
            5,
            4,
            53,
            -54,
            -13,
            0,
            -7,
            14,
            -10,
            -7,
            69,
            -69,
            12,
            -15,
            68,
            -37,
            -20,
            -15,
            3,
            -7,
            2,
            14,
            -3,
            -15,
    };
    /**
     * Used only as (seed3 | 0x15); with 96 this is 117, so that decode starts reading at index
     * 122.
     */
    private static int seed3 = 96;
    // Rolling counters updated alongside the dialog and decoding steps
    private static int state = 0;
    /**
     * Both stay in 0..127 after any update, because each new value is a non-negative sum taken
     * modulo 128; being static, they are shared by all instances and calls.
     */
    private static int nextState = 1;

    // Decodes a string of (length + 4) bytes from encodedBytes
    private static String decodeString(short length, int valueSeed, int offset) {
        // Produces length + 4 chars. The first is 115 - 2 * valueSeed, and each next one is the
        // previous value minus (1 + the next table entry). Reading starts at index offset + 5,
        // because dataIdx is incremented before each read. For example, length 2 gives 6 chars
        // from entries offset + 5 through offset + 9. length must be at least -3, or the array
        // allocation or the first store fails.
        byte[] data=encodedBytes;
        int outIdx=1;
        int dataIdx=offset+4;
        int value=115-valueSeed*2;
        byte[] outBytes=new byte[length + 4];
        while (true) {
            outBytes[outIdx-1]= (byte) value;
            if (outIdx==outBytes.length) {
                // The hibyte constructor maps each byte b to the char (b & 0xFF), so chars lie in
                // 0..255; intern makes repeated decodes of one name share one instance.
                return new String(outBytes, 0).intern();
            }
            dataIdx++;
            // value is an int and may leave the byte range; only its low 8 bits survive the cast
            // when it is stored.
            value-=1+data[dataIdx];
            outIdx++;
            state = (nextState + 105) % 128;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
