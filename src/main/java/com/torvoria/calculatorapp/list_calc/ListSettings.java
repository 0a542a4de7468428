/*
 * Settings screen for the calculator list. onCreate inflates the form, then reads each option from
 * the private preferences file "CalcListPreference" and puts the stored value into its widget.
 * Only after that does it attach a listener that writes the user's later changes back under the
 * same key. The options are two width seek bars, spinners for decimal places and font size, a
 * formula-in-row checkbox that also shows or hides the formula width controls, and a two-way
 * default selection radio group. Every setup method shares the binding field set in onCreate and
 * throws if it is still unset.
 */
package com.torvoria.calculatorapp.list_calc;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.binding.SettingsFormBinding;
import com.torvoria.calculatorapp.R;
import app.ui.InsetsOverlay;
import app.ui.ThemeAttributes;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.torvoria.calculatorapp.CalcList;

public final class ListSettings extends AppCompatActivity {
    /**
     * Holds no members; the nested Companion class is used only through this single static
     * instance.
     */
    public static final Companion companion = new Companion(null);
    /**
     * Set once in onCreate. Each null check below calls throwUninitializedPropertyAccessException,
     * which throws, so the null assignment after it is never reached.
     */
    private SettingsFormBinding binding;

    public static final class Companion {
        private Companion() {
        }

        /**
         * The DefaultConstructorMarker argument is never read and may be null, as in the field
         * above; this constructor only delegates to the private one.
         */
        public /* synthetic */ Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }

    /**
     * Serves both width seek bars by choosing the preference key from the seek bar's view id.
     */
    private static final class SeekBarPrefListener implements SeekBar.OnSeekBarChangeListener {
        private final SharedPreferences pref;

        public SeekBarPrefListener(SharedPreferences pref) {
            Intrinsics.checkNotNullParameter(pref, "pref");
            this.pref = pref;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        /**
         * Saves only when the user releases the thumb, so a drag writes one value rather than one
         * per step. The int progress is widened to float, so 640 is stored as 640.0f. An id that
         * matches neither bar still calls apply() on an empty edit.
         */
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (seekBar == null) {
                return;
            }
            SharedPreferences.Editor editor = this.pref.edit();
            int id = seekBar.getId();
            if (id == R.id.columnWidthSeekBar) {
                editor.putFloat("columnWidthPercentFloat", seekBar.getProgress());
            } else if (id == R.id.formulaWidthSeekBar) {
                editor.putFloat("formulaWidthPercentFloat", seekBar.getProgress());
            }
            editor.apply();
        }
    }

    /**
     * Loads both widths, with defaults 720.0f and 500.0f, and truncates each to int progress, so
     * 720.5f shows as 720. SeekBar clamps progress to its own range, so a stored value above the
     * bar's max shows at the max. Each bar's progress is set before its listener is attached.
     */
    private final void setupSeekBars(SharedPreferences pref) {
        float columnWidth = pref.getFloat("columnWidthPercentFloat", 720.0f);
        SettingsFormBinding settingsFormBinding = this.binding;
        SettingsFormBinding settingsFormBinding2 = null;
        if (settingsFormBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            settingsFormBinding = null;
        }
        settingsFormBinding.includedRow.seekBar1.setProgress((int) columnWidth);
        SettingsFormBinding settingsFormBinding3 = this.binding;
        if (settingsFormBinding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            settingsFormBinding3 = null;
        }
        settingsFormBinding3.includedRow.seekBar1.setOnSeekBarChangeListener(new SeekBarPrefListener(pref));
        float formulaWidth = pref.getFloat("formulaWidthPercentFloat", 500.0f);
        SettingsFormBinding settingsFormBinding4 = this.binding;
        if (settingsFormBinding4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            settingsFormBinding4 = null;
        }
        settingsFormBinding4.includedRow.formulaWidthSeekBar.setProgress((int) formulaWidth);
        SettingsFormBinding settingsFormBinding5 = this.binding;
        if (settingsFormBinding5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        } else {
            settingsFormBinding2 = settingsFormBinding5;
        }
        settingsFormBinding2.includedRow.formulaWidthSeekBar.setOnSeekBarChangeListener(new SeekBarPrefListener(pref));
    }

    /**
     * Finds the spinner position whose text equals the stored int (default 2) by comparing
     * strings. A later duplicate wins, and position 0 is used when no entry matches; for example,
     * a stored 7 that appears nowhere in the array selects position 0.
     */
    private final void setupDecimalPlaces(SharedPreferences pref) {
        int index = pref.getInt("decimalPlaces", 2);
        String[] decimalPlaceArray = getResources().getStringArray(R.array.decimalPlaces);
        Intrinsics.checkNotNullExpressionValue(decimalPlaceArray, "getStringArray(...)");
        int length = decimalPlaceArray.length;
        int selectedPosition = 0;
        for (int position = 0; position < length; position++) {
            if (Intrinsics.areEqual(decimalPlaceArray[position].toString(), String.valueOf(index))) {
                selectedPosition = position;
            }
        }
        SettingsFormBinding settingsFormBinding = this.binding;
        if (settingsFormBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            settingsFormBinding = null;
        }
        // The stored value is shown before the listener is attached. From then on, any selection
        // the spinner reports is parsed and written back under "decimalPlaces".
        settingsFormBinding.spinnerFirst.setSelection(selectedPosition);
        SettingsFormBinding settingsFormBinding2 = this.binding;
        if (settingsFormBinding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        } else {
            settingsFormBinding = settingsFormBinding2;
        }
        settingsFormBinding.spinnerFirst.setOnItemSelectedListener(new DecimalPlacesListener(pref));
    }

    /**
     * Maps the stored int (default 1) to a radio button: 0 checks the first button, 1 checks the
     * second, and any other value leaves the group as it is.
     */
    private final void setupDefaultSelection(SharedPreferences pref) {
        int defaultSelection = pref.getInt("defaultSelection", 1);
        if (defaultSelection != 0) {
            if (defaultSelection == 1) {
                SettingsFormBinding settingsFormBinding2 = this.binding;
                if (settingsFormBinding2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    settingsFormBinding2 = null;
                }
                settingsFormBinding2.radioGroup.check(R.id.defaultSelectionSecondRadio);
            }
        } else {
            SettingsFormBinding settingsFormBinding3 = this.binding;
            if (settingsFormBinding3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                settingsFormBinding3 = null;
            }
            settingsFormBinding3.radioGroup.check(R.id.defaultSelectionFirstRadio);
        }
        SettingsFormBinding settingsFormBinding4 = this.binding;
        if (settingsFormBinding4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            settingsFormBinding4 = null;
        }
        // Attached after the initial check(), so restoring the stored choice does not write it
        // back.
        settingsFormBinding4.radioGroup.setOnCheckedChangeListener((group, checkedId) ->
                onDefaultSelectionChanged(pref, group, checkedId)
        );
    }

    /**
     * Writes 0 or 1 for the two known radio ids. Any other id, such as -1 when the group is
     * cleared, still calls apply() but changes nothing.
     */
    private static final void onDefaultSelectionChanged(SharedPreferences sharedPreferences, RadioGroup group, int checkedId) {
        Intrinsics.checkNotNullParameter(group, "group");
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (checkedId == R.id.defaultSelectionFirstRadio) {
            editor.putInt("defaultSelection", 0);
        } else if (checkedId == R.id.defaultSelectionSecondRadio) {
            editor.putInt("defaultSelection", 1);
        }
        editor.apply();
    }

    /**
     * Compares the stored float (default 14.0f) with each entry parsed as a float, so "14" and
     * "14.0" both match 14.0f. The last match wins, and position 0 is used when none matches. An
     * entry that is not a number makes parseFloat throw.
     */
    private final void setupFontSize(SharedPreferences pref) {
        float fontSize = pref.getFloat("fontSizeFloat", 14.0f);
        String[] fontSizeArray = getResources().getStringArray(R.array.fontSizes);
        Intrinsics.checkNotNullExpressionValue(fontSizeArray, "getStringArray(...)");
        int length = fontSizeArray.length;
        int selectedPosition = 0;
        for (int position = 0; position < length; position++) {
            String str = fontSizeArray[position];
            Intrinsics.checkNotNullExpressionValue(str, "get(...)");
            if (Float.parseFloat(str) == fontSize) {
                selectedPosition = position;
            }
        }
        SettingsFormBinding settingsFormBinding = this.binding;
        if (settingsFormBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            settingsFormBinding = null;
        }
        settingsFormBinding.spinnerSecond.setSelection(selectedPosition);
        SettingsFormBinding settingsFormBinding2 = this.binding;
        if (settingsFormBinding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        } else {
            settingsFormBinding = settingsFormBinding2;
        }
        settingsFormBinding.spinnerSecond.setOnItemSelectedListener(new FontSizeListener(pref));
    }

    /**
     * Restores the checkbox and the visibility of the formula width controls together, so the two
     * agree from the start. The listener is attached afterwards, so the setChecked call here does
     * not fire it and nothing is written.
     */
    private final void setupFormulaInRow(SharedPreferences pref) {
        boolean formulaInRow = pref.getBoolean("formulaInRow", false);
        SettingsFormBinding settingsFormBinding = this.binding;
        if (settingsFormBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            settingsFormBinding = null;
        }
        settingsFormBinding.includedRow.checkBox2.setChecked(formulaInRow);
        setFormulaOptionsVisible(formulaInRow);
        SettingsFormBinding settingsFormBinding2 = this.binding;
        if (settingsFormBinding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            settingsFormBinding2 = null;
        }
        settingsFormBinding2.includedRow.checkBox2.setOnCheckedChangeListener((button, checked) ->
                onFormulaInRowChanged(this, pref, button, checked)
        );
    }

    /**
     * Keeps the formula width controls in step with the checkbox and saves the new state under
     * "formulaInRow". The CompoundButton is only checked for null and is otherwise unused.
     */
    private static final void onFormulaInRowChanged(ListSettings listSettings, SharedPreferences sharedPreferences, CompoundButton compoundButton, boolean checked) {
        Intrinsics.checkNotNullParameter(compoundButton, "<unused var>");
        listSettings.setFormulaOptionsVisible(checked);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("formulaInRow", checked);
        editor.apply();
    }

    /**
     * Shows or hides the formula width seek bar and its two labels as one group. 0 is View.VISIBLE
     * and 8 is View.GONE, so hidden controls take up no layout space.
     */
    private final void setFormulaOptionsVisible(boolean visible) {
        SettingsFormBinding settingsFormBinding = null;
        if (visible) {
            SettingsFormBinding settingsFormBinding2 = this.binding;
            if (settingsFormBinding2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                settingsFormBinding2 = null;
            }
            settingsFormBinding2.includedRow.formulaWidthSeekBar.setVisibility(0);
            SettingsFormBinding settingsFormBinding3 = this.binding;
            if (settingsFormBinding3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                settingsFormBinding3 = null;
            }
            settingsFormBinding3.includedRow.textView4.setVisibility(0);
            SettingsFormBinding settingsFormBinding4 = this.binding;
            if (settingsFormBinding4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
            } else {
                settingsFormBinding = settingsFormBinding4;
            }
            settingsFormBinding.includedRow.textView5.setVisibility(0);
            return;
        }
        SettingsFormBinding settingsFormBinding5 = this.binding;
        if (settingsFormBinding5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            settingsFormBinding5 = null;
        }
        settingsFormBinding5.includedRow.formulaWidthSeekBar.setVisibility(8);
        SettingsFormBinding settingsFormBinding6 = this.binding;
        if (settingsFormBinding6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            settingsFormBinding6 = null;
        }
        settingsFormBinding6.includedRow.textView4.setVisibility(8);
        SettingsFormBinding settingsFormBinding7 = this.binding;
        if (settingsFormBinding7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        } else {
            settingsFormBinding = settingsFormBinding7;
        }
        settingsFormBinding.includedRow.textView5.setVisibility(8);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CalcList.Companion.applySelectedTheme(this);
        SettingsFormBinding settingsFormBinding = SettingsFormBinding.inflate(getLayoutInflater());
        this.binding = settingsFormBinding;
        SettingsFormBinding binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding = null;
        }
        setContentView(binding.getRoot());
        SettingsFormBinding settingsFormBinding2 = this.binding;
        if (settingsFormBinding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            settingsFormBinding2 = null;
        }
        ConstraintLayout mainRoot = settingsFormBinding2.mainRoot;
        Intrinsics.checkNotNullExpressionValue(mainRoot, "mainRoot");
        // Both colors are resolved from the current theme's attributes, colorPrimaryDark and
        // insetOverlayColor, and passed to InsetsOverlay along with the root layout.
        InsetsOverlay.applyInsetOverlays(mainRoot, ThemeAttributes.resolveThemeAttr(this, androidx.appcompat.R.attr.colorPrimaryDark),
                ThemeAttributes.resolveThemeAttr(this, R.attr.insetOverlayColor));
        androidx.appcompat.app.ActionBar supportActionBar = getSupportActionBar();
        // Throws if the activity has no action bar, because the up button and title below are set
        // on it.
        Intrinsics.checkNotNull(supportActionBar);
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        androidx.appcompat.app.ActionBar supportActionBar2 = getSupportActionBar();
        Intrinsics.checkNotNull(supportActionBar2);
        supportActionBar2.setTitle(getString(R.string.settingsTitle));
        // Mode 0 is Context.MODE_PRIVATE. The listeners here write to this same file and keys, so
        // values changed on this screen are read back on the next visit.
        SharedPreferences sharedPreferences = getSharedPreferences("CalcListPreference", 0);
        Intrinsics.checkNotNull(sharedPreferences);
        // Each setup method reads the binding, so these calls must stay after the binding is
        // assigned above.
        setupSeekBars(sharedPreferences);
        setupDecimalPlaces(sharedPreferences);
        setupFontSize(sharedPreferences);
        setupFormulaInRow(sharedPreferences);
        setupDefaultSelection(sharedPreferences);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // The home (up) button is routed through the back dispatcher, so it leaves the screen the
        // same way Back does. Every item returns true, whether handled or not.
        if (item.getItemId() == android.R.id.home) {
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        }
        return true;
    }
}
