/*
 * Finds and keeps the views of the button_list layout so a screen can reach them as typed fields.
 * inflate builds the layout and passes its root to bind. bind looks up each child by id and binds
 * the included search row through SearchRowBinding. It then returns a filled binding, or throws
 * naming the first id it could not find. Every field is set once, in the private constructor, so
 * bind is the only way to get an instance.
 */
package app.binding;

import com.torvoria.calculatorapp.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of layout button_list, the list screen of PredefinedCalc and PredefinedList:
 * mainRoot is the root itself, itemRow the included search bar (search_row), titleText the text
 * shown while the list is empty and button the hint shown while it is not.
 */
public final class ButtonListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final SearchRowBinding itemRow;

  @NonNull
  public final ConstraintLayout mainRoot;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView titleText;

  private ButtonListBinding(@NonNull ConstraintLayout rootView, @NonNull Button button,
      @NonNull SearchRowBinding itemRow, @NonNull ConstraintLayout mainRoot,
      @NonNull RecyclerView recyclerView, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.button = button;
    this.itemRow = itemRow;
    this.mainRoot = mainRoot;
    this.recyclerView = recyclerView;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ButtonListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the layout's own root, which bind needs.
    // The parent still supplies the layout params, and attaching is done by hand afterward.
    View root = inflater.inflate(R.layout.button_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonListBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below.
    int id;
    missingId: {
      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.itemRow;
      View itemRow = ViewBindings.findChildViewById(rootView, id);
      if (itemRow == null) {
        break missingId;
      }
      // The included row is checked as a whole. A view missing inside it throws from
      // SearchRowBinding.bind with that inner id, before recyclerView and titleText are looked up
      // here.
      SearchRowBinding itemRowBinding = SearchRowBinding.bind(itemRow);

      // mainRoot is the root itself.
      ConstraintLayout mainRoot = (ConstraintLayout) rootView;

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Both casts are of the same rootView, so getRoot() and mainRoot return one view. A root
      // that is not a ConstraintLayout fails at the earlier cast with ClassCastException, not with
      // the missing-view error.
      return new ButtonListBinding((ConstraintLayout) rootView, button, itemRowBinding, mainRoot,
          recyclerView, titleText);
    }
    // Because the checks stop at the first null, the message names only the first missing view in
    // lookup order. getResourceName returns the full form, package:id/name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
