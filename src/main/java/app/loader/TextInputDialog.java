/*
 * Shows a centered text-entry dialog whose clear button can be pressed only while the field holds
 * text. onCreate inflates the layout into rootView and prepares the builder; onCreateDialog,
 * called later by the framework, wires the three buttons to one ButtonClickListener and the field
 * to SearchTextWatcher and FocusChangeForwarder, then gets the dialog from the builder by
 * reflection. toggleKeyboard shows the soft keyboard by posting ShowKeyboardTask, or hides it
 * after dropping any pending post. callback survives recreation through saved state, and
 * onDestroyView calls the same u1f0 method as onCreateDialog, passing true instead of false.
 */
package app.loader;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.garvitor.visscan.R;

public final class TextInputDialog extends DialogFragment {
  /**
   * Read only by decode, starting after the offset each caller passes.
   */
  private static final byte[] DATA = {79, -14, -52, 105, 1, -16, 47, -47, 16, -23, 21, -2, -11, 6, -16, 12, 3, -20, 14,
          -14, 9, -15, 2, 5, 4, 53, -52, -16, -1, 65, -20, -44, 6, -14, -3, 47, -38, 7, -12, -4, 7, 66, -31, -52, 11,
          -4, 7, -2, -14, 1, -16, 49, -32, -19, 13, 33, -45, 0, -7, 14, -20, 3, -14, 9, -15, 2, 5, 4, 53, -52, -16,
          -1, 65, -20, -35, -18, 10, -14, 12, -12, -6, -14, 9, -15, 2, 5, 4, 53, -54, -13, 0, -7, 14, -10, -7, 69,
          -69, 12, -15, 68, -37, -20, -15, 3, -7, 2, 14, -3, -15};
  /**
   * Used only through its bit pattern: 157 & 0x73 is 17, which is passed to decode as a length
   * key.
   */
  private static int decodeKey = 157;
  protected View rootView = null;
  protected Activity activity = null;
  protected EditText searchInput = null;
  public String title = null;
  public String message = null;
  public ImageOptions callback = null;
  private AlertDialog.Builder builder = null;

  private ImageView iconView = null;
  private boolean focused = false;
  private boolean enabled = true;
  /**
   * A single kept instance lets removeCallbacks in toggleKeyboard cancel the very Runnable that
   * was posted.
   */
  private ShowKeyboardTask showKeyboardTask = new ShowKeyboardTask(this);

  public TextInputDialog() {
  }

  @Override
  public final Dialog onCreateDialog(final Bundle bundle) {
    try {
      // While enabled keeps its initial true, message takes the default text from u1f0; false
      // would give an empty string.
      message = enabled ? u1f0.getDefaultText() : "";

      try {
        Object[] args = {false};
        Class.forName("app.loader.u1f0").getMethod("\u02be", boolean.class).invoke(null, args);
      } catch (Throwable e) {
        throw e.getCause();
      }
      // rootView must already exist, so this relies on onCreate having run first, as the framework
      // arranges.
      final Button yesButton = (Button) rootView.findViewById(R.id.button_yes);
      final ImageButton noButton = (ImageButton) rootView.findViewById(R.id.button_no);
      final Button cancelIcon = (Button) rootView.findViewById(R.id.button_text_input_cancel);

      searchInput = (EditText) rootView.findViewById(R.id.search_input);

      // Sets the clear button to match the current text, so an empty field starts with it
      // disabled.
      updateButtonIcon(searchInput.length() > 0);

      final ButtonClickListener buttonClickListener = new ButtonClickListener(this);
      yesButton.setOnClickListener(buttonClickListener);
      noButton.setOnClickListener(buttonClickListener);
      cancelIcon.setOnClickListener(buttonClickListener);
      yesButton.setSoundEffectsEnabled(false);
      noButton.setSoundEffectsEnabled(false);
      cancelIcon.setSoundEffectsEnabled(false);

      searchInput.addTextChangedListener(new SearchTextWatcher(this));
      searchInput.setOnFocusChangeListener(new FocusChangeForwarder(this));
      try {
        byte classOffset = DATA[18];
        byte classKey = DATA[57];
        // The class name and the no-argument method name both come from decode; the method is
        // invoked on the builder made in onCreate, and its result is returned as the dialog.
        Class<?> targetClass = Class.forName(decode(classOffset, classKey, classKey));
        byte methodOffset = DATA[20];
        return (Dialog) targetClass.getMethod(decode(methodOffset, (byte) (methodOffset | 0x10), DATA[4]), null)
                .invoke(builder, null);
      } catch (Throwable e) {
        throw e.getCause();
      }
    } catch (Throwable throwable) {
      throw sneakyThrow(throwable);
    }
  }


  @Override
  public final void dismiss() {
    super.dismiss();
  }

  /**
   * Both branches load a drawable through a reflectively found Resources method that takes the
   * resource id, then set the image and the enabled state together, so the picture matches whether
   * the button can be pressed.
   */
  final void updateButtonIcon(boolean buttonEnabled) {
    try {
      ImageButton noButton = (ImageButton) rootView.findViewById(R.id.button_no);

      if (!buttonEnabled) {
        Resources resources = this.getResources();
        Drawable buttonImage;
        try {
          Object[] args = {R.drawable.text_input_clear_off};
          buttonImage = (Drawable) Class.forName(decode((byte) 76, DATA[22], DATA[57]))
                  .getMethod(decode(DATA[28], (byte) -DATA[17], DATA[16]), int.class)
                  .invoke(resources, args);
        } catch (Throwable e) {
          throw e.getCause();
        }
        noButton.setImageDrawable(buttonImage);
        noButton.setEnabled(false);
      } else {
        Resources resources = this.getResources();
        Drawable buttonImage;
        try {
          Object[] args = {R.drawable.text_input_clear_on};
          buttonImage = (Drawable) Class.forName(decode((byte) 76, DATA[22], DATA[57]))
                  .getMethod(decode(DATA[28], (byte) -DATA[17], DATA[16]), int.class)
                  .invoke(resources, args);
        } catch (Throwable e) {
          throw e.getCause();
        }
        noButton.setImageDrawable(buttonImage);
        noButton.setEnabled(true);
      }
    } catch (Throwable throwable) {
      throw sneakyThrow(throwable);
    }
  }

  public final void toggleKeyboard(final boolean show) {
    try {
      if (show) {
        // Posting runs ShowKeyboardTask later, from the view's message queue, rather than now.
        rootView.post(showKeyboardTask);
      } else {
        // Dropping any pending show first keeps a queued task from reopening the keyboard right
        // after it is hidden.
        rootView.removeCallbacks(showKeyboardTask);
        Context context;
        try {
          // A Context is taken from activity through a no-argument method found by reflection;
          // activity is set in onCreate, so onCreate must have run.
          context = (Context) Class.forName(decode((byte) 57, DATA[44], DATA[57]))
                  .getMethod(decode((byte) -DATA[31], (byte) (decodeKey & 0x73), DATA[16]), null)
                  .invoke(activity, null);
        } catch (Throwable e) {
          throw e.getCause();
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService may return null, in which case hiding is skipped; the window token ties
        // the request to this dialog's window.
        if (null != imm) {
          imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        }
      }
    } catch (Throwable throwable) {
      throw sneakyThrow(throwable);
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // putSerializable requires ImageOptions to be Serializable; onCreate reads it back under the
    // same key.
    outState.putSerializable("callback", callback);
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    // A dialog the system makes anew (the screen turned) gets its export options back.
    if (savedInstanceState != null) {
      callback = (ImageOptions) savedInstanceState.getSerializable("callback");
    }
    this.activity = getActivity();
    LayoutInflater layoutInflater = this.activity.getLayoutInflater();
    this.builder = new AlertDialog.Builder(activity);
    rootView = layoutInflater.inflate(R.layout.dialog_text_input, null);
    builder.setView(rootView);
    EditText searchInputEditText = (EditText) rootView.findViewById(R.id.search_input);
    InputMethodManager imm = (InputMethodManager) rootView.getContext().getSystemService(
            Context.INPUT_METHOD_SERVICE);

    imm.showSoftInput(searchInputEditText, InputMethodManager.SHOW_IMPLICIT);
    super.onCreate(savedInstanceState);
  }

  @Override
  public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                                 final Bundle savedInstanceState) {
    getDialog().getWindow().setGravity(Gravity.CENTER);
    return super.onCreateView(inflater, container, savedInstanceState);
  }

  @Override
  public final void onStart() {
    super.onStart();
    final Window window = getDialog().getWindow();
    final WindowManager.LayoutParams attributes = window.getAttributes();
    // FLAG_DIM_BEHIND is set but with an amount of 0, so the screen behind is not darkened;
    // FLAG_NOT_TOUCH_MODAL passes touches outside the dialog's window to the windows behind it.
    attributes.dimAmount = 0.0f;
    attributes.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
    window.setAttributes(attributes);
    window.setBackgroundDrawableResource(android.R.color.transparent);
    window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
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
  private static String decode(byte offset, int lengthKey, int startKey) {
    byte[] data = DATA;
    int value = startKey * 2 + 97;
    int size = 31 - lengthKey;
    int position = offset + 4;
    int index = 0;
    byte[] result = new byte[size];
    int last = size - 1;
    while (true) {
      position++;
      result[index] = (byte) value;
      if (index++ == last) {
        return new String(result, 0).intern();
      }
      value = value - data[position] - 1;
    }
  }

  // Rethrows any throwable without declaring it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
