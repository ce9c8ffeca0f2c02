/*
 * Shows a sequence of HTML help pages from the app's assets in a web view, sized to most of the
 * screen and opened with a zoom animation from the screen center or from an anchor view.
 * onCreateDialog restores the page list and position, inflates the layout, loads the current page
 * through loadCurrentPage and hands the next and previous buttons to a PageButtonListener. dismiss
 * is reused as the page step: while pages remain it passes a NextPageAction to the host activity,
 * and past the last page it passes a SlideOutRunnable instead. closeDialog does the real
 * dismissal. u1f0.dialogOpen is true from dialog creation until closeDialog runs. Static helpers
 * build a long-press help launcher and attach a long-click listener to an action bar menu item by
 * reflection.
 */
package app.loader;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garvitor.visscan.R;
import com.garvitor.visscan.activity.MainActivity;
import com.garvitor.visscan.view.GarvitorWebView;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import app.loader.u1f0;

public final class HelpDialogFragment extends DialogFragment
{
	/**
	 * Filled once in the static block; decodeString reads its arguments from it and walks it as a
	 * table of deltas to build class and method names at run time.
	 */
	private static final byte[] stringTable;
	private static int sequenceIndex = 0;
	private static int sequenceState = 1;
    /**
     * Inflated help layout. Every lookup of the buttons, web view and background goes through it,
     * so onCreateDialog must set it before loadCurrentPage, onStart or onStop run.
     */
    protected View contentView;
    private ImageView imageView = null;

    /**
     * Asset paths of the help pages, in order. loadCurrentPage does nothing while this is null,
     * but dismiss reads its length without a check.
     */
    public String[] pages = null;
    int	pageIndex = 0;
    
    /**
     * Optional view that the opening animation starts from. It also decides how loadCurrentPage
     * loads a page.
     */
    public View 	anchorView = null;
    float			centerX = 0, centerY = 0;
    /**
     * Set true when the dialog is built and false when dismiss starts the slide-out past the last
     * page.
     */
    boolean			finished = true;
    /**
     * When true, closeDialog asks a MainActivity host to run runHomography.
     */
    public boolean	returnToMain = false;

    /**
     * Saves the three fields that onCreateDialog restores, so a recreated dialog keeps its page
     * list, position and closing behaviour.
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putStringArray("pages", pages);
        outState.putInt("pageIndex", pageIndex);
        outState.putBoolean("returnToMain", returnToMain);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // A dialog the system makes anew (the screen turned) goes on at the page it showed.
        if (savedInstanceState != null)
        {
            pages = savedInstanceState.getStringArray("pages");
            pageIndex = savedInstanceState.getInt("pageIndex");
            returnToMain = savedInstanceState.getBoolean("returnToMain");
        }
        try {
            Class.forName("app.loader.u1f0").getMethod("\u02be", boolean.class).invoke(null, false);
        } catch (Throwable e) {
            throw sneakyThrow(e.getCause());
        }

        u1f0.dialogOpen = true;
        Activity parentActivity = getActivity();

        // Translucent, titleless theme, so only the inflated layout shows. The dimming behind it
        // is set later, in onStart.
        final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);

        LayoutInflater inflater = parentActivity.getLayoutInflater();
        contentView = inflater.inflate(R.layout.help_layout, null);
        finished = true;
        // pages may still be null here, and then no page loads.
        loadCurrentPage();

        Context context;
        try {
            // Gets a Context from the host activity through a method looked up by reflection on a
            // class whose name decodeString builds. The result is only used to reach the window
            // service.
            context = (Context) Class.forName(decodeString(stringTable[25], stringTable[25], stringTable[19]))
                    .getMethod(decodeString((byte) (stringTable[0] - 1), (byte) 25, (byte) (stringTable[63] - 1)))
                    .invoke(parentActivity);
        } catch (Throwable e) {
            throw sneakyThrow(e.getCause());
        }
        
        //This code sets the dialog size proportional to the screen size
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        final float CONST_PERCENTAGE_OF_SCREEN = .90f;//this is the % of the remaining screen height the dialog spans vertically
        final float CONST_PERCENTAGE_OF_ACTION_BAR_WIDTH = .95f;

        // Example: on a 1080×1920 screen the width is (int)(0.95×1080) = 1026 and the height is
        // (int)(0.90×(1920−100)) = 1638.
        int desiredWidth = (int)(CONST_PERCENTAGE_OF_ACTION_BAR_WIDTH*size.x);
        
        // A fixed 100 pixels is set aside for the action bar; it is not measured.
        int actionBarHeight = 100;

        int desiredHeight = (int)(CONST_PERCENTAGE_OF_SCREEN*(size.y - actionBarHeight));


        Window dialogWindow = dialog.getWindow();
        dialogWindow.setLayout(desiredWidth, desiredHeight);
        dialogWindow.setContentView(contentView);
        
        
        
        
        
        //set animation to zoom from the screen center or the anchor view
        
        centerX = size.x >> 1;
        centerY = size.y >> 1;
        
        // The anchor's edges are relative to its parent. If its top is 0, centerY mirrors its
        // bottom toward the screen bottom: a bottom of 100 on a 1920-high screen gives
        // ((1920−100)+1920)>>1 = 1870. Otherwise centerY is the anchor's vertical midpoint.
        if(anchorView != null)
        {
        	int left = anchorView.getLeft();
        	int right = anchorView.getRight();
        	int top = anchorView.getTop();
        	int bottom = anchorView.getBottom();
        	centerX = (left + right) >> 1;
        	if(top == 0)
        	{
        		centerY = ((size.y - bottom) + size.y) >> 1;
        	}
        	else
        	{
        		centerY = (top + bottom) >> 1;
        	}
        }
        
        // The translation starts at the absolute point (centerX, centerY) and ends at offset 0.
        // The scale grows from 0 to 1 at the same time. The set shares one interpolator and runs
        // for 400 ms.
        TranslateAnimation translate = new TranslateAnimation(Animation.ABSOLUTE, centerX, Animation.RELATIVE_TO_PARENT, 0, Animation.ABSOLUTE, centerY, Animation.RELATIVE_TO_PARENT, 0);
        ScaleAnimation scale = new ScaleAnimation(0, 1, 0, 1);
        AnimationSet animation = new AnimationSet(true);
        animation.addAnimation(scale);
        animation.addAnimation(translate);
        animation.setDuration(400);
        contentView.setAnimation(animation);
        
        pageIndex = 0;
        Button buttonNext = (Button) contentView.findViewById(R.id.button_next);
        Button buttonPrev = (Button) contentView.findViewById(R.id.button_prev);
        // Both buttons share one listener bound to this fragment. Previous starts hidden, as on a
        // first page.
        PageButtonListener buttonListener = new PageButtonListener(this);
        buttonNext.setOnClickListener(buttonListener);
        buttonPrev.setOnClickListener(buttonListener);
        buttonPrev.setVisibility(View.INVISIBLE);
        
        GarvitorWebView webView = (GarvitorWebView) contentView.findViewById(R.id.helpWebView);
        // Long clicks on the web view go to LongClickConsumer, and links are handled by
        // HelpWebClient.
        webView.setOnLongClickListener(new LongClickConsumer(this));
        webView.setWebViewClient(new HelpWebClient());

        return dialog;
    }

    /**
     * Loads every link the user follows in the same web view and returns true, so navigation stays
     * inside the dialog.
     */
    final class HelpWebClient extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView  view, String  url)
        {
            view.loadUrl(url);
            return true;
        }
    	@Override
    	public void onPageFinished(WebView  view, String  url)
    	{
    	}
    }
    
    /**
     * Shows pages[pageIndex], which must be a valid index. With an anchor it loads the asset by
     * file URL. Otherwise readAsset loads the text, which is shown with the asset folder as base
     * URL so relative links still resolve. The encoding name passed there is built by
     * decodeString.
     */
    protected void loadCurrentPage()
    {
    	if(pages == null)	return;
        WebView webView = (WebView) contentView.findViewById(R.id.helpWebView);
        String lPage = pages[pageIndex];
        
        if(anchorView != null)
        {
        	webView.loadUrl("file:///android_asset/"+lPage);
        }
        else
        {
        	webView.loadDataWithBaseURL("file:///android_asset/", readAsset(lPage), "text/html",
        			decodeString(stringTable[10], (byte) -stringTable[40], stringTable[25]), null);
        }
    }

    @Override
    public void show (FragmentManager manager, String tag)
    {
        super.show(manager, tag);
    }

    /**
     * Serves as the page step, not the close. Past the last page it clears finished and passes a
     * SlideOutRunnable to the host activity. Otherwise it passes a NextPageAction. Both go through
     * the same reflected activity method, which takes one argument whose type name is decoded.
     * Only closeDialog reaches super.dismiss.
     */
    @Override
    public void dismiss()
    {
    	if(pageIndex >= pages.length)	// revert along the animation
    	{
    		finished = false;
            Activity parentActivity = getActivity();
    		SlideOutRunnable action = new SlideOutRunnable(this);
            try {
                Class.forName(decodeString(stringTable[25], stringTable[25], stringTable[19]))
                        .getMethod(decodeString(stringTable[0], stringTable[19], (byte) -stringTable[40]),
                                Class.forName(decodeString(stringTable[16], stringTable[32], stringTable[36])))
                        .invoke(parentActivity, action);
            } catch (Throwable e) {
                throw sneakyThrow(e.getCause());
            }
    	}
    	else							// normal step forward
    	{
            Activity parentActivity = getActivity();
    		NextPageAction action = new NextPageAction(this);
            try {
                Class.forName(decodeString(stringTable[25], stringTable[25], stringTable[19]))
                        .getMethod(decodeString(stringTable[0], stringTable[19], (byte) -stringTable[40]),
                                Class.forName(decodeString(stringTable[16], stringTable[32], stringTable[36])))
                        .invoke(parentActivity, action);
            } catch (Throwable e) {
                throw sneakyThrow(e.getCause());
            }
    	}
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        // Back closes it as the last page's button does.
        super.onCancel(dialog);
        // closeDialog closes through super.dismiss, not through this class's dismiss, so
        // cancelling never triggers a page step.
        closeDialog();
    }

    /**
     * Clears the open flag first. It calls runHomography only when returnToMain is set and the
     * host is a MainActivity; other hosts skip it. Then it closes through the base dismiss,
     * bypassing the paging override above.
     */
    public final void closeDialog()
    {
        u1f0.dialogOpen = false;
        if(returnToMain)
        {
        	final Activity parentActivity = getActivity();
        	if(parentActivity instanceof MainActivity)
        	{
        		MainActivity mainActivity = (MainActivity)parentActivity;
                mainActivity.runHomography();
        	}
        }
        super.dismiss();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Centers the dialog window each time the view is created.
        getDialog().getWindow().setGravity(Gravity.CENTER);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public final void onStart()
    {
        // Loads the background drawable through u1f0.loadDrawable with the same reflected context
        // as onCreateDialog, then dims what lies behind the window to 0.4.
        super.onStart();
        Activity parentActivity = getActivity();
        Context context;
        try {
            context = (Context) Class.forName(decodeString(stringTable[25], stringTable[25], stringTable[19]))
                    .getMethod(decodeString((byte) (stringTable[0] - 1), (byte) 25, (byte) (stringTable[63] - 1)))
                    .invoke(parentActivity);
        } catch (Throwable e) {
            throw sneakyThrow(e.getCause());
        }

        RelativeLayout background = (RelativeLayout) contentView.findViewById(R.id.rlayout_dialog);
        background.setBackgroundDrawable(u1f0.loadDrawable(context, R.drawable.details_background));

        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.dimAmount = 0.4f;
        window.getAttributes().flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(windowParams);
    }

    @Override
    public final void onStop()
    {
        super.onStop();

        RelativeLayout background = (RelativeLayout) contentView.findViewById(R.id.rlayout_dialog);
        // Drops the background drawable that onStart loads again, so it is held only while the
        // dialog is started.
        background.setBackgroundDrawable(null);
    }

    @Override
    public final void onDestroyView()
    {
        try {
            Class.forName("app.loader.u1f0").getMethod("\u02be", boolean.class).invoke(null, true);
        } catch (Throwable e) {
            throw sneakyThrow(e.getCause());
        }
        super.onDestroyView();
    }
    
    /**
     * Reads the whole asset as UTF-8 text in chunks of 1024 chars until read returns -1; reads of
     * zero chars add nothing. It returns null after printing the trace if the asset is missing or
     * a read fails.
     */
    private String readAsset(String assetName)
    {
		try {
			InputStream is = getActivity().getApplicationContext().getAssets().open(assetName);
		    BufferedReader reader;
		    try
		    {
				reader = new BufferedReader(new InputStreamReader(is,"UTF8"));
			}
		    catch (UnsupportedEncodingException e)
		    {
				e.printStackTrace();
				return null;
			}
    	    
		    char[] buffer = new char[1024];
		    int numRead = 0;
		    StringBuilder fileContent = new StringBuilder();
		    do
		    {
		    	numRead = reader.read(buffer, 0, buffer.length);
		    	if (numRead > 0)
				{
    				fileContent.append(buffer, 0, numRead);
				}
		    } while (numRead >= 0);
			reader.close();
			return fileContent.toString();
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		return null;
    }
    
    /**
     * Wraps the activity and help tag in a LongPressHandler, which can then serve as the
     * helpLauncher below.
     */
    public static LongPressHandler newHelpLauncher(Activity parent, String helpTag)
    {
    	return new LongPressHandler(parent, helpTag);
    }

    /**
     * Does nothing unless u1f0.actionBarPatch is set. It climbs from the home view's grandparent
     * to the first ancestor whose class name contains "ActionBarView". From there it reads private
     * fields along their superclasses to reach the menu view's child array. The first child whose
     * content description equals the item's title gets the listener. Missing fields or access
     * errors are swallowed, and the item is left without a long-press.
     */
    public static void attachLongClickToMenuItem(Activity parent, MenuItem menuItem, View.OnLongClickListener helpLauncher)
    {
    	if(!u1f0.actionBarPatch)
    	{
    		return;
    	}
    	
    	View ref = parent.findViewById(android.R.id.home);
    	ViewParent abView = ref.getParent().getParent();
    	
    	// The do-while tests the starting grandparent first. Reaching a null parent means no
    	// action bar was found.
    	do
    	{
        	if(abView.getClass().getName().contains("ActionBarView"))
        	{
        		break;
        	}
    		abView = abView.getParent();
    	} while(abView != null);
    	
    	if(abView == null)
    	{
    		return;
    	}
    	
    	Class abCls = abView.getClass().getSuperclass();

    	try
    	{
			java.lang.reflect.Field fpMenuPresenter = abCls.getDeclaredField("mActionMenuPresenter");
			fpMenuPresenter.setAccessible(true);
			Object mActionMenuPresenter = fpMenuPresenter.get(abView);
			
			Class ampCls = mActionMenuPresenter.getClass().getSuperclass();
			java.lang.reflect.Field fpMenuView = ampCls.getDeclaredField("mMenuView");
			fpMenuView.setAccessible(true);
			Object mActionMenuView = fpMenuView.get(mActionMenuPresenter);
			
			Class ampmvCls = mActionMenuView.getClass().getSuperclass().getSuperclass();
			java.lang.reflect.Field fpMenuChildren = ampmvCls.getDeclaredField("mChildren");
			fpMenuChildren.setAccessible(true);
			
			java.lang.reflect.Field fpMenuObject = mActionMenuPresenter.getClass().getSuperclass().getDeclaredField("mMenu");
			fpMenuObject.setAccessible(true);

			Object[] children = (Object[])(fpMenuChildren.get(mActionMenuView));
			
			String miTitle = menuItem.getTitle().toString();
			for(int i = 0; i < children.length; i++)
			{
				// Empty slots in the child array are skipped.
				if(children[i] == null)	continue;
				View equivalent = (View)(children[i]);
				String	dsc = equivalent.getContentDescription().toString();
				if(miTitle.equals(dsc))
				{
					equivalent.setOnLongClickListener(helpLauncher);
					return;
				}
			}
    	}
    	catch (IllegalAccessException e)
		{
			// skip
		}
    	catch (IllegalArgumentException e)
		{
			// skip
		}
    	catch (NoSuchFieldException e)
		{
			// skip
		}
	}

    static {
        byte[] table = {7,(byte) 0x3a,(byte) 0x7d,(byte) 0xd8,(byte) 0xf9,0x17,(byte) 0xed,(byte) 0xcf,0x40,(byte) 0xf7,0x0f,(byte) 0xfb,(byte) 0xc9,0x26,0x25,(byte) 0xfb,0x02,(byte) 0xf5,0x03,0x0c,(byte) 0xfb,0x01,(byte) 0xf4,(byte) 0xe9,0x0d,0x00,0x11,(byte) 0xd0,0x21,0x14,(byte) 0xf4,(byte) 0xe0, 0x2e,0x01,0x08,(byte) 0xf3,0x15,(byte) 0xfe,0x05,(byte) 0xfb,(byte) 0xe3,0x21,(byte) 0xe9,0x16,(byte) 0xed,0x16,0x0c,(byte) 0xf5,(byte) 0xfe,0x05,0x0f,(byte) 0xf8,0x10,(byte) 0xff,(byte) 0xfc,(byte) 0xfd,(byte) 0xcc,0x35,0x11,0x02,(byte) 0xc0,0x15,0x24,0x13,(byte) 0xf7,0x0f,(byte) 0xf5,0x0d,0x07
        };
        // Runs at class load, before any call to decodeString can read the table.
        stringTable = table;
    }
    
    /**
     * Builds 20−bias bytes. The first byte is 85+offset, and each next byte is the previous one
     * plus stringTable[50−multiplier+ctr] minus 2, cut to a byte. With bias 17, for example, it
     * makes 3 bytes and reads the entries at 50−multiplier and 51−multiplier. Every index must
     * fall inside the table. The bytes become chars with a high byte of 0, and the string is
     * interned.
     */
    private static String decodeString(short bias, byte multiplier, int offset) {
        // each character is derived from the previous one plus a table delta

        int length = 20-bias;
        int ctr = 0;
        int hashVal = 85+offset;
        byte[] workStr = new byte[length];
        for(int i=0; i<length; ++i, ++ctr){
            workStr[i] = (byte)hashVal;
            if(i == length-1){break;}
            int table_index = (49-multiplier+1+ctr);
            byte table_val = stringTable[table_index];
            int oldState = sequenceIndex+23;
            sequenceState = oldState%128;
            if(oldState%2 == 0){
            }
            hashVal = table_val+hashVal-2;
        }

        return new String(workStr, 0).intern();
    }

    /**
     * The unchecked cast to T lets a checked throwable escape without a throws clause. It never
     * returns; the RuntimeException return type only lets callers write throw sneakyThrow(...).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
