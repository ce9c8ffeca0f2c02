/*
 * Turns integer status codes into user-facing strings from the app's string resources: error
 * messages, button labels and dialog titles. Every public method first gets a Resources object
 * from the Activity or Context it is given. It does this through a reflective call whose class and
 * method names decode builds from encodedStrings, then picks a resource id in a switch on the
 * code. Some messages are formatted with the app name. Any failure, checked or not, is rethrown
 * unchanged through sneakyThrow, so no method declares an exception. The Resources object is not
 * cached, so each call repeats the reflective lookup.
 */
package app.loader;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import com.garvitor.visscan.R;

import java.lang.reflect.Array;

public final class GooglePlayErrorStrings {
  // encoded table from which class and method names are decoded
  private static final byte[] encodedStrings = {16, -32, -41, -86, 17, -6, 18, 1, -2, -1, -50, 57, 16, 3, 10, -11, 13, 10,
      -66, 25, 48, 3, 10, -11, 23, 0, 2, 19, -30, 23, 18, 0, 10, 1, -11, 6, 18, -5, 25,
      -17, -47, 66, -7, 17, -3, -53, 37, 23, 12, -1, 2, 21};
  private static int counter = 0;
  private static int nextCounter = 1;

  /**
   * Codes 1, 2, 3, 9, 16, 18 and 42 format their message with appName as the single
   * argument. Codes 5, 7 and 17 take no argument, and any other code gives the unknown-issue text.
   */
  public static String getErrorMessage(Activity activity, int connectionStatusCode, String appName) {
    // The outer try catches everything, including the checked exceptions Class.forName and
    // reflection can raise, and passes it to sneakyThrow so the caller receives the original
    // throwable.
    try {
      int next = counter + 5;
      nextCounter = next % 128;
      Resources resources;
      // A failure inside the invoked method arrives wrapped, and rethrowing its cause lets the
      // outer handler pass on the underlying error instead of the reflection wrapper.
      try {
        // resolves the Resources of the activity reflectively
        resources = (Resources) Class.forName(decode(encodedStrings[25], encodedStrings[25], encodedStrings[9]).intern())
            .getMethod(decode(encodedStrings[26], (byte) -encodedStrings[15], encodedStrings[51]).intern(), (Class<?>[]) null)
            .invoke(activity, (Object[]) null);
      } catch (Throwable t) { throw t.getCause(); }
      // For example, code 4 has no case and yields the unknown-issue text, while code 42 yields
      // the wear update text formatted with appName.
      switch (connectionStatusCode) {
        case 1:
          // Only code 1 depends on the device: DeviceInfo.Screen.isTablet, given these same
          // resources, picks the phone or tablet wording, and both branches format with appName.
          if (!DeviceInfo.Screen.isTablet(resources)) {
            // The argument array comes from Array.newInstance with an element class loaded by a
            // decoded name. The cast to Object[] needs that class to be a reference type, and
            // storing appName needs a String to be assignable to it, or ArrayStoreException is
            // thrown. Each case builds its own one-element array the same way.
            Object[] args = (Object[]) Array.newInstance(Class.forName(decode(encodedStrings[13],
                (byte) -encodedStrings[42], (byte) -encodedStrings[1]).intern()), 1);
            args[0] = appName;
            // getString with format arguments fills the resource text's placeholder with args[0],
            // which is appName.
            return resources.getString(R.string.common_google_play_services_install_text_phone, args);
          } else {
            Object[] args = (Object[]) Array.newInstance(Class.forName(decode(encodedStrings[13],
                (byte) -encodedStrings[42], (byte) -encodedStrings[1]).intern()), 1);
            args[0] = appName;
            return resources.getString(R.string.common_google_play_services_install_text_tablet, args);
          }
        case 2: {
          Object[] args = (Object[]) Array.newInstance(Class.forName(decode(encodedStrings[13],
              (byte) -encodedStrings[42], (byte) -encodedStrings[1]).intern()), 1);
          args[0] = appName;
          return resources.getString(R.string.common_google_play_services_update_text, args);
        }
        case 3: {
          Object[] args = (Object[]) Array.newInstance(Class.forName(decode(encodedStrings[13],
              (byte) -encodedStrings[42], (byte) -encodedStrings[1]).intern()), 1);
          args[0] = appName;
          return resources.getString(R.string.common_google_play_services_enable_text, args);
        }
        // These messages take no format arguments, so appName is ignored for codes 5 and 7, and
        // likewise for 17 below.
        case 5:
          return resources.getString(R.string.common_google_play_services_invalid_account_text);
        case 7:
          return resources.getString(R.string.common_google_play_services_network_error_text);
        case 9: {
          Object[] args = (Object[]) Array.newInstance(Class.forName(decode(encodedStrings[13],
              (byte) -encodedStrings[42], (byte) -encodedStrings[1]).intern()), 1);
          args[0] = appName;
          return resources.getString(R.string.common_google_play_services_unsupported_text, args);
        }
        case 16: {
          Object[] args = (Object[]) Array.newInstance(Class.forName(decode(encodedStrings[13],
              (byte) -encodedStrings[42], (byte) -encodedStrings[1]).intern()), 1);
          args[0] = appName;
          return resources.getString(R.string.common_google_play_services_api_unavailable_text, args);
        }
        case 17:
          return resources.getString(R.string.common_google_play_services_sign_in_failed_text);
        case 18: {
          Object[] args = (Object[]) Array.newInstance(Class.forName(decode(encodedStrings[13],
              (byte) -encodedStrings[42], (byte) -encodedStrings[1]).intern()), 1);
          args[0] = appName;
          return resources.getString(R.string.common_google_play_services_updating_text, args);
        }
        case 42: {
          Object[] args = (Object[]) Array.newInstance(Class.forName(decode(encodedStrings[13],
              (byte) -encodedStrings[42], (byte) -encodedStrings[1]).intern()), 1);
          args[0] = appName;
          return resources.getString(R.string.common_android_wear_update_text, args);
        }
        // Any code without a case, including zero and negative values, falls back to the
        // unknown-issue text instead of throwing.
        default:
          return resources.getString(R.string.common_google_play_services_unknown_issue);
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Follows the same steps as the Activity overload. The only difference in output is code 42,
   * which here uses the notification-needs-update text instead of the wear update text.
   */
  public static String getErrorMessage(Context context, int connectionStatusCode, String appName) {
    try {
      Resources resources;
      try {
        // resolves the Resources of the context reflectively
        resources = (Resources) Class.forName(decode(encodedStrings[25], encodedStrings[25], encodedStrings[9]).intern())
            .getMethod(decode(encodedStrings[26], (byte) -encodedStrings[15], encodedStrings[51]).intern(), (Class<?>[]) null)
            .invoke(context, (Object[]) null);
      } catch (Throwable t) { throw t.getCause(); }
      switch (connectionStatusCode) {
        case 1:
          if (!DeviceInfo.Screen.isTablet(resources)) {
            Object[] args = (Object[]) Array.newInstance(Class.forName(decode(encodedStrings[13],
                (byte) -encodedStrings[42], (byte) -encodedStrings[1]).intern()), 1);
            args[0] = appName;
            return resources.getString(R.string.common_google_play_services_install_text_phone, args);
          } else {
            Object[] args = (Object[]) Array.newInstance(Class.forName(decode(encodedStrings[13],
                (byte) -encodedStrings[42], (byte) -encodedStrings[1]).intern()), 1);
            args[0] = appName;
            return resources.getString(R.string.common_google_play_services_install_text_tablet, args);
          }
        case 2: {
          Object[] args = (Object[]) Array.newInstance(Class.forName(decode(encodedStrings[13],
              (byte) -encodedStrings[42], (byte) -encodedStrings[1]).intern()), 1);
          args[0] = appName;
          return resources.getString(R.string.common_google_play_services_update_text, args);
        }
        case 3: {
          Object[] args = (Object[]) Array.newInstance(Class.forName(decode(encodedStrings[13],
              (byte) -encodedStrings[42], (byte) -encodedStrings[1]).intern()), 1);
          args[0] = appName;
          return resources.getString(R.string.common_google_play_services_enable_text, args);
        }
        case 5:
          return resources.getString(R.string.common_google_play_services_invalid_account_text);
        case 7:
          return resources.getString(R.string.common_google_play_services_network_error_text);
        case 9: {
          Object[] args = (Object[]) Array.newInstance(Class.forName(decode(encodedStrings[13],
              (byte) -encodedStrings[42], (byte) -encodedStrings[1]).intern()), 1);
          args[0] = appName;
          return resources.getString(R.string.common_google_play_services_unsupported_text, args);
        }
        case 16: {
          Object[] args = (Object[]) Array.newInstance(Class.forName(decode(encodedStrings[13],
              (byte) -encodedStrings[42], (byte) -encodedStrings[1]).intern()), 1);
          args[0] = appName;
          return resources.getString(R.string.common_google_play_services_api_unavailable_text, args);
        }
        case 17:
          return resources.getString(R.string.common_google_play_services_sign_in_failed_text);
        case 18: {
          Object[] args = (Object[]) Array.newInstance(Class.forName(decode(encodedStrings[13],
              (byte) -encodedStrings[42], (byte) -encodedStrings[1]).intern()), 1);
          args[0] = appName;
          return resources.getString(R.string.common_google_play_services_updating_text, args);
        }
        case 42: {
          Object[] args = (Object[]) Array.newInstance(Class.forName(decode(encodedStrings[13],
              (byte) -encodedStrings[42], (byte) -encodedStrings[1]).intern()), 1);
          args[0] = appName;
          // Compare the Activity overload, where code 42 maps to common_android_wear_update_text.
          return resources.getString(R.string.common_android_wear_notification_needs_update_text, args);
        }
        default:
          return resources.getString(R.string.common_google_play_services_unknown_issue);
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Only three button labels are specific: code 1 gets install, codes 2 and 42 share the update
   * label, and code 3 gets enable. Every other code, unknown ones included, gets the platform's
   * own OK string from android.R instead of an app resource.
   */
  public static String getErrorButton(Activity activity, int connectionStatusCode) {
    try {
      int next = nextCounter + 63;
      counter = next % 128;
      Resources resources;
      try {
        // resolves the Resources of the activity reflectively
        resources = (Resources) Class.forName(decode(encodedStrings[25], encodedStrings[25], encodedStrings[9]).intern())
            .getMethod(decode(encodedStrings[26], (byte) -encodedStrings[15], encodedStrings[51]).intern(), (Class<?>[]) null)
            .invoke(activity, (Object[]) null);
      } catch (Throwable t) { throw t.getCause(); }
      switch (connectionStatusCode) {
        case 1:
          return resources.getString(R.string.common_google_play_services_install_button);
        case 2:
        // Code 42 has no body of its own and falls through to the update label of case 2.
        case 42:
          return resources.getString(R.string.common_google_play_services_update_button);
        case 3:
          return resources.getString(R.string.common_google_play_services_enable_button);
        default:
          return resources.getString(android.R.string.ok);
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Titles exist only for some codes. Codes 4, 6, 8, 10, 11, 16 and every unlisted code return
   * null, so a caller must handle a missing title.
   */
  public static final String getErrorTitle(Context context, int errorCode) {
    try {
      int next = counter + 85;
      nextCounter = next % 128;
      Resources resources;
      try {
        // resolves the Resources of the context reflectively
        resources = (Resources) Class.forName(decode(encodedStrings[25], encodedStrings[25], encodedStrings[9]).intern())
            .getMethod(decode(encodedStrings[26], (byte) -encodedStrings[15], encodedStrings[51]).intern(), (Class<?>[]) null)
            .invoke(context, (Object[]) null);
      } catch (Throwable t) { throw t.getCause(); }
      switch(errorCode) {
        case 1:
          return resources.getString(R.string.common_google_play_services_install_title);
        case 2:
          return resources.getString(R.string.common_google_play_services_update_title);
        case 3:
          return resources.getString(R.string.common_google_play_services_enable_title);
        case 4:
        case 6:
          return null;
        case 5:
          return resources.getString(R.string.common_google_play_services_invalid_account_title);
        case 7:
          return resources.getString(R.string.common_google_play_services_network_error_title);
        case 8:
          return null;
        case 9:
          return resources.getString(R.string.common_google_play_services_unsupported_title);
        case 10:
          return null;
        case 11:
          return null;
        // Code 16 has a message in getErrorMessage but no title here, so the same code can give a
        // message and a null title.
        case 16:
          return null;
        case 17:
          return resources.getString(R.string.common_google_play_services_sign_in_failed_title);
        case 18:
          return resources.getString(R.string.common_google_play_services_updating_title);
        case 42:
          return resources.getString(R.string.common_android_wear_update_title);
        default:
          return null;
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Gives exactly the same code-to-title table as the Context overload above, so a change to one
   * table needs the same change in the other to keep them matching.
   */
  public static final String getErrorTitle(Activity activity, int errorCode) {
    try {
      Resources resources;
      try {
        // resolves the Resources of the activity reflectively
        resources = (Resources) Class.forName(decode(encodedStrings[25], encodedStrings[25], encodedStrings[9]).intern())
            .getMethod(decode(encodedStrings[26], (byte) -encodedStrings[15], encodedStrings[51]).intern(), (Class<?>[]) null)
            .invoke(activity, (Object[]) null);
      } catch (Throwable t) { throw t.getCause(); }
      switch(errorCode) {
        case 1:
          return resources.getString(R.string.common_google_play_services_install_title);
        case 2:
          return resources.getString(R.string.common_google_play_services_update_title);
        case 3:
          return resources.getString(R.string.common_google_play_services_enable_title);
        case 4:
        case 6:
          return null;
        case 5:
          return resources.getString(R.string.common_google_play_services_invalid_account_title);
        case 7:
          return resources.getString(R.string.common_google_play_services_network_error_title);
        case 8:
          return null;
        case 9:
          return resources.getString(R.string.common_google_play_services_unsupported_title);
        case 10:
          return null;
        case 11:
          return null;
        case 16:
          return null;
        case 17:
          return resources.getString(R.string.common_google_play_services_sign_in_failed_title);
        case 18:
          return resources.getString(R.string.common_google_play_services_updating_title);
        case 42:
          return resources.getString(R.string.common_android_wear_update_title);
        default:
          return null;
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  // decodes a string from the encoded table
  private static String decode(short start, int lengthKey, int offset) {
    // Output length is 23 - lengthKey, so lengthKey must be below 23. A value of 23 leaves a
    // zero-length array that cannot take the first byte, and anything larger gives a negative
    // size.
    byte[] table = encodedStrings;
    int index = offset + 4;
    // The first output byte is start * 3 + 97; for instance, start 1 gives 100. Each later byte is
    // the previous one plus table[index] minus 4.
    int value = start * 3 + 97;
    int length = 23 - lengthKey;
    int pos = -1;
    byte[] out = new byte[length];
    int last = length - 1;
    while (true) {
      pos++;
      // index is advanced before it is read, so the first difference comes from table[offset + 5].
      // A decode of length n reads entries offset + 5 through offset + 3 + n, which must lie
      // inside the table.
      index++;
      out[pos] = (byte) value;
      if (pos == last) {
        // The (byte[], int) String constructor puts the given high byte, 0 here, above each
        // unsigned byte, so values 0 to 255 map straight to chars with no charset applied.
        return new String(out, 0);
      }
      value = table[index] + value - 4;
    }
  }

  // rethrows any throwable without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is erased, so the throwable leaves as itself. Callers write throw
    // sneakyThrow(t) so the compiler sees the branch end, though the call never returns.
    throw (T) thrown;
  }
}
