/*
 * Shows a calculator's Realm-backed items in a RecyclerView as editable rows, each with a note, a
 * row number, an operator symbol and a computed result. Text typed into a note flows from the
 * holder's RowTextWatcher into updateRowText, which saves an undo state and writes the note inside
 * a realm transaction. Drag and swipe events from ItemTouchCallback swap or delete rows, keeping
 * the stored position values gapless through Companion.shiftPositions. A search handed in through
 * the Filter narrows filteredRows, which drives the counter view, next and previous navigation and
 * match highlighting. The list itself always shows every row. Selection, the editing flag,
 * highlighted operand positions and the layout fractions are shared adapter state, read each time
 * a row is bound.
 */
package com.torvoria.calculatorapp.list_calc;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

import com.torvoria.calculatorapp.R;

import app.ui.ThemeResources;

import calc.format.ExpressionFormatter;

import com.torvoria.calculatorapp.ItemTouchCallback;

import model.Calculator;
import model.CalcItem;
import model.Row;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.torvoria.calculatorapp.predefined.PredefinedList;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class CalcListAdapter extends RecyclerView.Adapter implements ItemTouchCallback.DragCompleteListener, ItemTouchCallback.MoveListener, ItemTouchCallback.SwipeListener, Filterable {
    /**
     * The full, live result set given to the constructor. Every position lookup, the item count
     * and the view type read it, so adapter positions are indices into it and never into the
     * filtered set.
     */
    private RealmResults rows;
    /**
     * Null while no search is active. Otherwise it holds the rows whose note contains filterText,
     * used by the counter, by selectNext and by setRowText for highlighting.
     */
    private RealmResults filteredRows;
    /**
     * Adapter position of the active row, or -1 for none. It is compared with holder positions
     * when a row is bound, and with item positions by updateCounter and selectNext.
     */
    private int selectedPosition;
    private final Context context;
    /**
     * Holds row positions: tintBackground matches entries against each row's position, and they
     * are passed straight to notifyItemChanged. It is filled by setEditingPosition and
     * refreshLink.
     */
    private final List checkedIds;
    /**
     * Ids of group rows already rebound during one refreshRow or refreshRows walk. It is cleared
     * at the start of each walk so moveSiblings can stop when it reaches a row a second time.
     */
    private final List visitedIds;
    private Listener listener;
    private RecyclerView recyclerView;
    private String filterText;
    private TextView positionView;
    /**
     * Defaults to 1. scrollAfterLayout focuses a new row's note only when this is 0, and opens the
     * editor for any other value.
     */
    private int focusMode;
    private Integer selectedTextColor;
    private Integer normalTextColor;
    private Integer editTextColor;
    private Integer editButtonTextColor;
    private Integer buttonTextColor;
    private Integer errorTextColor;
    private Integer hintTextColor;
    private Integer searchHighlightColor;
    private Integer editBackgroundRes;
    private Integer rowBackgroundRes;
    private DecimalFormat decimalFormat;
    /**
     * resultPercent gets no default in the constructor, and bindRowHolder unboxes it for every
     * non-header row, so it needs a value before such rows are bound.
     */
    private Float resultPercent;
    private Float rowPercent;
    private Float minPercent;
    private Boolean showResults;
    /**
     * False until the first swap of a drag. onItemMoved saves undo state only while it is false,
     * and onDragComplete resets it.
     */
    private boolean moved;
    /**
     * Set only through setActive. It decides whether the selected row uses the edit colors and
     * whether its note cursor is hidden.
     */
    private boolean editing;
    private Float textSize;
    private Integer precision;
    // One filter for all searches, so a later query (or the closing null) is never overtaken by an earlier one.
    private final RowFilter rowFilter = new RowFilter(this);

    public static final Companion Companion = new Companion(null);

    // The Companion's member in static form, as Kotlin callers call it (what @JvmStatic gives).
    public static void shiftPositions(@NotNull Calculator calculator, int startIndex, int delta) {
        Companion.shiftPositions(calculator, startIndex, delta);
    }

    /**
     * Holds the views of one row, found by id once per inflated view. Its watcher is attached once
     * here, so a recycled holder never collects extra watchers; bindRowHolder only points it at
     * the holder and switches it on and off.
     */
    public final class RowHolder extends RecyclerView.ViewHolder {
        private RowTextWatcher watcher;
        private EditText noteEdit;
        private ImageView groupIcon;
        private TextView resultText;
        private TextView operatorText;
        private Button numberButton;
        private TextView detailText;
        private ImageView activeIcon;
        private ImageView predefinedIcon;
        private ImageView dragIcon;
        private ImageView menuIcon;
        private ImageView colorIcon;

        private Guideline noteGuideline;
        private Guideline resultGuideline;

        public final EditText getNoteEdit() {
            return this.noteEdit;
        }

        public final Button getNumberButton() {
            return this.numberButton;
        }

        public final TextView getOperatorText() {
            return this.operatorText;
        }

        public final ImageView getGroupIcon() {
            return this.groupIcon;
        }

        public final TextView getDetailText() {
            return this.detailText;
        }

        public final Guideline getNoteGuideline() {
            return this.noteGuideline;
        }

        public final Guideline getResultGuideline() {
            return this.resultGuideline;
        }

        public final ImageView getPredefinedIcon() {
            return this.predefinedIcon;
        }

        public final ImageView getActiveIcon() {
            return this.activeIcon;
        }

        public final TextView getResultText() {
            return this.resultText;
        }

        public final ImageView getColorIcon() {
            return this.colorIcon;
        }

        public final RowTextWatcher getWatcher() {
            return this.watcher;
        }

        public RowHolder(View itemView) {
            super(itemView);

            // Initialize all required fields
            View view = itemView.findViewById(R.id.numberButton);
            this.numberButton = (Button) view;
            View view2 = itemView.findViewById(R.id.noteEdit);
            this.noteEdit = (EditText) view2;
            this.resultText = itemView.findViewById(R.id.resultText);
            this.operatorText = itemView.findViewById(R.id.operatorText);
            this.groupIcon = itemView.findViewById(R.id.groupIcon);
            this.noteGuideline = itemView.findViewById(R.id.noteGuideline);
            this.resultGuideline = itemView.findViewById(R.id.resultGuideline);
            this.detailText = itemView.findViewById(R.id.detailText);
            this.activeIcon = itemView.findViewById(R.id.activeIcon);
            this.predefinedIcon = itemView.findViewById(R.id.predefinedIcon);
            this.dragIcon = itemView.findViewById(R.id.dragIcon);
            this.menuIcon = itemView.findViewById(R.id.menuIcon);
            this.colorIcon = itemView.findViewById(R.id.colorIcon);

            // Initialize the text watcher after all views are assigned
            this.watcher = new RowTextWatcher();

            this.noteEdit.addTextChangedListener(this.watcher);
        }

    }

    /**
     * Forwards every change of a row's note to updateRowText. It starts disabled and without a
     * holder, and bindRowHolder keeps it off while it writes text itself, so binding never stores
     * the note back or records an undo step.
     */
    public final class RowTextWatcher implements TextWatcher {
        private RowHolder holder;
        private boolean enabled;

        public RowTextWatcher() {
        }

        /**
         * Sets whether text changes should be processed
         *
         * @param enabled true to enable changes, false to disable
         */
        public final void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Not needed for this implementation
        }

        @Override
        public void afterTextChanged(@Nullable Editable editable) {
            if (!this.enabled) {
                return;
            }

            // String.valueOf maps a null Editable to the text "null".
            String text = String.valueOf(editable);
            // Update the text of the row
            CalcListAdapter.handleRowTextChange(CalcListAdapter.this, this.holder.getAdapterPosition(), text);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Nothing to do here, we handle text changes in afterTextChanged
        }

        public final void setHolder(RowHolder holder) {
            this.holder = holder;
        }
    }


    /**
     * Callbacks to the screen that hosts the list; every position passed is an adapter position.
     * saveUndoState runs inside the transaction that follows it in setRowType, setRowColor,
     * onItemMoved and updateRowText, and before removeRow's transaction in onItemSwiped.
     */
    public interface Listener {
        void openEditor(int position);

        void saveUndoState();

        boolean tryLinkItem(int position);

        void setEditing(boolean editing);

        void onRowSelected(int focusType);

        void editItemTitle(int position);
    }

    /**
     * performFiltering returns an empty result, so the search is done in publishResults, which
     * Filter runs on the UI thread with the original constraint. A null constraint clears the
     * search.
     */
    public final class RowFilter extends Filter {
        private final CalcListAdapter adapter;

        public RowFilter(CalcListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // The actual filtering happens through Realm queries
            // This is just a stub implementation to satisfy Filter interface
            return new FilterResults();
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Delegate to the parent adapter's updateFilter method
            CalcListAdapter.handleFilterResult(adapter, charSequence);
        }
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Adds delta to the position of every row whose index in the position-sorted list is
         * startIndex or more. For example, startIndex 5 with delta -1 turns positions 5, 6, 7 into
         * 4, 5, 6. An empty list, or a startIndex at or past the size, changes nothing. Every
         * caller runs it inside a realm transaction.
         */
        public final void shiftPositions(@NotNull Calculator calculator, int startIndex, int delta) {
            // Sorting by position makes list indices follow row order, so startIndex counts rows
            // in that order.
            RealmList rowsList = calculator.getItems();
            RealmResults rows = rowsList.sort("position");

            Realm realm = calculator.getRealm();
            // The detached copies are a fixed snapshot of ids and old positions. The loop reads
            // from them and writes only to managed objects, so no write changes a value the loop
            // has yet to read.
            List rowResults = realm.copyFromRealm(rows);

            if (!rowResults.isEmpty()) {
                int size = rowResults.size();
                for (int index = startIndex; index < size; index++) {
                    Object obj = rowResults.get(index);
                    CalcItem calcItem = (CalcItem) obj;

                    // The managed row is found by id, because changes made to the detached copy
                    // would not be stored.
                    Object obj2 = rows.where()
                            .equalTo("id", calcItem.getId())
                            .findFirst();
                    CalcItem calcItem2 = (CalcItem) obj2;

                    calcItem2.setPosition(calcItem.getPosition() + delta);
                }
            }
        }

        private Companion() {
        }
    }

    /**
     * Theme colors and drawables are resolved once here, so a later theme change reaches the rows
     * only through a new adapter. Defaults: no selection, focusMode 1, two fraction digits, text
     * size 14 and results hidden.
     */
    public CalcListAdapter(@NotNull Context context, @NotNull RealmResults data) {
        this.selectedPosition = -1;
        this.checkedIds = new ArrayList();
        this.visitedIds = new ArrayList();
        this.filterText = "";
        this.focusMode = 1;

        this.context = context;
        this.rows = data;

        // Initialize color values from theme
        Resources.Theme theme = context.getTheme();

        // One TypedValue is reused and overwritten by each resolveAttribute, so every value is
        // read right after its call. With references resolved, data holds the final color for the
        // color attributes, and resourceId holds the drawable reference for the two backgrounds.
        final TypedValue resourceIdHolder = new TypedValue();

        // Initialize all the color fields based on theme attributes
        theme.resolveAttribute(R.attr.selectedTextColor, resourceIdHolder, true);
        selectedTextColor = resourceIdHolder.data;

        theme.resolveAttribute(R.attr.normalTextColor, resourceIdHolder, true);
        normalTextColor = resourceIdHolder.data;

        theme.resolveAttribute(R.attr.editTextColor, resourceIdHolder, true);
        editTextColor = resourceIdHolder.data;

        theme.resolveAttribute(R.attr.editButtonTextColor, resourceIdHolder, true);
        editButtonTextColor = resourceIdHolder.data;

        theme.resolveAttribute(R.attr.buttonTextColor, resourceIdHolder, true);
        buttonTextColor = resourceIdHolder.data;

        theme.resolveAttribute(R.attr.errorTextColor, resourceIdHolder, true);
        errorTextColor = resourceIdHolder.data;

        theme.resolveAttribute(R.attr.hintTextColor, resourceIdHolder, true);
        hintTextColor = resourceIdHolder.data;

        theme.resolveAttribute(R.attr.searchHighlightColor, resourceIdHolder, true);
        searchHighlightColor = resourceIdHolder.data;

        // Initialize drawable resources
        theme.resolveAttribute(R.attr.editBackground, resourceIdHolder, true);
        editBackgroundRes = resourceIdHolder.resourceId;

        theme.resolveAttribute(R.attr.rowBackground, resourceIdHolder, true);
        rowBackgroundRes = resourceIdHolder.resourceId;

        // Initialize decimal format
        DecimalFormat formatter = new DecimalFormat("#,###.##");
        // The pattern groups thousands and keeps at most two fraction digits, rounding halves up.
        // For example, 1234.5 gives "1,234.5" and 0.125 gives "0.13".
        formatter.setRoundingMode(RoundingMode.HALF_UP);
        this.decimalFormat = formatter;

        // Initialize percentage values
        this.minPercent = Float.valueOf(0.0F);
        this.rowPercent = Float.valueOf(720.0F);
        this.precision = Integer.valueOf(2);
        this.textSize = Float.valueOf(14.0F);
        this.showResults = false;
    }

    @Override
    public int getItemViewType(int position) {
        // A row of type -2 is a header and maps to view type 1, the header_row layout. Every other
        // row, and a null item, maps to 0.
        CalcItem calcItem = (CalcItem) this.rows.get(position);
        if (calcItem != null && calcItem.getType() == -2) {
            return 1;
        }
        return 0;
    }


    @NotNull
    @Override
    public RowHolder onCreateViewHolder(@NotNull ViewGroup viewGroup, int i) {
        // Both view types share RowHolder. For type 1, bindRowHolder only sets the note text and
        // its color.
        int layoutId = R.layout.calc_row;
        if (i == 1) {
            layoutId = R.layout.header_row;
        }

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(layoutId, viewGroup, false);

        RowHolder rowHolder = new RowHolder(view);
        return rowHolder;
    }

    @Override
    public void onAttachedToRecyclerView(@NotNull RecyclerView recyclerView) {
        // Each attach builds and attaches a new ItemTouchHelper. The adapter receives the drag
        // end, every single move step and swipes.
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        ItemTouchCallback callback = new ItemTouchCallback();
        new ItemTouchHelper(callback).attachToRecyclerView(recyclerView);

        callback.setDragCompleteListener(this);
        callback.setMoveListener(this);
        callback.setSwipeListener(this);
    }

    @NotNull
    @Override
    public Filter getFilter() {
        return this.rowFilter;
    }

    @Override
    public void onBindViewHolder(@NotNull RecyclerView.ViewHolder holder, int i) {
        // The cast holds because onCreateViewHolder only ever builds RowHolder.
        bindRowHolder((RowHolder) holder, i);
    }

    @Override
    public int getItemCount() {
        // The count comes from all rows; an active search never shrinks the list.
        return (int)this.rows.size();
    }

    /**
     * Static entry points that let RowFilter and RowTextWatcher reach the private updateFilter and
     * updateRowText.
     */
    public static final void handleFilterResult(CalcListAdapter adapter, CharSequence sequence) {
        adapter.updateFilter(sequence);
    }

    public static final void handleRowTextChange(CalcListAdapter adapter, int position, String text) {
        adapter.updateRowText(position, text);
    }

    public final void setActive(int i, boolean z) {
        // Both new values are stored before the comparison, so a repeated call with the same
        // position and flag refreshes nothing. For example, going from row 3 not editing to
        // setActive(5, true) rebinds rows 3 and 5 and redraws the counter.
        boolean editingValue = this.editing;
        this.editing = z;
        int previous = this.selectedPosition;
        this.selectedPosition = i;

        if (editingValue == z && previous == i) {
            return;
        }

        notifyItemChanged(previous);
        notifyItemChanged(i);
        updateCounter(this.positionView);
    }

    public final void refreshLink(int newId, @Nullable Integer oldId) {
        // Moves one highlight from oldId to newId, both used as positions. A null oldId only adds
        // newId, and equal values change nothing. For example, refreshLink(4, 2) drops 2, rebinds
        // row 2, adds 4 and rebinds row 4. Because oldId is boxed, remove works by value.
        if (oldId == null || newId != oldId.intValue()) {
            if (oldId != null) {
                this.checkedIds.remove(oldId);
                this.notifyItemChanged(oldId.intValue());
            }

            this.checkedIds.add(Integer.valueOf(newId));
            this.notifyItemChanged(newId);
        }
    }

    public final void uncheckRow(int position) {
        // Integer.valueOf selects List.remove(Object), which removes the value; a plain int would
        // remove the entry at that index.
        this.checkedIds.remove(Integer.valueOf(position));
        notifyItemChanged(position);
    }

    public final void setEditingPosition(int position) {
        // Recomputes the highlights for the row at position. Every old highlight is dropped and
        // rebound, then each row that one of its references points to is highlighted. A negative
        // position only clears.
        ArrayList previousIds = new ArrayList();
        // A copy is kept because checkedIds is cleared before the old entries are refreshed.
        previousIds.addAll(this.checkedIds);
        this.checkedIds.clear();
        int size = previousIds.size();
        int index = 0;
        while (index < size) {
            Object id = previousIds.get(index);
            index++;
            notifyItemChanged(((Number) id).intValue());
        }

        if (position >= 0) {
            CalcItem row = (CalcItem) this.rows.get(position);
            // getRows holds this row's references. For each Row, the first operand is the row it
            // points to, and the first owner is the row that holds the reference.
            Iterator iterator = row.getRows().iterator();

            while (iterator.hasNext()) {
                Row reference = (Row) iterator.next();
                RealmResults targets = reference.getOperands();
                // References without an operand add no highlight.
                if (!targets.isEmpty()) {
                    CalcItem target = (CalcItem) reference.getOperands().first();
                    String calculatorId = ((Calculator) target.getCalculators().first()).getId();
                    CalcItem owner = (CalcItem) reference.getOwners().first();
                    // Only rows of the same calculator are highlighted
                    if (!Intrinsics.areEqual(calculatorId, ((Calculator) owner.getCalculators().first()).getId())) {
                        continue;
                    }
                    this.checkedIds.add(Integer.valueOf(target.getPosition()));
                    notifyItemChanged(target.getPosition());
                }
            }
        }
    }

    public final void setCounterView(@Nullable TextView textView) {
        // The counter is drawn only while a view is set, and selectNext refuses to move without
        // one.
        this.positionView = textView;
    }

    public final void setRowType(int position, int type) {
        // Positions at or past the end are ignored. The type is stored, but no rebind is requested
        // here.
        if (position < getItemCount()) {
            CalcItem calcItem = (CalcItem) this.rows.get(position);
            if (calcItem != null) {
                Realm realm = calcItem.getRealm();
                if (realm != null) {
                    final CalcItem finalCalcItem = calcItem;
                    realm.executeTransaction((realm1) -> {
                        Listener listener = this.listener;
                        if (listener != null) {
                            listener.saveUndoState();
                        }
                        finalCalcItem.setType(type);
                    });
                }
            }
        }
    }

    public final void setRowColor(@NotNull CalcItem row, int color) {
        // The row must be managed. The undo state is saved before the color changes, and the
        // rebind is requested inside the same transaction.
        row.getRealm().executeTransaction((realm) -> {
            if (this.listener != null) {
                this.listener.saveUndoState();
            }
            row.setColorIndex(color);
            notifyItemChanged(row.getPosition());
        });
    }

    public final void removeRow(int position) {
        // deleteLine also moves later rows up, so they are rebound to pick up their new numbers.
        // For example, removing row 2 of 6 notifies the removal and then changes at 2 for 3 rows,
        // covering positions 2 to 4. Removing the last row skips the range.
        CalcItem calcItem = (CalcItem) this.rows.get(position);
        if (calcItem != null) {
            Realm realm = calcItem.getRealm();
            if (realm != null) {
                realm.executeTransaction((realm1) -> deleteLine(calcItem, position));
            }
        }

        notifyItemRemoved(position);
        if (this.getItemCount() > position) {
            notifyItemRangeChanged(position, this.getItemCount() - position);
        }
    }

    /**
     * Deletes a line inside a transaction, as removeRow does; position is its index among its
     * calculation's lines sorted by position.
     */
    public static void deleteLine(@NotNull CalcItem calcItem, int position) {
        // Get the parent calculator and update positions of remaining rows
        Object obj = calcItem.getCalculators().first();
        // This runs before the delete: with the row still listed, index position + 1 is the first
        // row after it. For position 2 among rows 0 to 5, rows 3, 4 and 5 become 2, 3 and 4.
        Companion.shiftPositions((Calculator) obj, position + 1, -1);

        // Remove the row's references and the row itself
        calcItem.getRows().deleteAllFromRealm();
        // The references are deleted separately first, because deleting an object in Realm does
        // not delete the objects it links to.
        calcItem.deleteFromRealm();
    }

    public final void refreshRow(int position) {
        // Rebinds the row, then each row whose reference points to it, together with the group
        // rows that follow those.
        this.visitedIds.clear();
        notifyItemChanged(position);
        moveChildren(position);
    }

    public final void refreshRows(int position) {
        // Like refreshRow, but it also walks the group rows after position itself.
        this.visitedIds.clear();
        notifyItemChanged(position);
        moveChildren(position);
        moveSiblings(position);
    }

    /**
     * Moves the selection to the nearest filtered row after selectedPosition, or before it when
     * shouldIncrement is false. Returns false when no filter is active, when no
     * counter view is set, or when no row is found. The editing flag is cleared.
     */
    public final boolean selectNext(boolean shouldIncrement) {
        RealmResults filtered = this.filteredRows;
        if (filtered != null && this.positionView != null) {
            CalcItem row = null;
            if (shouldIncrement) {
                RealmQuery query = filtered.where();
                if (query != null) {
                    // Going forward takes the first filtered row whose position is greater. With
                    // the selection at 4 and matches ordered 1, 6, 9, this gives 6.
                    RealmQuery queryResult = query.greaterThan("position", this.selectedPosition);
                    if (queryResult != null) {
                        row = (CalcItem) queryResult.findFirst();
                    }
                }
            } else {
                RealmQuery query = filtered.where();
                if (query != null) {
                    RealmQuery queryObj = query.lessThan("position", this.selectedPosition);
                    if (queryObj != null) {
                        // Going backward takes the last filtered row before the selection. With
                        // the selection at 4 and matches ordered 1, 3, 6, this gives 3. No earlier
                        // match returns false.
                        RealmResults earlier = queryObj.findAll(); row = earlier.isEmpty() ? null : (CalcItem) earlier.get(earlier.size() - 1);
                    }
                }
            }

            if (row == null) {
                return false;
            }
            // Passing false ends any editing look. setActive also redraws the counter for the new
            // row.
            setActive(row.getPosition(), false);

            final CalcItem target = row;
            // The scroll is posted to the current thread's looper, so it runs after the event
            // being handled.
            new Handler().post(() -> scrollToRowPost(this, target));

            return true;
        } else {
            // Nothing is filtered or there is no counter view
            return false;
        }
    }

    private static final void scrollToRowPost(CalcListAdapter adapter, final CalcItem it) {
        RecyclerView recyclerView = adapter.recyclerView;
        if (recyclerView != null) {
            recyclerView.scrollToPosition(it.getPosition());
        }
    }

    /**
     * Scrolling first gives the row a chance to get a holder. The focus attempt is posted so it
     * runs after that.
     */
    public final void selectItem(int position) {
        if (this.recyclerView != null) {
            this.recyclerView.scrollToPosition(position);
        }

        new Handler().post(() -> scrollToRowFocus(this, position));
    }

    /**
     * If the row still has no holder, nothing happens. A disabled note, as bindPredefined leaves
     * predefined rows, moves the attempt one row on. The chain ends at an enabled note or at a
     * position without a holder, such as one past the end.
     */
    private static final void scrollToRowFocus(CalcListAdapter adapter, int position) {
        if (adapter.recyclerView != null) {
            Object obj = adapter.recyclerView.findViewHolderForAdapterPosition(position);
            if (obj != null) {
                RowHolder localRowHolder = ((RowHolder)obj);

                if (localRowHolder.getNoteEdit().isEnabled()) {
                    localRowHolder.getNoteEdit().requestFocus();
                } else {
                    // Try the next position
                    adapter.selectItem(position + 1);
                }
            }
        }
    }

    public final void clearRows(int position) {
        // Deletes the row's references but keeps the row. No undo state is saved and no rebind is
        // requested.
        CalcItem row = (CalcItem) this.rows.get(position);
        if (row != null) {
            Realm realm = row.getRealm();
            if (realm != null) {
                realm.executeTransaction((realm1) -> {
                    row.getRows().deleteAllFromRealm();
                });
            }
        }
    }

    private final void updateFilter(CharSequence s) {
        // A null text clears the search and blanks the counter. Any other text runs a
        // case-insensitive substring query on the note over all rows. Both paths rebind every row
        // so highlights follow the new search.
        if (s == null) {
            this.filteredRows = null;
            this.filterText = "";
            if (this.positionView != null) {
                this.positionView.setText("");
            }
            this.notifyDataSetChanged();
        } else {
            this.filterText = s.toString();
            RealmQuery query = null;
            RealmResults currentResults = this.rows;
            if (currentResults != null) {
                query = currentResults.where();
                if (query != null) {
                    // Search in the note field
                    query = query.contains("note", this.filterText, Case.INSENSITIVE);
                }
            }

            if (query != null) {
                this.filteredRows = query.findAll();
            } else {
                this.filteredRows = null;
            }

            this.updateCounter(this.positionView);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Writes "(N)" when the selected row is not a match and "i/N" when it is, where i is its
     * 1-based place among the matches. For example, with 7 matches and the selected row being the
     * third, it writes "3/7". With no search or no view, nothing is written.
     */
    private final void updateCounter(TextView textView) {
        Collection rowsCollection = this.filteredRows;
        if (rowsCollection != null && textView != null) {
            Integer size = rowsCollection.size();
            String result = "(" + size + ")";

            RealmResults filtered = this.filteredRows;
            RealmQuery query = filtered == null ? null : filtered.where();
            query = query == null ? null : query.equalTo("position", this.selectedPosition);
            CalcItem item = query == null ? null : (CalcItem) query.findFirst();
            if (item != null) {
                Integer index = this.filteredRows == null ? null : Integer.valueOf(this.filteredRows.indexOf(item) + 1);

                StringBuilder sb = new StringBuilder();
                sb.append(index);
                sb.append('/');
                sb.append(size);
                result = sb.toString();
            }

            textView.setText(result);
        }
    }

    @Override
    public void onDragComplete(int fromPos, int toPos) {
        if (fromPos == toPos) {
            return;
        }

        // Only the rows strictly between the two ends are refreshed. A drag from 2 to 6 refreshes
        // 3 rows from 3, covering positions 3 to 5. Both ends are then refreshed with their dependents.
        int rangeStart = fromPos > toPos ? toPos : fromPos;
        int rangeEnd = rangeStart == fromPos ? toPos : fromPos;
        notifyItemRangeChanged(rangeStart + 1, rangeEnd - rangeStart - 1);

        refreshRows(fromPos);
        refreshRows(toPos);
        if (this.listener != null) {
            // After a drop the listener is told editing has ended.
            this.listener.setEditing(false);
        }
        // Reset so that the first onItemMoved of the next drag saves the undo state again.
        this.moved = false;
    }

    @Override
    public void onItemMoved(int from, int to) {
        RealmResults localRows = this.rows;
        CalcItem calcItem = (CalcItem) localRows.where().equalTo("position", from).findFirst();

        RealmResults rows2 = this.rows;
        CalcItem toCalcItem = (CalcItem) rows2.where().equalTo("position", to).findFirst();

        Realm realm = calcItem.getRealm();

        // assign to local variables
        int oldPos = from;
        int newPos = to;

        realm.executeTransaction((r) -> {
            if (!this.moved) {
                // Save the state before the first move
                if (this.listener != null) {
                    this.listener.saveUndoState();
                }
            }

            // Update positions
            calcItem.setPosition(newPos);
            toCalcItem.setPosition(oldPos);
            this.moved = true;
        });

        // The view is told of the move after the transaction has committed.
        this.notifyItemMoved(from, to);
    }

    @Override
    public void onItemSwiped(int position) {
        // The undo state is saved before removeRow opens its transaction. The listener is then
        // told editing has started.
        if (this.listener != null) {
            this.listener.saveUndoState();
        }

        this.removeRow(position);

        if (this.listener != null) {
            this.listener.setEditing(true);
        }
    }

    private final void moveChildren(int position) {
        // For each Row that links to the item at position, rebinds the row owning that Row and
        // walks the group rows after it. Positions past the end are ignored.
        if (position < this.getItemCount()) {
            CalcItem localCalcItem = (CalcItem)this.rows.get(position);
            RealmList dependents = localCalcItem.getLinkedRows();
            boolean empty = dependents.isEmpty();

            if (!empty) {
                Iterator iterator = dependents.iterator();

                while (iterator.hasNext()) {
                    Row row = (Row)iterator.next();

                    RealmResults owners = row.getOwners();
                    if (!owners.isEmpty()) {
                        CalcItem childCalcItem = (CalcItem) row.getOwners().first();
                        notifyItemChanged(childCalcItem.getPosition());
                        moveSiblings(childCalcItem.getPosition());
                    }
                }
            }
        }
    }

    private final void moveSiblings(int position) {
        // Walks forward from the next row to the first header (type -2) or the end, rebinding each
        // group row (type -1) and its dependents; other rows are skipped. For example, with rows 3
        // (-1), 4 (0), 5 (-1) and 6 (-2), a walk from 2 rebinds 3 and 5 and stops at 6. Meeting an
        // already visited group row ends the whole walk, which halts the mutual recursion with
        // moveChildren.
        if (position + 1 < this.getItemCount()) {
            for(int i = position + 1; i < this.getItemCount(); ++i) {
                CalcItem siblingCalcItem = (CalcItem)this.rows.get(i);
                if (siblingCalcItem.getType() == -2) {
                    return;
                }

                if (siblingCalcItem.getType() == -1) {
                    // check if we already visited this element (looping)
                    if (this.visitedIds.contains(siblingCalcItem.getId())) {
                        return;
                    }

                    this.visitedIds.add(siblingCalcItem.getId());
                    notifyItemChanged(i);
                    this.moveChildren(i);
                }
            }
        }

    }

    /**
     * parentPos is the insertion index: it becomes the new row's position and its index in the
     * calculator's row list. The type is stored as the row's operator.
     */
    public final void insertItem(@NotNull Calculator calculator, int parentPos, int type) {
        // An invalid calculator makes this do nothing. The new row starts unmanaged, and adding it
        // to the list inside the transaction stores it in the realm.
        if (calculator.isValid()) {

            CalcItem newRow = new CalcItem();

            newRow.setType(type);
            newRow.setPosition(parentPos);

            calculator.getRealm().executeTransaction((realm) -> {
                // Shift positions of rows after the insertion point
                Companion.shiftPositions(calculator, parentPos, 1);

                // The shift runs before the add, so only older rows move. Inserting at 2 into rows
                // 0 to 4 turns 2, 3 and 4 into 3, 4 and 5, and the new row takes 2.
                RealmList objRowList = calculator.getItems();
                objRowList.add(parentPos, newRow);
            });

            notifyItemInserted(parentPos);

            // Update any items that come after the insertion point
            if (this.getItemCount() > parentPos + 1) {
                // The rows after the new one are rebound so their numbers follow the shift.
                notifyItemRangeChanged(parentPos + 1, this.getItemCount() - parentPos - 1);
            }

            // Move to the new row after a short delay
            if (this.getItemCount() <= 1) {
                Handler handler = new Handler();
                // This follow-up is scheduled only while the list holds at most one row, and it
                // runs 100 ms later on the current thread's looper.
                long delayMillis = 100;
                Runnable runnable = () -> {
                    scrollAfterLayout(this, parentPos);
                };
                handler.postDelayed(runnable, delayMillis);
            }
        }
    }

    private static final void scrollAfterLayout(CalcListAdapter adapter, int parentPos) {
        // If either fraction is null, nothing happens. When the note column is collapsed
        // (rowPercent at or below minPercent), the editor opens. Otherwise, focusMode 0 focuses
        // the note through selectItem, and any other mode opens the editor.
        if (adapter.rowPercent != null && adapter.minPercent != null) {
            if (adapter.rowPercent.floatValue() <= adapter.minPercent.floatValue()) {
                if (adapter.listener != null) {
                    adapter.listener.openEditor(parentPos);
                }
            } else if (adapter.focusMode == 0) {
                adapter.selectItem(parentPos);
            } else {
                if (adapter.listener != null) {
                    adapter.listener.openEditor(parentPos);
                }
            }
        }
    }

    /**
     * Positions at or past the end are ignored. The predefined dependents are refreshed before
     * the note is written. saveUndoState always precedes setNote.
     */
    private final void updateRowText(int position, String newText) {
        // Ignore positions past the end of the list
        if (position >= this.getItemCount()) {
            return;
        }

        CalcItem row = (CalcItem) this.rows.get(position);
        RealmList dependents = row.getLinkedRows();
        // Only rows that other rows reference can have predefined dependents to rebind.
        boolean hasDependents = !dependents.isEmpty();

        if (hasDependents) {
            // Refresh the predefined rows of this calculator that depend on this row
            RealmQuery query = row.getLinkedRows().where().equalTo("row.isFromPredefined", Boolean.TRUE);
            Calculator calculator = (Calculator) row.getCalculators().first();
            Iterator realmRowsIterator = query.equalTo("row.calculator.id", calculator.getId()).findAll().iterator();

            while(realmRowsIterator.hasNext()) {
                Row realmRow = (Row)realmRowsIterator.next();
                CalcItem row2 = (CalcItem) realmRow.getOwners().first();
                notifyItemChanged(row2.getPosition());
            }
        }

        // Each text change that reaches here records one undo state and one write, in the realm
        // that holds the row.
        row.getRealm().executeTransaction((realm) -> {
            if (listener != null) {
                listener.saveUndoState();
            }

            row.setNote(newText);
        });
    }

    /**
     * The selected row gets the edit background and button color. While editing, the result text
     * and hint use editTextColor and the note cursor is hidden. Otherwise they use the normal and
     * hint colors, with errorTextColor for an error marker. It reads the result text, so it must
     * run after bindValue.
     */
    private void bindSelectedStyle(final RowHolder holder) {
        Button editButton = holder.getNumberButton();
        int backgroundRes = this.editBackgroundRes;
        editButton.setBackgroundResource(backgroundRes);
        holder.getNumberButton().setTextColor(this.editButtonTextColor);
        holder.getNoteEdit().setCursorVisible(!this.editing);

        int textColor = this.editTextColor;
        int hintColor = this.editTextColor;

        if (!this.editing) {
            textColor = this.normalTextColor;
            hintColor = this.hintTextColor;
            TextView resultView = holder.getResultText();
            String result = resultView != null ? resultView.getText().toString() : null;
            // These strings are the ones bindValue writes for errors, so comparing the displayed
            // text (a Spannable, hence as a String) here is enough.
            if (Intrinsics.areEqual(result, "#SyntaxError!") || Intrinsics.areEqual(result, "#InfiniteLoop!")) {
                textColor = this.errorTextColor;
            }
        }

        TextView resultView = holder.getResultText();
        if (resultView != null) {
            resultView.setTextColor(textColor);
        }
        if (resultView != null) {
            resultView.setHintTextColor(hintColor);
        }
    }

    /**
     * Unselected rows use the normal look, but an error marker is still shown in errorTextColor.
     */
    private void bindUnselectedStyle(final RowHolder holder) {
        TextView resultView = holder.getResultText();
        if (resultView != null) {
            resultView.setTextColor(this.normalTextColor);
        }
        if (resultView != null) {
            resultView.setHintTextColor(this.hintTextColor);
        }
        Button editButton = holder.getNumberButton();
        int backgroundRes = this.rowBackgroundRes;
        editButton.setBackgroundResource(backgroundRes);
        holder.getNumberButton().setTextColor(this.buttonTextColor);
        holder.getNoteEdit().setCursorVisible(false);

        String result = resultView != null ? resultView.getText().toString() : null;
        if (Intrinsics.areEqual(result, "#SyntaxError!") || Intrinsics.areEqual(result, "#InfiniteLoop!")) {
            if (resultView != null) {
                resultView.setTextColor(this.errorTextColor);
            }
        }
    }

    private void bindSelectedIndicator(final CalcItem row, RowHolder holder) {
        // The active icon shows only for the row that is its calculator's current item, compared
        // with equals.
        Object calculator = row.getCalculators().first();

        if (Intrinsics.areEqual(((Calculator) calculator).getCurrentItem(), row)){
            holder.getActiveIcon().setVisibility(View.VISIBLE);
        } else {
            holder.getActiveIcon().setVisibility(View.GONE);
        }
    }

    private void tintBackground(final CalcItem row, ImageView imageView) {
        // Color 0 with SRC_IN turns the tint fully transparent. A highlighted row gets the color
        // that ExpressionFormatter assigns to its position.
        Drawable background = imageView.getBackground();

        if (!checkedIds.contains(row.getPosition())) {
            background.setColorFilter(0, PorterDuff.Mode.SRC_IN);
        } else {
            int orderedColor = ExpressionFormatter.formatter.colorForIndex(row.getPosition());
            background.setColorFilter(orderedColor, PorterDuff.Mode.SRC_IN);
        }
    }

    private void bindPredefined(final CalcItem row, RowHolder holder) {
        // Enabled state and icon are reset first because holders are reused. A predefined row
        // shows its resolved text in place of the note and is disabled, so scrollToRowFocus skips
        // it. This runs while the watcher is off, so the resolved text is never stored as the
        // note.
        holder.getNoteEdit().setEnabled(true);
        ImageView imageView = holder.getPredefinedIcon();
        imageView.setVisibility(View.GONE);

        if (!row.getPredefined()) {
            return;
        }

        String text = PredefinedList.rowResolver.resolveRowText(row);
        holder.getNoteEdit().setText(text);
        holder.getNoteEdit().setEnabled(false);


        var tempView = holder.getPredefinedIcon();
        tempView.setVisibility(View.VISIBLE);
    }

    private void bindStyle(final CalcItem row, RowHolder holder) {
        // Group rows (type -1) show note and result in bold.
        if (row.getType() == -1) {
            holder.getNoteEdit().setTypeface(null, Typeface.BOLD);
            holder.getResultText().setTypeface(null, Typeface.BOLD);
        } else {
            holder.getNoteEdit().setTypeface(null, Typeface.NORMAL);
            holder.getResultText().setTypeface(null, Typeface.NORMAL);
        }
    }

    private void bindValue(final CalcItem row, RowHolder holder) {
        // The expression is formatted with the current maximum fraction digits and then evaluated.
        // A number is shown through decimalFormat; for example, with precision 2, 1234.5 gives
        // "1,234.50". An empty expression or "#Nothing!" shows nothing, and any other unparsable
        // text shows "#SyntaxError!". The loop marker is set as plain text without a span.
        Realm realm = row.getRealm();
        String exp = ExpressionFormatter.formatter.formatWithPrecision(realm, row, this.decimalFormat.getMaximumFractionDigits());

        if (exp.startsWith("#InfiniteLoop!")) {
            holder.getResultText().setText("#InfiniteLoop!");
            return;
        }


        Double parsedValue = ExpressionFormatter.formatter.evaluate(exp);
        String text = "";
        if (parsedValue != null) {
            text = this.decimalFormat.format(parsedValue.doubleValue());
        } else if (!Intrinsics.areEqual(exp, "#Nothing!") && exp.length() > 0) {
            text = "#SyntaxError!";
        }

        int color = ThemeResources.instance.getColorByIndex(this.context, row.getColorIndex());
        SpannableString spannable = new SpannableString((CharSequence)text);
        // 33 is SPAN_EXCLUSIVE_EXCLUSIVE. The background span covers the whole text and is
        // zero-length when the text is empty.
        spannable.setSpan(new BackgroundColorSpan(color), 0, text.length(), 33);
        holder.getResultText().setText(spannable, TextView.BufferType.SPANNABLE);
    }

    private void setRowText(EditText editText, CalcItem row) {
        // The note is highlighted only when a search is active, the row matches, the search text
        // is not empty and the note is not null; only the first occurrence is marked. The indexOf
        // here is case-sensitive, unlike the query: note "Rent" with search "rent" gives -1, so
        // the plain note is shown.
        if (this.filteredRows != null) {
            if (this.filteredRows.contains(row) && this.filterText.length() > 0 && row.getNote() != null) {
                int index = StringsKt.indexOf(row.getNote(), this.filterText, 0, false);
                int endIndex = this.filterText.length() + index;
                if (index >= 0) {
                    // Highlight the matched part of the note
                    SpannableString spannableString = new SpannableString((CharSequence)row.getNote());
                    spannableString.setSpan(new ForegroundColorSpan(this.searchHighlightColor), index, endIndex, 33);
                    editText.setText((CharSequence)spannableString);
                    return;
                }

                editText.setText(row.getNote());
                return;
            }
        }

        editText.setText((CharSequence)row.getNote());
    }

    private void setupListeners(RowHolder holder) {
        // Runs on every bind. Each set call replaces the previous listener, so listeners do not
        // pile up. Positions are read from the holder when an event fires, so rows moved since
        // binding report their current place.
        final CalcListAdapter adapter = this;

        View infoView = holder.getResultText();
        if (infoView != null) {
            // A tap on the result first offers the row for linking. Only if the listener declines
            // does it open the editor and report selection type 1.
            infoView.setOnClickListener((v) -> {
                if (adapter.listener != null) {
                    boolean linked = adapter.listener.tryLinkItem(holder.getAdapterPosition());
                    if (!linked) {
                        if (adapter.listener != null) {
                            adapter.listener.openEditor(holder.getAdapterPosition());
                        }

                        if (adapter.listener != null) {
                            adapter.listener.onRowSelected(1);
                        }
                    }
                }
            });
        }

        // The first tap only focuses the note, and the focus listener then reports editItemTitle.
        // A tap on an already focused note reports it directly.
        holder.getNoteEdit().setOnClickListener((v) -> {
            if (v.hasFocus()) {
                if (adapter.listener != null) {
                    adapter.listener.editItemTitle(holder.getAdapterPosition());
                }
            } else {
                v.requestFocus();
            }
        });

        holder.getNoteEdit().setOnTouchListener(new View.OnTouchListener() {
            public final boolean onTouch(View view, MotionEvent event) {
                // Action 0 is ACTION_DOWN. Returning false leaves the touch to the EditText, so
                // the usual cursor and keyboard handling still run.
                if (event.getAction() == 0 && !view.hasFocus()) {
                    if (adapter.listener != null) {
                        adapter.listener.onRowSelected(0);
                    }
                }

                return false;
            }
        });

        holder.getNoteEdit().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public final void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    if (adapter.listener != null) {
                        adapter.listener.editItemTitle(holder.getAdapterPosition());
                    }
                }

            }
        });

        holder.getNoteEdit().setOnEditorActionListener((v, actionId, event) -> {
            // On Next, a non-header row with rowPercent below 1 opens its own editor. Otherwise, a
            // collapsed note column opens the editor for the next row, and in every other case the
            // next row's note gets focus.
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                if ((adapter.rowPercent < 1.0F) && (((CalcItem) adapter.rows.get(holder.getAdapterPosition())).getType() != -2)) {
                    if (adapter.listener != null) {
                        adapter.listener.openEditor(holder.getAdapterPosition());
                    }

                    return true;
                }

                if (adapter.rowPercent <= adapter.minPercent) {
                    if (adapter.listener != null) {
                        adapter.listener.openEditor(holder.getAdapterPosition() + 1);
                    }
                } else {
                    adapter.selectItem(holder.getAdapterPosition() + 1);
                }

                return true;
            } else {
                return false;
            }
        });

    }

    public void bindRowHolder(@NotNull RowHolder holder, int i) {
        // The watcher is switched off before any text is set and back on only after
        // bindPredefined, so binding writes nothing back. Text, selection and listeners are set
        // for every view type; the rest applies only to non-header rows.
        CalcItem row = (CalcItem) this.rows.get(i);
        if (row != null) {
            // Setup touch listeners
            setupListeners(holder);

            // Keep the watcher from reacting while the row is bound
            holder.getWatcher().setEnabled(false);

            // Initialize the holder text watcher
            holder.getWatcher().setHolder(holder);

            // Set the row text and size
            setRowText(holder.getNoteEdit(), row);
            float textSizeValue = this.textSize.floatValue();
            holder.getNoteEdit().setTextSize(textSizeValue);

            // Set cursor position to end of text
            holder.getNoteEdit().setSelection(holder.getNoteEdit().getText().length());


            // Header rows only get the selected text color and skip every other view.
            if (holder.getItemViewType() == 1) {
                // Header row
                holder.getNoteEdit().setTextColor(this.selectedTextColor);
                holder.getWatcher().setEnabled(true);
            } else {
                holder.getNoteEdit().setTextColor(this.normalTextColor);
                this.bindPredefined(row, holder);
                holder.getWatcher().setEnabled(true);
                TextView numberText = holder.getNumberButton();
                numberText.setText(String.valueOf(ExpressionFormatter.formatter.getRowNumber(row)));
                Guideline noteInfoBorderView = holder.getNoteGuideline();
                noteInfoBorderView.setGuidelinePercent(this.rowPercent);

                // A collapsed note column hides both the note and the predefined icon.
                if (this.rowPercent <= this.minPercent) {
                    holder.getNoteEdit().setVisibility(View.GONE);
                    ImageView editIcon = holder.getPredefinedIcon();
                    editIcon.setVisibility(View.GONE);
                } else {
                    holder.getNoteEdit().setVisibility(View.VISIBLE);
                }

                // The result guideline uses resultPercent only for a non-group row while results
                // are shown. Group rows, or hidden results, put it at rowPercent, on the note
                // guideline, which leaves the detail area no width.
                float value = this.resultPercent;
                if (row.getType() != -1) {
                    if (!this.showResults) {
                        value = this.rowPercent;
                    }
                } else {
                    value = this.rowPercent;
                }

                Guideline resultsInfoBorderView = holder.getResultGuideline();
                resultsInfoBorderView.setGuidelinePercent(value);

                holder.getOperatorText().setTextSize(this.textSize);
                holder.getOperatorText().setText(ExpressionFormatter.formatter.operatorSymbol(row.getType()));
                if (row.getType() == -1) {
                    holder.getGroupIcon().setVisibility(View.VISIBLE);
                    holder.getOperatorText().setVisibility(View.INVISIBLE);
                } else {
                    holder.getGroupIcon().setVisibility(View.GONE);
                    holder.getOperatorText().setVisibility(View.VISIBLE);
                    // At a fraction of 1 or more the operator is hidden as well, though it keeps
                    // its space.
                    if (this.rowPercent >= 1.0F) {
                        holder.getOperatorText().setVisibility(View.INVISIBLE);
                    }
                }

                holder.getResultText().setTextSize(this.textSize);
                holder.getDetailText().setTextSize(this.textSize);
                // bindValue must run before the style calls, because they read the result text it
                // sets.
                this.bindValue(row, holder);
                this.bindStyle(row, holder);
                if (this.showResults && row.getType() != -1) {
                    CharSequence highlightResultText = ExpressionFormatter.formatter.formatHighlighted(row, this.context);
                    holder.getDetailText().setText(highlightResultText);
                    holder.getDetailText().setVisibility(View.VISIBLE);
                } else {
                    holder.getDetailText().setVisibility(View.GONE);
                }

                // The holder's current position is compared with the selection, so the style
                // follows the row after moves.
                if (holder.getAdapterPosition() == this.selectedPosition) {
                    this.bindSelectedStyle(holder);
                } else {
                    this.bindUnselectedStyle(holder);
                }

                this.bindSelectedIndicator(row, holder);
                // The tint reflects checkedIds as set by setEditingPosition and refreshLink.
                this.tintBackground(row, holder.getColorIcon());
            }
        }
    }





    @NotNull
    public final RealmResults getItems() {
        // Returns all rows, whatever the search.
        return this.rows;
    }

    public final int getSelectedPosition() {
        return this.selectedPosition;
    }

    @NotNull
    public final DecimalFormat getNumberFormat() {
        return this.decimalFormat;
    }

    public final void setListener(@Nullable CalcListAdapter.Listener listener) {
        this.listener = listener;
    }

    public final void setMaxPercent(@Nullable Float maxPercent) {
        // These setters only store values; rows already bound keep their layout until they are
        // rebound. setMaxPercent and getColumnWidth both use rowPercent.
        this.rowPercent = maxPercent;
    }

    public final void setMinPercent(@Nullable Float minPercent) {
        this.minPercent = minPercent;
    }

    @Nullable
    public final Float getColumnWidth() {
        return this.rowPercent;
    }

    public final void setResultPercent(@Nullable Float resultPercent) {
        this.resultPercent = resultPercent;
    }

    @Nullable
    public final Float getMinimumWidth() {
        return this.minPercent;
    }


    public final void setShowResults(@Nullable  Boolean showResults) {
        this.showResults = showResults;
    }

    public final void setPrecision(int precision) {
        // Setting both bounds fixes the number of fraction digits. For example, precision 3 shows
        // 2.5 as "2.500", and precision 0 shows it as "3" with HALF_UP. bindValue also passes the
        // maximum on to formatWithPrecision.
        this.decimalFormat.setMinimumFractionDigits(precision);
        this.decimalFormat.setMaximumFractionDigits(precision);
        this.precision = precision;
    }

    @Nullable
    public final Integer getPrecision() {
        return this.precision;
    }

    public final void setTextSize(@Nullable Float textSize) {
        this.textSize = textSize;
    }

    public final void updateDefaultSelection(int focusMode) {
        // Stores the mode that scrollAfterLayout reads after an insert.
        this.focusMode = focusMode;
    }

    public final int getSelectionMode() {
        return this.focusMode;
    }
}
