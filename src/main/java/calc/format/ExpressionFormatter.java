/*
 * Turns stored calculator items into expression text. An item holds Rows, each with an operator
 * kind and either a literal value or a linked operand item, and formatItem joins them. An "=" item
 * (type -1) is instead built by formatEqualsItem from the items above it. The public entry points
 * choose the form: formatWithPrecision inlines linked values rounded to a precision, formatDisplay
 * shows "C" and "S..C" references, and formatHighlighted shows "[L..]" links coloured by
 * SpanHighlighter. Each of them clears the static links map, which then records every dependency
 * so dependsOn can report a cycle as "#InfiniteLoop!".
 */
package calc.format;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;

import model.CalcItem;
import model.Calculator;
import model.Row;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public abstract class ExpressionFormatter {

    /**
     * The single Formatter instance; the private constructor keeps others from being made.
     */
    public static final Formatter formatter = new Formatter();

    /**
     * Maps each item to the items it references, in the order first recorded. The map is static
     * and shared by every pass, and the public format methods clear it at the start, so after a
     * call it describes that call's pass.
     */
    private final static HashMap<CalcItem, List<CalcItem>> links = new HashMap<>();

    public final static HashMap<CalcItem, List<CalcItem>> getLinks()
        { return links; }

    public static final class Formatter {

        /**
         * Used wherever a linked item is inlined. With no precision the item's own text is
         * returned unevaluated. With one, the text is evaluated and rounded: a linked item whose
         * text is "(1/3)", at precision 2, becomes "0.33". Text that fails to evaluate,
         * "#Nothing!" included, becomes "#SyntaxError!".
         */
        private final String formatValue (final CalcItem xc_row,
                                          @Nullable final Integer xc_int)
        {
            if (xc_int == null)
                { return formatItem(xc_row, true, xc_int, false, false); }

            String xs_txt = formatItem(xc_row, true, xc_int, false, false);
            // A loop of links keeps its marker; evaluating it would turn it into "#SyntaxError!".
            if (xs_txt.startsWith("#InfiniteLoop!")) { return xs_txt; }

            @Nullable Double xt_dbl =
                evaluate(xs_txt);

            if (xt_dbl != null)
                { return String.valueOf(roundTo(xt_dbl, xc_int)); }

            return "#SyntaxError!";
        }

        /**
         * True when xc_row can be reached from xc_col by following recorded links, so linking
         * xc_row to xc_col would close a loop.
         */
        private final boolean dependsOn (final CalcItem xc_row,
                                         final CalcItem xc_col)
            { return dependsOn(xc_row, xc_col, new HashSet<>()); }

        // xc_seen holds the items already searched, so a cycle of links that does not pass
        // through xc_row ends the search instead of recursing without end.
        private final boolean dependsOn (final CalcItem xc_row,
                                         final CalcItem xc_col,
                                         final HashSet<CalcItem> xc_seen)
        {
            // An item with no recorded links, or one already searched, cannot lead anywhere new.
            if (links.get(xc_col) == null || !xc_seen.add(xc_col)) { return false; }

            for (@NotNull CalcItem xt_lnk : Objects.requireNonNull(links.get(xc_col)))
            {
                if (Objects.equals(xt_lnk, xc_row))
                    return true;

                // An item with no links of its own cannot lead further, so no recursive call is
                // made for it.
                if (
                    links.get(xt_lnk) == null)
                    continue;

                if (dependsOn(xc_row, xt_lnk, xc_seen))
                    { return true; }
            }

            return false;
        }

        /**
         * Only a leading "+" is dropped, and a leading "-" stays as a sign. formatEqualsItem prefixes
         * every term with its operator, so "+3-1" becomes "3-1".
         */
        private final String stripLeadingPlus (final String xs_src)
        {
            if (xs_src.length() == 0)
                { return ""; }

            if (xs_src.charAt(0) == operatorSymbol(0).charAt(0))
                { return xs_src.substring(1); }

            return xs_src;
        }

        private final String formatReference(
            CalcItem xc_row,
            CalcItem xt_lnk,
            @Nullable Integer prec,
            boolean sheetRefs)
        {
            // Each item is taken with the first calculator it belongs to. Equal ids mean the
            // reference stays inside one calculator and needs only a column.
            Calculator xc_clr = Objects.requireNonNull(xc_row.getCalculators()).first();
            Calculator xc_clt = Objects.requireNonNull(xt_lnk.getCalculators()).first();
            // Example: a position of 3 gives "C5".
            String     xs_col = String.valueOf(xt_lnk.getPosition() + 2);

            if (Objects.equals(Objects.requireNonNull(xc_clr).getId(),
                               Objects.requireNonNull(xc_clt).getId())) {
                return "C" + xs_col;
            }

            // Across calculators, sheetRefs gives "S", the linked calculator's position, then the
            // column: calculator position 1 and item position 3 give "S1C5". Without sheetRefs the
            // linked item's value is inlined instead.
            if (sheetRefs) {
                Calculator xc_clt0 = xt_lnk.getCalculators().first();
                return "S"
                    + (xc_clt0 != null ? Integer.valueOf(xc_clt0.getPosition()) : null)
                    + "C" + xs_col;
            }

            return formatValue(xt_lnk, prec);
        }

        /**
         * With inlineValues, linked items are inlined as values. Otherwise asReferences picks "C"/"S..C"
         * references over "[L..]" links. Rows of type -1 ("=") are built from the rows above
         * instead.
         */
        private final String formatItem (
            final CalcItem   xc_row,
            final boolean    inlineValues,
            @Nullable final Integer prec,
            final boolean    asReferences,
            final boolean    sheetRefs)
        {
            // An "=" item is built from the items above it, with values inlined and the result
            // parenthesized when more than one item contributes, whatever flags were passed in.
            if (xc_row.getType() == -1)
                return formatEqualsItem(xc_row, true, prec, false);

            StringBuilder text = new StringBuilder();
            RealmList<Row> xt_rws;
            Iterator<Row> xc_itr;

            // Each row adds its operator symbol and then its operand: the first linked item if
            // there is one, otherwise its literal value, and then "%" when it is marked as a
            // percent.
            for (   xt_rws = xc_row.getRows(),
                    xc_itr = Objects.requireNonNull(xt_rws).iterator();
                    xc_itr.hasNext(); )
            {
                Row xc_rw = xc_itr.next();

                String xs_opr =
                    operatorSymbol(xc_rw.getKind());

                // When asReferences is set, multiplication shows as "*". Otherwise "x" is kept, which
                // ExpressionEvaluator turns into "*".
                if (
                    asReferences &&
                    xc_rw.getKind() == 2)
                {
                    xs_opr = "*";
                }

                // A leading "+" is dropped so the text does not start with an operator. A leading
                // row of any other kind keeps its symbol, such as "-".
                if (
                    xc_rw.getPosition() <= 0 &&
                    xc_rw.getKind() == 0)
                {
                    xs_opr = "";
                }

                text.append(xs_opr);

                // A row with neither an operand nor a value adds only its operator.
                if (
                    !Objects.requireNonNull(xc_rw.getOperands()).isEmpty() ||
                    xc_rw.getValue() != null)
                {
                    String xs_col;

                    if (!xc_rw.getOperands().isEmpty())
                    {
                        @NotNull CalcItem xt_cln =
                            Objects.requireNonNull(xc_rw.getOperands().first());

                        // The cycle check runs before the link is recorded. Example with A linking
                        // B and B linking A: formatting A finds no links from B yet, records A to
                        // B and inlines B. Formatting B then finds A's link back to B and returns
                        // "#InfiniteLoop!", which passes back up through formatValue and the check
                        // below.
                        if (dependsOn(xc_row, xt_cln))
                            { return "#InfiniteLoop!"; }

                        addLink(xc_row, xt_cln);

                        // inlineValues takes priority over asReferences; with neither set, the
                        // operand shows as an "[L..]" link.
                        xs_col = !inlineValues
                            ? (!asReferences
                                ? formatLink(xc_row, xt_cln)
                                : formatReference(
                                    xc_row,
                                    xt_cln,
                                    prec,
                                    sheetRefs))
                            : formatValue(
                                xt_cln, prec);

                        // A loop found further down the links is reported like one found here.
                        if (xs_col.startsWith("#InfiniteLoop!"))
                            { return xs_col; }
                    }
                    else {
                        xs_col =
                            String.valueOf(
                                xc_rw.getValue());
                    }

                    text.append(xs_col);

                    if (xc_rw.isPercent())
                        { text.append("%"); }
                }
            }

            // Text from several rows is wrapped so it keeps its grouping when inlined elsewhere:
            // an item "1+2" used after "3x" gives "3x(1+2)" = 9 rather than "3x1+2" = 5. Reference
            // display leaves it unwrapped.
            if (Objects.requireNonNull(
                        xt_rws
                        ).size() > 1 &&
                    !asReferences)
            {
                text.insert(0, operatorSymbol(4))
                .insert(
                    text.length(),
                    operatorSymbol(5));
            }

            // "#Nothing!" starts with "#", which ExpressionEvaluator rejects, so an empty item
            // inlined with a precision becomes "#SyntaxError!".
            return text.length() == 0
                ? "#Nothing!"
                : text.toString();
        }

        /**
         * Builds an "=" row from the rows above it, in top-to-bottom order. Example: rows "3" and
         * "-1" above give "-1", then "+3-1", then "3-1" after stripLeadingPlus. A position of 0 leaves
         * nothing above and gives "#SyntaxError!".
         */
        private final String formatEqualsItem(
            final CalcItem   xc_row,
            final boolean    parenthesize,
            @Nullable final Integer prec,
            final boolean    asReferences)
        {
            StringBuilder xs_res = new StringBuilder();

            // xi_rws is the index of the item being looked at, starting just above xc_row; xi_cnt
            // counts the items taken in.
            int xi_rws = -1;
            int xi_cnt = 0;

            if ((xi_rws =
                    xc_row.getPosition() - 1) < 0)
                { return "#SyntaxError!"; }

            // These are the items of the row's first calculator in position order. Looking them up
            // with position - 1 relies on positions running 0, 1, 2 and so on without gaps.
            RealmResults<Calculator> xc_rws = Objects.requireNonNull(xc_row.getCalculators());
            RealmResults<CalcItem> xc_srt = Objects.requireNonNull(
                    Objects.requireNonNull(xc_rws.first()).getItems())
                            .sort("position");

            // Walks up through the rows above, stopping at a "#" row or after an "=" row
            for (   @NotNull CalcItem xc_rws0;
                    xi_rws > -1 &&
                        (xc_rws0 = Objects.requireNonNull(
                            Objects.requireNonNull(xc_srt).get(xi_rws))).getType() != -2;
                    --xi_rws)
            {
                // Every item walked over is recorded as a link of this "=" item, in reference form
                // as well.
                ++xi_cnt;
                addLink(xc_row, xc_rws0);

                if (xc_rws0.getType() == -1)
                {
                    // A previous "=" row becomes the leading term and ends the walk. It appears as
                    // its reference when asReferences is set, otherwise as its own result, rounded when
                    // a precision is given.
                    String xs_res0;
                    if (asReferences)
                    {
                        // For example, an earlier "=" item at position 2 appears as "C4", with no
                        // operator before it.
                        xs_res.insert(0, "C"
                            + (xc_rws0.getPosition() + 2));
                    }
                    else
                    {
                        // The earlier result is parenthesized when it has several terms, so it
                        // stays a single term here.
                        xs_res0 = formatEqualsItem(
                            xc_rws0, true, prec, false);

                        if (prec != null)
                        {
                            @Nullable Double xt_dbl =
                                evaluate(xs_res0);

                            if (xt_dbl != null)
                            {
                                xs_res0 = String.valueOf(roundTo(
                                    xt_dbl, prec
                                ));
                            }
                            else
                            {
                                xs_res0 = "#SyntaxError!";
                            }
                        }
                        xs_res.insert(0, xs_res0);
                    }
                    break;
                }
                else
                {
                    // For other items, the item's type serves as its operator code; type 1, for
                    // example, puts "-" before it.
                    String xs_opr = operatorSymbol(xc_rws0.getType());

                    if (
                        asReferences &&
                        xc_rws0.getType() == 2)
                    {
                        xs_opr = "*";
                    }

                    if (!asReferences)
                    {
                        // The item's own text, with values inlined and wrapped when it has several
                        // rows, so the operator applies to all of it.
                        String xs_lnk = formatItem(
                            xc_rws0,
                            true,
                            prec,
                            false,
                            false);

                        if (prec != null)
                        {
                            Double xt_dbl;

                            if ((xt_dbl =
                                evaluate(xs_lnk)) != null)
                            {
                                xs_lnk = String
                                    .valueOf(roundTo(
                                        xt_dbl, prec));
                            }
                            else
                            {
                                xs_lnk = "#SyntaxError!";
                            }
                        }

                        // Inserting at the front while walking upward leaves the terms in
                        // top-to-bottom order.
                        xs_res.insert(
                            0, String.format("%s%s", xs_opr, xs_lnk));
                    }
                    else
                    {
                        // For example, an item of type 2 at position 3 adds "*C5".
                        xs_res.insert(0, String.format("%s%s%s", xs_opr,
                            "C" + (xc_rws0.getPosition() + 2), ""));
                    }
                }
            }

            String xs_res1 = stripLeadingPlus(xs_res.toString());

            // Only nested uses pass parenthesize as true. formatWithPrecision and formatDisplay
            // pass false, so "3-1" becomes "(3-1)" only inside another "=" item.
            boolean
            wrap = xi_cnt > 1 &&
                        parenthesize;

            xs_res1 = (wrap)
                ? new StringBuilder(xs_res1).insert(0, operatorSymbol(4)).append(
                    operatorSymbol(5)
                ).toString() : xs_res1;

            return xs_res1.length() == 0
                    ? "#Nothing!"
                    : xs_res1;
        }

        /**
         * Rounds half up to the given number of decimals: 1/3 at 2 places gives 0.33, and 0.125
         * gives 0.13. NaN and the infinities, for instance from a division by zero, are returned
         * unchanged because a BigDecimal cannot be made from them.
         */
        private final Double roundTo(Double value, int places)
        {
            if (value == null)
                { return null; }

            if (Double.isNaN(value) || Double.isInfinite(value))
                { return value; }

            BigDecimal bd = new BigDecimal(value);
            bd = bd.setScale(places, RoundingMode.HALF_UP);
            return bd.doubleValue();
        }

        /**
         * Appends xs_lnkTo to xs_lnkFrom's list. The list is created on first use, and a link
         * already present is not added again, so repeated operands give one entry.
         */
        private final void addLink(
            final CalcItem  xs_lnkFrom,
            final CalcItem xs_lnkTo)
        {
            if (links.get(xs_lnkFrom) == null)
            {
                links.put(xs_lnkFrom, new ArrayList<>());

                Objects.requireNonNull(
                    links.get(xs_lnkFrom))
                        .add(xs_lnkTo);
            }
            else if (!Objects.requireNonNull(
                    links.get(xs_lnkFrom))
                        .contains(xs_lnkTo))
            {
                Objects.requireNonNull(
                    links.get(xs_lnkFrom))
                        .add(xs_lnkTo);
            }
        }

        public final SpannableString highlightSyntax (final String input,
                                                      final Context context)
            { return new SpanHighlighter(context, input).highlight(); }


        /**
         * Makes a new ExpressionEvaluator for each call, since an evaluator's cursor only moves
         * forward.
         */
        @Nullable
        public final Double evaluate(final String input)
            { return new ExpressionEvaluator(input).evaluate(); }

        /**
         * Produces "[L<n>]" within the same calculator and "[L!name!<n>]" across calculators,
         * using "Untitled" when the title is null. SpanHighlighter parses exactly these forms.
         */
        public final String formatLink(final CalcItem initRow,
                                       final CalcItem link)
        {
            Calculator calc = Objects.requireNonNull(initRow.getCalculators()).first();
            Calculator linkCalc = Objects.requireNonNull(link.getCalculators()).first();

            final String
                rowN = String
                            .valueOf(
                                getRowNumber(link));

            return "[L" + (
                !Objects.equals(Objects.requireNonNull(calc).getId(),
                                Objects.requireNonNull(linkCalc).getId())
                    ? ("!" +
                    (linkCalc.getTitle() != null
                        ? linkCalc.getTitle()
                        : "Untitled")
                    + "!" + rowN)
                    : rowN) + "]";
        }

        public final String formatWithPrecision(final Realm realm,
                                                final CalcItem row,
                                                final int precision)
        {
            if (row == null) { return "#SyntaxError!"; }

            // Clearing first keeps links recorded in earlier passes out of this pass's cycle
            // checks.
            links.clear();

            // An "=" item is left unwrapped at the top level; any other item has its links inlined
            // as rounded values.
            return row.getType() == -1
                ? formatEqualsItem(row, false, precision, false)
                : formatItem(row, true, precision, false, false);
        }

        public final String quoteOperator(final int op)
            { return "\"" + operatorSymbol(op) + "\""; }

        public final String formatDisplay(final CalcItem row,
                                          final Integer prec,
                                          final boolean sheetRefs)
        {
            if (row == null) { return "#SyntaxError!"; }

            links.clear();

            // Rows of type -2 have no expression and display as "#" in double quotes.
            return row.getType() == -2
                ? quoteOperator(-2)
                : (row.getType() == -1
                    ? formatEqualsItem(row, false, prec, true)
                    : formatItem(row, false, prec, true, sheetRefs));
        }

        public final SpannableString formatHighlighted(final CalcItem  initRow,
                                                       final Context context)
        {
            links.clear();
            // Links appear as "[L..]" text, without rounding, for the highlighter to colour.
            final String expression = formatItem(
                initRow, false, null,       false, false);
            return highlightSyntax(expression, context);
        }

        /**
         * The hue is the fractional part of (idx + 33) times the golden ratio, so each next index
         * steps it by about 0.618 and neighbouring indices get well separated hues. Example: idx 0
         * gives 53.395, fraction 0.395, hue floor(0.395 * 256) = 101. Hues fall in 0..255, with
         * fixed saturation and value.
         */
        public final int colorForIndex(int idx)
        {
            double φ = (1 + Math.sqrt(5)) / 2.0;
            double d = (idx + 33) * φ;
            double h = d - Math.floor(d);

            return Color.HSVToColor(new float[]{
                (float) Math.floor(h * 256),
                0.72f, 0.86f
            });
        }

        /**
         * Operator codes are used both as Row kinds and as item types elsewhere in this file; an
         * unknown code gives "".
         */
        public final String operatorSymbol(final int operator)
        {
            switch (operator)
            {
                case  0: return "+";
                case  1: return "-";
                case  2: return "x";
                case  3: return "/";
                case  4: return "(";
                case  5: return ")";
                case  6: return "sin";
                case  7: return "cos";
                case  8: return "tan";
                case  9: return "asin";
                case 10: return "acos";
                case 11: return "atan";
                case 12: return "ln";
                case 13: return "log";
                case 14: return "abs";
                case 15: return "^";
                case 16: return "sqrt";
                case 17: return "cbrt";
                case -1: return "=";
                case -2: return "#";
                default : return "";
            }
        }

        /**
         * Maps key codes to the operator codes of operatorSymbol; any other key code gives
         * -1.
         */
        public final int operatorType(final int keyCode)
        {
            switch (keyCode)
            {
                case      81: return 0;
                case      69: return 1;
                case     115: return 2;
                case     154: return 3;
                case     162: return 4;
                case     163: return 5;
                case  800003: return -2;
                case  800009: return 6;
                case 8000010: return 7;
                case 8000011: return 8;
                case 8000012: return 9;
                case 8000013: return 10;
                case 8000014: return 11;
                case 8000015: return 12;
                case 8000016: return 13;
                case 8000017: return 14;
                case 8000018: return 15;
                case 8000019: return 16;
                case 8000020: return 17;
                default : return -1;
            }
        }

        /**
         * This reverses operatorSymbol for the six basic symbols only, and multiplication
         * is "x", not "*". Anything else, including null, gives null.
         */
        public final Integer symbolToOperator(final String symbol)
        {
            if (symbol != null) switch (symbol)
            {
                case  "+": return 0;
                case  "-": return 1;
                case  "x": return 2;
                case  "/": return 3;
                case  "=": return -1;
                case  "#": return -2;
            }

            return null;
        }

        /**
         * Finds the item at index aggr_pos among the items whose "operatorType" is not -2, in
         * position order, and returns its stored position; an index out of range gives null. It
         * undoes getRowNumber: with positions 0, 1 and 2 and the middle one excluded, index 1
         * gives position 2.
         */
        public final @Nullable Integer getOperatorPosition(
            @NotNull final Calculator  calc,
            final int   aggr_pos)
        {
            try {
                CalcItem xc_row =
                    Objects.requireNonNull(
                        calc.getItems())
                            .where()
                                .notEqualTo("operatorType", -2)
                                    .sort("position")
                                        .findAll()
                                            .get(aggr_pos);

                if (xc_row != null)
                    { return xc_row.getPosition(); }
            } catch (IndexOutOfBoundsException exc) {
                // NOP
            }

            return null;
        }

        /**
         * Gives the one-based index of row among the same filtered, position-sorted items, so with
         * position 1 excluded the item at position 2 is row 2. An item not in that list gives 0,
         * because indexOf returns -1.
         */
        public final int getRowNumber(@NotNull final CalcItem row)
        {
            return Objects.requireNonNull(
                Objects.requireNonNull(
                    Objects.requireNonNull(row.getCalculators()).first())
                        .getItems())
                            .where()
                                .notEqualTo("operatorType", -2)
                                    .sort("position")
                                        .findAll()
                                            .indexOf(row) + 1;
        }

        private Formatter() {}
    }
}
