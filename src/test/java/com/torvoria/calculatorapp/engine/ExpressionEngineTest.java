/*
 * Pins down the expression evaluator and the formatter that renders stored lines. The first group
 * feeds strings to formatter.evaluate and compares doubles within 1e-9. The rest build
 * calculators, lines and rows inside a Realm transaction that is opened before each test and
 * committed after it, then compare the text that formatWithPrecision and formatLink produce.
 */
package com.torvoria.calculatorapp.engine;

import static calc.format.ExpressionFormatter.formatter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import io.realm.Realm;

import java.util.UUID;

import model.CalcItem;
import model.Calculator;
import model.Row;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The engine's rules: the evaluator's grammar, and the formatter's "=" sums, links and markers. */
@RunWith(RobolectricTestRunner.class)
public class ExpressionEngineTest {

    static void value(double expected, String expression) {
        // The expression doubles as the failure message, so a failing case names its input.
        assertEquals(expression, expected, formatter.evaluate(expression), 1e-9);
    }

    @Test
    public void precedenceAndImplicitProducts() {
        // x binds tighter than +, so 2+3x4 = 14. The power applies before the sign, so -2^2 = -4.
        // Powers group right to left, so 2^3^2 = 2^9 = 512. A number before a bracket or a
        // function multiplies, so 2(3+4) = 14 and 2sqrt9 = 6.
        value(14, "2+3x4");
        value(18, "2x3^2");
        value(-4, "-2^2");
        value(512, "2^3^2");
        value(20, "(2+3)x4");
        value(14, "2(3+4)");
        value(6, "2sqrt9");
        // E marks a power of ten, so 2E3 = 2000; the lower-case form is rejected further down.
        value(2000, "2E3");
    }

    @Test
    public void percentForms() {
        // After + or - a percent is taken of the left side, so 200+10% = 200+20 = 220. After x or
        // / it is just a hundredth: 50x10% = 5, 50/10% = 500, 50%+1 = 1.5 and 2^50% = 2^0.5.
        value(220, "200+10%");
        value(180, "200-10%");
        value(5, "50x10%");
        value(500, "50/10%");
        value(1.5, "50%+1");
        value(Math.sqrt(2), "2^50%");
    }

    @Test
    public void functionsTakeAndGiveDegrees() {
        // Trigonometric functions take degrees and their inverses return degrees. log is base 10,
        // ln is natural, and abs accepts a signed argument without brackets.
        value(0.5, "sin30");
        value(0.5, "cos60");
        value(1, "tan45");
        value(30, "asin0.5");
        value(60, "acos0.5");
        value(45, "atan1");
        value(2, "log100");
        value(0, "ln1");
        value(3, "abs-3");
        value(4, "sqrt16");
        value(3, "cbrt27");
    }

    @Test
    public void aClosingBracketEndsItsGroup() {
        // A bracketed group closes before the next operator applies: 2x(3)-1 = 6-1 = 5, (2+3)% =
        // 0.05, and (1+2)(3) multiplies implicitly to 9.
        value(5, "2x(3)-1");
        value(4, "sqrt(9)+1");
        value(8, "10/(2)+3");
        value(1, "-(2)+3");
        value(0.05, "(2+3)%");
        value(9, "(1+2)(3)");
    }

    @Test
    public void malformedTextGivesNoValue() {
        // Each of these, from a dangling operator to capitalised Sin, a bare function, empty
        // brackets and lower-case e, returns null instead of a value.
        for (String text : new String[] {"", "2x", "x2", "foo3", "Sin30", "sqrt", "()", "1e3"}) {
            assertNull(text, formatter.evaluate(text));
        }
        // Division by zero is not malformed: it gives infinity rather than null.
        assertTrue(Double.isInfinite(formatter.evaluate("1/0")));
    }

    // ---- the formatter over stored lines ----

    private Realm realm;

    @Before
    public void openRealm() {
        // The transaction stays open for the whole test, so the helpers create objects without
        // their own transactions; closeRealm commits it.
        realm = Realm.getDefaultInstance();
        realm.beginTransaction();
    }

    @After
    public void closeRealm() {
        realm.commitTransaction();
        realm.close();
    }

    Calculator calc(String title) {
        // A random UUID primary key keeps each created object distinct.
        Calculator calc = realm.createObject(Calculator.class, UUID.randomUUID().toString());
        calc.setTitle(title);
        return calc;
    }

    /** A line of the type with one row per value; a null value leaves a row to link. */
    CalcItem line(Calculator calc, int type, Double... values) {
        CalcItem item = realm.createObject(CalcItem.class, UUID.randomUUID().toString());
        // The position is the calculation's current line count, so lines are numbered 0, 1, 2 in
        // the order they are created; rows get positions the same way.
        item.setPosition(calc.getItems().size());
        item.setType(type);
        for (Double v : values) {
            Row row = realm.createObject(Row.class, UUID.randomUUID().toString());
            row.setPosition(item.getRows().size());
            row.setValue(v);
            item.getRows().add(row);
        }
        calc.getItems().add(item);
        return item;
    }

    static void link(CalcItem from, int row, CalcItem to) {
        // Puts row number row of from into to's linked rows, so the formatter inlines to's value
        // at that row.
        to.getLinkedRows().add(from.getRows().get(row));
    }

    String sum(CalcItem line, int places) {
        return formatter.formatWithPrecision(realm, line, places);
    }

    @Test
    public void equalsLinesSumTheLinesAboveRoundedTermByTerm() {
        // top is the only line of calculation U, so its "=" has nothing to sum. In T, the first
        // "=" walks up over 12.25 (type 0) and 3.0 (type 1) and gives "12.3-3.0". The second
        // starts from the "=" above, shown as 9.3, then x2.0 from the type 2 line.
        CalcItem top = line(calc("U"), -1);
        Calculator calc = calc("T");
        line(calc, 0, 12.25);
        line(calc, 1, 3.0);
        CalcItem first = line(calc, -1);
        line(calc, 2, 2.0);
        CalcItem second = line(calc, -1);
        line(calc, -2);
        line(calc, 0, 5.0);
        CalcItem third = line(calc, -1);
        assertEquals("#SyntaxError!", sum(top, 1));          // nothing above
        assertEquals("12.3-3.0", sum(first, 1));              // the "=" above ends the walk
        assertEquals("9.3x2.0", sum(second, 1));              // ... and leads
        assertEquals("5.0", sum(third, 1));                   // a "#" line ends it too
    }

    @Test
    public void linksShowTheirSourceAndInlineItsRoundedValue() {
        Calculator calc = calc("T");
        Calculator rates = calc("Rates");
        CalcItem source = line(calc, 0, 2.5);
        CalcItem other = line(rates, 0, 7.0);
        // Three rows: row 0 is left empty to link to source, row 1 is 2.0, and row 2 is left empty
        // to link to the line in Rates.
        CalcItem linking = line(calc, 0, (Double) null, 2.0, null);
        linking.getRows().get(1).setKind(2);
        linking.getRows().get(1).setPercent(true);
        linking.getRows().get(2).setKind(0);
        link(linking, 0, source);
        link(linking, 2, other);
        // Row 0 shows source's 2.5 as 3.0, row 1 is kind 2 with percent, giving x2.0%, and row 2
        // inlines 7.0 from the other calculation; the whole line is bracketed.
        assertEquals("(3.0x2.0%+7.0)", sum(linking, 0));
        // Lines are numbered from 1, so source at position 0 is L1. A line in another calculation
        // also carries that calculation's title, as in [L!Rates!1].
        assertEquals("[L1]", formatter.formatLink(linking, source));
        assertEquals("[L!Rates!1]", formatter.formatLink(linking, other));
    }

    @Test
    public void aLoopOfLinksGivesTheLoopMarker() {
        Calculator calc = calc("T");
        CalcItem a = line(calc, 0, (Double) null);
        CalcItem b = line(calc, 0, 1.0, null);
        b.getRows().get(1).setKind(0);
        // a's only row links to b, and b's second row links to a, so formatting either line
        // follows a cycle and both give the loop marker.
        link(a, 0, b);
        link(b, 1, a);
        assertEquals("#InfiniteLoop!", sum(a, 2));
        assertEquals("#InfiniteLoop!", sum(b, 2));
    }
}
