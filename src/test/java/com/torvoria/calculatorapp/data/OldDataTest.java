/*
 * Verifies how the app carries old data forward: a Realm store written at schema version 6 with
 * classes or fields removed, and an SQLite database from before Realm. writeOlderStore reshapes
 * the store through a DynamicRealm before the default Realm opens it, so that opening meets the
 * older layout. The SQLite test fills the tables by hand, runs the application's onCreate to
 * import them, then checks the stored objects through describe and the folder screens through
 * titles.
 */
package com.torvoria.calculatorapp.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvoria.calculatorapp.CalcList;
import com.torvoria.calculatorapp.R;
import com.torvoria.calculatorapp.folder.FolderChildActivity;
import com.torvoria.calculatorapp.folder.FolderListActivity;

import io.realm.DynamicRealm;
import io.realm.Realm;
import io.realm.RealmConfiguration;

import model.CalcItem;
import model.Calculator;
import model.Folder;
import model.Row;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OldDataTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the app's store as an older version would have left it, changed by the given step. */
    private static void writeOlderStore(DynamicRealm.Transaction change) {
        // Uses the same file name the default store is expected to open, but an older schema
        // version, so the later Realm.getDefaultInstance call meets a version-6 file.
        RealmConfiguration older = new RealmConfiguration.Builder().name("calclist.realm").schemaVersion(6L).build();
        try (DynamicRealm realm = DynamicRealm.getInstance(older)) {
            // The dynamic API can drop classes and fields and add objects without model classes,
            // which is what an older layout needs.
            realm.executeTransaction(change);
        }
    }

    /**
     * Joins the non-empty titles of the children currently laid out, each followed by ';', so two
     * folders give "A;B;". Rows without that view or with an empty title are skipped.
     */
    private static String titles(RecyclerView list, int titleId) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(titleId);
            if (title != null && title.length() > 0) {
                sb.append(title.getText()).append(';');
            }
        }
        return sb.toString();
    }

    @Test
    public void storeWithoutFoldersGetsTheNewFieldsAndOneFolderHoldingEveryCalculation() {
        writeOlderStore(r -> {
            // Dropping the Folder class and two fields of the Row class makes the store look as it
            // did before those existed.
            r.getSchema().remove("Folder");
            r.getSchema().get("Row").removeField("isFromPredefined").removeField("highlightColor");
            r.createObject("Calculator", "c1").setString("title", "Flat");
            r.createObject("Calculator", "c2").setString("title", "Car");
            r.createObject("Row", "r1").setString("note", "Rent");
        });

        try (Realm realm = Realm.getDefaultInstance()) {
            // The upgrade must create exactly one folder, named Unspecified, at position 0,
            // holding the calculations in their stored order.
            Folder folder = realm.where(Folder.class).findAll().first();
            assertEquals(1, realm.where(Folder.class).findAll().size());
            assertEquals("Unspecified", folder.getTitle());
            assertEquals(0, folder.getPosition());
            assertEquals("Flat", folder.getCalculators().get(0).getTitle());
            assertEquals("Car", folder.getCalculators().get(1).getTitle());
            // The line written as r1 keeps its note, and the two removed fields come back at their
            // defaults: color index 0 and not predefined.
            CalcItem line = realm.where(CalcItem.class).findFirst();
            assertEquals("Rent", line.getNote());
            assertEquals(0, line.getColorIndex());
            assertFalse(line.getPredefined());
        }
    }

    @Test
    public void storeWithFoldersKeepsThemAndGetsOnlyTheMissingField() {
        writeOlderStore(r -> {
            // Folder survives here with one folder, so only highlightColor is missing and no
            // Unspecified folder may be added.
            r.getSchema().get("Row").removeField("highlightColor");
            r.createObject("Folder", "f1").setString("title", "Home");
        });

        try (Realm realm = Realm.getDefaultInstance()) {
            // There is still exactly one folder, the existing Home, with no default folder added
            // beside it.
            assertEquals(1, realm.where(Folder.class).findAll().size());
            assertEquals("Home", realm.where(Folder.class).findFirst().getTitle());
        }
    }

    /**
     * Flattens a calculation into text for a single assertion. It starts with "position title
     * created", then adds a line per item with position, type, note and ':', each row as
     * kind|value with '%' for a percentage, and '<-' plus the note of the first owner of each row
     * linked to the item.
     */
    private static String describe(Calculator calc) {
        StringBuilder sb = new StringBuilder(calc.getPosition() + " " + calc.getTitle() + " " + calc.getCreated());
        for (CalcItem item : calc.getItems()) {
            sb.append('\n').append(item.getPosition()).append(' ').append(item.getType()).append(' ').append(item.getNote()).append(" :");
            for (Row t : item.getRows()) {
                sb.append(' ').append(t.getKind()).append('|').append(t.getValue()).append(t.isPercent() ? "%" : "");
            }
            for (Row t : item.getLinkedRows()) {
                sb.append(" <-").append(t.getOwners().first().getNote());
            }
        }
        return sb.toString();
    }

    @Test
    public void oldDatabaseIsImportedAtStartAndShowsInTheFolderScreens() {
        // Deleted first so that no database from another test run is imported.
        String name = "com.example.calclist_database";
        app.deleteDatabase(name);
        try (SQLiteDatabase db = app.openOrCreateDatabase(name, 0, null)) {
            // MAIN_OBJECTS holds one row per calculation, and its ID picks that calculation's
            // CALC_LIST table.
            db.execSQL("CREATE TABLE MAIN_OBJECTS (ID INTEGER PRIMARY KEY, TITLE TEXT, DATE INTEGER, POSITION INTEGER)");
            // Flat is at position 5 and Car at 2, so after import Car must come first, at position
            // 0, and Flat second, at position 1.
            db.execSQL("INSERT INTO MAIN_OBJECTS VALUES (?, ?, ?, ?)", new Object[] {7, "Flat", 1000L, 5});
            db.execSQL("INSERT INTO MAIN_OBJECTS VALUES (?, ?, ?, ?)", new Object[] {9, "Car", 2000L, 2});
            for (String table : new String[] {"CALC_LIST7", "CALC_LIST9"}) {
                db.execSQL("CREATE TABLE " + table + " (ID INTEGER PRIMARY KEY, TEXT TEXT, TYPE INTEGER, EXPRESSION TEXT, POSITION INTEGER)");
            }
            // Each entry gives the calculation id, line text, type and expression. The id picks
            // the table, and the loop index i is both the row ID and the POSITION, so Car's lines
            // sit at positions 5 and 6 but are expected back at 0 and 1.
            Object[][] lines = {{7, "Costs", -2, ""}, {7, "Rent", 0, "=500"}, {7, "Fee", 1, "+10%"},
                    {7, "Half of rent", 0, "+[L1]/2"}, {7, "Total", -1, ""}, {9, "Fuel", 0, "=40*3"},
                    {9, "Trip", 0, "=(+40+2)*3"}};
            for (int i = 0; i < lines.length; i++) {
                db.execSQL("INSERT INTO CALC_LIST" + lines[i][0] + " VALUES (?, ?, ?, ?, ?)",
                        new Object[] {i, lines[i][1], lines[i][2], lines[i][3], i});
            }
            // Version 1 marks the database as not yet imported, and the import must raise it to 2.
            db.setVersion(1);
        }

        ((CalcList) app).onCreate();

        try (Realm realm = Realm.getDefaultInstance()) {
            // "=40*3" becomes the rows 0|40.0 and 2|3.0. "=(+40+2)*3" adds null-valued kind 4 and
            // kind 5 rows for the brackets: 0|null 4|null 0|40.0 0|2.0 5|null 2|3.0.
            assertEquals("0 Car 2000\n0 0 Fuel : 0|40.0 2|3.0\n1 0 Trip : 0|null 4|null 0|40.0 0|2.0 5|null 2|3.0",
                    describe(realm.where(Calculator.class).equalTo("title", "Car").findFirst()));
            // "+10%" becomes a percent row. "+[L1]/2" becomes a null-valued row linked to Rent
            // plus 3|2.0, which is why Rent's line ends with <-Half of rent.
            assertEquals("1 Flat 1000\n0 -2 Costs :\n1 0 Rent : 0|500.0 <-Half of rent\n2 1 Fee : 0|10.0%\n"
                    + "3 0 Half of rent : 0|null 3|2.0\n4 -1 Total :",
                    describe(realm.where(Calculator.class).equalTo("title", "Flat").findFirst()));
            // Seven items: five from Flat and two from Car, with none added twice.
            assertEquals(7, realm.where(CalcItem.class).findAll().size());
        }
        try (SQLiteDatabase db = app.openOrCreateDatabase(name, 0, null)) {
            assertEquals(2, db.getVersion()); // imported once: the next start finds version 2
        }

        RecyclerView folders = Robolectric.buildActivity(FolderListActivity.class).setup().get().findViewById(R.id.recyclerView);
        // Idling the main looper lets the adapter bind its rows before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Unspecified;", titles(folders, R.id.folder_title));
        // Tapping the only folder records the intent it starts, and that intent then builds the
        // folder's calculation screen.
        folders.getChildAt(0).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        RecyclerView calcs = Robolectric.buildActivity(FolderChildActivity.class, opened).setup().get().findViewById(R.id.recyclerView);
        shadowOf(Looper.getMainLooper()).idle();
        // Car precedes Flat here too, matching the positions the import assigned.
        assertEquals("Car;Flat;", titles(calcs, R.id.titleText));
    }
}
