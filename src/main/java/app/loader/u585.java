/*
 * Writes the document into the given file on a worker thread through uff56.ˊ, then routes the
 * result by options.source on the UI thread. savePDFadd appends the path to u1f0.documentPaths and
 * saves that list. toAlbum stops after the write, and every other target goes through send with
 * the package picked by packageOf. A failed write returns null and nothing follows; packageOf and
 * send are also used by the PDF and print tasks.
 */
package app.loader;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.garvitor.visscan.R;
import com.garvitor.visscan.activity.MainActivity;

import java.io.File;

/**
 * Export task, executed with File[1]: writes the document to the file (format,
 * rotation and quality from the options) and hands it to its target: the share app's package, the
 * gallery, or the page list of the PDF creator (add-to-PDF).
 */
public final class u585 extends AsyncTask<File, Void, File> {

	private final Activity activity;
	private final ImageOptions options;

	public u585(Activity activity, ImageOptions options) {
		this.activity = activity;
		this.options = options;
	}

	@Override
	protected File doInBackground(File... files) {
		// The gallery flag passed to the writer is true only for toAlbum, so only that target
		// announces the file to the media store.
		return uff56.\u02ca(activity, files[0], options, options.source == ShareTarget.toAlbum, false) ? files[0] : null;
	}

	@Override
	protected void onPostExecute(File file) {
		if (file == null) {
			return;
		}
		if (options.source == ShareTarget.savePDFadd) {
			// The page joins the PDF creator's list (kept in the settings) and the add-PDF button
			// now opens the creator.
			u1f0.documentPaths.add(file.getPath());
			// Saving straight after the add keeps the stored list equal to the in-memory one.
			SettingsStore.saveDocumentPaths(activity, u1f0.documentPaths);
			MainActivity.pageAdded = true;
			// The counter is refreshed only when the task was started from MainActivity; other
			// activities get only the list change.
			if (activity instanceof MainActivity) {
				((MainActivity) activity).updateShareCounter();
			}
			return;
		}
		// toAlbum needs no hand-off because the writer has already placed and scanned the file.
		if (options.source != ShareTarget.toAlbum) {
			send(activity, file, options.format, packageOf(activity, options));
		}
	}

	/** Package of the app a share target names; null lets the user choose the app. */
	static String packageOf(Activity activity, ImageOptions options) {
		// Most targets map to a fixed package name, and Box and Dropbox read theirs from
		// resources. print defers to u66e.packageOf with options.target, additional uses the
		// package kept in options.tag, and any other source gives null.
		switch (options.source) {
		case Gmail:
			return "com.google.android.gm";
		case Evernote:
			return "com.evernote";
		case Box:
			return activity.getResources().getString(R.string.package_box);
		case OneDrive:
			return "com.microsoft.skydrive";
		case GoogleDrive:
			return "com.google.android.apps.docs";
		case Dropbox:
			return activity.getResources().getString(R.string.package_dropbox);
		case Bluetooth:
			return "com.android.bluetooth";
		case print:
			return u66e.packageOf(options.target);
		case additional:
			return options.tag;
		default:
			return null;
		}
	}

	/** Sends the file with ACTION_SEND to the package, or through the app chooser without one. */
	static void send(Activity activity, File file, ExportFormat format, String packageName) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// png and jpg get their image MIME types; every other format is labelled application/pdf.
		intent.setType(format == ExportFormat.png ? "image/png" : format == ExportFormat.jpg ? "image/jpeg" : "application/pdf");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		// With a package, the intent goes only to that app. Without one, createChooser lists every
		// app that accepts the type, and its null title leaves the default heading.
		if (packageName != null) {
			intent.setPackage(packageName);
			activity.startActivity(intent);
		} else {
			activity.startActivity(Intent.createChooser(intent, null));
		}
	}
}
