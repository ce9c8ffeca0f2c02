/*
 * Decodes camera JPEG bytes off the UI thread into an instance of u3a5 that holds the width, the
 * height and an int pixel array, then may start MainActivity in homography mode. The constructor
 * shows a progress dialog before execute runs. onPreExecute switches the activity's progress bar
 * to indeterminate. doInBackground passes the bytes to processPicture, which reads the static
 * CameraActivity.camera for the picture size, asks u1f0 for a sample factor, decodes, copies the
 * pixels and hands the result to u1f0. Around this work it calls a boolean static method of u1f0,
 * first with false and at the end with true. onPostExecute dismisses the dialog and, if u1f0 says
 * so, sets the static u1f0.mode and starts MainActivity.
 */
package com.garvitor.visscan.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

import app.loader.ProgressDialogFragment;
import app.loader.ReflectionHelper;
import app.loader.u1f0;

public class BitmapInitialisationTask extends AsyncTask<byte[], Void, Void> {

	private CameraActivity activity;
	private WeakReference<ProgressDialogFragment> dialogRef;
	
	public BitmapInitialisationTask(CameraActivity activity) {
		this.activity = activity;
		
		/**Launch progress dialog*/
		ProgressDialogFragment progress = new ProgressDialogFragment();
		progress.progress = 0;
		progress.show(activity.getFragmentManager(), "");
		// The weak reference lets the dialog be collected once the fragment manager drops it, so
		// get() may return null by onPostExecute.
		dialogRef = new WeakReference<ProgressDialogFragment>(progress);
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.setProgressBarIndeterminate(true);
	}
	
	@Override
	protected Void doInBackground(byte[]... data) {
		/**Background task*/
		return processPicture(data);
	}
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		
		if(dialogRef != null) {
			
			/**Dismiss progress dialog, if it is still there; the state may be saved already*/
			if (dialogRef.get() != null && dialogRef.get().isAdded()) {
				dialogRef.get().dismissAllowingStateLoss();
			}
			
			/**Launch MainActivity in homography mode*/
			boolean launchHomography;
			try {
				Class<?> o = Class.forName(("app.loader.u1f0"));
				Method me = o.getMethod(("\u1d59"),
						new Class[] {});
				// The cast to Object[] makes null mean no arguments rather than a single null
				// argument.
				launchHomography = (Boolean) me.invoke(null, (Object[])null);
			} catch (Throwable exception) {
				throw sneakyThrow(exception.getCause());
			}
			if(launchHomography) {
				Intent i = new Intent(activity, MainActivity.class);
				u1f0.mode = app.loader.AppMode.homography;
				// Request code 2 is what the activity's onActivityResult receives when
				// MainActivity finishes.
				activity.startActivityForResult(i, 2);
				activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		}
		// Runs whether or not MainActivity was launched.
		activity.setProgressBarIndeterminate(false);
	}
		
	private Void processPicture(byte[] ... data) {
		try {
		// Only the first byte array of the varargs is used.
		byte[] bitmapData = data[0];
		try {
			Class<?> pre = Class.forName(("app.loader.u1f0"));
			Method run = pre.getMethod(("\u0640"),
					new Class[] { boolean.class });
			Object[] args = new Object[] { false };
			// Called with false before processing and with true at the end. The early returns for
			// null or undecodable data or a failed getPixels skip the call with true.
			run.invoke(null, args);
		} catch (Throwable exception) {
			throw exception.getCause();
		}
		
		// With no camera, only the call with false happens and the task returns null.
		if(CameraActivity.camera != null) {

			if(bitmapData == null) {
				return null;
			}
			
			/**Read the picture size*/
			Camera.Size size = CameraActivity.camera.getParameters().getPictureSize();
			int picW = size.width;
			int picH = size.height;
			
			int requestedSize;
			try {
				Class<?> pre = Class.forName(("app.loader.u1f0"));
				Method run = pre.getMethod(("\u1508"),
						new Class[] {});
				requestedSize = (Integer) run.invoke(null, (Object[])null);
			} catch (Throwable exception) {
				throw exception.getCause();
			}
			
			int scaleFactor;
			try {
				Class<?> pre = Class.forName(("app.loader.u1f0"));
				Method run = pre.getMethod(("\u02ca"),
						new Class[] { int.class, int.class , int.class});
				scaleFactor = (Integer) run.invoke(null, picW, picH, requestedSize);
			} catch (Throwable exception) {
				throw exception.getCause();
			}
			
			/**Decode the input byte array in a bitmap*/
			BitmapFactory.Options bmOptions = new BitmapFactory.Options();
			bmOptions.inJustDecodeBounds = false;
			// BitmapFactory treats values of 1 or less as 1 and otherwise uses a power of two; for
			// example, 3264x2448 with a factor of 4 decodes to 816x612.
			bmOptions.inSampleSize = scaleFactor;
			
			Bitmap myOptimizedBitmap = BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.length, bmOptions);
			/**Data that is no picture ends here, as null data does*/
			if(myOptimizedBitmap == null) {
				return null;
			}
			Object image;
			try {
				image = ReflectionHelper.findClass(("app.loader.u3a5")).getDeclaredConstructor().newInstance();
			} catch (Throwable exception) {
				throw exception.getCause();
			}
			
			/**Set up specific fields*/
			int width = myOptimizedBitmap.getWidth();
			ReflectionHelper.findClass(("app.loader.u3a5")).getField(("\u02ca")).setInt(image, width);
			int height = myOptimizedBitmap.getHeight();
			ReflectionHelper.findClass(("app.loader.u3a5")).getField(("\u02cb")).setInt(image, height);
			// The count is width times height, e.g. 816 * 612 = 499392 ints.
			int pixelCount = ReflectionHelper.findClass(("app.loader.u3a5")).getField(("\u02ca")).getInt(image) * 
					ReflectionHelper.findClass(("app.loader.u3a5")).getField(("\u02cb")).getInt(image);
			
			int[] pixelsArray = new int[pixelCount];
			ReflectionHelper.findClass(("app.loader.u3a5")).getField(("\u02ce")).set(image, pixelsArray);
			
			/**Get pixel values in the bitmap*/
			try {
				// A stride equal to the width packs the rows one after another, so the array holds
				// exactly the whole bitmap.
				myOptimizedBitmap.getPixels((int[])ReflectionHelper.findClass(("app.loader.u3a5")).getField(("\u02ce")).get(image),
					0, ReflectionHelper.findClass(("app.loader.u3a5")).getField(("\u02ca")).getInt(image), 0, 0,
					ReflectionHelper.findClass(("app.loader.u3a5")).getField(("\u02ca")).getInt(image),
					ReflectionHelper.findClass(("app.loader.u3a5")).getField(("\u02cb")).getInt(image));
			} catch (IllegalArgumentException e) {
				/**Do nothing*/
				return null;
			} catch (ArrayIndexOutOfBoundsException e) {
				/**Do nothing*/
				return null;
			}
			
			//memory economy
			if(!myOptimizedBitmap.isRecycled()) {
				// The pixels now live in the image's own array, so the bitmap's memory can be
				// released before the image is stored.
				myOptimizedBitmap.recycle();
			}
			
			u1f0.storeImage(activity, image);
			
			boolean lite;
	        try {
	        	
	        	Class<?> stateClass = Class.forName("app.loader.u1f0");
				Method me = stateClass.getMethod("\ufb39", null);
				lite = (Boolean) me.invoke(null, null);
			} catch (Throwable exception) {
				throw exception.getCause();
			}   
	    	if(!lite) {
		    	// Skipped when u1f0 reports the lite flag.
		    	u1f0.updateImage(image);
	    	}
	    	
	    	try {
	    		Class<?> pre = Class.forName(("app.loader.u1f0"));
	    		Method run = pre.getMethod(("\u0640"),
	    				new Class[] { boolean.class });
	    		Object[] args = new Object[] { true };
	    		run.invoke(null, args);
	    	} catch (Throwable exception) {
	    		throw exception.getCause();
	    	}
		}
		
		return null;
		} catch (Throwable exception) {
			// Every throwable, including the causes rethrown by the inner catches, leaves the task
			// unchecked.
			throw sneakyThrow(exception);
		}
	}
	
	/**Rethrows any throwable without declaring it*/
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
    
}
