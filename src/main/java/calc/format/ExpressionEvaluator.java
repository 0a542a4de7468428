/*
 * Evaluates an arithmetic expression string to a Double by recursive descent, and returns null
 * instead of throwing on any syntax error. evaluate turns each "x" into "*", loads the first
 * character and calls parseSum, which calls parseTerm, which calls parseFactor. Deeper methods
 * bind tighter, so "+", "-" and "%" group above "*", "/" and implicit products, and those group
 * above numbers, groups, functions and "^". All parsing shares the cursor in position and current,
 * which only moves forward.
 */
package calc.format;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Objects;

public final class ExpressionEvaluator {

    final String expression;
    /**
     * current holds the character at position in input, or -1 past the end; position starts at -1
     * so the first advance reads index 0.
     */
    private int position, current;
    private @Nullable String input;

    /* package */ ExpressionEvaluator(
        final String expression)
    {
        this.expression = expression;
        this.position = -1;
    }

    /**
     * Spaces are skipped only here, so parseFactor's direct checks of current for digits and
     * letters rely on an earlier match call having passed over them.
     */
    private boolean match (final int ch)
    {
        while (current == ' ')
            advance();

        if (current != ch)
            return false;

        advance();
        return true;
    }

    private void advance() {
        ++position;

        current =
            position <
                Objects.requireNonNull(input)
                    .length()
                        ? (int) Objects.requireNonNull(input)
                            .charAt(position)
                        : -1;
    }

    /**
     * Operators apply left to right, so "10-2-3" gives 5. A "%" after the right operand makes it a
     * percentage of the left: "200+10%" gives 200*(1+0.1) = 220 and "200-10%" gives 180. A "%"
     * with no operand divides by 100, so "50%" gives 0.5.
     */
    private @Nullable Double parseSum()
    {
        Double x = parseTerm();

        if (x == null) { return x; }

        for (;;)
        {
            if (match('+'))
            {
                Double y;

                if ((y = parseTerm()) != null)
                {
                    x = match('%') ? x * (1 + (y * 0.01)) : x + y;
                }
                else { return null; }
            }
            else if (match('-'))
            {
                Double y;

                if ((y = parseTerm()) != null)
                {
                    x = match('%') ? x * (1 - (y * 0.01)) : x - y;
                }
                else { return null; }
            }
            else if (match('%')) { x *= 0.01; }
            else { return x; }
        }
    }

    private @Nullable Double parseFactor()
    {
        if (match('+'))
        {
            return parseFactor();
        }

        if (match('-'))
        {
            @Nullable Double x = parseFactor();
            return x != null ? -x : null;
        }

        @Nullable Double x;
        int startPos = this.position;

        if (match('('))
        {
            x =
                parseSum();
            // The result of this match is not checked, so "(2+3" still gives 5.
            match(')');
        }
        else if (
            (current >= '0' && current <= '9') ||
             current == '.')
        {
            while ((current >= '0' && current <= '9') ||
                     current == '.')
                { advance(); }

            @NotNull String s =
                Objects.requireNonNull(input).substring(startPos,
                    position);

            // A run such as "1.2.3" gives null here, and that ends the parse.
            @Nullable Double x0 = StringsKt.toDoubleOrNull(s);

            if (x0 == null) { return x0; }

            // The exponent is a factor, so it may be signed or grouped: "2E3" gives 2000 and
            // "5E-1" gives 0.5. Only an uppercase E counts, because lowercase letters start a
            // function name.
            if (match('E'))
            {
                final Double
                        e = parseFactor();

                if (e == null)
                    { return null; }

                x0 *= Math.pow(10.0, e);
            }

            // A group right after a number multiplies it: "2(3+1)" gives 8.
            if (current == '(')
            {
                final Double
                    y = parseFactor();

                if (y == null)
                    { return null; }

                x0 *= y;
            }

            x = x0;
        }
        else if (current >= 'a' && current <= 'z')
        {
            while (current >= 'a' && current <= 'z')
                { advance(); }

            @NotNull String name =
                Objects.requireNonNull(input).substring(startPos, position);

            // The argument is one factor, so "sin30" and "sin(30)" both work, and in "sin30^2" the
            // argument is 900.
            @Nullable Double arg = parseFactor();

            if (arg == null) { return arg; }

            if (match('%'))
            {
                arg *= 0.01;
            }

            // Trigonometric functions work in degrees: "sin30" gives 0.5 and "atan1" gives 45. An
            // unknown name gives null.
            switch (name)
            {
                case "sin": x = Math.sin(Math.toRadians(arg)); break;
                case "cos": x = Math.cos(Math.toRadians(arg)); break;
                case "tan": x = Math.tan(Math.toRadians(arg)); break;
                case "asin": x = Math.toDegrees(Math.asin(arg)); break;
                case "acos": x = Math.toDegrees(Math.acos(arg)); break;
                case "atan": x = Math.toDegrees(Math.atan(arg)); break;
                case "ln": x = Math.log(arg); break;
                case "log": x = Math.log10(arg); break;
                case "abs": x = Math.abs(arg); break;
                case "sqrt": x = Math.sqrt(arg); break;
                case "cbrt": x = Math.cbrt(arg); break;
                default: x = null; break;
            }
        }
        else { x = null; }

        // The exponent's own "^" is handled inside parseFactor, so "2^3^2" gives 2^9 = 512.
        if (match('^'))
        {
            if (x == null) { return x; }

            final Double
                y = parseFactor();

            if (y == null)
                { return null; }

            double pow = match('%') ? y * 0.01 : y;
            x = Math.pow(x, pow);
        }

        // A function name right after a value multiplies it: "2sin30" gives 1.
        if (current >= 'a' && current <= 'z' && x != null)
        {
            final Double
                y = parseFactor();

            if (y == null)
                { return null; }

            x *= y;
        }

        return x;
    }

    /**
     * "50*20%" scales the left side by 0.01 before multiplying and gives 10. "50/20%" scales it by
     * 100 before dividing and gives 250. Division by zero gives an infinity, not null.
     */
    private @Nullable Double parseTerm()
    {
        Double x = parseFactor();

        if (x == null) { return x; }

        // Closing parentheses are consumed in parseFactor, so each group ends its own sum. If "("
        // follows, the groups multiply: (2)(3) = 6.
        for (;;)
        {
            if (match('*'))
            {
                Double y;

                if ((y = parseFactor()) != null)
                {
                    if (match('%')) x *= 0.01;
                    x *= y;
                }
                else { return null; }
            }
            else if (match('/'))
            {
                Double y;

                if ((y = parseFactor()) != null)
                {
                    if (match('%')) x *= 100;
                    x /= y;
                }
                else { return null; }
            }
            else if (current == '(')
            {
                Double y;

                if ((y = parseFactor()) != null)
                    { x *= y; }
                else { return null; }
            }
            else { return x; }
        }
    }

    public final @Nullable Double evaluate()
    {
        input = expression;
        input = Objects.requireNonNull(input).replace("x", "*");

        advance();
        Double result = parseSum();
        // Text left over after the sum is a syntax error too.
        return current == -1 ? result : null;
    }
}
