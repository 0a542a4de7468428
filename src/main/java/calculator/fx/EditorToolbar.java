/*
 * Drives a row of formula-editing icon buttons. It resolves theme colours and toggle icons once,
 * binds each button from a layout to one listener callback, and enables and tints buttons to match
 * the selected row. Callers construct it, set the listener, call bindViews with the inflated
 * layout, then push state through updateRowState and the setters. The button fields stay null
 * until bindViews runs, so each state method depends on it having been called first.
 */
package calculator.fx;

import com.torvoria.calculatorapp.R;

import app.ui.ThemeResources;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageButton;

public final class EditorToolbar {
  
  /**
   * Callbacks fired by button clicks; each button forwards to exactly one method, and only the
   * operator buttons pass an argument.
   */
  public interface ToolbarListener {
    void onInsertLink();
    void onKeyboardToggle();
    void onOperatorLiteral(int operatorCode);
    void toggleCurrentItem();
    void onCalculatorToggle();
    void onHighlight();
    void onDeleteRow();
    void onPredefinedOperator();
    void onPredefined();
    void onFlatten();
  }
  
  private final Context context;
  
  /**
   * Read inside each click lambda at click time, so it may be set before or after bindViews but
   * must be set before the first click.
   */
  private ToolbarListener onOptions;
  
  /**
   * Resolved once from the theme: colorEnabled tints the five arithmetic row buttons, colorDefault
   * the other enabled buttons and untoggled toggles, colorDisabled any disabled button, and
   * colorActive a toggled-on toggle.
   */
  private final int colorDefault;
  private final int colorEnabled;
  private final int colorDisabled;
  private final int colorActive;
  /**
   * Both states of each toggle icon are loaded here once and swapped in by setKeyboardToggled and
   * setCalculatorToggled.
   */
  private final Drawable calculatorIconOff;
  private final Drawable calculatorIconOn;
  private final Drawable keyboardIconOff;
  private final Drawable keyboardIconOn;
  
  private ImageButton keyboardToggle;
  private ImageButton calculatorToggle;
  private ImageButton insertLink;
  private ImageButton highlight;
  private ImageButton asResult;
  private ImageButton flattenFormula;
  
  private ImageButton rowPlus;
  private ImageButton rowMinus;
  private ImageButton rowMultiply;
  private ImageButton rowDivide;
  private ImageButton rowEqual;
  private ImageButton rowOperator;
  private ImageButton rowSectionBreak;
  private ImageButton rowPredefined;
  private ImageButton deleteRow;
  
  public EditorToolbar(Context context) {
    this.context = context;
    
    this.colorDefault = ThemeResources.instance.resolveThemeAttr(context, R.attr.iconColor);
    this.colorEnabled = ThemeResources.instance.resolveThemeAttr(context, R.attr.rowIconColor);
    this.colorDisabled = ThemeResources.instance.resolveThemeAttr(context, R.attr.disabledIconColor);
    this.colorActive = ThemeResources.instance.resolveThemeAttr(context, R.attr.activeIconColor);
    this.calculatorIconOff = context.getDrawable(R.drawable.calculatorIcon);
    this.calculatorIconOn = context.getDrawable(R.drawable.calculatorIconActive);
    this.keyboardIconOff = context.getDrawable(R.drawable.keyboardIcon);
    this.keyboardIconOn = context.getDrawable(R.drawable.keyboardIconActive);
  }
  
  public void setListener(ToolbarListener onOptions) {
    this.onOptions = onOptions;
  }
  
  /**
   * Resets every row and formula button to disabled, then re-enables by row. A negative rowIndex
   * leaves all disabled. For rowIndex 2 with rowType null, all but insertLink and flattenFormula
   * come back; rowType -1 also leaves rowOperator off; rowType -2 leaves rowOperator, highlight
   * and asResult off. insertLink and flattenFormula are never re-enabled here, so their setters
   * must be reapplied after each call. The two toggles are not touched.
   */
  public void updateRowState(int rowIndex, Integer rowType) {
    disableButton(rowPlus);
    disableButton(rowMinus);
    disableButton(rowMultiply);
    disableButton(rowDivide);
    disableButton(rowEqual);
    disableButton(rowSectionBreak);
    disableButton(rowPredefined);
    disableButton(rowOperator);
    disableButton(deleteRow);
    disableButton(insertLink);
    disableButton(highlight);
    disableButton(asResult);
    disableButton(flattenFormula);
    if (rowIndex >= 0) {
      enableButton(rowPlus, colorEnabled);
      enableButton(rowMinus, colorEnabled);
      enableButton(rowMultiply, colorEnabled);
      enableButton(rowDivide, colorEnabled);
      enableButton(rowEqual, colorEnabled);
      enableButton(rowSectionBreak, colorDefault);
      enableButton(rowPredefined, colorDefault);
      enableButton(deleteRow, colorDefault);
      // row types -1 and -2 have no operator; -2 also allows no highlight or result
      if (rowType == null || (rowType != -1 && rowType != -2)) {
        enableButton(rowOperator, colorDefault);
      }
      if (rowType == null || rowType != -2) {
        enableButton(highlight, colorDefault);
        enableButton(asResult, colorDefault);
      }
    }
  }
  
  private void disableButton(ImageButton button) {
    button.setEnabled(false);
    // SRC_IN replaces the icon's colours with the tint while keeping its alpha shape, so the
    // disabled look comes from colorDisabled, not from setEnabled alone.
    button.setColorFilter(colorDisabled, PorterDuff.Mode.SRC_IN);
  }
  
  private void enableButton(ImageButton button, int color) {
    button.setEnabled(true);
    button.setColorFilter(color, PorterDuff.Mode.SRC_IN);
  }
  
  public void setInsertLinkEnabled(boolean enabled) {
    // Unlike updateRowState, this touches only insertLink, leaving every other button's state as
    // it was.
    if (enabled) enableButton(insertLink, colorDefault);
    else disableButton(insertLink);
  }
  
  public void setFlattenEnabled(boolean enabled) {
    if (enabled) enableButton(flattenFormula, colorDefault);
    else disableButton(flattenFormula);
  }
  
  /**
   * Swaps the drawable and the tint together, so the icon and its colour always reflect the same
   * state.
   */
  public void setKeyboardToggled(boolean toggled) {
    if (toggled) {
      keyboardToggle.setImageDrawable(keyboardIconOn);
      keyboardToggle.setColorFilter(colorActive, PorterDuff.Mode.SRC_IN);
    } else {
      keyboardToggle.setImageDrawable(keyboardIconOff);
      keyboardToggle.setColorFilter(colorDefault, PorterDuff.Mode.SRC_IN);
    }
  }
  
  public void setCalculatorToggled(boolean toggled) {
    if (toggled) {
      calculatorToggle.setImageDrawable(calculatorIconOn);
      calculatorToggle.setColorFilter(colorActive, PorterDuff.Mode.SRC_IN);
    } else {
      calculatorToggle.setImageDrawable(calculatorIconOff);
      calculatorToggle.setColorFilter(colorDefault, PorterDuff.Mode.SRC_IN);
    }
  }
  
  /**
   * Each button is looked up by id and its click is wired to a single listener method.
   */
  public void bindViews(ViewGroup layout) {
    keyboardToggle = layout.findViewById(R.id.keyboardToggle);
    calculatorToggle = layout.findViewById(R.id.calculatorToggle);

    keyboardToggle.setOnClickListener(__ -> onOptions.onKeyboardToggle());
    calculatorToggle.setOnClickListener(__ -> onOptions.onCalculatorToggle());

    insertLink = layout.findViewById(R.id.insertLink);
    highlight = layout.findViewById(R.id.highlight);
    asResult = layout.findViewById(R.id.asResult);
    flattenFormula = layout.findViewById(R.id.flattenFormula);

    insertLink.setOnClickListener(__ -> onOptions.onInsertLink());
    highlight.setOnClickListener(__ -> onOptions.onHighlight());
    // The result button maps to toggleCurrentItem rather than a method named after the button.
    asResult.setOnClickListener(__ -> onOptions.toggleCurrentItem());
    flattenFormula.setOnClickListener(__ -> onOptions.onFlatten());

    rowPlus = layout.findViewById(R.id.rowPlus);
    rowMinus = layout.findViewById(R.id.rowMinus);
    rowMultiply = layout.findViewById(R.id.rowMultiply);
    rowDivide = layout.findViewById(R.id.rowDivide);
    rowEqual = layout.findViewById(R.id.rowEqual);
    rowSectionBreak = layout.findViewById(R.id.rowSectionBreak);
    rowPredefined = layout.findViewById(R.id.rowPredefined);
    rowOperator = layout.findViewById(R.id.rowOperator);
    deleteRow = layout.findViewById(R.id.deleteRow);

    // The operator codes are passed unchanged; char literals widen to their int code values.
    rowPlus.setOnClickListener(__ -> onOptions.onOperatorLiteral('Q'));
    rowMinus.setOnClickListener(__ -> onOptions.onOperatorLiteral('E'));
    rowMultiply.setOnClickListener(__ -> onOptions.onOperatorLiteral('s'));
    rowDivide.setOnClickListener(__ -> onOptions.onOperatorLiteral(154));
    rowEqual.setOnClickListener(__ -> onOptions.onOperatorLiteral(161));
    rowSectionBreak.setOnClickListener(__ -> onOptions.onOperatorLiteral(800003));
    rowPredefined.setOnClickListener(__ -> onOptions.onPredefined());
    rowOperator.setOnClickListener(__ -> onOptions.onPredefinedOperator());
    deleteRow.setOnClickListener(__ -> onOptions.onDeleteRow());

    // Starts every row and formula button disabled until a row is selected through updateRowState.
    updateRowState(-1, null);
  }
}
