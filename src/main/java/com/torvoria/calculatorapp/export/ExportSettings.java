/*
 * Shows and edits export layout preferences kept in the "CalcListPreference" shared preferences:
 * paper size and orientation, font sizes, decimals, margins and gaps, column headers and widths,
 * and whether a formula column is included. onCreate inflates the form, then each load method
 * reads the stored values (with defaults) into the widgets and attaches a listener that writes
 * later changes back with an editor and apply(). Header and margin watchers are attached in a
 * posted main-thread message, after the stored text is set. Switching the paper size between
 * positions 0 and 1 converts the stored margins by 25.4 and relabels the width and height units.
 */
package com.torvoria.calculatorapp.export;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.text.StringsKt;

import com.torvoria.calculatorapp.R;

import app.binding.EditFormBinding;

import app.ui.InsetsOverlay;
import app.ui.ThemeAttributes;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.torvoria.calculatorapp.CalcList;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public final class ExportSettings extends AppCompatActivity {
    public static final Companion Companion = new Companion(null);

    /**
     * Set in onCreate before any load method runs; every load method, watcher attachment and
     * listener reaches the widgets through it.
     */
    private EditFormBinding binding;

    /**
     * Static bridge used by SpinnerSelectionListener to refresh the unit labels after the paper
     * size changes.
     */
    public static final void updatePaperUnit(ExportSettings exportSettings, int position) {
        exportSettings.updateUnitLabels(position);
    }

    /**
     * Each spinner gets its stored position before its listener is attached, and all five share
     * one listener type that dispatches on the spinner's id.
     */
    private final void loadSpinners(final SharedPreferences pref) {
        int orientationPos = pref.getInt("exportPaperOrientation", 0);
        this.binding.spinnerThird.setSelection(orientationPos);
        this.binding.spinnerThird.setOnItemSelectedListener(new SpinnerSelectionListener(pref));

        int paperSizePos = pref.getInt("exportPaperSize", 0);
        // The labels are set from the stored size here, because when the listener later sees the
        // same position it changes nothing.
        updateUnitLabels(paperSizePos);
        this.binding.spinnerFourth.setSelection(paperSizePos);
        this.binding.spinnerFourth.setOnItemSelectedListener(new SpinnerSelectionListener(pref));

        float titleSize = pref.getFloat("exportTitleSize", 16.0f);
        String[] sizeValues = getResources().getStringArray(R.array.fontSizeOptions);
        // Starts at 0, so a stored size that matches no entry selects the first entry; if several
        // entries match, the last match wins.
        int titleSizePos = 0;
        for (int i = 0; i < sizeValues.length; i++) {
            String str = sizeValues[i];
            // Compares exact float values, e.g. the entry "16" parses to 16.0f and matches the
            // default 16.0f.
            if (Float.parseFloat(str) == titleSize) {
                titleSizePos = i;
            }
        }
        this.binding.spinnerFifth.setSelection(titleSizePos);
        this.binding.spinnerFifth.setOnItemSelectedListener(new SpinnerSelectionListener(pref));

        float contentSize = pref.getFloat("exportContentSize", 12.0f);
        int contentSizePos = 0;
        for (int i = 0; i < sizeValues.length; i++) {
            String str2 = sizeValues[i];
            if (Float.parseFloat(str2) == contentSize) {
                contentSizePos = i;
            }
        }
        this.binding.spinnerFirst.setSelection(contentSizePos);
        this.binding.spinnerFirst.setOnItemSelectedListener(new SpinnerSelectionListener(pref));

        int decimals = pref.getInt("exportDecimals", 2);
        String[] sizeValues2 = getResources().getStringArray(R.array.decimalOptions);
        int decimalsPos = 0;
        for (int i = 0; i < sizeValues2.length; i++) {
            String str3 = sizeValues2[i];
            // Compared as integers, so the default 2 matches an entry "2".
            if (Integer.parseInt(str3) == decimals) {
                decimalsPos = i;
            }
        }
        this.binding.spinnerSecond.setSelection(decimalsPos);
        this.binding.spinnerSecond.setOnItemSelectedListener(new SpinnerSelectionListener(pref));
    }

    /**
     * Blank defaults are never used; a missing header shows "Note", "Formula" or "Value".
     */
    private final void loadHeaders(final SharedPreferences pref) {
        String headerNotes = pref.getString("exportNoteHeader", "Note");
        String headerFormula = pref.getString("exportFormulaHeader", "Formula");
        String headerValue = pref.getString("exportValueHeader", "Value");
        this.binding.editTextHeaderNote.setText(headerNotes);
        this.binding.editTextHeaderFormula.setText(headerFormula);
        this.binding.editTextHeaderValue.setText(headerValue);
        // Attach the watchers only after the stored values have been shown.
        new Handler(Looper.getMainLooper()).post(() -> attachHeaderWatchers(this, pref));
    }

    /**
     * Runs from the posted message, which the main looper handles only after the current message
     * (this onCreate) finishes, so the setText calls above do not reach these watchers.
     */
    private static final void attachHeaderWatchers(ExportSettings exportSettings, final SharedPreferences pref) {
        EditText editTextHeaderNote = exportSettings.binding.editTextHeaderNote;
        editTextHeaderNote.addTextChangedListener(new HeaderTextWatcher(editTextHeaderNote, pref));
        EditText editTextHeaderFormula = exportSettings.binding.editTextHeaderFormula;
        editTextHeaderFormula.addTextChangedListener(new HeaderTextWatcher(editTextHeaderFormula, pref));
        EditText editTextHeaderValue = exportSettings.binding.editTextHeaderValue;
        editTextHeaderValue.addTextChangedListener(new HeaderTextWatcher(editTextHeaderValue, pref));
    }

    /**
     * The stored width is a float but a SeekBar takes an int, so a fractional value is cut toward
     * zero, e.g. 618.0f becomes 618.
     */
    private final void loadWidths(final SharedPreferences pref) {
        float noteWidth = pref.getFloat("exportNoteWidth", 618.0f);
        this.binding.seekBarFirst.setProgress((int) noteWidth);
        this.binding.seekBarFirst.setOnSeekBarChangeListener(new PageWidthListener(pref));

        float formulaWidth = pref.getFloat("exportFormulaWidth", 500.0f);
        this.binding.seekBarSecond.setProgress((int) formulaWidth);
        this.binding.seekBarSecond.setOnSeekBarChangeListener(new PageWidthListener(pref));
    }

    /**
     * Writes only when the user lets go of the bar, so dragging does not save every intermediate
     * step; the other two callbacks do nothing.
     */
    private static final class PageWidthListener implements SeekBar.OnSeekBarChangeListener {
        private final SharedPreferences pref;

        @Override // android.widget.SeekBar.OnSeekBarChangeListener
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override // android.widget.SeekBar.OnSeekBarChangeListener
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public PageWidthListener(SharedPreferences pref) {
            this.pref = pref;
        }

        @Override // android.widget.SeekBar.OnSeekBarChangeListener
        public void onStopTrackingTouch(SeekBar seekBar) {
            SharedPreferences.Editor edit = this.pref.edit();
            int id = seekBar.getId();
            // Ids other than these two are still committed, with an empty edit.
            if (id == R.id.seekBarNoteWidth) {
                edit.putFloat("exportNoteWidth", seekBar.getProgress());
            } else if (id == R.id.seekBarFormulaWidth) {
                edit.putFloat("exportFormulaWidth", seekBar.getProgress());
            }
            edit.apply();
        }
    }

    /**
     * Reformats a margin or gap field to at most two decimals and stores it under the preference
     * key chosen by the field's id; one instance per field, all sharing one DecimalFormat.
     */
    private static final class MarginTextWatcher implements TextWatcher {
        private final DecimalFormat df;
        private final EditText editText;
        private final SharedPreferences pref;

        @Override // android.text.TextWatcher
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override // android.text.TextWatcher
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public MarginTextWatcher(EditText editText, SharedPreferences pref, DecimalFormat df) {
            this.editText = editText;
            this.pref = pref;
            this.df = df;
        }

        @Override // android.text.TextWatcher
        public void afterTextChanged(Editable editable) {
            // Returns without parsing or storing on null or empty text, and whenever the
            // index of "." is at least length - 1. Otherwise the whole text must
            // parse as a double below.
            // A fraction ending in 0 is left as typed too, so 1.05 can be typed by way of 1.0.
            if (editable == null || editable.length() == 0 || StringsKt.indexOf(editable, ".", 0, false) >= editable.length() - 1 || StringsKt.indexOf(editable, ".", 0, false) >= 0 && editable.charAt(editable.length() - 1) == '0') {
                return;
            }
            // Removed while the text is replaced, because clear() and insert() fire this watcher
            // again and would re-enter this method; it is added back at the end.
            this.editText.removeTextChangedListener(this);
            // The caret is read before clearing. Formatting can shorten the text, for example
            // "4.567" becomes "4.57" and "04" becomes "4", so the old position may no longer
            // exist.
            int sPos = this.editText.getSelectionStart();
            // For text with no dot, such as "10", the early-return test passes and the whole text
            // is parsed here.
            double valDbl = Double.parseDouble(editable.toString());
            editable.clear();
            // The format uses English symbols, so the decimal separator is always "." and
            // Float.parseFloat below can read the result back.
            editable.insert(0, this.df.format(valDbl));
            if (sPos < editable.length()) {
                this.editText.setSelection(sPos);
            }
            // Parsed from the formatted text rather than valDbl, so the stored value equals what
            // the field shows, e.g. 4.567 is stored as 4.57.
            float num = Float.parseFloat(editable.toString());
            SharedPreferences.Editor edit = this.pref.edit();
            int id = this.editText.getId();
            if (id == R.id.editTextMarginTop) {
                edit.putFloat("exportMarginTop", num);
            } else if (id == R.id.editTextMarginBottom) {
                edit.putFloat("exportMarginBottom", num);
            } else if (id == R.id.editTextMarginLeft) {
                edit.putFloat("exportMarginLeft", num);
            } else if (id == R.id.editTextMarginRight) {
                edit.putFloat("exportMarginRight", num);
            } else if (id == R.id.editTextGapTitle) {
                edit.putFloat("exportTitleGap", num);
            } else if (id == R.id.editTextGapHor) {
                edit.putFloat("exportHorizontalGap", num);
            } else if (id == R.id.editTextGapVer) {
                edit.putFloat("exportVerticalGap", num);
            }
            edit.apply();
            this.editText.addTextChangedListener(this);
        }
    }

    /**
     * Stores the whole header text on every change, including an empty string when the field is
     * cleared.
     */
    private static final class HeaderTextWatcher implements TextWatcher {
        private final EditText editText;
        private final SharedPreferences pref;

        @Override // android.text.TextWatcher
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override // android.text.TextWatcher
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public HeaderTextWatcher(EditText editText, SharedPreferences pref) {
            this.editText = editText;
            this.pref = pref;
        }

        @Override // android.text.TextWatcher
        public void afterTextChanged(Editable s) {
            SharedPreferences.Editor edit = this.pref.edit();
            int id = this.editText.getId();
            if (id == R.id.editTextHeaderNote) {
                edit.putString("exportNoteHeader", String.valueOf(s));
            } else if (id == R.id.editTextHeaderFormula) {
                edit.putString("exportFormulaHeader", String.valueOf(s));
            } else if (id == R.id.editTextHeaderValue) {
                edit.putString("exportValueHeader", String.valueOf(s));
            }
            edit.apply();
        }
    }

    /**
     * String.valueOf gives text such as "4.0"; its trailing 0 would make MarginTextWatcher leave
     * it unchanged anyway.
     */
    private final void loadMargins(SharedPreferences pref, DecimalFormat df) {
        float marginTop = pref.getFloat("exportMarginTop", 4.0f);
        float marginBottom = pref.getFloat("exportMarginBottom", 4.0f);
        float marginLeft = pref.getFloat("exportMarginLeft", 4.0f);
        float marginRight = pref.getFloat("exportMarginRight", 4.0f);
        float titleGap = pref.getFloat("exportTitleGap", 16.0f);
        float horGap = pref.getFloat("exportHorizontalGap", 1.0f);
        float verGap = pref.getFloat("exportVerticalGap", 1.0f);
        this.binding.editTextMarginTop.setText(String.valueOf(marginTop));
        this.binding.editTextMarginBottom.setText(String.valueOf(marginBottom));
        this.binding.editTextMarginLeft.setText(String.valueOf(marginLeft));
        this.binding.editTextMarginRight.setText(String.valueOf(marginRight));
        this.binding.editTextGapTitle.setText(String.valueOf(titleGap));
        this.binding.editTextGapHor.setText(String.valueOf(horGap));
        this.binding.editTextGapVer.setText(String.valueOf(verGap));
        // Attach the watchers only after the stored values have been shown.
        new Handler(Looper.getMainLooper()).post(() -> attachMarginWatchers(this, pref, df));
    }

    /**
     * Same deferral as attachHeaderWatchers; all seven watchers share the df built in onCreate.
     */
    private static final void attachMarginWatchers(ExportSettings exportSettings, final SharedPreferences pref, final DecimalFormat df) {
        EditText editTextMarginTop = exportSettings.binding.editTextMarginTop;
        editTextMarginTop.addTextChangedListener(new MarginTextWatcher(editTextMarginTop, pref, df));
        EditText editTextMarginBottom = exportSettings.binding.editTextMarginBottom;
        editTextMarginBottom.addTextChangedListener(new MarginTextWatcher(editTextMarginBottom, pref, df));
        EditText editTextMarginLeft = exportSettings.binding.editTextMarginLeft;
        editTextMarginLeft.addTextChangedListener(new MarginTextWatcher(editTextMarginLeft, pref, df));
        EditText editTextMarginRight = exportSettings.binding.editTextMarginRight;
        editTextMarginRight.addTextChangedListener(new MarginTextWatcher(editTextMarginRight, pref, df));
        EditText editTextGapTitle = exportSettings.binding.editTextGapTitle;
        editTextGapTitle.addTextChangedListener(new MarginTextWatcher(editTextGapTitle, pref, df));
        EditText editTextGapHor = exportSettings.binding.editTextGapHor;
        editTextGapHor.addTextChangedListener(new MarginTextWatcher(editTextGapHor, pref, df));
        EditText editTextGapVer = exportSettings.binding.editTextGapVer;
        editTextGapVer.addTextChangedListener(new MarginTextWatcher(editTextGapVer, pref, df));
    }

    /**
     * 0 is View.VISIBLE and 8 is View.GONE, so the hidden widgets also take no layout space.
     */
    private final void setFormulaFieldsVisible(boolean isChecked) {
        if (isChecked) {
            this.binding.seekBarSecond.setVisibility(0);
            this.binding.labelTwelfth.setVisibility(0);
            this.binding.labelThirteenth.setVisibility(0);
            return;
        }
        this.binding.seekBarSecond.setVisibility(8);
        this.binding.labelTwelfth.setVisibility(8);
        this.binding.labelThirteenth.setVisibility(8);
    }

    /**
     * Visibility is set from the stored value before the listener is attached, so the initial
     * setChecked does not write back.
     */
    private final void loadIncludeFormula(final SharedPreferences pref) {
        boolean isChecked = pref.getBoolean("exportIncludeFormula", false);
        this.binding.checkBox.setChecked(isChecked);
        setFormulaFieldsVisible(isChecked);
        this.binding.checkBox.setOnCheckedChangeListener((compoundButton, checked) -> onIncludeFormulaChanged(this, pref, compoundButton, checked));
    }

    /**
     * Updates the widgets before saving, and saves on every toggle of the check box.
     */
    private static final void onIncludeFormulaChanged(ExportSettings exportSettings, SharedPreferences pref, CompoundButton compoundButton, boolean isChecked) {
        exportSettings.setFormulaFieldsVisible(isChecked);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean("exportIncludeFormula", isChecked);
        edit.apply();
    }

    /**
     * Position 0 adds " (mm)", position 1 adds " (in)", and any other position leaves the labels
     * without a unit.
     */
    private final void updateUnitLabels(int paperSizePosition) {
        String widthLabelText = getString(R.string.widthLabel);
        String heightLabelText = getString(R.string.heightLabel);
        String unitString = "";
        if (paperSizePosition != 0) {
            if (paperSizePosition == 1) {
                unitString = " (in)";
            }
        } else {
            unitString = " (mm)";
        }
        String widthWithUnit = widthLabelText + unitString;
        this.binding.labelTwentySecond.setText(widthWithUnit);
        String heightWithUnit = heightLabelText + unitString;
        this.binding.labelTwentyFirst.setText(heightWithUnit);
    }

    /**
     * Margins and gaps are stored in the unit of the paper size (mm for A4, inches for Letter,
     * as the labels say), so switching between the two converts the stored values and the fields.
     */
    private final void convertMarginUnits(SharedPreferences pref, SharedPreferences.Editor edit, int oldSize, int newSize) {
        // Only a real change between positions 0 and 1 converts; anything else leaves the values
        // alone, including the initial selection callback that reports the stored position.
        if (oldSize == newSize || oldSize > 1 || newSize > 1 || oldSize < 0 || newSize < 0) {
            return;
        }
        // To inches divides by 25.4 and back multiplies: 4 mm becomes 0.157… and is kept as 0.16,
        // and 0.16 in back is 4.064, kept as 4.06.
        float factor = newSize == 1 ? 1.0f / 25.4f : 25.4f;
        String[] keys = {"exportMarginTop", "exportMarginBottom", "exportMarginLeft", "exportMarginRight", "exportTitleGap", "exportHorizontalGap", "exportVerticalGap"};
        float[] defaults = {4.0f, 4.0f, 4.0f, 4.0f, 16.0f, 1.0f, 1.0f};
        EditText[] fields = {this.binding.editTextMarginTop, this.binding.editTextMarginBottom, this.binding.editTextMarginLeft, this.binding.editTextMarginRight, this.binding.editTextGapTitle, this.binding.editTextGapHor, this.binding.editTextGapVer};
        // Built here to match the df in onCreate, so converted text has the same two-decimal shape
        // the margin watchers produce.
        DecimalFormat df = new DecimalFormat("0", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        df.setMaximumFractionDigits(2);
        for (int i = 0; i < keys.length; i++) {
            // A missing key is converted from its default, so the converted value gets stored
            // either way.
            String converted = df.format(pref.getFloat(keys[i], defaults[i]) * factor);
            edit.putFloat(keys[i], Float.parseFloat(converted));
            // With the watchers attached, this text reaches MarginTextWatcher, which stores the
            // same rounded value again under its own editor.
            fields[i].setText(converted);
        }
    }

    /**
     * An inner class, not static, because it calls convertMarginUnits and updatePaperUnit on the
     * enclosing activity.
     */
    public final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
        private final SharedPreferences pref;

        @Override // android.widget.AdapterView.OnItemSelectedListener
        public void onNothingSelected(AdapterView<?> adapterView) {
        }

        public SpinnerSelectionListener(SharedPreferences pref) {
            this.pref = pref;
        }

        @Override // android.widget.AdapterView.OnItemSelectedListener
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // One editor per callback, so the conversion writes and the new size are committed
            // together by the apply() at the end.
            SharedPreferences.Editor edit = this.pref.edit();
            int viewId = parent.getId();
            if (viewId == R.id.spinnerPaperSize) {
                // Reads the old size from the preferences before the new one is put, which is what
                // lets the conversion see both.
                convertMarginUnits(this.pref, edit, this.pref.getInt("exportPaperSize", 0), position);
                edit.putInt("exportPaperSize", position);
                ExportSettings.updatePaperUnit(ExportSettings.this, position);
            } else if (viewId == R.id.spinnerPaperOrientation) {
                edit.putInt("exportPaperOrientation", position);
            } else if (viewId == R.id.spinnerTitleSize) {
                // Stored from the item text, so the entries of the size and decimal arrays must be
                // numeric strings.
                edit.putFloat("exportTitleSize", Float.parseFloat(parent.getSelectedItem().toString()));
            } else if (viewId == R.id.spinnerContentSize) {
                edit.putFloat("exportContentSize", Float.parseFloat(parent.getSelectedItem().toString()));
            } else if (viewId == R.id.spinnerDecimals) {
                edit.putInt("exportDecimals", Integer.parseInt(parent.getSelectedItem().toString()));
            }
            edit.apply();
        }
    }

    /**
     * Holds no members beyond its two constructors.
     */
    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion() {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied after super.onCreate but before the layout is inflated, so the inflated views
        // take the chosen theme.
        CalcList.Companion.applySelectedTheme(this);
        EditFormBinding inflate = EditFormBinding.inflate(getLayoutInflater());
        this.binding = inflate;
        setContentView(inflate.getRoot());
        ConstraintLayout mainRoot = this.binding.mainRoot;
        InsetsOverlay.applyInsetOverlays(mainRoot, ThemeAttributes.resolveThemeAttr(this, androidx.appcompat.R.attr.colorPrimaryDark), ThemeAttributes.resolveThemeAttr(this, R.attr.insetOverlayColor));
        ActionBar actionBar = getSupportActionBar();
        // Enables the up arrow, which onOptionsItemSelected routes to back navigation.
        actionBar.setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.exportSettings));
        // 0 is Context.MODE_PRIVATE.
        SharedPreferences pref = getSharedPreferences("CalcListPreference", 0);
        loadSpinners(pref);
        // English symbols keep "." as separator whatever the device locale, and at most two
        // fraction digits drop trailing zeros, e.g. 4.0 formats as "4".
        DecimalFormat df = new DecimalFormat("0", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        df.setMaximumFractionDigits(2);
        // The same df is handed to every margin watcher.
        loadMargins(pref, df);
        loadIncludeFormula(pref);
        loadHeaders(pref);
        loadWidths(pref);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item acts; the method still returns true for every item, so all selections
        // count as handled here.
        if (item.getItemId() == android.R.id.home) {
            getOnBackPressedDispatcher().onBackPressed();
        }
        return true;
    }
}
