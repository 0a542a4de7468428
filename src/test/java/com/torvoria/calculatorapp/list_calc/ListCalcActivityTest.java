/*
 * Robolectric tests open the calculation editor the way the app does: on a stored calculation,
 * from a bare intent after or before boarding, or from the app's launcher entry. They check its
 * lines, rows, computed results, decimal places, error markers and saving. The editor's edits show
 * at once in the working Realm but reach the default Realm only when saved. storedValue reads the
 * default Realm, so a test can tell saved from unsaved values by whether it still sees the old
 * number.
 */
package com.torvoria.calculatorapp.list_calc;

import static com.torvoria.calculatorapp.list_calc.EditorScreen.dialog;
import static com.torvoria.calculatorapp.list_calc.EditorScreen.open;
import static com.torvoria.calculatorapp.list_calc.EditorScreen.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvoria.calculatorapp.R;
import com.torvoria.calculatorapp.folder.FolderChildActivity;
import com.torvoria.calculatorapp.folder.FolderListActivity;
import com.torvoria.calculatorapp.tips.CalcListTips;

import io.realm.Realm;

import java.util.List;
import java.util.UUID;

import model.CalcItem;
import model.Calculator;
import model.Folder;
import model.Row;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Issue 5: the calculation editor opened as the app opens it, its lines, rows, values and saving. */
@RunWith(RobolectricTestRunner.class)
public class ListCalcActivityTest {

    /**
     * Sorts the lines by position and returns the first row's value of the line at that index from
     * the default Realm; an index past the last line throws.
     */
    static double storedValue(String calcId, int line) {
        try (Realm realm = Realm.getDefaultInstance()) {
            Calculator calc = realm.where(Calculator.class).equalTo("id", calcId).findFirst();
            return calc.getItems().sort("position").get(line).getRows().first().getValue();
        }
    }

    @Test
    public void opensTheCalculationOfAFolderWithItsValues() {
        // The "=" line shows 12 - 3 = 9.
        EditorScreen s = open(store("Work", "Trip", "+12 taxi", "-3", "="));
        assertEquals("Trip", s.shown(R.id.list_calc_name));
        assertEquals("Work", s.shown(R.id.folderButton));
        assertEquals(3, s.lineCount());
        assertEquals("taxi", s.text(0, R.id.noteEdit));
        assertEquals("-", s.text(1, R.id.operatorText));
        assertEquals("12.00", s.result(0));
        assertEquals("3.00", s.result(1));
        assertEquals("9.00", s.result(2));
    }

    @Test
    public void startedWithoutIdItBeginsANewCalculationWithOneLine() {
        // boarded() marks boarding as done, so an intent with no id starts a new calculation of
        // one line numbered 1, not the tips.
        EditorScreen.boarded();
        EditorScreen s = new EditorScreen(EditorScreen.intent());
        assertEquals(1, s.lineCount());
        assertEquals("1", s.text(0, R.id.numberButton));
        s.tapResult(0);
        s.keys('7');
        assertEquals("7.00", s.result(0));
    }

    @Test
    public void firstStartWithoutIdOpensTheTipsAndClosesTheEditor() {
        // The finished editor goes through its menu, onPause and onDestroy without a screen.
        EditorScreen s = new EditorScreen(EditorScreen.intent());
        Intent next = shadowOf(s.activity).getNextStartedActivity();
        assertEquals(CalcListTips.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isBoarding", false));
        assertTrue(s.activity.isFinishing());
        // The lifecycle is driven to the end to show the finished editor gets through it without a
        // screen.
        s.controller.pause().stop().destroy();
    }

    @Test
    public void itsOwnLauncherEntryLeadsANewUserToAStoredCalculation() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> entries = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, PackageManager.MATCH_ALL);
        // The manifest gives two launcher entries, the folder list first and the editor second.
        assertEquals(2, entries.size());
        assertEquals(FolderListActivity.class.getName(), entries.get(0).activityInfo.name);
        assertEquals(ListCalcActivity.class.getName(), entries.get(1).activityInfo.name);

        launcher.setClassName(RuntimeEnvironment.getApplication(), entries.get(1).activityInfo.name);
        // On this first start the editor forwards to the tips; their right button then starts a
        // new editor, which is named and saved.
        ListCalcActivity first = Robolectric.buildActivity(ListCalcActivity.class, launcher).setup().get();
        CalcListTips tips = EditorScreen.follow(first, CalcListTips.class);
        tips.findViewById(R.id.rightButton).performClick();
        EditorScreen s = new EditorScreen(shadowOf(tips).getNextStartedActivity());
        s.type(R.id.list_calc_name, "Groceries");
        s.tapResult(0);
        s.keys('7');
        s.menu(R.id.menu_save_calc);

        FolderListActivity folders = Robolectric.buildActivity(FolderListActivity.class).setup().get();
        EditorScreen.idle();
        RecyclerView list = folders.findViewById(R.id.recyclerView);
        // The saved calculation lands in the one folder listed, "Unspecified", and that folder
        // lists it.
        assertEquals("Unspecified;", EditorScreen.texts(list, R.id.folder_title));
        list.getChildAt(0).performClick();
        FolderChildActivity calcs = EditorScreen.follow(folders, FolderChildActivity.class);
        assertEquals("Groceries;;", // and the spacer row
                EditorScreen.texts(calcs.findViewById(R.id.recyclerView), R.id.titleText));
    }

    @Test
    public void toolbarAddsLinesAfterTheSelectedOneAndDeletesTheSelectedLine() {
        EditorScreen s = open(store(null, "T", "+12", "-3"));
        s.tapResult(0);
        s.click(R.id.rowMultiply);
        s.click(R.id.rowEqual);
        s.click(R.id.rowSectionBreak);
        assertEquals(5, s.lineCount());
        assertEquals("x", s.text(1, R.id.operatorText));
        assertEquals("=", s.text(2, R.id.operatorText));
        assertNull(s.line(3).findViewById(R.id.resultText)); // a "#" line is a heading without a value
        s.click(R.id.deleteRow);                         // the selected "#" line
        assertEquals(4, s.lineCount());
        // Deleting the "#" line at index 3 moves -3 up into that place.
        assertEquals("-", s.text(3, R.id.operatorText));
    }

    @Test
    public void noteAndNameAreWrittenIntoTheCalculation() {
        String[] ids = store(null, "Trip", "+12", "-3");
        EditorScreen s = open(ids);
        ((TextView) s.line(1).findViewById(R.id.noteEdit)).setText("taxi");
        s.type(R.id.list_calc_name, "Holiday");
        try (Realm realm = EditorScreen.working()) {
            Calculator calc = realm.where(Calculator.class).equalTo("id", ids[0]).findFirst();
            assertEquals("Holiday", calc.getTitle());
            assertEquals("taxi", calc.getItems().sort("position").get(1).getNote());
        }
    }

    @Test
    public void keyboardTypesRowsAndTheLineShowsItsValueAtOnce() {
        EditorScreen s = open(store(null, "T", "+12"));
        s.tapResult(0);
        s.keys(-5, -5, '4', '.', '5');
        // Each key changes the shown result straight away: the row reads 4.5.
        assertEquals("4.50", s.result(0));
        s.keys(115, '2');                   // fx keyboard: "x" adds a row
        assertEquals("9.00", s.result(0));
        s.keys(800005);
        // The sum goes 4.5 x 2 = 9, then 4.5 x 2% = 0.09, then 0.09 + sin 30 = 0.59, then 0.59 +
        // 0.52 = 1.11.
        assertEquals("0.09", s.result(0));  // 4.5 x 2%
        s.keys(81, 800009, '3', '0');       // + sin 30 (degrees)
        assertEquals("0.59", s.result(0));
        s.keys(81, '.', '5', '2');          // ".5" becomes "0.5", and the 2 still goes last
        assertEquals("1.11", s.result(0));
        assertEquals("[+|4.5][x|2%][+|][sin|30][+|0.52]", s.rows());
    }

    @Test
    public void aPercentSignCutOffIntoANewRowShowsWithoutValue() {
        EditorScreen s = open(store(null, "T", "+12"));
        s.tapResult(0);
        s.keys(-5, -5, '5', 800005, 800001, 115); // "5|%", then x: the tail goes into the new row
        assertEquals("[+|5][x|%]", s.rows());
    }

    @Test
    public void keysTappedBeforeTheRowIsAttachedAreIgnored() {
        EditorScreen s = open(store(null, "T", "+12"));
        s.line(0).findViewById(R.id.resultText).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the editor shows; its row is attached 300 ms later
        // The first 5 comes before the row is attached and is dropped, leaving 12.00; the second
        // is appended, giving 125.
        s.keys('5');
        assertEquals("12.00", s.result(0));
        s.keys('5');
        assertEquals("125.00", s.result(0));
    }

    @Test
    public void bracketKeyOpensAndClosesAGroupOfRows() {
        EditorScreen s = open(store(null, "T", "+2"));
        s.tapResult(0);
        s.keys(115, 800007, '3', 81, '1', 800007, 69, '1');
        assertEquals("[+|2][x|][(|3][+|1][)|][-|1]", s.rows());
        assertEquals("7.00", s.result(0));  // 2x(3+1)-1
    }

    @Test
    public void equalsLinesShowTheSumAboveWithTheDecimalPlacesSetting() {
        // decimalPlaces is set to 1 before opening, so results show one decimal place.
        RuntimeEnvironment.getApplication().getSharedPreferences("CalcListPreference", 0)
                .edit().putInt("decimalPlaces", 1).commit();
        EditorScreen s = open(store(null, "T", "+12.25", "-3", "=", "x2", "=", "#", "+5", "="));
        assertEquals("12.3", s.result(0));
        assertEquals("9.3", s.result(2));
        // 12.25 - 3 = 9.25 shows as 9.3, and the next sum uses that rounded 9.3, so it gives 18.6
        // rather than 18.5.
        assertEquals("18.6", s.result(4)); // the "=" above leads: 9.3 x 2
        assertEquals("5.0", s.result(7));  // the "#" line ends the sum
    }

    @Test
    public void aLineThatDoesNotEvaluateShowsTheErrorMarker() {
        EditorScreen s = open(store(null, "T", "+12"));
        s.tapResult(0);
        s.keys(115);
        // A row the key leaves without a value makes the line show the error marker.
        assertEquals("#SyntaxError!", s.result(0));
        int error = s.activity.getColor(R.color.listcalc_error);
        s.back();
        s.line(0).findViewById(R.id.noteEdit).performClick(); // the line stays selected, its note edited
        EditorScreen.idle();
        // The error colour stays after leaving the row editor, while editing the note, and after
        // another line is selected.
        assertEquals(error, ((TextView) s.line(0).findViewById(R.id.resultText)).getCurrentTextColor());
        s.click(R.id.rowPlus);                      // a new line is selected
        assertEquals(error, ((TextView) s.line(0).findViewById(R.id.resultText)).getCurrentTextColor());
    }

    @Test
    public void linesLinkedInALoopThroughASumShowAnErrorAndTheOthersTheirValue() {
        String[] ids = store(null, "T", "+", "+", "+5", "=");
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(r -> {
                List<CalcItem> lines = r.where(Calculator.class).equalTo("id", ids[0]).findFirst().getItems();
                for (int[] link : new int[][] {{0, 1}, {1, 3}}) { // line 1 takes line 2, which takes the sum
                    Row token = r.createObject(Row.class, UUID.randomUUID().toString());
                    lines.get(link[0]).getRows().add(token);
                    lines.get(link[1]).getLinkedRows().add(token);
                }
            });
        }
        EditorScreen s = open(ids);
        assertEquals("#SyntaxError!;#SyntaxError!;5.00;#SyntaxError!",
                s.result(0) + ";" + s.result(1) + ";" + s.result(2) + ";" + s.result(3));
    }

    @Test
    public void menuSaveStoresTheCalculationIntoItsFolder() {
        String[] ids = store("Work", "Trip", "+12");
        EditorScreen s = open(ids);
        s.tapResult(0);
        s.keys('7');
        // Before saving, the default Realm still holds 12; after the save the folder's calculation
        // holds 127.
        assertEquals(12.0, storedValue(ids[0], 0), 0);
        s.menu(R.id.menu_save_calc);
        assertEquals(s.activity.getString(R.string.saved), ShadowToast.getTextOfLatestToast());
        try (Realm realm = Realm.getDefaultInstance()) {
            Folder folder = realm.where(Folder.class).equalTo("id", ids[1]).findFirst();
            CalcItem line = folder.getCalculators().first().getItems().first();
            assertEquals(127.0, line.getRows().first().getValue(), 0);
        }
    }

    @Test
    public void upWithChangesSavesAndStays() {
        String[] ids = store(null, "T", "+12");
        EditorScreen s = open(ids);
        s.tapResult(0);
        s.keys('7');
        // The up button with unsaved changes saves them and keeps the editor open.
        s.menu(android.R.id.home);
        assertEquals(s.activity.getString(R.string.saved), ShadowToast.getTextOfLatestToast());
        assertEquals(127.0, storedValue(ids[0], 0), 0);
        assertFalse(s.activity.isFinishing());
    }

    @Test
    public void anEditShowsTheUnsavedSignUntilSaved() {
        EditorScreen s = open(store(null, "T", "+12"));
        Drawable clean = s.actionBar().getNavigationIcon();
        s.tapResult(0);
        s.keys('7');
        // An edit swaps the navigation icon, and saving brings back the very same drawable.
        assertNotSame(clean, s.actionBar().getNavigationIcon());
        s.menu(R.id.menu_save_calc);
        assertSame(clean, s.actionBar().getNavigationIcon());
    }

    @Test
    public void backClosesTheRowEditorThenAsksAndDiscards() {
        String[] ids = store(null, "T", "+12");
        EditorScreen s = open(ids);
        s.tapResult(0);
        s.keys('7');
        // The first back only hides the keyboard; the second asks whether to save.
        s.back();
        assertEquals(View.GONE, s.activity.findViewById(R.id.keyboardLay).getVisibility());
        s.back();
        Dialog asked = dialog();
        assertTrue(asked.isShowing());
        assertEquals(s.activity.getString(R.string.save_changes) + "?",
                ((TextView) asked.findViewById(R.id.dialog_title)).getText().toString());
        // Cancel closes without saving, so the stored value stays 12.
        asked.findViewById(R.id.button_cancel).performClick();
        assertTrue(s.activity.isFinishing());
        assertEquals(12.0, storedValue(ids[0], 0), 0);
    }

    @Test
    public void backWithChangesCanSaveBeforeClosing() {
        String[] ids = store(null, "T", "+12");
        EditorScreen s = open(ids);
        s.tapResult(0);
        s.keys('7');
        s.back();
        s.back();
        // Confirming saves 127 before the editor closes.
        dialog().findViewById(R.id.button_ok).performClick();
        assertTrue(s.activity.isFinishing());
        assertEquals(127.0, storedValue(ids[0], 0), 0);
    }
}
