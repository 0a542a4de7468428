package app.ui;

import app.graphics.InsetValues;

import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

public final class BottomInsetOverlay extends ColorDrawable {
    final InsetValues insets;

    final View view;

    BottomInsetOverlay(int color, View view, InsetValues insets) {
        super(color);
        this.view = view;
        this.insets = insets;
    }

    @Override
    public void draw(Canvas canvas) {
        getBounds().set(
            0,
            this.view.getHeight() - this.insets.bottom,
            this.view.getWidth(),
            this.view.getHeight()
        );
        super.draw(canvas);
    }
}
