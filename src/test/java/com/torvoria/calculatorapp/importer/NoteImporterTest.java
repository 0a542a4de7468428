/*
 * Robolectric tests of the note importer: one test builds calculations in the default Realm,
 * exports them with ExportActivity's CSV builder, parses the text back with NoteImporter and
 * compares each calculation as a text description; the other reads the display name and text of
 * content and file URIs through a test content provider. The builder helpers create Realm objects
 * with random UUID ids and take positions from the current size of the parent's list, so the order
 * of calls sets the positions. describe flattens a calculation to one line per entry and resolves
 * linked tokens through a map from token id to "note#position" built from the parsed result.
 */
package com.torvoria.calculatorapp.importer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.widget.TextView;

import app.importer.NoteImporter;

import com.torvoria.calculatorapp.R;
import com.torvoria.calculatorapp.export.ExportActivity;

import io.realm.Realm;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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

@RunWith(RobolectricTestRunner.class)
public class NoteImporterTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static Calculator calc(Realm r, String title, int position) {
        Calculator calc = r.createObject(Calculator.class, UUID.randomUUID().toString());
        calc.setTitle(title);
        calc.setPosition(position);
        // Times derive from the position: position 0 gives 1000/2000, position 1 gives 1001/2001,
        // as the expected headers show.
        calc.setCreated(1000L + position);
        calc.setModified(2000L + position);
        return calc;
    }

    private static CalcItem line(Realm r, Calculator calc, int type, String note) {
        CalcItem item = r.createObject(CalcItem.class, UUID.randomUUID().toString());
        item.setType(type);
        item.setNote(note);
        // The position is taken before adding, so lines are numbered 0, 1, 2 in the order of
        // calls.
        item.setPosition(calc.getItems().size());
        calc.getItems().add(item);
        return item;
    }

    private static Row token(Realm r, CalcItem item, int kind, Double value, boolean percent) {
        Row token = r.createObject(Row.class, UUID.randomUUID().toString());
        token.setKind(kind);
        token.setValue(value);
        token.setPercent(percent);
        // Tokens are numbered the same way, 0 upward within their line.
        token.setPosition(item.getRows().size());
        item.getRows().add(token);
        return token;
    }

    /** A calculation as text: header, then per line its operator, note, colour, tokens and the tokens linking to it. */
    private static String describe(Calculator calc, Map<String, String> tokenOwners) {
        StringBuilder sb = new StringBuilder(calc.getTitle() + " @" + calc.getPosition() + " " + calc.getCreated()
                + "/" + calc.getModified() + " result=" + (calc.getCurrentItem() == null ? null : calc.getCurrentItem().getNote()));
        for (CalcItem item : calc.getItems()) {
            sb.append('\n').append(item.getPosition()).append(' ').append(item.getType()).append(' ').append(item.getNote())
                    .append(" c").append(item.getColorIndex()).append(item.getPredefined() ? " linked" : "").append(" :");
            for (Row t : item.getRows()) {
                sb.append(' ').append(t.getKind()).append('|').append(t.getValue()).append(t.isPercent() ? "%" : "");
            }
            for (Row t : item.getLinkedRows()) {
                // Links are resolved through the map, so they only print for tokens of the parsed
                // calculations.
                sb.append(" <-").append(tokenOwners.get(t.getId()));
            }
        }
        return sb.toString();
    }

    @Test
    public void exportedTextParsesBackIntoTheSameCalculations() {
        String csv;
        try (Realm realm = Realm.getDefaultInstance()) {
            // The transaction is opened and committed explicitly so the created objects stay in
            // local variables for the export after commit.
            realm.beginTransaction();
            Folder work = realm.createObject(Folder.class, UUID.randomUUID().toString());
            work.setTitle("Work");
            // The title holds a comma and quotes; the expected parse keeps the comma but not the
            // inner quotes.
            Calculator flat = calc(realm, "Flat, 2nd \"floor\"", 0);
            work.getCalculators().add(flat);
            line(realm, flat, -2, "Costs");
            CalcItem rent = line(realm, flat, 0, "Rent");
            rent.setColorIndex(3);
            token(realm, rent, 0, 500.0, false);
            token(realm, line(realm, flat, 1, "Discount"), 0, 10.0, true);
            CalcItem side = line(realm, flat, 2, "Side");
            token(realm, side, 0, 2.0, false);
            token(realm, side, 2, 3.0E-4, false);
            token(realm, side, 16, 16.0, false);
            token(realm, side, 15, 2.0, false);
            token(realm, line(realm, flat, 1, "Root"), 16, 9.0, false);
            line(realm, flat, 0, "Empty");
            CalcItem ref = line(realm, flat, 0, "Ref");
            // Ref's first token, with no value, is linked to Rent, which prints as "<-Ref#0" on
            // Rent's line.
            rent.getLinkedRows().add(token(realm, ref, 0, null, false));
            token(realm, ref, 3, 2.0, false);
            // The last line becomes the current line, giving result=Total.
            flat.setCurrentItem(line(realm, flat, -1, "Total"));
            Calculator car = calc(realm, "Car", 1);
            CalcItem fromFlat = line(realm, car, 0, "From flat");
            fromFlat.setPredefined(true);
            // A token of another calculation links to Rent too, so links across calculations are
            // checked.
            rent.getLinkedRows().add(token(realm, fromFlat, 0, null, false));
            realm.commitTransaction();
            // Only flat is in a folder; car is exported without one.
            csv = ExportActivity.Companion.buildCsv(List.of(flat, car), app.getSharedPreferences("export", 0));
        }

        List<?> folders = new NoteImporter().parse(csv);

        List<Calculator> calcs = new ArrayList<>();
        Map<String, String> tokenOwners = new HashMap<>();
        StringBuilder folderTitles = new StringBuilder();
        for (Object f : folders) {
            Folder folder = (Folder) f;
            folderTitles.append(folder.getPosition()).append(folder.getTitle()).append(' ');
            for (Calculator calc : folder.getCalculators()) {
                calcs.add(calc);
                for (CalcItem item : calc.getItems()) {
                    for (Row t : item.getRows()) {
                        // Each parsed token is keyed by its id and named after its line's note and
                        // its own position.
                        tokenOwners.put(t.getId(), item.getNote() + "#" + t.getPosition());
                    }
                }
            }
        }
        // Car, exported without a folder, comes back in an Unspecified folder at position 1.
        assertEquals("0Work 1Unspecified ", folderTitles.toString());
        assertEquals("Flat, 2nd floor @0 1000/2000 result=Total\n"
                + "0 -2 Costs c0 :\n"
                + "1 0 Rent c3 : 0|500.0 <-Ref#0 <-From flat#0\n"
                + "2 1 Discount c0 : 0|10.0%\n"
                + "3 2 Side c0 : 0|2.0 2|3.0E-4 16|16.0 15|2.0\n"
                + "4 1 Root c0 : 16|9.0\n"
                + "5 0 Empty c0 :\n"
                + "6 0 Ref c0 : 0|null 3|2.0\n"
                + "7 -1 Total c0 :", describe(calcs.get(0), tokenOwners));
        assertEquals("Car @1 1001/2001 result=null\n"
                + "0 0 From flat c0 linked : 0|null", describe(calcs.get(1), tokenOwners));

        // a link to a cell that the linked page does not hold leaves the token without a link
        Folder unlinked = (Folder) new NoteImporter().parse(csv.replace("S0C3", "S0C30")).get(1);
        assertEquals("Car @1 1001/2001 result=null\n"
                + "0 0 From flat c0 : 0|null", describe(unlinked.getCalculators().get(0), tokenOwners));
    }

    /** A document provider as a file picker hands one on: it names each document by the URI's last segment. */
    public static class DocumentProvider extends ContentProvider {
        @Override public boolean onCreate() {
            return true;
        }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME});
            // The single row's display name is the URI's last segment, here Flat.csv.
            cursor.addRow(new Object[] {uri.getLastPathSegment()});
            return cursor;
        }

        @Override public String getType(Uri uri) {
            return "text/csv";
        }

        @Override public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void readsNameAndTextOfAContentUriAndNameOfAFileUri() {
        Robolectric.setupContentProvider(DocumentProvider.class, "docs");
        Uri uri = Uri.parse("content://docs/document/Flat.csv");
        // The text mixes a non-ASCII letter, quotes, a newline and a tab, so decoding and
        // whitespace are checked as well.
        byte[] text = "|\"title:Flät\"\n\t".getBytes(StandardCharsets.UTF_8);
        // the stream reports fewer bytes available than it holds, as a provider's stream may
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(text) {
            @Override public synchronized int available() {
                // Reporting one byte available means that reading only what available() claims
                // would return a single byte; the assertion needs the whole text.
                return 1;
            }
        });
        assertEquals("Flat.csv", NoteImporter.Companion.getFileName(app, uri));
        assertEquals("|\"title:Flät\"\n\t", new NoteImporter().readText(app, uri, null));
        // A file URI needs no provider; its name comes from the path.
        assertEquals("notes.csv", NoteImporter.Companion.getFileName(app, Uri.fromFile(new File("/sdcard/x/notes.csv"))));

        Uri unknown = Uri.parse("content://elsewhere/document/gone.csv");
        TextView status = new TextView(app);
        // No provider serves this authority, so reading fails: readText returns null and writes
        // the failure message into the status view.
        assertNull(new NoteImporter().readText(app, unknown, status));
        assertEquals(app.getString(R.string.readFailed), status.getText().toString());
        assertNull(NoteImporter.Companion.getFileName(app, unknown));
    }
}
