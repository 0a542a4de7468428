/*
 * Measures text with one TextPaint styled from a TextAppearance, and caches the measured width (c)
 * and the font ascent (d) until the dirty flag e is set again. j installs an appearance, restyles
 * the paint and marks the cache dirty. The font callback b marks it dirty again when an
 * asynchronous font arrives, and g recomputes through h only while the flag is set. The b_2 host
 * is held through a weak reference, so every use checks it for null, and its a() is called after
 * each of these changes.
 */
package com.google.android.material.internal;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.google.android.material.resources.TextAppearance;
import com.google.android.material.resources.TextAppearanceFontCallback;

import java.lang.ref.WeakReference;

public class o_2 {
    private TextAppearance g;
    private WeakReference<b_2> f;
    private float d;
    private float c;
    /**
     * Flag 1 is Paint.ANTI_ALIAS_FLAG. This single paint is both measured here and handed out by
     * f, so callers that draw with it share its styling.
     */
    private final TextPaint a = new TextPaint(1);
    private final TextAppearanceFontCallback b = new TextAppearanceFontCallback() {
        @Override
        public void onFontRetrievalFailed(int reason) {
            o_2.this.e = true;
            b_2 textDrawableCallback = (b_2) o_2.this.f.get();
            if (textDrawableCallback != null) {
                textDrawableCallback.a();
            }
        }

        @Override
        public void onFontRetrieved(Typeface typeface, boolean suppressUpdate) {
            // A suppressed update leaves the cached metrics and the flag untouched, so no
            // measuring or host callback follows.
            if (suppressUpdate) {
                return;
            }
            o_2.this.e = true;
            b_2 textDrawableCallback = (b_2) o_2.this.f.get();
            if (textDrawableCallback != null) {
                textDrawableCallback.a();
            }
        }
    };
    /**
     * Starts true so the first g call measures. Any path that restyles the paint must set it back
     * to true, or g keeps returning the old width.
     */
    private boolean e = true;

    public interface b_2 {
        int[] getState();

        void a();

        boolean onStateChange(int[] state);
    }

    public o_2(b_2 textDrawableCallback) {
        this.f = new WeakReference<>(null);
        i(textDrawableCallback);
    }

    /**
     * Returns the ascent of the paint's current font as a positive height. The string only decides
     * the null case, so any non-null text gives the same value.
     */
    private float c(String str) {
        if (str == null) {
            return 0.0f;
        }
        return Math.abs(this.a.getFontMetrics().ascent);
    }

    private float d(CharSequence charSequence) {
        if (charSequence == null) {
            return 0.0f;
        }
        return this.a.measureText(charSequence, 0, charSequence.length());
    }

    /**
     * Refreshes both cached values together and clears the flag, so c and d always describe the
     * same paint state.
     */
    private void h(String str) {
        this.c = d(str);
        this.d = c(str);
        this.e = false;
    }

    public TextAppearance e() {
        return this.g;
    }

    public TextPaint f() {
        return this.a;
    }

    /**
     * The cache depends only on e, not on the string. After one measurement, a different string
     * gets the earlier width until k, j or the font callback sets e again.
     */
    public float g(String str) {
        if (!this.e) {
            return this.c;
        }
        h(str);
        return this.c;
    }

    public void i(b_2 textDrawableCallback) {
        this.f = new WeakReference<>(textDrawableCallback);
    }

    public void j(TextAppearance textAppearance, Context context) {
        // The same reference leaves nothing to restyle. A null appearance still clears g and
        // reaches the host notification below.
        if (this.g == textAppearance) {
            return;
        }
        this.g = textAppearance;
        if (textAppearance != null) {
            textAppearance.updateMeasureState(context, this.a, this.b);
            b_2 textDrawableCallback = this.f.get();
            if (textDrawableCallback != null) {
                // drawableState is filled in before updateDrawState, so that call styles the paint
                // for the host's current state.
                this.a.drawableState = textDrawableCallback.getState();
            }
            textAppearance.updateDrawState(context, this.a, this.b);
            this.e = true;
        }
        b_2 textDrawableCallback2 = this.f.get();
        if (textDrawableCallback2 != null) {
            textDrawableCallback2.a();
            textDrawableCallback2.onStateChange(textDrawableCallback2.getState());
        }
    }

    public void k(boolean dirty) {
        this.e = dirty;
    }

    public void l(Context context) {
        this.g.updateDrawState(context, this.a, this.b);
    }
}
