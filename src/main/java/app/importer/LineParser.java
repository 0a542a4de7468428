/*
 * Splits one row line into a ParsedRow in a single pass of a character cursor. A column counter
 * starts at 0 and goes up at each comma seen outside quotes. An opening quote hands the quoted
 * text to assign for the current column, and the unquoted formula column is read as soon as its
 * comma is passed. Column 1's symbol becomes the row's number through ExpressionFormatter's
 * symbolToOperator.
 */
package app.importer;

import calc.format.ExpressionFormatter;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

/**
 * Reads one row line whose columns are split by commas outside quotes: 0 is the quoted name, 1 the
 * quoted operator symbol, 2 the formula text and 3 a quoted "color:" value.
 */
public final class LineParser {
    final String text;

    final NoteImporter owner;

    /**
     * Copied from text when parse starts. advance and the readers use only this field.
     */
    private String input;

    /**
     * Starts at -1 so that the first advance lands on index 0.
     */
    private int position;

    private int current;

    LineParser(String text, NoteImporter noteImporter) {
        this.text = text;
        this.owner = noteImporter;
        this.position = -1;
    }

    // Skips spaces, then consumes the expected character if it is next
    private final boolean accept(int expected) {
        while (true) {
            int ch = this.current;
            if (ch != 32) {
                if (ch != expected) {
                    return false;
                }
                advance();
                return true;
            }
            advance();
        }
    }

    /**
     * Returns everything from the cursor to the end of the line without moving the cursor, so the
     * parse loop keeps scanning and later quoted columns are still handled. The stored text
     * therefore keeps whatever follows it on the line.
     */
    private final String readRest() {
        String input = this.input;
        Intrinsics.checkNotNull(input);
        int start = this.position;
        String input2 = this.input;
        Intrinsics.checkNotNull(input2);
        String substring = input.substring(start, input2.length());
        Intrinsics.checkNotNullExpressionValue(substring, "substring(...)");
        return substring;
    }

    // Reads up to the closing quote; null when the input ends first
    private final String readQuoted() {
        int start = this.position;
        while (true) {
            if (this.current != 34) {
                advance();
                if (this.current < 0) {
                    return null;
                }
            } else {
                String str = this.input;
                Intrinsics.checkNotNull(str);
                String substring = str.substring(start, this.position);
                Intrinsics.checkNotNullExpressionValue(substring, "substring(...)");
                return substring;
            }
        }
    }

    // Stores the value of the given comma-separated column into the row
    private final void assign(int field, NoteImporter.ParsedRow parsedRow) {
        if (field != 0) {
            if (field != 1) {
                if (field != 2) {
                    if (field != 3) {
                        return;
                    }
                    String quoted = readQuoted();
                    String colorText = null;
                    Integer color;
                    if (quoted != null) {
                        colorText = StringsKt.substringAfter(quoted, "color:", quoted);
                    }
                    if (colorText != null) {
                        color = StringsKt.toIntOrNull(colorText);
                    } else {
                        color = null;
                    }
                    if (color != null) {
                        parsedRow.setColor(color.intValue());
                    }
                    return;
                }
                parsedRow.setText(readRest());
                return;
            }
            parsedRow.setNumber(ExpressionFormatter.formatter.symbolToOperator(readQuoted()));
            return;
        }
        parsedRow.setName(readQuoted());
    }

    private final void advance() {
        int ch;
        int next = this.position + 1;
        this.position = next;
        String str = this.input;
        Intrinsics.checkNotNull(str);
        if (next < str.length()) {
            String str2 = this.input;
            Intrinsics.checkNotNull(str2);
            ch = str2.charAt(this.position);
        } else {
            ch = -1;
        }
        this.current = ch;
    }

    public final NoteImporter.ParsedRow parse() {
        this.input = this.text;
        advance();
        // The row is an inner instance tied to the owning importer.
        NoteImporter.ParsedRow parsedRow = this.owner.new ParsedRow();
        int field = 0;
        while (this.current >= 0) {
            // The quote test comes first, so a comma inside quotes is read as text by readQuoted
            // rather than counted.
            if (accept(34)) {
                assign(field, parsedRow);
                accept(34);
            } else if (accept(44)) {
                field++;
                // Column 2 is not quoted, so it is taken right after its comma rather than at a
                // quote.
                if (field == 2) {
                    assign(field, parsedRow);
                }
            } else {
                // Any other character is skipped, such as separators or unquoted text in columns
                // other than 2.
                advance();
            }
        }
        return parsedRow;
    }
}
