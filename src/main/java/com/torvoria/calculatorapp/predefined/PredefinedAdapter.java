/*
 * Lists the lines of one calculator, read from Realm, in a RecyclerView where the user can tick
 * lines, delete them, or narrow the list by searching the notes. The constructor reads column
 * widths, decimal places, font size and the formula-in-row switch from the "CalcListPreference"
 * preferences once. bindRow then applies those settings to each row, along with the line's label,
 * note, operator symbol and evaluated result. Typing in an attached EditText starts the filter,
 * whose publishResults step queries Realm again and swaps in the new rows through updateResults.
 * Tick changes go out through OnItemCheckedListener, and the checkedIds list given to the
 * constructor is read back whenever a row is drawn.
 */
package com.torvoria.calculatorapp.predefined;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import com.torvoria.calculatorapp.R;
import com.torvoria.calculatorapp.list_calc.CalcListAdapter;
import app.ui.DimensionUtils;

import calc.format.ExpressionFormatter;

import model.CalcItem;
import model.Calculator;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public final class PredefinedAdapter extends RecyclerView.Adapter implements Filterable {
    /**
     * Id of the calculator whose lines are listed; filterRows matches it against each item's
     * calculator.id when it queries again.
     */
    private final String calcId;
    private final Context context;
    /**
     * Formats the results shown in each row; its minimum and maximum fraction digits are both set
     * to the decimalPlaces preference, and updateResultText also passes that maximum to the
     * formatter as the precision.
     */
    private DecimalFormat decimalFormat;
    private Float fontSize;
    private Boolean formulaInRow;
    /**
     * Fraction of the row width, from 0 to 1, where the column guideline sits; at or below
     * minColumnPercent the note and label are hidden.
     */
    private Float columnPercent;
    /**
     * Fraction for the formula guideline, which always lies between columnPercent and 1 because of
     * how the constructor derives it.
     */
    private Float formulaPercent;
    /**
     * 52 dp expressed as a fraction of the screen width.
     */
    private Float minColumnPercent;
    private OnItemCheckedListener listener;
    /**
     * Ids of ticked lines, kept as the list object passed in. The adapter only reads it, to set
     * each box when a row is bound; any changes are made by whoever owns the list.
     */
    private final ArrayList<String> checkedIds;
    private RecyclerView recyclerView;
    private List<Integer> pendingIds;
    /**
     * Ids whose rows show the selected badge; a click on a row's delete or move button drops that
     * row's id.
     */
    private List<String> selectedRowIds;
    private Integer themeColor;
    private final Realm realm;
    /**
     * Current query result, filtered or not; every adapter position is an index into it.
     */
    private RealmResults<CalcItem> rows;

    /**
     * Looks up every child view once, when the holder is created; each null check throws if the
     * inflated layout lacks that id.
     */
    public static final class RowViewHolder extends RecyclerView.ViewHolder {
        private Button moveButton;
        private TextView labelView;
        private TextView formulaView;
        private CheckBox checkBox;
        private View rowContainer;
        private View selectedBadge;
        private TextView nameView;
        private TextView noteView;
        private Guideline formulaGuideline;
        private TextView resultView;
        private TextView typeView;
        private Guideline columnGuideline;
        private View placeholder;
        private Button deleteButton;
        private View infoPanel;
        private View menuPanel;

        public RowViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "itemView");
            View checkBoxView = view.findViewById(R.id.checkBox);
            Intrinsics.checkNotNullExpressionValue(checkBoxView, "findViewById(...)");
            this.checkBox = (CheckBox) checkBoxView;
            View nameTextView = view.findViewById(R.id.nameText);
            Intrinsics.checkNotNullExpressionValue(nameTextView, "findViewById(...)");
            this.nameView = (TextView) nameTextView;
            View noteTextView = view.findViewById(R.id.noteText);
            Intrinsics.checkNotNullExpressionValue(noteTextView, "findViewById(...)");
            this.noteView = (TextView) noteTextView;
            View resultTextView = view.findViewById(R.id.resultText);
            Intrinsics.checkNotNullExpressionValue(resultTextView, "findViewById(...)");
            this.resultView = (TextView) resultTextView;
            View typeTextView = view.findViewById(R.id.typeText);
            Intrinsics.checkNotNullExpressionValue(typeTextView, "findViewById(...)");
            this.typeView = (TextView) typeTextView;
            View formulaTextView = view.findViewById(R.id.formulaText);
            Intrinsics.checkNotNullExpressionValue(formulaTextView, "findViewById(...)");
            this.formulaView = (TextView) formulaTextView;
            View columnGuidelineView = view.findViewById(R.id.columnGuideline);
            Intrinsics.checkNotNullExpressionValue(columnGuidelineView, "findViewById(...)");
            this.columnGuideline = (Guideline) columnGuidelineView;
            View formulaGuidelineView = view.findViewById(R.id.formulaGuideline);
            Intrinsics.checkNotNullExpressionValue(formulaGuidelineView, "findViewById(...)");
            this.formulaGuideline = (Guideline) formulaGuidelineView;
            View labelTextView = view.findViewById(R.id.labelText);
            Intrinsics.checkNotNullExpressionValue(labelTextView, "findViewById(...)");
            this.labelView = (TextView) labelTextView;
            View deleteButtonView = view.findViewById(R.id.deleteButton);
            Intrinsics.checkNotNullExpressionValue(deleteButtonView, "findViewById(...)");
            this.deleteButton = (Button) deleteButtonView;
            View moveButtonView = view.findViewById(R.id.moveButton);
            Intrinsics.checkNotNullExpressionValue(moveButtonView, "findViewById(...)");
            this.moveButton = (Button) moveButtonView;
            View rowContainerView = view.findViewById(R.id.rowContainer);
            Intrinsics.checkNotNullExpressionValue(rowContainerView, "findViewById(...)");
            this.rowContainer = rowContainerView;
            View selectedBadgeView = view.findViewById(R.id.selectedBadge);
            Intrinsics.checkNotNullExpressionValue(selectedBadgeView, "findViewById(...)");
            this.selectedBadge = selectedBadgeView;
            View infoPanelView = view.findViewById(R.id.infoPanel);
            Intrinsics.checkNotNullExpressionValue(infoPanelView, "findViewById(...)");
            this.infoPanel = infoPanelView;
            View menuPanelView = view.findViewById(R.id.menuPanel);
            Intrinsics.checkNotNullExpressionValue(menuPanelView, "findViewById(...)");
            this.menuPanel = menuPanelView;
            View placeholderView = view.findViewById(R.id.placeholder);
            Intrinsics.checkNotNullExpressionValue(placeholderView, "findViewById(...)");
            this.placeholder = placeholderView;
        }

        public final TextView getResultView() {
            return this.resultView;
        }

        public final TextView getTypeView() {
            return this.typeView;
        }

        public final TextView getNoteView() {
            return this.noteView;
        }

        public final TextView getNameView() {
            return this.nameView;
        }

        public final TextView getFormulaView() {
            return this.formulaView;
        }

        public final TextView getLabelView() {
            return this.labelView;
        }

        public final View getPlaceholder() {
            return this.placeholder;
        }

        public final Guideline getColumnGuideline() {
            return this.columnGuideline;
        }

        public final Guideline getFormulaGuideline() {
            return this.formulaGuideline;
        }

        public final View getMenuPanel() {
            return this.menuPanel;
        }

        public final View getInfoPanel() {
            return this.infoPanel;
        }

        public final View getSelectedBadge() {
            return this.selectedBadge;
        }

        public final CheckBox getCheckBox() {
            return this.checkBox;
        }

        public final Button getDeleteButton() {
            return this.deleteButton;
        }

        public final Button getMoveButton() {
            return this.moveButton;
        }
    }

    /**
     * Receives a line's id and whether it is now ticked; the adapter also calls it with false when
     * a line is deleted.
     */
    public interface OnItemCheckedListener {
        void onItemChecked(String id, boolean checked);
    }

    /**
     * Filters the list after each edit has been applied to the text; the before and during
     * callbacks do nothing.
     */
    public final class SearchTextWatcher implements TextWatcher {
        private final PredefinedAdapter adapter;

        public SearchTextWatcher(PredefinedAdapter predefinedAdapter) {
            Intrinsics.checkNotNullParameter(predefinedAdapter, "adapter");
            this.adapter = predefinedAdapter;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // getFilter builds a new RowFilter on every call, so each edit filters through a fresh
            // instance.
            this.adapter.getFilter().filter(editable);
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }
    }

    /**
     * performFiltering, which Android's Filter runs on a worker thread, returns empty results. The
     * Realm query happens in publishResults, which Filter calls on the main thread, so it runs on
     * the thread that owns the Realm instance, as Realm requires.
     */
    public final class RowFilter extends Filter {
        private final PredefinedAdapter adapter;

        public RowFilter(PredefinedAdapter predefinedAdapter) {
            Intrinsics.checkNotNullParameter(predefinedAdapter, "adapter");
            this.adapter = predefinedAdapter;
        }

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            return new FilterResults();
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            PredefinedAdapter.publishFilterResult(this.adapter, charSequence);
        }
    }

    /**
     * idToInsert is stored by reference as checkedIds, so changes made to that list elsewhere show
     * up the next time a row is bound.
     */
    public PredefinedAdapter(String calcId, Realm realm, ArrayList<String> idToInsert, Context context, RealmResults<CalcItem> data) {
        Intrinsics.checkNotNullParameter(calcId, "calcId");
        Intrinsics.checkNotNullParameter(realm, "realm");
        Intrinsics.checkNotNullParameter(idToInsert, "idToInsert");
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(data, "data");
        this.calcId = calcId;
        this.realm = realm;
        this.checkedIds = idToInsert;
        this.context = context;
        this.rows = data;
        this.pendingIds = new ArrayList();
        this.selectedRowIds = new ArrayList();
        Resources.Theme theme = context.getTheme();
        Intrinsics.checkNotNullExpressionValue(theme, "getTheme(...)");
        TypedValue typedValue = new TypedValue();
        // Resolves the themeColor attribute from the context's theme; passing true follows
        // resource references to their final value.
        theme.resolveAttribute(R.attr.themeColor, typedValue, true);
        this.themeColor = Integer.valueOf(typedValue.data);
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences sharedPreferences = context.getSharedPreferences("CalcListPreference", 0);
        DimensionUtils.DimensionConverter companion = DimensionUtils.companion;
        float density = companion.getScreenWidthDp(context);
        float minWidth = (float) 52;
        // Minimum column fraction: on a screen width of 360 dp this gives 52 / 360 ≈ 0.144.
        float minPercent = minWidth / density;
        // The width is stored in thousandths, so the default of 720 gives 0.72.
        float columnWidth = sharedPreferences.getFloat("columnWidthPercentFloat", 720.0f) / 1000.0f;
        // A column within 16 dp of the minimum snaps to the minimum. At 360 dp the limit is 16/360
        // + 0.144 ≈ 0.189, so a stored 180 (0.18) becomes 0.144, and bindRow then hides the note
        // and label.
        if (columnWidth <= (16.0f / density) + minPercent) {
            columnWidth = minPercent;
        }
        this.minColumnPercent = minPercent;
        this.columnPercent = columnWidth;
        // The formula guideline sits part of the way across the space to the right of the column.
        // With the defaults, 0.72 + (1 − 0.72) × 0.5 = 0.86.
        this.formulaPercent = Float.valueOf(columnWidth + ((1 - columnWidth) * (sharedPreferences.getFloat("formulaWidthPercentFloat", 500.0f) / 1000.0f)));
        int decimalPlaces = sharedPreferences.getInt("decimalPlaces", 2);
        // The pattern groups thousands. HALF_UP rounds 0.125 to 0.13 at two places, where the
        // default HALF_EVEN would give 0.12.
        DecimalFormat newFormat = new DecimalFormat("#,###.##");
        this.decimalFormat = newFormat;
        newFormat.setRoundingMode(RoundingMode.HALF_UP);
        DecimalFormat minDigitsFormat = this.decimalFormat;
        Intrinsics.checkNotNull(minDigitsFormat);
        // Equal minimum and maximum fraction digits mean every result shows exactly decimalPlaces
        // digits; for example, 3 formats 1234.5 as 1,234.500.
        minDigitsFormat.setMinimumFractionDigits(decimalPlaces);
        DecimalFormat maxDigitsFormat = this.decimalFormat;
        Intrinsics.checkNotNull(maxDigitsFormat);
        maxDigitsFormat.setMaximumFractionDigits(decimalPlaces);
        // TextView.setTextSize(float) treats this value as sp.
        this.fontSize = Float.valueOf(sharedPreferences.getFloat("fontSizeFloat", 14.0f));
        this.formulaInRow = Boolean.valueOf(sharedPreferences.getBoolean("formulaInRow", false));
    }

    /**
     * Drops the row's id from the selected badges, then deletes the row for the delete button, or
     * only redraws it for the move button. The position is read from the holder when the click
     * happens, so it stays correct after earlier deletions have shifted the rows.
     */
    private static final void handleRowClick(PredefinedAdapter predefinedAdapter, RowViewHolder rowViewHolder, View view) {
        predefinedAdapter.selectedRowIds.remove(predefinedAdapter.rows.get(rowViewHolder.getAdapterPosition()).getId());
        int id = view.getId();
        if (id == R.id.deleteButton) {
            predefinedAdapter.deleteRow(rowViewHolder.getAdapterPosition());
        } else if (id == R.id.moveButton) {
            predefinedAdapter.notifyItemChanged(rowViewHolder.getAdapterPosition());
        }
    }

    /**
     * Static bridge that lets RowFilter reach the private filterRows method.
     */
    public static final void publishFilterResult(PredefinedAdapter predefinedAdapter, CharSequence charSequence) {
        predefinedAdapter.filterRows(charSequence);
    }

    private final View.OnClickListener createRowClickListener(RowViewHolder rowViewHolder) {
        // Creates a new listener on each bind. It captures the holder rather than a position, so
        // the position is looked up when the click fires.
        return view -> handleRowClick(this, rowViewHolder, view);
    }

    /**
     * Null or empty text lists all lines of the calculator; any other text keeps only lines whose
     * note contains it, ignoring case, so "tax" matches "Sales Tax". Both queries sort by
     * position, and the result replaces rows entirely.
     */
    private final void filterRows(CharSequence charSequence) {
        RealmResults<CalcItem> results;
        if (charSequence == null || charSequence.length() == 0) {
            results = this.realm.where(CalcItem.class).equalTo("calculator.id", this.calcId).sort("position").findAll();
            Intrinsics.checkNotNullExpressionValue(results, "findAll(...)");
        } else {
            results = this.realm.where(CalcItem.class).equalTo("calculator.id", this.calcId).contains("note", charSequence.toString(), Case.INSENSITIVE).sort("position").findAll();
            Intrinsics.checkNotNullExpressionValue(results, "findAll(...)");
        }
        updateResults(results);
    }

    private final String rowLabel(CalcItem calcItem) {
        ExpressionFormatter.Formatter formatter = ExpressionFormatter.formatter;
        // Wraps the formatter's row number, so a row number of 3 becomes "[L3]".
        return "[L" + formatter.getRowNumber(calcItem) + "]";
    }

    private static final void bindCheckListener(RowViewHolder rowViewHolder, PredefinedAdapter predefinedAdapter) {
        // setOnCheckedChangeListener replaces any earlier listener, so a recycled holder reports
        // only for the row it now shows.
        rowViewHolder.getCheckBox().setOnCheckedChangeListener((button, isChecked) -> handleCheckChanged(predefinedAdapter, rowViewHolder, button, isChecked));
    }

    /**
     * Looks up the id at the holder's current position and forwards it with the new state; when no
     * listener is set, the tick is not recorded anywhere.
     */
    private static final void handleCheckChanged(PredefinedAdapter predefinedAdapter, RowViewHolder rowViewHolder, CompoundButton compoundButton, boolean isChecked) {
        Intrinsics.checkNotNullParameter(compoundButton, "<unused var>");
        OnItemCheckedListener onItemCheckedListener = predefinedAdapter.listener;
        if (onItemCheckedListener != null) {
            onItemCheckedListener.onItemChecked(predefinedAdapter.rows.get(rowViewHolder.getAdapterPosition()).getId(), isChecked);
        }
    }

    /**
     * Does nothing when the item at i is null or has no Realm; otherwise removeRow runs inside
     * that Realm's executeTransaction, so its changes happen within a write transaction.
     */
    private final void deleteRow(int i) {
        RealmResults<CalcItem> results = this.rows;
        Intrinsics.checkNotNull(results);
        RealmObject calcItem = (CalcItem) results.get(i);
        if (calcItem != null) {
            Realm itemRealm = calcItem.getRealm();
            if (itemRealm != null) {
                itemRealm.executeTransaction(transactionRealm -> removeRow(this, i, transactionRealm));
            }
        }
    }

    /**
     * The Realm argument goes unused; the item is removed through rows at index i, as the editor
     * removes a line: the lines after it move up, its tokens go with it, and the shown lines after
     * it are drawn again (their numbers and sums change).
     */
    private static final void removeRow(PredefinedAdapter predefinedAdapter, int i, Realm realm) {
        RealmResults<CalcItem> results = predefinedAdapter.rows;
        Intrinsics.checkNotNull(results);
        // A removed line leaves the selection too, so Done hands on only lines that exist.
        if (predefinedAdapter.listener != null) predefinedAdapter.listener.onItemChecked(results.get(i).getId(), false);
        CalcItem calcItem = results.get(i);
        // rows may be filtered by note, so the line's own position is its index in the calculation.
        CalcListAdapter.deleteLine(calcItem, calcItem.getPosition());
        predefinedAdapter.notifyItemRemoved(i);
        predefinedAdapter.notifyItemRangeChanged(i, predefinedAdapter.getItemCount() - i);
    }

    /**
     * Values 8 and 0 are View.GONE and View.VISIBLE.
     */
    private final void updateRowVisibility(CalcItem calcItem, RowViewHolder rowViewHolder) {
        // Type -2 rows hide the box, label, operator, result and both panels; all other rows show
        // them, with the box shown only for lines that are not predefined.
        if (calcItem.getType() == -2) {
            rowViewHolder.getCheckBox().setVisibility(8);
            rowViewHolder.getLabelView().setVisibility(8);
            rowViewHolder.getTypeView().setVisibility(8);
            rowViewHolder.getResultView().setVisibility(8);
            rowViewHolder.getInfoPanel().setVisibility(8);
            rowViewHolder.getMenuPanel().setVisibility(8);
            return;
        }
        if (!calcItem.getPredefined()) {
            rowViewHolder.getCheckBox().setVisibility(0);
        } else {
            rowViewHolder.getCheckBox().setVisibility(8);
        }
        rowViewHolder.getLabelView().setVisibility(0);
        rowViewHolder.getTypeView().setVisibility(0);
        rowViewHolder.getResultView().setVisibility(0);
        rowViewHolder.getInfoPanel().setVisibility(0);
        rowViewHolder.getMenuPanel().setVisibility(0);
    }

    private final void updateResultText(CalcItem calcItem, RowViewHolder rowViewHolder) {
        ExpressionFormatter.Formatter formatter = ExpressionFormatter.formatter;
        // The precision is the decimalPlaces preference, which the constructor set as the format's
        // maximum fraction digits.
        String formula = formatter.formatWithPrecision(calcItem.getRealm(), calcItem, this.decimalFormat.getMaximumFractionDigits());
        String text;
        // A loop marker anywhere in the expression text is shown as-is, and evaluation is skipped;
        // the match is case-sensitive.
        if (StringsKt.contains(formula, "#InfiniteLoop!", false)) {
            rowViewHolder.getResultView().setText("#InfiniteLoop!");
            return;
        }
        // A null result means the expression text could not be evaluated.
        Double evaluate = formatter.evaluate(formula);
        if (evaluate != null) {
            NumberFormat numberFormat = this.decimalFormat;
            if (numberFormat == null) {
                text = null;
            } else {
                text = numberFormat.format(evaluate.doubleValue());
            }
            Intrinsics.checkNotNull(text);
        } else if (formula.length() > 0) {
            text = "#SyntaxError!";
        } else {
            text = "";
        }
        rowViewHolder.getResultView().setText(text);
    }

    /**
     * Draws one line, skipping null items. The order of steps matters, because later steps
     * override earlier ones. updateRowVisibility runs after the predefined check and may hide the
     * box again. The column-width check near the end can hide the note and label that earlier
     * steps made visible.
     */
    public void bindRow(RowViewHolder rowViewHolder, int position) {
        Intrinsics.checkNotNullParameter(rowViewHolder, "holder");
        CalcItem calcItem = (CalcItem) this.rows.get(position);
        if (calcItem != null) {
            // Predefined lines show the placeholder where the box would be.
            if (calcItem.getPredefined()) {
                rowViewHolder.getCheckBox().setVisibility(8);
                rowViewHolder.getPlaceholder().setVisibility(0);
            } else {
                rowViewHolder.getCheckBox().setVisibility(0);
                rowViewHolder.getPlaceholder().setVisibility(8);
            }
            updateRowVisibility(calcItem, rowViewHolder);
            if (this.selectedRowIds.contains(calcItem.getId())) {
                rowViewHolder.getSelectedBadge().setVisibility(0);
            } else {
                rowViewHolder.getSelectedBadge().setVisibility(8);
            }
            RealmResults<Calculator> calculators = calcItem.getCalculators();
            Intrinsics.checkNotNull(calculators);
            // The name shown is the title of the first calculator linked to the item; the null
            // check throws if no calculator is linked.
            Calculator calculator = calculators.where().findFirst();
            TextView nameView = rowViewHolder.getNameView();
            Intrinsics.checkNotNull(calculator);
            nameView.setText(calculator.getTitle());
            rowViewHolder.getLabelView().setText(rowLabel(calcItem));
            rowViewHolder.getNoteView().setTextSize(this.fontSize.floatValue());
            if (calcItem.getPredefined()) {
                // Predefined lines show text resolved through their operands by PredefinedList's
                // resolver, rather than their own note.
                rowViewHolder.getNoteView().setText(PredefinedList.rowResolver.resolveRowText(calcItem));
            } else {
                rowViewHolder.getNoteView().setText(calcItem.getNote());
            }
            rowViewHolder.getTypeView().setTextSize(this.fontSize.floatValue());
            ExpressionFormatter.Formatter formatter = ExpressionFormatter.formatter;
            rowViewHolder.getTypeView().setText(formatter.operatorSymbol(calcItem.getType()));
            rowViewHolder.getResultView().setTextSize(this.fontSize.floatValue());
            rowViewHolder.getFormulaView().setTextSize(this.fontSize.floatValue());
            Boolean showFormula = this.formulaInRow;
            Intrinsics.checkNotNull(showFormula);
            // The formula line appears only when the preference is on and the line's type is not
            // -1.
            if (showFormula.booleanValue() && calcItem.getType() != -1) {
                rowViewHolder.getFormulaView().setText(formatter.formatHighlighted(calcItem, this.context));
                rowViewHolder.getFormulaView().setVisibility(0);
            } else {
                rowViewHolder.getFormulaView().setVisibility(8);
            }
            updateResultText(calcItem, rowViewHolder);
            // The box mirrors checkedIds, so ticks survive scrolling and filtering.
            rowViewHolder.getCheckBox().setChecked(this.checkedIds.contains(calcItem.getId()));
            // The check listener is attached on a later pass, after setChecked above.
            new Handler().post(() -> bindCheckListener(rowViewHolder, this));
            Guideline columnGuideline = rowViewHolder.getColumnGuideline();
            Float column = this.columnPercent;
            Intrinsics.checkNotNull(column);
            columnGuideline.setGuidelinePercent(column.floatValue());
            float floatValue = this.columnPercent.floatValue();
            Float minColumn = this.minColumnPercent;
            Intrinsics.checkNotNull(minColumn);
            // At or below the minimum width, the note and label are hidden. Above it, the note is
            // shown again, but the label keeps whatever updateRowVisibility set.
            if (floatValue <= minColumn.floatValue()) {
                rowViewHolder.getNoteView().setVisibility(8);
                rowViewHolder.getLabelView().setVisibility(8);
            } else {
                rowViewHolder.getNoteView().setVisibility(0);
            }
            float formulaGuidelinePercent = this.formulaPercent.floatValue();
            Boolean inRow = this.formulaInRow;
            Intrinsics.checkNotNull(inRow);
            // When the formula is not shown in the row, both guidelines sit at the column
            // position.
            if (!inRow.booleanValue()) {
                formulaGuidelinePercent = this.columnPercent.floatValue();
            }
            rowViewHolder.getFormulaGuideline().setGuidelinePercent(formulaGuidelinePercent);
            // A full-width column makes the operator invisible but still laid out (4 is
            // View.INVISIBLE); the updateRowVisibility call earlier in the next bind sets it
            // visible again for rows whose type is not -2.
            if (this.columnPercent.floatValue() >= 1.0f) {
                rowViewHolder.getTypeView().setVisibility(4);
            }
            // Both buttons share one click path; handleRowClick tells them apart by view id.
            rowViewHolder.getDeleteButton().setOnClickListener(createRowClickListener(rowViewHolder));
            rowViewHolder.getMoveButton().setOnClickListener(createRowClickListener(rowViewHolder));
        }
    }

    @Override
    public RowViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        // With attachToRoot false, the parent only supplies layout parameters, and RecyclerView
        // adds the row view itself.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.predefinedRow, viewGroup, false);
        Intrinsics.checkNotNull(inflate);
        return new RowViewHolder(inflate);
    }

    public final void attachSearchWatcher(EditText editText) {
        Intrinsics.checkNotNullParameter(editText, "input");
        // Each call adds another watcher, and the EditText keeps the earlier ones, so calling this
        // twice filters twice per edit.
        editText.addTextChangedListener(new SearchTextWatcher(this));
    }

    public final void setOnItemCheckedListener(OnItemCheckedListener onItemCheckedListener) {
        this.listener = onItemCheckedListener;
    }

    /**
     * Swaps in the whole result set and redraws every row, with no per-row diff.
     */
    public final void updateResults(RealmResults<CalcItem> newResults) {
        Intrinsics.checkNotNullParameter(newResults, "newResults");
        this.rows = newResults;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.rows.size();
    }

    @Override
    public Filter getFilter() {
        // A new filter per call, so no state carries over from one search to the next.
        return new RowFilter(this);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only ever creates RowViewHolder.
        bindRow((RowViewHolder) viewHolder, position);
    }
}
