// Stand-in for the error the hidden string codec "o.\u0128" throws on bad data (EncryptedPreferences catches it).
package app.loader;

/**
 * A checked exception with no message or fields; callers can tell it only by its type.
 */
public class BindingException extends Exception {
}
