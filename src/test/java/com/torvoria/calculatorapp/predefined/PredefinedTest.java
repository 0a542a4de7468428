/*
 * Robolectric tests of the predefined-lines flow: from the editor to PredefinedCalc, which lists
 * calculations, then to PredefinedList, which shows one calculation's lines to tick, and with Done
 * back to the editor, which inserts the ticked lines. Robolectric records started activities
 * without running them, so each helper builds the next screen from the captured request. hand then
 * gives a finished screen's result back to its parent through receiveResult. Intents pass through
 * parcelled on both ways, so each side gets copies as on a device. The fields keep the editor and
 * the two pending requests, so openPredefined must come first, then openLines, then done or hand,
 * each using the request the step before saved.
 */
package com.torvoria.calculatorapp.predefined;

import static com.torvoria.calculatorapp.list_calc.EditorScreen.idle;
import static com.torvoria.calculatorapp.list_calc.EditorScreen.open;
import static com.torvoria.calculatorapp.list_calc.EditorScreen.store;
import static com.torvoria.calculatorapp.list_calc.EditorScreen.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.torvoria.calculatorapp.CalcList;
import com.torvoria.calculatorapp.R;
import com.torvoria.calculatorapp.list_calc.ListCalcActivity;

import io.realm.Realm;

import model.CalcItem;
import model.Row;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp") // the picked calculation's three lines all on screen
public class PredefinedTest {
    private ActivityController<ListCalcActivity> editorScreen;
    private ListCalcActivity editor;
    /**
     * The editor's request to PredefinedCalc; its intent goes back with the result so the editor
     * can match it.
     */
    private IntentForResult calcsRequest;
    /**
     * Replaced at each openLines, so hand always answers the latest lines screen.
     */
    private IntentForResult linesRequest;

    /** The editor on "Flat" (Rent 500, Fee 10; Fee selected), then its predefined button. */
    private PredefinedCalc openPredefined() {
        String[] flat = store("Home", "Flat", "+500 Rent", "+10 Fee");
        // A second calculation in the same folder gives the picker two entries and gives lines
        // from another calculation to insert.
        store("Home", "Car", "+40 Fuel", "+5 Tax", "+7 Oil");
        editorScreen = open(flat).controller;
        editor = editorScreen.get();
        editor.findViewById(R.id.rowPredefined).performClick();
        calcsRequest = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(1000, calcsRequest.requestCode);
        // setup takes the screen through create, start and resume, as the system would after the
        // editor's request.
        PredefinedCalc calcs = Robolectric.buildActivity(PredefinedCalc.class, calcsRequest.intent).setup().get();
        idle();
        return calcs;
    }

    private static RecyclerView list(Activity screen) {
        return screen.findViewById(R.id.recyclerView);
    }

    /** The intent as the system hands it over: a copy, not the sender's objects. */
    private static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // The write leaves the position at the end; rewinding to 0 lets createFromParcel read from
        // the start.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        // The parcel goes back to its pool; the copy built from it stays independent.
        parcel.recycle();
        return copy;
    }

    private PredefinedList openLines(PredefinedCalc calcs, int row) {
        // Child order is display order, so row 1 is the second calculation shown.
        list(calcs).getChildAt(row).performClick();
        linesRequest = shadowOf(calcs).getNextStartedActivityForResult();
        PredefinedList lines = Robolectric.buildActivity(PredefinedList.class, parcelled(linesRequest.intent)).setup().get();
        idle();
        return lines;
    }

    private static void tick(PredefinedList lines, int row) {
        // A second click on the same row unticks it.
        list(lines).getChildAt(row).findViewById(R.id.checkBox).performClick();
    }

    private static void hand(Activity child, Activity parent, IntentForResult request) {
        Intent result = shadowOf(child).getResultIntent();
        // A child that finished without result data gives null, which is passed on as is since
        // there is nothing to copy.
        shadowOf(parent).receiveResult(request.intent, shadowOf(child).getResultCode(), result == null ? null : parcelled(result));
        idle();
    }

    /** Done in the lines, which closes both screens and inserts the ticked lines into the editor. */
    private RecyclerView done(PredefinedList lines, PredefinedCalc calcs) {
        // Order matters: PredefinedCalc only finishes after it receives the lines' result, and
        // only then does the editor get its own result.
        shadowOf(lines).clickMenuItem(R.id.actionDone);
        assertTrue(lines.isFinishing());
        hand(lines, calcs, linesRequest);
        assertTrue(calcs.isFinishing());
        hand(calcs, editor, calcsRequest);
        return editor.findViewById(R.id.recyclerViewRow);
    }

    @Test
    public void tickedLinesOfAnotherCalculationAreInsertedFollowingTheirSource() {
        PredefinedCalc calcs = openPredefined();
        assertEquals("Flat;Car;", texts(list(calcs), R.id.itemTitle));
        PredefinedList lines = openLines(calcs, 1);
        assertEquals("Fuel;Tax;Oil;", texts(list(lines), R.id.noteText));
        assertEquals("+;+;+;", texts(list(lines), R.id.typeText));
        assertEquals("40.00;5.00;7.00;", texts(list(lines), R.id.resultText));
        // The labels number the lines by position.
        assertEquals("[L1];[L2];[L3];", texts(list(lines), R.id.labelText));
        tick(lines, 0);
        tick(lines, 2);
        // Rows 0 and 2 are Fuel and Oil, so two lines are ticked.
        assertEquals("2 selected", lines.getSupportActionBar().getTitle().toString());

        RecyclerView rows = done(lines, calcs);
        // The ticked lines come after Fee in their source order, skipping the unticked Tax.
        assertEquals("Rent;Fee;Fuel;Oil;", texts(rows, R.id.noteEdit));
        assertEquals("500.00;10.00;40.00;7.00;", texts(rows, R.id.resultText));
        // Row 2 is the inserted Fuel line, marked with the predefined icon.
        assertEquals(View.VISIBLE, rows.getChildAt(2).findViewById(R.id.predefinedIcon).getVisibility());

        // the inserted line has no value of its own: it shows its source's
        try (Realm realm = Realm.getInstance(CalcList.createInMemoryConfiguration())) {
            // Sets the first Row of the first CalcItem noted "Fuel" to 45; the editor's third line
            // is expected to follow, from 40.00 to 45.00.
            realm.executeTransaction(r -> r.where(CalcItem.class).equalTo("note", "Fuel").findFirst().getRows().first().setValue(45.0));
        }
        // After this pause and resume the editor is expected to show the new value.
        editorScreen.pause().resume();
        idle();
        assertEquals("500.00;10.00;45.00;7.00;", texts(rows, R.id.resultText));
    }

    @Test
    public void calculationSearchFiltersByTitleOnSubmit() {
        PredefinedCalc calcs = openPredefined();
        Toolbar bar = calcs.findViewById(androidx.appcompat.R.id.action_bar);
        bar.getMenu().findItem(R.id.searchItem).expandActionView();
        SearchView search = (SearchView) bar.getMenu().findItem(R.id.searchItem).getActionView();
        // Typing without submitting leaves the list as it was; the filter only applies on submit.
        search.setQuery("CA", false);
        idle();
        assertEquals("Flat;Car;", texts(list(calcs), R.id.itemTitle));
        search.setQuery("CA", true);
        idle();
        // "CA" keeps only "Car", so the match ignores case.
        assertEquals("Car;", texts(list(calcs), R.id.itemTitle));
        // After filtering, row 0 is Car, so its lines open.
        assertEquals("Fuel;Tax;Oil;", texts(list(openLines(calcs, 0)), R.id.noteText));
    }

    @Test
    public void lineSearchFiltersByNoteAndDeleteRemovesALineFromTheSelection() {
        PredefinedCalc calcs = openPredefined();
        PredefinedList lines = openLines(calcs, 1);
        EditText search = lines.findViewById(R.id.editTextSearch);
        search.setText("TA");
        idle();
        // "TA" matches only Tax among the notes, again ignoring case.
        assertEquals("Tax;", texts(list(lines), R.id.noteText));
        search.setText("");
        idle();
        // With the search cleared, row 1 is Tax again; it is ticked before deleting to show that
        // deleting also drops it from the selection.
        tick(lines, 1);
        list(lines).getChildAt(1).findViewById(R.id.deleteButton).performClick();
        idle();
        assertEquals("Fuel;Oil;", texts(list(lines), R.id.noteText));
        assertEquals("[L1];[L2];", texts(list(lines), R.id.labelText)); // the lines after it move up
        try (Realm realm = Realm.getInstance(CalcList.createInMemoryConfiguration())) {
            // Tax's value was 5, so no Row left may hold 5.
            for (Row token : realm.where(Row.class).findAll()) assertNotEquals(5.0, token.getValue(), 0); // its token too
        }
        assertEquals("0 selected", lines.getSupportActionBar().getTitle().toString());
        // After the delete, row 1 is Oil.
        tick(lines, 1);
        assertEquals("Rent;Fee;Oil;", texts(done(lines, calcs), R.id.noteEdit));
    }

    @Test
    public void aLineUntickedAfterGoingBackIsNotInserted() {
        PredefinedCalc calcs = openPredefined();
        PredefinedList lines = openLines(calcs, 1);
        tick(lines, 0);
        shadowOf(lines).clickMenuItem(android.R.id.home);
        hand(lines, calcs, linesRequest);
        // Up in the lines returns to the calculation picker, which stays open.
        assertFalse(calcs.isFinishing());

        lines = openLines(calcs, 1);
        // The tick made before going back is kept when the same lines open again.
        assertTrue(((CheckBox) list(lines).getChildAt(0).findViewById(R.id.checkBox)).isChecked());
        assertEquals("1 selected", lines.getSupportActionBar().getTitle().toString());
        tick(lines, 0);
        // Unticking Fuel and ticking Tax leaves only Tax to insert.
        tick(lines, 1);
        assertEquals("Rent;Fee;Tax;", texts(done(lines, calcs), R.id.noteEdit));
    }
}
