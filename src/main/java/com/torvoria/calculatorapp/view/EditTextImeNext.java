package com.torvoria.calculatorapp.view;

import runtime.Checks;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public final class EditTextImeNext extends AppCompatEditText {

    public EditTextImeNext(Context context, AttributeSet attrs) {
        super(context, attrs);
        Checks.checkNotNullParameter(context, "context");
        Checks.checkNotNullParameter(attrs, "attrs");
    }

    @Override
    public android.view.inputmethod.InputConnection onCreateInputConnection(android.view.inputmethod.EditorInfo outAttrs) {
        Checks.checkNotNullParameter(outAttrs, "outAttrs");
        android.view.inputmethod.InputConnection onCreateInputConnection = super.onCreateInputConnection(outAttrs);
        // Runs after super, which fills outAttrs. The AND keeps only those imeOptions bits that
        // are also set in IME_ACTION_NEXT and clears every other flag.
        outAttrs.imeOptions &= android.view.inputmethod.EditorInfo.IME_ACTION_NEXT;
        return onCreateInputConnection;
    }
}
