/*
 * Finds and keeps the many views of the export settings form (layout edit_form) as typed fields,
 * so a screen can read and set them without looking each one up. inflate builds the layout and
 * passes its root to bind. bind checks each required child in turn and returns a binding only when
 * all are present. Otherwise it throws naming the first missing id. The constructor is private, so
 * every instance comes from bind with all fields non-null.
 */
package app.binding;

import com.torvoria.calculatorapp.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of the export settings form (layout edit_form). The spinners and seek bars are
 * bound to the view ids the settings listeners compare against: spinnerFirst = spinnerContentSize,
 * spinnerSecond = spinnerDecimals, spinnerThird = spinnerPaperOrientation, spinnerFourth =
 * spinnerPaperSize, spinnerFifth = spinnerTitleSize, seekBarFirst = seekBarNoteWidth,
 * seekBarSecond = seekBarFormulaWidth.
 */
public final class EditFormBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final EditText editTextGapHor;

  @NonNull
  public final EditText editTextGapTitle;

  @NonNull
  public final EditText editTextGapVer;

  @NonNull
  public final EditText editTextHeaderFormula;

  @NonNull
  public final EditText editTextHeaderNote;

  @NonNull
  public final EditText editTextHeaderValue;

  @NonNull
  public final EditText editTextMarginBottom;

  @NonNull
  public final EditText editTextMarginLeft;

  @NonNull
  public final EditText editTextMarginRight;

  @NonNull
  public final EditText editTextMarginTop;

  @NonNull
  public final TextView labelThirteenth;

  @NonNull
  public final TextView labelTwelfth;

  @NonNull
  public final TextView labelTwentyFirst;

  /**
   * The label fields are held only so a screen can reach those text views; nothing in this class
   * reads them.
   */
  @NonNull
  public final TextView labelTwentySecond;

  /** The same object as the root. */
  @NonNull
  public final ConstraintLayout mainRoot;

  @NonNull
  public final SeekBar seekBarFirst;

  @NonNull
  public final SeekBar seekBarSecond;

  @NonNull
  public final Spinner spinnerFifth;

  @NonNull
  public final Spinner spinnerFirst;

  @NonNull
  public final Spinner spinnerFourth;

  @NonNull
  public final Spinner spinnerSecond;

  @NonNull
  public final Spinner spinnerThird;

  private EditFormBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox checkBox,
      @NonNull EditText editTextGapHor,
      @NonNull EditText editTextGapTitle,
      @NonNull EditText editTextGapVer,
      @NonNull EditText editTextHeaderFormula,
      @NonNull EditText editTextHeaderNote,
      @NonNull EditText editTextHeaderValue,
      @NonNull EditText editTextMarginBottom,
      @NonNull EditText editTextMarginLeft,
      @NonNull EditText editTextMarginRight,
      @NonNull EditText editTextMarginTop,
      @NonNull TextView labelThirteenth,
      @NonNull TextView labelTwelfth,
      @NonNull TextView labelTwentyFirst,
      @NonNull TextView labelTwentySecond,
      @NonNull ConstraintLayout mainRoot,
      @NonNull SeekBar seekBarFirst,
      @NonNull SeekBar seekBarSecond,
      @NonNull Spinner spinnerFifth,
      @NonNull Spinner spinnerFirst,
      @NonNull Spinner spinnerFourth,
      @NonNull Spinner spinnerSecond,
      @NonNull Spinner spinnerThird) {
    // The constructor stores what it is given and checks nothing; the non-null guarantee rests on
    // bind having rejected every null lookup first.
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.editTextGapHor = editTextGapHor;
    this.editTextGapTitle = editTextGapTitle;
    this.editTextGapVer = editTextGapVer;
    this.editTextHeaderFormula = editTextHeaderFormula;
    this.editTextHeaderNote = editTextHeaderNote;
    this.editTextHeaderValue = editTextHeaderValue;
    this.editTextMarginBottom = editTextMarginBottom;
    this.editTextMarginLeft = editTextMarginLeft;
    this.editTextMarginRight = editTextMarginRight;
    this.editTextMarginTop = editTextMarginTop;
    this.labelThirteenth = labelThirteenth;
    this.labelTwelfth = labelTwelfth;
    this.labelTwentyFirst = labelTwentyFirst;
    this.labelTwentySecond = labelTwentySecond;
    this.mainRoot = mainRoot;
    this.seekBarFirst = seekBarFirst;
    this.seekBarSecond = seekBarSecond;
    this.spinnerFifth = spinnerFifth;
    this.spinnerFirst = spinnerFirst;
    this.spinnerFourth = spinnerFourth;
    this.spinnerSecond = spinnerSecond;
    this.spinnerThird = spinnerThird;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching and makes it return the form's own root. The
    // parent, when given, only supplies layout params. Attaching, if asked, happens by hand on the
    // next line.
    View root = inflater.inflate(R.layout.edit_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditFormBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below.
    int id;
    missingId: {
      // Lookups run in alphabetical order of the field names, not in the order of the views on
      // screen. If several views are missing, the error names the one whose field sorts first, for
      // example checkBox before editTextGapHor.
      id = R.id.checkBox;
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.editTextGapHor;
      // The generic lookup adopts the type of the local it is assigned to. A view found under this
      // id that is not an EditText fails here with ClassCastException instead of breaking out.
      EditText editTextGapHor = ViewBindings.findChildViewById(rootView, id);
      if (editTextGapHor == null) {
        break missingId;
      }

      id = R.id.editTextGapTitle;
      EditText editTextGapTitle = ViewBindings.findChildViewById(rootView, id);
      if (editTextGapTitle == null) {
        break missingId;
      }

      id = R.id.editTextGapVer;
      EditText editTextGapVer = ViewBindings.findChildViewById(rootView, id);
      if (editTextGapVer == null) {
        break missingId;
      }

      id = R.id.editTextHeaderFormula;
      EditText editTextHeaderFormula = ViewBindings.findChildViewById(rootView, id);
      if (editTextHeaderFormula == null) {
        break missingId;
      }

      id = R.id.editTextHeaderNote;
      EditText editTextHeaderNote = ViewBindings.findChildViewById(rootView, id);
      if (editTextHeaderNote == null) {
        break missingId;
      }

      id = R.id.editTextHeaderValue;
      EditText editTextHeaderValue = ViewBindings.findChildViewById(rootView, id);
      if (editTextHeaderValue == null) {
        break missingId;
      }

      id = R.id.editTextMarginBottom;
      EditText editTextMarginBottom = ViewBindings.findChildViewById(rootView, id);
      if (editTextMarginBottom == null) {
        break missingId;
      }

      id = R.id.editTextMarginLeft;
      EditText editTextMarginLeft = ViewBindings.findChildViewById(rootView, id);
      if (editTextMarginLeft == null) {
        break missingId;
      }

      id = R.id.editTextMarginRight;
      EditText editTextMarginRight = ViewBindings.findChildViewById(rootView, id);
      if (editTextMarginRight == null) {
        break missingId;
      }

      id = R.id.editTextMarginTop;
      EditText editTextMarginTop = ViewBindings.findChildViewById(rootView, id);
      if (editTextMarginTop == null) {
        break missingId;
      }

      id = R.id.labelThirteenth;
      TextView labelThirteenth = ViewBindings.findChildViewById(rootView, id);
      if (labelThirteenth == null) {
        break missingId;
      }

      id = R.id.labelTwelfth;
      TextView labelTwelfth = ViewBindings.findChildViewById(rootView, id);
      if (labelTwelfth == null) {
        break missingId;
      }

      id = R.id.labelTwentyFirst;
      TextView labelTwentyFirst = ViewBindings.findChildViewById(rootView, id);
      if (labelTwentyFirst == null) {
        break missingId;
      }

      id = R.id.labelTwentySecond;
      TextView labelTwentySecond = ViewBindings.findChildViewById(rootView, id);
      if (labelTwentySecond == null) {
        break missingId;
      }

      // mainRoot is not looked up, because the lookup searches the root's children and would not
      // match the root itself. It is the root cast to ConstraintLayout, so a root of another type
      // fails here with ClassCastException.
      ConstraintLayout mainRoot = (ConstraintLayout) rootView;

      // From here the field names and the ids differ. seekBarFirst is filled from
      // seekBarNoteWidth, and spinnerFifth from spinnerTitleSize, which is checked before
      // spinnerFirst because the checks follow field-name order. A new spinner or seek bar must be
      // matched to its id here, not guessed from its field name.
      id = R.id.seekBarNoteWidth;
      SeekBar seekBarFirst = ViewBindings.findChildViewById(rootView, id);
      if (seekBarFirst == null) {
        break missingId;
      }

      id = R.id.seekBarFormulaWidth;
      SeekBar seekBarSecond = ViewBindings.findChildViewById(rootView, id);
      if (seekBarSecond == null) {
        break missingId;
      }

      id = R.id.spinnerTitleSize;
      Spinner spinnerFifth = ViewBindings.findChildViewById(rootView, id);
      if (spinnerFifth == null) {
        break missingId;
      }

      id = R.id.spinnerContentSize;
      Spinner spinnerFirst = ViewBindings.findChildViewById(rootView, id);
      if (spinnerFirst == null) {
        break missingId;
      }

      id = R.id.spinnerPaperSize;
      Spinner spinnerFourth = ViewBindings.findChildViewById(rootView, id);
      if (spinnerFourth == null) {
        break missingId;
      }

      id = R.id.spinnerDecimals;
      Spinner spinnerSecond = ViewBindings.findChildViewById(rootView, id);
      if (spinnerSecond == null) {
        break missingId;
      }

      id = R.id.spinnerPaperOrientation;
      Spinner spinnerThird = ViewBindings.findChildViewById(rootView, id);
      if (spinnerThird == null) {
        break missingId;
      }

      // The arguments must follow the constructor's parameter order, which is by field name.
      // Swapping two spinners of the same type would still compile but would bind, say,
      // spinnerFirst to the paper size spinner.
      return new EditFormBinding((ConstraintLayout) rootView, checkBox, editTextGapHor, editTextGapTitle, editTextGapVer, editTextHeaderFormula, editTextHeaderNote, editTextHeaderValue, editTextMarginBottom, editTextMarginLeft, editTextMarginRight, editTextMarginTop, labelThirteenth, labelTwelfth, labelTwentyFirst, labelTwentySecond, mainRoot, seekBarFirst, seekBarSecond, spinnerFifth, spinnerFirst, spinnerFourth, spinnerSecond, spinnerThird);
    }
    // id names the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here means a form whose layout lacks a required view crashes as soon as it is
    // inflated. No later code ever holds a half-filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
