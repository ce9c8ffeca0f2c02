package app.loader;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.garvitor.visscan.R;
import com.garvitor.visscan.activity.MainActivity;
import com.garvitor.visscan.activity.OptionsActivity;
import com.garvitor.visscan.activity.StartActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * Utility class for loading and saving application settings to SharedPreferences.
 */
public final class SettingsStore
{
    /* ******************************************************************* */
    /*  Preference key constants                                            */
    /* ******************************************************************* */

    private static final String KEY_SOUND_ENABLED = "d";
    /**
     * Existing data is stored under these exact strings, so changing a value makes earlier stored
     * values unreadable under the new key.
     */
    private static final String KEY_VIBRATION_ENABLED = "e";
    private static final String KEY_LAYOUT_MODE = "l";
    private static final String KEY_F = "f";
    private static final String KEY_IN_APP_CAMERA = "o";
    private static final String KEY_SORT_ORDER = "n";
    private static final String KEY_AUTO_CROP = "k";
    private static final String KEY_CREATE_COUNT = "q";
    private static final String KEY_EXPORT_COUNT = "r";
    private static final String KEY_S = "s";
    private static final String KEY_CACHE_FLAG = "c";
    private static final String KEY_P = "p";
    private static final String KEY_SHOW_TUTORIALS = "g";
    private static final String KEY_FILTER = "h";
    private static final String KEY_FLASH_MODE = "t";
    private static final String KEY_SHOW_GRID = "u";
    private static final String KEY_SHOW_RULER = "v";
    private static final String KEY_SHOW_LABELS = "w";
    private static final String KEY_DOCUMENT_COUNT = "j";
    private static final String KEY_DOCUMENT_PREFIX = "i";

    /**
     * Encoded class name of the parameter type taken by the settings state parser.
     */
    private static final byte[] ENCODED_STATE_TYPE_NAME = {124, -11, 9, -69, 11, -19, 23, 53, -60, 13, -11, 9, 59, -35, -31, 4, 11, -3, 9};

    public static void reset()
    {
    }

    public static void release()
    {
    }

    /* ******************************************************************* */
    /*  Load settings                                                       */
    /* ******************************************************************* */

    /**
     * Loads all stored preferences into the application state.
     *
     * @param context The StartActivity context used to access resources and prefs
     */
    public static void loadSettings(StartActivity context)
    {
        // Every failure, including checked ones from the reflective calls, leaves through rethrow,
        // so this method declares nothing.
        try
        {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            Resources res = context.getResources();

            // The keys of some preferences are stored as string resources
            if ((Boolean) invokeAppState("\ufb39", null, null))
            {
                // When this no-argument call returns true, both flags are forced off and whatever
                // is stored is ignored.
                SoundManager.enabled = false;
                HapticFeedback.enabled = false;
            }
            else
            {
                SoundManager.enabled = prefs.getBoolean(res.getString(R.string.pref_key_d), false);
                HapticFeedback.enabled = prefs.getBoolean(res.getString(R.string.pref_key_e), false);
            }

            // "MD" is used only when the key is absent.
            u1f0.setLayoutMode(prefs.getString(KEY_LAYOUT_MODE, "MD"));
            // getMethod matches parameter types exactly, so the primitive class (boolean.class,
            // int.class) must be given, not the wrapper.
            invokeAppState("\u02cc", new Class<?>[] {boolean.class}, new Object[] {prefs.getBoolean(KEY_F, true)});

            invokeAppState("\u02c9", new Class<?>[] {boolean.class}, new Object[] {prefs.getBoolean(res.getString(R.string.pref_key_o), true)});

            u1f0.setSortOrder(prefs.getString(res.getString(R.string.pref_key_n), "normal"));

            invokeAppState("\u02d1", new Class<?>[] {boolean.class}, new Object[] {prefs.getBoolean(res.getString(R.string.pref_key_k), true)});

            // The same name is called with int here and with boolean below; the parameter type
            // array alone picks the overload.
            invokeAppState("\u02cb", new Class<?>[] {int.class}, new Object[] {prefs.getInt(res.getString(R.string.pref_key_q), 0)});

            invokeAppState("\u02ce", new Class<?>[] {int.class}, new Object[] {prefs.getInt(KEY_EXPORT_COUNT, 0)});

            invokeAppState("\u02cd", new Class<?>[] {boolean.class}, new Object[] {prefs.getBoolean(KEY_P, false)});

            u1f0.showTutorials = prefs.getBoolean(KEY_SHOW_TUTORIALS, true);
            u1f0.filterIndex = prefs.getInt(KEY_FILTER, u1f0.lookupValue(R.id.action_ajust));
            u1f0.showGrid = prefs.getBoolean(KEY_SHOW_GRID, true);
            u1f0.showRuler = prefs.getBoolean(KEY_SHOW_RULER, true);
            u1f0.showLabels = prefs.getBoolean(KEY_SHOW_LABELS, false);

            invokeAppState("\u02cf", new Class<?>[] {int.class}, new Object[] {prefs.getInt(KEY_S, 0)});

            invokeAppState("\u02cb", new Class<?>[] {boolean.class}, new Object[] {prefs.getBoolean(KEY_CACHE_FLAG, false)});

            // "off" is handed to the parser when nothing has been stored yet.
            String flashModeName = prefs.getString(KEY_FLASH_MODE, "off");

            Class<?> stateParameterType;
            try
            {
                // Decode the parameter type name of the state parser
                byte[] decoded = new byte[16];
                // Fills exactly 16 bytes, starting from 106; each later byte is the previous one
                // minus a table entry plus 2.
                int index = 0;
                int value = 106;
                // Incremented before each read, so entries 4 through 18 are used; the table must
                // keep at least 19 entries.
                int source = 3;
                while (true)
                {
                    decoded[index++] = (byte) value;
                    if (index == 16)
                    {
                        break;
                    }
                    source++;
                    value = value - ENCODED_STATE_TYPE_NAME[source] + 2;
                }
                // Hibyte 0 turns each byte into the char with the same low 8 bits.
                stateParameterType = Class.forName(new String(decoded, 0).intern());
            }
            catch (Throwable e)
            {
                // Only the cause is rethrown, to the outer handler of loadSettings.
                throw e.getCause();
            }
            // This overload takes the decoded parameter type, unlike the int overload of the same
            // name above.
            FlashMode state = (FlashMode) invokeAppState("\u02ce", new Class<?>[] {stateParameterType}, new Object[] {flashModeName});

            u1f0.setFlashMode(state);

            // Load document paths from SharedPreferences
            u1f0.documentPaths = loadDocumentPaths(context);
        }
        catch (Throwable e)
        {
            // The throw only satisfies the compiler; rethrow itself always throws.
            throw rethrow(e);
        }
    }

    /**
     * Persists the current application state to the preferences
     * and stores the document paths.
     *
     * @param context Activity context for resource access
     */
    public static void saveSettings(OptionsActivity context) throws Throwable
    {
        // Unlike loadSettings, reflective failures propagate to the caller as declared.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putBoolean(KEY_SOUND_ENABLED, SoundManager.enabled);
        editor.putBoolean(KEY_VIBRATION_ENABLED, HapticFeedback.enabled);
        editor.putString(KEY_LAYOUT_MODE, u1f0.getLayoutMode());
        // Each getter takes no arguments; its boxed result is unboxed by the cast, so a null
        // result would fail here.
        editor.putBoolean(KEY_F, (Boolean) invokeAppState("\u14a2", null, null));
        editor.putBoolean(KEY_IN_APP_CAMERA, (Boolean) invokeAppState("\u14a1", null, null));
        editor.putString(KEY_SORT_ORDER, u1f0.getSortOrder());
        editor.putBoolean(KEY_AUTO_CROP, (Boolean) invokeAppState("\u1d53", null, null));
        editor.putInt(KEY_CREATE_COUNT, (Integer) invokeAppState("\u141f", null, null));
        editor.putInt(KEY_EXPORT_COUNT, (Integer) invokeAppState("\u1421", null, null));
        editor.putInt(KEY_S, (Integer) invokeAppState("\u14bd", null, null));
        editor.putBoolean(KEY_CACHE_FLAG, (Boolean) invokeAppState("\u1507", null, null));
        editor.putBoolean(KEY_P, (Boolean) invokeAppState("\u15ae", null, null));
        editor.putBoolean(KEY_SHOW_TUTORIALS, u1f0.showTutorials);
        editor.putInt(KEY_FILTER, u1f0.filterIndex);

        FlashMode state = u1f0.getFlashMode();
        // This overload of the same name takes a FlashMode and returns the string that
        // loadSettings later hands back to the parser.
        String flashModeName = (String) invokeAppState("\u02cb", new Class<?>[] {FlashMode.class}, new Object[] {state});
        editor.putString(KEY_FLASH_MODE, flashModeName);

        editor.putBoolean(KEY_SHOW_GRID, u1f0.showGrid);
        editor.putBoolean(KEY_SHOW_RULER, u1f0.showRuler);
        editor.putBoolean(KEY_SHOW_LABELS, u1f0.showLabels);

        // Committed before the document paths, which use their own editor and commit.
        editor.commit();

        // Save document paths to SharedPreferences
        saveDocumentPaths(context, u1f0.documentPaths);

        // Reads back what saveDocumentPaths just committed.
        logDocumentPaths(context);

    }

    /**
     * Writes only the cache flag, using the same getter as saveSettings.
     */
    public static void saveCacheFlag(Activity context)
    {
        try
        {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = prefs.edit();

            editor.putBoolean(KEY_CACHE_FLAG, (Boolean) invokeAppState("\u1507", null, null));
            editor.commit();
        }
        catch (Throwable e)
        {
            throw rethrow(e);
        }
    }

    /**
     * Needs no exception wrapping, since no reflective call is made here.
     */
    public static void saveFilter(MainActivity context)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_FILTER, u1f0.filterIndex);
        editor.commit();
    }

    /**
     * Loads document paths from SharedPreferences.
     * Keys are stored with prefix "i_" followed by the index.
     * Count is stored with key "j".
     * Only paths of files that still exist are returned.
     *
     * @param context Activity context for accessing SharedPreferences
     */
    public static ArrayList<String> loadDocumentPaths(Activity context)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        ArrayList<String> newDocumentPaths = new ArrayList<String>();
        // An absent count gives an empty list.
        int count = prefs.getInt(KEY_DOCUMENT_COUNT, 0);

        for (int i = 0; i < count; i++)
        {
            String key = KEY_DOCUMENT_PREFIX + "_" + String.valueOf(i);
            String path = prefs.getString(key, null);

            // Skipped entries are not replaced, so the result may be shorter than the count and
            // positions shift.
            if (new File(path).exists())
            {
                newDocumentPaths.add(path);
            }
        }
        return newDocumentPaths;
    }

    /**
     * Saves document paths to SharedPreferences.
     * Keys are stored with prefix "i_" followed by the index.
     * Count is stored with key "j".
     *
     * @param context       Activity context for accessing SharedPreferences
     * @param documentPaths ArrayList of document paths to save
     */
    public static void saveDocumentPaths(Activity context, ArrayList<String> documentPaths)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();

        if (documentPaths != null)
        {
            // Keys whose index is at or above the new size stay stored but are never read, since
            // the count bounds every read.
            for (int i = 0; i < documentPaths.size(); i++)
            {
                String key = KEY_DOCUMENT_PREFIX + "_" + String.valueOf(i);
                String val = documentPaths.get(i);
                editor.putString(key, val);
            }
            editor.putInt(KEY_DOCUMENT_COUNT, documentPaths.size());
        }
        else
        {
            // Existing path keys are left in place; a count of 0 hides them.
            editor.putInt(KEY_DOCUMENT_COUNT, 0);
        }
        editor.commit();
    }

    /**
     * Builds debug descriptions of the document paths stored in SharedPreferences:
     * the number of documents and the key-value pair of each one.
     * The descriptions are not output anywhere.
     *
     * @param context Activity context for accessing SharedPreferences
     */
    public static void logDocumentPaths(Activity context)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        int count = prefs.getInt(KEY_DOCUMENT_COUNT, 0);

        String logEntry = "Number of Dcouments " + String.valueOf(count);

        for (int i = 0; i < count; i++)
        {
            String key = KEY_DOCUMENT_PREFIX + "_" + String.valueOf(i);
            String value = prefs.getString(key, null);

            String valueStr = value != null
                    ? key + " Key has value: " + value
                    : key + " Key has no value";
        }
    }

    /* ******************************************************************* */
    /*  Utility                                                             */
    /* ******************************************************************* */

    /**
     * Gets the shared preferences instance for a given activity.
     *
     * @param context The activity context
     * @return SharedPreferences instance for the default preference file
     */
    public static SharedPreferences getPreferences(Activity context)
    {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Calls a static method of the application state class, looked up by name,
     * and rethrows the cause of any failure.
     */
    private static Object invokeAppState(String methodName, Class<?>[] parameterTypes, Object[] args) throws Throwable
    {
        try
        {
            // The class is looked up on every call; null types and args mean a no-argument static
            // method.
            return Class.forName("app.loader.u1f0").getMethod(methodName, parameterTypes).invoke(null, args);
        }
        catch (Throwable e)
        {
            // For a failure inside the target method, the cause is the exception it threw.
            throw e.getCause();
        }
    }

    /**
     * Throws the given throwable without declaring it.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // The cast is erased, so a checked throwable passes unchanged; at call sites T is inferred
        // as RuntimeException.
        throw (T) thrown;
    }
}
