/*
 * The constructor does all the work and the object keeps no state, so building one is how a
 * tutorial is requested.
 */
package app.loader;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;

/**
 * Tutorial launcher: shows the given tutorial pages (asset names) in a HelpDialogFragment while
 * tutorials are on (pref "g"), once: each shown page is marked seen as pref "a" + page, and
 * OptionsActivity clears those marks when "g" changes.
 */
public final class ChoiceDialog {

	public ChoiceDialog(Activity activity, View anchorView, String[] pages, boolean returnToMain) {
		SharedPreferences prefs = SettingsStore.getPreferences(activity);
		// Only the first page's mark is checked, so a whole set is skipped once its first page has
		// been seen; pages must hold at least one name.
		if (!u1f0.showTutorials || prefs.getBoolean("a" + pages[0], false)) {
			return;
		}
		SharedPreferences.Editor editor = prefs.edit();
		for (String page : pages) {
			editor.putBoolean("a" + page, true);
		}
		// commit writes the marks before the dialog opens, so the tutorial is not offered again
		// even if the app ends while it is showing.
		editor.commit();

		HelpDialogFragment dialog = new HelpDialogFragment();
		dialog.pages = pages;
		dialog.anchorView = anchorView;
		dialog.returnToMain = returnToMain;
		// The first page name doubles as the fragment tag.
		dialog.show(activity.getFragmentManager(), pages[0]);
	}
}
