/*
 * Builds the app's start screen and routes every screen it launches. onCreate first runs static
 * u1f0 methods through reflection, picks a cache setting from the heap size, records the package
 * version and loads settings. It then wires the buttons to the camera, file selection, options,
 * PDF creator, help, about, contact and rating screens. onActivityResult dispatches on the request
 * code: 1 and 4 hand a file path to MainActivity under "PhotofileName", and 3 reloads settings.
 * Class and member names used by reflection are built at runtime by decodeString overloads from
 * static byte tables.
 */
package com.garvitor.visscan.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;

import com.garvitor.visscan.R;

import app.loader.u1f0;
import app.loader.AppMode;
import app.loader.ChoiceDialog;
import app.loader.CrashReporter;
import app.loader.EncryptedFileExtractor;
import app.loader.HapticFeedback;
import app.loader.ReflectionHelper;
import app.loader.SecureApplication;
import app.loader.SettingsStore;
import app.loader.SoundManager;

public class StartActivity extends Activity {
	/**
	 * Assigned in onCreate from SecureApplication.getInstance() right after the first u1f0 call.
	 */
	private SecureApplication application;
	/**
	 * Absolute path of the last camera output file. It is static, so every instance shares it. The
	 * camera button writes it, onCreate restores it from saved state, request code 4 reads it and
	 * onSaveInstanceState stores it.
	 */
	public static String photoFileName = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The outer try rethrows any Throwable unchecked through sneakyThrow. Each inner try
		// replaces the reflection wrapper with its cause, so callers see the exception of the
		// invoked method itself.
		try {
			try {
				Class.forName("app.loader.u1f0")
						.getMethod("\u02ca", Class.forName(decodeString(encodedStrings[15], (short) 170, (byte) -encodedStrings[48])))
						.invoke(null, this);
			} catch (Throwable e) {
				throw e.getCause();
			}
			application = SecureApplication.getInstance();
			// cleanUp also runs when MainActivity returns (code 2) and in the default branches of
			// onActivityResult.
			EncryptedFileExtractor.cleanUp();
			try {
				// The second setup call uses the same parameter type and runs after the
				// application instance exists.
				Class.forName("app.loader.u1f0")
						.getMethod("\u02bb", Class.forName(decodeString(encodedStrings[15], (short) 170, (byte) -encodedStrings[48])))
						.invoke(null, this);
			} catch (Throwable e) {
				throw e.getCause();
			}

			// Pick the cache setting depending on the available memory class
			Context context;
			try {
				// Looks up a no-argument method on StartActivity by a decoded name, invokes it on
				// this and casts the result to Context. The same lookup is repeated for appContext
				// and again in onStart.
				context = (Context) StartActivity.class.getMethod(decodeString(encodedStrings[135],
						(short) (encodedStrings[135] | 0x60), encodedStrings[165])).invoke(this);
			} catch (Throwable e) {
				throw e.getCause();
			}
			final ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
			// getMemoryClass and getLargeMemoryClass both report megabytes.
			final int memoryClass = activityManager.getMemoryClass();
			int largeMemoryClass = activityManager.getLargeMemoryClass();
			Object appContext;
			try {
				appContext = StartActivity.class.getMethod(decodeString(encodedStrings[135],
						(short) (encodedStrings[135] | 0x60), encodedStrings[165])).invoke(this);
			} catch (Throwable e) {
				throw e.getCause();
			}
			ApplicationInfo applicationInfo;
			try {
				// Looks up a decoded class and a decoded no-argument method on it, then invokes
				// that method on appContext to get the ApplicationInfo whose flags are tested
				// below.
				applicationInfo = (ApplicationInfo) Class.forName(decodeString((byte) -encodedStrings[25], (short) xorKey,
						(byte) -encodedStrings[48]))
						.getMethod(decodeString(encodedStrings[165], (short) (encodedStrings[165] | 0x80), encodedStrings[165]))
						.invoke(appContext);
			} catch (Throwable e) {
				throw e.getCause();
			}
			// Without a large heap only the normal memory class counts
			if ((applicationInfo.flags & ApplicationInfo.FLAG_LARGE_HEAP) == 0) {
				// For example, with memoryClass 128, largeMemoryClass 512 and no large-heap flag,
				// the value becomes 128 and the check below takes the else branch.
				largeMemoryClass = memoryClass;
			}

			if (largeMemoryClass > 150) {
				try {
					Class.forName("app.loader.u1f0").getMethod("\u02ca", Boolean.TYPE).invoke(null, false);
				} catch (Throwable e) {
					throw e.getCause();
				}
			} else {
				try {
					Class.forName("app.loader.u1f0").getMethod("\u02ca", Boolean.TYPE).invoke(null, true);
				} catch (Throwable e) {
					throw e.getCause();
				}
			}

			boolean lite;
			try {
				lite = (Boolean) Class.forName("app.loader.u1f0").getMethod("\ufb39").invoke(null);
			} catch (Throwable e) {
				throw e.getCause();
			}
			if (lite) {
				try {
					Class.forName("app.loader.u1f0").getMethod("\u02cf", Boolean.TYPE).invoke(null, false);
				} catch (Throwable e) {
					throw e.getCause();
				}
				u1f0.tempUri = null;
			} else {
				try {
					Class.forName("app.loader.u1f0").getMethod("\u02cf", Boolean.TYPE).invoke(null, true);
				} catch (Throwable e) {
					throw e.getCause();
				}
				// The path is built by plain string concatenation, so any separator between the
				// directory and "temp.tmp" has to come from u1f0.tempDir itself.
				u1f0.tempUri = Uri.parse(u1f0.tempDir + "temp.tmp");
			}
			// super.onCreate runs only after the reflective setup. requestWindowFeature further
			// down still has to come before setContentView, or the platform rejects it.
			super.onCreate(savedInstanceState);

			// Set our default uncaught exception handler
			Thread.setDefaultUncaughtExceptionHandler(new CrashReporter());
			// Settings are loaded before any button exists. A return from the options screen (code
			// 3) releases and reloads them.
			SettingsStore.loadSettings(this);
			try {
				PackageManager packageManager = this.getPackageManager();
				String packageName = getPackageName();
				Object pInfo;
				try {
					// Invokes a decoded method on the PackageManager, taking a decoded class and
					// an int, with the package name and flags 0. Because getCause unwraps the
					// exception, a NameNotFoundException from that call reaches the catch below.
					pInfo = Class.forName(decodeString(encodedStrings[28], encodedStrings[13], (byte) -encodedStrings[48]))
							.getMethod(decodeString(encodedStrings[135], encodedStrings[122], encodedStrings[165]),
									Class.forName(decodeString((byte) -encodedStrings[54], (short) (xorKey << 1),
											encodedStrings[125])), int.class)
							.invoke(packageManager, packageName, 0);
				} catch (Throwable e) {
					throw e.getCause();
				}
				int version = Class.forName(decodeString(encodedStrings[9], (short) (xorKey | 0x16), (byte) -encodedStrings[48]))
						.getField(decodeString(encodedStrings[29], (short) 160, encodedStrings[28])).getInt(pInfo);
				try {
					Class.forName("app.loader.u1f0").getMethod("\u02ca", Integer.TYPE).invoke(null, version);
				} catch (Throwable e) {
					throw e.getCause();
				}
			} catch (PackageManager.NameNotFoundException e) {
				// Returning here leaves the screen without a layout or listeners.
				return;
			}
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			// Restore the photo filename.
			if (savedInstanceState != null) {
				// Reads the same key that onSaveInstanceState writes, so a camera path survives
				// recreation of the activity.
				photoFileName = savedInstanceState.getString("PhotofileName");
			}

			// When needsSetup returns true, onCreate stops before setContentView, so no buttons
			// are wired and the license check below never runs.
			if (u1f0.needsSetup(this)) {
				return;
			}
			// The instances are not kept. Both are constructed again when the options screen
			// returns.
			new SoundManager(this);
			new HapticFeedback(this);
			setContentView(R.layout.activity_start);
			// Close right away when the intent carries this extra
			if (getIntent().hasExtra(decodeString((byte) (encodedStrings[47] - 1), encodedStrings[21], (byte) -encodedStrings[54]))) {
				// This goes through the overridden finish, so the cache flag is saved even on this
				// early exit.
				finish();
				return;
			}

			Button btnTakePicture = (Button) findViewById(R.id.btn_take_photo);
			// Turns off the platform click sound. Each listener plays its own feedback through
			// u1f0.playFeedback and does nothing when that returns false.
			btnTakePicture.setSoundEffectsEnabled(false);
			btnTakePicture.setOnClickListener(new View.OnClickListener() {
				// Table read only by this listener's decodeString.
				private static final byte[] encodedStrings = {30, -77, -68, -2, 17, -6, 18, 1, -2, -1, -50, 57, 16,
						3, 10, -11, 13, 10, -66, 31, 41, 10, -11, 13, 10, -5, 25, -17, -47, 66, -7, 17,
						-3, -53, 41, 37, 2, -5, 9, -3};

				@Override
				public void onClick(View v) {
					try {
						if(!u1f0.playFeedback(SoundManager.SoundEffect.buttonBeep, HapticFeedback.HapticLevel.light, StartActivity.this.getApplicationContext()))
						{
							return;
						}
						boolean useCameraActivity;
						try {
							useCameraActivity = (Boolean) Class.forName("app.loader.u1f0").getMethod("\u14a1").invoke(null);
						} catch (Throwable e) {
							throw e.getCause();
						}
						if (useCameraActivity) {
							Intent cameraIntent = new Intent(StartActivity.this,
									CameraActivity.class);
							StartActivity.this.startActivityForResult(cameraIntent, 0);
						} else {
							Intent takePictureIntent;
							try {
								// Builds the capture Intent by reflection. It loads two decoded
								// classes and invokes the one-parameter constructor, typed by the
								// second class, with the IMAGE_CAPTURE action string.
								Class<?> intentClass = Class.forName(decodeString((byte) (encodedStrings[7] - 1),
										encodedStrings[7], encodedStrings[7]).intern());
								Class<?> actionClass = Class.forName(decodeString(encodedStrings[7],
										(byte) (encodedStrings[7] - 1), (byte) (encodedStrings[7] - 1)).intern());
								takePictureIntent = (Intent) intentClass.getDeclaredConstructor(actionClass)
										.newInstance("android.media.action.IMAGE_CAPTURE");
							} catch (Throwable e) {
								throw e.getCause();
							}
							// A null result means no installed app handles the capture action, so
							// it falls back to CameraActivity with code 0.
							if (takePictureIntent.resolveActivity(StartActivity.this.getPackageManager()) == null) {
								Intent cameraIntent = new Intent(StartActivity.this,
										CameraActivity.class);
								StartActivity.this.startActivityForResult(cameraIntent, 0);
							} else {
								try {
									// Create the File where the photo should go
									File photoFile = File.createTempFile("my_app",
											".jpg",
											Environment
													.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
									// createTempFile picks a unique name starting with "my_app"
									// and ending in ".jpg" in the public Pictures directory.
									// EXTRA_OUTPUT asks the camera app to write the full image
									// there.
									takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
											Uri.fromFile(photoFile));
									// The path is stored before launching so that request code 4
									// can hand it to MainActivity. On IOException nothing is
									// launched, the path keeps its old value and a message
									// says the picture cannot be saved.
									photoFileName = photoFile.getAbsolutePath();
									StartActivity.this.startActivityForResult(
											takePictureIntent, 4);
									StartActivity.this.overridePendingTransition(
											android.R.anim.fade_in, android.R.anim.fade_out);
								} catch (IOException ex) {
									// the photo file could not be created
									Toast.makeText(StartActivity.this, R.string.picture_not_saved, Toast.LENGTH_SHORT).show();
								}
							}
						}
					} catch (Throwable t) {
						// Rethrows whatever the reflective calls or the file code raised without
						// declaring it.
						throw sneakyThrow(t);
					}
				}

				// Produces length * 6 + 16 characters. The first is start * 9 + 97, and each later
				// one is the previous value plus the next table byte minus 4. Because index is
				// incremented before every read, reading starts at 25 - offset * 21. For example,
				// offset 1 reads from index 4 onward.
				private static String decodeString(byte start, byte offset, int length) {
					byte[] data = encodedStrings;
					int value = start * 9 + 97;
					int index = 24 - offset * 21;
					int pos = -1;
					// With length 0 this gives 16 bytes, and last is 15.
					int size = length * 6 + 16;
					byte[] out = new byte[size];
					int last = size - 1;
					while (true) {
						pos++;
						out[pos] = (byte) value;
						if (pos == last) {
							// The deprecated constructor with high byte 0 maps each byte to a char
							// from 0 to 255, so a negative byte becomes a char of 128 or more.
							return new String(out, 0);
						}
						index++;
						value = data[index] + value - 4;
					}
				}
			});
			Button btnOptions = (Button) this.findViewById(R.id.btn_options);
			btnOptions.setSoundEffectsEnabled(false);
			btnOptions.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(!u1f0.playFeedback(SoundManager.SoundEffect.buttonBeep, HapticFeedback.HapticLevel.light, StartActivity.this.getApplicationContext()))
					{
						return;
					}
					// Settings are reset before the options screen opens. Whatever that screen
					// returns, code 3 releases and reloads them.
					SettingsStore.reset();
					Intent intent = new Intent(StartActivity.this,
							OptionsActivity.class);
					StartActivity.this.startActivityForResult(intent, 3);
					StartActivity.this.overridePendingTransition(R.anim.fade_in,
							R.anim.fade_out);
				}
			});

			Button btnSelectPhoto = (Button) this
					.findViewById(R.id.btn_select_photo);
			btnSelectPhoto.setSoundEffectsEnabled(false);
			btnSelectPhoto.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(!u1f0.playFeedback(SoundManager.SoundEffect.buttonBeep, HapticFeedback.HapticLevel.light, StartActivity.this.getApplicationContext()))
					{
						return;
					}
					Intent intent = new Intent(StartActivity.this,
							FileSelectActivity.class);
					// Code 1 returns the chosen file under "PhotofileName", which onActivityResult
					// forwards to MainActivity.
					StartActivity.this.startActivityForResult(intent, 1);
					StartActivity.this.overridePendingTransition(R.anim.fade_in_medium,
							R.anim.fade_out_medium);
				}
			});

			Button btnPdfCreator = (Button) this
					.findViewById(R.id.btn_pdf_creator);
			btnPdfCreator.setSoundEffectsEnabled(false);
			btnPdfCreator.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(!u1f0.playFeedback(SoundManager.SoundEffect.buttonBeep, HapticFeedback.HapticLevel.light, StartActivity.this.getApplicationContext()))
					{
						return;
					}
					Intent intent = new Intent(StartActivity.this,
							PdfCreatorActivity.class);
					// onActivityResult has no branch for code 10, so the default branches run
					// EncryptedFileExtractor.cleanUp for any result.
					StartActivity.this.startActivityForResult(intent, 10);
					StartActivity.this.overridePendingTransition(R.anim.slide_in_medium_bottom,
							R.anim.slide_out_medium_bottom);
				}
			});

			ImageButton btnInfo = (ImageButton) this.findViewById(R.id.btn_info);
			btnInfo.setSoundEffectsEnabled(false);
			btnInfo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(!u1f0.playFeedback(SoundManager.SoundEffect.buttonBeep, HapticFeedback.HapticLevel.light, StartActivity.this.getApplicationContext()))
					{
						return;
					}
					Intent intent = new Intent(StartActivity.this,
							About_Activity.class);
					// Started without a request code, so no result comes back.
					StartActivity.this.startActivity(intent);
					StartActivity.this.overridePendingTransition(R.anim.slide_in_medium_bottom,
							R.anim.slide_out_medium_bottom);
				}

			});

			ImageButton btnHelp = (ImageButton) this.findViewById(R.id.btn_help);
			btnHelp.setSoundEffectsEnabled(false);
			btnHelp.setOnClickListener(new View.OnClickListener() {
				// Table read only by this listener's decodeString.
				private static final byte[] encodedStrings = {96, -106, -20, 40, 0, 10, 7, -39, 38, 6, -4, -13, 0,
						-3};

				@Override
				public void onClick(View v) {
					if(!u1f0.playFeedback(SoundManager.SoundEffect.buttonBeep, HapticFeedback.HapticLevel.light, StartActivity.this.getApplicationContext()))
					{
						return;
					}
					Intent intent = new Intent(StartActivity.this,
							Help_Activity.class);
					String helpFile = StartActivity.this.getResources().getString(
							R.string.help_file);
					// The same table byte serves as start, offset and length. The decoded text is
					// the extra key under which the help file name is passed.
					byte key = encodedStrings[4];
					intent.putExtra(decodeString(key, key, key).intern(), helpFile);
					StartActivity.this.startActivity(intent);
					StartActivity.this.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
				}

				// Produces length * 4 + 11 characters. The first is 104 - start * 4, and each
				// later one is the previous value plus the table byte at index minus 3. The read
				// happens before the increment, so reading starts at 4 - offset * 4.
				private static String decodeString(int start, int offset, byte length) {
					int pos = -1;
					int value = 104 - start * 4;
					int index = 4 - offset * 4;
					byte[] data = encodedStrings;
					int size = length * 4 + 11;
					byte[] out = new byte[size];
					int last = size - 1;
					while (true) {
						pos++;
						out[pos] = (byte) value;
						if (pos == last) {
							return new String(out, 0);
						}
						value = data[index] + value - 3;
						index++;
					}
				}
			});

			ImageButton btnUpdate = (ImageButton) this
					.findViewById(R.id.btn_update);
			btnUpdate.setSoundEffectsEnabled(false);
			btnUpdate.setOnClickListener(new View.OnClickListener() {
				// Table read only by this listener's decodeString.
				private static final byte[] encodedStrings = {33, -74, 89, -118, 8, -6, -67, 47, 9, -14, 10, -7,
						-10, -9, -58, 68, -21, 5, -14, 1, 1, -11};

				@Override
				public void onClick(View v) {
					if(!u1f0.playFeedback(SoundManager.SoundEffect.buttonBeep, HapticFeedback.HapticLevel.light, StartActivity.this.getApplicationContext()))
					{
						return;
					}
					PackageManager packageManager = StartActivity.this.getPackageManager();
					// One key serves as start, offset and length. The decoded package name is used
					// both for the launch intent and for the component's package.
					byte key = (byte) (encodedStrings[19] - 1);
					Intent launchIntent = packageManager.getLaunchIntentForPackage(decodeString(key, key, key).intern());
					// Keeps the launch intent but replaces its target component and sets the
					// market details URI for this app's package.
					launchIntent.setComponent(new ComponentName(decodeString(key, key, key).intern(),
							"com.google.android.finsky.activities.LaunchUrlHandlerActivity"));
					launchIntent.setData(Uri.parse("market://details?id=com.garvitor.visscan"));
					StartActivity.this.startActivity(launchIntent);
				}

				// Produces length * 3 + 19 characters. The first is 99 - start * 2, and each later
				// one is the previous value plus the table byte plus 4. index is incremented at
				// the top of each pass, so reading starts at 4 - offset * 3.
				private static String decodeString(int start, byte offset, short length) {
					int pos = 0;
					int index = 3 - offset * 3;
					int size = length * 3 + 19;
					byte[] data = encodedStrings;
					int value = 99 - start * 2;
					byte[] out = new byte[size];
					while (true) {
						index++;
						out[pos++] = (byte) value;
						if (pos == size) {
							return new String(out, 0);
						}
						value = data[index] + value + 4;
					}
				}
			});
			// INVISIBLE keeps the button's space in the layout. A view that is not visible gets no
			// touch events, so this listener cannot be reached by taps.
			btnUpdate.setVisibility(View.INVISIBLE);

			ImageButton btnContact = (ImageButton) this
					.findViewById(R.id.btn_contact);
			btnContact.setSoundEffectsEnabled(false);
			btnContact.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(!u1f0.playFeedback(SoundManager.SoundEffect.buttonBeep, HapticFeedback.HapticLevel.light, StartActivity.this.getApplicationContext()))
					{
						return;
					}
					// SENDTO with a mailto URI limits the choices to email apps, and the chooser
					// lets the user pick one.
					Intent intent = new Intent(Intent.ACTION_SENDTO,
							Uri.fromParts("mailto", "info@vendor.example", null));
					intent.putExtra(Intent.EXTRA_SUBJECT, "visScan Support Android");
					StartActivity.this.startActivity(Intent.createChooser(intent, "Send email..."));
				}
			});

			ImageButton btnRate = (ImageButton) this.findViewById(R.id.btn_rate);
			btnRate.setSoundEffectsEnabled(false);
			btnRate.setOnClickListener(new View.OnClickListener() {
				// Table read only by this listener's decodeString.
				private static final byte[] encodedStrings = {24, 13, 34, -91, -6, -23, 28, -25, -10, -16, 2, -14,
						-6, 15, -27, -20, 0, -21, 2, -22, -5, -2, -3, 46, -61, -20, -7, -14, 7, -17,
						-14, 62, -29, -52, -7, -14, 7, -27, -4};
				// 43 & 5 is 1, so the method name below is always decoded with start 1.
				private static int seed = 43;

				@Override
				public void onClick(View v) {
					try {
						if(!u1f0.playFeedback(SoundManager.SoundEffect.buttonBeep, HapticFeedback.HapticLevel.light, StartActivity.this.getApplicationContext()))
						{
							return;
						}
						Context applicationContext = StartActivity.this.getApplicationContext();
						StringBuilder marketUrl = new StringBuilder("market://details?id=");
						String packageName;
						try {
							byte key = encodedStrings[16];
							Class<?> contextClass = Class.forName(decodeString(key, (byte) (key + 1), (byte) (key + 1)).intern());
							// Invokes a decoded no-argument method on the application context and
							// casts its result to the package name string.
							packageName = (String) contextClass.getMethod(decodeString((byte) (seed & 5), key, key).intern())
									.invoke(applicationContext);
						} catch (Throwable e) {
							throw e.getCause();
						}
						try {
							// Tries the market scheme first. If no app handles it,
							// ActivityNotFoundException leads to the web URL with the same package
							// name.
							StartActivity.this.startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse(marketUrl.append(packageName).toString())));
						} catch (ActivityNotFoundException anfe) {
							StringBuilder webUrl = new StringBuilder("http://play.google.com/store/apps/details?id=");
							String webPackageName;
							try {
								byte key = encodedStrings[16];
								Class<?> contextClass = Class.forName(decodeString(key, (byte) (key + 1), (byte) (key + 1)).intern());
								webPackageName = (String) contextClass.getMethod(decodeString((byte) (seed & 5), key, key).intern())
										.invoke(applicationContext);
							} catch (Throwable e) {
								throw e.getCause();
							}
							StartActivity.this.startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse(webUrl.append(webPackageName).toString())));
						}
					} catch (Throwable t) {
						throw sneakyThrow(t);
					}
				}

				// Produces length * 9 + 14 characters. The first is 103 - start * 6, and each
				// later one is the previous value minus the table byte minus 8. Reading starts at
				// index 17 - offset * 13 and moves up by one after each read.
				private static String decodeString(int offset, short length, byte start) {
					int value = 103 - start * 6;
					int index = 17 - offset * 13;
					byte[] data = encodedStrings;
					int pos = -1;
					int size = length * 9 + 14;
					byte[] out = new byte[size];
					int last = size - 1;
					while (true) {
						pos++;
						out[pos] = (byte) value;
						if (pos == last) {
							return new String(out, 0);
						}
						value = value - data[index] - 8;
						index++;
					}
				}
			});

			boolean licensed;
			try {
				licensed = (Boolean) Class.forName("app.loader.u1f0").getMethod("\u1507").invoke(null);
			} catch (Throwable e) {
				throw e.getCause();
			}
			if (!licensed) {
				startActivityForResult(new Intent(this, LicenseActivity.class), 11);
				return;
			}
			// A two-element array built by Array.newInstance from a decoded class. It is filled
			// with the share and purchase-license titles and passed to ChoiceDialog with null and
			// false.
			String[] choices = (String[]) (Array.newInstance(Class.forName(decodeString((byte) -encodedStrings[54],
					(short) (xorKey << 1), encodedStrings[125])), 2));
			choices[0] = getResources().getString(R.string.share_app);
			choices[1] = getResources().getString(R.string.purchase_license_title);
			new ChoiceDialog(this, null, choices, false);
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	@Override
	protected void onStart() {
		try {
			super.onStart();
			Context context;
			try {
				// Uses the same reflective Context lookup as onCreate. The four drawables are
				// reloaded each time the screen becomes visible.
				context = (Context) StartActivity.class.getMethod(decodeString(encodedStrings[135],
						(short) (encodedStrings[135] | 0x60), encodedStrings[165])).invoke(this);
			} catch (Throwable e) {
				throw e.getCause();
			}
			// Load the background drawable
			((RelativeLayout) this.findViewById(R.id.rl_start)).setBackgroundDrawable(u1f0
					.loadDrawable(context, R.drawable.repeating_background));
			((ImageView) this.findViewById(R.id.logo)).setImageDrawable(u1f0
					.loadDrawable(context, R.drawable.logo_scan));
			((ImageView) this.findViewById(R.id.img_name)).setImageDrawable(u1f0
					.loadDrawable(context, R.drawable.name));
			((ImageView) this.findViewById(R.id.img_slogan)).setImageDrawable(u1f0
					.loadDrawable(context, R.drawable.slogan));
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	@Override
	protected void onStop() {
		// Clearing the background and images drops the drawable references while the screen is
		// hidden. onStart loads them again.
		super.onStop();
		// Unload the background drawable
		((RelativeLayout) this.findViewById(R.id.rl_start))
				.setBackgroundDrawable(null);
		((ImageView) this.findViewById(R.id.logo)).setImageDrawable(null);
		((ImageView) this.findViewById(R.id.img_name)).setImageDrawable(null);
		((ImageView) this.findViewById(R.id.img_slogan)).setImageDrawable(null);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		try {
			super.onResume();
			if (u1f0.hasSession()) {
				boolean delayedStart;
				try {
					delayedStart = (Boolean) Class.forName("app.loader.u1f0").getMethod("\u1d4b").invoke(null);
				} catch (Throwable e) {
					throw e.getCause();
				}
				if (delayedStart) {
					// small delay
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							try {
								boolean mainShown;
								try {
									mainShown = (Boolean) Class.forName("app.loader.u1f0").getMethod("\u1d5b").invoke(null);
								} catch (Throwable e) {
									throw e.getCause();
								}
								if (!mainShown) {
									Intent intent = new Intent(StartActivity.this,
											MainActivity.class);
									u1f0.mode = AppMode.homography;
									StartActivity.this.startActivityForResult(intent, 2);
									StartActivity.this.overridePendingTransition(
											android.R.anim.fade_in, android.R.anim.fade_out);
									try {
										Class.forName("app.loader.u1f0").getMethod("\u02ce", Boolean.TYPE).invoke(null, true);
									} catch (Throwable e) {
										throw e.getCause();
									}
								}
							} catch (Throwable t) {
								throw sneakyThrow(t);
							}
						}
					}, 500L);
					// Returning here skips the start-up task for this resume.
					return;
				}
			}
			// Create and execute the start-up task
			Object startTask;
			try {
				// Loads the task class through ReflectionHelper and constructs it with this
				// activity as the Activity argument.
				startTask = ReflectionHelper.findClass("app.loader.u152e").getDeclaredConstructor(Activity.class).newInstance(this);
			} catch (Throwable e) {
				throw e.getCause();
			}
			Void[] params = new Void[0];
			try {
				// The empty Void array is wrapped in an Object array because invoke takes varargs.
				// Passing it bare would supply zero arguments to the one-parameter execute method.
				ReflectionHelper.findClass("app.loader.u152e").getMethod("execute", Object[].class).invoke(startTask, new Object[] {params});
			} catch (Throwable e) {
				throw e.getCause();
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// Runs for every result, before the request code is examined.
			u1f0.resetState();
			if (resultCode == Activity.RESULT_OK) {
				switch (requestCode) {
				case 0:
					// Code 0 comes from CameraActivity. An OK result needs no action here.
					break;
				// Return from file selection: process the selected file
				case 1:
					// The extra is read and forwarded under the same key, so MainActivity finds the
					// file name where the file screen put it ("PhotofileName", as for code 4).
					String fileName = data.getStringExtra("PhotofileName");
					Intent intent = new Intent(this, MainActivity.class);
					intent.putExtra("PhotofileName", fileName);
					u1f0.mode = AppMode.homography;
					this.startActivityForResult(intent, 2);
					this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					break;
				// Code 2 is MainActivity returning, after which extracted files are cleaned up.
				case 2:
					EncryptedFileExtractor.cleanUp();
					break;
				// Return from options screen
				case 3:
					// Settings are released before they are loaded again, so the values chosen in
					// the options screen are read fresh.
					SettingsStore.release();
					SettingsStore.loadSettings(this);
					// Sound and vibration switched on in the options take effect now.
					new SoundManager(this);
					new HapticFeedback(this);
					break;
				// Return from the camera app: process the taken photo
				case 4:
					Intent intent2 = new Intent(this, MainActivity.class);
					// Uses the path saved when the capture started, or the one restored from saved
					// state.
					intent2.putExtra("PhotofileName", photoFileName);
					u1f0.mode = AppMode.homography;
					this.startActivityForResult(intent2, 2);
					this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					break;
				// An OK result from LicenseActivity leaves this screen open.
				case 11:
					break;
				default:
					EncryptedFileExtractor.cleanUp();
					break;
				}
			} else {
				switch (requestCode) {
				case 3:
					SettingsStore.release();
					SettingsStore.loadSettings(this);
					// Sound and vibration switched on in the options take effect now.
					new SoundManager(this);
					new HapticFeedback(this);
					break;
				case 4:
					try {
						Class.forName("app.loader.u1f0").getMethod("\u02c9", Boolean.TYPE).invoke(null, true);
					} catch (Throwable e) {
						throw e.getCause();
					}
					EncryptedFileExtractor.cleanUp();
					break;
				case 11:
					// Leaving the license screen without OK closes the start screen too.
					finish();
					break;
				default:
					EncryptedFileExtractor.cleanUp();
					break;
				}
			}
			// The base call runs after the switch, for every request code.
			super.onActivityResult(requestCode, resultCode, data);
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Saved under the key that onCreate reads back.
		savedInstanceState.putString("PhotofileName", photoFileName);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	@Override
	public void finish() {
		// Saved before super.finish, so every finish path writes the cache flag, including the
		// early exit in onCreate and code 11.
		SettingsStore.saveCacheFlag((Activity)this);
		super.finish();
	}

	/**
	 * Table read by the outer decodeString. Single entries are also used directly as length,
	 * offset and value seeds at the call sites, sometimes negated or combined with xorKey or a
	 * constant.
	 */
	private static final byte[] encodedStrings = {(byte) (6), (byte) (-52), (byte) (37), (byte) (49),
			(byte) (-15), (byte) (8), (byte) (-16), (byte) (1), (byte) (4), (byte) (3), (byte) (52),
			(byte) (-55), (byte) (-14), (byte) (-1), (byte) (-8), (byte) (13), (byte) (-11),
			(byte) (-8), (byte) (68), (byte) (-68), (byte) (1), (byte) (61), (byte) (-36), (byte) (-19),
			(byte) (-4), (byte) (-10), (byte) (8), (byte) (-8), (byte) (0), (byte) (22), (byte) (-22),
			(byte) (-15), (byte) (11), (byte) (-8), (byte) (0), (byte) (-15), (byte) (-5), (byte) (-5),
			(byte) (5), (byte) (16), (byte) (-20), (byte) (-9), (byte) (5), (byte) (0), (byte) (-19),
			(byte) (3), (byte) (-5), (byte) (30), (byte) (-21), (byte) (-16), (byte) (-4), (byte) (7),
			(byte) (-10), (byte) (0), (byte) (-17), (byte) (34), (byte) (-19), (byte) (-4), (byte) (-10),
			(byte) (8), (byte) (-8), (byte) (0), (byte) (26), (byte) (-39), (byte) (6), (byte) (-11),
			(byte) (-21), (byte) (13), (byte) (-13), (byte) (-15), (byte) (8), (byte) (-16), (byte) (1),
			(byte) (4), (byte) (3), (byte) (52), (byte) (-55), (byte) (-14), (byte) (-1), (byte) (-8),
			(byte) (13), (byte) (-11), (byte) (-8), (byte) (68), (byte) (-23), (byte) (-46), (byte) (-1),
			(byte) (-8), (byte) (13), (byte) (-21), (byte) (2), (byte) (-15), (byte) (8), (byte) (-16),
			(byte) (1), (byte) (4), (byte) (3), (byte) (52), (byte) (-55), (byte) (-14), (byte) (-1),
			(byte) (-8), (byte) (13), (byte) (-11), (byte) (-8), (byte) (68), (byte) (-68), (byte) (1),
			(byte) (61), (byte) (-36), (byte) (-19), (byte) (-4), (byte) (-10), (byte) (8), (byte) (-8),
			(byte) (0), (byte) (26), (byte) (-39), (byte) (6), (byte) (-11), (byte) (0), (byte) (-17),
			(byte) (48), (byte) (-33), (byte) (-20), (byte) (12), (byte) (32), (byte) (-46), (byte) (-1),
			(byte) (-8), (byte) (13), (byte) (-21), (byte) (2), (byte) (7), (byte) (-23), (byte) (19),
			(byte) (49), (byte) (-64), (byte) (9), (byte) (-15), (byte) (5), (byte) (55), (byte) (-39),
			(byte) (-35), (byte) (0), (byte) (7), (byte) (-7), (byte) (5), (byte) (0), (byte) (-17),
			(byte) (49), (byte) (-49), (byte) (-2), (byte) (2), (byte) (1), (byte) (4), (byte) (0),
			(byte) (-21), (byte) (9), (byte) (-8), (byte) (-1), (byte) (35), (byte) (-39), (byte) (6),
			(byte) (-11), (byte) (15), (byte) (-15), (byte) (-3), (byte) (8), (byte) (-8), (byte) (-1),
			(byte) (41), (byte) (-46), (byte) (9), (byte) (-3), (byte) (-15), (byte) (8), (byte) (-16),
			(byte) (1), (byte) (4), (byte) (3), (byte) (52), (byte) (-53), (byte) (-17), (byte) (-2),
			(byte) (64), (byte) (-21), (byte) (-36), (byte) (-19), (byte) (9), (byte) (-15), (byte) (11),
			(byte) (-13), (byte) (-7)};

	/**
	 * Output length is 33 - lengthSeed. At exactly 33 the first write overflows the array, and above
	 * 33 the allocation throws. The first character is 118 - valueSeed. Each later one is the
	 * previous value minus the table byte minus 2, reading the table from index offsetSeed + 5
	 * onward. new String(bytes, 0) maps each byte to a char from 0 to 255, and intern makes equal
	 * results share one instance.
	 */
	private static final String decodeString(short lengthSeed, short offsetSeed, byte valueSeed) {
		int index = offsetSeed + 4;
		int value = 118 - valueSeed;
		int pos = -1;
		byte[] byteData = encodedStrings;
		// For example, lengthSeed 13 gives 20 bytes, and last is 19.
		int size = 33 - lengthSeed;
		byte[] outData = new byte[size];
		int last = size - 1;

		while (true) {
			pos++;
			outData[pos] = (byte) value;
			if (pos == last) {
				return new String(outData, 0).intern();
			}
			index++;
			value = value - byteData[index] - 2;
		}
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Generics are erased, so the cast does nothing at runtime and the original Throwable is
		// thrown unchanged. The RuntimeException return type lets callers write "throw
		// sneakyThrow(t)" so the compiler sees the branch end.
		throw (T) thrown;
	}

	/**
	 * Combined at call sites as xorKey, xorKey << 1 (128) and xorKey | 0x16 (86). Static
	 * initialization finishes before any lifecycle method runs, so declaring it last does not
	 * matter.
	 */
	private static int xorKey = 64;
}
