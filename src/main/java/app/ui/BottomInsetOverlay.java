/*
 * Colors the strip over a view's bottom system-bar inset, resizing itself to the view on each
 * draw.
 */
package app.ui;

import androidx.core.graphics.Insets;

import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

public final class BottomInsetOverlay extends ColorDrawable {
    final Insets insets;

    final View view;

    BottomInsetOverlay(int color, View view, Insets insets) {
        super(color);
        this.view = view;
        this.insets = insets;
    }

    @Override
    public void draw(Canvas canvas) {
        // For a 2000-pixel-tall view with a 48-pixel bottom inset, the bounds run from y=1952 to
        // y=2000.
        getBounds().set(
            0,
            this.view.getHeight() - this.insets.bottom,
            this.view.getWidth(),
            this.view.getHeight()
        );
        super.draw(canvas);
    }
}
