/*
 * Binds a screen built around a custom keyboard view: an input field with a delete button, a
 * keyboard switch button, left and right arrow images, a horizontal RecyclerView and a header
 * text, all under a ConstraintLayout root. bind resolves each id in turn and throws a
 * NullPointerException naming the first one that is absent. A caller therefore gets either every
 * field filled or no binding at all. The root is stored twice, as rootView and as keyboardLayRoot.
 */
package app.binding;

import com.torvoria.calculatorapp.R;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.torvoria.calculatorapp.keyboard.CustomKeyboardView;

public final class KeyboardScreenBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CustomKeyboardView customKeyboard;

  @NonNull
  public final AppCompatEditText inputField;

  @NonNull
  public final ImageButton inputFieldDeleteBtn;

  @NonNull
  public final ImageButton keyboardBtn;

  @NonNull
  public final ImageView leftArrow;

  @NonNull
  public final ImageView rightArrow;

  @NonNull
  public final ConstraintLayout keyboardLayRoot;

  @NonNull
  public final RecyclerView recyclerView4;

  @NonNull
  public final TextView textView2;

  /**
   * The parameter mainLayout is stored in the field keyboardLayRoot; bind passes the cast root for
   * it, so it is the same view as rootView.
   */
  private KeyboardScreenBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomKeyboardView customKeyboard, @NonNull AppCompatEditText inputField,
      @NonNull ImageButton inputFieldDeleteBtn, @NonNull ImageButton keyboardBtn,
      @NonNull ImageView leftArrow, @NonNull ImageView rightArrow,
      @NonNull ConstraintLayout mainLayout, @NonNull RecyclerView recyclerView4,
      @NonNull TextView textView2) {
    this.rootView = rootView;
    this.customKeyboard = customKeyboard;
    this.inputField = inputField;
    this.inputFieldDeleteBtn = inputFieldDeleteBtn;
    this.keyboardBtn = keyboardBtn;
    this.leftArrow = leftArrow;
    this.rightArrow = rightArrow;
    this.keyboardLayRoot = mainLayout;
    this.recyclerView4 = recyclerView4;
    this.textView2 = textView2;
  }

  @NonNull
  public static KeyboardScreenBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below.
    int id;
    missingId: {
      id = R.id.custom_keyboard;
      // The result is cast to CustomKeyboardView, so the layout must put that class at
      // custom_keyboard or this assignment throws ClassCastException.
      CustomKeyboardView customKeyboard = ViewBindings.findChildViewById(rootView, id);
      if (customKeyboard == null) {
        break missingId;
      }

      id = R.id.inputField;
      AppCompatEditText inputField = ViewBindings.findChildViewById(rootView, id);
      if (inputField == null) {
        break missingId;
      }

      id = R.id.inputFieldDeleteBtn;
      ImageButton inputFieldDeleteBtn = ViewBindings.findChildViewById(rootView, id);
      if (inputFieldDeleteBtn == null) {
        break missingId;
      }

      // keyboardBtn is bound to the keyboard_switch_button id.
      id = R.id.keyboard_switch_button;
      ImageButton keyboardBtn = ViewBindings.findChildViewById(rootView, id);
      if (keyboardBtn == null) {
        break missingId;
      }

      id = R.id.leftArrow;
      ImageView leftArrow = ViewBindings.findChildViewById(rootView, id);
      if (leftArrow == null) {
        break missingId;
      }

      id = R.id.rightArrow;
      ImageView rightArrow = ViewBindings.findChildViewById(rootView, id);
      if (rightArrow == null) {
        break missingId;
      }

      // The cast comes after the arrow lookups, so missing arrow ids are reported before a root of
      // the wrong type would fail.
      ConstraintLayout mainLayout = (ConstraintLayout) rootView;

      id = R.id.horiz_select_array;
      // recyclerView4 is bound to the horiz_select_array id.
      RecyclerView recyclerView4 = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView4 == null) {
        break missingId;
      }

      // The field textView2 is bound to header_calc, so the field name does not follow the
      // id.
      id = R.id.header_calc;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      // Arguments are positional: leftArrow and rightArrow share a type, as do inputFieldDeleteBtn
      // and keyboardBtn, so swapping either pair still compiles but cross-wires the fields.
      return new KeyboardScreenBinding((ConstraintLayout) rootView, customKeyboard, inputField,
          inputFieldDeleteBtn, keyboardBtn, leftArrow, rightArrow, mainLayout, recyclerView4,
          textView2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
