/*
 * Builds the app's share, printer and mail-app popup menus and, in one printer mode, exports a
 * document straight away without a menu. Each public entry point first plays button feedback
 * through playFeedback and stops when it returns false. It then creates a PopupMenu, sets the
 * calling activity as click listener when that activity is MainActivity or PdfCreatorActivity,
 * forces icons through reflection on the popup's mPopup field, and fills or hides items according
 * to which packages are installed. decodeString builds the class and method names for several
 * reflective calls at run time from the lookupBytes table. Every menu method reads and writes the
 * two static counters, so earlier calls change which parity branches later calls take.
 */
package app.loader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.garvitor.visscan.R;
import com.garvitor.visscan.activity.MainActivity;
import com.garvitor.visscan.activity.PdfCreatorActivity;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Has no instance state: every member is static, and all calls from any activity share the two
 * step counters below.
 */
public final class ShareMenuHelper {

    private static final byte[] lookupBytes;
    // Step counters; which package name the canon check in showPrinterMenu reads depends on them.
    private static int ringIndex;
    /**
     * Starts at 1. Each update adds a positive constant to the other counter and takes % 128, so
     * both stay within 0..127. Apart from their own updates, the code only tests their parity.
     */
    private static int ringOffset;

    static {
        // Loaded once with the class. Every name that decodeString produces depends on these exact
        // values and positions, so changing any entry changes the classes and methods that are
        // looked up.
        lookupBytes = new byte[]{47, 8, 59, -74, 1, -16, 47, -47, 16, -23, 21, -2, -11, 6, -14, 9, -15, 2, 5, 4, 53, -54, -13, 0, -7, 14, -10, -7, 69, -28, -38, -7, 14, -10, -7, 1, -16, 49, -32, -19, 13, 33, -45, 0, -7, 14, -20, 3, 8, -22, 20, 50, -63, 10, -14, 6, 56, -38, -34, 1, 8, -6, 6, 8, -22, 20, 50, -63, 10, -14, 6, 56, -34, -20, -9, 4, 1, -18, -14, 9, -15, 2, 5, 4, 53, -52, -16, -1, 65, -20, -35, -18, 10, -14, 12, -12, -6, -14, 9, -15, 2, 5, 4, 53, -54, -13, 0, -7, 14, -10, -7, 69, -69, 12, -15, 68, -37, -20, -15, 3, -7, 2, 14, -3, -15};
        ringIndex = 0;
        ringOffset = 1;
    }

    /**
     * Builds a string of hi + 11 bytes. The first byte is 106 - 3 * kstor, and each later byte is
     * the previous value minus the current table entry minus 1. The table position starts at 97 -
     * lo and rises by one per byte. For example, hi = 0 gives 11 bytes and reads 10 entries, the
     * last at 97 - lo + 9, so callers must keep 97 - lo + len - 2 inside the table. The result is
     * interned.
     */
    private static String decodeString(short hi, short lo, int kstor) {
        int len = hi + 11;
        int i = 0;
        int target = 106 - kstor * 3;
        byte[] ringBytes = lookupBytes;
        int scramble = 97 - lo;
        byte[] storage = new byte[len];
        while (true) {
            storage[i++] = (byte) target;
            if (i == len) {
                // The hibyte constructor with high byte 0 turns each byte into one char equal to
                // its value masked with 0xff, so a negative byte gives a char in 128..255.
                return new String(storage, 0).intern();
            }
            int b = ringBytes[scramble];
            ringIndex = (ringOffset + 15) % 128;
            scramble++;
            // target is an int and may leave the byte range. Only its low 8 bits survive the cast
            // at the next store.
            target = -b + target - 1;
        }
    }

    /**
     * Shows the share menu only after playFeedback returns true. If the activity is neither known
     * type, the menu still appears but has no click listener.
     */
    public static void showPopupMenu(View anchorView, Activity activity) {
        if (u1f0.playFeedback(SoundManager.SoundEffect.buttonBeep,
                HapticFeedback.HapticLevel.light, activity.getApplicationContext(),
                false)) {
            PopupMenu popup = new PopupMenu(activity, anchorView);

            if (activity instanceof MainActivity) {
                popup.setOnMenuItemClickListener((MainActivity) activity);
                ringIndex = (ringOffset + 5) % 128;
            }

            if (activity instanceof PdfCreatorActivity) {
                ringIndex = (ringOffset + 77) % 128;
                popup.setOnMenuItemClickListener((PdfCreatorActivity) activity);
            }

            Menu popupMenu = popup.getMenu();
            // This menu must hold every item id that prepareShareItems looks up. findItem returns
            // null for a missing id, and the next setIcon or setEnabled call then throws a
            // NullPointerException.
            popup.getMenuInflater().inflate(R.menu.popup_share, popupMenu);

            // Asks the popup's internal helper, held in its mPopup field, to draw item icons. If
            // the field, the class or the method cannot be found, or the call fails, the exception
            // is only printed and the menu still shows, just without icons.
            try {
                Field[] fieldArray = popup.getClass().getDeclaredFields();
                int index = 0;
                int length = fieldArray.length;
                while (index < length) {
                    Field field = fieldArray[index];
                    if (!"mPopup".equals(field.getName())) {
                        index++;
                        continue;
                    }
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popup);
                    // Class.forName on the helper object's own class name gives the class whose
                    // public methods are searched next.
                    Class<?> menuPopupHelperClass = Class.forName(menuPopupHelper.getClass().getName());
                    // getMethod finds only public methods, so a non-public setForceShowIcon raises
                    // NoSuchMethodException, which the catch below handles.
                    Method setForceIcons = menuPopupHelperClass.getMethod("setForceShowIcon", Boolean.TYPE);
                    // A one-element array whose element type comes from decodeString. It is passed
                    // to invoke as the argument array, so setForceShowIcon receives true.
                    Object[] objArr = (Object[]) Array.newInstance(Class.forName(decodeString(lookupBytes[18],
                            (byte) -lookupBytes[58], lookupBytes[23])), 1);
                    objArr[0] = true;
                    setForceIcons.invoke(menuPopupHelper, objArr);
                    // Only the first field named mPopup is used.
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Must run after inflate, because it looks up items by id in the inflated menu.
            prepareShareItems(popupMenu, activity);

            popup.show();
        }
    }

    /**
     * When getPrintMode returns 1, no menu appears: a print request goes straight to the first
     * installed printer app. Any other mode shows a menu holding only the installed printer apps.
     * Nothing happens at all when playFeedback returns false.
     */
    public static void showPrinterMenu(View anchorView, Activity activity) {
        if (u1f0.playFeedback(SoundManager.SoundEffect.buttonBeep,
                HapticFeedback.HapticLevel.light, activity.getApplicationContext(),
                false)) {
            Context context;
            try {
                // Obtains a Context by invoking, on the activity, a no-argument method found by
                // name on a reflectively loaded class. Every package check below uses this
                // Context. Any failure is rethrown as its cause.
                Class<?> contextOwnerClass = Class.forName(decodeString(lookupBytes[15], (byte) -lookupBytes[39],
                        lookupBytes[47]));
                Method contextGetter = contextOwnerClass.getMethod(decodeString(lookupBytes[47], (short) 62,
                        lookupBytes[4]));
                context = (Context) contextGetter.invoke(activity);
            } catch (Throwable th) {
                throw sneakyThrow(th.getCause());
            }
            Resources resources = activity.getResources();
            // Read once, before any menu is built. The branch below depends only on whether it
            // equals 1.
            int printMode = getPrintMode(activity);
            PopupMenu popup = new PopupMenu(activity, anchorView);

            // Gates only a counter update for the creator activity. It never changes which
            // listener is set.
            boolean countCreatorStep = true;
            if (activity instanceof MainActivity) {
                ringIndex = (ringOffset + 91) % 128;
                popup.setOnMenuItemClickListener((MainActivity) activity);
                if ((ringOffset + 91) % 2 == 0) {
                    ringOffset = (ringIndex + 35) % 128;
                    countCreatorStep = (ringIndex + 35) % 2 != 0;
                }
            }
            if (activity instanceof PdfCreatorActivity) {
                if (countCreatorStep) {
                    ringOffset = (ringIndex + 71) % 128;
                }
                popup.setOnMenuItemClickListener((PdfCreatorActivity) activity);
            }

            // Any mode other than 1 shows the printer menu; mode 1 shares straight to an installed printer app.
            if (printMode != 1) {
                Menu popupMenu = popup.getMenu();
                popup.getMenuInflater().inflate(R.menu.popup_print, popupMenu);
                try {
                    // Same icon-forcing step as in showPopupMenu. Failures are printed and the
                    // menu still shows.
                    Field[] fieldArray = popup.getClass().getDeclaredFields();
                    int length = fieldArray.length;
                    ringOffset = (ringIndex + 3) % 128;
                    int index = 0;
                    while (index < length) {
                        Field field = fieldArray[index];
                        if ("mPopup".equals(field.getName())) {
                            field.setAccessible(true);
                            Object menuPopupHelper = field.get(popup);
                            Class<?> menuPopupHelperClass = Class.forName(menuPopupHelper.getClass().getName());
                            Method setForceIcons = menuPopupHelperClass.getMethod("setForceShowIcon", Boolean.TYPE);
                            Object[] objArr = (Object[]) Array.newInstance(Class.forName(decodeString(lookupBytes[18],
                                    (byte) -lookupBytes[58], lookupBytes[23])), 1);
                            objArr[0] = true;
                            setForceIcons.invoke(menuPopupHelper, objArr);
                            break;
                        }
                        index++;
                        ringIndex = (ringOffset + 45) % 128;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Every printer item below follows one pattern: when its package is installed, the
                // item takes that app's own icon; otherwise it is disabled and hidden. An id
                // missing from popup_print makes findItem return null, and the first setter then
                // throws.
                MenuItem kyoPrintOpt = popupMenu.findItem(R.id.prnmnu_kyocera);
                boolean canonFromResource = true;
                if (AppRegistryCalls.isPackageInstalled("com.kyocera.kyoprint", context)) {
                    kyoPrintOpt.setIcon(AppRegistryCalls.getPackageIcon("com.kyocera.kyoprint", context));
                    ringIndex = (ringOffset + 79) % 128;
                    // An odd counter sum here sets canonFromResource to false, which switches the
                    // check below from the string resource to the literal package name.
                    canonFromResource = (ringOffset + 79) % 2 == 0;
                } else {
                    kyoPrintOpt.setEnabled(false);
                    kyoPrintOpt.setVisible(false);
                }

                // The canon package name comes from resources unless the kyocera step above was odd.
                MenuItem canonOpt = popupMenu.findItem(R.id.prnmnu_canon_withlogo);
                boolean canonInstalled;
                if (canonFromResource) {
                    canonInstalled = AppRegistryCalls.isPackageInstalled(resources.getString(R.string.package_canon), context);
                } else {
                    canonInstalled = AppRegistryCalls.isPackageInstalled("jp.co.canon.oip.android.opal", context);
                }
                if (canonInstalled) {
                    // The icon always comes from the literal package name, even when the installed
                    // check used the resource string.
                    canonOpt.setIcon(AppRegistryCalls.getPackageIcon("jp.co.canon.oip.android.opal", context));
                } else {
                    canonOpt.setEnabled(false);
                    canonOpt.setVisible(false);
                }

                MenuItem pixmaOpt = popupMenu.findItem(R.id.prnmnu_canon);
                boolean countToshibaStep = true;
                if (AppRegistryCalls.isPackageInstalled("jp.co.canon.bsd.ad.pixmaprint", context)) {
                    ringIndex = (ringOffset + 111) % 128;
                    pixmaOpt.setIcon(AppRegistryCalls.getPackageIcon("jp.co.canon.bsd.ad.pixmaprint", context));
                    ringOffset = (ringIndex + 103) % 128;
                    countToshibaStep = (ringIndex + 103) % 2 != 0;
                } else {
                    pixmaOpt.setEnabled(false);
                    pixmaOpt.setVisible(false);
                }

                // This check runs even when the item above was hidden. Each item is decided
                // independently, and only the counters link them.
                MenuItem toshibaOpt = popupMenu.findItem(R.id.prnmnu_toshiba);
                if (AppRegistryCalls.isPackageInstalled("com.toshiba.dse.ebridge.acme.paid", context)) {
                    if (countToshibaStep) {
                        ringIndex = (ringOffset + 45) % 128;
                    }
                    toshibaOpt.setIcon(AppRegistryCalls.getPackageIcon("com.toshiba.dse.ebridge.acme.paid", context));
                } else {
                    toshibaOpt.setEnabled(false);
                    toshibaOpt.setVisible(false);
                }

                MenuItem okiOpt = popupMenu.findItem(R.id.prnmnu_oki);
                boolean countSamsungStep = true;
                if (AppRegistryCalls.isPackageInstalled("com.oki.mobileprint", context)) {
                    okiOpt.setIcon(AppRegistryCalls.getPackageIcon("com.oki.mobileprint", context));
                } else {
                    okiOpt.setEnabled(false);
                    okiOpt.setVisible(false);
                    ringIndex = (ringOffset + 17) % 128;
                    countSamsungStep = (ringOffset + 17) % 2 == 0;
                }

                MenuItem samsungOpt = popupMenu.findItem(R.id.prnmnu_samsung);
                if (AppRegistryCalls.isPackageInstalled("com.sec.print.mobileprint", context)) {
                    if (countSamsungStep) {
                        ringIndex = (ringOffset + 9) % 128;
                    }
                    samsungOpt.setIcon(AppRegistryCalls.getPackageIcon("com.sec.print.mobileprint", context));
                    ringIndex = (ringOffset + 75) % 128;
                } else {
                    samsungOpt.setEnabled(false);
                    samsungOpt.setVisible(false);
                }

                MenuItem lexmarkOpt = popupMenu.findItem(R.id.prnmnu_lexmark);
                if (AppRegistryCalls.isPackageInstalled("com.lexmark.print", context)) {
                    lexmarkOpt.setIcon(AppRegistryCalls.getPackageIcon("com.lexmark.print", context));
                } else {
                    lexmarkOpt.setEnabled(false);
                    lexmarkOpt.setVisible(false);
                }

                MenuItem brotherOpt = popupMenu.findItem(R.id.prnmnu_brother);
                boolean countHpStep = true;
                if (AppRegistryCalls.isPackageInstalled("com.brother.mfc.brprint", context)) {
                    ringIndex = (ringOffset + 121) % 128;
                    brotherOpt.setIcon(AppRegistryCalls.getPackageIcon("com.brother.mfc.brprint", context));
                    if ((ringOffset + 121) % 2 == 0) {
                        ringOffset = (ringIndex + 109) % 128;
                    }
                } else {
                    brotherOpt.setEnabled(false);
                    brotherOpt.setVisible(false);
                    ringIndex = (ringOffset + 65) % 128;
                    countHpStep = (ringOffset + 65) % 2 == 0;
                }

                MenuItem hpOpt = popupMenu.findItem(R.id.prnmnu_hp);
                if (AppRegistryCalls.isPackageInstalled("com.hp.android.print", context)) {
                    boolean countIconStep = true;
                    if (countHpStep) {
                        ringIndex = (ringOffset + 91) % 128;
                        countIconStep = (ringOffset + 91) % 2 == 0;
                    }
                    hpOpt.setIcon(AppRegistryCalls.getPackageIcon("com.hp.android.print", context));
                    if (countIconStep) {
                        ringOffset = (ringIndex + 93) % 128;
                    }
                } else {
                    hpOpt.setEnabled(false);
                    hpOpt.setVisible(false);
                    ringIndex = (ringOffset + 35) % 128;
                }

                MenuItem epsonOpt = popupMenu.findItem(R.id.prnmnu_epson);
                if (AppRegistryCalls.isPackageInstalled("epson.print", context)) {
                    epsonOpt.setIcon(AppRegistryCalls.getPackageIcon("epson.print", context));
                    ringIndex = (ringOffset + 17) % 128;
                } else {
                    epsonOpt.setEnabled(false);
                    epsonOpt.setVisible(false);
                    ringOffset = (ringIndex + 23) % 128;
                }

                MenuItem kodakOpt = popupMenu.findItem(R.id.prnmnu_kodak);
                if (AppRegistryCalls.isPackageInstalled("com.kodak.view", context)) {
                    kodakOpt.setIcon(AppRegistryCalls.getPackageIcon("com.kodak.view", context));
                } else {
                    kodakOpt.setEnabled(false);
                    kodakOpt.setVisible(false);
                }

                MenuItem dellOpt = popupMenu.findItem(R.id.prnmnu_dell);
                if (AppRegistryCalls.isPackageInstalled("com.dell.documenthub", context)) {
                    dellOpt.setIcon(AppRegistryCalls.getPackageIcon("com.dell.documenthub", context));
                } else {
                    dellOpt.setEnabled(false);
                    dellOpt.setVisible(false);
                }

                // Hidden in every case, whatever is installed.
                MenuItem ippOpt = popupMenu.findItem(R.id.prnmnu_ipp);
                ippOpt.setEnabled(false);
                ippOpt.setVisible(false);
                popup.show();
            } else {
                // The first installed app in this fixed order wins: Kyocera, Canon, Canon Pixma,
                // Toshiba, Oki, Samsung, Lexmark, HP, Brother, Epson, Kodak, Dell.
                ringIndex = (ringOffset + 27) % 128;
                boolean firstStepEven = (ringOffset + 27) % 2 == 0;
                // source is always print on this path. Only target changes with what is installed.
                ImageOptions request = new ImageOptions();
                request.source = ShareTarget.print;
                // Brother stays selected when no printer app is installed.
                request.target = PrinterBrand.Brother;
                // The else-if chain stops at the first installed package, so the order is a strict
                // priority and later apps are never checked once one matches.
                if (AppRegistryCalls.isPackageInstalled("com.kyocera.kyoprint", context)) {
                    boolean countKyoceraStep = true;
                    if (firstStepEven) {
                        ringIndex = (ringOffset + 75) % 128;
                        countKyoceraStep = (ringOffset + 75) % 2 == 0;
                    }
                    request.target = PrinterBrand.Kyocera;
                    if (countKyoceraStep) {
                        ringIndex = (ringOffset + 77) % 128;
                    }
                } else if (AppRegistryCalls.isPackageInstalled("jp.co.canon.oip.android.opal", context)) {
                    ringOffset = (ringIndex + 53) % 128;
                    request.target = PrinterBrand.Canon;
                } else if (AppRegistryCalls.isPackageInstalled(resources.getString(R.string.package_canon_pixma), context)) {
                    request.target = PrinterBrand.CanonPixma;
                    ringOffset = (ringIndex + 35) % 128;
                } else if (AppRegistryCalls.isPackageInstalled("com.toshiba.dse.ebridge.acme.paid", context)) {
                    ringIndex = (ringOffset + 33) % 128;
                    request.target = PrinterBrand.Toshiba;
                } else if (AppRegistryCalls.isPackageInstalled("com.oki.mobileprint", context)) {
                    ringOffset = (ringIndex + 121) % 128;
                    request.target = PrinterBrand.Oki;
                } else if (AppRegistryCalls.isPackageInstalled("com.sec.print.mobileprint", context)) {
                    request.target = PrinterBrand.Samsung;
                } else if (AppRegistryCalls.isPackageInstalled("com.lexmark.print", context)) {
                    request.target = PrinterBrand.Lexmark;
                    ringIndex = (ringOffset + 37) % 128;
                } else if (AppRegistryCalls.isPackageInstalled("com.hp.android.print", context)) {
                    ringOffset = (ringIndex + 103) % 128;
                    request.target = PrinterBrand.Hp;
                } else if (AppRegistryCalls.isPackageInstalled("com.brother.mfc.brprint", context)) {
                    ringIndex = (ringOffset + 103) % 128;
                    // Selecting this app gives the same target as the default, so the resulting
                    // request looks the same whether or not the app is installed.
                    request.target = PrinterBrand.Brother;
                    if ((ringOffset + 103) % 2 == 0) {
                        ringOffset = (ringIndex + 39) % 128;
                    }
                } else if (AppRegistryCalls.isPackageInstalled("epson.print", context)) {
                    ringIndex = (ringOffset + 87) % 128;
                    request.target = PrinterBrand.Epson;
                    if ((ringOffset + 87) % 2 == 0) {
                        ringOffset = (ringIndex + 103) % 128;
                    }
                } else if (AppRegistryCalls.isPackageInstalled("com.kodak.view", context)) {
                    ringIndex = (ringOffset + 37) % 128;
                    request.target = PrinterBrand.Kodak;
                    if ((ringOffset + 37) % 2 == 0) {
                        ringOffset = (ringIndex + 99) % 128;
                    }
                } else if (AppRegistryCalls.isPackageInstalled("com.dell.documenthub", context)) {
                    ringOffset = (ringIndex + 23) % 128;
                    request.target = PrinterBrand.Dell;
                    if ((ringIndex + 23) % 2 != 0) {
                        ringOffset = (ringIndex + 87) % 128;
                    }
                }
                // If the activity is neither type, the request is built but never exported.
                if (activity instanceof MainActivity) {
                    try {
                        // Rethrown as is rather than as its cause, because this is a direct call
                        // and not a reflective invoke.
                        ExportHelper.exportDocument((MainActivity) activity, request);
                    } catch (Throwable th) {
                        throw sneakyThrow(th);
                    }
                }
                if (activity instanceof PdfCreatorActivity) {
                    // The creator activity shares its static selectionState (its chosen pages) with the
                    // request.
                    ExportHelper.exportPdfDocument((PdfCreatorActivity) activity, PdfCreatorActivity.selectionState, request);
                }
            }
        }
    }

    /**
     * Exact, case-sensitive match against a fixed set. A null name throws a NullPointerException.
     * These apps get their own items in prepareShareItems and are left out of showShareTargets.
     */
    private static boolean isCloudStorageApp(String packageName) {
        if (packageName.contentEquals("com.evernote")) {
            return true;
        }
        if (packageName.contentEquals("com.android.bluetooth")) {
            return true;
        }
        if (packageName.contentEquals("com.microsoft.skydrive")) {
            return true;
        }
        if (packageName.contentEquals("com.google.android.apps.docs")) {
            return true;
        }
        if (packageName.contentEquals("com.dropbox.android")) {
            return true;
        }
        if (packageName.contentEquals("com.box.android")) {
            return true;
        }
        if (packageName.contentEquals("com.google.android.gm")) {
            return true;
        }
        return false;
    }

    /**
     * Uses the same exact, case-sensitive matching as isCloudStorageApp, over the twelve literal
     * package names that showPrinterMenu checks. A null name throws a NullPointerException.
     * showShareTargets uses it to keep printer apps out of the generic list.
     */
    private static boolean isPrinterApp(String packageName) {
        if (packageName.contentEquals("com.kyocera.kyoprint")) {
            return true;
        }
        if (packageName.contentEquals("jp.co.canon.oip.android.opal")) {
            return true;
        }
        if (packageName.contentEquals("jp.co.canon.bsd.ad.pixmaprint")) {
            return true;
        }
        if (packageName.contentEquals("com.toshiba.dse.ebridge.acme.paid")) {
            return true;
        }
        if (packageName.contentEquals("com.oki.mobileprint")) {
            return true;
        }
        if (packageName.contentEquals("com.sec.print.mobileprint")) {
            return true;
        }
        if (packageName.contentEquals("com.lexmark.print")) {
            return true;
        }
        if (packageName.contentEquals("com.brother.mfc.brprint")) {
            return true;
        }
        if (packageName.contentEquals("com.hp.android.print")) {
            return true;
        }
        if (packageName.contentEquals("epson.print")) {
            return true;
        }
        if (packageName.contentEquals("com.kodak.view")) {
            return true;
        }
        if (packageName.contentEquals("com.dell.documenthub")) {
            return true;
        }
        return false;
    }

    /**
     * Sets icons on the share menu's items and hides those that do not apply. App-backed items
     * need their package installed, while gallery and print depend only on the activity type. The
     * items of R.menu.popup_share must already be in the menu.
     */
    private static void prepareShareItems(Menu popupMenu, Activity activity) {
        Context context;
        try {
            Class<?> contextOwnerClass = Class.forName(decodeString(lookupBytes[15], (byte) -lookupBytes[39],
                    lookupBytes[47]));
            Method method = contextOwnerClass.getMethod(decodeString(lookupBytes[47], (short) 62,
                    lookupBytes[4]));
            context = (Context) method.invoke(activity);
        } catch (Throwable th) {
            throw sneakyThrow(th.getCause());
        }
        Resources resources = activity.getResources();

        MenuItem blueToothPopup = popupMenu.findItem(R.id.share_bt);
        // The Bluetooth item needs both the package and API level 18 or lower. On any newer device
        // it is hidden even when the package exists.
        if (AppRegistryCalls.isPackageInstalled("com.android.bluetooth", context) && Build.VERSION.SDK_INT <= 18) {
            blueToothPopup.setIcon(AppRegistryCalls.getPackageIcon("com.android.bluetooth", context));
        } else {
            blueToothPopup.setEnabled(false);
            blueToothPopup.setVisible(false);
            ringOffset = (ringIndex + 99) % 128;
        }

        MenuItem mailPopup = popupMenu.findItem(R.id.shrmnu_other);
        // The mail item always shows, with an icon from the app's own drawable rather than from a
        // package.
        mailPopup.setIcon(loadResourceDrawable(resources, R.drawable.share_icon_mail));

        MenuItem gMailPopup = popupMenu.findItem(R.id.shrmnu_gmail);
        boolean countMailStep = true;
        if (!AppRegistryCalls.isPackageInstalled("com.google.android.gm", context)) {
            gMailPopup.setEnabled(false);
            gMailPopup.setVisible(false);
            ringIndex = (ringOffset + 111) % 128;
            countMailStep = (ringOffset + 111) % 2 == 0;
        } else {
            ringOffset = (ringIndex + 107) % 128;
            gMailPopup.setIcon(AppRegistryCalls.getPackageIcon("com.google.android.gm", context));
            popupMenu.removeItem(gMailPopup.getItemId());
        }

        // Save-as-PDF is hidden in every case.
        MenuItem savePdfPopup = popupMenu.findItem(R.id.shrmnu_savepdf);
        savePdfPopup.setEnabled(false);
        savePdfPopup.setVisible(false);

        MenuItem galleryPopup = popupMenu.findItem(R.id.share_to_gallery);
        // Depends only on whether the activity is MainActivity, not on installed apps.
        if (activity instanceof MainActivity) {
            if (countMailStep) {
                ringIndex = (ringOffset + 15) % 128;
            }
            galleryPopup.setIcon(loadResourceDrawable(resources, R.drawable.share_icon_gallery));
        } else {
            galleryPopup.setEnabled(false);
            galleryPopup.setVisible(false);
            ringOffset = (ringIndex + 53) % 128;
        }

        MenuItem printPopup = popupMenu.findItem(R.id.shrmnu_prn);
        if (activity instanceof MainActivity) {
            printPopup.setIcon(loadResourceDrawable(resources, R.drawable.gallery_on));
            ringIndex = (ringOffset + 107) % 128;
        } else {
            printPopup.setEnabled(false);
            printPopup.setVisible(false);
            ringOffset = (ringIndex + 49) % 128;
        }

        MenuItem evernotePopup = popupMenu.findItem(R.id.shrmnu_evernote);
        if (AppRegistryCalls.isPackageInstalled("com.evernote", context)) {
            evernotePopup.setIcon(AppRegistryCalls.getPackageIcon("com.evernote", context));
            ringOffset = (ringIndex + 111) % 128;
        } else {
            evernotePopup.setEnabled(false);
            evernotePopup.setVisible(false);
            ringIndex = (ringOffset + 53) % 128;
        }

        MenuItem boxPopup = popupMenu.findItem(R.id.share_box);
        boolean countDriveStep;
        if (AppRegistryCalls.isPackageInstalled("com.box.android", context)) {
            // The installed check uses the literal name and the icon lookup uses the string
            // resource. The two must name the same package for the icon to match the app.
            String boxString = resources.getString(R.string.package_box);
            boxPopup.setIcon(AppRegistryCalls.getPackageIcon(boxString, context));
            ringIndex = (ringOffset + 99) % 128;
            countDriveStep = (ringOffset + 99) % 2 == 0;
        } else {
            boxPopup.setEnabled(false);
            boxPopup.setVisible(false);
            ringIndex = (ringOffset + 61) % 128;
            countDriveStep = (ringOffset + 61) % 2 == 0;
        }

        MenuItem oneDrivePopup = popupMenu.findItem(R.id.share_onedrive);
        if (AppRegistryCalls.isPackageInstalled("com.microsoft.skydrive", context)) {
            if (countDriveStep) {
                ringIndex = (ringOffset + 33) % 128;
            }
            oneDrivePopup.setIcon(AppRegistryCalls.getPackageIcon("com.microsoft.skydrive", context));
        } else {
            oneDrivePopup.setEnabled(false);
            oneDrivePopup.setVisible(false);
        }

        MenuItem docsPopup = popupMenu.findItem(R.id.share_gdrive);
        if (AppRegistryCalls.isPackageInstalled("com.google.android.apps.docs", context)) {
            docsPopup.setIcon(AppRegistryCalls.getPackageIcon("com.google.android.apps.docs", context));
        } else {
            docsPopup.setEnabled(false);
            docsPopup.setVisible(false);
        }

        MenuItem dropboxPopup = popupMenu.findItem(R.id.share_dropbox);
        // Here the order is reversed: the resource name decides visibility and the literal
        // supplies the icon.
        String dropboxString = resources.getString(R.string.package_dropbox);
        if (AppRegistryCalls.isPackageInstalled(dropboxString, context)) {
            ringIndex = (ringOffset + 55) % 128;
            dropboxPopup.setIcon(AppRegistryCalls.getPackageIcon("com.dropbox.android", context));
        } else {
            dropboxPopup.setEnabled(false);
            dropboxPopup.setVisible(false);
            ringIndex = (ringOffset + 37) % 128;
        }

        MenuItem otherAppsPopup = popupMenu.findItem(R.id.shrmnu_all);
        // Catch-all item, always visible with the app's own drawable.
        otherAppsPopup.setIcon(loadResourceDrawable(resources, R.drawable.share_icon_all));
    }

    /**
     * Builds a menu of apps that accept SEND for PDF, PNG or JPG. It leaves out cloud and printer
     * apps, any package that also handles mailto: links, and any package whose name contains
     * "garvitor".
     */
    public static void showShareTargets(final View anchorView, final MainActivity activity) {
        if (u1f0.playFeedback(SoundManager.SoundEffect.buttonBeep,
                HapticFeedback.HapticLevel.light, activity.getApplicationContext(),
                false)) {
            PopupMenu popup = new PopupMenu(activity, anchorView);

            // The parameter is already typed MainActivity, so this test passes for any non-null
            // activity.
            if (activity instanceof MainActivity) {
                ringOffset = (ringIndex + 45) % 128;
                popup.setOnMenuItemClickListener((MainActivity) activity);
                if ((ringIndex + 45) % 2 != 0) {
                    ringOffset = (ringIndex + 87) % 128;
                }
            }

            Menu popupMenu = popup.getMenu();

            Context context;
            try {
                Class<?> contextOwnerClass = Class.forName(decodeString(lookupBytes[15], (byte) -lookupBytes[39],
                        lookupBytes[47]));
                Method method = contextOwnerClass.getMethod(decodeString(lookupBytes[47], (short) 62,
                        lookupBytes[4]));
                context = (Context) method.invoke(activity);
            } catch (Throwable th) {
                throw sneakyThrow(th.getCause());
            }

            try {
                Field[] fieldArray = popup.getClass().getDeclaredFields();
                int index = 0;
                int length = fieldArray.length;
                while (index < length) {
                    Field field = fieldArray[index];
                    if (!"mPopup".equals(field.getName())) {
                        index++;
                        continue;
                    }
                    ringOffset = (ringIndex + 113) % 128;
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popup);
                    Class<?> menuPopupHelperClass = Class.forName(menuPopupHelper.getClass().getName());
                    Method setForceIcons = menuPopupHelperClass.getMethod("setForceShowIcon", Boolean.TYPE);
                    Object[] objArr = (Object[]) Array.newInstance(Class.forName(decodeString(lookupBytes[18],
                            (byte) -lookupBytes[58], lookupBytes[23])), 1);
                    objArr[0] = true;
                    setForceIcons.invoke(menuPopupHelper, objArr);
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            PackageManager packageManager = activity.getPackageManager();
            ringIndex = (ringOffset + 113) % 128;
            Intent shareIntent;
            try {
                // Creates the SEND intent through a reflectively found one-argument constructor
                // that takes the action string. The same object serves all three queries, and
                // setType changes its MIME type between them.
                shareIntent = (Intent) Class.forName(decodeString((byte) -lookupBytes[12], (short) 83, lookupBytes[47]))
                        .getDeclaredConstructor(Class.forName(decodeString(lookupBytes[18], lookupBytes[37],
                                lookupBytes[23])))
                        .newInstance("android.intent.action.SEND");
            } catch (Throwable th) {
                throw sneakyThrow(th.getCause());
            }
            shareIntent.setType("application/pdf");

            // Flags of 0 return the activities that the package manager resolves for this action
            // and type. The PDF results seed the list, and the PNG and JPEG passes only add
            // packages not already present.
            List<ResolveInfo> resInfoList = packageManager.queryIntentActivities(shareIntent, 0);

            // Share targets that are neither cloud storage nor printer apps.
            List<ResolveInfo> shareTargets = new ArrayList<>();

            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                if (!isCloudStorageApp(packageName) && !isPrinterApp(packageName)) {
                    shareTargets.add(resolveInfo);
                }
            }

            shareIntent.setType("image/png");
            Iterator<ResolveInfo> pngIterator = packageManager.queryIntentActivities(shareIntent, 0).iterator();
            ringOffset = (ringIndex + 21) % 128;
            boolean countPngEnd = (ringIndex + 21) % 2 != 0 || pngIterator.hasNext();
            while (pngIterator.hasNext()) {
                ResolveInfo resolveInfo2 = pngIterator.next();
                String packageName2 = resolveInfo2.activityInfo.packageName;
                if (isCloudStorageApp(packageName2) || isPrinterApp(packageName2)) {
                    continue;
                }
                ringOffset = (ringIndex + 109) % 128;
                boolean countSearchEnd = true;
                if ((ringIndex + 109) % 2 != 0) {
                    ringOffset = (ringIndex + 93) % 128;
                    countSearchEnd = (ringIndex + 93) % 2 != 0 || !shareTargets.isEmpty();
                }
                boolean isAlreadyPresent = false;
                // Linear scan by package name that stops at the first match. Example: the PDF pass
                // kept two apps and the PNG pass returns one of them plus a new one, so only the
                // new one is added, leaving three.
                for (ResolveInfo present : shareTargets) {
                    if (packageName2.contentEquals(present.activityInfo.packageName)) {
                        ringOffset = (ringIndex + 55) % 128;
                        isAlreadyPresent = true;
                        ringOffset = (ringIndex + 117) % 128;
                        break;
                    }
                }
                if (!isAlreadyPresent) {
                    if (countSearchEnd) {
                        ringOffset = (ringIndex + 15) % 128;
                    }
                    shareTargets.add(resolveInfo2);
                    ringIndex = (ringOffset + 65) % 128;
                }
            }
            if (countPngEnd) {
                ringIndex = (ringOffset + 121) % 128;
            }

            shareIntent.setType("image/jpeg");
            Iterator<ResolveInfo> jpgIterator = packageManager.queryIntentActivities(shareIntent, 0).iterator();
            while (jpgIterator.hasNext()) {
                ResolveInfo resolveInfo3 = jpgIterator.next();
                String packageName3 = resolveInfo3.activityInfo.packageName;
                // Same two filters as the PNG pass, applied one after the other.
                if (isCloudStorageApp(packageName3)) {
                    continue;
                }
                ringOffset = (ringIndex + 83) % 128;
                if (isPrinterApp(packageName3)) {
                    continue;
                }
                boolean isAlreadyPresent = false;
                for (ResolveInfo present : shareTargets) {
                    if (packageName3.contentEquals(present.activityInfo.packageName)) {
                        ringIndex = (ringOffset + 73) % 128;
                        isAlreadyPresent = true;
                        ringOffset = (ringIndex + 45) % 128;
                        break;
                    }
                }
                if (!isAlreadyPresent) {
                    ringOffset = (ringIndex + 91) % 128;
                    shareTargets.add(resolveInfo3);
                    if ((ringIndex + 91) % 2 != 0) {
                        ringOffset = (ringIndex + 25) % 128;
                    }
                }
            }

            ringIndex = (ringOffset + 27) % 128;
            List<ResolveInfo> nonMailTargets = new ArrayList<>();
            // Built once and reused for each target's query.
            Intent mailtoIntent = new Intent("android.intent.action.SENDTO", Uri.parse("mailto:"));
            // Drop the targets that also handle mailto: links.
            for (ResolveInfo info : shareTargets) {
                String packageName = info.activityInfo.packageName;
                boolean isMailApp = false;
                // A target is dropped as soon as any mailto: handler shares its package name. The
                // query runs again for every target, with the same intent and flags each time.
                Iterator<ResolveInfo> appsIterator = packageManager.queryIntentActivities(mailtoIntent, PackageManager.GET_RESOLVED_FILTER).iterator();
                while (appsIterator.hasNext()) {
                    if (packageName.contentEquals(appsIterator.next().activityInfo.packageName)) {
                        ringOffset = (ringIndex + 95) % 128;
                        isMailApp = true;
                        break;
                    }
                }
                if (!isMailApp) {
                    ringIndex = (ringOffset + 73) % 128;
                    nonMailTargets.add(info);
                }
            }

            // Name filtering comes last, so the surviving items keep query order: PDF hits first,
            // then new PNG apps, then new JPEG apps.
            for (ResolveInfo info2 : nonMailTargets) {
                String pkgName = info2.activityInfo.packageName;
                // Skips any package with "garvitor" anywhere in its name, not only as a prefix.
                if (!pkgName.contains("garvitor")) {
                    ringOffset = (ringIndex + 105) % 128;
                    // Added by label only, without an id, so the click listener has only the title
                    // to tell these items apart.
                    MenuItem targetItem = popupMenu.add(info2.loadLabel(packageManager));
                    // The icon is looked up by package, so several activities from one package
                    // show the same icon.
                    Drawable targetDrawable = AppRegistryCalls.getPackageIcon(pkgName, context);
                    targetItem.setIcon(targetDrawable);
                }
            }
            ringOffset = (ringIndex + 91) % 128;
            popup.show();
        }
    }

    /**
     * Returns a package name only when exactly one app handles mailto: links. It returns null when
     * playFeedback refuses or no handler exists. With several handlers it shows them in a menu and
     * also returns null, leaving the choice to MainActivity's click listener. Example: 0 handlers
     * gives null, 1 gives its package, and 3 give a three-item menu and null.
     */
    public static String findSharePackage(final View anchorView, final MainActivity activity) {
        if (!u1f0.playFeedback(SoundManager.SoundEffect.buttonBeep,
                HapticFeedback.HapticLevel.light, activity.getApplicationContext(),
                false)) {
            ringIndex = (ringOffset + 59) % 128;
            return null;
        }
        PopupMenu popup = new PopupMenu(activity, anchorView);

        if (activity instanceof MainActivity) {
            popup.setOnMenuItemClickListener((MainActivity) activity);
            ringIndex = (ringOffset + 1) % 128;
        }

        Menu popupMenu = popup.getMenu();

        Context context;
        try {
            Class<?> contextOwnerClass = Class.forName(decodeString(lookupBytes[15], (byte) -lookupBytes[39],
                    lookupBytes[47]));
            Method method = contextOwnerClass.getMethod(decodeString(lookupBytes[47], (short) 62,
                    lookupBytes[4]));
            context = (Context) method.invoke(activity);
        } catch (Throwable th) {
            throw sneakyThrow(th.getCause());
        }

        try {
            // Same icon-forcing step as the other menus. Failures are printed and do not stop the
            // method.
            Field[] fieldArray = popup.getClass().getDeclaredFields();
            int index = 0;
            int length = fieldArray.length;
            while (true) {
                if (index >= length) {
                    ringIndex = (ringOffset + 93) % 128;
                    break;
                }
                Field field = fieldArray[index];
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popup);
                    Class<?> menuPopupHelperClass = Class.forName(menuPopupHelper.getClass().getName());
                    Method setForceIcons = menuPopupHelperClass.getMethod("setForceShowIcon", Boolean.TYPE);
                    Object[] objArr = (Object[]) Array.newInstance(Class.forName(decodeString(lookupBytes[18],
                            (byte) -lookupBytes[58], lookupBytes[23])), 1);
                    objArr[0] = true;
                    setForceIcons.invoke(menuPopupHelper, objArr);
                    break;
                }
                index++;
                ringOffset = (ringIndex + 55) % 128;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        PackageManager packageManager = activity.getPackageManager();
        Intent emailIntent = new Intent("android.intent.action.SENDTO", Uri.parse("mailto:"));
        // Apps that handle mailto: links; a single one is returned directly, several are offered in the menu.
        List<ResolveInfo> resInfoList = packageManager.queryIntentActivities(emailIntent, PackageManager.GET_RESOLVED_FILTER);
        if (resInfoList.isEmpty()) {
            ringIndex = (ringOffset + 89) % 128;
            return null;
        }
        if (resInfoList.size() == 1) {
            return resInfoList.get(0).activityInfo.packageName;
        }
        for (ResolveInfo resolveInfo2 : resInfoList) {
            String packageName2 = resolveInfo2.activityInfo.packageName;
            // Each handler becomes a label-only item with its package's icon. No item stores the
            // package name itself.
            MenuItem mailAppItem = popupMenu.add(resolveInfo2.loadLabel(packageManager));
            Drawable mailAppIcon = AppRegistryCalls.getPackageIcon(packageName2, context);
            mailAppItem.setIcon(mailAppIcon);
            ringOffset = (ringIndex + 41) % 128;
        }
        ringOffset = (ringIndex + 89) % 128;
        popup.show();
        // Null here does not mean that no mail app exists: the menu is already showing and the
        // choice arrives later through the listener.
        return null;
    }

    /**
     * Invokes a method that takes one int, found by name on a reflectively loaded class, on the
     * given Resources with the drawable id, and casts the result to Drawable. Failures are
     * rethrown as their cause.
     */
    private static Drawable loadResourceDrawable(Resources resources, int drawableId) {
        try {
            Class<?> targetClass = Class.forName(decodeString((byte) -lookupBytes[77], lookupBytes[23],
                    lookupBytes[47]));
            byte key = lookupBytes[23];
            return (Drawable) targetClass.getMethod(decodeString(key, (byte) (key | 0x5d), lookupBytes[4]), int.class)
                    .invoke(resources, drawableId);
        } catch (Throwable th) {
            throw sneakyThrow(th.getCause());
        }
    }

    /**
     * Invokes a static method that takes an Activity on the class named app.loader.uff56, found
     * through ReflectionHelper, and unboxes its Integer result. showPrinterMenu treats 1 as direct
     * export and any other value as the menu.
     */
    private static int getPrintMode(Activity activity) {
        try {
            return (Integer) ReflectionHelper.findClass("app.loader.uff56").getMethod("\u02ca", Activity.class)
                    .invoke(null, activity);
        } catch (Throwable th) {
            throw sneakyThrow(th.getCause());
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Reflective calls into the package helper class looked up by name.
    private static final class AppRegistryCalls {

        /**
         * Finds the class and method again on every call, then invokes a static method taking a
         * package name and a Context and unboxes its Boolean answer.
         */
        private static boolean isPackageInstalled(String packageName, Context context) {
            try {
                return (Boolean) ReflectionHelper.findClass("app.loader.uff56")
                        .getMethod("\u02cb", String.class, Context.class).invoke(null, packageName, context);
            } catch (Throwable th) {
                throw sneakyThrow(th.getCause());
            }
        }

        /**
         * Does the same lookup as isPackageInstalled on a different method of that class and casts
         * the result to Drawable. Callers pass that result straight to setIcon.
         */
        private static Drawable getPackageIcon(String packageName, Context context) {
            try {
                return (Drawable) ReflectionHelper.findClass("app.loader.uff56")
                        .getMethod("\u02ca", String.class, Context.class).invoke(null, packageName, context);
            } catch (Throwable th) {
                throw sneakyThrow(th.getCause());
            }
        }
    }
}
