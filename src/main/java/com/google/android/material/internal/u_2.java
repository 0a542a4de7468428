/*
 * Remembers the visibility last requested through setVisibility. Changes made through b with
 * fromUser false are applied but not recorded, so getUserSetVisibility keeps reporting the
 * caller's own choice.
 */
package com.google.android.material.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public abstract class u_2 extends ImageButton {
    private int n;

    public u_2(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.n = getVisibility();
    }

    public final int getUserSetVisibility() {
        return this.n;
    }

    public final void b(int visibility, boolean fromUser) {
        super.setVisibility(visibility);
        if (fromUser) {
            this.n = visibility;
        }
    }

    @Override
    public void setVisibility(int visibility) {
        b(visibility, true);
    }
}
