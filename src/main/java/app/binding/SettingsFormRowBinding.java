/*
 * Binds a settings row with a checkbox, two seek bars and five text views under a ConstraintLayout
 * root. bind resolves the eight ids in field order and throws a NullPointerException naming the
 * first one missing, so no binding is ever built partly filled. The root is cast without a lookup
 * and kept in the private rootView.
 */
package app.binding;

import com.torvoria.calculatorapp.R;

import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

public final class SettingsFormRowBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox checkBox2;

  @NonNull
  public final SeekBar seekBar1;

  @NonNull
  public final SeekBar formulaWidthSeekBar;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final TextView textView5;

  /**
   * Takes the second seek bar as seekBar2 and stores it in formulaWidthSeekBar, so the parameter
   * and field names differ.
   */
  private SettingsFormRowBinding(@NonNull ConstraintLayout rootView, @NonNull CheckBox checkBox2,
      @NonNull SeekBar seekBar1, @NonNull SeekBar seekBar2, @NonNull TextView textView,
      @NonNull TextView textView2, @NonNull TextView textView3, @NonNull TextView textView4,
      @NonNull TextView textView5) {
    this.rootView = rootView;
    this.checkBox2 = checkBox2;
    this.seekBar1 = seekBar1;
    this.formulaWidthSeekBar = seekBar2;
    this.textView = textView;
    this.textView2 = textView2;
    this.textView3 = textView3;
    this.textView4 = textView4;
    this.textView5 = textView5;
  }

  @NonNull
  public static SettingsFormRowBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below.
    int id;
    missingId: {
      id = R.id.checkBox2;
      CheckBox checkBox2 = ViewBindings.findChildViewById(rootView, id);
      if (checkBox2 == null) {
        break missingId;
      }

      id = R.id.columnWidthSeekBar;
      // seekBar1 is bound to columnWidthSeekBar, while the second seek bar keeps its own id name
      // as its field name.
      SeekBar seekBar1 = ViewBindings.findChildViewById(rootView, id);
      if (seekBar1 == null) {
        break missingId;
      }

      id = R.id.formulaWidthSeekBar;
      SeekBar seekBar2 = ViewBindings.findChildViewById(rootView, id);
      if (seekBar2 == null) {
        break missingId;
      }

      id = R.id.settingsText1;
      // textView through textView5 hold settingsText1 through settingsText5 in that order.
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.settingsText2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.settingsText3;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.settingsText4;
      TextView textView4 = ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      id = R.id.settingsText5;
      TextView textView5 = ViewBindings.findChildViewById(rootView, id);
      if (textView5 == null) {
        break missingId;
      }

      // Arguments are positional: the two seek bars share a type, as do the five text views, so
      // swapping any pair still compiles but cross-wires the fields.
      return new SettingsFormRowBinding((ConstraintLayout) rootView, checkBox2, seekBar1, seekBar2,
          textView, textView2, textView3, textView4, textView5);
    }
    // id still holds the lookup that failed; for example, with checkBox2 and both seek bars
    // present but settingsText1 absent, the message names settingsText1.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
