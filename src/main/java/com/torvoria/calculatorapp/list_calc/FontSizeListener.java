/*
 * Saves the spinner's chosen item as the float preference "fontSizeFloat" each time a selection is
 * made, so an item "14" is stored as 14.0f. Clearing the selection writes nothing.
 */
package com.torvoria.calculatorapp.list_calc;

import kotlin.jvm.internal.Intrinsics;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

public final class FontSizeListener implements AdapterView.OnItemSelectedListener {
    final SharedPreferences preferences;

    FontSizeListener(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int index, long id) {
        SharedPreferences.Editor editor = preferences.edit();
        Intrinsics.checkNotNull(adapterView);
        editor.putFloat("fontSizeFloat", Float.parseFloat(adapterView.getSelectedItem().toString()));
        // apply() updates the in-memory values at once and writes them to disk in the background.
        editor.apply();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) { }
}
