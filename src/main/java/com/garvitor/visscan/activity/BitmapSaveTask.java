package com.garvitor.visscan.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.Toast;

import com.garvitor.visscan.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapSaveTask extends AsyncTask<byte[], Void, Void> {
	
	private String filePath;
	private Context context;
	/** Set when the picture is not saved; onPostExecute then tells the user. */
	private boolean failed = false;
	
	public BitmapSaveTask(String filePath, Context context) {
		this.filePath = filePath;
		this.context = context;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
	}
	
	@Override
	protected Void doInBackground(byte[]... data) {
		/**Background task*/
		return saveBitmap(data);
	}
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		if (failed) {
			Toast.makeText(context, R.string.picture_not_saved, Toast.LENGTH_SHORT).show();
		}
	}
		
	/**
	 * Only the first array is used. Null data returns before the output file is opened.
	 */
	private Void saveBitmap(byte[] ... data) {
		/**Get the picture data and the output file*/
		byte[] bitmapData = data[0];
		File myOutputFile = new File(filePath);
		if(bitmapData == null) {
			return null;
		}
		
		/**Convert data into bitmap */
		Bitmap myBitmap = BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.length);
		/**Data that is no picture is not saved */
		if (myBitmap == null) {
			failed = true;
			return null;
		}
		try {
			/**Write in the file */
			FileOutputStream fos = new FileOutputStream(myOutputFile);
			/**Compress it to JPEG format and set it quality to 100 */
			myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			/**Finish writing in the file */
			fos.flush();
			fos.close();
			
		/**Storing failed: the picture is not saved */
		} catch(IOException e) {
			failed = true;
		}
		return null;
	}
}
