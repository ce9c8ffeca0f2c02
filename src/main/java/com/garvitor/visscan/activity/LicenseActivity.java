/*
 * Starts a licence check in onCreate and answers through the LicenseServer.Callback methods. The
 * result is set to RESULT_CANCELED in advance, so any exit before allow reports failure. allow
 * records the grant with u1f0.ˋ(true) and finishes, while dontAllow passes the reason on to
 * LicenseAlertWorker.
 */
package com.garvitor.visscan.activity;

import android.app.Activity;
import android.os.Bundle;

import app.loader.u1f0;
import licensing.LicenseServer;

/**
 * Asks the licence server whether this copy is licensed. Granted: the licence flag is set and
 * RESULT_OK returned. Refused: the alert is shown and its OK button closes with RESULT_CANCELED,
 * so the start screen closes too.
 */
public class LicenseActivity extends Activity implements LicenseServer.Callback {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        LicenseServer.verify(this, this);
    }

    @Override
    public void allow() {
        u1f0.\u02cb(true);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void dontAllow(String reason) {
        new LicenseAlertWorker(this).showLicenseAlert(reason);
    }
}
