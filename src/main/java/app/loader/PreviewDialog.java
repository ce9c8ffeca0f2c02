/*
 * Shows a translucent export preview where the user picks an output format, rotation and quality.
 * The choices live in the shared ImageOptions state; PreviewClickListener and RadioChangeListener
 * change it and call back renderPreview, updateSelection, updateLabel and updatePixelSize, which
 * find their views through rootView. onCreateDialog inflates and wires the layout, and onResume
 * resets the choices and draws the first preview. dismiss works in two calls: the first passes an
 * exit animation to the activity, the second closes the dialog. The state and formats survive
 * recreation through the saved bundle.
 */
package app.loader;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garvitor.visscan.R;

import app.loader.Direction;

public final class PreviewDialog extends DialogFragment {
	// Counters updated alongside string decoding
	private static int decodeSequence = 0;
	private static int decodeOffset = 1;
	// Encoded data for the names resolved in dismiss()
	private static final byte[] encodedStrings = {66, 72, -79, 91, 7, -23, 19, 49, -64, 9, -15, 5, 55, -38, -37, 5, -2, 11, -3, -12,
			5, -5, 5, 29, -33, 23, -22, 19, -22, -12, 11, 2, -5, -15, 8, -16, 1, 4, 3, 52, -53, -17, -2, 64, -21, -36,
			-19, 9, -15, 11, -13, -7};
	private ImageView previewImage = null;
	/**
	 * Must be set before onCreateDialog runs, because state.size is read there and every update
	 * method reads this object.
	 */
	public ImageOptions state = null;
	/**
	 * Formats whose icons onResume hides; null leaves all four icons visible.
	 */
	public ExportFormat[] formats = null;
	/**
	 * Captured in onResume from the image view's drawable and passed to the size computation in
	 * renderPreview.
	 */
	private int imageWidth;
	/**
	 * Set by the first dismiss call, so the next call really closes the dialog instead of starting
	 * the animation again.
	 */
	private boolean dismissing = false;
	/**
	 * In milliseconds; the entry animation here and ExitAnimationRunner both use it.
	 */
	public static long animDuration = 300;
	/**
	 * Inflated in onCreateDialog; every update method depends on it, so none of them may run
	 * before that.
	 */
	protected View rootView;

	/** Used when the system recreates the dialog; onCreateDialog then restores the state and formats. */
	public PreviewDialog() {
	}

	public PreviewDialog(ImageOptions state) {
		this.state = state;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The keys match those written in onSaveInstanceState.
		if (savedInstanceState != null) {
			state = (ImageOptions) savedInstanceState.getSerializable("state");
			formats = (ExportFormat[]) savedInstanceState.getSerializable("formats");
		}
		try {
			// The static u1f0 method taking a boolean gets false here and true in onDestroyView,
			// so the two calls bracket the dialog's view lifetime. getCause unwraps the exception
			// thrown by the invoked method itself.
			Class.forName("app.loader.u1f0").getMethod("\u02be", boolean.class).invoke(null, new Object[] {false});
		} catch (Throwable tr) {
			throw rethrow(tr.getCause());
		}
		Activity activity = getActivity();
		Dialog dialog = new Dialog(getActivity(),
				android.R.style.Theme_Translucent_NoTitleBar);
		rootView = activity.getLayoutInflater().inflate(R.layout.export_preview,
				null);
		// A transparent window background leaves only the inflated layout visible.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.getWindow().setContentView(rootView);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// This receives state.size, which updatePixelSize later turns into the pixel text.
		EncryptedFileExtractor.fillDocumentSize(20, state.size);
		dialog.setCanceledOnTouchOutside(true);
		ImageView jpgIcon = (ImageView) rootView.findViewById(R.id.jpg_icon);
		ImageView pngIcon = (ImageView) rootView.findViewById(R.id.png_icon);
		ImageView pdfIcon = (ImageView) rootView.findViewById(R.id.pdf_icon);
		ImageView pdfAddIcon = (ImageView) rootView
				.findViewById(R.id.pdf_add_icon);
		ImageView previewImage = (ImageView) rootView.findViewById(R.id.image_preview);
		
		ImageView rotLeft = (ImageView) rootView.findViewById(R.id.rotate_left);
		ImageView rotRight = (ImageView) rootView.findViewById(R.id.rotate_right);
		
		ImageButton reset = (ImageButton) rootView.findViewById(R.id.reset_button);
		ImageButton ok = (ImageButton) rootView.findViewById(R.id.start_button);
		
		// The system click sound is turned off because the listeners play their own feedback
		// through u1f0.playFeedback.
		jpgIcon.setSoundEffectsEnabled(false);
		pngIcon.setSoundEffectsEnabled(false);
		pdfIcon.setSoundEffectsEnabled(false);
		pdfAddIcon.setSoundEffectsEnabled(false);
		previewImage.setSoundEffectsEnabled(false);
		rotLeft.setSoundEffectsEnabled(false);
		rotRight.setSoundEffectsEnabled(false);
		reset.setSoundEffectsEnabled(false);
		ok.setSoundEffectsEnabled(false);
		
		// One listener serves all buttons and tells them apart by view id.
		PreviewClickListener listener = new PreviewClickListener(this);
		
		jpgIcon.setOnClickListener(listener);
		pngIcon.setOnClickListener(listener);
		pdfIcon.setOnClickListener(listener);
		pdfAddIcon.setOnClickListener(listener);
		rotLeft.setOnClickListener(listener);
		rotRight.setOnClickListener(listener);
		reset.setOnClickListener(listener);
		ok.setOnClickListener(listener);
		
		RadioGroup selectQuality = (RadioGroup) rootView
				.findViewById(R.id.selectQuality);
		selectQuality.setOnCheckedChangeListener(new RadioChangeListener(this));
		RadioButton high = (RadioButton) rootView.findViewById(R.id.high);
		RadioButton medium = (RadioButton) rootView.findViewById(R.id.medium);
		RadioButton low = (RadioButton) rootView.findViewById(R.id.low);
		high.setSoundEffectsEnabled(false);
		medium.setSoundEffectsEnabled(false);
		low.setSoundEffectsEnabled(false);
		// Mirrors the exit animation: the view grows from 75% to full size and fades in. Because
		// it is set rather than started, it runs when the view is first drawn.
		ScaleAnimation scaleAnim = new ScaleAnimation(0.75f, 1f, 0.75f, 1.00f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		AlphaAnimation alphaAnim = new AlphaAnimation(0f, 1f);
		AnimationSet animAll = new AnimationSet(true);
		animAll.addAnimation(scaleAnim);
		animAll.addAnimation(alphaAnim);
		animAll.setDuration(animDuration);
		rootView.setAnimation(animAll);
		return dialog;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("state", state);
		outState.putSerializable("formats", formats);
	}

	@Override
	public void onResume() {
		// Every resume resets format, rotation and quality, so earlier choices are not kept across
		// a pause.
		ImageView previewImage = (ImageView) rootView
				.findViewById(R.id.image_preview);
		state.format = ExportFormat.jpg;
		state.rotation = Direction.up;
		state.quality = 0;
		if (formats != null) {
			ImageView jpgIcon = (ImageView) rootView
					.findViewById(R.id.jpg_icon);
			ImageView pngIcon = (ImageView) rootView
					.findViewById(R.id.png_icon);
			ImageView pdfIcon = (ImageView) rootView
					.findViewById(R.id.pdf_icon);
			ImageView pdfAddIcon = (ImageView) rootView
					.findViewById(R.id.pdf_add_icon);
			for (int i = 0; i < formats.length; i++) {
				switch (formats[i]) {
				case jpg:
					jpgIcon.setVisibility(View.INVISIBLE);
					break;
				case png:
					pngIcon.setVisibility(View.INVISIBLE);
					break;
				case pdf:
					pdfIcon.setVisibility(View.INVISIBLE);
					break;
				case pdfAdd:
					pdfAddIcon.setVisibility(View.INVISIBLE);
					break;
				default:
					break;
				}
			}
		}
		if (formats != null) {
			boolean jpg = false;
			boolean png = false;
			boolean pdf = false;
			boolean pdfAdd = false;
			for (int i = 0; i < formats.length; i++) {
				switch (formats[i]) {
				case jpg:
					jpg = true;
					break;
				case png:
					png = true;
					break;
				case pdf:
					pdf = true;
					break;
				case pdfAdd:
					pdfAdd = true;
					break;
				default:
					break;
				}
			}
			// The first format that is not listed in formats wins, checked in the order pdf, jpg,
			// png, pdfAdd. For example, formats {pdf} gives jpg. If all four are listed, the jpg
			// set above stays.
			if (!pdf) {
				state.format = ExportFormat.pdf;
			} else if (!jpg) {
				state.format = ExportFormat.jpg;
			} else if (!png) {
				state.format = ExportFormat.png;
			} else if (!pdfAdd) {
				state.format = ExportFormat.pdfAdd;
			}
		}
		// On the first resume this is the layout's drawable; on later resumes it is the bitmap
		// that renderPreview last set.
		imageWidth = previewImage.getDrawable().getIntrinsicWidth();
		renderPreview();
		updateSelection();
		updatePixelSize(state.quality);
		updateLabel();
		super.onResume();
	}
	
	@Override
	public void dismiss() {
		if (!dismissing) {
			dismissing = true;
			Activity activity = getActivity();
			Runnable anim = new ExitAnimationRunner(this);
			decodeOffset = (decodeSequence + 75) % 128;
			// Hands the exit animation to the activity through reflectively resolved names
			try {
				// The class name, method name and parameter type are all decoded from
				// encodedStrings. The resolved method is then called on the activity with the exit
				// runner as its only argument, and the dialog stays open here.
				byte classIndex = encodedStrings[23];
				byte classLength = (byte) (encodedStrings[36] - 1);
				Class.forName(decodeString(classIndex, classLength, classLength).intern())
						.getMethod(decodeString((byte) -encodedStrings[41], encodedStrings[4], (byte) -encodedStrings[41]).intern(),
								Class.forName(decodeString((byte) (encodedStrings[36] - 1), encodedStrings[31], encodedStrings[9]).intern()))
						.invoke(activity, new Object[] {anim});
			} catch (Throwable tr) {
				throw rethrow(tr.getCause());
			}
		} else {
			decodeSequence = (decodeOffset + 39) % 128;
			// This second call is the one that really closes the dialog.
			super.dismiss();
		}		
	}
	
	/**
	 * Renders the preview at the chosen rotation into an ARGB pixel buffer and shows it.
	 * computeSize fills previewSize from imageWidth. The rotation code passed on is 0 for up, 1
	 * for left, 2 for down and 3 for right. A quarter turn swaps the bitmap's sides: with
	 * previewSize {400, 300}, left or right gives a bitmap 300 wide and 400 tall, while up or down
	 * keeps 400 by 300.
	 */
	void renderPreview() {
		int[] previewSize = new int[2];
		EncryptedFileExtractor.computeSize(0, imageWidth, previewSize);
		int[] buffer = new int[previewSize[0] * previewSize[1]];			
		// The user's rotation is applied only through the code passed to renderRotated below.
		u1f0.setDirection(Direction.up);
		Bitmap preview = null;
		switch (state.rotation) {
		case right:
			EncryptedFileExtractor.renderRotated(buffer, previewSize[0], previewSize[1], 3,
					false, 32, null);
			preview = Bitmap.createBitmap(buffer, previewSize[1],
					previewSize[0], Bitmap.Config.ARGB_8888);
			break;
		case left:
			EncryptedFileExtractor.renderRotated(buffer, previewSize[0], previewSize[1], 1,
					false, 32, null);
			preview = Bitmap.createBitmap(buffer, previewSize[1],
					previewSize[0], Bitmap.Config.ARGB_8888);
			break;
		case down:
			EncryptedFileExtractor.renderRotated(buffer, previewSize[0], previewSize[1], 2,
					false, 32, null);
			preview = Bitmap.createBitmap(buffer, previewSize[0],
					previewSize[1], Bitmap.Config.ARGB_8888);
			break;
		default:
			EncryptedFileExtractor.renderRotated(buffer, previewSize[0], previewSize[1], 0,
					false, 32, null);
			preview = Bitmap.createBitmap(buffer, previewSize[0],
					previewSize[1], Bitmap.Config.ARGB_8888);
			break;
		}
		ImageView previewImage = (ImageView) rootView
				.findViewById(R.id.image_preview);
		previewImage.setImageBitmap(preview);
	}
	/**
	 * The label text comes from the selected icon's content description in the layout. If the
	 * format is none of the four, the label is left empty.
	 */
	protected void updateLabel() {
		ImageView jpgIcon = (ImageView) rootView.findViewById(R.id.jpg_icon);
		ImageView pngIcon = (ImageView) rootView.findViewById(R.id.png_icon);
		ImageView pdfIcon = (ImageView) rootView.findViewById(R.id.pdf_icon);
		ImageView pdfAddIcon = (ImageView) rootView
				.findViewById(R.id.pdf_add_icon);
		String text = "";
		TextView label = (TextView) rootView.findViewById(R.id.action_name);
		if (state.format == ExportFormat.jpg) {
			text = jpgIcon.getContentDescription().toString();
		}
		if (state.format == ExportFormat.png) {
			text = pngIcon.getContentDescription().toString();
		}
		if (state.format == ExportFormat.pdf) {
			text = pdfIcon.getContentDescription().toString();
		}
		if (state.format == ExportFormat.pdfAdd) {
			text = pdfAddIcon.getContentDescription().toString();
		}
		label.setText(text);
	}
	/**
	 * Each quality step halves both sides by a right shift. A size of 2480 x 3508 shows as 1240 x
	 * 1754 at quality 1 and 620 x 877 at quality 2.
	 */
	protected void updatePixelSize(int quality) {
		int width = state.size[0] >> quality;
		int height = state.size[1] >> quality;
		TextView pixelSize = (TextView) rootView
				.findViewById(R.id.text_pixel_size);
		pixelSize.setText(Integer.valueOf(width).toString() + " x "
				+ Integer.valueOf(height).toString() + " Pixel");
	}
	void updateSelection() {

		ImageView jpgIcon = (ImageView) rootView.findViewById(R.id.jpg_icon);
		ImageView pngIcon = (ImageView) rootView.findViewById(R.id.png_icon);
		ImageView pdfIcon = (ImageView) rootView.findViewById(R.id.pdf_icon);
		ImageView pdfAddIcon = (ImageView) rootView
				.findViewById(R.id.pdf_add_icon);

		if (state.format == ExportFormat.jpg) {
			// The highlight colours are packed ARGB ints, and 0 is fully transparent, which clears
			// the highlight.
			jpgIcon.setBackgroundColor(-16754176);
		} else {
			jpgIcon.setBackgroundColor(0);
		}
		if (state.format == ExportFormat.png) {
			pngIcon.setBackgroundColor(-15597440);
		} else {
			pngIcon.setBackgroundColor(0);
		}
		if (state.format == ExportFormat.pdf) {
			pdfIcon.setBackgroundColor(-2480868);
		} else {
			pdfIcon.setBackgroundColor(0);
		}
		if (state.format == ExportFormat.pdfAdd) {
			pdfAddIcon.setBackgroundColor(-2480868);
		} else {
			pdfAddIcon.setBackgroundColor(0);
		}
		RadioButton high = (RadioButton) rootView.findViewById(R.id.high);
		RadioButton medium = (RadioButton) rootView.findViewById(R.id.medium);
		RadioButton low = (RadioButton) rootView.findViewById(R.id.low);

		// When checking a button changes the group's selection, RadioChangeListener fires; it
		// writes the same quality back and refreshes the pixel size.
		switch (state.quality) {
		case 0:
			high.setChecked(true);
			break;
		case 1:
			medium.setChecked(true);
			break;
		case 2:
			low.setChecked(true);
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The dialog is centred in the window.
		getDialog().getWindow().setGravity(Gravity.CENTER);
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		Window window = getDialog().getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// Dimming is turned on with an amount of zero, so nothing behind the dialog is darkened.
		// The flag is set on the same attributes object, so setAttributes applies both changes.
		params.dimAmount = 0.0f;
		window.getAttributes().flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		window.setAttributes(params);
	}
	
	@Override
	public void onDestroyView() {
		try {
			// This undoes the false passed in onCreateDialog, and it runs before the view is torn
			// down.
			Class.forName("app.loader.u1f0").getMethod("\u02be", boolean.class).invoke(null, new Object[] {true});
		} catch (Throwable tr) {
			throw rethrow(tr.getCause());
		}
		super.onDestroyView();
	}

	// Decodes a string from encodedStrings starting at the given index
	private static String decodeString(int index, int lengthOffset, int seed) {
		// The first output byte is seed + 97. Each following byte is the previous one minus the
		// next step read from encodedStrings, minus 2, with reading starting at index + 4. The
		// length is 20 - lengthOffset. For example, a step of 3 makes the next byte 5 lower. With
		// a high byte of 0, new String maps each byte to the char of its unsigned value.
		int pos = index + 4;
		int count = 0;
		int length = 20 - lengthOffset;
		byte[] data = encodedStrings;
		int value = seed + 97;
		byte[] out = new byte[length];
		while (true) {
			out[count++] = (byte) value;
			if (count == length) {
				return new String(out, 0);
			}
			byte step = data[pos];
			decodeSequence = (decodeOffset + 93) % 128;
			pos++;
			value = value - step - 2;
		}
	}

	// Rethrows a throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased, so a checked exception passes through without being declared.
		// The RuntimeException return type lets callers write "throw rethrow(...)".
		throw (T) thrown;
	}
}
