/*
 * Robolectric tests of the start screen's options, help, tutorial, about, contact, rate and resume
 * paths. start sets the memory class and default preferences, resets u1f0's static state and
 * builds StartActivity; every later screen is built from the intent the start screen fired, after
 * open checks that the intent names the expected activity. Results go back to the start screen
 * with receiveResult, and advance moves the main looper's clock so delayed tutorial steps run.
 * Preference keys are single letters: "c" for the licence gate, "g" for tutorials, and "d" and "e"
 * for the switches tied to SoundManager and HapticFeedback in these tests.
 */
package com.garvitor.visscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.garvitor.visscan.activity.About_Activity;
import com.garvitor.visscan.activity.Help_Activity;
import com.garvitor.visscan.activity.Index_Activity;
import com.garvitor.visscan.activity.MainActivity;
import com.garvitor.visscan.activity.OptionsActivity;
import com.garvitor.visscan.activity.PdfCreatorActivity;
import com.garvitor.visscan.activity.StartActivity;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import app.loader.AppMode;
import app.loader.HapticFeedback;
import app.loader.HelpDialogFragment;
import app.loader.SoundManager;
import app.loader.u1f0;

/** Options, help pages, tutorials, about and the start screen's other buttons. */
@RunWith(RobolectricTestRunner.class)
public class OptionsHelpTest {

    private static SharedPreferences prefs() {
        // The default preferences file of the application, the one start-up and the options screen
        // both read.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * The start screen past the licence gate, tutorials on or off. Start-up loads the gate's flag
     * from pref "c", so the test sets it there.
     */
    private static ActivityController<StartActivity> start(int memoryClass, boolean tutorials) {
        Application app = RuntimeEnvironment.getApplication();
        // Set before the activity is built because start-up reads it; a class of 16 in the
        // low-memory test forces sound and vibration off.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryClass(memoryClass);
        // commit() writes at once, so the values are in place before start-up reads them.
        prefs().edit().putBoolean("c", true).putBoolean("g", tutorials).commit();
        u1f0.resetState();
        return Robolectric.buildActivity(StartActivity.class).setup();
    }

    private static <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        // Fails at once if the start screen fired an intent for a different activity.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void clickPreference(PreferenceActivity options, String key) {
        // Idling lets the preference list fill its adapter before it is searched.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = options.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Compares by identity with the Preference object for the key, so the list position
            // clicked is that exact preference.
            if (list.getAdapter().getItem(i) == options.findPreference(key)) {
                list.performItemClick(null, i, 0);
                return;
            }
        }
        // Reached only when no list row holds the preference, for example when it was removed from
        // the screen.
        fail("no preference " + key);
    }

    private static void advance(long millis) {
        // idleFor moves the main looper's clock forward, running work posted with a delay up to
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void vibrationSwitchedOnInOptionsIsInForceAfterReturn() {
        // Vibration starts off, so a switched-on state afterwards can only come from the click in
        // the options screen.
        prefs().edit().putBoolean("e", false).commit();
        StartActivity start = start(256, false).get();
        start.findViewById(R.id.btn_options).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(start).getNextStartedActivityForResult();
        // The options screen is started for a result with request code 3.
        assertEquals(3, asked.requestCode);
        OptionsActivity options = open(OptionsActivity.class, asked.intent);
        clickPreference(options, "e");
        options.onBackPressed();
        // Hands the options screen's result back to the start screen as the system would on
        // return.
        shadowOf(start).receiveResult(asked.intent, shadowOf(options).getResultCode(), null);

        assertTrue(HapticFeedback.enabled);
        start.findViewById(R.id.btn_contact).performClick();
        // A button press now vibrates for 25 ms.
        assertEquals(25, shadowOf((Vibrator) start.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void buttonsStillBeepWhenTheStartScreenIsCreatedAgain() {
        prefs().edit().putBoolean("d", true).commit();
        start(256, false);
        SoundPool sounds = ReflectionHelpers.getStaticField(SoundManager.class, "soundPool");
        // Reports the beep as loaded, as the system would after the sound pool finishes loading
        // it.
        shadowOf(sounds).notifyResourceLoaded(R.raw.beep, true);
        // A second start screen is created while the sound pool from the first one is kept.
        StartActivity again = Robolectric.buildActivity(StartActivity.class).setup().get();
        again.findViewById(R.id.btn_contact).performClick();
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.beep));
    }

    @Test
    public void lowMemoryModeForcesSoundAndVibrationOffAndHidesThem() {
        prefs().edit().putBoolean("d", true).putBoolean("e", true).commit();
        // Memory class 16 overrides both switches even though their preferences are on.
        StartActivity start = start(16, false).get();
        assertFalse(SoundManager.enabled);
        assertFalse(HapticFeedback.enabled);
        start.findViewById(R.id.btn_options).performClick();
        OptionsActivity options = open(OptionsActivity.class, shadowOf(start).getNextStartedActivity());
        assertNull(options.findPreference("d"));
        assertNull(options.findPreference("e"));
        // The tutorial preference stays on the options screen.
        assertNotNull(options.findPreference("g"));
    }

    @Test
    public void tutorialShowsItsPagesOnceAndCloses() {
        // Cleared preferences mean no tutorial is marked as seen.
        prefs().edit().clear().commit();
        StartActivity start = start(256, true).get();
        String first = start.getString(R.string.share_app);
        HelpDialogFragment tutorial = (HelpDialogFragment) start.getFragmentManager().findFragmentByTag(first);
        WebView page = tutorial.getDialog().findViewById(R.id.helpWebView);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Share visScan"));
        assertFalse(u1f0.\u0e40());

        tutorial.getDialog().findViewById(R.id.button_next).performClick();
        // 10 ms is enough for the page change to load the next page into the web view.
        advance(10);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Your licence"));
        assertEquals(View.VISIBLE, tutorial.getDialog().findViewById(R.id.button_prev).getVisibility());
        tutorial.getDialog().findViewById(R.id.button_next).performClick();
        // 1000 ms lets the closing step finish, after which the fragment is gone.
        advance(1000);
        assertNull(start.getFragmentManager().findFragmentByTag(first));
        assertTrue(u1f0.\u0e40());

        // A new start screen does not show the tutorial again once it has been seen.
        StartActivity again = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertNull(again.getFragmentManager().findFragmentByTag(first));
    }

    @Test
    public void aTurnOfTheScreenKeepsTheTutorialAtItsPage() {
        prefs().edit().clear().commit();
        ActivityController<StartActivity> start = start(256, true);
        String first = start.get().getString(R.string.share_app);
        start.recreate();   // the screen turned: the activity and its dialogs are made anew
        shadowOf(Looper.getMainLooper()).idle();
        HelpDialogFragment tutorial = (HelpDialogFragment) start.get().getFragmentManager().findFragmentByTag(first);
        WebView page = tutorial.getDialog().findViewById(R.id.helpWebView);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Share visScan"));
        tutorial.getDialog().findViewById(R.id.button_next).performClick();
        advance(10);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Your licence"));
    }

    @Test
    public void changingTheTutorialOptionForgetsTheSeenTutorials() {
        // A tutorial already marked as seen before the options change.
        prefs().edit().putBoolean("agarvitor_tutor_edges.html", true).commit();
        StartActivity start = start(256, false).get();
        start.findViewById(R.id.btn_options).performClick();
        OptionsActivity options = open(OptionsActivity.class, shadowOf(start).getNextStartedActivity());
        System.gc();   // a garbage collection while the screen is open
        clickPreference(options, "g");
        assertTrue(prefs().getBoolean("g", false));
        // Switching the option removed the seen mark.
        assertFalse(prefs().contains("agarvitor_tutor_edges.html"));
    }

    @Test
    public void helpButtonShowsTheStartScreensHelpPage() throws Exception {
        StartActivity start = start(256, false).get();
        start.findViewById(R.id.btn_help).performClick();
        Help_Activity help = open(Help_Activity.class, shadowOf(start).getNextStartedActivity());
        WebView page = help.findViewById(R.id.webview);
        assertEquals("file:///android_asset/help_start.html", shadowOf(page).getLastLoadedUrl());
        // Fails with an exception if the page the help screen loads is missing from the assets.
        help.getAssets().open("help_start.html").close();
    }

    @Test
    public void longPressHelpOpensThePageAtItsAnchor() {
        StartActivity start = start(256, false).get();
        start.findViewById(R.id.btn_pdf_creator).performClick();
        PdfCreatorActivity creator = open(PdfCreatorActivity.class, shadowOf(start).getNextStartedActivity());
        // performLongClick returns true only when a long-click listener handled it.
        assertTrue(creator.findViewById(R.id.shareButton).performLongClick());
        shadowOf(Looper.getMainLooper()).idle();
        // The help dialog's tag is the help page's URL plus the anchor, the same string it loads.
        String target = creator.getString(R.string.help_url) + "#SHARE";
        HelpDialogFragment help = (HelpDialogFragment) creator.getFragmentManager().findFragmentByTag(target);
        WebView page = help.getDialog().findViewById(R.id.helpWebView);
        assertEquals("file:///android_asset/help_pdf.html#SHARE", shadowOf(page).getLastLoadedUrl());
        help.getDialog().findViewById(R.id.button_next).performClick();
        advance(1000);
        assertNull(creator.getFragmentManager().findFragmentByTag(target));
    }

    @Test
    public void infoButtonShowsTheAboutPage() {
        StartActivity start = start(256, false).get();
        start.findViewById(R.id.btn_info).performClick();
        About_Activity about = open(About_Activity.class, shadowOf(start).getNextStartedActivity());
        WebView page = about.findViewById(R.id.about);
        assertEquals("file:///android_asset/About.html", shadowOf(page).getLastLoadedUrl());
        // The logo image view has a drawable set.
        assertNotNull(((android.widget.ImageView) about.findViewById(R.id.homeLogo)).getDrawable());
    }

    @Test
    public void indexShowsTheTextItIsGiven() {
        Index_Activity index = Robolectric.buildActivity(Index_Activity.class,
                new Intent().putExtra("text", "<p>index</p>")).setup().get();
        assertEquals("<p>index</p>", shadowOf((WebView) index.findViewById(R.id.webview)).getLastLoadData().data);
    }

    @Test
    public void contactAndRateFireTheirIntents() {
        StartActivity start = start(256, false).get();
        start.findViewById(R.id.btn_contact).performClick();
        // The mail intent is wrapped in a chooser, so the real one is read from EXTRA_INTENT.
        Intent mail = shadowOf(start).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("info@vendor.example", mail.getData().getSchemeSpecificPart());
        start.findViewById(R.id.btn_rate).performClick();
        // The rate button tries the market scheme first.
        assertEquals("market://details?id=com.garvitor.visscan",
                shadowOf(start).getNextStartedActivity().getData().toString());
    }

    @Test
    public void rateFallsBackToTheWebStoreWithoutAMarketApp() {
        StartActivity start = start(256, false).get();
        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=com.garvitor.visscan");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the web store address can be resolved, by the browser registered here.
        shadowOf(start.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        // With activity checking on, starting an intent nothing resolves throws, so the rate
        // button must fall back to the web address.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        start.findViewById(R.id.btn_rate).performClick();
        assertEquals(web, shadowOf(start).getNextStartedActivity().getData());
    }

    @Test
    public void resumeReopensTheRunningSession() throws Exception {
        ActivityController<StartActivity> controller = start(256, false);
        // Creates the file at the temp Uri's path, as a running session has it.
        new File(u1f0.tempUri.getPath()).createNewFile();
        u1f0.importedImage = true;
        u1f0.\u02ce(false);
        controller.pause().resume();
        // Half a second lets the delayed reopening run.
        advance(500);
        ShadowActivity.IntentForResult main = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertEquals(MainActivity.class.getName(), main.intent.getComponent().getClassName());
        // MainActivity is started for a result with request code 2 and in homography mode.
        assertEquals(2, main.requestCode);
        assertEquals(AppMode.homography, u1f0.mode);
        // The flag is static, so it is put back for the tests that follow.
        u1f0.importedImage = false;
    }
}
