/*
 * Wraps a ConstraintLayout root and resolves its app bar, toolbar, floating action button and two
 * included sub-layouts into final fields in one pass. bind looks each id up under the root and
 * wraps each included view in its own binding class, so the views nested inside those includes are
 * resolved at the same time. It fails on the first id it cannot find. The root itself fills both
 * rootView and mainLayout.
 */
package app.binding;

import app.res.R;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class AppBarBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final ImageTextBinding contentInclude;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final ListWithHeaderBinding listInclude;

  @NonNull
  public final ConstraintLayout mainLayout;

  @NonNull
  public final Toolbar toolbar;

  private AppBarBinding(@NonNull ConstraintLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull ImageTextBinding contentInclude, @NonNull FloatingActionButton fab,
      @NonNull ListWithHeaderBinding listInclude, @NonNull ConstraintLayout mainLayout,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.contentInclude = contentInclude;
    this.fab = fab;
    this.listInclude = listInclude;
    this.mainLayout = mainLayout;
    this.toolbar = toolbar;
  }

  @NonNull
  public static AppBarBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below.
    int id;
    // The block keeps id set to the lookup in progress, so the message after it names the first
    // view that was not found; later ids are never tried.
    missingId: {
      id = R.id.appBar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.contentInclude;
      View contentInclude = ViewBindings.findChildViewById(rootView, id);
      if (contentInclude == null) {
        break missingId;
      }
      // ImageTextBinding.bind throws its own error if a view inside the include is missing, so
      // that message names the inner id, not contentInclude.
      ImageTextBinding binding_contentInclude = ImageTextBinding.bind(contentInclude);

      id = R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.listInclude;
      View listInclude = ViewBindings.findChildViewById(rootView, id);
      if (listInclude == null) {
        break missingId;
      }
      // Same pattern as above: a failure inside the list include, including its nested header
      // form, surfaces from ListWithHeaderBinding.bind with the inner id.
      ListWithHeaderBinding binding_listInclude = ListWithHeaderBinding.bind(listInclude);

      // No lookup is needed because mainLayout is the root cast directly; a root of another type
      // throws ClassCastException here rather than reaching the missing-id message.
      ConstraintLayout mainLayout = (ConstraintLayout) rootView;

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new AppBarBinding((ConstraintLayout) rootView, appBar, binding_contentInclude, fab,
          binding_listInclude, mainLayout, toolbar);
    }
    // Reached only through a break, with id still holding the id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
