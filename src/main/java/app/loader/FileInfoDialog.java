/*
 * Shows a dialog with details of one image file: its name, last-modified date, size, pixel
 * dimensions, megapixels and a small preview. onCreateDialog inflates the layout, fills it through
 * fillFileInfo using filePath, and hooks the action button to a FileInfoClickListener that holds
 * this fragment. The class and method names for the builder call are built at run time by decode
 * from DATA and looked up by reflection. onStart passes false and onDestroyView passes true to the
 * same static method of u1f0, which brackets the life of the dialog's view.
 */
package app.loader;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvitor.visscan.R;
import com.garvitor.visscan.activity.FileSelectActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class FileInfoDialog extends DialogFragment {
  /**
   * Read only by decode; callers pick entries by index and pass them as offset, length and start,
   * sometimes negated.
   */
  private static final byte[] DATA = {109, -70, 52, 126, 17, -11, -2, 21, -13, 15, -8, 16, -1, -4, -3, -52, 53, 17, 2,
          -64, 21, 45, -5, 15, 4, -46, 39, -6, 13, 5, -6, -65, 32, 53, -10, 5, -6, 3, 15, -7, 23, -19, -49, 64, -9,
          15, -5, -55, 39, 35, 0, -7, 7, -5};
  /**
   * Must be set before the dialog is created, because fillFileInfo builds a File from it and new
   * File(null) throws NullPointerException. A dialog the system makes anew gets it back from its
   * saved state.
   */
  public String filePath = null;
  private View dialogView = null;

  @Override
  public final void onStart() {
    // Each reflective call sits in an inner catch that rethrows the cause, so an exception thrown
    // inside the invoked method surfaces as itself rather than wrapped in an
    // InvocationTargetException; the outer catch then passes it on unchecked.
    try {
      try {
        Object[] args = {false};
        Class.forName("app.loader.u1f0").getMethod("\u02be", boolean.class).invoke(null, args);
      } catch (Throwable e) {
        throw e.getCause();
      }
      super.onStart();
      Window window = getDialog().getWindow();
      WindowManager.LayoutParams layoutParams = window.getAttributes();
      // A dim amount of 0.5 darkens the screen behind by half, and the transparent window
      // background lets the layout draw its own shape instead of the default frame.
      layoutParams.dimAmount = 0.5f;
      window.setAttributes(layoutParams);
      window.setBackgroundDrawableResource(android.R.color.transparent);
    } catch (Throwable throwable) {
      throw sneakyThrow(throwable);
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putString("filePath", filePath);
  }

  @Override
  public final Dialog onCreateDialog(final Bundle savedInstanceState) {
    if (savedInstanceState != null) {
      filePath = savedInstanceState.getString("filePath");
    }
    try {
      // The cast means the dialog can only be hosted by a FileSelectActivity; any other host
      // throws ClassCastException here.
      final FileSelectActivity fileSelectActivity = (FileSelectActivity) getActivity();
      final AlertDialog.Builder builder = new AlertDialog.Builder(fileSelectActivity);
      LayoutInflater inflater = fileSelectActivity.getLayoutInflater();
      dialogView = inflater.inflate(R.layout.dialog_file_info, null);
      builder.setView(dialogView);
      final AlertDialog alertDialog;
      try {
        // Both the class name and the no-argument method name come from decode and are interned;
        // the method is invoked on the builder.
        alertDialog = (AlertDialog) Class.forName(decode((byte) -DATA[27], DATA[29], DATA[50]).intern())
                .getMethod(decode(DATA[52], DATA[50], DATA[18]).intern(), null)
                .invoke(builder, null);
      } catch (Throwable e) {
        throw e.getCause();
      }
      alertDialog.setCancelable(true);
      alertDialog.setCanceledOnTouchOutside(true);
      fillFileInfo(dialogView, filePath);
      ImageButton actionButton = (ImageButton) dialogView
              .findViewById(R.id.UserFiles_imageButtonFileAction);
      actionButton.setOnClickListener(new FileInfoClickListener(this, fileSelectActivity));
      try {
        return (Dialog) Class.forName(decode((byte) -DATA[27], DATA[29], DATA[50]).intern())
                .getMethod(decode(DATA[52], DATA[50], DATA[18]).intern(), null)
                .invoke(builder, null);
      } catch (Throwable e) {
        throw e.getCause();
      }
    } catch (Throwable throwable) {
      throw sneakyThrow(throwable);
    }
  }

  @Override
  public final void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  /**
   * Values come from the file system and the image header. A missing file makes File report a
   * modification time of 0 and a length of 0, so the date shows the epoch start and the size shows
   * as 0 KB.
   */
  private static void fillFileInfo(final View view, String filePath) {
    try {
      TextView fileNameEntry = (TextView) view.findViewById(R.id.UserFiles_edittextFileName);
      TextView imageResolution = (TextView) view.findViewById(R.id.UserFiles_edittextFileRes);
      TextView megaPixel = (TextView) view.findViewById(R.id.UserFiles_edittextMegaPixel);
      TextView lastModified = (TextView) view.findViewById(R.id.UserFiles_edittextLastModified);
      TextView imageSize = (TextView) view.findViewById(R.id.UserFiles_edittextFileSize);
      ImageView imageThumb = (ImageView) view.findViewById(R.id.UserFiles_imageViewThumb);
      File file = new File(filePath);
      Date lastModifiedDate = new Date(file.lastModified());
      SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
      CharSequence formatedTime = simpleDateFormat.format(lastModifiedDate);
      lastModified.setText(Html.fromHtml((String) formatedTime));
      // Files under one MiB take the KB branch, where integer division truncates: 500,000 bytes is
      // 488.28 KB and shows as "Filesize 488 KB".
      switch (file.length() / 1024L / 1024L < 1L ? 'a' : 'f') {
        case 'a':
          imageSize.setText(
                  new StringBuilder("Filesize ").append(String.valueOf(file.length() / 1024L))
                          .append(" KB").toString());
          break;
        default:
          // Rounded to one decimal, as the megapixels are. Example: 1,572,864 bytes shows as
          // "1.5 MB".
          imageSize.setText(
                  new StringBuilder("Filesize ").append(String.valueOf((float) Math.round((float) file.length() / 1024L / 1024L * 10.0f) / 10))
                          .append(" MB").toString());
          break;
      }
      String fileName = file.getName();
      CharSequence displayName;
      try {
        // The name is passed through a static method of u1f0 that is found by reflection, with its
        // parameter type's class name built by decode; the text shown is whatever that method
        // returns.
        Object[] args = {fileName};
        displayName = (CharSequence) Class.forName("app.loader.u1f0")
                .getMethod("\u02ca", Class.forName(decode(DATA[50], DATA[18], (byte) -DATA[44]).intern()))
                .invoke(null, args);
      } catch (Throwable e) {
        throw e.getCause();
      }
      fileNameEntry.setText(displayName);
      final BitmapFactory.Options options = new BitmapFactory.Options();
      // The first pass only reads width and height into options and loads no pixels; the sample
      // size depends on these bounds, so it must be computed before the second pass.
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeFile(filePath, options);
      int imageWidth = options.outWidth;
      int imageHeight = options.outHeight;
      StringBuilder stringBuilder = new StringBuilder(
              new StringBuilder(String.valueOf(String.valueOf(imageWidth))).append(" x ")
                      .append(String.valueOf(imageHeight)).toString()).append(" Pixel");
      imageResolution.setText(stringBuilder);
      // The float cast on imageWidth makes the product a float, so large images cannot overflow
      // int. Example: 1920 x 1080 = 2,073,600; divided by a million and times 10 that is 20.736,
      // which rounds to 21 and gives "~2.1 Megapixel".
      final float megaPixels = (float) Math.round(
              (float) imageWidth * imageHeight / 1000000f * 10.0f) / 10;
      megaPixel.setText(
              new StringBuilder("~").append(String.valueOf(megaPixels)).append(" Megapixel").toString());
      options.inSampleSize = u1f0.calculateInSampleSize(options, 250, 250);
      options.inJustDecodeBounds = false;
      // The second pass loads pixels at the sample size chosen for a 250 by 250 target.
      Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
      imageThumb.setImageBitmap(bitmap);
    } catch (Throwable throwable) {
      throw sneakyThrow(throwable);
    }
  }

  @Override
  public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                                 final Bundle savedInstanceState) {
    // getDialog() is not null here, because DialogFragment builds the dialog in onCreateDialog
    // before it asks for the view.
    getDialog().getWindow().setGravity(Gravity.CENTER);
    return super.onCreateView(inflater, container, savedInstanceState);
  }

  @Override
  public final void onDestroyView() {
    try {
      try {
        Object[] args = {true};
        Class.forName("app.loader.u1f0").getMethod("\u02be", boolean.class).invoke(null, args);
      } catch (Throwable e) {
        throw e.getCause();
      }
      super.onDestroyView();
    } catch (Throwable throwable) {
      throw sneakyThrow(throwable);
    }
  }

  // Builds an obfuscated string from the bytes in DATA.
  private static String decode(short offset, short length, short start) {
    int index = 0;
    int position = 38 - offset * 5;
    int size = length * 5 + 6;
    int value = start + 97;
    byte[] data = DATA;
    byte[] result = new byte[size];
    int last = size - 1;
    while (true) {
      result[index] = (byte) value;
      if (index == last) {
        return new String(result, 0);
      }
      position++;
      index++;
      value = data[position] + value - 2;
    }
  }

  // Rethrows any throwable without declaring it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
