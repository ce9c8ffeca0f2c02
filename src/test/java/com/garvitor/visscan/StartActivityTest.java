/*
 * Robolectric tests of the launch path: StartActivity is created, started and resumed, must give
 * every menu button a click listener, and must at once start LicenseActivity for a result. The
 * second test replays that launch intent into a real LicenseActivity, clicks the positive button
 * of its alert, and hands the cancelled result back to StartActivity, which must then finish as
 * well.
 */
package com.garvitor.visscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.garvitor.visscan.activity.LicenseActivity;
import com.garvitor.visscan.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import app.loader.u1f0;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    /**
     * Every id here must exist in StartActivity's layout; a missing view gives null and a
     * NullPointerException below instead of a failed assertion.
     */
    private static final int[] BUTTONS = {R.id.btn_take_photo, R.id.btn_select_photo, R.id.btn_pdf_creator,
            R.id.btn_options, R.id.btn_info, R.id.btn_help, R.id.btn_contact, R.id.btn_rate, R.id.btn_update};

    @Test
    public void startWiresEveryButtonThenAsksForTheLicence() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        for (int id : BUTTONS) {
            View button = start.findViewById(id);
            // The resource entry name is the failure message, so a failure names the button that
            // has no listener.
            assertTrue(start.getResources().getResourceEntryName(id), button.hasOnClickListeners());
        }
        // Robolectric queues the activities started during setup and this takes the oldest, so the
        // licence screen must be the first one started.
        ShadowActivity.IntentForResult next = shadowOf(start).getNextStartedActivityForResult();
        assertEquals(LicenseActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(11, next.requestCode);
    }

    @Test
    public void refusedLicenceClosesTheApp() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent asked = shadowOf(start).getNextStartedActivity();
        LicenseActivity licence = Robolectric.buildActivity(LicenseActivity.class, asked).setup().get();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals("License Verification", shadowOf(alert).getTitle().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper's queued work lets anything posted by the click take effect
        // before finishing and the result code are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(licence.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(licence).getResultCode());
        assertFalse(u1f0.\u1507());
        // Hands LicenseActivity's own result code, with no data, to the request that started it,
        // as the system would when that activity returns.
        shadowOf(start).receiveResult(asked, shadowOf(licence).getResultCode(), null);
        assertTrue(start.isFinishing());
    }
}
