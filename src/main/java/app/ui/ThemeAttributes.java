/*
 * Passing true makes resolveAttribute follow resource references, so data holds the final value,
 * such as a packed color, rather than a reference to it.
 */
package app.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

import androidx.annotation.NonNull;

// Resolves a theme attribute to its raw data value.
public final class ThemeAttributes {

  public static final ThemeAttributes instance = new ThemeAttributes();

  public static int resolveThemeAttr(@NonNull Context context, int ref) {
    TypedValue typedValue = new TypedValue();
    Resources.Theme theme = context.getTheme();
    theme.resolveAttribute(ref, typedValue, true);
    return typedValue.data;
  }

  private ThemeAttributes() {}
}
