/*
 * Stores string preferences in encoded form: each value goes through the codec object's encode
 * method keyed by its preference key, and reads run the matching decode method with the same key.
 * The first put opens one editor, and later puts reuse it. commit writes the whole batch and
 * clears the editor, so puts without a later commit are never saved.
 */
package app.loader;

import android.content.SharedPreferences;

public class EncryptedPreferences {
  private final SharedPreferences        prefs;
  private final Object                   codec;
  private SharedPreferences.Editor       editor;

  public EncryptedPreferences(SharedPreferences prefs, Object codec) {
    this.prefs  = prefs;
    this.codec  = codec;
    this.editor = null;
  }

  public void putEncryptedString(String key, String value) throws Throwable {
    if (editor == null) editor = prefs.edit();
    String enc;
    try {
      enc = (String) ReflectionHelper.findClass("app.loader.u128").getMethod("\u02ca", String.class, String.class).invoke(codec, value, key);
    }
    catch (Throwable t) { throw t.getCause(); }
    editor.putString(key, enc);
  }

  public String getDecryptedString(String key, String defaultValue) throws Throwable {
    String value = prefs.getString(key, null);
    // A missing key and a stored value that fails with BindingException both give defaultValue;
    // any other cause is rethrown to the caller.
    if (value != null) try {
      try {
        return (String) ReflectionHelper.findClass("app.loader.u128").getMethod("\u02cb", String.class, String.class).invoke(codec, value, key);
      } catch (Throwable t) { throw t.getCause(); }
    } catch (BindingException be) {
      // a value that cannot be decoded falls back to the default
    }
    return defaultValue;
  }

  public void commit() {
    if (editor != null) {
      editor.commit();
      editor = null;
    }
  }
}
