/*
 * Writes the document into the given file on a worker thread via uff56.ˊ, without announcing it to
 * the gallery. On success it hands the file to the brand's printer app through u585.send.
 * packageOf maps each PrinterBrand to a fixed package name. uff56 also uses it to count installed
 * printer apps, and u585 uses it for the print share target.
 */
package app.loader;

import android.app.Activity;
import android.os.AsyncTask;

import java.io.File;

/**
 * Print task, executed with File[1]: writes the document to the file and hands it to
 * the printer app of the brand.
 */
public final class u66e extends AsyncTask<File, Void, File> {

	private final Activity activity;
	private final PrinterBrand brand;
	private final ImageOptions options;

	public u66e(Activity activity, PrinterBrand brand, ImageOptions options) {
		this.activity = activity;
		this.brand = brand;
		this.options = options;
	}

	@Override
	protected File doInBackground(File... files) {
		return uff56.\u02ca(activity, files[0], options, false, false) ? files[0] : null;
	}

	@Override
	protected void onPostExecute(File file) {
		if (file != null) {
			u585.send(activity, file, options.format, packageOf(brand));
		}
	}

	/** The printer app of each brand (the same packages the print menu checks); IPP has none. */
	static String packageOf(PrinterBrand brand) {
		switch (brand) {
		case Kyocera:
			return "com.kyocera.kyoprint";
		case Canon:
			return "jp.co.canon.oip.android.opal";
		case CanonPixma:
			return "jp.co.canon.bsd.ad.pixmaprint";
		case Toshiba:
			return "com.toshiba.dse.ebridge.acme.paid";
		case Oki:
			return "com.oki.mobileprint";
		case Samsung:
			return "com.sec.print.mobileprint";
		case Lexmark:
			return "com.lexmark.print";
		case Brother:
			return "com.brother.mfc.brprint";
		case Hp:
			return "com.hp.android.print";
		case Epson:
			return "epson.print";
		case Kodak:
			return "com.kodak.view";
		case Dell:
			return "com.dell.documenthub";
		// Every brand not listed gives null, which send turns into the app chooser.
		default:
			return null;
		}
	}
}
