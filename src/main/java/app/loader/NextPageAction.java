/*
 * Holds a HelpDialogFragment fixed at construction and, when run, calls its loadCurrentPage.
 * Showing the page thus waits until whoever receives the Runnable runs it.
 */
package app.loader;

/** Shows the help dialog's current page (run on the UI thread). */
final class NextPageAction implements Runnable {
	private final HelpDialogFragment holder;

	NextPageAction(HelpDialogFragment holder) {
		this.holder = holder;
	}

	@Override
	public final void run() {
		holder.loadCurrentPage();
	}
}
