/*
 * Imports exported calculator pages from text into Folder objects that hold Calculator pages and
 * their CalcItem rows. parse splits the text on tabs into page chunks. parseLines turns each
 * chunk's header fields and row lines into ParsedPage and ParsedRow objects, and only after all
 * pages exist does it parse each row's formula, so references can reach rows on any page. toPages
 * converts the pages to Calculator objects, and groupByFolder groups them by folder name, pairing
 * the two lists by index, so both must keep the same order. readText and getFileName fetch content
 * and a display name from a Uri.
 */
package app.importer;

import com.torvoria.calculatorapp.R;

import kotlin.io.ByteStreamsKt;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.io.CloseableKt;

import kotlin.collections.CollectionsKt;

import model.CalcItem;
import model.Calculator;
import model.Folder;

import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.widget.TextView;

import io.realm.RealmList;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class NoteImporter {
    public static final Companion Companion = new Companion(null);

    /**
     * Builds one Calculator per parsed page, in the same order. A page without a position leaves
     * the Calculator's own default.
     */
    private final RealmList toPages(List list) {
        RealmList pages = new RealmList();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            ParsedPage parsedPage = (ParsedPage) it.next();
            Calculator calculator = new Calculator();
            calculator.setTitle(parsedPage.getTitle());
            calculator.setCreated(parsedPage.getCreated());
            calculator.setModified(parsedPage.getModified());
            RealmList rows = toRows(parsedPage.getEntries());
            calculator.setItems(rows);
            Number position = parsedPage.getPosition();
            if (position != null) {
                calculator.setPosition(position.intValue());
            }
            // The result index counts kept items only, because toRows drops rows without a number.
            // For example, "result:C3" is stored as 2 and picks the third kept item. An index out
            // of range leaves no current item set.
            Number result = parsedPage.getResult();
            if (result != null) {
                int resultIndex = result.intValue();
                RealmList items = calculator.getItems();
                if (items != null) {
                    try {
                        calculator.setCurrentItem((CalcItem) items.get(resultIndex));
                    } catch (IndexOutOfBoundsException ignored) {
                    }
                }
            }
            pages.add(calculator);
        }
        return pages;
    }

    /**
     * Folders come out in order of first appearance, and each folder's position is its index in
     * that list. Pages without a folder share "Unspecified". For example, folders A, none, A give
     * folder A at 0 with two calculators and "Unspecified" at 1 with one.
     */
    private final RealmList groupByFolder(RealmList pages, List list) {
        RealmList folders = new RealmList();
        int index = 0;
        for (Object obj : list) {
            int nextIndex = index + 1;
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            ParsedPage parsedPage = (ParsedPage) obj;
            // Relies on pages having been built from this same list, so index i is the Calculator
            // for parsed page i.
            Calculator calculator = (Calculator) pages.get(index);
            String folderName = parsedPage.getFolder() == null ? "Unspecified" : parsedPage.getFolder();
            Folder folder = null;
            Iterator it = folders.iterator();
            while (it.hasNext()) {
                Folder candidate = (Folder) it.next();
                if (Intrinsics.areEqual(candidate.getTitle(), folderName)) {
                    folder = candidate;
                    break;
                }
            }
            if (folder == null) {
                folder = new Folder();
                folder.setTitle(folderName);
                folder.setPosition(folders.size());
                folder.setCalculators(new RealmList());
                folders.add(folder);
            }
            RealmList calculators = folder.getCalculators();
            if (calculators != null) {
                calculators.add(calculator);
            }
            index = nextIndex;
        }
        return folders;
    }

    /**
     * Without header fields, the whole line is treated as the page's row block. Each field is
     * matched by its prefix, and any field without a known prefix is taken as the row block, so a
     * later such field replaces earlier entries. Null fields from an unclosed quote are skipped.
     */
    private final ParsedPage parsePage(List list, String line) {
        ParsedPage parsedPage = new ParsedPage();
        if (list == null) {
            parsedPage.setEntries(parseTextLines(line));
            return parsedPage;
        }
        Iterator it = list.iterator();
        while (it.hasNext()) {
            String field = (String) it.next();
            if (field != null) {
                if (StringsKt.startsWith(field, "title:", false)) {
                    parsedPage.setTitle(StringsKt.substringAfter(field, "title:", field));
                } else if (StringsKt.startsWith(field, "modified:", false)) {
                    Long modified = StringsKt.toLongOrNull(StringsKt.substringAfter(field, "modified:", field));
                    if (modified != null) {
                        parsedPage.setModified(modified.longValue());
                    }
                } else if (StringsKt.startsWith(field, "created:", false)) {
                    Long created = StringsKt.toLongOrNull(StringsKt.substringAfter(field, "created:", field));
                    if (created != null) {
                        parsedPage.setCreated(created.longValue());
                    }
                } else if (StringsKt.startsWith(field, "position:", false)) {
                    Integer position = StringsKt.toIntOrNull(StringsKt.substringAfter(field, "position:", field));
                    if (position != null) {
                        parsedPage.setPosition(position);
                    }
                } else if (StringsKt.startsWith(field, "folder:", false)) {
                    String folder = StringsKt.substringAfter(field, "folder:", field);
                    // "folder:null" leaves the folder unset, so the page goes to "Unspecified".
                    if (!Intrinsics.areEqual(folder, "null")) {
                        parsedPage.setFolder(folder);
                    }
                } else if (StringsKt.startsWith(field, "result:", false)) {
                    // "result:C4" gives 3, a zero-based index. "result:4" lacks the "result:C"
                    // delimiter, so the whole field is converted, which fails and leaves result
                    // unset.
                    Integer result = StringsKt.toIntOrNull(StringsKt.substringAfter(field, "result:C", field));
                    if (result != null) {
                        parsedPage.setResult(Integer.valueOf(result.intValue() - 1));
                    }
                } else {
                    parsedPage.setEntries(parseTextLines(field));
                }
            }
        }
        return parsedPage;
    }

    private final List parseLines(List list) {
        ArrayList pages = new ArrayList();
        Iterator it = list.iterator();
        // Row numbers are shifted by 2 when every page has a header, by 1 otherwise
        int offset = 2;
        while (it.hasNext()) {
            String line = (String) it.next();
            // Empty chunks are skipped, such as one after a trailing tab.
            if (line.length() != 0) {
                // A header line must start with a bar, a quote and "title:" exactly. Any other
                // line is parsed as bare rows.
                boolean hasHeader = StringsKt.startsWith(line, "|\"title:", false);
                if (!hasHeader) {
                    offset = 1;
                }
                pages.add(parsePage(hasHeader ? tokenize(line) : null, line));
            }
        }
        // Formulas are resolved in a second pass, so an 'S' reference can reach a page that
        // appears later in the text.
        Iterator pageIterator = pages.iterator();
        while (pageIterator.hasNext()) {
            ParsedPage parsedPage = (ParsedPage) pageIterator.next();
            for (Object entry : parsedPage.getEntries()) {
                ParsedRow parsedRow = (ParsedRow) entry;
                Integer number = parsedRow.getNumber();
                // Rows numbered -1 are not parsed, so their values stay an empty list. Rows with
                // no number are still parsed, and their tokens can still be attached to the rows
                // they reference.
                if (number == null || number.intValue() != -1) {
                    parsedRow.setValues(resolveFormula(pages, parsedPage, parsedRow, offset));
                }
            }
        }
        return pages;
    }

    /**
     * Splits a row block on newlines and parses each non-empty line as one row.
     */
    private final List parseTextLines(String text) {
        ArrayList rows = new ArrayList();
        Iterator it = StringsKt.split(text, new String[]{"\n"}, false, 0).iterator();
        while (it.hasNext()) {
            String line = (String) it.next();
            if (line.length() != 0) {
                rows.add(parseRow(line));
            }
        }
        return rows;
    }

    /**
     * Rows without a number are dropped, but the index still advances, so positions keep the
     * original row order with gaps. For example, rows with number, none, number give positions 0
     * and 2.
     */
    private final RealmList toRows(List list) {
        RealmList rows = new RealmList();
        int index = 0;
        for (Object obj : list) {
            int nextIndex = index + 1;
            ParsedRow parsedRow = (ParsedRow) obj;
            Number number = parsedRow.getNumber();
            if (number != null) {
                int intValue = number.intValue();
                CalcItem calcItem = new CalcItem();
                calcItem.setNote(parsedRow.getName());
                calcItem.setType(intValue);
                calcItem.setPosition(index);
                calcItem.setColorIndex(parsedRow.getColor());
                calcItem.setRows(parsedRow.getValues());
                calcItem.setLinkedRows(parsedRow.getRefs());
                calcItem.setPredefined(parsedRow.isLinked());
                rows.add(calcItem);
            }
            index = nextIndex;
        }
        return rows;
    }

    private final List tokenize(String line) {
        return new QuotedLineReader(line).parse();
    }

    private final ParsedRow parseRow(String line) {
        return new LineParser(line, this).parse();
    }

    private final RealmList resolveFormula(List list, ParsedPage parsedPage, ParsedRow parsedRow, int offset) {
        return new ExpressionParser(parsedRow, offset, parsedPage, list).parse();
    }

    /**
     * Returns null when no non-empty chunk was found, since every page yields at least one folder
     * entry.
     */
    public final List parse(String text) {
        Intrinsics.checkNotNullParameter(text, "text");
        List pages = parseLines(StringsKt.split(text, new String[]{"\t"}, false, 0));
        RealmList folders = groupByFolder(toPages(pages), pages);
        return folders.isEmpty() ? null : folders;
    }

    /**
     * Returns null on any failure. The text view, when given, then ends up showing the read-failed
     * string, which replaces any exception message set just before. Reads the whole stream and
     * decodes it as UTF-8.
     */
    public final String readText(Context context, Uri uri, TextView textView) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(uri, "uri");
        String content;
        // The stream is closed by try-with-resources. The available count only serves as a
        // non-null check, so a null stream gives null content without an exception.
        try (InputStream inputStream = context.getContentResolver().openInputStream(uri)) {
            Integer available = inputStream != null ? Integer.valueOf(inputStream.available()) : null;
            if (available != null) {
                byte[] bytes = ByteStreamsKt.readBytes(inputStream);
                content = new String(bytes, Charsets.UTF_8);
            } else {
                content = null;
            }
        } catch (Exception e) {
            if (textView != null) {
                // This message is replaced right after by the read-failed string, because content
                // is null on this path.
                textView.setText(e.getMessage());
            }
            content = null;
        }
        if (content == null && textView != null) {
            textView.setText(context.getString(R.string.readFailed));
        }
        return content;
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Any throwable gives null, including an empty cursor, where getString fails after the
         * unchecked moveToFirst. closeFinally closes the cursor on both the success and the
         * failure path.
         */
        private final String queryDisplayName(Context context, Uri uri) {
            Object result;
            try {
                Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
                String name;
                if (cursor == null) {
                    name = null;
                } else {
                    try {
                        cursor.moveToFirst();
                        name = cursor.getString(cursor.getColumnIndexOrThrow("_display_name"));
                    } catch (Throwable th) {
                        CloseableKt.closeFinally(cursor, th);
                        throw th;
                    }
                    CloseableKt.closeFinally(cursor, null);
                }
                result = name;
            } catch (Throwable th) {
                result = null;
            }
            return (String) result;
        }

        /**
         * Only "content" Uris are queried through the resolver. Any other Uri uses the last path
         * segment, so "/x/notes.txt" gives "notes.txt", and a Uri with no path gives null.
         */
        public final String getFileName(Context context, Uri uri) {
            Intrinsics.checkNotNullParameter(context, "<this>");
            Intrinsics.checkNotNullParameter(uri, "uri");
            if ("content".equals(uri.getScheme())) {
                return queryDisplayName(context, uri);
            }
            String path = uri.getPath();
            if (path != null) {
                return new File(path).getName();
            }
            return null;
        }
    }

    /**
     * Mutable holder for one page's header fields and rows. created and modified stay 0 and
     * position, result and folder stay null when their fields are absent.
     */
    final class ParsedPage {

        private long created;

        private long modified;

        private String title;

        private Integer position;

        private Integer result;

        private String folder;

        /**
         * Starts empty, so a page with only header fields has no rows.
         */
        private List entries = CollectionsKt.emptyList();

        public ParsedPage() {
        }

        public final long getCreated() {
            return this.created;
        }

        public final List getEntries() {
            return this.entries;
        }

        public final String getFolder() {
            return this.folder;
        }

        public final long getModified() {
            return this.modified;
        }

        public final Integer getPosition() {
            return this.position;
        }

        public final Integer getResult() {
            return this.result;
        }

        public final String getTitle() {
            return this.title;
        }

        public final void setCreated(long created) {
            this.created = created;
        }

        public final void setEntries(List list) {
            Intrinsics.checkNotNullParameter(list, "<set-?>");
            this.entries = list;
        }

        public final void setFolder(String folder) {
            this.folder = folder;
        }

        public final void setModified(long modified) {
            this.modified = modified;
        }

        public final void setPosition(Integer position) {
            this.position = position;
        }

        public final void setResult(Integer result) {
            this.result = result;
        }

        public final void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Mutable holder for one row line. values holds the tokens of the row's own formula, and refs
     * collects tokens from any row whose formula references this row.
     */
    final class ParsedRow {

        private String name;

        /**
         * Operation number from column 1. null causes toRows to drop the row, and -1 skips formula
         * parsing.
         */
        private Integer number;

        private RealmList values = new RealmList();

        private int color;

        private String text;

        private RealmList refs = new RealmList();

        private boolean linked;

        public ParsedRow() {
        }

        public final int getColor() {
            return this.color;
        }

        public final String getName() {
            return this.name;
        }

        public final Integer getNumber() {
            return this.number;
        }

        public final RealmList getRefs() {
            return this.refs;
        }

        public final String getText() {
            return this.text;
        }

        public final RealmList getValues() {
            return this.values;
        }

        public final boolean isLinked() {
            return this.linked;
        }

        public final void setColor(int color) {
            this.color = color;
        }

        public final void setLinked(boolean linked) {
            this.linked = linked;
        }

        public final void setName(String name) {
            this.name = name;
        }

        public final void setNumber(Integer number) {
            this.number = number;
        }

        public final void setText(String text) {
            this.text = text;
        }

        public final void setValues(RealmList values) {
            Intrinsics.checkNotNullParameter(values, "<set-?>");
            this.values = values;
        }
    }
}
