/*
 * Robolectric tests drive the calculation editor's tools through the EditorScreen helper: each
 * test stores a calculation, opens the editor on it, then taps results, keys, menu items, dialogs
 * and gestures, and checks what the screen shows, the latest toast, the clipboard, icon tints and
 * the Realm objects. The static helpers reach parts the screen helper does not expose. They find a
 * working line by calculator id and position, and build the tint a theme attribute resolves to.
 * They find the row popup among the window manager's views and read the ItemTouchHelper callback
 * by reflection. Actions that post work are followed by idle() so assertions see the settled
 * screen.
 */
package com.torvoria.calculatorapp.list_calc;

import static com.torvoria.calculatorapp.list_calc.EditorScreen.dialog;
import static com.torvoria.calculatorapp.list_calc.EditorScreen.idle;
import static com.torvoria.calculatorapp.list_calc.EditorScreen.open;
import static com.torvoria.calculatorapp.list_calc.EditorScreen.store;
import static com.torvoria.calculatorapp.list_calc.EditorScreen.working;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.torvoria.calculatorapp.R;

import io.realm.Realm;

import java.lang.reflect.Field;
import java.util.UUID;

import model.CalcItem;
import model.Calculator;
import model.Folder;
import model.Row;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Issue 6: the editor's tools, each used on the screen, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class EditorToolsTest {

    /**
     * findFirst gives null when the calculation has no line at that position, so a caller reading
     * a field of the result fails there rather than on its assertion.
     */
    static CalcItem workingLine(Realm realm, String calcId, int position) {
        return realm.where(CalcItem.class).equalTo("calculator.id", calcId).equalTo("position", position).findFirst();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String clip(EditorScreen s) {
        // Item 0 of the primary clip holds what the row menu copied; before any copy
        // getPrimaryClip() has nothing to read and this call fails.
        ClipboardManager clipboard = (ClipboardManager) s.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /**
     * Builds the filter a menu icon is expected to carry: the colour resolved from the theme
     * attribute, applied with SRC_IN, so assertions can compare it with the icon's own colour
     * filter.
     */
    static PorterDuffColorFilter tint(EditorScreen s, int attr) {
        TypedValue value = new TypedValue();
        s.activity.getTheme().resolveAttribute(attr, value, true);
        return new PorterDuffColorFilter(value.data, PorterDuff.Mode.SRC_IN);
    }

    /** The row menu button opens its popup; this taps the item with the id. */
    static void rowMenu(EditorScreen s, int itemId) {
        // The popup only exists as a window after the row menu button is clicked, so the click
        // must come before the window search.
        s.click(R.id.add_listcalc_row_button);
        WindowManager windows = (WindowManager) s.activity.getSystemService(Context.WINDOW_SERVICE);
        // Every window view the shadow window manager holds is searched, because the popup is a
        // separate window from the activity's.
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            ListView list = listIn(window);
            // The list != null check in the loop condition skips windows that contain no ListView.
            for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
                if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == itemId) {
                    // The child at i stands for the adapter item at i, and the menu item id is
                    // passed as the row id of the click.
                    list.performItemClick(list.getChildAt(i), i, itemId);
                    idle();
                    return;
                }
            }
        }
        // Reached when no shown list holds an item with the id, so a missing menu entry fails the
        // test here.
        throw new AssertionError("row menu item not shown");
    }

    /**
     * Depth-first search that returns the first ListView found at or below the view, or null when
     * there is none.
     */
    static ListView listIn(View view) {
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = listIn(((ViewGroup) view).getChildAt(i));
            if (list != null) return list;
        }
        return null;
    }

    /** The item touch callback the list's ItemTouchHelper drives with drag and swipe gestures. */
    static ItemTouchHelper.Callback touchCallback(RecyclerView list) throws Exception {
        // The callback sits in a private field of ItemTouchHelper, so it is made accessible and
        // read by reflection.
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        // The helper is read as the list's first item decoration, which is how an attached
        // ItemTouchHelper shows up on a RecyclerView.
        return (ItemTouchHelper.Callback) callback.get(list.getItemDecorationAt(0));
    }

    /**
     * Clicks every entry whose text equals the title, then presses the positive button; if no
     * entry matches, the button is pressed with nothing chosen.
     */
    static void choose(AlertDialog chooser, String title) {
        ListView list = chooser.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(list.getAdapter().getItem(i))) list.performItemClick(list.getChildAt(i), i, i);
        }
        chooser.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void undoAndRedoFromTheMenuWithTheirIconsEnabledOnlyWhenAStepExists() {
        EditorScreen s = open(store(null, "T", "+12"));
        // Right after opening there is no step to undo, so the undo icon carries the disabled
        // tint.
        assertEquals(tint(s, R.attr.iconTintDisabled), s.menuItem(R.id.menu_undo).getIcon().getColorFilter());
        s.tapResult(0);
        s.keys('7');
        // Typing 7 into the row holding 12 makes it 127 and records one step, so undo turns
        // enabled while redo stays disabled.
        assertEquals(tint(s, R.attr.iconTintEnabled), s.menuItem(R.id.menu_undo).getIcon().getColorFilter());
        assertEquals(tint(s, R.attr.iconTintDisabled), s.menuItem(R.id.menu_redo).getIcon().getColorFilter());
        s.menu(R.id.menu_undo);
        assertEquals("12.00", s.result(0));
        // Undo restores 12.00 and makes the undone step available, so redo becomes enabled; redo
        // then gives 127.00 and has nothing left.
        assertEquals(tint(s, R.attr.iconTintEnabled), s.menuItem(R.id.menu_redo).getIcon().getColorFilter());
        s.menu(R.id.menu_redo);
        assertEquals("127.00", s.result(0));
        assertEquals(tint(s, R.attr.iconTintDisabled), s.menuItem(R.id.menu_redo).getIcon().getColorFilter());
    }

    @Test
    public void undoGoesBackAtMost30Steps() {
        EditorScreen s = open(store(null, "T", "+12"));
        s.tapResult(0);
        // Each click adds a line, taking the calculation from 1 line to 32.
        for (int i = 0; i < 31; i++) s.click(R.id.rowPlus);
        assertEquals(32, s.lineCount());
        for (int i = 0; i < 31; i++) s.menu(R.id.menu_undo);
        // Only 30 of the 31 undos take effect: 32 - 30 = 2 lines remain, and the disabled undo
        // icon shows the history is used up.
        assertEquals(2, s.lineCount());
        assertEquals(tint(s, R.attr.iconTintDisabled), s.menuItem(R.id.menu_undo).getIcon().getColorFilter());
    }

    @Test
    public void undoBringsBackLinksIntoOtherCalculations() {
        String[] ids = store(null, "T", "+12");
        String rates = store(null, "Rates", "+50")[0];
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(r -> {
                // a line inserted from another calculation: its row is linked into that calculation's line
                CalcItem source = r.where(CalcItem.class).equalTo("calculator.id", rates).findFirst();
                CalcItem line = r.createObject(CalcItem.class, UUID.randomUUID().toString());
                line.setPosition(1);
                line.setPredefined(true);
                Row link = r.createObject(Row.class, UUID.randomUUID().toString());
                line.getRows().add(link);
                source.getLinkedRows().add(link);
                r.where(Calculator.class).equalTo("id", ids[0]).findFirst().getItems().add(line);
            });
        }
        EditorScreen s = open(ids);
        assertEquals("50.00", s.result(1));
        s.tapResult(1);
        // Deleting the linked line leaves only the original line.
        s.click(R.id.deleteRow);
        assertEquals(1, s.lineCount());
        s.menu(R.id.menu_undo);
        // Undo brings back the line with its link, since it again shows the Rates value 50.00.
        assertEquals("50.00", s.result(1));
    }

    @Test
    public void colourPickerSetsAndClearsTheHighlightAndUndoTakesItBack() {
        String[] ids = store(null, "T", "+12");
        EditorScreen s = open(ids);
        s.tapResult(0);
        // Swatch indexes are grid child positions; the stored colour index is then read from the
        // working Realm.
        pickColour(s, 2);
        try (Realm realm = working()) {
            assertEquals(2, workingLine(realm, ids[0], 0).getColorIndex());
            pickColour(s, 0);  // the "none" swatch
            assertEquals(0, workingLine(realm, ids[0], 0).getColorIndex());
            pickColour(s, 3);
            s.menu(R.id.menu_undo); // the snapshot is taken before the colour is written
            assertEquals(0, workingLine(realm, ids[0], 0).getColorIndex());
        }
        // The picker is left open before the recreation, so the check below is about a picker that
        // was showing.
        s.click(R.id.highlight);
        s.recreate(); // a rotation with the picker open: the picker made again closes
        assertNull(s.activity.getSupportFragmentManager().findFragmentByTag("ColorPicker"));
    }

    /**
     * Opens the picker, finds its fragment by the "ColorPicker" tag and clicks the swatch view at
     * that child index of the colour grid.
     */
    static void pickColour(EditorScreen s, int swatch) {
        s.click(R.id.highlight);
        DialogFragment picker = (DialogFragment) s.activity.getSupportFragmentManager().findFragmentByTag("ColorPicker");
        RecyclerView swatches = picker.getDialog().findViewById(R.id.color_grid);
        swatches.getChildAt(swatch).findViewById(R.id.color_swatch).performClick();
        idle();
    }

    @Test
    public void searchCountsHighlightsAndMovesBetweenMatches() {
        EditorScreen s = open(store(null, "T", "+1 taxi", "+2 bus", "+3 taxi home", "+4 taxi"));
        s.menu(R.id.menu_find);
        assertEquals(View.VISIBLE, s.activity.findViewById(R.id.findLay).getVisibility());
        s.type(R.id.inputText, "taxi");
        assertEquals("3/3", s.shown(R.id.searchHeaderText)); // the last line is selected at start
        CharSequence note = ((TextView) s.line(0).findViewById(R.id.noteEdit)).getText();
        assertEquals(1, ((Spanned) note).getSpans(0, note.length(), ForegroundColorSpan.class).length);
        s.click(R.id.previousMatchButton);
        assertEquals("2/3", s.shown(R.id.searchHeaderText)); // the nearest match above, not the first
        s.click(R.id.previousMatchButton);
        assertEquals("1/3", s.shown(R.id.searchHeaderText));
        s.click(R.id.nextMatchButton);
        assertEquals("2/3", s.shown(R.id.searchHeaderText));
        // Closing hides the search bar and empties the counter text.
        s.click(R.id.closeSearchButton);
        assertEquals(View.GONE, s.activity.findViewById(R.id.findLay).getVisibility());
        assertEquals("", s.shown(R.id.searchHeaderText));
    }

    @Test
    public void tappingAnotherLinesResultLinksItAndTheLinkFollowsItsSource() {
        EditorScreen s = open(store(null, "T", "+12", "-3"));
        s.tapResult(1);
        s.keys(-5);
        s.tapResult(0);
        assertEquals("[+|[L1]]", s.rows());
        assertEquals("12.00", s.result(1));
        s.click(R.id.calculatorToggle);
        s.tapResult(0);
        s.keys('5');
        assertEquals("125.00", s.result(1));
    }

    @Test
    public void linkDialogLinksByLineNumberOrInsertsALinkedRow() {
        EditorScreen s = open(store(null, "T", "+12", "-3", "+"));
        s.tapResult(2);                                  // an empty row: the number links it
        s.click(R.id.insertLink);
        Dialog link = dialog();
        // For an empty row the dialog hides the choice between linking and inserting.
        assertEquals(View.GONE, link.findViewById(R.id.radiogroup_select).getVisibility());
        ((TextView) link.findViewById(R.id.line_number_input)).setText("x");
        link.findViewById(R.id.button_ok).performClick();
        // A non-numeric line number only raises the invalid_number toast.
        assertEquals(s.activity.getString(R.string.invalid_number), toast());
        ((TextView) link.findViewById(R.id.line_number_input)).setText("1");
        link.findViewById(R.id.button_ok).performClick();
        idle();
        assertEquals("[+|[L1]]", s.rows());
        assertEquals("12.00", s.result(2));

        s.click(R.id.calculatorToggle);                  // closes the row editor
        s.tapResult(1);                                  // a row with a value: a linked row is inserted
        s.click(R.id.insertLink);
        link = dialog();
        ((TextView) link.findViewById(R.id.line_number_input)).setText("9");
        link.findViewById(R.id.button_ok).performClick();
        assertEquals(s.activity.getString(R.string.invalid_line), toast());
        assertTrue(link.isShowing());
        ((TextView) link.findViewById(R.id.line_number_input)).setText("1");
        ((RadioButton) link.findViewById(R.id.rb_formula)).setChecked(true);
        link.findViewById(R.id.button_ok).performClick();
        idle();
        assertFalse(link.isShowing());
        // With the formula choice, the row holding a value keeps its 3 and a linked row is added
        // after it: 3 - 12 = -9.
        assertEquals("[+|3][-|[L1]]", s.rows());
        assertEquals("-9.00", s.result(1));
    }

    @Test
    public void typeDialogChangesTheLineType() {
        EditorScreen s = open(store(null, "T", "+12", "-3", "="));
        s.tapResult(1);
        s.click(R.id.rowOperator);
        ((RadioButton) dialog().findViewById(R.id.rb_not_only_commands)).setChecked(true);
        dialog().findViewById(R.id.button_ok).performClick();
        idle();
        assertEquals("x", s.text(1, R.id.operatorText));
        assertEquals("36.00", s.result(2));
    }

    @Test
    public void currentLineIsMarkedAndUnmarked() {
        String[] ids = store(null, "T", "+12", "-3");
        EditorScreen s = open(ids);
        s.tapResult(1);
        // The same button sets and clears the current line; each state gives its own toast and
        // shows or hides the line's active icon.
        s.click(R.id.asResult);
        assertEquals(s.activity.getString(R.string.current_set), toast());
        assertEquals(View.VISIBLE, s.line(1).findViewById(R.id.activeIcon).getVisibility());
        try (Realm realm = working()) {
            Calculator calc = realm.where(Calculator.class).equalTo("id", ids[0]).findFirst();
            // The calculation's current item is the line object at position 1 in the working
            // Realm.
            assertEquals(workingLine(realm, ids[0], 1), calc.getCurrentItem());
            s.click(R.id.asResult);
            assertEquals(s.activity.getString(R.string.current_removed), toast());
            assertEquals(View.GONE, s.line(1).findViewById(R.id.activeIcon).getVisibility());
            assertNull(calc.getCurrentItem());
        }
    }

    @Test
    public void resetToValueTurnsTheLineIntoItsValue() {
        EditorScreen s = open(store(null, "T", "+12", "-3"));
        s.tapResult(1);
        s.keys(115, '4');
        assertEquals("12.00", s.result(1));
        // Flattening replaces the line's rows with a single row holding its value, so the shown
        // result stays 12.00.
        s.click(R.id.flattenFormula);
        assertEquals("[+|12]", s.rows());
        assertEquals("12.00", s.result(1));
    }

    @Test
    public void rowMenuCopiesResultExpressionFormulaAndCalculation() {
        EditorScreen s = open(store(null, "T", "+12", "-3"));
        s.tapResult(1);
        s.keys(-5);
        s.tapResult(0);
        s.keys(115, '2');                                // row 2: [L1] x 2
        rowMenu(s, R.id.menu_popup_copy_result);
        assertEquals("24.00", clip(s));
        assertEquals(s.activity.getString(R.string.copied_result), toast());
        rowMenu(s, R.id.menu_popup_copy_value_to_clip);
        // The expression copy puts each link's value in place, while the formula copy below keeps
        // the [L1] token.
        assertEquals("(12.0x2.0)", clip(s));
        assertEquals(s.activity.getString(R.string.copied_expression), toast());
        rowMenu(s, R.id.menu_popup_copy_formula);
        assertEquals("([L1]x2.0)", clip(s));
        assertEquals(s.activity.getString(R.string.copied_formula), toast());
        rowMenu(s, R.id.menu_popup_copy_calc);
        // The calculation copy joins formula, expression and result with " = ".
        assertEquals("([L1]x2.0) = (12.0x2.0) = 24.00", clip(s));
        assertEquals(s.activity.getString(R.string.copied_calculation), toast());
    }

    @Test
    public void clearEmptiesTheCalculationAfterAsking() {
        String[] ids = store(null, "T", "+12", "-3");
        EditorScreen s = open(ids);
        s.menu(R.id.menu_clear_calc);
        dialog().findViewById(R.id.button_ok).performClick();
        idle();
        // After confirming, the calculation keeps a single line with no result.
        assertEquals(1, s.lineCount());
        assertEquals("", s.result(0));
    }

    @Test
    public void deleteRemovesTheCalculationAfterAskingAndCloses() {
        String[] ids = store("Work", "Trip", "+12");
        EditorScreen s = open(ids);
        s.menu(R.id.menu_delete_calc);
        // The confirmation message begins with the calculation's title in quotes.
        assertTrue(((TextView) dialog().findViewById(R.id.dialog_message)).getText().toString().startsWith("\"Trip\""));
        dialog().findViewById(R.id.button_ok).performClick();
        assertTrue(s.activity.isFinishing());
        // The calculation is gone from the default Realm, where saved data is read.
        try (Realm realm = Realm.getDefaultInstance()) {
            assertEquals(0, realm.where(Calculator.class).equalTo("id", ids[0]).findAll().size());
        }
    }

    @Test
    public void folderButtonChoosesOrCreatesTheFolderTheCalculationIsSavedInto() {
        String[] ids = store("Work", "Trip", "+12");
        store("Home", "Other");
        EditorScreen s = open(ids);
        s.click(R.id.folderButton);
        // store returns the folder id at index 1; a second folder "Home" exists to choose from.
        choose((AlertDialog) dialog(), "Home");
        assertEquals("Home", s.shown(R.id.folderButton));

        s.menu(R.id.menu_switch_folder);
        // The entry that creates a folder is the new_folder text wrapped in parentheses.
        choose((AlertDialog) dialog(), "(" + s.activity.getString(R.string.new_folder) + ")");
        Dialog create = dialog();
        // Both an existing folder's name and "unspecified" are refused with the folder_exists
        // toast, and the dialog stays usable.
        for (String refused : new String[] {"Work", "unspecified"}) {
            ((TextView) create.findViewById(R.id.edit_folder_name)).setText(refused);
            create.findViewById(R.id.button_create).performClick();
            assertEquals(s.activity.getString(R.string.folder_exists), toast());
        }
        ((TextView) create.findViewById(R.id.edit_folder_name)).setText("Trips");
        create.findViewById(R.id.button_create).performClick();
        assertEquals("Trips", s.shown(R.id.folderButton));
        s.menu(R.id.menu_save_calc);
        try (Realm realm = Realm.getDefaultInstance()) {
            Calculator calc = realm.where(Calculator.class).equalTo("id", ids[0]).findFirst();
            // After saving, the calculation is filed only in "Trips", and the "Work" folder it was
            // stored in no longer lists it, so the folder choice moves it rather than copying it.
            assertEquals(1, calc.getFolders().size());
            assertEquals("Trips", calc.getFolders().first().getTitle());
            assertEquals(0, realm.where(Folder.class).equalTo("id", ids[1]).findFirst().getCalculators().size());
        }
    }

    @Test
    public void draggingALineMovesItAndSwipingDeletesIt() throws Exception {
        EditorScreen s = open(store(null, "T", "+12", "-3", "+1", "="));
        RecyclerView list = s.activity.findViewById(R.id.recyclerViewRow);
        ItemTouchHelper.Callback callback = touchCallback(list);
        RecyclerView.ViewHolder dragged = list.findViewHolderForAdapterPosition(0);
        callback.onMove(list, dragged, list.findViewHolderForAdapterPosition(1));
        callback.clearView(list, dragged);
        idle();
        assertEquals("-", s.text(0, R.id.operatorText));
        assertEquals("12.00", s.result(1));
        assertEquals("10.00", s.result(3));
        // Swiping the +1 line removes it, leaving -3 + 12 = 9 on the "=" line.
        callback.onSwiped(list.findViewHolderForAdapterPosition(2), ItemTouchHelper.START);
        idle();
        assertEquals(3, s.lineCount());
        assertEquals("3", s.text(2, R.id.numberButton)); // the lines below are numbered again
        assertEquals("9.00", s.result(2));
    }

    @Test
    public void recreationKeepsTheCalculationAndItsUnsavedChanges() {
        // After boarded(), an intent without an id opens a new one-line calculation.
        EditorScreen.boarded();
        EditorScreen s = new EditorScreen(EditorScreen.intent());
        s.tapResult(0);
        s.keys('9');
        // The typed 9 survives recreation, and being still unsaved it makes back ask before
        // closing.
        s.recreate();
        assertEquals("9.00", s.result(0));
        s.back();
        assertTrue(dialog().isShowing());
    }

    @Test
    public void pauseAndResumeKeepTheCursorInTheRow() {
        EditorScreen s = open(store(null, "T", "+12"));
        s.tapResult(0);
        // The keys leave the row reading 124 with its cursor at index 2, before the 4.
        s.keys('4', 800001);
        RecyclerView rows = s.activity.findViewById(R.id.horiz_select_array);
        EditText row = rows.getChildAt(0).findViewById(R.id.row_edit_text);
        assertEquals(2, row.getSelectionStart());
        shadowOf(s.activity).setCurrentFocus(row); // what a device reports for the focused row
        // On resume the cursor position has to be put back after the layout pass re-binds the row,
        // which otherwise would put it at the end, index 3.
        s.controller.pause().resume();
        // On a device the layout pass (which binds the row again, cursor at its end) runs before
        // posted work.
        rows.measure(View.MeasureSpec.makeMeasureSpec(rows.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(rows.getHeight(), View.MeasureSpec.EXACTLY));
        rows.layout(rows.getLeft(), rows.getTop(), rows.getRight(), rows.getBottom());
        idle();
        // The row's view is looked up again, since the layout pass can bind the position to
        // another view.
        row = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.row_edit_text);
        assertEquals("124", row.getText().toString());
        assertEquals(2, row.getSelectionStart());
    }
}
