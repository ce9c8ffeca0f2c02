/*
 * Shows an about page from a bundled HTML asset in a full-screen WebView, with a background and a
 * logo drawable that are set in onStart and cleared in onStop. onCreate installs CrashReporter as
 * the default uncaught-exception handler and reads a static boolean of u1f0 by reflection to
 * decide on hardware acceleration. onStart looks up a no-argument method of this activity by a
 * name that decodeString builds, and uses its result as the Context for u1f0.loadDrawable.
 * Reflection failures are rethrown unchecked through sneakyThrow.
 */
package com.garvitor.visscan.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.lang.reflect.Method;

import com.garvitor.visscan.R;

import app.loader.CrashReporter;
import app.loader.u1f0;

public class About_Activity extends Activity {
	
	/**Inherited methods*/
	@Override
	    protected void onCreate(Bundle savedInstanceState) {
	    	super.onCreate(savedInstanceState);
	    	// Becomes the default handler for every thread in the process that has no handler of
	    	// its own.
	    	Thread.setDefaultUncaughtExceptionHandler(new CrashReporter());

	    	
	    	//no title and full screen
	    	requestWindowFeature(Window.FEATURE_NO_TITLE);
	    	// Window features and flags must be set before setContentView, which is why both come
	    	// first.
	    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	    			WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    	
	    	boolean lite;
	        try {
	        	
	        	Class<?> stateClass = Class.forName("app.loader.u1f0");
				Method me = stateClass.getMethod("\ufb39", null);
				lite = (Boolean) me.invoke(null, null);
			} catch (Throwable exception) {
				// getCause unwraps the InvocationTargetException, so the exception thrown inside
				// the invoked method is the one that propagates.
				throw sneakyThrow(exception.getCause());
			}   
	    	// Hardware acceleration is switched on only when the reflected flag is false.
	    	if(!lite)
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
	    	
	    	//inflate UI layout XML
			setContentView(R.layout.about_layout);
			
			WebView about = (WebView) findViewById(R.id.about);
			about.loadUrl("file:///android_asset/About.html");
			
			// Returning true consumes the long press, so the WebView's own long-press handling
			// never runs.
			about.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					return true;
				}
			});
	       
		}
	
	@Override
	protected void onStart() { 
		super.onStart();	
		/**Set activity background */		
		Context c = null;
		try {
			// The same derived offset is passed for all three decodeString parameters.
			byte offset = (byte) (decodeTable[4] - 1);
			Method me = About_Activity.class.getMethod(decodeString(offset, offset, offset).intern(), null);
			// The method takes no arguments and is invoked on this activity; its result must be a
			// Context, or the cast fails.
			c = (Context) me.invoke(About_Activity.this, null);
		} catch (Throwable exception) {
			throw sneakyThrow(exception.getCause());
		}
		FrameLayout bg = (FrameLayout) findViewById(R.id.llayoutHome);
		bg.setBackgroundDrawable(u1f0.loadDrawable(c, R.drawable.custom_button_home));
		 
		/**Set activity logo */		
		ImageView logoImage = (ImageView) findViewById(R.id.homeLogo);
		logoImage.setImageDrawable(u1f0.loadDrawable(c, R.drawable.logo_1));

	}
	
	@Override
	public void onResume() {
	super.onResume();
	    }
     
	@Override
	protected void onPause() {
		super.onPause();
		
         // Setting the transition in onPause means it applies as this activity leaves the screen.
         this.overridePendingTransition(R.anim.fade_out,
                 R.anim.hold);	
          }
	
	@Override
	protected void onStop() {
		super.onStop();
		/**Release the background and logo drawables*/
		FrameLayout bg = (FrameLayout) findViewById(R.id.llayoutHome);
		// Clearing both drawables here pairs with onStart, which loads them again every time the
		// activity becomes visible.
		bg.setBackgroundDrawable(null);
		ImageView logoImage = (ImageView) findViewById(R.id.homeLogo);
		
		logoImage.setImageDrawable(null);
	}
		
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed and nothing else happens.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
    
    
	private static final byte[] decodeTable = new byte[]{84,-9,81,-29,1,18,-47,34,21,-11,-31,47,2,9,-12,22,-1};
	
	/**
	 * Builds a string of 14 - 2*sub chars, so sub = 1 gives 12 chars. The first char is 103 -
	 * 3*keyOffset, and each later char adds code[index] - 3 to the running key, with index
	 * starting at 4 - 4*charOffset and moving up by one. Bytes keep only their low 8 bits, and the
	 * hibyte-0 String constructor maps each one to a char from 0 to 255. A negative index or a
	 * non-positive size throws.
	 */
	private static String decodeString(int sub,int charOffset,byte keyOffset){
			try{
		byte[] code = decodeTable;
		int index = 4;
		int size = 14;
		size = (size - sub*2);
		index = index - charOffset*4;
		int key = 103;
		key = (key - keyOffset *3);
		byte[] decoded = new byte[size];
		int i = 0;
		while(true){
			decoded[i]=(byte)key;
			if(++i==size){
				return new String(decoded,0);
			}
			key=key+code[index]-3;
			index++;
		}
			}catch(Exception e){
				throw e;
			}
	}
	
	/**Rethrows any throwable without declaring it*/
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased, so the compiler accepts a checked throwable without a throws
		// clause; the return type lets callers write throw sneakyThrow(...).
		throw (T) thrown;
	}
}
