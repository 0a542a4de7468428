/*
 * Drives the list of calculations inside a folder through Robolectric. Each test stores folders
 * with storeFolder, opens the first one the way a tap in the launcher does, then works through the
 * rows, their option menus, the dialogs and the search field. Results are checked both on screen,
 * through shownTitles, and in the Realm store, through storedCalcs and direct queries, so a change
 * that updates only one side fails. After each action the helpers call idle so that posted UI work
 * has run before anything is read.
 */
package com.torvoria.calculatorapp.folder;

import static com.torvoria.calculatorapp.folder.FolderListActivityTest.clickLatestPopupItem;
import static com.torvoria.calculatorapp.folder.FolderListActivityTest.drag;
import static com.torvoria.calculatorapp.folder.FolderListActivityTest.idle;
import static com.torvoria.calculatorapp.folder.FolderListActivityTest.launch;
import static com.torvoria.calculatorapp.folder.FolderListActivityTest.storeFolder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.torvoria.calculatorapp.R;
import com.torvoria.calculatorapp.export.ExportActivity;
import com.torvoria.calculatorapp.list_calc.ListCalcActivity;

import io.realm.Realm;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

import model.CalcItem;
import model.Calculator;
import model.Folder;
import model.Row;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FolderChildActivityTest {
    /**
     * A fixed creation time, so the date text can be compared with DateFormat output for the same
     * instant.
     */
    static final long CREATED = 1_700_000_000_000L;

    /** Opens the folder in row 0 of the launcher, as a tap there does. */
    static FolderChildActivity openFirstFolder() {
        // Launching the folder list and clicking row 0 produces the intent that says which folder
        // to open; building the child activity from that intent matches a real tap.
        FolderListActivity launcher = launch();
        ((RecyclerView) launcher.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        FolderChildActivity activity =
                Robolectric.buildActivity(FolderChildActivity.class, intent).setup().get();
        // Lets the list bind its rows before callers read them.
        idle();
        return activity;
    }

    static RecyclerView list(FolderChildActivity activity) {
        return activity.findViewById(R.id.recyclerView);
    }

    /** Titles of the rows shown (the trailing spacer row is invisible). */
    static List<String> shownTitles(FolderChildActivity activity) {
        List<String> out = new ArrayList<>();
        RecyclerView list = list(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only laid-out, visible children are read, so the hidden spacer row is skipped and
            // rows off screen never appear.
            if (list.getChildAt(i).getVisibility() == View.VISIBLE) {
                out.add(text(list.getChildAt(i), R.id.titleText));
            }
        }
        return out;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The stored calculations of the only folder by position, "title@position". */
    static List<String> storedCalcs() {
        List<String> out = new ArrayList<>();
        try (Realm realm = Realm.getDefaultInstance()) {
            // Sorted by stored position, so "Rent@0" means Rent has position 0. The reorder and
            // delete tests compare these strings.
            for (Calculator c : realm.where(Calculator.class).sort("position").findAll()) {
                out.add(c.getTitle() + "@" + c.getPosition());
            }
        }
        return out;
    }

    /** Gives the calculation two lines: 1234.5, and a line linking to the first (its current item). */
    static void addLines(String calcTitle) {
        try (Realm realm = Realm.getDefaultInstance()) {
            // The first line gets a note, a color and a value so a duplicate can be checked field
            // by field. The second line's only row goes into first's linked rows, which is the
            // link a copy has to rebuild.
            realm.executeTransaction(r -> {
                Calculator calc = r.where(Calculator.class).equalTo("title", calcTitle).findFirst();
                // A fixed date, so the date column can be checked.
                calc.setCreated(CREATED);
                CalcItem first = r.createObject(CalcItem.class, java.util.UUID.randomUUID().toString());
                first.setNote("base");
                first.setColorIndex(3);
                Row value = r.createObject(Row.class, java.util.UUID.randomUUID().toString());
                value.setValue(1234.5);
                first.getRows().add(value);
                CalcItem second = r.createObject(CalcItem.class, java.util.UUID.randomUUID().toString());
                second.setPosition(1);
                Row link = r.createObject(Row.class, java.util.UUID.randomUUID().toString());
                second.getRows().add(link);
                first.getLinkedRows().add(link);
                calc.getItems().add(first);
                calc.getItems().add(second);
                // The current item points at the first line, so a copy can be checked to point at
                // its own first line.
                calc.setCurrentItem(first);
            });
        }
    }

    static void clickRowMenu(FolderChildActivity activity, int row, int titleRes) {
        // The options button of the row at that adapter position opens a popup; the entry whose
        // text matches the given string is clicked. findViewHolderForAdapterPosition returns null
        // for a row that is not bound, which would fail here.
        list(activity).findViewHolderForAdapterPosition(row).itemView
                .findViewById(R.id.optionsButton).performClick();
        idle();
        clickLatestPopupItem(activity.getString(titleRes));
    }

    /**
     * Depth-first search for the first ActionMenuView under the view, returning null when there is
     * none; the title bar's menu is reached this way.
     */
    static ActionMenuView actionMenu(View view) {
        if (view instanceof ActionMenuView) {
            return (ActionMenuView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ActionMenuView found = actionMenu(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void listShowsTheFolderCalculationsByPositionWithDateAndValue() {
        // Three decimal places are stored before launch, so the value is shown with three places.
        RuntimeEnvironment.getApplication().getSharedPreferences("CalcListPreference", Context.MODE_PRIVATE)
                .edit().putInt("decimalPlaces", 3).commit();
        storeFolder("Home", 0, "Rent", "Tax");
        storeFolder("Work", 1, "Car");
        try (Realm realm = Realm.getDefaultInstance()) {
            // Rent moves to position 5, past Tax, so sorting by position must show Tax before
            // Rent.
            realm.executeTransaction(r -> r.where(Calculator.class).equalTo("title", "Rent")
                    .findFirst().setPosition(5));
        }
        addLines("Rent");
        FolderChildActivity activity = openFirstFolder();

        assertEquals("Home", activity.getSupportActionBar().getTitle().toString());
        assertEquals(List.of("Tax", "Rent"), shownTitles(activity));
        // Adapter position 1 is Rent after the reorder; its value is the current item's 1234.5
        // with three places.
        View rent = list(activity).findViewHolderForAdapterPosition(1).itemView;
        assertEquals("1,234.500", text(rent, R.id.valueText));
        assertEquals(DateFormat.getDateInstance().format(CREATED), text(rent, R.id.dateText));
        // The empty view stays hidden because the folder holds calculations.
        assertEquals(View.GONE, activity.findViewById(R.id.emptyView).getVisibility());
    }

    @Test
    public void anEmptyFolderShowsTheEmptyView() {
        storeFolder("Home", 0);
        FolderChildActivity activity = openFirstFolder();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyView).getVisibility());
    }

    /** Types into the search field of the title bar. */
    static void search(FolderChildActivity activity, String text) throws InterruptedException {
        // The search item is found in the toolbar's ActionMenuView and must be expanded before its
        // SearchView takes a query.
        Menu menu = actionMenu(activity.getWindow().getDecorView()).getMenu();
        menu.findItem(R.id.action_search).expandActionView();
        // The item count before the query; the wait below ends once it changes.
        int before = list(activity).getAdapter().getItemCount();
        ((SearchView) menu.findItem(R.id.action_search).getActionView()).setQuery(text, false);
        // Waits at most 100 rounds of 10 ms, about one second. If the count never changes, the
        // loop simply ends and the caller's assertions decide.
        for (int i = 0; i < 100 && list(activity).getAdapter().getItemCount() == before; i++) {
            Thread.sleep(10); // the Filter hands its result over from a worker thread
            idle();
        }
        idle();
    }

    @Test
    public void searchFiltersByTitleAsTheUserTypes() throws Exception {
        storeFolder("Home", 0, "Rent", "Food", "Car rental");
        FolderChildActivity activity = openFirstFolder();
        Menu menu = actionMenu(activity.getWindow().getDecorView()).getMenu();
        // no layout mode stored: the grid choice is offered
        assertTrue(menu.findItem(R.id.action_grid).isVisible());
        // The linear choice stays hidden while the grid choice is offered.
        assertFalse(menu.findItem(R.id.action_linear).isVisible());

        search(activity, "rent");
        // Matching ignores case and finds the text anywhere in the title: "rent" matches Rent and
        // Car rental but not Food.
        assertEquals(List.of("Rent", "Car rental"), shownTitles(activity));
    }

    @Test
    public void aCalculationDeletedDuringASearchLeavesTheFilteredList() throws Exception {
        storeFolder("Home", 0, "Rent", "Food", "Car rental");
        FolderChildActivity activity = openFirstFolder();
        search(activity, "rent");
        // Row 1 of the filtered list is Car rental. After deleting it, the filter must still
        // apply, so Food does not come back.
        clickRowMenu(activity, 1, R.string.delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete_yes).performClick();
        idle();
        assertEquals(List.of("Rent"), shownTitles(activity));
    }

    @Test
    public void tapOpensTheCalculationInTheEditor() {
        String folderId = storeFolder("Home", 0, "Rent");
        FolderChildActivity activity = openFirstFolder();
        // Row 0 is Rent; the tap must start the editor with the calculation id and the folder id
        // as extras.
        list(activity).findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ListCalcActivity.class.getName(), started.getComponent().getClassName());
        try (Realm realm = Realm.getDefaultInstance()) {
            assertEquals(realm.where(Calculator.class).findFirst().getId(), started.getStringExtra("calcId"));
        }
        assertEquals(folderId, started.getStringExtra("folderId"));
    }

    @Test
    public void exportFromTheRowMenuStartsTheExportOfTheStoredCalculation() {
        storeFolder("Home", 0, "Rent", "Tax");
        FolderChildActivity activity = openFirstFolder();
        // Row 1 is Tax, so the export must receive Tax's id and not Rent's.
        clickRowMenu(activity, 1, R.string.folder_export);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExportActivity.class.getName(), started.getComponent().getClassName());
        try (Realm realm = Realm.getDefaultInstance()) {
            assertEquals(realm.where(Calculator.class).equalTo("title", "Tax").findFirst().getId(),
                    started.getStringExtra("calcId"));
        }
        // With a default of true, this passes only when the extra is present and set to false.
        assertFalse(started.getBooleanExtra("inMemory", true));
    }

    @Test
    public void duplicateStoresADeepCopyInTheSameFolder() {
        storeFolder("Home", 0, "Rent");
        storeFolder("Work", 1, "Car");
        addLines("Rent");
        FolderChildActivity activity = openFirstFolder();
        clickRowMenu(activity, 0, R.string.folder_duplicate);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.et_duplicate_calc_title);
        // The dialog suggests the original title with " - copy" appended, and the test replaces
        // it.
        assertEquals("Rent - copy", name.getText().toString());
        name.setText("Rent 2");
        dialog.findViewById(R.id.btn_duplicate).performClick();
        idle();

        assertFalse(dialog.isShowing());
        assertEquals(List.of("Rent", "Rent 2"), shownTitles(activity));
        try (Realm realm = Realm.getDefaultInstance()) {
            Folder home = realm.where(Folder.class).equalTo("title", "Home").findFirst();
            assertEquals(2, home.getCalculators().size());
            // The copy is appended after the original in the same folder's list.
            Calculator copy = home.getCalculators().get(1);
            Calculator original = home.getCalculators().get(0);
            assertEquals("Rent 2", copy.getTitle());
            CalcItem first = copy.getItems().get(0);
            CalcItem second = copy.getItems().get(1);
            // New ids on both lines and rows show the objects were copied, not shared.
            assertNotEquals(original.getItems().get(0).getId(), first.getId());
            assertEquals("base", first.getNote());
            assertEquals(3, first.getColorIndex());
            assertEquals(1234.5, first.getRows().get(0).getValue(), 0);
            assertNotEquals(original.getItems().get(0).getRows().get(0).getId(), first.getRows().get(0).getId());
            // the copy's link points at the copy's own first line; the original keeps its link
            assertEquals(first.getId(), second.getRows().get(0).getOperands().first().getId());
            assertEquals(original.getItems().get(0).getId(),
                    original.getItems().get(1).getRows().get(0).getOperands().first().getId());
            assertEquals(first.getId(), copy.getCurrentItem().getId());
            // The original's two lines and two rows plus the copy's two and two make eight; Car in
            // Work has none.
            assertEquals(8, realm.where(Row.class).findAll().size() + realm.where(CalcItem.class).findAll().size());
        }
    }

    @Test
    public void deleteAsksThenRemovesTheCalculationWithItsLinesAndRows() {
        storeFolder("Home", 0, "Rent", "Tax", "Car");
        // Tax holds the lines, so deleting it must remove both lines and both rows, leaving none
        // in the store.
        addLines("Tax");
        FolderChildActivity activity = openFirstFolder();
        clickRowMenu(activity, 1, R.string.delete);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_delete_yes).performClick();
        idle();

        assertFalse(dialog.isShowing());
        assertEquals(List.of("Rent", "Car"), shownTitles(activity));
        // The remaining calculations are renumbered without a gap: Car moves from position 2 to 1.
        assertEquals(List.of("Rent@0", "Car@1"), storedCalcs());
        try (Realm realm = Realm.getDefaultInstance()) {
            assertEquals(0, realm.where(CalcItem.class).findAll().size());
            assertEquals(0, realm.where(Row.class).findAll().size());
        }
    }

    @Test
    public void draggingARowReordersTheCalculations() {
        storeFolder("Home", 0, "Rent", "Tax", "Car");
        FolderChildActivity activity = openFirstFolder();
        // Dragging row 0 to row 2 moves Rent to the end and shifts the others up, so positions 0,
        // 1, 2 become Tax, Car, Rent.
        drag(list(activity), 0, 2);
        assertEquals(List.of("Tax@0", "Car@1", "Rent@2"), storedCalcs());
        assertEquals(List.of("Tax", "Car", "Rent"), shownTitles(activity));
        drag(list(activity), 2, 1);
        // Dragging row 2 to row 1 puts Rent back above Car, and both stored positions follow.
        assertEquals(List.of("Tax@0", "Rent@1", "Car@2"), storedCalcs());
    }
}
