/*
 * Picks colors by the theme value from CalcList: 0 selects the default set and any other value the
 * alternate set. This applies both to the integer color arrays and to the five indexed color
 * resources. resolveThemeAttr performs the same reference-following attribute lookup and returns
 * the data word.
 */
package app.ui;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

import androidx.annotation.NonNull;

import com.torvoria.calculatorapp.CalcList;
import com.torvoria.calculatorapp.R;

public final class ThemeResources {

  public static final ThemeResources instance = new ThemeResources();

  private ThemeResources() {}

  public int resolveThemeAttr(@NonNull Context context, int attrResId) {
    Resources.Theme theme = context.getTheme();
    TypedValue typedValue = new TypedValue();
    theme.resolveAttribute(attrResId, typedValue, true);
    return typedValue.data;
  }

  /**
   * The array comes straight from resources, so its length and order are set by the two array
   * resources, not by this code.
   */
  public int[] getThemeColors(@NonNull Context context) {
    int activeTheme = CalcList.Companion.getSelectedTheme(context);
    int[] layoutRefArray;
    if (activeTheme == 0) {
      layoutRefArray = context.getResources().getIntArray(R.array.themeColors);
    } else {
      layoutRefArray = context.getResources().getIntArray(R.array.themeColorsAlt);
    }
    return layoutRefArray;
  }

  public int getColorByIndex(@NonNull Context context, int index) {
    // Index 0 and any index outside 1 to 5 leave color at 0, which as an ARGB int is fully
    // transparent. For example, index 3 returns color3 under theme 0 and color3Alt under theme 2.
    int color = 0;

    int activeTheme = CalcList.Companion.getSelectedTheme(context);
    if (activeTheme == 0) {
      switch (index) {
        case 0:
          break;
        case 1:
          color = ContextCompat.getColor(context, R.color.color1);
          break;
        case 2:
          color = ContextCompat.getColor(context, R.color.color2);
          break;
        case 3:
          color = ContextCompat.getColor(context, R.color.color3);
          break;
        case 4:
          color = ContextCompat.getColor(context, R.color.color4);
          break;
        case 5:
          color = ContextCompat.getColor(context, R.color.color5);
          break;
      }
    } else {
      switch (index) {
        case 0:
          break;
        case 1:
          color = ContextCompat.getColor(context, R.color.color1Alt);
          break;
        case 2:
          color = ContextCompat.getColor(context, R.color.color2Alt);
          break;
        case 3:
          color = ContextCompat.getColor(context, R.color.color3Alt);
          break;
        case 4:
          color = ContextCompat.getColor(context, R.color.color4Alt);
          break;
        case 5:
          color = ContextCompat.getColor(context, R.color.color5Alt);
          break;
      }
    }

    return color;
  }
}
