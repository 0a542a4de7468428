package app.ui;

import app.graphics.InsetValues;

import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

public final class TopInsetOverlay extends ColorDrawable {
    final InsetValues insets;

    final View view;

    TopInsetOverlay(int color, View view, InsetValues insets) {
        super(color);
        this.view = view;
        this.insets = insets;
    }

    @Override
    public void draw(Canvas canvas) {
        getBounds().set(
            0,
            0,
            this.view.getWidth(),
            this.insets.top
        );
        super.draw(canvas);
    }
}
