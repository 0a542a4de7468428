/*
 * Binds a ConstraintLayout form made of a text field, an image, a spinner and a radio group with
 * two radio buttons, and holds each one as a public final field. bind checks every required id in
 * a fixed order and throws a NullPointerException naming the first one absent.
 * ListWithHeaderBinding calls it on its included header, so a failure here also stops that outer
 * bind. The root serves as both rootView and contentLayout.
 */
package app.binding;

import app.res.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

public final class EntryFormBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final AppCompatEditText field;

  @NonNull
  public final ImageView img;

  @NonNull
  public final RadioButton radio2;

  @NonNull
  public final RadioButton radio3;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final AppCompatSpinner spinner3;

  private EntryFormBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull AppCompatEditText field,
      @NonNull ImageView img, @NonNull RadioButton radio2, @NonNull RadioButton radio3,
      @NonNull RadioGroup radioGroup, @NonNull AppCompatSpinner spinner3) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.field = field;
    this.img = img;
    this.radio2 = radio2;
    this.radio3 = radio3;
    this.radioGroup = radioGroup;
    this.spinner3 = spinner3;
  }

  @NonNull
  public static EntryFormBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a ConstraintLayout fails with
      // ClassCastException before any id is checked.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.entryField;
      // findChildViewById is generic, so its result is cast to the declared type; a view of
      // another type under this id throws ClassCastException instead of breaking out.
      AppCompatEditText field = ViewBindings.findChildViewById(rootView, id);
      if (field == null) {
        break missingId;
      }

      id = R.id.entryImage;
      ImageView img = ViewBindings.findChildViewById(rootView, id);
      if (img == null) {
        break missingId;
      }

      // Field radio2 holds the view with id radioOption4 and radio3 the one with radioOption5, so
      // these field names do not match their ids.
      id = R.id.radioOption4;
      RadioButton radio2 = ViewBindings.findChildViewById(rootView, id);
      if (radio2 == null) {
        break missingId;
      }

      id = R.id.radioOption5;
      RadioButton radio3 = ViewBindings.findChildViewById(rootView, id);
      if (radio3 == null) {
        break missingId;
      }

      id = R.id.radioGroup;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.spinner3;
      AppCompatSpinner spinner3 = ViewBindings.findChildViewById(rootView, id);
      if (spinner3 == null) {
        break missingId;
      }

      return new EntryFormBinding((ConstraintLayout) rootView, contentLayout, field, img, radio2,
          radio3, radioGroup, spinner3);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
