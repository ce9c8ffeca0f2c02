/*
 * Lists the files in u1f0.scanDirectory, newest first, and lets the user act on them: a tap passes
 * the file to a u1f0.ImageScanning task, a long press opens a FileInfoDialog with its path, and
 * deleteFile removes it from disk and from the adapter. When the directory gives no files on a
 * first creation, a non-cancelable dialog is built through reflection, and its OK button starts an
 * image pick. The action bar import button starts the same pick, and both use the FILE_PICK
 * request code. onActivityResult hands the picked Intent to an app.loader.u44d task, or cancels
 * and finishes. The helpOpened and exiting flags, set before leaving, pick the transition that
 * onPause applies.
 */
package com.garvitor.visscan.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import com.garvitor.visscan.R;

import app.loader.CrashReporter;
import app.loader.FileInfoDialog;
import app.loader.ScanFileAdapter;
import app.loader.HapticFeedback;
import app.loader.ReflectionHelper;
import app.loader.SoundManager;
import app.loader.HelpDialogFragment;
import app.loader.u1f0;

public class FileSelectActivity extends Activity
{
    /**
     * Replaced by a new dialog on each long press, so it only refers to the dialog shown last.
     */
    private FileInfoDialog pathDialog = null;
    /**
     * Backing list for the adapter: the click positions index straight into it, and deleteFile
     * searches it.
     */
    ArrayList<File> files;
    private ListView listView;
    private ScanFileAdapter adapter = null;
    /**
     * Set just before Help_Activity is launched and cleared on every activity result; while true,
     * onPause uses the fade transition.
     */
    private boolean helpOpened = false;
    /**
     * Set only by onBackPressed right before finish(), so onPause can tell a user exit from other
     * pauses.
     */
    private boolean exiting = false;
    /**
     * Used as the fragment tag when the path dialog is shown.
     */
    private static final String tagName = FileSelectActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Routes uncaught exceptions from any thread without its own handler to CrashReporter.
        Thread.setDefaultUncaughtExceptionHandler(new CrashReporter());
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        	      WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // return to Capture option screen if needed
        if (u1f0.needsSetup(this) == true)
        {
            // Returns before setContentView, so neither the list nor the field files gets set up
            // on this path.
            return;
        }
        setContentView(R.layout.activity_fileselect);
        listView = (ListView) findViewById(R.id.fstable);

        // get the list of files, show in listview
        File[] files = null;
        // File.listFiles returns null when the path is not a directory or cannot be read, which
        // the null checks below cover.
        File tDir = new File(u1f0.scanDirectory);
        File[] fileDir = tDir.listFiles();
        if (fileDir != null)
            files = fileDir.clone();
        if (files != null)
        {
            // Compares v2 to v1 to get descending modification time; for times 100 and 200, the
            // file stamped 200 comes first.
            Arrays.sort(files, new Comparator<Object>()
            {
                public int compare(Object o1, Object o2)
                {
                    Long v1 = ((File) o1).lastModified();
                    Long v2 = ((File) o2).lastModified();
                    return v2.compareTo(v1);
                }
            });
        }
        // The field is always a non-null list after this point, even when the directory is
        // missing, so deleteFile can iterate it safely.
        this.files = new ArrayList<File>();
        if ((files != null) && (files.length > 0))
            this.files.addAll(Arrays.asList(files));
        boolean hasFiles = (!this.files.isEmpty());
        // The two constants only label the branches: 0x1b when at least one file exists, the
        // default branch when none do.
        switch (hasFiles ? 0x1b : 0x07)
        {
        case 0x1b:
        {
            adapter = new ScanFileAdapter(this, this.files);
            listView.setAdapter(adapter);
            final FileSelectActivity self = this;
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {

                // A false result from playFeedback drops the click; otherwise the one selected
                // file is wrapped in an array and passed to execute.
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos,
                        long id)
                {
                    // give sounds/buzz feedback here
                    if (!u1f0.playFeedback(SoundManager.SoundEffect.Jewharp, HapticFeedback.HapticLevel.normal,
                        self.getApplicationContext()))
                        return;
                    File[] listOfFiles = new File[1];
                    // The position maps to this.files because the adapter was built from that same
                    // list.
                    listOfFiles[0] = FileSelectActivity.this.files.get(pos);
                    // ** read the file at index position
                    u1f0.ImageScanning op = new u1f0.ImageScanning(self);
                    op.execute(listOfFiles);
                }
            });
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
            {

                // Returns true in both branches so the long press is consumed and not also
                // delivered as a normal click.
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view,
                        int pos, long id)
                {
                    if (!u1f0.playFeedback(SoundManager.SoundEffect.buttonBeep, HapticFeedback.HapticLevel.hard,
                            self.getApplicationContext()))
                        return true;
                    File currentFile = FileSelectActivity.this.files.get(pos);
                    pathDialog = new FileInfoDialog();
                    pathDialog.filePath = currentFile.getAbsolutePath();
                    pathDialog.show(getFragmentManager(), tagName);
                    return true;
                }

            });
            // Turns off the platform click sound because feedback is played through
            // u1f0.playFeedback instead.
            listView.setSoundEffectsEnabled(false);
            break;
        }
        default:
        {
            // A non-null bundle means the activity is being recreated; the dialog is then skipped
            // and the list stays empty.
            if (savedInstanceState != null) break;

            AlertDialog.Builder ab;
            int state = tempCounter + 121;
            tempState = state % 128;
            if (state % 2 != 0)
            {
                ab = new AlertDialog.Builder(this);
                int counter = tempState + 57;
                tempCounter = counter % 128;
                if (counter % 2 == 0)
                {
                }
            }
			else
                ab = new AlertDialog.Builder(this);
            try
            {
                // Rebuilds a class name and a method name from encodedData, then invokes that
                // one-CharSequence method on the builder with "Info".
                Object[] args = {"Info"};
                byte offset = (byte) (keySeed & 0x3f);
                byte length = encodedData[14];
                Class.forName(setMyDecodedString(offset, length, length))
                        .getMethod(setMyDecodedString(encodedData[19], encodedData[4], encodedData[66]),
                                CharSequence.class).invoke(ab, args);
            }
            catch (Throwable e)
            {
                // Reflection wraps exceptions thrown by the invoked method in
                // InvocationTargetException, so getCause rethrows the original exception
                // unchecked.
                throw sneakyThrow(e.getCause());
            }
            try
            {
                // Same reflective pattern, with a different rebuilt method name, passing the
                // message text.
                Object[] args = {"No local Scans available, pick up photo"};
                byte offset = (byte) (keySeed & 0x3f);
                byte length = encodedData[14];
                Class.forName(setMyDecodedString(offset, length, length))
                        .getMethod(setMyDecodedString((byte) 101, encodedData[16], encodedData[66]),
                                CharSequence.class).invoke(ab, args);
            }
            catch (Throwable e)
            {
                throw sneakyThrow(e.getCause());
            }
            // A non-cancelable dialog can only be left through its OK button, which starts the
            // pick.
            ab.setCancelable(false);
            // OK rebuilds two class names from pickData, constructs the Intent reflectively from
            // the action string, restricts it to images and starts it under FILE_PICK so
            // onActivityResult handles the result.
            ab.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener()
            {
                // Byte table read only by decodePickName.
                private static final byte[] pickData = {37, 121, 90, -1, 17, -6, 18, 1, -2, -1, -50,
                        57, 16, 3, 10, -11, 13, 10, -66, 31, 41, 10, -11, 13, 10, -5, 25, -17,
                        -47, 66, -7, 17, -3, -53, 41, 37, 2, -5, 9, -3};
                private static int pickCounter = 1;

                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    if (((pickCounter + 55) % 2) == 0)
                    {
                    }
                    Intent intent;
                    try
                    {
                        Object[] args = {"android.intent.action.PICK"};
                        byte lengthKey = (byte) (pickData[7] - 1);
                        byte offsetKey = pickData[7];
                        Class<?> intentClass = Class.forName(
                                decodePickName(lengthKey, offsetKey, (byte) (offsetKey - 1)).intern());
                        Class<?>[] types = new Class<?>[1];
                        byte key = pickData[7];
                        types[0] = Class.forName(decodePickName(key, (byte) (key - 1), pickData[7]).intern());
                        intent = (Intent) intentClass.getDeclaredConstructor(types).newInstance(args);
                    }
                    catch (Throwable e)
                    {
                        throw sneakyThrow(e.getCause());
                    }

                    intent.setType("image/*");
                    startActivityForResult(intent, FILE_PICK);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }

                // rebuilds a name from pickData
                private static String decodePickName(byte lengthKey, int offsetKey, short seed)
                {
                    byte[] data = pickData;
                    int index = 24 - offsetKey * 21;
                    int value = seed * 9 + 97;
                    int pos = 0;
                    byte[] buff = new byte[22 - lengthKey * 6];
                    int last = buff.length - 1;
                    while (true)
                    {
                        index++;
                        buff[pos] = (byte) value;
                        if (pos++ == last)
                            return new String(buff, 0);
                        value = data[index] + value - 4;
                    }
                }
            });

            int next = tempCounter + 103;
            tempState = next % 128;
            if (next % 2 != 0)
            {
            }
            // Calls a no-argument method, named from encodedData, on the builder, then calls a
            // second no-argument method on the object it returns. Both class names are rebuilt
            // from the same table.
            Object alert;
            try
            {
                byte offset = (byte) (keySeed & 0x3f);
                byte length = encodedData[14];
                Class<?> builderClass = Class.forName(setMyDecodedString(offset, length, length));
                byte key = encodedData[14];
                alert = builderClass.getMethod(setMyDecodedString(key, (byte) (key | 0x19), encodedData[15]),
                        (Class<?>[]) null).invoke(ab, (Object[]) null);
            }
            catch (Throwable e)
            {
                throw sneakyThrow(e.getCause());
            }
            try
            {
                Class.forName(setMyDecodedString((byte) (encodedData[36] + 1), encodedData[25], encodedData[14]))
                        .getMethod(setMyDecodedString((byte) (keySeed & 0x150), encodedData[7], encodedData[66]),
                                (Class<?>[]) null).invoke(alert, (Object[]) null);
            }
            catch (Throwable e)
            {
                throw sneakyThrow(e.getCause());
            }
            break;
        }
        }
    }

    // create menu object
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Adds no items and only delegates.
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Takes a full path rather than a name in the app's private directory, and deletes only files
     * that appear in the displayed list.
     */
    @Override
    public boolean deleteFile(String filepath)
    {
        File rootFile = new File(filepath);
        File targetFile = null;
        boolean foundTarget = false;
        // locate the file
        for (File subfile : files)
        {
            // File.compareTo compares abstract pathnames, so 0 means the same path string, not
            // just the same file contents.
            if (rootFile.compareTo(subfile) == 0)
            {
                targetFile = subfile;
                foundTarget = true;
                break;
            }
        }
        // The short-circuit keeps delete() from being called on a null target; false covers both a
        // path that is not listed and a failed delete.
        boolean deleted = foundTarget && targetFile.delete();
        if (deleted)
        {
            // The adapter is non-null here because a non-empty files list always created it in
            // onCreate.
            adapter.remove(targetFile);
            adapter.notifyDataSetChanged();
            // display Toast to say 'file deleted'
            Toast toast = Toast.makeText(this, "File deleted", Toast.LENGTH_SHORT);
            toast.show();
        }
        return deleted;
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        // Change the background resource
        Context context;
        try
        {
            // Calls a no-argument method, named from encodedData, on this activity and uses the
            // returned Context to load the banner drawable.
            context = (Context) FileSelectActivity.class
                    .getMethod(setMyDecodedString((byte) 88, encodedData[83], encodedData[21]), (Class<?>[]) null)
                    .invoke(this, (Object[]) null);
        }
        catch (Throwable e)
        {
            throw sneakyThrow(e.getCause());
        }
        RelativeLayout v = (RelativeLayout) findViewById(R.id.header);
        // onStop clears this background again, so every start sets it and every stop releases it.
        v.setBackgroundDrawable(u1f0.loadDrawable(context, R.drawable.bg_banner));

        // Add top menu icons
        ActionBar actionBar = getActionBar();
        // getActionBar can return null, for example when the theme has no action bar; the header
        // icons are then never wired.
        if (actionBar != null)
        {
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            // set the custom view
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.actionbar);

            ImageButton image = (ImageButton) findViewById(R.id.icon_import_help);
            image.setSoundEffectsEnabled(false);
            // long click for Help, regular click for import
            String helpParam = getResources().getString(R.string.help_file_name)
                    + "#IMPORT";
           
            image.setOnLongClickListener(HelpDialogFragment.newHelpLauncher(this, helpParam));
            // A plain click starts the same image pick as the empty-list dialog, under the same
            // FILE_PICK code.
            image.setOnClickListener(new View.OnClickListener()
            {
                // Byte table read only by decodeImportName.
                private static final byte[] importData = {34, -98, 91, 7, 17, -6, 18, 1, -2, -1, -50, 57, 16,
                        3, 10, -11, 13, 10, -66, 31, 41, 10, -11, 13, 10, -5, 25, -17, -47, 66, -7, 17, -3, -53,
                        41, 37, 2, -5, 9, -3};
                private static int importCounter = 1;

                @Override
                public void onClick(View v)
                {
                    if (u1f0.
                            playFeedback(SoundManager.SoundEffect.buttonBeep, HapticFeedback.HapticLevel.light,
                                    getApplicationContext()))
                    {
                        // import a file from device
                        if (((importCounter + 19) % 2) != 0)
                        {
                        }
                        Intent intent;
                        try
                        {
                            Object[] args = {"android.intent.action.PICK"};
                            byte key = (byte) (importData[7] - 1);
                            Class<?> intentClass = Class.forName(
                                    decodeImportName(key, key, importData[7]).intern());
                            Class<?>[] types = new Class<?>[1];
                            byte key1 = importData[7];
                            types[0] = Class.forName(decodeImportName(key1, key1, (byte) (key1 - 1)).intern());
                            intent = (Intent) intentClass.getDeclaredConstructor(types).newInstance(args);
                        }
                        catch (Throwable e)
                        {
                            throw sneakyThrow(e.getCause());
                        }
                        intent.setType("image/*");
                        startActivityForResult(intent, FILE_PICK);
                        overridePendingTransition(android.R.anim.fade_in,
                                android.R.anim.fade_out);
                    }
                }

                // rebuilds a name from importData
                private static String decodeImportName(short lengthKey, byte offsetKey, byte seed)
                {
                    byte[] data = importData;
                    int index = offsetKey * 21 + 4;
                    int pos = -1;
                    int value = 106 - seed * 9;
                    int size = 22 - lengthKey * 6;
                    byte[] buff = new byte[size];
                    int last = size - 1;
                    while (true)
                    {
                        pos++;
                        buff[pos] = (byte) value;
                        if (pos == last)
                            return new String(buff, 0);
                        value = data[index] + value - 4;
                        index++;
                    }
                }
            });

            image = (ImageButton) findViewById(R.id.icon_cancel);
            image.setSoundEffectsEnabled(false);
            // Launches Help_Activity with the help file name under an extra key rebuilt from
            // helpData. It uses request code 9, which onActivityResult treats as the default case,
            // and sets helpOpened so the pause uses the fade.
            image.setOnClickListener(new View.OnClickListener()
            {
                private static int helpCounter = 1;
                private static final byte[] helpData = {63, -18, 85, -14, 0, -10, -7, 39, -38, -6, 4, 13, 0, 3};

                @Override
                public void onClick(View v)
                {
                    if (u1f0.
                            playFeedback(SoundManager.SoundEffect.buttonBeep, HapticFeedback.HapticLevel.light,
                                    getApplicationContext(), false))
                    {
                        // open the help page
                        Intent intent = new Intent(FileSelectActivity.this, Help_Activity.class);
                        String helpFile = getResources().getString(R.string.help_file_name);
                        byte key = helpData[4];
                        intent.putExtra(decodeHelpKey(key, (byte) (key - 1), helpData[4]).intern(), helpFile);
                        helpOpened = true;
                        u1f0.currentMode = app.loader.AppMode.fileselect;
                        startActivityForResult(intent, 9);
                        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                    }
                }

                // rebuilds a name from helpData
                private static String decodeHelpKey(byte lengthKey, short offsetKey, short seed)
                {
                    int value = 104 - seed * 4;
                    int size = 11 - lengthKey * 3;
                    int pos = 0;
                    byte[] data = helpData;
                    int index = offsetKey + 4;
                    byte[] buff = new byte[size];
                    int last = size - 1;
                    while (true)
                    {
                        index++;
                        buff[pos] = (byte) value;
                        if (pos == last)
                            return new String(buff, 0);
                        pos++;
                        value = value - data[index] - 3;
                        if ((helpCounter + 99) % 2 != 0)
                        {
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onPause()
    {
    	super.onPause();
        // Priority order is help launch, then user exit, then every other pause.
        if (helpOpened)
        {
            overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        }
        else if (exiting)
        {
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
        else
        {
            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onStop()
    {
    	super.onStop();
        ((RelativeLayout) findViewById(R.id.header)).setBackgroundDrawable(null);
    }

    @Override
    public void onBackPressed()
    {
        // check if Back press is active
        boolean active;
        try
        {
            // Invokes a static no-argument method of app.loader.u1f0 by name; a false result
            // ignores the Back press entirely.
            active = (Boolean) Class.forName("app.loader.u1f0").getMethod("\u0e40", (Class<?>[]) null)
                    .invoke(null, (Object[]) null);
        }
        catch (Throwable e)
        {
            throw sneakyThrow(e.getCause());
        }
        if (!active)
        {
            return;
        }
        // Must be set before finish() so the pause that follows selects the slide transition.
        exiting = true;
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // set to default on return from other activities
        u1f0.resetState();
        // Cleared for every request code, so a pause after any return uses the non-help
        // transitions again.
        helpOpened = false;
        switch (requestCode)
        {
        case FILE_PICK:
            if (resultCode == Activity.RESULT_OK)
            {
                // If the user has cancelled this, the resultCode will be
                // RESULT_CANCELED
                int state = tempState + 43;
                tempCounter = state % 128;
                if (state % 2 != 0)
                {
                }
                // Only a successful pick with a non-null Intent reaches the task; a cancel or
                // missing data falls through to finishing with RESULT_CANCELED.
                if (data != null)
                {
                    // User has picked a file; pass the result to the task
                    int counter = tempState + 83;
                    tempCounter = counter % 128;
                    if (counter % 2 != 0)
                    {
                    }
                    Object[] params;
                    try
                    {
                        // Creates a one-element array whose component type is a class named from
                        // encodedData; storing data in it needs that type to accept an Intent, or
                        // an ArrayStoreException follows.
                        params = (Object[]) Array.newInstance(Class.forName(
                                setMyDecodedString((byte) 67, encodedData[66], encodedData[14])), 1);
                    }
                    catch (ClassNotFoundException e)
                    {
                        // Unlike the other handlers, this one rethrows the exception itself, since
                        // no invocation wrapper exists here.
                        throw sneakyThrow(e);
                    }
                    params[0] = data;
                    Object task;
                    try
                    {
                        Object[] args = {this};
                        // Constructs an app.loader.u44d task with this Activity and then invokes
                        // its execute(Object[]) method with params as the whole argument array.
                        task = ReflectionHelper.findClass("app.loader.u44d").getDeclaredConstructor(Activity.class)
                                .newInstance(args);
                    }
                    catch (Throwable e)
                    {
                        throw sneakyThrow(e.getCause());
                    }
                    try
                    {
                        Object[] args = {params};
                        ReflectionHelper.findClass("app.loader.u44d").getMethod("execute", Object[].class)
                                .invoke(task, args);
                    }
                    catch (Throwable e)
                    {
                        throw sneakyThrow(e.getCause());
                    }
                    // Leaving here skips the cancel-and-finish steps below, so the activity stays
                    // open while the task runs.
                    break;
                }
            }
            this.setResult(RESULT_CANCELED, getIntent());
            this.finish();
            break;
        default:
            break;
        }
        super.onActivityResult(requestCode,resultCode,data);
        
    }
    
    // table the reflectively used names are rebuilt from
    private static final byte[] encodedData = {49, (byte) 143, (byte) 185, (byte) 216, 23, (byte) 251, 4, 27, (byte) 249, (byte) 250, 23, (byte) 232, 29, 19, 0, 1, 21, (byte) 254, 22, 5, 2, 3, (byte) 210, 59, 23, 8, (byte) 198, 27, 51, 1, 21, 10, 
        			 (byte) 216, 45, 0, 19, 11, 0, 21, (byte) 254, 22, 5, 2, 3, (byte) 210, 59, 23, 8, (byte) 198, 27, 51, 1, 21, 10, (byte) 216, 45, 0, 19, 11, 0, (byte) 197, 38, 59, 
        			 (byte) 252, 11, 0, 9, 21, (byte) 253, 15, 16, 21, (byte) 254, 22, 5, 2, 3, (byte) 210, 61, 20, 7, 14, (byte) 249, 17, 14, (byte) 194, 35, 45, 14, (byte) 249, 17, 14, 6, 
        			 23, (byte) 214, 39, 26, (byte) 250, (byte) 230, 52, 7, 14, (byte) 249, 27, 4, (byte) 250, 23, (byte) 225, 32, 22, 8, (byte) 246, 14, 6};
    /**
     * Callers mask this to get offsets: 226 & 0x3f gives 34, and 226 & 0x150 gives 64.
     */
    private static int keySeed = 226;
    
    private static int tempCounter = 0;
    private static int tempState = 1;
    
    /**
     * Shared by the dialog and the import button; onActivityResult matches on it, while the help
     * launch uses 9.
     */
    private static final int FILE_PICK = 7;

    // rebuilds a name from encodedData
    private static String setMyDecodedString(byte offset, int lengthKey, short seed)
    {
    	int o = seed * 2 + 97;
    	int a = offset + 4;
    	int j = -1;
    	byte[] data = encodedData;
    	byte[] buff = new byte[31 - lengthKey];
    	int last = buff.length - 1;
    	while(true)
    	{
    		buff[++j] = (byte)o;
    		if(j == last)
    			break;
    		o += data[a++] - 8;
    	}
    	String s = new String(buff, 0);
    	return s.intern();
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }

}
