/*
 * Walks the app's opening screens: it resolves the manifest's launcher activity, builds it,
 * renders its window and any dialog that is showing to PNG files under target, prints their texts,
 * then follows the activity that screen started, for at most three screens. show() captures each
 * window and printTexts() lists what it shows.
 */
package com.garvitor.visscan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as Android does: the manifest's launcher activity, then each screen it opens.
 * Saves a PNG of every window shown and prints the texts on it. Run with
 * mvn -q test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    @Test
    public void launch() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Only this package's activities that answer MAIN with the launcher category are returned;
        // the first one is used.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
        intent.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        // Stops after three screens, or as soon as a screen starts no activity.
        for (int screen = 1; intent != null && screen <= 3; screen++) {
            // Loads the class named in the intent with the test's class loader and takes it
            // through the full lifecycle with that intent.
            Activity activity = Robolectric.buildActivity(Activity.class.getClassLoader()
                    .loadClass(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            show(activity.getClass().getSimpleName(), activity.getWindow().getDecorView(), screen + "");
            // Captured only while showing, since the latest dialog may belong to an earlier
            // screen.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                show("dialog", dialog.getWindow().getDecorView(), screen + "-dialog");
            }
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    private static void show(String title, View view, String name) throws Exception {
        // Width exactly 480 and height at most 800, so the bitmap takes the height of the content.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Written to target in the working directory and named by screen number, for example
        // launch-2-dialog.png.
        File file = new File("target", "launch-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + title + ": " + file.getAbsolutePath());
        printTexts(view);
    }

    private static void printTexts(View view) {
        // A TextView with text prints that text; any other shown view with a content description
        // prints it in brackets, and so does a TextView with empty text.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        } else if (view.isShown() && view.getContentDescription() != null) {
            System.out.println("   [" + view.getContentDescription() + "]");
        }
        // Recurses into every child; isShown also checks ancestors, so the children of a hidden
        // group print nothing.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
