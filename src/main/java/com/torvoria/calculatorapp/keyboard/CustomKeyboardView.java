/*
 * Draws a calculator keyboard on top of the platform KeyboardView, adding per-key backgrounds,
 * text labels and tinted icons chosen by each key's first code. The constructor reads theme colors
 * into fields, fills two code-keyed tables (text labels and drawables) and sizes a shared
 * TextPaint. On each draw, onDraw walks every key, paints its background, then draws its label if
 * one is registered and otherwise its icon. Colors and backgrounds depend on three mutable flags:
 * the highlighted key code, whether fx is active and whether a fixed value is shown. Each public
 * setter changes one of these and calls invalidate() so the next draw reflects it.
 */
package com.torvoria.calculatorapp.keyboard;

import com.torvoria.calculatorapp.R;

import app.ui.DimensionUtils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.widget.ImageButton;

import java.util.Iterator;
import java.util.List;

import androidx.appcompat.content.res.AppCompatResources;

public final class CustomKeyboardView extends KeyboardView {

    public static final Companion Companion = new Companion();
    private final Rect textBounds;
    // 888888 matches no key code, so no key is highlighted
    private int highlightCode = 888888;
    private boolean allowSum = true;
    private boolean fxActive;
    private boolean fixedValue;

    private ColorDrawable operatorBackground;
    private ColorDrawable highlightBackground;
    private ColorDrawable clearBackground;
    private ColorDrawable clearBackgroundAlt;

    private Integer defaultKeyColor = -1;
    private Integer highlightColor = -1;
    private Integer clearTextColor = -1;
    private Integer secondaryColor = -1;
    private Integer clearBackgroundColor = -1;
    private Integer fixedValueColor = -1;
    private Integer fxInactiveColor = -1;
    private Integer digitTextColor = -1;
    private Integer equalsColor = -1;
    private Integer deleteTextColor = -1;

    /**
     * Maps a key's first code to its label string; a label, when present, takes priority over an
     * icon for the same code.
     */
    private final SparseArray labels;
    private final SparseArray icons;

    private TextPaint textPaint;

    private Float textSize;
    private Float smallTextSize;

    /**
     * Order matters here: the two tables and textBounds must exist before the loaders run, and
     * both text sizes must be set before initPaint reads textSize. One TypedValue is reused for
     * every attribute because readThemeAttribute copies its data out before the next lookup.
     */
    public CustomKeyboardView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        labels = new SparseArray();
        icons = new SparseArray();
        textBounds = new Rect();
        Resources.Theme theme = context.getTheme();
        TypedValue typedValue = new TypedValue();
        readThemeAttribute(theme, typedValue, R.attr.defaultKeyColor);
        readThemeAttribute(theme, typedValue, R.attr.highlightColor);
        readThemeAttribute(theme, typedValue, R.attr.clearTextColor);
        readThemeAttribute(theme, typedValue, R.attr.secondaryColor);
        readThemeAttribute(theme, typedValue, R.attr.highlightBackground);
        readThemeAttribute(theme, typedValue, R.attr.clearBackgroundColor);
        readThemeAttribute(theme, typedValue, R.attr.fixedValueColor);
        readThemeAttribute(theme, typedValue, R.attr.fxInactiveColor);
        readThemeAttribute(theme, typedValue, R.attr.digitTextColor);
        readThemeAttribute(theme, typedValue, R.attr.equalsColor);
        readThemeAttribute(theme, typedValue, R.attr.deleteTextColor);
        loadLabels();
        loadIcons(context);
        textSize = (float) DimensionUtils.companion.spToPx(context, 18);
        smallTextSize = (float) DimensionUtils.companion.spToPx(context, 16);
        initPaint();
    }

    public static final class Companion {
        private Companion() {
        }
    }

    /**
     * Resolves one theme attribute with reference following and stores its data word as a color;
     * some attributes also get a ColorDrawable for backgrounds. An attribute that matches no
     * branch is resolved but ignored.
     */
    private  void readThemeAttribute(Resources.Theme theme, TypedValue typedValue, int attr) {
        theme.resolveAttribute(attr, typedValue, true);
        if (attr == R.attr.defaultKeyColor) {
            defaultKeyColor = typedValue.data;
            operatorBackground = new ColorDrawable(typedValue.data);
        } else if (attr == R.attr.highlightColor) {
            highlightColor = typedValue.data;
            clearBackgroundAlt = new ColorDrawable(typedValue.data);
        } else if (attr == R.attr.clearTextColor) {
            clearTextColor = typedValue.data;
        } else if (attr == R.attr.secondaryColor) {
            secondaryColor = typedValue.data;
        } else if (attr == R.attr.highlightBackground) {
            highlightBackground = new ColorDrawable(typedValue.data);
        } else if (attr == R.attr.clearBackgroundColor) {
            clearBackgroundColor = typedValue.data;
            clearBackground = new ColorDrawable(typedValue.data);
        } else if (attr == R.attr.fixedValueColor) {
            fixedValueColor = typedValue.data;
        } else if (attr == R.attr.fxInactiveColor) {
            fxInactiveColor = typedValue.data;
        } else if (attr == R.attr.digitTextColor) {
            digitTextColor = typedValue.data;
        } else if (attr == R.attr.equalsColor) {
            equalsColor = typedValue.data;
        } else if (attr == R.attr.deleteTextColor) {
            deleteTextColor = typedValue.data;
        }
    }

    /**
     * Code 800004 has both an icon here and the "CLR" label; onDraw shows the icon only while that
     * label is removed by setClearLabelVisible.
     */
    private  void loadIcons(Context context) {
        icons.put(800003, AppCompatResources.getDrawable(context, R.drawable.iconKey800003));
        icons.put(800001, AppCompatResources.getDrawable(context, R.drawable.iconKey800001));
        icons.put(800002, AppCompatResources.getDrawable(context, R.drawable.iconKey800002));
        icons.put(81, AppCompatResources.getDrawable(context, R.drawable.iconKey81));
        icons.put(154, AppCompatResources.getDrawable(context, R.drawable.iconKey154));
        icons.put(69, AppCompatResources.getDrawable(context, R.drawable.iconKey69));
        icons.put(115, AppCompatResources.getDrawable(context, R.drawable.iconKey115));
        icons.put(161, AppCompatResources.getDrawable(context, R.drawable.iconKey161));
        icons.put(800006, AppCompatResources.getDrawable(context, R.drawable.iconKey800006));
        icons.put(800004, AppCompatResources.getDrawable(context, R.drawable.iconKey800004));
        icons.put(800008, AppCompatResources.getDrawable(context, R.drawable.iconKey800008));
        icons.put(8000021, AppCompatResources.getDrawable(context, R.drawable.iconKey8000021));
        icons.put(8000022, AppCompatResources.getDrawable(context, R.drawable.iconKey8000022));
        icons.put(8000023, AppCompatResources.getDrawable(context, R.drawable.iconKey8000023));
    }

    /**
     * Codes 800009 and 8000010 to 8000020 form the function-key range that getLabelColor and
     * getLabelTextSize test with 800009 <= code < 8000021.
     */
    private  void loadLabels() {
        labels.put(800007, "( )");
        labels.put(-5, "DEL");
        labels.put(800004, "CLR");
        labels.put(800005, "%");
        labels.put(46, ".");
        labels.put(48, "0");
        labels.put(49, "1");
        labels.put(50, "2");
        labels.put(51, "3");
        labels.put(52, "4");
        labels.put(53, "5");
        labels.put(54, "6");
        labels.put(55, "7");
        labels.put(56, "8");
        labels.put(57, "9");
        labels.put(800009, "sin");
        labels.put(8000010, "cos");
        labels.put(8000011, "tan");
        labels.put(8000012, "asin");
        labels.put(8000013, "acos");
        labels.put(8000014, "atan");
        labels.put(8000015, "ln");
        labels.put(8000016, "log");
        labels.put(8000017, "abs");
        labels.put(8000019, "sqrt");
        labels.put(8000020, "cbrt");
        labels.put(8000018, "^");
    }

    private  void initPaint() {
        textPaint = new TextPaint();
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
    }

    /**
     * Tints the drawable with the key's color, scales it uniformly to 45 percent of the key height
     * and centers it. Example: key height 100 and a 24x24 drawable give target 45, scale 1.875 and
     * a 45x45 box. Unlike the background, the vertical center adds key.gap.
     */
    private  void drawIcon(Canvas canvas, Keyboard.Key key, Drawable drawable) {
        if (canvas == null) {
            return;
        }
        int keyColor = getKeyColor(key);
        drawable.setColorFilter(new PorterDuffColorFilter(keyColor, PorterDuff.Mode.SRC_IN));
        double keyHeight = key.height;
        double scaledHeight = 0.45d * keyHeight;
        float targetHeight = (float) scaledHeight;
        float scale = targetHeight / drawable.getIntrinsicHeight();
        int width = (int) (drawable.getIntrinsicWidth() * scale);
        int height = (int) (scale * drawable.getIntrinsicHeight());
        int left = (key.x + (key.width / 2)) - (width / 2);
        int top = (key.y + key.gap + (key.height / 2)) - (height / 2);
        drawable.setBounds(left, top, left + width, top + height);
        drawable.draw(canvas);
    }

    private  void drawKeyBackground(Canvas canvas, Keyboard.Key key) {
        if (canvas == null) {
            return;
        }
        // Checked in order: the highlighted code wins, so a highlighted clear or delete key shows
        // highlightBackground rather than its usual one; delete loses its background while a fixed
        // value is shown; unlisted keys draw nothing here.
        int code = key.codes[0];
        Drawable drawable = code == highlightCode ? highlightBackground : 800004 == code ? clearBackground : -5 == code ? (fixedValue
                ? null : clearBackground) : 161 == code ? operatorBackground : null;
        if (drawable == null) {
            return;
        }
        drawable.setBounds(key.x, key.y, key.x + key.width, key.y + key.height);
        drawable.draw(canvas);
    }

    /**
     * drawText takes a baseline, so adding half the text's bounds height to the key's vertical
     * center roughly centers the glyphs. Example: y 0, height 100, gap 10, bounds height 20 give a
     * baseline of 55 + 10 = 65.
     */
    private  void drawLabel(Canvas canvas, Keyboard.Key key, String label) {
        textPaint.setColor(getLabelColor(key));
        textPaint.setTextSize(getLabelTextSize(key));
        textPaint.getTextBounds(label, 0, label.length(), textBounds);
        float width = (key.x + (key.width / 2)) - (textBounds.width() / 2);
        // textBounds.height() is read before getLabelOffset runs; that call reuses textBounds for
        // "00", and Java's left-to-right evaluation keeps this line correct.
        float height = (((float) key.y + ((key.height + key.gap) / 2)) + (textBounds.height() / 2)) + getLabelOffset(key);
        if (canvas != null) {
            canvas.drawText(label, width, height, textPaint);
        }
    }

    /**
     * Only the decimal point (code 46) is shifted: its own bounds are tiny, so centering would
     * float it mid-key, and adding half the height of "00" at the current size lowers it toward
     * the digits' line.
     */
    private  byte getLabelOffset(Keyboard.Key key) {
        if (key.codes[0] != 46) {
            return (byte) 0;
        }
        textPaint.getTextBounds("00", 0, 2, textBounds);
        return (byte) (textBounds.height() / 2);
    }

    /**
     * fixedValue overrides every other rule, so all labels share fixedValueColor while it is set;
     * otherwise digits 48 to 57, "." and "%", delete, clear and the fx-dependent keys each get
     * their own color, and any other code gets a fixed fallback.
     */
    private  int getLabelColor(Keyboard.Key key) {
        int code = key.codes[0];
        if (fixedValue) {
            return fixedValueColor;
        } else if (48 <= code && code < 58) {
            return digitTextColor;
        } else if (code == 46 || code == 800005) {
            return secondaryColor;
        } else if (code == -5) {
            return deleteTextColor;
        } else if (code == 800004) {
            return clearTextColor;
        } else if (code == 800007) {
            if (fxActive) {
                return secondaryColor;
            }
            return fixedValueColor;
        } else if (800009 <= code && code < 8000021) {
            if (fxActive) {
                return secondaryColor;
            }
            return fixedValueColor;
        } else {
            return -16777216;
        }
    }

    /**
     * Function names such as "asin" are longer than single symbols, so codes in the function range
     * use the smaller size; all others use textSize.
     */
    private  float getLabelTextSize(Keyboard.Key key) {
        int code = key.codes[0];
        if (800009 <= code && code < 8000021) {
            return smallTextSize;
        }
        return textSize;
    }

    /**
     * Picks an icon tint by code. Codes 69, 81, 115 and 154 follow fx state and fixedValue; 161
     * uses equalsColor; 800006 and 8000021 use highlightColor when fx is active, else
     * fxInactiveColor; 800001, 800002, 800008, 8000022 and 8000023 use secondaryColor; 800003 uses
     * fixedValueColor when fx is active, else secondaryColor; 800004 uses clearTextColor; anything
     * else gets the fixed fallback.
     */
    private  int getKeyColor(Keyboard.Key key) {
        int code = key.codes[0];
        if (code != 69 && code != 81 && code != 115 && code != 154) {
            if (code != 161) {
                // Keys that leave this block take the fx-dependent tint; the others fall through to the secondary color
                fxTint:
                {
                    // 800006 skips this branch and leaves the labeled block, reaching the
                    // fx-dependent tint below.
                    if (code != 800006) {
                        if (code != 800008) {
                            switch (code) {
                                case 800001:
                                case 800002:
                                    break;
                                case 800003:
                                    if (fxActive) {
                                        return fixedValueColor;
                                    }
                                    return secondaryColor;
                                case 800004:
                                    return clearTextColor;
                                default:
                                    switch (code) {
                                        case 8000021:
                                            // Leaves the labeled block so 8000021 shares 800006's
                                            // fx-dependent tint.
                                            break fxTint;
                                        case 8000022:
                                        case 8000023:
                                            break;
                                        default:
                                            return -16777216;
                                    }
                                    // Reached by 8000022 and 8000023, which then fall to the
                                    // secondaryColor return like 800001 and 800002.
                                    break;
                            }
                        }
                        return secondaryColor;
                    }
                }
                if (fxActive) {
                    return highlightColor;
                }
                return fxInactiveColor;
            }
            return equalsColor;
        }
        // For the four codes tested above: fx inactive gives defaultKeyColor even if fixedValue is
        // set; fixedValue only matters while fx is active.
        if (!fxActive) {
            return defaultKeyColor;
        } else if (fixedValue) {
            return fixedValueColor;
        } else {
            return highlightColor;
        }
    }

    /**
     * Restores the sentinel code so drawKeyBackground highlights nothing.
     */
    public final  void resetHighlight() {
         highlightCode = 888888;
         invalidate();
    }

    /**
     * Any code is accepted; a key whose first code equals it gets highlightBackground on the next
     * draw.
     */
    public final  void setHighlight( int code) {
         highlightCode = code;
         invalidate();
    }

    /**
     * icFx must not be null. The button is tinted with the same two colors getKeyColor uses for
     * fx-dependent keys, so the button and the keys match.
     */
    public final  void setFxState( boolean active,  ImageButton icFx) {
         fxActive = active;
        if (active) {
            icFx.setColorFilter(highlightColor.intValue(), PorterDuff.Mode.SRC_IN);
        } else {
            icFx.setColorFilter(fxInactiveColor.intValue(), PorterDuff.Mode.SRC_IN);
        }
         invalidate();
    }

    /**
     * Passing true removes the "CLR" label, so onDraw falls back to the icon registered for
     * 800004; passing false restores the text.
     */
    public final  void setClearLabelVisible( boolean hideLabel) {
        if (hideLabel) {
             labels.delete(800004);
         } else {
             labels.put(800004, "CLR");
         }
         invalidate();
    }

    @Override
    public  void onDraw( Canvas canvas) {
         super.onDraw(canvas);
         // Assumes a keyboard has been set on the view, since getKeyboard() is dereferenced
         // directly.
         List keys = getKeyboard().getKeys();
         Iterator iterator = keys.iterator();
        while (iterator.hasNext()) {
            Keyboard.Key key = (Keyboard.Key) iterator.next();
             drawKeyBackground(canvas, key);
             // Lookup uses only the first code of each key; keys with neither a label nor an icon
             // get only their background.
             String label = (String) labels.get(key.codes[0]);
            if (label != null) {
                drawLabel(canvas, key, label);
            } else {
                 Drawable drawable = (Drawable) icons.get(key.codes[0]);
                if (drawable != null) {
                    drawIcon(canvas, key, drawable);
                }
            }
        }
    }

    public final  void setOnAllowSum( boolean allow) {
         allowSum = allow;
         invalidate();
    }

    /**
     * A fixed value and allowSum are kept opposite: setting fixed clears allowSum and unsetting it
     * sets allowSum again.
     */
    public final  void setOnFixedValue( boolean fixed) {
         fixedValue = fixed;
         allowSum = !fixed;
         invalidate();
    }
}
