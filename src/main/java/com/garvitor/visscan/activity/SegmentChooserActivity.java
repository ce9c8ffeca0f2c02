package com.garvitor.visscan.activity;

import android.app.Activity;

/**
 * The segment chooser screen. The app only names it (EdgesChooserActivity passes its simple name
 * in results); nothing opens it.
 */
public class SegmentChooserActivity extends Activity {
}
