package com.garvitor.visscan.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapSaveTask extends AsyncTask<byte[], Void, Void> {
	
	private String filePath;
	
	public BitmapSaveTask(String filePath) {
		this.filePath = filePath;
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
		}
		return null;
	}
}
