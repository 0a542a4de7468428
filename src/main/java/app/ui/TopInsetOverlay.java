/*
 * Colors the strip under a view's top system-bar inset, resizing itself to the view on each draw.
 */
package app.ui;

import androidx.core.graphics.Insets;

import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

public final class TopInsetOverlay extends ColorDrawable {
    final Insets insets;

    final View view;

    TopInsetOverlay(int color, View view, Insets insets) {
        super(color);
        this.view = view;
        this.insets = insets;
    }

    @Override
    public void draw(Canvas canvas) {
        // For a 1080-pixel-wide view with a 63-pixel top inset, the bounds run from (0,0) to
        // (1080,63).
        getBounds().set(
            0,
            0,
            this.view.getWidth(),
            this.insets.top
        );
        super.draw(canvas);
    }
}
