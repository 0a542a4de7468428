package app.ui;

import app.graphics.InsetValues;
import app.views.ViewSupport;
import app.views.WindowInsetsSupport;

import android.view.View;

// Pads a view by the system bar insets and paints colored overlays over the top and
// bottom inset areas.
public abstract class InsetsOverlay {

    public static final void applyInsetOverlays(View view, int top, int bottom) {
        ViewSupport.setOnApplyWindowInsetsListener(view, (v, insets) -> applyInsets(top, bottom, v, insets));
    }

    private static final WindowInsetsSupport applyInsets(
            int top,
            int bottom,
            View view,
            WindowInsetsSupport insets
    ) {
        InsetValues barInsets = insets.getInsets(WindowInsetsSupport.InsetTypes.systemBars());
        int insetTop = barInsets.top;
        int insetBottom = barInsets.bottom;
        view.setPadding(
            view.getPaddingLeft(),
            insetTop,
            view.getPaddingRight(),
            insetBottom
        );
        view.setForeground(null);
        view.getOverlay().clear();
        view.getOverlay().add(new TopInsetOverlay(top, view, barInsets));
        view.getOverlay().add(new BottomInsetOverlay(bottom, view, barInsets));
        return insets;
    }
}
