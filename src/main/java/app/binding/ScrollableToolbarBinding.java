/*
 * Binds a toolbar under a ConstraintLayout root holding a HorizontalScrollView, ten image buttons
 * and two plain images. bind looks up thirteen ids in field order and throws a
 * NullPointerException naming the first one it cannot find. The root is cast without a lookup and
 * kept only in the private rootView. Several fields carry names unrelated to their ids, so the id
 * each field holds is set only by the lookups below.
 */
package app.binding;

import com.torvoria.calculatorapp.R;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;
import androidx.constraintlayout.widget.ConstraintLayout;

public final class ScrollableToolbarBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton button2;

  @NonNull
  public final ImageButton button3;

  @NonNull
  public final ImageButton button4;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final ImageButton imageView5;

  @NonNull
  public final HorizontalScrollView scrollView;

  @NonNull
  public final ImageView separator2;

  @NonNull
  public final ImageButton toolbarButton1;

  @NonNull
  public final ImageButton toolbarButton2;

  @NonNull
  public final ImageButton toolbarButton3;

  @NonNull
  public final ImageButton toolbarButton4;

  @NonNull
  public final ImageButton toolbarButton5;

  @NonNull
  public final ImageButton toolbarButton6;

  private ScrollableToolbarBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton button2, @NonNull ImageButton button3, @NonNull ImageButton button4,
      @NonNull ImageView imageView3, @NonNull ImageButton imageView5,
      @NonNull HorizontalScrollView scrollView, @NonNull ImageView separator2,
      @NonNull ImageButton toolbarButton1, @NonNull ImageButton toolbarButton2,
      @NonNull ImageButton toolbarButton3, @NonNull ImageButton toolbarButton4,
      @NonNull ImageButton toolbarButton5, @NonNull ImageButton toolbarButton6) {
    this.rootView = rootView;
    this.button2 = button2;
    this.button3 = button3;
    this.button4 = button4;
    this.imageView3 = imageView3;
    this.imageView5 = imageView5;
    this.scrollView = scrollView;
    this.separator2 = separator2;
    this.toolbarButton1 = toolbarButton1;
    this.toolbarButton2 = toolbarButton2;
    this.toolbarButton3 = toolbarButton3;
    this.toolbarButton4 = toolbarButton4;
    this.toolbarButton5 = toolbarButton5;
    this.toolbarButton6 = toolbarButton6;
  }

  @NonNull
  public static ScrollableToolbarBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below.
    int id;
    missingId: {
      id = R.id.rowPredefined;
      // button2, button3 and button4 hold the rowPredefined, rowOperator and deleteRow views in
      // that order.
      ImageButton button2 = ViewBindings.findChildViewById(rootView, id);
      if (button2 == null) {
        break missingId;
      }

      id = R.id.rowOperator;
      ImageButton button3 = ViewBindings.findChildViewById(rootView, id);
      if (button3 == null) {
        break missingId;
      }

      id = R.id.deleteRow;
      ImageButton button4 = ViewBindings.findChildViewById(rootView, id);
      if (button4 == null) {
        break missingId;
      }

      id = R.id.imageView3;
      ImageView imageView3 = ViewBindings.findChildViewById(rootView, id);
      if (imageView3 == null) {
        break missingId;
      }

      id = R.id.keyboardToggle;
      // imageView5 is declared as an ImageButton and bound to keyboardToggle, so the layout must
      // place an ImageButton there or the assignment throws ClassCastException.
      ImageButton imageView5 = ViewBindings.findChildViewById(rootView, id);
      if (imageView5 == null) {
        break missingId;
      }

      id = R.id.scrollView;
      // The scroll view is looked up like any other child; the buttons after it are also searched
      // for under the root, not under the scroll view.
      HorizontalScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.separator2;
      ImageView separator2 = ViewBindings.findChildViewById(rootView, id);
      if (separator2 == null) {
        break missingId;
      }

      id = R.id.rowPlus;
      // toolbarButton1 through toolbarButton6 hold rowPlus, rowMinus, rowMultiply, rowDivide,
      // rowEqual and rowSectionBreak in that order.
      ImageButton toolbarButton1 = ViewBindings.findChildViewById(rootView, id);
      if (toolbarButton1 == null) {
        break missingId;
      }

      id = R.id.rowMinus;
      ImageButton toolbarButton2 = ViewBindings.findChildViewById(rootView, id);
      if (toolbarButton2 == null) {
        break missingId;
      }

      id = R.id.rowMultiply;
      ImageButton toolbarButton3 = ViewBindings.findChildViewById(rootView, id);
      if (toolbarButton3 == null) {
        break missingId;
      }

      id = R.id.rowDivide;
      ImageButton toolbarButton4 = ViewBindings.findChildViewById(rootView, id);
      if (toolbarButton4 == null) {
        break missingId;
      }

      id = R.id.rowEqual;
      ImageButton toolbarButton5 = ViewBindings.findChildViewById(rootView, id);
      if (toolbarButton5 == null) {
        break missingId;
      }

      id = R.id.rowSectionBreak;
      ImageButton toolbarButton6 = ViewBindings.findChildViewById(rootView, id);
      if (toolbarButton6 == null) {
        break missingId;
      }

      // Arguments are positional and most share the ImageButton type, so swapping any two still
      // compiles and silently cross-wires fields; the order must match the constructor parameters.
      return new ScrollableToolbarBinding((ConstraintLayout) rootView, button2, button3, button4,
          imageView3, imageView5, scrollView, separator2, toolbarButton1, toolbarButton2,
          toolbarButton3, toolbarButton4, toolbarButton5, toolbarButton6);
    }
    // Reached only through a break, with id naming the first lookup that returned null; the
    // toolbar ids after it are not checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
