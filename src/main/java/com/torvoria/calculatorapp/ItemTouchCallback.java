/*
 * Drives drag-to-reorder and optional swipe for a RecyclerView through ItemTouchHelper. onMove
 * passes every single step to the MoveListener and records the first source and the latest target
 * position. When the gesture ends, clearView reports the whole drag once to the
 * DragCompleteListener and resets both fields. The row at the pinned position can neither be
 * dragged nor be dropped on, swiping works only while a SwipeListener is set, and a dragged row is
 * drawn translucent until it is released.
 */
package com.torvoria.calculatorapp;

import kotlin.jvm.internal.Intrinsics;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

public class ItemTouchCallback extends ItemTouchHelper.Callback {
   /**
    * -1 is RecyclerView.NO_POSITION and means no drag is in progress. Only onMove sets these two
    * fields, and clearView resets them.
    */
   private int dragFromPosition = -1;
   private int dragToPosition = -1;
   private ItemTouchCallback.DragCompleteListener dragCompleteListener;
   private ItemTouchCallback.MoveListener moveListener;
   private ItemTouchCallback.SwipeListener swipeListener;
   private ItemTouchCallback.PinnedPositionProvider pinnedPositionProvider;

   private static final void resetAlpha(View itemView) {
      itemView.setAlpha(1.0F);
   }

   private final void notifyDragComplete(int fromPosition, int toPosition) {
      if (this.dragCompleteListener != null) {
         ItemTouchCallback.DragCompleteListener listener = this.dragCompleteListener;
         Intrinsics.checkNotNull(listener);
         listener.onDragComplete(fromPosition, toPosition);
      }

   }

   @Override
   public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
      Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
      Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
      super.clearView(recyclerView, viewHolder);
      View itemView = viewHolder.itemView;
      Intrinsics.checkNotNullExpressionValue(itemView, "itemView");
      // The alpha reset is posted to the view's queue instead of being applied at once, so it runs
      // after the current release handling has finished.
      itemView.post(() -> resetAlpha(itemView));
      // Example: moves 2→3, 3→4 and 4→5 leave from at 2 and to at 5, so onDragComplete(2, 5) fires
      // once. A drag 2→3 then 3→2 has equal positions, so nothing is reported.
      if (this.dragFromPosition != -1 && this.dragToPosition != -1 && this.dragFromPosition != this.dragToPosition) {
         this.notifyDragComplete(this.dragFromPosition, this.dragToPosition);
      }

      // Reset on every release, so the next gesture starts with no recorded positions.
      this.dragToPosition = -1;
      this.dragFromPosition = -1;
   }

   @Override
   public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
      Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
      Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
      int newDragPosition = viewHolder.getBindingAdapterPosition();
      ItemTouchCallback.PinnedPositionProvider provider = this.pinnedPositionProvider;
      Integer pinnedPosition;
      if (provider != null) {
         // Asked again each time, so a pinned position that has changed takes effect on the next
         // gesture.
         pinnedPosition = provider.getPinnedPosition();
      } else {
         pinnedPosition = null;
      }

      // the pinned row cannot be moved
      if (pinnedPosition != null && newDragPosition == pinnedPosition) {
         // Returning 0 turns off both drag and swipe for this row.
         return 0;
      } else {
         // UP | DOWN is 3 and fits in a byte; only vertical drag is offered.
         byte dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
         // Without a swipe listener no swipe flags are set, so onSwiped is not reached.
         int swipeFlags = this.swipeListener != null ? ItemTouchHelper.START | ItemTouchHelper.END : 0;
         int movementFlags = ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
         return movementFlags;
      }
   }

   @Override
   public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
      Intrinsics.checkNotNullParameter(c, "c");
      Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
      Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
      super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
      View itemView = viewHolder.itemView;
      Intrinsics.checkNotNullExpressionValue(itemView, "itemView");
      // Runs on each drawn frame of a drag or swipe, so the row stays translucent until
      // clearView's posted reset restores full opacity.
      itemView.setAlpha(0.682F);
   }

   @Override
   public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
      Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
      int swipedPositon = viewHolder.getBindingAdapterPosition();
      // The direction is not passed on: a swipe either way reports only the position, and
      // NO_POSITION is dropped.
      if (swipedPositon != -1 && this.swipeListener != null) {
         ItemTouchCallback.SwipeListener listener = this.swipeListener;
         listener.onItemSwiped(swipedPositon);
      }

   }

   @Override
   public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
      Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
      Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
      Intrinsics.checkNotNullParameter(target, "target");
      int fromPosition = viewHolder.getBindingAdapterPosition();
      int toPosition = target.getBindingAdapterPosition();
      ItemTouchCallback.PinnedPositionProvider provider = this.pinnedPositionProvider;
      Integer pinnedPosition;
      if (provider != null) {
         pinnedPosition = provider.getPinnedPosition();
      } else {
         pinnedPosition = null;
      }

      // Refusing both moving the pinned row and moving any row onto it keeps the pinned row in
      // place.
      if (pinnedPosition != null && (fromPosition == pinnedPosition || toPosition == pinnedPosition)) {
         return false;
      } else if (fromPosition != -1 && toPosition != -1) {
         // Only the first step of a gesture sets the source, so it stays the row's starting
         // position while to follows each step.
         if (this.dragFromPosition == -1) {
            this.dragFromPosition = fromPosition;
         }

         this.dragToPosition = toPosition;
         if (this.moveListener != null) {
            ItemTouchCallback.MoveListener listener = this.moveListener;
            Intrinsics.checkNotNull(listener);
            listener.onItemMoved(fromPosition, toPosition);
         }

         // true tells ItemTouchHelper the step was accepted. The list itself is reordered only by
         // whatever the MoveListener does.
         return true;
      } else {
         return false;
      }
   }

   public final void setDragCompleteListener(ItemTouchCallback.DragCompleteListener listener) {
      this.dragCompleteListener = listener;
   }

   public final void setMoveListener(ItemTouchCallback.MoveListener listener) {
      this.moveListener = listener;
   }

   public final void setPinnedPositionProvider(ItemTouchCallback.PinnedPositionProvider provider) {
      this.pinnedPositionProvider = provider;
   }

   public final void setSwipeListener(ItemTouchCallback.SwipeListener listener) {
      this.swipeListener = listener;
   }

   public interface DragCompleteListener {
      void onDragComplete(int fromPosition, int toPosition);
   }

   public interface MoveListener {
      void onItemMoved(int fromPosition, int toPosition);
   }

   public interface PinnedPositionProvider {
      Integer getPinnedPosition();
   }

   public interface SwipeListener {
      void onItemSwiped(int position);
   }
}
