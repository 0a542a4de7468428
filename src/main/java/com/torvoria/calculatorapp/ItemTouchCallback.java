package com.torvoria.calculatorapp;

import O3.m_2;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.f_2;

/**
 * dragFromPosition holds where the current drag began and dragToPosition its latest target; -1
 * means no drag is in progress.
 */
public class ItemTouchCallback extends f_2.e_2 {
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
         m_2.b(listener);
         listener.onDragComplete(fromPosition, toPosition);
      }

   }

   @Override
   public void c(RecyclerView recyclerView, RecyclerView.G_2 viewHolder) {
      m_2.e(recyclerView, "recyclerView");
      m_2.e(viewHolder, "viewHolder");
      super.c(recyclerView, viewHolder);
      View itemView = viewHolder.a;
      m_2.d(itemView, "itemView");
      itemView.post(() -> resetAlpha(itemView));
      // A drag that ends where it started reports nothing. Both positions are reset either way.
      if (this.dragFromPosition != -1 && this.dragToPosition != -1 && this.dragFromPosition != this.dragToPosition) {
         this.notifyDragComplete(this.dragFromPosition, this.dragToPosition);
      }

      this.dragToPosition = -1;
      this.dragFromPosition = -1;
   }

   @Override
   public int k(RecyclerView recyclerView, RecyclerView.G_2 viewHolder) {
      m_2.e(recyclerView, "recyclerView");
      m_2.e(viewHolder, "viewHolder");
      int newDragPosition = viewHolder.l();
      ItemTouchCallback.PinnedPositionProvider provider = this.pinnedPositionProvider;
      Integer pinnedPosition;
      if (provider != null) {
         pinnedPosition = provider.getPinnedPosition();
      } else {
         pinnedPosition = null;
      }

      // the pinned row cannot be moved
      if (pinnedPosition != null && newDragPosition == pinnedPosition) {
         // Zero flags allow neither dragging nor swiping for the pinned row.
         return 0;
      } else {
         byte dragFlags = 2;
         byte swipeFlags = 51;
         // The drag and swipe direction masks are combined into one movement-flags value.
         int movementFlags = f_2.e_2.s(dragFlags, swipeFlags);
         return movementFlags;
      }
   }

   @Override
   public void u(Canvas c, RecyclerView recyclerView, RecyclerView.G_2 viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
      m_2.e(c, "c");
      m_2.e(recyclerView, "recyclerView");
      m_2.e(viewHolder, "viewHolder");
      super.u(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
      View itemView = viewHolder.a;
      m_2.d(itemView, "itemView");
      // The row stays dimmed for as long as it is drawn during a gesture; c restores full alpha.
      itemView.setAlpha(0.682F);
   }

   @Override
   public void B(RecyclerView.G_2 viewHolder, int direction) {
      m_2.e(viewHolder, "viewHolder");
      int swipedPositon = viewHolder.l();
      // -1 means the holder no longer has a position, so no swipe is reported.
      if (swipedPositon != -1 && this.swipeListener != null) {
         ItemTouchCallback.SwipeListener listener = this.swipeListener;
         listener.onItemSwiped(swipedPositon);
      }

   }

   @Override
   public boolean y(RecyclerView recyclerView, RecyclerView.G_2 viewHolder, RecyclerView.G_2 target) {
      m_2.e(recyclerView, "recyclerView");
      m_2.e(viewHolder, "viewHolder");
      m_2.e(target, "target");
      int fromPosition = viewHolder.l();
      int toPosition = target.l();
      ItemTouchCallback.PinnedPositionProvider provider = this.pinnedPositionProvider;
      Integer pinnedPosition;
      if (provider != null) {
         pinnedPosition = provider.getPinnedPosition();
      } else {
         pinnedPosition = null;
      }

      // Rejects moving the pinned row and moving another row onto its position.
      if (pinnedPosition != null && (fromPosition == pinnedPosition || toPosition == pinnedPosition)) {
         return false;
      } else if (fromPosition != -1 && toPosition != -1) {
         // Only the first step of a drag records its origin. For example, moves 2→3 then 3→4
         // report a drag from 2 to 4.
         if (this.dragFromPosition == -1) {
            this.dragFromPosition = fromPosition;
         }

         this.dragToPosition = toPosition;
         if (this.moveListener != null) {
            ItemTouchCallback.MoveListener listener = this.moveListener;
            m_2.b(listener);
            // The move listener is told of every single step; the drag-complete listener is told
            // once, from c.
            listener.onItemMoved(fromPosition, toPosition);
         }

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
