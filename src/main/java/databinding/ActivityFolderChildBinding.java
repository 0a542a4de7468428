/*
 * Ties the views of the folder-child layout to typed fields. inflate turns the layout into a view
 * tree and hands it to bind. bind looks up each required child by id and builds the binding, or
 * throws naming the first id it could not find. All fields are set once in the private
 * constructor, so a binding that exists holds every one of its views.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvoria.calculatorapp.R;

/**
 * Holds the views of layout/activity_folder_child.xml (FolderChildActivity): the list, the message shown when it is
 * empty, and the root, which is also the view the system-bar insets are applied to.
 */
public final class ActivityFolderChildBinding implements ViewBinding {
  /**
   * Holds the same FrameLayout as mainRoot, since bind passes the root view for both.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final FrameLayout mainRoot;

  @NonNull
  public final RecyclerView recyclerView;

  private ActivityFolderChildBinding(@NonNull FrameLayout rootView, @NonNull TextView emptyView,
      @NonNull FrameLayout mainRoot, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.mainRoot = mainRoot;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFolderChildBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and attaches nothing, so the root's XML layout params are not
    // resolved against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFolderChildBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is never attached by the inflater; when attachToParent is true it is added by hand
    // below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_folder_child, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFolderChildBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below.
    int id;
    // id is set before each lookup, so a break leaves it naming the view that was missing. For
    // example, when recyclerView is absent, id is R.id.recyclerView and the message ends with that
    // resource name.
    missingId: {
      id = R.id.emptyView;
      TextView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      // mainRoot is the root itself.
      FrameLayout mainRoot = (FrameLayout) rootView;

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Reached only when both lookups found their views; the root must be a FrameLayout for the
      // casts to succeed.
      return new ActivityFolderChildBinding((FrameLayout) rootView, emptyView, mainRoot, recyclerView);
    }
    // getResourceName turns the numeric id into its readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
