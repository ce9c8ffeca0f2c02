/*
 * Builds a multi-page PDF on a worker thread. files[0] is the output, and each later file becomes
 * one page, in array order, written through PdfWriter as JPEG data. JPEG pages are embedded byte
 * for byte, while others are decoded and recompressed at quality 90. On success the PDF goes out
 * through u585.send, except for savePDFadd; an IOException gives null and nothing is sent.
 */
package app.loader;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/**
 * PDF task of the PDF creator, executed with File[]{output, page1, page2, ...}:
 * writes a PDF with one image per page in the given order, then shares or prints it.
 */
public final class u646 extends AsyncTask<File, Void, File> {

	private final Activity activity;
	private final ImageOptions options;

	public u646(Activity activity, ImageOptions options) {
		this.activity = activity;
		this.options = options;
	}

	@Override
	protected File doInBackground(File... files) {
		try {
			// The output folder is created first so the FileOutputStream can open.
			files[0].getParentFile().mkdirs();
			PdfWriter pdf = new PdfWriter(new FileOutputStream(files[0]));
			// The loop starts at 1 to skip the output file; with only files[0], the PDF gets no
			// pages.
			for (int i = 1; i < files.length; i++) {
				byte[] image = Files.readAllBytes(files[i].toPath());
				// JPEG pages go in as they are; other images are encoded as JPEG first.
				if (image.length < 2 || (image[0] & 0xff) != 0xff || (image[1] & 0xff) != 0xd8) {
					// This branch runs when the data has fewer than two bytes or lacks the JPEG
					// start marker 0xFF 0xD8.
					Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
					ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
					// The bitmap is recycled as soon as its JPEG bytes exist, so only one decoded
					// page is held at a time.
					bitmap.recycle();
					image = jpeg.toByteArray();
				}
				pdf.addJpegPage(image);
			}
			pdf.close();
			return files[0];
		} catch (IOException e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(File file) {
		// "Save as PDF" keeps the file where it was written.
		if (file != null && options.source != ShareTarget.savePDFadd) {
			u585.send(activity, file, ExportFormat.pdf, u585.packageOf(activity, options));
		}
	}
}
