/*
 * Robolectric tests of the calculation settings screen, checked end to end through the screens
 * that show the settings. Each test stores the folder "Home" with the calculation "Flat" through
 * the EditorScreen helpers and opens the editor on it. It then reaches ListSettings from the
 * editor's menu and changes one control. Finally it checks the stored preference, the editor rows
 * after going back, and the rows of the predefined-lines screen. The editor controller lives in a
 * field: openSettings sets it and pauses the editor, backToEditor resumes it, and predefinedLines
 * starts from it, so those two helpers only work after openSettings in the same test.
 */
package com.torvoria.calculatorapp.list_calc;

import static com.torvoria.calculatorapp.list_calc.EditorScreen.follow;
import static com.torvoria.calculatorapp.list_calc.EditorScreen.idle;
import static com.torvoria.calculatorapp.list_calc.EditorScreen.open;
import static com.torvoria.calculatorapp.list_calc.EditorScreen.prefs;
import static com.torvoria.calculatorapp.list_calc.EditorScreen.store;
import static com.torvoria.calculatorapp.list_calc.EditorScreen.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.ThemeAttributes;

import com.torvoria.calculatorapp.R;
import com.torvoria.calculatorapp.folder.FolderChildActivity;
import com.torvoria.calculatorapp.predefined.PredefinedCalc;
import com.torvoria.calculatorapp.predefined.PredefinedList;

import io.realm.Realm;

import model.Calculator;
import model.Folder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ListSettingsTest {
    /**
     * Set by openSettings; backToEditor and predefinedLines read it, so a test must call
     * openSettings before either of them.
     */
    private ActivityController<ListCalcActivity> editor;

    /** The editor on "Flat" (Rent 500.125, Fee 10), then its settings menu item. */
    private ListSettings openSettings() {
        editor = open(store("Home", "Flat", "+500.125 Rent", "+10 Fee")).controller;
        shadowOf(editor.get()).clickMenuItem(R.id.menu_calc_settings);
        // The editor is paused as a device would pause it under the settings screen, which makes
        // the resume in backToEditor a real lifecycle step rather than a no-op.
        editor.pause();
        return follow(editor.get(), ListSettings.class);
    }

    /** Up closes the settings; the editor shows again. */
    private RecyclerView backToEditor(ListSettings settings) {
        shadowOf(settings).clickMenuItem(android.R.id.home);
        // Up must finish the settings screen; otherwise the editor's resume below would not match
        // what a device does.
        assertTrue(settings.isFinishing());
        editor.resume();
        // Runs the posted layout and adapter work so the rows read next reflect the resumed
        // editor.
        idle();
        return editor.get().findViewById(R.id.recyclerViewRow);
    }

    /** The predefined lines of the edited calculation, reached from the editor. */
    private RecyclerView predefinedLines() {
        editor.get().findViewById(R.id.rowPredefined).performClick();
        RecyclerView calcs = follow(editor.get(), PredefinedCalc.class).findViewById(R.id.recyclerView);
        // Opens the first calculation listed, whose lines are then shown by PredefinedList.
        calcs.getChildAt(0).performClick();
        // The list's context is the PredefinedCalc activity, cast so follow can take the activity
        // it started.
        return follow((android.app.Activity) calcs.getContext(), PredefinedList.class).findViewById(R.id.recyclerView);
    }

    /** A finger put down and lifted at this fraction of the bar. */
    private static void touch(SeekBar bar, float fraction) {
        // Maps the fraction onto the bar's track between its paddings, e.g. width 1000 with 16
        // padding each side and 0.25 gives x = 16 + 0.25 * 968 = 258.
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 1, 0));
        // Down and up at the same x, 50 ms apart and at y 1 inside the bar, so the bar sees a tap
        // rather than a drag.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 1, 0));
    }

    /**
     * Selects the entry whose text matches; with no match the selection stays as it was, and with
     * repeated entries the last match wins.
     */
    private static void pick(Spinner spinner, String entry) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(entry)) spinner.setSelection(i);
        }
        // Selection callbacks delivered through the main looper run here, before the caller reads
        // the preferences.
        idle();
    }

    private static float guide(RecyclerView list, int guidelineId) {
        // guidePercent is the guideline's position as a fraction of the row's width, read from the
        // first row only.
        return ((ConstraintLayout.LayoutParams) list.getChildAt(0).findViewById(guidelineId).getLayoutParams()).guidePercent;
    }

    @Test
    public void controlsShowTheStoredValuesInTheChosenTheme() {
        // The two widths are stored on the bar's own scale (300 shows as progress 300), and theme
        // 1 is the one the next assertion expects to resolve to the night colour.
        prefs().edit().putFloat("columnWidthPercentFloat", 300f).putFloat("formulaWidthPercentFloat", 600f)
                .putInt("decimalPlaces", 5).putFloat("fontSizeFloat", 18f).putBoolean("formulaInRow", true)
                .putInt("defaultSelection", 0).putInt("selectedTheme", 1).commit();
        ListSettings settings = openSettings();
        assertEquals(ContextCompat.getColor(settings, R.color.primary_dark_night),
                ThemeAttributes.resolveThemeAttr(settings, R.attr.insetOverlayColor));
        assertEquals(300, ((SeekBar) settings.findViewById(R.id.columnWidthSeekBar)).getProgress());
        assertEquals(600, ((SeekBar) settings.findViewById(R.id.formulaWidthSeekBar)).getProgress());
        // The spinners hold strings, so the stored numbers come back as their text.
        assertEquals("5", ((Spinner) settings.findViewById(R.id.spinnerFirst)).getSelectedItem());
        assertEquals("18", ((Spinner) settings.findViewById(R.id.spinnerSecond)).getSelectedItem());
        assertTrue(((CompoundButton) settings.findViewById(R.id.checkBox2)).isChecked());
        assertTrue(((CompoundButton) settings.findViewById(R.id.defaultSelectionFirstRadio)).isChecked());
    }

    @Test
    public void noteColumnWidthMovesTheNoteColumnOfEditorAndPredefinedLines() {
        ListSettings settings = openSettings();
        touch(settings.findViewById(R.id.columnWidthSeekBar), 0.25f);
        // A tap at a quarter of the track is expected near 250 on the stored scale; the 5 allows
        // for pixel rounding.
        assertEquals(250f, prefs().getFloat("columnWidthPercentFloat", 0), 5f);
        // Stored 250 shows as a guideline at 0.25 of the row.
        assertEquals(0.25f, guide(backToEditor(settings), R.id.noteGuideline), 0.01f);
        assertEquals(0.25f, guide(predefinedLines(), R.id.columnGuideline), 0.01f);
    }

    @Test
    public void formulaInRowShowsTheFormulaWidthAndTheFormulaInEditorAndPredefinedLines() {
        ListSettings settings = openSettings();
        // With formulaInRow unset the formula width bar is hidden, and the checkbox click turns it
        // on.
        assertEquals(View.GONE, settings.findViewById(R.id.formulaWidthSeekBar).getVisibility());
        settings.findViewById(R.id.checkBox2).performClick();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.formulaWidthSeekBar).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.settingsText4).getVisibility());
        RecyclerView rows = backToEditor(settings);
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.detailText).getVisibility());
        assertEquals(View.VISIBLE, predefinedLines().getChildAt(0).findViewById(R.id.formulaText).getVisibility());
    }

    @Test
    public void formulaWidthSetsTheFormulaColumnOfEditorAndPredefinedLines() {
        // formulaInRow is set first because the formula width bar is GONE without it and would not
        // receive the touch.
        prefs().edit().putBoolean("formulaInRow", true).commit();
        ListSettings settings = openSettings();
        touch(settings.findViewById(R.id.formulaWidthSeekBar), 0.25f);
        // the formula takes a quarter of the 0.28 right of the note column (0.72)
        assertEquals(0.79f, guide(backToEditor(settings), R.id.resultGuideline), 0.01f);
        assertEquals(0.79f, guide(predefinedLines(), R.id.formulaGuideline), 0.01f);
    }

    @Test
    public void decimalPlacesShowInEditorFolderScreenAndPredefinedLines() {
        ListSettings settings = openSettings();
        pick(settings.findViewById(R.id.spinnerFirst), "4");
        assertEquals(4, prefs().getInt("decimalPlaces", 0));
        // Four places pad 500.125 to 500.1250 and 10 to 10.0000, in both screens.
        assertEquals("500.1250;10.0000;", texts(backToEditor(settings), R.id.resultText));
        assertEquals("500.1250;10.0000;", texts(predefinedLines(), R.id.resultText));

        String folderId;
        // The folder id is copied into a String inside the block, because Realm objects can no
        // longer be read once their instance is closed.
        try (Realm realm = Realm.getDefaultInstance()) {
            Folder home = realm.where(Folder.class).findFirst();
            folderId = home.getId();
            // the folder screen shows the value of the calculation's current line
            Calculator flat = home.getCalculators().first();
            // Realm only allows changes inside a transaction.
            realm.executeTransaction(r -> flat.setCurrentItem(flat.getItems().first()));
        }
        Intent folder = new Intent(RuntimeEnvironment.getApplication(), FolderChildActivity.class)
                .putExtra("folder_id", folderId).putExtra("folder_title", "Home");
        RecyclerView calcs = Robolectric.buildActivity(FolderChildActivity.class, folder).setup().get().findViewById(R.id.recyclerView);
        idle();
        // The folder screen uses the same four places for the current line's value.
        assertEquals("500.1250", ((TextView) calcs.getChildAt(0).findViewById(R.id.valueText)).getText().toString());
    }

    @Test
    public void fontSizeSizesTheTextOfEditorAndPredefinedLines() {
        ListSettings settings = openSettings();
        pick(settings.findViewById(R.id.spinnerSecond), "20");
        assertEquals(20f, prefs().getFloat("fontSizeFloat", 0), 0f);
        RecyclerView rows = backToEditor(settings);
        // Robolectric's default screen is mdpi with font scale 1, so a 20 sp size reads back as 20
        // px.
        assertEquals(20f, ((TextView) rows.getChildAt(0).findViewById(R.id.noteEdit)).getTextSize(), 0f);
        assertEquals(20f, ((TextView) rows.getChildAt(0).findViewById(R.id.resultText)).getTextSize(), 0f);
        assertEquals(20f, ((TextView) predefinedLines().getChildAt(0).findViewById(R.id.noteText)).getTextSize(), 0f);
    }

    @Test
    public void defaultSelectionOpensTheLineEditorForANewLine() {
        // Stored as 0 first so that clicking the second radio is a real change from 0 to 1.
        prefs().edit().putInt("defaultSelection", 0).commit();
        ListSettings settings = openSettings();
        settings.findViewById(R.id.defaultSelectionSecondRadio).performClick();
        assertEquals(1, prefs().getInt("defaultSelection", 0));
        backToEditor(settings);
        // "+" adds a line after the selected (last) one; it opens in the line editor
        editor.get().findViewById(R.id.rowPlus).performClick();
        idle();
        // The keyboard layout being visible is what marks the line editor as open.
        assertEquals(View.VISIBLE, editor.get().findViewById(R.id.keyboardLay).getVisibility());
    }
}
