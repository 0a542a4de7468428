/*
 * Converts lengths between millimeters, inches, points, sp, dp and pixels. Conversions that depend
 * on the screen read the context's DisplayMetrics, while inToMm and ptToMm use fixed factors.
 * Callers reach them through the single companion instance.
 */
package app.ui;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.annotation.NonNull;

public abstract class DimensionUtils {

  public static final DimensionConverter companion = new DimensionConverter();

  public static final class DimensionConverter {

    private DimensionConverter() {}

    public final float mmToSp(@NonNull Context context, float mm) {
      float px = TypedValue.applyDimension(
          TypedValue.COMPLEX_UNIT_MM,
          mm,
          context.getResources().getDisplayMetrics()
      );
      DisplayMetrics resources = context.getResources().getDisplayMetrics();
      // Millimeters become pixels first, and dividing by scaledDensity gives sp. For example, with
      // 1 mm as 20 px and a scaledDensity of 3, the result is about 6.67 sp.
      return px / resources.scaledDensity;
    }

    public final float inToMm(float inches) {
      return inches * 25.4f;
    }

    public final float ptToMm(int points) {
      return points * 0.352778f;
    }

    /**
     * The int results here and in spToPx and dpToPx are truncated, so 2.9 px becomes 2 and
     * anything under one pixel becomes 0.
     */
    public final int mmToPx(@NonNull Context context, float mm) {
      return (int) TypedValue.applyDimension(
          TypedValue.COMPLEX_UNIT_MM,
          mm,
          context.getResources().getDisplayMetrics()
      );
    }

    public final int spToPx(@NonNull Context context, int sp) {
      return (int) TypedValue.applyDimension(
          TypedValue.COMPLEX_UNIT_SP,
          sp,
          context.getResources().getDisplayMetrics()
      );
    }

    public final int dpToPx(@NonNull Context context, int dp) {
      return (int) TypedValue.applyDimension(
          TypedValue.COMPLEX_UNIT_DIP,
          dp,
          context.getResources().getDisplayMetrics()
      );
    }

    public final int getScreenWidthDp(@NonNull Context context) {
      return context.getResources().getConfiguration().screenWidthDp;
    }
  }
}
