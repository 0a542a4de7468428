/*
 * Turns one row's formula text into a list of Row tokens, each pairing an operation code with the
 * operand after it, and attaches each token to the rows it points at. parse moves a one-character
 * cursor with advance and accept and picks the operation code from an operator character or, for a
 * lowercase word, from readFunction. addToken then reads the operand. A 'C' operand names a cell
 * on the same page, while an 'S' operand names a page by its position and then a cell on it. Cell
 * numbers are reduced by offset, tokens are numbered in order, and the row is flagged linked when
 * a cross-page reference resolves.
 */
package app.importer;

import kotlin.Pair;

import kotlin.jvm.internal.Intrinsics;

import model.Row;

import kotlin.text.StringsKt;

import io.realm.RealmList;

import java.util.Iterator;
import java.util.List;

public final class ExpressionParser {
    /**
     * Row whose text is parsed. It is flagged linked when one of its 'S' references lands on an
     * existing row.
     */
    final NoteImporter.ParsedRow row;
    final int offset;
    /**
     * Page whose entries are the targets of plain 'C' references.
     */
    final NoteImporter.ParsedPage page;
    /**
     * All parsed pages, searched by position for 'S' references.
     */
    final List pages;

    /**
     * Text being scanned. It is set only in parse, so advance cannot run before parse.
     */
    private String input;

    /**
     * Starts at -1 so that the first advance lands on index 0.
     */
    private int position;

    /**
     * Character code at position, or -1 once past the end. Every scanning loop stops on -1.
     */
    private int current;

    /**
     * Order number given to the next token. It goes up by one per token, whether or not the
     * token's reference resolved.
     */
    private int tokenIndex;

    /**
     * Tokens produced for this row, returned by parse.
     */
    private final RealmList tokens;

    ExpressionParser(NoteImporter.ParsedRow parsedRow, int offset, NoteImporter.ParsedPage parsedPage, List list) {
        this.row = parsedRow;
        // Written cell numbers are reduced by the offset.
        this.offset = offset;
        this.page = parsedPage;
        this.pages = list;
        this.position = -1;
        this.tokens = new RealmList();
    }

    // Reads an operand (cell reference, sheet reference or number) and records it with the given operation
    private final void addToken(int operation) {
        Integer cell;
        Double cellNumber;
        // A 'C' with no digits after it leaves cell null. For example, "C3" with offset 2 gives
        // entry index 1.
        if (accept(67) && (cellNumber = readNumber()) != null) {
            cell = Integer.valueOf(((int) cellNumber.doubleValue()) - this.offset);
        } else {
            cell = null;
        }
        boolean percent = false;
        Pair link;
        Double value;
        // For "S2C5" with offset 2 the link is page position 2 and entry index 3. Only the cell
        // part is reduced by offset. The link exists only when both numbers were read, and an 'S'
        // token carries no numeric value.
        if (accept(83)) {
            Double sheetNumber = readNumber();
            Integer sheet;
            if (sheetNumber != null) {
                sheet = Integer.valueOf((int) sheetNumber.doubleValue());
            } else {
                sheet = null;
            }
            if (accept(67)) {
                Double linkedNumber = readNumber();
                Integer linkedCell;
                if (linkedNumber != null) {
                    linkedCell = Integer.valueOf(((int) linkedNumber.doubleValue()) - this.offset);
                } else {
                    linkedCell = null;
                }
                if (sheet != null && linkedCell != null) {
                    link = new Pair(sheet, linkedCell);
                } else {
                    link = null;
                }
            } else {
                link = null;
            }
            value = null;
        } else {
            // The start index is kept so that a number with an exponent can be read again as one
            // span.
            int start = this.position;
            value = readNumber();
            // An exponent is digits with an optional "-", as Double.toString writes it: "1.5E3" gives
            // 1500.0 and "1.0E-4" gives 1.0E-4. The number is read again as one, so no digit is lost.
            if (accept(69)) {
                accept(45);
                Double exponent = readNumber();
                if (exponent != null) {
                    if (value != null) {
                        value = StringsKt.toDoubleOrNull(this.input.substring(start, this.position).replace(" ", ""));
                    }
                }
            }
            link = null;
            // A '%' is only looked for after the number branch, so an 'S' reference cannot be
            // marked percent.
            if (accept(37)) {
                percent = true;
            }
        }
        // A token is built even when no operand was read. For example, "(" followed by "C" gives a
        // token with a null value and no reference.
        Row token = new Row();
        token.setKind(operation);
        token.setValue(value);
        token.setPercent(percent);
        token.setPosition(this.tokenIndex);
        List entries = this.page.getEntries();
        // An out-of-range cell, negative ones included, leaves the token unattached to any row,
        // but it is still added to this row's list.
        if (cell != null && cell.intValue() < entries.size() && cell.intValue() >= 0) {
            ((NoteImporter.ParsedRow) entries.get(cell.intValue())).getRefs().add(token);
        }
        if (link != null) {
            NoteImporter.ParsedPage target = null;
            // The first page whose position equals the sheet number is used. Pages with no
            // position are skipped.
            Iterator it = this.pages.iterator();
            while (it.hasNext()) {
                NoteImporter.ParsedPage candidate = (NoteImporter.ParsedPage) it.next();
                Integer pagePosition = candidate.getPosition();
                int sheet = ((Number) link.getFirst()).intValue();
                if (pagePosition != null && pagePosition.intValue() == sheet) {
                    target = candidate;
                    break;
                }
            }
            // The row is marked linked only when a page with that position exists. Otherwise the
            // token is kept without a link, as it is for a cell outside that page's entries.
            int linkedCell = ((Number) link.getSecond()).intValue();
            if (target != null && linkedCell < target.getEntries().size() && linkedCell >= 0) {
                ((NoteImporter.ParsedRow) target.getEntries().get(linkedCell)).getRefs().add(token);
                this.row.setLinked(true);
            }
        }
        // The token is kept in this row's list in every case, while the refs lists above only gain
        // it when the target was found.
        this.tokens.add(token);
        this.tokenIndex++;
    }

    // Skips spaces, then consumes the expected character if it is next
    private final boolean accept(int expected) {
        // Spaces are consumed even when the expected character does not follow, so a failed accept
        // can still move the cursor. At the end the cursor reads -1, so the loop exits with false.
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
     * Collects a run of lowercase letters, and for a known name adds a token with that function's
     * code, reading the operand that follows. An unknown word such as "pi" is consumed and adds
     * nothing. parse calls this only on a lowercase letter, so at least one character is consumed
     * each time.
     */
    private final void readFunction() {
        String substring;
        int start = this.position;
        while (true) {
            int ch = this.current;
            if (ch < 97 || ch > 122) {
                break;
            } else {
                advance();
            }
        }
        String str = this.input;
        Intrinsics.checkNotNull(str);
        substring = str.substring(start, this.position);
        Intrinsics.checkNotNullExpressionValue(substring, "substring(...)");
        switch (substring) {
            case "sqrt":
                addToken(16);
                return;
            case "abs":
                addToken(14);
                return;
            case "sin":
                addToken(6);
                return;
            case "cos":
                addToken(7);
                return;
            case "tan":
                addToken(8);
                return;
            case "asin":
                addToken(9);
                return;
            case "acos":
                addToken(10);
                return;
            case "atan":
                addToken(11);
                return;
            case "ln":
                addToken(12);
                return;
            case "log":
                addToken(13);
                return;
            case "cbrt":
                addToken(17);
                return;
            default:
                return;
        }
    }

    /**
     * Past the end, position keeps growing while current stays -1.
     */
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
     * Consumes a run of digits and dots and converts it. "1.2.3" is consumed but yields null, and
     * so does a lone ".". When the first character is neither a digit nor a dot, nothing is
     * consumed and null is returned.
     */
    private final Double readNumber() {
        String substring;
        int start = this.position;
        int ch = this.current;
        if ((ch >= 48 && ch <= 57) || ch == 46) {
            while (true) {
                int next = this.current;
                if ((next < 48 || next > 57) && next != 46) {
                    break;
                }
                advance();
            }
            String str = this.input;
            Intrinsics.checkNotNull(str);
            substring = str.substring(start, this.position);
            Intrinsics.checkNotNullExpressionValue(substring, "substring(...)");
            return StringsKt.toDoubleOrNull(substring);
        }
        return null;
    }

    // Whether an operand (cell link, sheet link or number) starts at the current character.
    private final boolean operandFollows() {
        int ch = this.current;
        return ch == 67 || ch == 83 || ch == 46 || (ch >= 48 && ch <= 57);
    }

    /**
     * A row without text yields no tokens. Every operand needs an operator in front, and "=" opens
     * a formula and counts like "+" only before an operand. Any character that is neither a known operator nor a
     * lowercase letter ends parsing with the tokens read so far.
     */
    public final RealmList parse() {
        // Without text, input stays null and the empty token list is returned.
        if (this.row.getText() == null) {
            return this.tokens;
        }
        this.input = this.row.getText();
        // Loads the first character so that current is valid before the loop.
        advance();
        while (this.current >= 0) {
            // For "=C3+2" this gives two tokens with code 0, one for C3 and one for 2. For "=("
            // the '=' adds nothing and the '(' is handled on the next pass.
            if (accept(61)) {
                if (operandFollows()) addToken(0);
            } else if (accept(43)) {
                addToken(0);
            } else if (accept(45)) {
                addToken(1);
            } else if (accept(42)) {
                addToken(2);
            } else if (accept(47)) {
                addToken(3);
            } else if (accept(40)) {
                addToken(4);
            } else if (accept(41)) {
                addToken(5);
            } else if (accept(94)) {
                addToken(15);
            } else if (this.current < 97 || this.current > 122) {
                return this.tokens;
            } else {
                readFunction();
            }
        }
        return this.tokens;
    }
}
