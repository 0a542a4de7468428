/*
 * Finds and keeps the views of the progress overlay, so the export screen can show its message and
 * progress bar and reach its scrim. It has no inflate of its own: an instance is only made by
 * binding a view that is already inflated, as ExportBinding.bind does with the included overlay.
 */
package app.binding;

import com.torvoria.calculatorapp.R;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of the progress overlay layout (progress_overlay), included by the export screen.
 */
public final class ProgressOverlayBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView message;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final View scrim;

  private ProgressOverlayBinding(@NonNull FrameLayout rootView, @NonNull TextView message,
      @NonNull ProgressBar progressBar, @NonNull View scrim) {
    this.rootView = rootView;
    this.message = message;
    this.progressBar = progressBar;
    this.scrim = scrim;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Checks message, progressBar and scrim in that order and stops at the first one missing.
   */
  @NonNull
  public static ProgressOverlayBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below.
    int id;
    missingId: {
      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.scrim;
      View scrim = ViewBindings.findChildViewById(rootView, id);
      if (scrim == null) {
        break missingId;
      }

      // The root is cast to FrameLayout here, so a root of any other type fails with
      // ClassCastException even when all three children were found.
      return new ProgressOverlayBinding((FrameLayout) rootView, message, progressBar, scrim);
    }
    // id names the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
