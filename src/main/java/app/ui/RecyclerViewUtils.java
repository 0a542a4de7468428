/*
 * Only LinearLayoutManager lists are handled; other managers return null. An offset of 0 pins the
 * item to the top. An offset of height minus item height minus bottom padding pins its bottom to
 * the padded bottom edge.
 */
package app.ui;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerViewUtils {

  // Scrolls so that the item at index is fully shown; returns true when it was aligned
  // to the top, false when aligned to the bottom, null when nothing was needed or possible.
  @Nullable
  public static final Boolean scrollIntoView(RecyclerView recyclerView, int index) {
    LinearLayoutManager layoutManager;
    RecyclerView.LayoutManager recyclerLayoutManager = recyclerView.getLayoutManager();
    if (recyclerLayoutManager instanceof LinearLayoutManager) {
      layoutManager = (LinearLayoutManager) recyclerLayoutManager;
    } else {
      layoutManager = null;
    }
    if (layoutManager == null) {
      return null;
    }
    int first = layoutManager.findFirstVisibleItemPosition();
    int last = layoutManager.findLastVisibleItemPosition();
    // With no visible items nothing can be measured, so the item is pinned to the top and null is
    // returned even though a scroll was requested.
    if (first == -1 || last == -1) {
      layoutManager.scrollToPositionWithOffset(index, 0);
      return null;
    } else {
      int padding = recyclerView.getPaddingBottom();
      int height = recyclerView.getHeight();
      if (index < first) {
        layoutManager.scrollToPositionWithOffset(index, 0);
        return true;
      } else if (index > last) {
        View lastRecycledView = layoutManager.findViewByPosition(last);
        if (lastRecycledView == null) {
          return null;
        }
        // The last visible item's height is used for the target's height. For example, a
        // 1000-pixel list, 100-pixel row and 50-pixel padding give an offset of 850.
        layoutManager.scrollToPositionWithOffset(index, (height - lastRecycledView.getHeight()) - padding);
        return false;
      } else {
        View recycledView = layoutManager.findViewByPosition(index);
        if (recycledView == null) {
          return null;
        }
        int top = recycledView.getTop();
        int bottom = recycledView.getBottom();
        int heightRecycled = (height - recycledView.getHeight()) - padding;
        // A visible item is top-aligned when clipped above, bottom-aligned when its bottom passes
        // height minus padding, and left alone when fully shown.
        if (top < 0) {
          layoutManager.scrollToPositionWithOffset(index, 0);
          return true;
        } else if (bottom > height - padding) {
          layoutManager.scrollToPositionWithOffset(index, heightRecycled);
          return false;
        } else {
          return null;
        }
      }
    }
  }
}
