/*
 * Saves the spinner's chosen item as the int preference "decimalPlaces" each time a selection is
 * made, parsing the item's text, so an item "3" is stored as 3. Clearing the selection writes
 * nothing.
 */
package com.torvoria.calculatorapp.list_calc;

import kotlin.jvm.internal.Intrinsics;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

public final class DecimalPlacesListener implements AdapterView.OnItemSelectedListener {
    final SharedPreferences preferences;

    DecimalPlacesListener(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int index, long id) {
        SharedPreferences.Editor editor = preferences.edit();
        Intrinsics.checkNotNull(adapterView);
        // An item whose text is not a whole number makes parseInt throw NumberFormatException.
        editor.putInt("decimalPlaces", Integer.parseInt(adapterView.getSelectedItem().toString()));
        editor.apply();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) { }
}
