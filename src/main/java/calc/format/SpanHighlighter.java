/*
 * Colours an expression string from ExpressionFormatter with foreground spans in a single forward
 * scan. highlight resolves the two theme colours and then walks the characters. When match
 * consumes a trigger character, the matching apply method reads on from the same cursor and sets a
 * span from that character up to the cursor. Operators take the primary colour, "#...!" markers
 * the secondary one, "[L..]" links a colour derived from their row number, and each pair of
 * parentheses shares one colour through colorStack. Without a context, every span uses the
 * fallback colour -16777216.
 */
package calc.format;

import com.torvoria.calculatorapp.R;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public final class SpanHighlighter {

    final Context context;
    final String input;
    /**
     * position starts at -1 and current at 0, which matches no trigger, so the first pass of
     * highlight falls through to advance and reads index 0.
     */
    private int position, current;
    /**
     * Colours of the opening parentheses not yet closed, innermost last.
     */
    private final List colorStack;
    private Integer primaryColor;
    private Integer secondaryColor;

    /* package */ SpanHighlighter(
        final Context context,
        final String input)
    {
        this.context = context;
        this.input = input;
        this.position = -1;
        this.colorStack = new ArrayList();
    }

    private boolean match (final int ch)
    {
        while (current == ' ')
            advance();

        if (current != ch)
            { return false; }
        
        advance();
        return true;
    }

    private void advance() {
        ++position;

        current = position < input.length()
            ? (int) input.charAt(position) : -1;
    }

    private final void applyHashColor (final SpannableString spannableInput)
    {
        // match has already consumed "#", so position - 1 is its index, and the span runs through
        // the closing "!" to cover markers such as "#Nothing!" whole.
        int startPos = position - 1;

        while (current != '!')
            advance();

        match('!');

        @Nullable Integer matchedColor = secondaryColor != null
                ? secondaryColor
                : -16777216;

        spannableInput.setSpan(new ForegroundColorSpan(
                matchedColor), startPos, position, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
    }

    // Reference in the form [L12] or [L!name!12]
    private final void applyReferenceColor (final SpannableString spannableInput)
    {
        int startPos = position - 1;

        match('L');
        int stInd = position;

        // A cross-calculator link, "[L!name!n]", has its name skipped up to the digits.
        if (match('!'))
        {
            while (current != '!')
                advance();

            match('!');

            while (current < '0' || current > '9')
                advance();
        }

        int startRefInput = position;

        while (current >= '0' && current <= '9')
            advance();

        CharSequence matched = spannableInput.subSequence(startRefInput, position);
        String string = matched.toString();

        // The colour index is the row number plus the length of any "!name!" part, minus one.
        // "[L12]" uses index 11, while "[L!Budget!3]" uses 3 + 8 - 1 = 10.
        int refNumber = Integer.parseInt(string);
        int finalColor = primaryColor != null
                ? ExpressionFormatter.formatter.colorForIndex((refNumber + (startRefInput - stInd)) - 1)
                : -16777216;

        ForegroundColorSpan span = new ForegroundColorSpan(finalColor);

        // Consumes "]" so the span ends just after it.
        match(']');
        spannableInput.setSpan(span, startPos, position, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private final void applyOperatorColor (final SpannableString spannableInput)
    {
        @Nullable Integer matchedColor =
            primaryColor != null
                ? primaryColor : -16777216;

        ForegroundColorSpan span = new ForegroundColorSpan(
            matchedColor);

        spannableInput.setSpan(span, position - 1, position,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private final void applyParenColor (
        final SpannableString spannableInput, final boolean isOpening)
    {
        // The colour is taken from the index just past the parenthesis. An opening parenthesis
        // pushes it, and a closing one pops and reuses its partner's colour, so in "((1))" the
        // outer pair shares the colour for index 1 and the inner pair the one for index 2. A ")"
        // with no partner keeps its own colour.
        int index = position,
            color = ExpressionFormatter.formatter.colorForIndex(index + 66);

        if (context == null)
        {
            color = -16777216;
        }

        ForegroundColorSpan span = new ForegroundColorSpan(color);

        if (isOpening)
        {
            colorStack.add(color);
        }
        else if (!colorStack.isEmpty())
        {
            color = (int) colorStack.get(colorStack.size() - 1);

            span = new ForegroundColorSpan(color);
            colorStack.remove(colorStack.size() - 1);
        }

        spannableInput.setSpan(span, position - 1, position,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public final SpannableString highlight()
    {
        if (context != null)
        {
            @NotNull Resources.Theme theme = context.getTheme();

            @NotNull TypedValue outValue = new TypedValue();
            theme.resolveAttribute(R.attr.primaryColor, outValue, true);

            primaryColor =  outValue.data;

            theme.resolveAttribute(R.attr.secondaryColor, outValue, true);
            secondaryColor = outValue.data;
        }

        final SpannableString
            spannableInput = new SpannableString(input);

        // Characters that start none of these tokens, such as digits outside links, get no span.
        while (current >= 0)
        {
            if (match('#')) applyHashColor(spannableInput);
            else if (match('+')) applyOperatorColor(spannableInput);
            else if (match('-')) applyOperatorColor(spannableInput);
            else if (match('x')) applyOperatorColor(spannableInput);
            else if (match('/')) applyOperatorColor(spannableInput);
            else if (match('=')) applyOperatorColor(spannableInput);
            else if (match('(')) applyParenColor(spannableInput, true);
            else if (match(')')) applyParenColor(spannableInput, false);
            else if (match('[')) applyReferenceColor(spannableInput);
            else { advance(); }
        }

        return spannableInput;
    }
}
