/*
 * applyInsetOverlays installs a listener, so the work reruns each time the view receives new
 * insets. Each run replaces the view's top and bottom padding and rebuilds both overlays from the
 * latest insets, using top and bottom as their colors.
 */
package app.ui;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import android.view.View;

// Pads a view by the system bar insets and paints colored overlays over the top and
// bottom inset areas.
public abstract class InsetsOverlay {

    public static final void applyInsetOverlays(View view, int top, int bottom) {
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> applyInsets(top, bottom, v, insets));
    }

    private static final WindowInsetsCompat applyInsets(
            int top,
            int bottom,
            View view,
            WindowInsetsCompat insets
    ) {
        Insets barInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        int insetTop = barInsets.top;
        int insetBottom = barInsets.bottom;
        view.setPadding(
            view.getPaddingLeft(),
            insetTop,
            view.getPaddingRight(),
            insetBottom
        );
        // Clearing removes the overlays from the previous pass so repeated inset dispatches do not
        // stack. It also drops any other drawables in the view's overlay and its foreground.
        view.setForeground(null);
        view.getOverlay().clear();
        view.getOverlay().add(new TopInsetOverlay(top, view, barInsets));
        view.getOverlay().add(new BottomInsetOverlay(bottom, view, barInsets));
        return insets;
    }
}
