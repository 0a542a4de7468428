/*
 * Binds a mode picker: two buttons, a radio group with five radio buttons and a RecyclerView under
 * a ConstraintLayout root. It is the only binding here that can inflate its own layout. The
 * inflate overloads build the view tree, attach it if asked, then pass it to bind. bind resolves
 * every id and throws a NullPointerException naming the first missing one. getRoot hands the root
 * to callers that must place it in a parent or window.
 */
package app.binding;

import com.torvoria.calculatorapp.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

public final class ModeSelectionBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button leftButton;

  @NonNull
  public final Button btnRight;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final RadioButton radio1;

  @NonNull
  public final RadioButton radio2;

  @NonNull
  public final RadioButton radio3;

  @NonNull
  public final RadioButton radio4;

  @NonNull
  public final RadioButton radio5;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * The parameter btnLeft is stored as leftButton; bind passes the view found under the leftButton
   * id.
   */
  private ModeSelectionBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnLeft,
      @NonNull Button btnRight, @NonNull ConstraintLayout contentLayout,
      @NonNull RadioButton radio1, @NonNull RadioButton radio2, @NonNull RadioButton radio3,
      @NonNull RadioButton radio4, @NonNull RadioButton radio5, @NonNull RadioGroup radioGroup,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.leftButton = btnLeft;
    this.btnRight = btnRight;
    this.contentLayout = contentLayout;
    this.radio1 = radio1;
    this.radio2 = radio2;
    this.radio3 = radio3;
    this.radio4 = radio4;
    this.radio5 = radio5;
    this.radioGroup = radioGroup;
    this.recyclerView = recyclerView;
  }

  /**
   * Returns the same object as contentLayout, since bind passes the root for both.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModeSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater builds no layout params from the root's layout
    // attributes, so whoever later adds the root to a parent supplies them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModeSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always uses attachToRoot false, so the returned view is the layout's own root
    // rather than the parent; a non-null parent still supplies layout params. Attaching is done by
    // hand below, so bind always receives that root.
    View root = inflater.inflate(R.layout.modeSelection, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModeSelectionBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below.
    int id;
    missingId: {
      id = R.id.leftButton;
      Button btnLeft = ViewBindings.findChildViewById(rootView, id);
      if (btnLeft == null) {
        break missingId;
      }

      id = R.id.rightButton;
      Button btnRight = ViewBindings.findChildViewById(rootView, id);
      if (btnRight == null) {
        break missingId;
      }

      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      // radio1 through radio5 hold radioOne through radioFive in order; all share a type, so a
      // swapped id still compiles and silently reorders the options.
      id = R.id.radioOne;
      RadioButton radio1 = ViewBindings.findChildViewById(rootView, id);
      if (radio1 == null) {
        break missingId;
      }

      id = R.id.radioTwo;
      RadioButton radio2 = ViewBindings.findChildViewById(rootView, id);
      if (radio2 == null) {
        break missingId;
      }

      id = R.id.radioThree;
      RadioButton radio3 = ViewBindings.findChildViewById(rootView, id);
      if (radio3 == null) {
        break missingId;
      }

      id = R.id.radioFour;
      RadioButton radio4 = ViewBindings.findChildViewById(rootView, id);
      if (radio4 == null) {
        break missingId;
      }

      id = R.id.radioFive;
      RadioButton radio5 = ViewBindings.findChildViewById(rootView, id);
      if (radio5 == null) {
        break missingId;
      }

      id = R.id.radioGroup;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      // recyclerView is bound to the modeRecyclerView id.
      id = R.id.modeRecyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The cast root is passed both as rootView and as contentLayout.
      return new ModeSelectionBinding((ConstraintLayout) rootView, btnLeft, btnRight,
          contentLayout, radio1, radio2, radio3, radio4, radio5, radioGroup, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
