/*
 * An edit text that makes the soft keyboard's action key always "Next", whatever imeOptions were
 * set on it.
 */
package com.torvoria.calculatorapp.view;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public final class EditTextImeNext extends AppCompatEditText {

    /**
     * The attrs parameter must be non-null, so the view is meant to be created from a layout, not
     * from code.
     */
    public EditTextImeNext(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attrs, "attrs");
    }

    @Override
    public android.view.inputmethod.InputConnection onCreateInputConnection(android.view.inputmethod.EditorInfo outAttrs) {
        Intrinsics.checkNotNullParameter(outAttrs, "outAttrs");
        // Called first so its settings to outAttrs are in place before the next line overwrites
        // imeOptions.
        android.view.inputmethod.InputConnection onCreateInputConnection = super.onCreateInputConnection(outAttrs);
        // Runs after super, which fills outAttrs. The action becomes IME_ACTION_NEXT, and every
        // other flag is cleared.
        outAttrs.imeOptions = android.view.inputmethod.EditorInfo.IME_ACTION_NEXT;
        return onCreateInputConnection;
    }
}
