/*
 * Finds and keeps the views of the settings_form layout so the settings screen can reach them as
 * typed fields. inflate builds the layout and passes its root to bind. bind binds the included row
 * through SettingsFormRowBinding, then looks up the radio group and both spinners by id. It
 * returns a filled binding, or throws naming the first id it could not find. The constructor is
 * private, so bind is the only way to build an instance.
 */
package app.binding;

import com.torvoria.calculatorapp.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of layout settings_form (ListSettings): mainRoot is the root itself, includedRow
 * the included width/formula block (settings_form_row, bound by SettingsFormRowBinding),
 * spinnerFirst the decimal places, spinnerSecond the font size and radioGroup the default
 * selection.
 */
public final class SettingsFormBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SettingsFormRowBinding includedRow;

  @NonNull
  public final ConstraintLayout mainRoot;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final Spinner spinnerFirst;

  @NonNull
  public final Spinner spinnerSecond;

  private SettingsFormBinding(@NonNull ConstraintLayout rootView,
      @NonNull SettingsFormRowBinding includedRow, @NonNull ConstraintLayout mainRoot,
      @NonNull RadioGroup radioGroup, @NonNull Spinner spinnerFirst,
      @NonNull Spinner spinnerSecond) {
    this.rootView = rootView;
    this.includedRow = includedRow;
    this.mainRoot = mainRoot;
    this.radioGroup = radioGroup;
    this.spinnerFirst = spinnerFirst;
    this.spinnerSecond = spinnerSecond;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the form's own root for bind. The parent,
    // if given, still supplies the layout params.
    View root = inflater.inflate(R.layout.settings_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsFormBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below.
    int id;
    missingId: {
      id = R.id.includedRow;
      View includedRow = ViewBindings.findChildViewById(rootView, id);
      if (includedRow == null) {
        break missingId;
      }
      // The included row is checked first and as a whole. A view missing inside it, or of the
      // wrong type, throws from SettingsFormRowBinding.bind before the radio group and spinners
      // here are looked up.
      SettingsFormRowBinding includedRowBinding = SettingsFormRowBinding.bind(includedRow);

      // mainRoot is the root itself.
      ConstraintLayout mainRoot = (ConstraintLayout) rootView;

      id = R.id.radioGroup;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      // Unlike the export form, these field names match their ids, so spinnerFirst is found by
      // R.id.spinnerFirst.
      id = R.id.spinnerFirst;
      Spinner spinnerFirst = ViewBindings.findChildViewById(rootView, id);
      if (spinnerFirst == null) {
        break missingId;
      }

      id = R.id.spinnerSecond;
      Spinner spinnerSecond = ViewBindings.findChildViewById(rootView, id);
      if (spinnerSecond == null) {
        break missingId;
      }

      // rootView is used both as the private root and as mainRoot, so getRoot() and mainRoot are
      // the same view.
      return new SettingsFormBinding((ConstraintLayout) rootView, includedRowBinding, mainRoot,
          radioGroup, spinnerFirst, spinnerSecond);
    }
    // id still holds the last id tried, so the message names only the first missing view in lookup
    // order, in the full form package:id/name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
