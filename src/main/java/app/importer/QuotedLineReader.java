/*
 * Splits a page header line into its quoted fields and its row block. Each double-quoted span
 * becomes one field, in order. The first newline outside quotes ends the header, and everything
 * after it is inserted as a single field at index 0. Characters between quoted spans, such as
 * bars, are skipped.
 */
package app.importer;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class QuotedLineReader {
    final String text;

    private String input;

    private int position;

    private int current;

    QuotedLineReader(String text) {
        this.text = text;
        // Starts at -1 so that the first advance lands on index 0.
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

    /**
     * For a header with title A and position 1 followed by a newline and rows, the result is the
     * rows text, then "title:A", then "position:1". A quote left open adds a null field and ends
     * the scan. Without a newline, only the quoted fields are returned.
     */
    public final List parse() {
        this.input = this.text;
        advance();
        ArrayList fields = new ArrayList();
        while (this.current >= 0) {
            if (accept(34)) {
                fields.add(readQuoted());
                accept(34);
            } else if (accept(10)) {
                String str = this.input;
                Intrinsics.checkNotNull(str);
                // accept has already consumed the newline, so the row block starts just after it.
                String substring = str.substring(this.position);
                Intrinsics.checkNotNullExpressionValue(substring, "substring(...)");
                // Inserting the row block at index 0 puts it ahead of the header fields that were
                // read before it.
                fields.add(0, substring);
                return fields;
            } else {
                advance();
            }
        }
        return fields;
    }
}
