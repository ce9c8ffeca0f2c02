/*
 * Static helpers shared by the share, print and export tasks. The package lookups resolve a menu
 * title to an app that accepts PDF, PNG or JPEG sends or mailto links, test whether a package is
 * installed, fetch icons, and count installed printer apps through u66e.packageOf. Two overloads
 * list the ExportFormat values to hold back for a printer brand or a share target. The writer
 * renders the document at a reduced, possibly rotated size and encodes it as JPEG, PNG or a
 * one-page PDF; u585 and u66e call it from their background steps.
 */
package app.loader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Package helpers of the share and print menus: installed apps, their icons, the
 * formats a target cannot take, and writing the document as an image or PDF file.
 */
public final class uff56 {

	/**
	 * This quality applies both to a JPEG file and to the JPEG image placed inside a PDF page.
	 */
	private static final int JPEG_QUALITY = 90;

	private uff56() {
	}

	/** Package of the share or mail app whose label is the title of the menu item picked. */
	public static String \u02cb(String title, Activity activity) {
		PackageManager pm = activity.getPackageManager();
		List<ResolveInfo> apps = new ArrayList<ResolveInfo>();
		for (String type : new String[] {"application/pdf", "image/png", "image/jpeg"}) {
			apps.addAll(pm.queryIntentActivities(new Intent(Intent.ACTION_SEND).setType(type), 0));
		}
		// This query adds mail apps that register only for mailto links.
		apps.addAll(pm.queryIntentActivities(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), PackageManager.GET_RESOLVED_FILTER));
		// Apps are gathered once per MIME type, so one app can appear several times. The first
		// whose label equals the title wins, and no match gives null.
		for (ResolveInfo info : apps) {
			if (title.contentEquals(info.loadLabel(pm))) {
				return info.activityInfo.packageName;
			}
		}
		return null;
	}

	/** Whether the package is installed. */
	public static boolean \u02cb(String packageName, Context context) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** The package's launcher icon (null when it is not installed). */
	public static Drawable \u02ca(String packageName, Context context) {
		try {
			return context.getPackageManager().getApplicationIcon(packageName);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** Print mode: the number of printer apps installed; 1 prints straight to that app. */
	public static int \u02ca(Activity activity) {
		int count = 0;
		for (PrinterBrand brand : PrinterBrand.values()) {
			String packageName = u66e.packageOf(brand);
			// Brands whose packageOf is null are skipped, so the count can never exceed the number
			// of brands that have a package.
			if (packageName != null && \u02cb(packageName, (Context) activity)) {
				count++;
			}
		}
		return count;
	}

	/** Formats a printer app cannot take: Kodak's prints pictures only. */
	public static ExportFormat[] \u02ca(PrinterBrand brand) {
		// Every brand holds back pdfAdd, and the one brand checked here also holds back pdf.
		if (brand == PrinterBrand.Kodak) {
			return new ExportFormat[] {ExportFormat.pdf, ExportFormat.pdfAdd};
		}
		return new ExportFormat[] {ExportFormat.pdfAdd};
	}

	/**
	 * Formats a share target cannot take: pages added to the PDF are images; the gallery and an
	 * app that takes no PDF get no PDF; pdfAdd (the page image) is for adding to the PDF only.
	 */
	public static ExportFormat[] \u02ca(ShareTarget target, String packageName, Activity activity) {
		if (target == ShareTarget.savePDFadd) {
			return new ExportFormat[] {ExportFormat.pdf};
		}
		// For an additional target, the package manager is asked whether that package has an
		// ACTION_SEND activity for application/pdf; an empty answer holds back pdf as well. A null
		// package skips the check and falls through to the default.
		if (target == ShareTarget.toAlbum || (target == ShareTarget.additional && packageName != null
				&& activity.getPackageManager().queryIntentActivities(new Intent(Intent.ACTION_SEND)
						.setType("application/pdf").setPackage(packageName), 0).isEmpty())) {
			return new ExportFormat[] {ExportFormat.pdf, ExportFormat.pdfAdd};
		}
		return new ExportFormat[] {ExportFormat.pdfAdd};
	}

	/**
	 * Writes the document to the file as JPG, PNG or a one-page PDF, turned by options.rotation
	 * and halved options.quality times from options.size; with addToGallery the file is
	 * announced to the media store. The last flag has no use on the given paths (always false).
	 */
	public static boolean \u02ca(Activity activity, File file, ImageOptions options, boolean addToGallery, boolean unused) {
		// options.quality is a right-shift count. For example, size 2000x1500 with quality 1 gives
		// 1000x750, and a shift that drives either side to 0 fails at once.
		int width = options.size[0] >> options.quality;
		int height = options.size[1] >> options.quality;
		if (width <= 0 || height <= 0) {
			return false;
		}
		int rotation;
		// left, down and right become 1, 2 and 3 quarter turns for renderRotated; any other value
		// becomes 0.
		switch (options.rotation) {
		case left:
			rotation = 1;
			break;
		case down:
			rotation = 2;
			break;
		case right:
			rotation = 3;
			break;
		default:
			rotation = 0;
			break;
		}
		int[] pixels = new int[width * height];
		u1f0.setDirection(Direction.up);
		EncryptedFileExtractor.renderRotated(pixels, width, height, rotation, false, 32, null);
		// An odd number of quarter turns swaps the sides, so 1000x750 with rotation 1 becomes a
		// 750x1000 bitmap. The pixel count stays the same, so the array fits either way.
		boolean turned = rotation % 2 == 1;
		Bitmap bitmap = Bitmap.createBitmap(pixels, turned ? height : width, turned ? width : height, Bitmap.Config.ARGB_8888);
		// The parent folder is created first so the stream can open.
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			switch (options.format) {
			case jpg:
				bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
				out.close();
				break;
			case png:
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
				break;
			// Every format other than jpg and png, pdf and pdfAdd included, becomes one PDF page
			// holding the image as JPEG.
			default:
				ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, jpeg);
				PdfWriter pdf = new PdfWriter(out);
				pdf.addJpegPage(jpeg.toByteArray());
				pdf.close();
				break;
			}
		} catch (IOException e) {
			return false;
		} finally {
			// The bitmap is recycled whether the write succeeded or failed.
			bitmap.recycle();
		}
		// The media scan is requested only after a write that succeeded.
		if (addToGallery) {
			MediaScannerConnection.scanFile(activity, new String[] {file.getPath()}, null, null);
		}
		return true;
	}
}
