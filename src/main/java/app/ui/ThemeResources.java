package app.ui;

import app.content.ContextSupport;
import app.res.ArrayIds;
import app.res.ColorIds;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

import androidx.annotation.NonNull;

import com.torvoria.calculatorapp.CalcList;

public final class ThemeResources {

  public static final ThemeResources instance = new ThemeResources();

  private ThemeResources() {}

  public int resolveThemeAttr(@NonNull Context context, int attrResId) {
    Resources.Theme theme = context.getTheme();
    TypedValue typedValue = new TypedValue();
    theme.resolveAttribute(attrResId, typedValue, true);
    return typedValue.data;
  }

  public int[] getThemeColors(@NonNull Context context) {
    int activeTheme = CalcList.Companion.getThemeMode(context);
    int[] layoutRefArray;
    if (activeTheme == 0) {
      layoutRefArray = context.getResources().getIntArray(ArrayIds.themeColors);
    } else {
      layoutRefArray = context.getResources().getIntArray(ArrayIds.themeColorsAlt);
    }
    return layoutRefArray;
  }

  public int getColorByIndex(@NonNull Context context, int index) {
    int color = 0;

    int activeTheme = CalcList.Companion.getThemeMode(context);
    if (activeTheme == 0) {
      switch (index) {
        case 0:
          break;
        case 1:
          color = ContextSupport.getColor(context, ColorIds.color1);
          break;
        case 2:
          color = ContextSupport.getColor(context, ColorIds.color2);
          break;
        case 3:
          color = ContextSupport.getColor(context, ColorIds.color3);
          break;
        case 4:
          color = ContextSupport.getColor(context, ColorIds.color4);
          break;
        case 5:
          color = ContextSupport.getColor(context, ColorIds.color5);
          break;
      }
    } else {
      switch (index) {
        case 0:
          break;
        case 1:
          color = ContextSupport.getColor(context, ColorIds.color1Alt);
          break;
        case 2:
          color = ContextSupport.getColor(context, ColorIds.color2Alt);
          break;
        case 3:
          color = ContextSupport.getColor(context, ColorIds.color3Alt);
          break;
        case 4:
          color = ContextSupport.getColor(context, ColorIds.color4Alt);
          break;
        case 5:
          color = ContextSupport.getColor(context, ColorIds.color5Alt);
          break;
      }
    }

    return color;
  }
}
