/*
 * Finds and keeps the two views of the search_row layout, so a list screen can read the search
 * text and show or hide its bar. inflate builds the layout and passes its root to bind. bind looks
 * up both views by id and returns a filled binding, or throws naming the first id it could not
 * find. ButtonListBinding reaches it through bind on its included row.
 */
package app.binding;

import com.torvoria.calculatorapp.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of layout search_row (ButtonListBinding.itemRow): extraView is the bar that
 * holds the search field editTextSearch, so hiding it hides the whole search field.
 */
public final class SearchRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatEditText editTextSearch;

  @NonNull
  public final LinearLayout extraView;

  private SearchRowBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatEditText editTextSearch, @NonNull LinearLayout extraView) {
    this.rootView = rootView;
    this.editTextSearch = editTextSearch;
    this.extraView = extraView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Unlike the other bindings, it has no single-argument form, so a caller must always pass a
   * parent (or null) and the attach flag.
   */
  @NonNull
  public static SearchRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the row's own root for bind. The parent, if given, still
    // supplies the layout params.
    View root = inflater.inflate(R.layout.search_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchRowBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below.
    int id;
    missingId: {
      id = R.id.editTextSearch;
      AppCompatEditText editTextSearch = ViewBindings.findChildViewById(rootView, id);
      if (editTextSearch == null) {
        break missingId;
      }

      id = R.id.extraView;
      LinearLayout extraView = ViewBindings.findChildViewById(rootView, id);
      if (extraView == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a root of another type fails with ClassCastException
      // rather than the missing-view error.
      return new SearchRowBinding((LinearLayout) rootView, editTextSearch, extraView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
