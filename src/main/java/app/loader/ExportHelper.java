/*
 * Drives exporting of scanned pages. exportDocument either forces settings and exports at once or
 * shows a PreviewDialog with the allowed formats. runExport settles the format and may stop to
 * show a TextInputDialog. saveExportedFile builds the output path, raises a stored export count
 * and starts a background task through reflection. exportPdfDocument and buildPdfFromFiles take
 * the same gate-then-save path to join selected files into one PDF. The shared ImageOptions object
 * carries state between the steps, since each step rewrites its format, quality or flags before
 * the next one reads them.
 */
package app.loader;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import com.garvitor.visscan.R;
import com.garvitor.visscan.activity.MainActivity;
import com.garvitor.visscan.activity.PdfCreatorActivity;

import java.io.File;

/**
 * Holds only static methods. The encoded table is read only by decode, and each caller picks the
 * table entries it passes in.
 */
public final class ExportHelper {

    // ── encoded byte array used by the string decoder ────────────────────
    private static final byte[] encoded = new byte[]{
        116, 42, 78, -126, 0, -17, 48, -33, -20, 12, 
        32, -46, -1, -8, 13, -21, 2, 7, -23, 19, 
        49, -64, 9, -15, 5, 55, -39, -35, 0, 7, 
        -7, 5, -15, 8, -16, 1, 4, 3, 52, -53, 
        -17, -2, 64, -21, -36, -19, 9, -15, 11, -13, 
        -7, 
    };

    @SuppressWarnings("deprecation")
    public static void exportDocument(final MainActivity activity, final ImageOptions options) throws Throwable {
        // The cache is turned off for savePDFadd, or when u1f0.selectedFiles is null or empty. The
        // null test comes first, so size() is never called on null.
        if (options.source == ShareTarget.savePDFadd || u1f0.selectedFiles == null || u1f0.selectedFiles.size() <= 0) {
            options.cacheEnabled = false;
        }
        boolean trialExpired;
        try {
            // Method.invoke wraps any exception thrown by the target in an
            // InvocationTargetException. Rethrowing getCause() passes the target's own exception
            // upward, and every reflective call below uses the same pattern.
            trialExpired = ((Boolean) Class.forName("app.loader.u1f0").getMethod("\u1d4c", new Class<?>[0]).invoke(null, new Object[0])).booleanValue();
        } catch (Throwable th) {
            throw th.getCause();
        }
        // When the flag is true no dialog is shown: quality and format are forced from u1f0 and
        // the export runs at once.
        if (trialExpired) {
            int trialMode;
            try {
                trialMode = ((Integer) Class.forName("app.loader.u1f0").getMethod("\u02e3", new Class<?>[0]).invoke(null, new Object[0])).intValue();
            } catch (Throwable th2) {
                throw th2.getCause();
            }
            options.quality = trialMode;
            options.format = u1f0.defaultFormat;
            ShareTarget shareTarget = options.source;
            String suffix = options.tag;
            Object[] formats;
            try {
                formats = (Object[]) ReflectionHelper.findClass("app.loader.uff56").getMethod("\u02ca", new Class<?>[]{ShareTarget.class, String.class, Activity.class}).invoke(null, new Object[]{shareTarget, suffix, activity});
            } catch (Throwable th3) {
                throw th3.getCause();
            }
            // If the forced default format is in the array returned for this source, tag and
            // activity, it is swapped for jpg. The == test matches the same constant, and a null
            // array skips the check.
            if (formats != null) {
                for (int i = 0; i < formats.length; i++) {
                    if (options.format == formats[i]) {
                        options.format = ExportFormat.jpg;
                    }
                }
            }
            EncryptedFileExtractor.extract(20, options.size);
            // The null dialog makes runExport skip its dismiss step.
            runExport(activity, (PreviewDialog) null, options);
            return;
        }
        ExportFormat[] formats;
        final PreviewDialog previewDialog = new PreviewDialog(options);
        // Print sources ask uff56 for formats by the PrinterBrand in options.target, while every
        // other source uses the source, tag and activity overload. The formats are stored on the
        // dialog before show() so they are in place when it opens.
        if (options.source == ShareTarget.print) {
            try {
                formats = (ExportFormat[]) ReflectionHelper.findClass("app.loader.uff56").getMethod("\u02ca", new Class[]{PrinterBrand.class}).invoke(null, new Object[]{options.target});
            } catch (Throwable th4) {
                throw th4.getCause();
            }
        } else {
            try {
                formats = (ExportFormat[]) ReflectionHelper.findClass("app.loader.uff56").getMethod("\u02ca", new Class[]{ShareTarget.class, String.class, Activity.class}).invoke(null, new Object[]{options.source, options.tag, activity});
            } catch (Throwable th5) {
                throw th5.getCause();
            }
        }
        previewDialog.formats = formats;
        previewDialog.show(activity.getFragmentManager(), "");
    }

    /**
     * Maps the current colour mode to a concrete file type. The index into states must be
     * within its bounds. Colour mode gives jpg for values 0, 1, 6 and 7 and png for all others.
     * Gray and black-and-white always give png. Any other mode gives jpg.
     */
    private static ExportFormat resolveFileType() throws Throwable {
        int filterIndex;
        try {
            filterIndex = ((Integer) Class.forName("app.loader.u1f0").getMethod("\u05d5", new Class<?>[0]).invoke(null, new Object[0])).intValue();
        } catch (Throwable th) {
            throw th.getCause();
        }
        // The colour mode is read from a u28b field of the state at the current index. In the
        // color branch the index is fetched a second time and that result decides the outcome. For
        // example, color with index 6 gives jpg, index 3 gives png, and an index of 9 falls to the
        // png default.
        switch ((u1f0.ColorMode) ReflectionHelper.findClass("app.loader.u28b").getField("\u02cf").get(u1f0.states[filterIndex])) {
            case color: {
                int filter;
                try {
                    filter = ((Integer) Class.forName("app.loader.u1f0").getMethod("\u05d5", new Class<?>[0]).invoke(null, new Object[0])).intValue();
                } catch (Throwable th2) {
                    throw th2.getCause();
                }
                switch (filter) {
                    case 0:
                    case 1:
                    case 6:
                    case 7: {
                        return ExportFormat.jpg;
                    }
                    case 2:
                    case 3:
                    case 4:
                    case 5: {
                        return ExportFormat.png;
                    }
                    default: {
                        return ExportFormat.png;
                    }
                }
            }
            case gray:
            case blackwhite: {
                return ExportFormat.png;
            }
            default: {
                return ExportFormat.jpg;
            }
        }
    }

    /**
     * Dismisses the preview if there is one and turns pdfAdd into jpg or png through
     * resolveFileType. For any source other than print, it then checks the premium flag. If the
     * flag is false and the source is not savePDFadd, a TextInputDialog holding options is shown
     * and nothing is saved here. Otherwise saveExportedFile is called with no dialog and a
     * timestamp suffix.
     */
    public static void runExport(final MainActivity activity, final PreviewDialog previewDialog, final ImageOptions options) {
        try {
            if (previewDialog != null) {
                previewDialog.dismiss();
            }
            if (options.format == ExportFormat.pdfAdd) {
                options.format = resolveFileType();
            }
            if (options.source != ShareTarget.print) {
                boolean isPremium;
                try {
                    isPremium = ((Boolean) Class.forName("app.loader.u1f0").getMethod("\u15ae", new Class<?>[0]).invoke(null, new Object[0])).booleanValue();
                } catch (Throwable th2) {
                    throw th2.getCause();
                }
                if (!isPremium && options.source != ShareTarget.savePDFadd) {
                    TextInputDialog dialog = new TextInputDialog();
                    dialog.callback = options;
                    dialog.show(activity.getFragmentManager(), "");
                    return;
                }
            }
            Context applicationContext;
            try {
                // A Context is fetched by a no-argument reflective call on activity, with the
                // class and method names rebuilt by decode. It serves only to compute the
                // timestamp suffix.
                byte first = encoded[4];
                applicationContext = (Context) Class.forName(decode(first, first, (byte) (first | 0x1b)).intern()).getMethod(decode(encoded[16], encoded[37], encoded[12]).intern(), new Class[0]).invoke(activity, new Object[0]);
            } catch (Throwable th) {
                throw th.getCause();
            }
            saveExportedFile(activity, null, options, u1f0.timestampSuffix(applicationContext));
        } catch (Throwable thrown) {
            // Every throwable, checked ones included, leaves unchanged, so the method needs no
            // throws clause.
            throw ExportHelper.<RuntimeException>sneakyThrow(thrown);
        }
    }

    /**
     * Builds the output path from the source, the final format and suffixStr, raises the export
     * count, and hands a one-file array to a background task. An incoming dialog is dismissed
     * first.
     */
    public static void saveExportedFile(Activity activity, TextInputDialog dialog, ImageOptions options, String suffixStr) {
        try {
            String activeName;
            if (dialog != null) {
                dialog.dismiss();
            }
            // A one-element array, because the task's execute takes its files as a varargs array.
            File[] taskParams = new File[1];
            // For toAlbum, a pdf format becomes jpg before the extension is chosen.
            if (options.source == ShareTarget.toAlbum) {
                if (options.format == ExportFormat.pdf) {
                    options.format = ExportFormat.jpg;
                }
            }
            if (options.source == ShareTarget.savePDFadd) {
                int filterIndex;
                try {
                    filterIndex = ((Integer) Class.forName("app.loader.u1f0").getMethod("\u05d5", new Class<?>[0]).invoke(null, new Object[0])).intValue();
                } catch (Throwable th) {
                    throw th.getCause();
                }
                // For savePDFadd, jpg is forced when the current index equals the value looked up
                // for R.id.action_interp.
                if (filterIndex == u1f0.lookupValue(R.id.action_interp)) {
                    options.format = ExportFormat.jpg;
                }
            }
            // The extension and the progressive flag are computed after all format overrides, so
            // both match the format actually written.
            String ext = u1f0.formatExtension(options.format);
            int filterIndex;
            try {
                filterIndex = ((Integer) Class.forName("app.loader.u1f0").getMethod("\u05d5", new Class<?>[0]).invoke(null, new Object[0])).intValue();
            } catch (Throwable th2) {
                throw th2.getCause();
            }
            options.progressive = u1f0.progressiveFor(filterIndex);
            if (options.source != ShareTarget.savePDFadd) {
                // Only reached for sources other than savePDFadd. Share and cloud targets name a
                // pdf with pdfPrefix; jpg, png and any other format use imagePrefix.
                switch (options.source) {
                    case OneDrive:
                    case Gmail:
                    case GoogleDrive:
                    case Bluetooth:
                    case Dropbox:
                    case Evernote:
                    case Box:
                    case Facebook:
                    case WebDAV:
                    case Email:
                    case additional:
                        switch (options.format) {
                            case pdf:
                                try {
                                    // The naming method takes two parameters whose types come from
                                    // class names rebuilt by decode. It gets the prefixed suffix
                                    // and the extension, and its result is the output path.
                                    activeName = (String) Class.forName("app.loader.u1f0").getMethod("\u02ca", Class.forName(decode(encoded[37], encoded[16], encoded[9]).intern()), Class.forName(decode(encoded[37], encoded[16], encoded[9]).intern())).invoke(null, new Object[]{u1f0.pdfPrefix + suffixStr, ext});
                                } catch (Throwable th3) {
                                    throw th3.getCause();
                                }
                                break;
                            case jpg:
                            case png:
                                try {
                                    activeName = (String) Class.forName("app.loader.u1f0").getMethod("\u02ca", Class.forName(decode(encoded[37], encoded[16], encoded[9]).intern()), Class.forName(decode(encoded[37], encoded[16], encoded[9]).intern())).invoke(null, new Object[]{u1f0.imagePrefix + suffixStr, ext});
                                } catch (Throwable th3) {
                                    throw th3.getCause();
                                }
                                break;
                            default:
                                try {
                                    activeName = (String) Class.forName("app.loader.u1f0").getMethod("\u02ca", Class.forName(decode(encoded[37], encoded[16], encoded[9]).intern()), Class.forName(decode(encoded[37], encoded[16], encoded[9]).intern())).invoke(null, new Object[]{u1f0.imagePrefix + suffixStr, ext});
                                } catch (Throwable th3) {
                                    throw th3.getCause();
                                }
                                break;
                        }
                        break;
                    case toAlbum:
                        try {
                            activeName = (String) Class.forName("app.loader.u1f0").getMethod("\u02ca", Class.forName(decode(encoded[37], encoded[16], encoded[9]).intern()), Class.forName(decode(encoded[37], encoded[16], encoded[9]).intern())).invoke(null, new Object[]{u1f0.imagePrefix + suffixStr, ext});
                        } catch (Throwable th3) {
                            throw th3.getCause();
                        }
                        break;
                    case print: {
                        // Print writes under the public Pictures directory in visScan, named
                        // suffixStr plus the extension with no prefix. It hands the file to a u66e
                        // task together with the printer brand, then returns before the export
                        // count is raised.
                        activeName = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/visScan/", suffixStr + ext).getPath();
                        taskParams[0] = new File(activeName);
                        Object task;
                        try {
                            task = ReflectionHelper.findClass("app.loader.u66e").getDeclaredConstructor(new Class[]{Activity.class, PrinterBrand.class, ImageOptions.class}).newInstance(new Object[]{activity, options.target, options});
                        } catch (Throwable th4) {
                            throw th4.getCause();
                        }
                        try {
                            ReflectionHelper.findClass("app.loader.u66e").getMethod("execute", Object[].class).invoke(task, new Object[]{taskParams});
                            return;
                        } catch (Throwable th4) {
                            throw th4.getCause();
                        }
                    }
                    // Any source not listed returns without saving or counting.
                    default:
                        return;
                }
            } else {
                // Reached only for savePDFadd, so the name is built from pdfAddPrefix and the
                // caller's suffix.
                if (options.source == ShareTarget.savePDFadd) {
                    try {
                        activeName = (String) Class.forName("app.loader.u1f0").getMethod("\u02ca", Class.forName(decode(encoded[37], encoded[16], encoded[9]).intern()), Class.forName(decode(encoded[37], encoded[16], encoded[9]).intern())).invoke(null, new Object[]{u1f0.pdfAddPrefix + suffixStr, ext});
                    } catch (Throwable th3) {
                        throw th3.getCause();
                    }
                } else {
                    Context context;
                    try {
                        byte first = encoded[4];
                        context = (Context) Class.forName(decode(first, first, (byte) (first | 0x1b)).intern()).getMethod(decode(encoded[16], encoded[37], encoded[12]).intern(), new Class[0]).invoke(activity, new Object[0]);
                    } catch (Throwable th5) {
                        throw th5.getCause();
                    }
                    String altSuffix = u1f0.timestampSuffix(context);
                    try {
                        activeName = (String) Class.forName("app.loader.u1f0").getMethod("\u02ca", Class.forName(decode(encoded[37], encoded[16], encoded[9]).intern()), Class.forName(decode(encoded[37], encoded[16], encoded[9]).intern())).invoke(null, new Object[]{u1f0.altPrefix + altSuffix, ext});
                    } catch (Throwable th6) {
                        throw th6.getCause();
                    }
                }
            }
            // Every path that reaches the task raises the stored count by one: the value is read,
            // incremented and written back through the setter, so 4 becomes 5.
            int exportCount;
            try {
                exportCount = ((Integer) Class.forName("app.loader.u1f0").getMethod("\u1421", new Class<?>[0]).invoke(null, new Object[0])).intValue() + 1;
            } catch (Throwable th7) {
                throw th7.getCause();
            }
            try {
                Class.forName("app.loader.u1f0").getMethod("\u02ce", int.class).invoke(null, new Object[]{exportCount});
            } catch (Throwable th7) {
                throw th7.getCause();
            }
            File exportFile = new File(activeName);
            taskParams[0] = exportFile;
            Object task;
            try {
                // The u585 task gets the activity and options. execute receives taskParams as its
                // varargs array, so exportFile is its first parameter.
                task = ReflectionHelper.findClass("app.loader.u585").getDeclaredConstructor(new Class[]{Activity.class, ImageOptions.class}).newInstance(new Object[]{activity, options});
            } catch (Throwable th8) {
                throw th8.getCause();
            }
            try {
                ReflectionHelper.findClass("app.loader.u585").getMethod("execute", Object[].class).invoke(task, new Object[]{taskParams});
            } catch (Throwable th8) {
                throw th8.getCause();
            }
        } catch (Throwable thrown) {
            throw ExportHelper.<RuntimeException>sneakyThrow(thrown);
        }
    }

    // ═══════════════════════════════════════════════════════════════════════
    // PDF builder
    // ═══════════════════════════════════════════════════════════════════════

    public static void exportPdfDocument(final PdfCreatorActivity activity, PdfRequest fileSet, ImageOptions options) {
        try {
            boolean isPremium;
            try {
                isPremium = ((Boolean) Class.forName("app.loader.u1f0").getMethod("\u15ae", new Class<?>[0]).invoke(null, new Object[0])).booleanValue();
            } catch (Throwable th) {
                throw th.getCause();
            }
            // Unlike runExport, savePDFadd gets no exemption here; only print skips the premium
            // prompt.
            if (!isPremium && options.source != ShareTarget.print) {
                final ImageOptions promptedExportSettings = options;
                TextInputDialog promptDialog = new TextInputDialog();
                promptDialog.callback = promptedExportSettings;
                promptDialog.show(activity.getFragmentManager(), "");
                return;
            }
            Context packageContext;
            try {
                byte first = encoded[4];
                packageContext = (Context) Class.forName(decode(first, first, (byte) (first | 0x1b)).intern()).getMethod(decode(encoded[16], encoded[37], encoded[12]).intern(), new Class[0]).invoke(activity, new Object[0]);
            } catch (Throwable th) {
                throw th.getCause();
            }
            // The dialog argument is null because no prompt was shown on this path.
            buildPdfFromFiles(activity, null, fileSet, options, u1f0.timestampSuffix(packageContext));
        } catch (Throwable thrown) {
            throw ExportHelper.<RuntimeException>sneakyThrow(thrown);
        }
    }

    /**
     * Joins the selected files into one PDF. The output name always uses pdfPrefix with ".pdf",
     * whatever options.format holds. It raises the same export count as saveExportedFile, then
     * starts a u646 task.
     */
    public static void buildPdfFromFiles(final Activity activity, TextInputDialog dialog, PdfRequest fileSet, ImageOptions options, String suffix) {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
            String rawPath;
            try {
                rawPath = (String) Class.forName("app.loader.u1f0").getMethod("\u02ca", Class.forName(decode(encoded[37], encoded[16], encoded[9]).intern()), Class.forName(decode(encoded[37], encoded[16], encoded[9]).intern())).invoke(null, new Object[]{u1f0.pdfPrefix + suffix, ".pdf"});
            } catch (Throwable th) {
                throw th.getCause();
            }
            // Same read, add one and write-back as in saveExportedFile, so single exports and PDF
            // builds share one count.
            int exportCount;
            try {
                exportCount = ((Integer) Class.forName("app.loader.u1f0").getMethod("\u1421", new Class<?>[0]).invoke(null, new Object[0])).intValue() + 1;
            } catch (Throwable th) {
                throw th.getCause();
            }
            try {
                Class.forName("app.loader.u1f0").getMethod("\u02ce", int.class).invoke(null, new Object[]{exportCount});
            } catch (Throwable th) {
                throw th.getCause();
            }
            final File outputFile = new File(rawPath);
            // The output file comes first, followed by all source files.
            final File[] fileChain = new File[fileSet.selected.size() + 1];
            int idx = 1;
            fileChain[0] = outputFile;
            for (PdfCreatorActivity.FileContainer container : fileSet.selected) {
                fileChain[idx++] = container.file;
            }
            Object task;
            try {
                // The u646 task receives fileChain as its varargs array, in the same order built
                // above.
                task = ReflectionHelper.findClass("app.loader.u646").getDeclaredConstructor(new Class[]{Activity.class, ImageOptions.class}).newInstance(new Object[]{activity, options});
            } catch (Throwable th2) {
                throw th2.getCause();
            }
            try {
                ReflectionHelper.findClass("app.loader.u646").getMethod("execute", Object[].class).invoke(task, new Object[]{fileChain});
            } catch (Throwable th2) {
                throw th2.getCause();
            }
        } catch (Throwable thrown) {
            throw ExportHelper.<RuntimeException>sneakyThrow(thrown);
        }
    }

    // ── generic string decoder ───────────────────────────────────────────

    // Each character is derived from the previous one and the next entry of the encoded table.
    private static String decode(short seed, byte sizeKey, byte offset) {
        // Reads the shared table directly; the entries used start right after position offset + 4.
        byte[] ref = encoded;
        int pos = offset + 4;
        // The first character is seed * 3 + 97. Each later character is the previous value minus
        // the next table entry minus 2.
        int charCode = seed * 3 + 97;
        int posInBuf = -1;
        // The length is 20 - 2 * sizeKey, so a sizeKey of 5 gives 10 characters. A sizeKey of 10
        // gives an empty buffer, which fails at buf[0]. Anything larger gives a negative size and
        // a NegativeArraySizeException.
        int size = 20 - sizeKey * 2;
        byte[] buf = new byte[size];
        int last = size - 1;
        while (true) {
            posInBuf++;
            buf[posInBuf] = (byte) charCode;
            pos++;
            // The test comes before the subtraction, so exactly size bytes are written and the
            // table is read size - 1 times. The first read is at offset + 5.
            if (posInBuf == last) {
                // The String constructor that takes a high byte of 0 maps each byte b to the char
                // b & 0xff.
                return new String(buf, 0);
            }
            // charCode is an int, but only its low 8 bits are stored by the cast. A value drifting
            // below zero therefore wraps within the byte range.
            charCode = charCode - ref[pos] - 2;
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generics are erased, so the cast does no check and the throwable is thrown as it is.
        // Callers write "throw sneakyThrow(...)" so the compiler sees the statement end the block;
        // no value is ever returned.
        throw (T) thrown;
    }
}
