/*
 * Resolves the image and text views inside a ConstraintLayout root, the layout AppBarBinding
 * reaches through its contentInclude id. bind checks contentImage before contentText and throws a
 * NullPointerException naming the first of the two it cannot find.
 */
package app.binding;

import app.res.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

public final class ImageTextBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ImageView img;

  @NonNull
  public final TextView textView2;

  private ImageTextBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull ImageView img, @NonNull TextView textView2) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.img = img;
    this.textView2 = textView2;
  }

  @NonNull
  public static ImageTextBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below.
    int id;
    missingId: {
      // The root doubles as contentLayout, so contentLayout and rootView point to the same view.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.contentImage;
      ImageView img = ViewBindings.findChildViewById(rootView, id);
      if (img == null) {
        break missingId;
      }

      id = R.id.contentText;
      // textView2 is bound to the contentText id.
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      return new ImageTextBinding((ConstraintLayout) rootView, contentLayout, img, textView2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
