/*
 * Shows image files from the device in a grid grouped by folder, lets the user pick images in
 * order, and hands the ordered pick to share, print, save or delete actions. onCreate builds one
 * static PdfRequest only when none exists: it gathers image files and folders, sorts files newest
 * first, wraps them in FileContainer objects, keeps folders that hold files, moves scan folders to
 * the front, selects them, and restores stored selections. The grid and folder list adapters are
 * built on those lists. Grid clicks keep each item's selected flag and selectionOrder in step with
 * selectionState.selected. A long click enters a selection mode with a delete action bar, which
 * the back key leaves, and finish() drops the static state so the next launch rebuilds it.
 */
package com.garvitor.visscan.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import com.garvitor.visscan.R;

import app.loader.ActionDialog;
import app.loader.ChoiceDialog;
import app.loader.ExportHelper;
import app.loader.FileGridAdapter;
import app.loader.FolderListAdapter;
import app.loader.GridDialogFragment;
import app.loader.HapticFeedback.HapticLevel;
import app.loader.HelpDialogFragment;
import app.loader.ImageFinder;
import app.loader.ImageOptions;
import app.loader.PdfRequest;
import app.loader.PrinterBrand;
import app.loader.ReflectionHelper;
import app.loader.SettingsStore;
import app.loader.ShareMenuHelper;
import app.loader.ShareTarget;
import app.loader.SoundManager.SoundEffect;
import app.loader.u1f0;

/**
 * Implements OnMenuItemClickListener so clicks from the share and printer popup menus reach
 * onMenuItemClick.
 */
public class PdfCreatorActivity extends Activity implements PopupMenu.OnMenuItemClickListener
{
	private RecyclerView recyclerView;
	private FolderListAdapter listAdapter;
	private LinearLayoutManager layoutManager;
	public GridView fileGrid;
	public FileGridAdapter gridAdapter = null;
	/**
	 * True while the long-click selection mode is active; it picks the delete action bar layout
	 * and makes updateButtonStates return early.
	 */
	private boolean selectionMode = false;
	/**
	 * Set when the help activity is started, read in onPause to choose the fade transition, and
	 * cleared in onActivityResult.
	 */
	private boolean launchingHelp = false;
	/**
	 * Set in onCreate, used as the fragment tag of the delete dialog, and reset to null in
	 * finish().
	 */
	private static String activityTag = null;

	/**
	 * State of the files, folders and the selection, kept in this static object
	 * across activity instances until finish() is called.
	 */
	public static PdfRequest selectionState = null;

	/**
	 * Everything runs inside one try block, and any Throwable is rethrown unchecked through
	 * sneakyThrow.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		activityTag = PdfCreatorActivity.class.getSimpleName();
		super.onCreate(savedInstanceState);
		
		try
		{
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

			// When u1f0.needsSetup returns true, onCreate returns before a layout is set or any
			// adapter is created.
			if (u1f0.needsSetup(this))
				return;

			setContentView(R.layout.activity_pdf_creator);

			// The file and folder state is built only when the static field is null, so a
			// recreated instance reuses the existing lists and selection.
			if (selectionState == null)
			{
			Context context;
			try
			{
				// Obtains a Context by reflectively calling a no-argument method on this activity
				// whose name comes from decodeString; on failure the cause is rethrown.
				context = (Context) PdfCreatorActivity.class
						.getMethod(decodeString(encodedStrings[31], encodedStrings[37], encodedStrings[45]).intern(), null)
						.invoke(this, null);
			}
			catch (Throwable ex)
			{
				throw ex.getCause();
			}

			// Get all image files,
			ArrayList<File> files = ImageFinder.getImageFiles(context);
			// and the folders to list.
			ArrayList<File> parents = ImageFinder.getImageFilesFallback(context);

			// Use a single object to keep the current state of the file/folder tree
			// over the different activity lifetimes.
			selectionState = new PdfRequest();
			// all image files
			selectionState.source = new ArrayList<FileContainer>();
			// files shown in the grid
			selectionState.files = new ArrayList<FileContainer>();
			selectionState.folders = new ArrayList<FileContainer>();
			selectionState.selected = new ArrayList<FileContainer>();

			// Add the scan folder's images not listed yet, and the folder once, if it exists
			File path = new File(u1f0.scanFolderPath);
			// listFiles returns null when the scan path is not a readable directory; the scan
			// folder is then neither merged nor moved, and later scan folder matching is skipped.
			File[] existingFiles = path.listFiles();
			if (existingFiles != null)
			{
				for (File file : existingFiles)
				{
					// File.contains compares abstract paths, so an image already found by
					// ImageFinder is not added a second time.
					if (ImageFinder.isImage(file) && !files.contains(file))
						files.add(file);
				}
				// Removing the first existing entry before inserting at position 0 moves the scan
				// folder to the front instead of adding another entry.
				parents.remove(path);
				parents.add(0, path);
			}

			// Sort the files descending by date modified.
			Collections.sort(files, new Comparator<File>()
			{
				// Comparing v2 to v1 sorts newest first: files modified at 100 and 200 end up
				// ordered 200, 100.
				public int compare(File f1, File f2)
				{
					Long v1 = f1.lastModified();
					Long v2 = f2.lastModified();
					return v2.compareTo(v1);
				}
			});

			// Indices follow list order, so index equals position in folders; markMatchingFolder
			// and swapContainerIndices depend on that.
			int index = 0;
			for (File parent : parents)
			{
				selectionState.folders.add(new FileContainer(parent, index++));
			}

			index = 0;
			for (File file : files)
			{
				selectionState.source.add(new FileContainer(file, index++));
			}
			// Keep only the folders that contain files
			ArrayList<FileContainer> newSelection = new ArrayList<FileContainer>();
			// Kept folders are renumbered from 0 so index still equals position in the filtered
			// list: folders A(0), empty B(1), C(2) become A(0), C(1).
			int containerIndex = 0;
			for (FileContainer fileContainer : selectionState.folders)
			{
				// Returns the files under this folder, minus those lying in listed subfolders.
				ArrayList<FileContainer> childContainers = findNestedContainers(fileContainer, selectionState.source, selectionState.folders);

				if (childContainers != null && childContainers.size() != 0)
				{
					// Copy all the files that are nested under the current directory
					// path, into the leaf field.
					fileContainer.childContainers = childContainers;
					{
						fileContainer.index = containerIndex;
						containerIndex++;
						newSelection.add(fileContainer);
					}
				}
			}

			// Folders with no files are dropped from here on.
			selectionState.folders = newSelection;

			// Move the scan folders to the top of the list. Folders are marked as
			// selected until the scan folder itself has been matched.
			int markIndex = 0;
			boolean selected = true;
			for (FileContainer fileContainer : selectionState.folders)
			{
				// The existingFiles check short-circuits, so the scan folder path is matched only
				// when its directory could be listed.
				if (existingFiles != null && markMatchingFolder(selectionState.folders, fileContainer, u1f0.scanFolderPath, markIndex, selected))
				{
					markIndex++;
					selected = false;
					continue;
				}

				// Case-insensitive substring match with slashes removed, so any folder whose path
				// contains this name matches.
				if (markMatchingFolder(selectionState.folders, fileContainer, "visScan", markIndex, selected))
				{
					markIndex++;
				}
				else if (markMatchingFolder(selectionState.folders, fileContainer, u1f0.secondaryScanFolder, markIndex, selected))
				{
					markIndex++;
				}
			}

			// List the files of all selected folders.
			for (FileContainer fContainer : selectionState.folders)
			{
				if (fContainer.selected)
				{
					selectionState.files.addAll(findNestedContainers(fContainer, selectionState.source, selectionState.folders));
				}
			}
			
			// Select the files of the scan folder whose paths were stored
			ArrayList<File> filePaths = loadFilePaths();
			
			// Exact, case-insensitive path match; null when the scan folder was filtered out or
			// never listed.
			FileContainer fileContainer = findContainerByPath(selectionState.folders, u1f0.scanFolderPath);
			
			if (fileContainer != null)
			{
				// Stored paths are matched against the scan folder's files in stored order, so
				// that order becomes selectionOrder: stored [b, a] gives b order 0 and a order 1.
				for (File filePath : filePaths)
				{
					for (FileContainer item : fileContainer.childContainers)
					{
						if (ImageFinder.isSamePath(filePath, item))
						{
							item.selectionOrder = selectionState.selected.size();
							item.selected = true;
							selectionState.selected.add(item);
						}
					}
				}
			}
			}				

			// Adapters are built on the shared state lists, which later code rebuilds and then
			// refreshes through notifyDataSetChanged.
			gridAdapter = new FileGridAdapter(this, selectionState.files);
			listAdapter = new FolderListAdapter(this, selectionState.folders);
			layoutManager = new LinearLayoutManager(this);

			recyclerView = (RecyclerView) findViewById(R.id.main_recycler_view);
			boolean recyclerEnabled;
			try
			{
				// The folder list's enabled flag is the result of a static no-argument method of
				// u1f0, called reflectively.
				recyclerEnabled = (Boolean) Class.forName("app.loader.u1f0").getMethod("\u0559", null).invoke(null, null);
			}
			catch (Throwable ex)
			{
				throw ex.getCause();
			}
			recyclerView.setEnabled(recyclerEnabled);
			recyclerView.setAdapter(listAdapter);
			recyclerView.setLayoutManager(layoutManager);
			recyclerView.setHasFixedSize(true);

			fileGrid = (GridView)findViewById(R.id.fileGrid);
			fileGrid.setAdapter(gridAdapter);
			// Platform click sounds are turned off because u1f0.playFeedback gives the feedback
			// for each action.
			fileGrid.setSoundEffectsEnabled(false);
			final PdfCreatorActivity activity = this;
			fileGrid.setOnItemClickListener( new android.widget.AdapterView.OnItemClickListener()
			{
				public void onItemClick (AdapterView<?> parent, View v, int position, long id)
				{
					// When playFeedback returns false, the click is ignored and nothing changes.
					if (!u1f0.playFeedback(SoundEffect.lightOn, HapticLevel.normal, activity.getApplicationContext()))
						return;
					FileContainer fileContainer = PdfCreatorActivity.selectionState.files.get(position);
					// Deselecting rebuilds the selected list without the clicked item and lowers
					// the order of each later item, keeping orders contiguous: selected [A0, B1,
					// C2], click B, gives [A0, C1] and B gets -1.
					if (fileContainer.selected)
					{
						ArrayList<FileContainer> fileSelection = new ArrayList<FileContainer>();
						boolean removeFollowingItems = false;
						for (FileContainer container : PdfCreatorActivity.selectionState.selected)
						{
							if (removeFollowingItems)
							{
								container.selectionOrder--;
								fileSelection.add(container);
								activity.gridAdapter.updateRow(container);
							}
							else
							{
								if (fileContainer == container)
								{
									removeFollowingItems = true;
									container.selectionOrder = -1;
									container.selected = false;
									activity.gridAdapter.updateRow(container);
								}
								else
								{
									fileSelection.add(container);
								}
							}
						}
						selectionState.selected = fileSelection;
					}
					else
					{
						// A new pick is appended, so its order is the count before it: with two
						// selected, the new item gets order 2.
						int selectionOrder = selectionState.selected.size();
						selectionState.selected.add(fileContainer);
						fileContainer.selected = true;
						fileContainer.selectionOrder = selectionOrder;
						activity.gridAdapter.updateRow(fileContainer);
					}

					// Redraws the order badges of every visible cell and updates the share, print
					// and tick buttons.
					activity.fileGrid.invalidateViews();
					activity.updateButtonStates();
				}
			});

			fileGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
			{

				// Enters selection mode: hides the tick button and folder list, clears the prior
				// pick, switches to the delete action bar, rebuilds the grid and selects the
				// pressed file with order 0. Returning true consumes the long press.
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
				{
					if (!u1f0.playFeedback(SoundEffect.buttonBeep, HapticLevel.hard, activity.getApplicationContext()))
						return true;
					// A long press while already in selection mode does nothing more.
					if (selectionMode)
						return true;

					selectionMode = true;
					activity.gridAdapter.highlightMode = true;
					Button tickButton = (Button)findViewById(R.id.btnTick);
					tickButton.setVisibility(Button.INVISIBLE);
					activity.recyclerView.setVisibility(View.INVISIBLE);
					clearSelection();
					setupActionBar();
					// The files list is rebuilt synchronously; only the adapter refresh is posted,
					// so the lookup below reads the rebuilt list.
					refreshFileGrid();
					FileContainer fileContainer = PdfCreatorActivity.selectionState.files.get(position);
					PdfCreatorActivity.selectionState.selected.add(fileContainer);
					int selectionOrder = PdfCreatorActivity.selectionState.selected.size() - 1;
					fileContainer.selected = true;
					fileContainer.selectionOrder = selectionOrder;
					activity.gridAdapter.updateRow(fileContainer);
					return true;
				}

			});

			Button btnTick = (Button)findViewById(R.id.btnTick);
			btnTick.setSoundEffectsEnabled(false);
			btnTick.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                // With nothing selected the tick button does nothing, not even play feedback.
	                if (selectionState.selected.isEmpty())
	                {
	                    return;
	                }
	                if (!u1f0.playFeedback(SoundEffect.buttonBeep, HapticLevel.light, activity.getApplicationContext(), false))
	                    return;
	                // The dialog receives the ordered selected list together with the pressed
	                // view.
	                new GridDialogFragment(selectionState.selected, v).show(activity.getFragmentManager(), "");
	            }
	        });

			// A two-element array, cast to String[], holds the single-page and two-page labels for
			// the choice dialog.
			String[] choices = (String[]) Array.newInstance(Class.forName(decodeString((byte) (encodedStrings[44] - 1),
					encodedStrings[33], encodedStrings[37]).intern()), 2);
			choices[0] = getResources().getString(R.string.pdf_all_scanned_single_page);
			choices[1] = getResources().getString(R.string.pdf_all_scanned_two_pages);

			new ChoiceDialog(this, null, choices, false);

		}
		catch (Throwable ex)
		{
			// Rethrows without wrapping, so the original exception type reaches the caller.
			throw sneakyThrow(ex);
		}
	}

	/**
	 * Only the selected flag is reset; selectionOrder values are left as they are and the selected
	 * list is emptied.
	 */
	private void clearSelection()
	{
		for (FileContainer fileContainer : PdfCreatorActivity.selectionState.selected)
		{
			fileContainer.selected = false;
		}
		selectionState.selected.clear();
	}

	/**
	 * Undoes what the long click changed: shows the tick button and folder list, clears the pick,
	 * redraws the grid and restores the normal action bar.
	 */
	public final void exitSelectionMode()
	{
		selectionMode = false;
		gridAdapter.highlightMode = false;
		Button tickButton = (Button)findViewById(R.id.btnTick);
		tickButton.setVisibility(Button.VISIBLE);
		// The folder list hidden on entry comes back, and the cleared items are redrawn.
		recyclerView.setVisibility(View.VISIBLE);
		clearSelection();
		fileGrid.invalidateViews();
		setupActionBar();
	}

	/**
	 * The back key works only when the reflectively read flag of u1f0 is true; otherwise the press
	 * is ignored. In selection mode it leaves that mode, otherwise it finishes and clears the
	 * static state.
	 */
	@Override
	public void onBackPressed()
	{
		boolean backAllowed;
		try
		{
			backAllowed = (Boolean) Class.forName("app.loader.u1f0").getMethod("\u0e40", null).invoke(null, null);
		}
		catch (Throwable ex)
		{
			throw sneakyThrow(ex.getCause());
		}
		if (backAllowed)
		{
				if (selectionMode)
				{
					exitSelectionMode();
					return;
				}
			this.finish();
		}
	}

	/**
	 * The backdrop is loaded on each start and set to null in onStop, so the drawable is only
	 * referenced while the activity is started.
	 */
	@Override
	protected void onStart()
	{
		super.onStart();
		Context context;
		try
		{
			context = (Context) PdfCreatorActivity.class
					.getMethod(decodeString(encodedStrings[31], encodedStrings[37], encodedStrings[45]).intern(), null)
					.invoke(this, null);
		}
		catch (Throwable ex)
		{
			throw sneakyThrow(ex.getCause());
		}
		RelativeLayout rl = (RelativeLayout)findViewById(R.id.relativeLayout1);
		rl.setBackgroundDrawable(u1f0.loadDrawable(context, R.drawable.backdrop3));
		// Rebuilt on every start so the action bar matches the current selectionMode.
		setupActionBar();
	}

	/**
	 * Installs one of two custom action bar layouts depending on selectionMode, wires its buttons,
	 * and always wires the help button found in either layout.
	 */
	private void setupActionBar()
	{
		final ActionBar actionBar = getActionBar();
		if (actionBar != null)
		{
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

			final PdfCreatorActivity activity = this;
			if (!selectionMode)
			{
				actionBar.setCustomView(R.layout.actionbar_topbarcontent);
				ImageButton shareButton = (ImageButton)findViewById(R.id.shareButton);
				shareButton.setSoundEffectsEnabled(false);
				shareButton.setOnLongClickListener(HelpDialogFragment.newHelpLauncher(this, getResources().getString(R.string.help_url) + "#SHARE"));
				ImageButton printButton = (ImageButton)findViewById(R.id.printButton);
				// A static method of a class found through ReflectionHelper, called with this
				// activity, returns an int; 0 disables and hides the print button.
				int deviceHasPrintSupport;
				try
				{
					deviceHasPrintSupport = (Integer) ReflectionHelper.findClass("app.loader.uff56")
							.getMethod("\u02ca", Activity.class).invoke(null, new Object[] { this });
				}
				catch (Throwable ex)
				{
					throw sneakyThrow(ex.getCause());
				}
				printButton.setSoundEffectsEnabled(false);
				printButton.setOnLongClickListener(HelpDialogFragment.newHelpLauncher(this, getResources().getString(R.string.help_url) + "#PRINT"));
				if (deviceHasPrintSupport == 0)
				{
					printButton.setEnabled(false);
					printButton.setVisibility(ImageButton.INVISIBLE);
				}

				ImageButton folderListButton = (ImageButton)findViewById(R.id.imageButton2);
				folderListButton.setSoundEffectsEnabled(false);

				folderListButton.setOnLongClickListener(HelpDialogFragment.newHelpLauncher(this, getResources().getString(R.string.help_url) + "#GALLERY"));

				// Toggles the folder list and the arrow image of the button
				folderListButton.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						if (!u1f0.playFeedback(SoundEffect.buttonBeep,
								HapticLevel.light, activity.getApplicationContext()))
							return;

						// The folder list view may not exist yet, so the toggle does nothing then.
						if (recyclerView == null)
							return;

						ImageButton view = (ImageButton)v;
						Object resource;
						try
						{
							// Two reflective calls, with names from decodeGalleryString, produce
							// the object that is later asked for a drawable by resource id.
							resource = PdfCreatorActivity.class
									.getMethod(decodeGalleryString(galleryStrings[58], (byte) -galleryStrings[4],
											(byte) (galleryStrings[9] + 1)), null)
									.invoke(activity, null);
						}
						catch (Throwable ex)
						{
							throw sneakyThrow(ex.getCause());
						}
						Object drawableResources;
						try
						{
							Class<?> resourceClass = Class.forName(decodeGalleryString((byte) -galleryStrings[76],
									galleryStrings[23], galleryStrings[3]));
							byte b = (byte) -galleryStrings[4];
							drawableResources = resourceClass.getMethod(decodeGalleryString(b, b, galleryStrings[12]), null)
									.invoke(resource, null);
						}
						catch (Throwable ex)
						{
							throw sneakyThrow(ex.getCause());
						}
						Drawable drawable;
						// When the list is visible it is hidden and the show-arrow image is used;
						// otherwise it is shown and the hide-arrow image is used.
						if (recyclerView.getVisibility() == View.VISIBLE)
						{
							recyclerView.setVisibility(View.INVISIBLE);
							try
							{
								byte b = (byte) (galleryStrings[40] - 1);
								byte b1 = galleryStrings[23];
								// The drawable is fetched reflectively through a method taking one
								// int, the resource id.
								drawable = (Drawable) Class.forName(decodeGalleryString(b, b1, b1))
										.getMethod(decodeGalleryString(galleryStrings[23], (byte) -galleryStrings[4], (byte) 56),
												int.class)
										.invoke(drawableResources, new Object[] { R.drawable.toggle_show_arrow });
							}
							catch (Throwable ex)
							{
								throw sneakyThrow(ex.getCause());
							}
						}
						else
						{

							recyclerView.setVisibility(View.VISIBLE);

							try
							{
								byte b = (byte) (galleryStrings[40] - 1);
								byte b1 = galleryStrings[23];
								drawable = (Drawable) Class.forName(decodeGalleryString(b, b1, b1))
										.getMethod(decodeGalleryString(galleryStrings[23], (byte) -galleryStrings[4], (byte) 56),
												int.class)
										.invoke(drawableResources, new Object[] { R.drawable.toggle_hide_arrow });
							}
							catch (Throwable ex)
							{
								throw sneakyThrow(ex.getCause());
							}
						}
						
						view.setImageDrawable(drawable);
					}
				});

				// The new layout's share and print buttons are brought in line with the current
				// selection count.
				updateButtonStates();
			}
			else
			{
				// The selection mode layout carries the delete button instead of share, print and
				// folder buttons.
				actionBar.setCustomView(R.layout.actionbar_topbarcontent_delete);
				ImageButton deleteButton = (ImageButton)findViewById(R.id.deleteButton);
				deleteButton.setSoundEffectsEnabled(false);
				deleteButton.setOnLongClickListener(HelpDialogFragment.newHelpLauncher(this, getResources().getString(R.string.help_url) + "#DELETE"));
			}

			ImageButton help = (ImageButton)findViewById(R.id.helpButton);
			help.setSoundEffectsEnabled(false);
			help.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					if (!u1f0.playFeedback(SoundEffect.buttonBeep, HapticLevel.light, activity.getApplicationContext(), false))
						return;
					// Opens the help activity with the help URL under a decoded extra key;
					// launchingHelp makes onPause use the fade transition, and request code 9
					// matches no case in onActivityResult.
					Intent intent = new Intent(activity, Help_Activity.class);
					String helpUrl = activity.getResources().getString(R.string.help_url);
					byte b = helpStrings[4];
					intent.putExtra(decodeHelpString(b, b, b).intern(), helpUrl);
					launchingHelp = true;
					activity.startActivityForResult(intent, 9);
					activity.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
				}
			});
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		RelativeLayout rl = (RelativeLayout)findViewById(R.id.relativeLayout1);
		// Drops the backdrop set in onStart.
		rl.setBackgroundDrawable(null);
	}

	@Override
	protected void onPause()
	{
		// The exit transition depends on whether the pause comes from launching help or from
		// leaving the activity.
		super.onPause();
		if (launchingHelp)
		{
			overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		}
		else
		{
			overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
		}
	}

	/**
	 * Clearing the static fields makes the next onCreate rebuild the lists from disk.
	 */
	@Override
	public void finish()
	{
		super.finish();
		activityTag = null;
		selectionState = null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Any returning result, the help activity's included, resets the help flag.
		launchingHelp = false;
		switch (requestCode)
		{
		// These two request codes open the delete dialog once the called activity returns.
		case 39713:
		case 39714:
			// The View argument is not read, so null is passed.
			deleteButtonPDF(null);
			break;
		default:
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	public void showExportPopup2(View v)
	{
		ShareMenuHelper.showPopupMenu(v, this);
	}

	public void deleteButtonPDF(View v)
	{
		// The dialog is given this activity through its context field and shown under activityTag.
		ActionDialog del = new ActionDialog();
		del.context = this;
		del.show(getFragmentManager(), activityTag);
	}

	public void showPrintPopup2(View v)
	{
		ShareMenuHelper.showPrinterMenu(v, this);
	}

	/**
	 * Starts from source print; share items replace the source, printer items keep print and set a
	 * printer brand. Unknown ids, or playFeedback returning false, return false with no export.
	 */
	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		if (!u1f0.playFeedback(SoundEffect.buttonBeep, HapticLevel.light, getApplicationContext(), false))
			return false;
		ImageOptions options = new ImageOptions();
		options.source = ShareTarget.print;
		switch (item.getItemId())
		{
		case R.id.shrmnu_savepdf:
			options.source = ShareTarget.savePDFadd;
			break;
		case R.id.prnmnu_kyocera:
			options.target = PrinterBrand.Kyocera;
			break;
		case R.id.prnmnu_canon_withlogo:
			options.target = PrinterBrand.Canon;
			break;
		case R.id.prnmnu_canon:
			options.target = PrinterBrand.CanonPixma;
			break;
		case R.id.prnmnu_toshiba:
			options.target = PrinterBrand.Toshiba;
			break;
		case R.id.prnmnu_oki:
			options.target = PrinterBrand.Oki;
			break;
		case R.id.prnmnu_samsung:
			options.target = PrinterBrand.Samsung;
			break;
		case R.id.prnmnu_lexmark:
			options.target = PrinterBrand.Lexmark;
			break;
		case R.id.prnmnu_brother:
			options.target = PrinterBrand.Brother;
			break;
		case R.id.prnmnu_hp:
			options.target = PrinterBrand.Hp;
			break;
		case R.id.prnmnu_epson:
			options.target = PrinterBrand.Epson;
			break;
		case R.id.prnmnu_kodak:
			options.target = PrinterBrand.Kodak;
			break;
		case R.id.prnmnu_dell:
			options.target = PrinterBrand.Dell;
			break;
		case R.id.prnmnu_ipp:
			options.target = PrinterBrand.IPP;
			break;
		case R.id.share_dropbox:
			options.source = ShareTarget.Dropbox;
			break;
		case R.id.share_bt:
			options.source = ShareTarget.Bluetooth;
			break;
		case R.id.shrmnu_other:
			options.source = ShareTarget.Email;
			break;
		case R.id.shrmnu_all:
			options.source = ShareTarget.additional;
			break;
		case R.id.shrmnu_evernote:
			options.source = ShareTarget.Evernote;
			break;
		case R.id.shrmnu_gmail:
			options.source = ShareTarget.Gmail;
			break;
		case R.id.share_gdrive:
			options.source = ShareTarget.GoogleDrive;
			break;
		case R.id.share_box:
			options.source = ShareTarget.Box;
			break;
		case R.id.share_onedrive:
			options.source = ShareTarget.OneDrive;
			break;
		default:
			options.source = ShareTarget.not_specified;
			return false;
		}
		
		// The export gets the whole shared state, including the ordered selected list.
		ExportHelper.exportPdfDocument(this, selectionState, options);
		return true;
	}

	/**
	 * Rebuilds the grid files from the selected folders and refreshes the grid
	 * on the main thread.
	 */
	public final void refreshFileGrid()
	{
		// Uses each folder's stored childContainers rather than recomputing them, so files removed
		// by deleteSelectedFiles stay out of the grid.
		selectionState.files.clear();
		for (FileContainer fileContainer : PdfCreatorActivity.selectionState.folders)
			if (fileContainer.selected)
			{
				selectionState.files.addAll(fileContainer.childContainers);
			}

		Context context;
		try
		{
			context = (Context) PdfCreatorActivity.class
					.getMethod(decodeString(encodedStrings[31], encodedStrings[37], encodedStrings[45]).intern(), null)
					.invoke(this, null);
		}
		catch (Throwable ex)
		{
			throw sneakyThrow(ex.getCause());
		}
		// A Handler is built reflectively on the main looper, with class names from decodeString,
		// so the adapter rebind below runs on the main thread.
		Looper mainLooper = context.getMainLooper();
		final Handler handler;
		try
		{
			Class<?> handlerClass = Class.forName(decodeString(encodedStrings[7], (byte) -encodedStrings[8], encodedStrings[34]).intern());
			byte b = encodedStrings[6];
			byte b1 = encodedStrings[34];
			Class<?> looperClass = Class.forName(decodeString(b, b1, b1).intern());
			handler = (Handler) handlerClass.getDeclaredConstructor(new Class[] { looperClass })
					.newInstance(new Object[] { mainLooper });
		}
		catch (Throwable ex)
		{
			throw sneakyThrow(ex.getCause());
		}
		final PdfCreatorActivity activity = this;
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				activity.fileGrid.setAdapter(activity.gridAdapter);
				activity.gridAdapter.notifyDataSetChanged();
				activity.fileGrid.invalidate();
			}
		});
	}

	/**
	 * Looks if there is more than 0 selected items and enable/disables buttons if
	 * necessary
	 */
	public final void updateButtonStates()
	{
		// In selection mode the share and print buttons are not in the action bar layout, so
		// nothing is updated.
		if (selectionMode)
			return;

		// One or more selected items enables the buttons; with none they are half transparent,
		// disabled, and the tick button is hidden.
		boolean enabled = (selectionState.selected.size() > 0);
		float alpha = enabled ? 1.0f : 0.5f;

		ImageButton share = (ImageButton)findViewById(R.id.shareButton);
		share.setAlpha(alpha);
		share.setEnabled(enabled);

		Button tickButton = (Button)findViewById(R.id.btnTick);
		tickButton.setVisibility(enabled ? Button.VISIBLE : Button.INVISIBLE);
		tickButton.setEnabled(enabled);

		ImageButton print = (ImageButton)findViewById(R.id.printButton);
		print.setAlpha(alpha);
		print.setEnabled(enabled);
	}

	// * Utilities 

	/**
	 * A file or folder with its selection state.
	 */
	// TODO: put this in its own code-file
	public static class FileContainer
	{
		/**
		 * The image file or folder this entry stands for.
		 */
		public final java.io.File file;
		/**
		 * Starts with a null referent and holds the entry's thumbnail view without keeping it
		 * alive.
		 */
		public WeakReference<View> thumbnailRef;
		public boolean selected = false;
		/**
		 * Position in selectionState.selected, or -1 when not picked.
		 */
		public int selectionOrder = -1;
		/**
		 * Set only on folders that hold files; null for file entries.
		 */
		public ArrayList<FileContainer> childContainers = null;
		/**
		 * Position in the list that holds this entry, kept in step by swapContainerIndices.
		 */
		public int index;

		public FileContainer(java.io.File f, int i)
		{
			file = f;
			thumbnailRef = new WeakReference<View>(null);
			this.index = i;
		}
	}

	/**
	 * Matches when the lowercased path, with slashes removed, contains the folder name treated the
	 * same way: "/sdcard/visScan" becomes "sdcardvisscan" and contains "visscan". A match sets the
	 * selected flag and swaps the folder into position index.
	 */
	private static boolean markMatchingFolder(ArrayList<FileContainer> target, FileContainer fileContainer, String folderName, int index, boolean selected)
	{
		String absoluteDir = fileContainer.file.getAbsolutePath().toLowerCase(Locale.ENGLISH).replace("/", "");

		if (absoluteDir.contains(folderName.toLowerCase(Locale.ENGLISH).replace("/", "")))
		{
			fileContainer.selected = selected;

			if (fileContainer.index != index)
			{
				swapContainerIndices(target, fileContainer.index, index);
			}

			return true;
		}

		return false;
	}

	/**
	 * Exchanges the two index fields, then stores each entry at its new index: a at 3 and b at 1
	 * become a.index 1 and b.index 3, with set(1, a) and set(3, b). This requires index to equal
	 * list position beforehand.
	 */
	private static void swapContainerIndices(ArrayList<FileContainer> target, int scannedIndex, int selectedIndex)
	{
		FileContainer a = target.get(scannedIndex);
		FileContainer b = target.get(selectedIndex);

		int c = b.index;
		b.index = a.index;
		a.index = c;

		target.set(a.index, a);
		target.set(b.index, b);
	}

	/**
	 * Defers to the default menu handling.
	 */
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return super.onCreateOptionsMenu(menu);
	}

	public void showExportPopupPdf(View v)
	{
		ShareMenuHelper.showPopupMenu(v, this);
	}
	
	public void showPrintPopupPdf(View v)
	{
		ShareMenuHelper.showPrinterMenu(v, this);
	}
	
	// * Load the stored document paths 

	private ArrayList<File> loadFilePaths()
	{
		ArrayList<File> filePaths = new ArrayList<File>();
		ArrayList<String> paths = SettingsStore.loadDocumentPaths(this);

		for (int i = 0; i < paths.size(); i++)
		{
			String path = paths.get(i);
			File file = new File(path);

			if (file.exists())
			{
				filePaths.add(file);
			}
		}

		return filePaths;
	}

	/**
	 * Uses substring containment, not prefix tests. With folder /a/b and listed subfolder /a/b/c,
	 * /a/b/x.jpg is kept and /a/b/c/y.jpg excluded; the reverse containment check keeps the folder
	 * itself and its parents out of the exclude list.
	 */
	private static ArrayList<FileContainer> findNestedContainers(FileContainer fileContainer, ArrayList<FileContainer> files, ArrayList<FileContainer> folders)
	{
		ArrayList<FileContainer> excludeList = new ArrayList<FileContainer>();
		ArrayList<FileContainer> items = new ArrayList<FileContainer>();

		String absoluteDir = fileContainer.file.getAbsolutePath();

		// Collect the subfolders of this folder, whose files are excluded below
		for (FileContainer item : folders)
		{
			String s = item.file.getAbsolutePath();

			if (s.contains(absoluteDir) && !absoluteDir.contains(s))
			{
				excludeList.add(item);
			}
		}

		for (FileContainer item : files)
		{
			String s = item.file.getAbsolutePath();

			if (s.contains(absoluteDir))
			{
				items.add(item);
			}
		}

		// Removals go to a clone so the iteration over items is not disturbed.
		ArrayList<FileContainer> containerList = (ArrayList<FileContainer>)items.clone();

		for (FileContainer item : excludeList)
		{
			String s1 = item.file.getAbsolutePath();

			for (FileContainer item1 : items)
			{
				String s2 = item1.file.getAbsolutePath();

				if (s2.contains(s1))
				{
					containerList.remove(item1);
				}
			}
		}

		return containerList;
	}

	/**
	 * Deletes the selected files.
	 */
	public final void deleteSelectedFiles()
	{
		ArrayList<FileContainer> deleteFiles = new ArrayList<FileContainer>();

		// Make a list of files to delete, and deselect the items.
		for (FileContainer selected : selectionState.selected)
		{
			deleteFiles.add(selected);
			selected.selected = false;
		}

		// Delete the selected files. 
		for (FileContainer container : deleteFiles)
		{
			String name = container.file.getName();
			if (container.file.delete())
			{
				if (gridAdapter.items.contains(container))
				{
					gridAdapter.items.remove(container);
				}
				selectionState.selected.remove(container);
				selectionState.source.remove(container);
				
				for (FileContainer folder : selectionState.folders)
				{
					if (folder.childContainers.contains(container))
					{
						folder.childContainers.remove(container);
					}
				}

			}
			else
			{
				String message = "Could not delete File " + name;
				Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
			}
		}

		selectionState.selected.clear();
	}

	/**
	 * Unlike markMatchingFolder, this needs the whole path to be equal, after lowercasing. Returns
	 * null when no folder matches.
	 */
	private static FileContainer findContainerByPath(ArrayList<FileContainer> fileContainers, String scanPath)
	{
		// Returns the first matching folder in list order.
		FileContainer target = null;

		for (FileContainer fileContainer : fileContainers)
		{
			String absoluteDir = fileContainer.file.getAbsolutePath();
			String sanitizedFilePath = absoluteDir.toLowerCase(Locale.ENGLISH);
			if (sanitizedFilePath.compareTo(scanPath.toLowerCase(Locale.ENGLISH)) == 0)
			{
				target = fileContainer;
				break;
			}
		}

		return target;
	}
	/**
	 * Byte table read by decodeString.
	 */
	private static final byte[] encodedStrings =
	{/* [0] */99,83,-23,-2,15,-8,16,-1,-4,-3,-52,67,6,-67,28,27,15,-8,10,-5,/* [20] */15,15,-8,16,-1,-4,-3,-52,67,6,-67,32,37,2,3,-9,15,0,17,-48,/* [40] */33,20,-12,-32,46,1,8,-13,21,-2,-7,23,-19,-49,64,-9,15,-5,-55,39,/* [60] */35,0,-7,7,-5 };
	private static int sequenceBase = 0;
	private static int sequenceIndex = 1;

	// Decodes a string from encodedStrings.
	private static String decodeString(byte offset, short length, int seed) {
		int i = offset + 4;
		byte[] result = new byte[length + 14];
		int count = 0;
		int j = 106 - seed * 3;

		while (true) {
		result[count++] = (byte) j;
		if (count == length + 14) {
		return new String(result, 0);
		}
		j = encodedStrings[++i] + j - 2;
		sequenceIndex = (sequenceBase + 103) % 128;
		}
	}

	/**
	 * Byte table read by decodeGalleryString.
	 */
	private static final byte[] galleryStrings = {115, 45, 109, 46, -1, 16, -47, 47, -16, 23, -21, 2, 11, -6, 14,
			-9, 15, -2, -5, -4, -53, 54, 13, 0, 7, -14, 10, 7, -69, 22, 45, 0, 7,
			-14, 20, -3, -1, 16, -49, 32, 19, -13, -33, 45, 0, 7, -14, 20, -3, -1,
			16, -33, 20, 15, -3, 7, -2, -14, 3, 15, 14, -9, 15, -2, -5, -4, -53, 54,
			13, 0, 7, -14, 10, 7, -69, 69, -12, 15, -68, 37, 20, 15, -3, 7, -2, -14,
			3, 15};

	// Decodes a string from galleryStrings.
	private static String decodeGalleryString(int length, short start, byte offset) {
		int count = 0;
		int size = length + 11;
		int j = start * 6 + 97;
		int k = 59 - offset;
		byte[] result = new byte[size];

		while (true) {
		result[count] = (byte) j;
		if (count == size - 1) {
		return new String(result, 0).intern();
		}
		count++;
		j = galleryStrings[++k] + j - 1;
		}
	}

	/**
	 * Byte table read by decodeHelpString.
	 */
	private static final byte[] helpStrings = {119, -81, -112, -44, 0, 10, 7, -39, 38, 6, -4, -13, 0, -3};

	// Decodes a string from helpStrings.
	private static String decodeHelpString(short length, byte start, short offset) {
		int count = 0;
		int j = 104 - start * 4;
		int size = length * 2 + 11;
		int k = 3 - offset * 3;
		byte[] result = new byte[size];

		while (true) {
		result[count++] = (byte) j;
		if (count == size) {
		return new String(result, 0);
		}
		j = helpStrings[++k] + j - 3;
		}
	}

	// Rethrows any throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
