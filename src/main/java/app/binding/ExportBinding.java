/*
 * Finds and keeps the views of the export screen so the screen can reach them as typed fields.
 * inflate builds the layout and passes its root to bind. bind finds each required child by id,
 * wraps the included progress overlay in its own ProgressOverlayBinding, and returns a filled
 * binding. If any view is missing, it throws naming the first missing id. The constructor is
 * private, so bind is the only way to build an instance.
 */
package app.binding;

import com.torvoria.calculatorapp.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of the export screen (layout export): page previews, folder, type, file name and
 * the progress overlay.
 */
public final class ExportBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText editTextFileName;

  @NonNull
  public final Button exportButton;

  @NonNull
  public final Spinner exportTypeSpinner;

  @NonNull
  public final TextView folderText;

  /** The same object as the root. */
  @NonNull
  public final ConstraintLayout mainRoot;

  @NonNull
  public final Button pickFolderButton;

  @NonNull
  public final RecyclerView previewList;

  @NonNull
  public final ProgressOverlayBinding progressOverlay;

  private ExportBinding(@NonNull ConstraintLayout rootView, @NonNull EditText editTextFileName,
      @NonNull Button exportButton, @NonNull Spinner exportTypeSpinner,
      @NonNull TextView folderText, @NonNull ConstraintLayout mainRoot,
      @NonNull Button pickFolderButton, @NonNull RecyclerView previewList,
      @NonNull ProgressOverlayBinding progressOverlay) {
    this.rootView = rootView;
    this.editTextFileName = editTextFileName;
    this.exportButton = exportButton;
    this.exportTypeSpinner = exportTypeSpinner;
    this.folderText = folderText;
    this.mainRoot = mainRoot;
    this.pickFolderButton = pickFolderButton;
    this.previewList = previewList;
    this.progressOverlay = progressOverlay;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the screen's own root for bind. The
    // parent, if any, still supplies the layout params, and attaching is done by hand on request.
    View root = inflater.inflate(R.layout.export, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExportBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below.
    int id;
    missingId: {
      // Views are checked in alphabetical order of their field names. When several are missing,
      // the error names the one that sorts first, for example editTextFileName.
      id = R.id.editTextFileName;
      EditText editTextFileName = ViewBindings.findChildViewById(rootView, id);
      if (editTextFileName == null) {
        break missingId;
      }

      id = R.id.exportButton;
      Button exportButton = ViewBindings.findChildViewById(rootView, id);
      if (exportButton == null) {
        break missingId;
      }

      id = R.id.exportTypeSpinner;
      Spinner exportTypeSpinner = ViewBindings.findChildViewById(rootView, id);
      if (exportTypeSpinner == null) {
        break missingId;
      }

      id = R.id.folderText;
      TextView folderText = ViewBindings.findChildViewById(rootView, id);
      if (folderText == null) {
        break missingId;
      }

      // mainRoot is the root itself, not a child found by id. The cast throws ClassCastException
      // if the root is not a ConstraintLayout, before the remaining lookups run.
      ConstraintLayout mainRoot = (ConstraintLayout) rootView;

      id = R.id.pickFolderButton;
      Button pickFolderButton = ViewBindings.findChildViewById(rootView, id);
      if (pickFolderButton == null) {
        break missingId;
      }

      id = R.id.previewList;
      RecyclerView previewList = ViewBindings.findChildViewById(rootView, id);
      if (previewList == null) {
        break missingId;
      }

      id = R.id.progressOverlay;
      View progressOverlay = ViewBindings.findChildViewById(rootView, id);
      if (progressOverlay == null) {
        break missingId;
      }
      // Here the overlay is checked only as a whole. Its inner message, progressBar and scrim are
      // checked inside ProgressOverlayBinding.bind, which throws with the inner id if one is
      // missing.
      ProgressOverlayBinding binding_progressOverlay = ProgressOverlayBinding.bind(progressOverlay);

      // The private root field and mainRoot both come from the same rootView, so they are one
      // object.
      return new ExportBinding((ConstraintLayout) rootView, editTextFileName, exportButton,
          exportTypeSpinner, folderText, mainRoot, pickFolderButton, previewList,
          binding_progressOverlay);
    }
    // id names the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view is reported, because the checks stop at the first null lookup.
    // getResourceName gives the full package:id/name form.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
