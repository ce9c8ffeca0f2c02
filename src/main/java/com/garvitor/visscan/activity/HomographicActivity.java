/*
 * Drives a HomographicView through two playbacks and decides the result from the dialog shown
 * between them. onCreate links the view back to this activity and starts its render thread
 * forward. When that playback ends, the view calls showResultDialog from its thread, and the
 * dialog is posted to the UI thread. OK commits the correction via
 * EncryptedFileExtractor.applyHomography before returning RESULT_OK. The other button goes through
 * onBackPressed, which turns the view to reverse and restarts its thread; the end of that playback
 * finishes the activity.
 */
package com.garvitor.visscan.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.garvitor.visscan.R;

import app.loader.EncryptedFileExtractor;
import app.loader.HomographicView;

/**
 * Shows the perspective correction of the four corners chosen in EdgesChooserActivity as an
 * animation (HomographicView), then asks to keep the corrected document. OK keeps it and returns
 * RESULT_OK; "adjust" (or back) plays the animation backwards and returns RESULT_CANCELED, so the
 * corners can be moved again.
 */
public class HomographicActivity extends Activity {

    /** Set by the view when a playback has ended; back is ignored while it plays. */
    public boolean keepOpen = false;

    /**
     * The view is kept so the back handling can restart the same view's thread.
     */
    private HomographicView view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homographic);
        view = (HomographicView) findViewById(R.id.homographic_view);
        // The view needs this reference to call showResultDialog and to set keepOpen.
        view.activity = this;
        // a tap jumps to the last frame
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.skipRequested = true;
            }
        });
        view.startThread();
    }

    /** Called by the view's render thread at the end of the forward playback. */
    public void showResultDialog() {
        // The caller is the render thread, so the dialog has to be built and shown on the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A screen that turned meanwhile is gone: its successor plays and asks anew.
                if (isDestroyed()) {
                    return;
                }
                // setCancelable(false) forces a choice between the two buttons, because back on
                // the dialog does nothing.
                new AlertDialog.Builder(HomographicActivity.this)
                        .setMessage(R.string.homographic_result)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The homography is applied before the result is set, so the
                                // caller already has the corrected document when RESULT_OK
                                // arrives.
                                EncryptedFileExtractor.applyHomography();
                                setResult(RESULT_OK);
                                finish();
                            }
                        })
                        .setNegativeButton(R.string.homographic_adjust, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Adjust reuses the back path, so it and the system back key
                                // behave the same. keepOpen is already true here because the
                                // dialog appears only after the forward playback ended.
                                onBackPressed();
                            }
                        })
                        .show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Clearing keepOpen before the restart makes a second back press during the reverse
        // playback do nothing, instead of starting the reverse playback again.
        if (!keepOpen) {
            return;
        }
        keepOpen = false;
        // the reverse playback ends by finishing this activity
        view.forward = false;
        // Only the direction changes, and the same animation plays backwards. No result is set on
        // this path, so the activity ends with Android's default RESULT_CANCELED.
        view.startThread();
    }
}
