/*
 * Shows the rows of one calculation item as a horizontal strip of editable fields and writes row
 * edits back to the item's Realm. ListCalcActivity creates one per opened item from
 * position-sorted RealmResults, so an adapter index matches a row position as long as positions
 * stay contiguous, which insertRow, removeRow and shiftPositions maintain. Each mutator wraps its
 * write in executeTransaction and sends the matching notify call itself. Focus and click events go
 * to the EditListener, which attaches the keyboard, and focusRow posts the focus request so the
 * target view holder exists after scrolling.
 */
package com.torvoria.calculatorapp.list_calc

import android.content.Context
import android.os.Handler
import android.util.TypedValue
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import calc.format.ExpressionFormatter.formatter as ExpressionFormatter
import io.realm.Realm
import io.realm.RealmResults
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import model.CalcItem
import model.Row
import com.torvoria.calculatorapp.R.attr as AttrIds
import com.torvoria.calculatorapp.R.layout as LayoutIds
import com.torvoria.calculatorapp.R.id as ViewIds

class ListCalcAdapter(
    private val context: Context,
    data: RealmResults<Row>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Live results: inserts and deletes in the Realm show up here, so indexes are read again after
     * each write.
     */
    val rows: RealmResults<Row> = data

    /**
     * Pattern 0 with English symbols gives a dot as decimal separator and no grouping; fraction
     * digits come from setPrecision, so with 2 the value 3.14159 shows as 3.14 and 2.0 as 2.
     */
    private val decimalFormat: DecimalFormat = DecimalFormat("0", DecimalFormatSymbols.getInstance(Locale.ENGLISH))
    /**
     * Set when the adapter is attached; focusRow and focusEditText do nothing useful before that.
     */
    private var recyclerView: RecyclerView? = null
    private var editListener: EditListener? = null

    private var textSize = 18

    fun getRecyclerView(): RecyclerView? = recyclerView

    interface EditListener {
        fun onEditorFocused(editText: EditText, position: Int)
    }

    /**
     * A stored number is formatted with decimalFormat; otherwise the first linked item is shown as
     * a link. A percent row gets a trailing %, and for a number item (type -1) the whole item's
     * expression replaces the row's own text.
     */
    private fun getDisplayText(row: Row): String? {
        val first = row.owners!!.first()!!
        var s: String? = null
        if (row.value != null) {
            s = decimalFormat.format(row.value!!)
        } else if (row.operands!!.isNotEmpty()) {
            s = ExpressionFormatter.formatLink(first, row.operands!!.first()!!)
        }
        if (row.isPercent) s = (s ?: "") + "%"
        if (first.type == -1) {
            s = ExpressionFormatter.formatWithPrecision(first.realm, first, decimalFormat.maximumFractionDigits)
        }
        return s
    }

    override fun getItemCount(): Int = rows.size

    /**
     * Colour used for rows without a link; linked rows take the colour that belongs to the linked
     * item's position.
     */
    private val defaultTextColor: Int = run {
        val tv = TypedValue()
        context.theme.resolveAttribute(AttrIds.themeColorOnSurface, tv, true)
        tv.data
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindRow(holder as RowViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(LayoutIds.row_item_grid, parent, false)
        return RowViewHolder(view)
    }

    /**
     * Binds one row: operator label, display text with the caret at its end, text colour, and the
     * click and focus listeners. A first row of kind 0 has no label.
     */
    private fun bindRow(holder: RowViewHolder, index: Int) {
        val row = rows[index] ?: return
        holder.labelView.text = ExpressionFormatter.operatorSymbol(row.kind)

        // hide the label of the first row when it has kind 0
        if (index == 0 && row.kind == 0) {
            holder.labelView.visibility = View.GONE
        } else {
            holder.labelView.visibility = View.VISIBLE
        }

        holder.editText.hint = ""
        val text = getDisplayText(row)
        bindText(holder, text, row)
        if (text != null) {
            holder.editText.setSelection(text.length)
        }

        if (row.operands!!.isNotEmpty()) {
            val color = ExpressionFormatter.colorForIndex(row.operands!!.first()!!.position)
            holder.editText.setTextColor(color)
        } else {
            holder.editText.setTextColor(defaultTextColor)
        }

        bindListeners(holder)
    }

    class RowViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val labelView: TextView = itemView.findViewById(ViewIds.row_label)
        val editText: EditText = itemView.findViewById(ViewIds.row_edit_text)

        init {
            // Returning false from onCreateActionMode cancels the selection action mode, so no
            // copy or paste bar appears over the fields.
            editText.customSelectionActionModeCallback = object : ActionMode.Callback {
                override fun onActionItemClicked(mode: ActionMode, item: MenuItem) = false
                override fun onCreateActionMode(mode: ActionMode, menu: Menu) = false
                override fun onDestroyActionMode(mode: ActionMode) {}
                override fun onPrepareActionMode(mode: ActionMode, menu: Menu) = false
            }
        }
    }

    /**
     * A number item shows 'text symbol result', where the result is the evaluated text, and the
     * line is syntax-highlighted; other rows show their text as is.
     */
    private fun bindText(holder: RowViewHolder, text: String?, row: Row) {
        val first = row.owners!!.first()
        if (first!!.type == -1 && text != null) {
            val formattedValue = formatValue(text)
            val textTitle = "$text ${ExpressionFormatter.operatorSymbol(-1)} $formattedValue"
            holder.editText.setText(ExpressionFormatter.highlightSyntax(textTitle, context))
        } else {
            holder.editText.setText(text)
        }
    }

    /**
     * An index without a row is ignored; the flag is written inside a transaction on the row's
     * Realm.
     */
    fun setRowChecked(index: Int, isChecked: Boolean) {
        val row = rows[index]
        if (row != null) {
            row.realm?.executeTransaction { setRowFlag(row, isChecked, it) }
        }
    }

    fun setPrecision(precision: Int) {
        decimalFormat.maximumFractionDigits = precision
    }

    fun setEditListener(listener: EditListener?) {
        editListener = listener
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    /**
     * Links row into the row at rowIndex and returns the position of the item linked there before,
     * or null when none was. If that item already sits at row's position the call returns at once
     * without writing.
     */
    fun linkItem(rowIndex: Int, row: CalcItem): Int? {
        val operands = rows[rowIndex]!!.operands!!
        var parentColor: CalcItem? = null
        if (operands.isNotEmpty()) {
            parentColor = operands.first()
        }
        if (parentColor != null && parentColor.position == row.position) {
            return parentColor.position
        }
        val currentRow = rows[rowIndex]
        if (currentRow != null) {
            currentRow.realm?.executeTransaction {
                moveRow(row, currentRow, rowIndex, parentColor)
            }
        }
        return parentColor?.position
    }

    /**
     * The text is parsed with % removed: '12.5%' stores 12.5 as value and an empty text, while
     * 'L3+' stores no value and keeps the text.
     */
    fun setRowText(rowIndex: Int, tempTxt: String): Row {
        val currentRow = rows[rowIndex]!!
        val value = tempTxt.replace("%", "").toDoubleOrNull()

        currentRow.realm?.executeTransaction {
            setRowValue(currentRow, value, tempTxt)
        }
        return currentRow
    }

    /**
     * Inserts a row of kind newRowIdA at position editP and, when calc is given, links it to calc.
     * Rows at and after editP move up by one first. The text 'L' is a placeholder: the row is left
     * empty and the link of the previous row moves to the new one. Text containing % moves the
     * percent flag from the previous row to the new one.
     */
    fun insertRow(
        row: CalcItem,
        newRowIdA: Int,
        tempText: String,
        editP: Int, calc: CalcItem?
    ) {
        if (!row.isValid) return

        val newRowA = Row().apply {
            kind = newRowIdA
            position = editP
        }

        row.realm.executeTransaction { insertRowAt(row, editP, newRowA, calc) }
        notifyItemInserted(editP)

        val isLink = tempText == "L"
        setRowText(editP, if (isLink) "" else tempText)
        if (isLink) swapRows(editP - 1, editP)

        if (tempText.indexOf("%") >= 0) {
            toggleRowPair(editP - 1, editP)
        }
    }

    /**
     * Removes the row from its first linked item's list and returns that item's position.
     */
    fun updateLink(pos: Int): Int {
        val currentRow = rows[pos]
        val currentCalc = currentRow?.operands!!.first()

        currentRow.realm.executeTransaction { removeFromList(currentCalc, currentRow) }
        notifyItemChanged(pos)
        return currentCalc!!.position
    }

    /**
     * Later rows move down before the row is deleted, so positions stay contiguous; the view is
     * notified even when no row was found.
     */
    fun removeRow(position: Int) {
        val row = rows[position]
        if (row != null) {
            row.realm?.executeTransaction { deleteAndShift(row, position) }
        }
        notifyItemRemoved(position)
    }

    /**
     * Scrolls only when the target is at or past the last fully visible row; the focus is posted
     * so the view holder is bound after the scroll.
     */
    fun focusRow(row: Int, handleKey: Int?, cursorPosition: Int?) {
        val layoutManager = recyclerView?.layoutManager as LinearLayoutManager
        if (row >= layoutManager.findLastCompletelyVisibleItemPosition()) {
            recyclerView?.scrollToPosition(row)
        }

        Handler().post {
            focusEditText(row, handleKey, cursorPosition)
        }
    }

    // Works on unmanaged copies so that the live sorted results are not iterated while positions change
    private fun CalcItem.shiftPositions(fromIndex: Int, offset: Int) {
        val sortedRows = this.rows!!.sort("position")
        val rowCopies = realm.copyFromRealm(sortedRows)
        // fromIndex is an index into the sorted copies; with positions 0 to 4, fromIndex 2 and
        // offset +1 move 2, 3 and 4 to 3, 4 and 5.
        for (i in fromIndex until rowCopies.size) {
            val row = rowCopies[i]
            val managedRow = sortedRows.where().equalTo("id", row.id).findFirst()!!
            managedRow.position = row.position + offset
        }
    }

    /**
     * Shifts first so the new row can take position editP without a duplicate; the link to calc is
     * added in the same transaction.
     */
    private fun insertRowAt(row: CalcItem, editP: Int, newRowA: Row, calc: CalcItem?) {
        row.shiftPositions(editP, +1)
        row.rows!!.add(editP, newRowA)
        if (calc != null) {
            calc.linkedRows!!.add(newRowA)
        }
    }

    private fun removeFromList(currentCalc: CalcItem?, row: Row) {
        currentCalc!!.linkedRows!!.remove(row)
    }

    /**
     * Deleting position 1 of rows 0 to 3 turns 2 and 3 into 1 and 2, then removes the row itself.
     */
    private fun deleteAndShift(row: Row, position: Int) {
        row.owners!!.first()!!.shiftPositions(position + 1, -1)
        row.deleteFromRealm()
    }

    /**
     * Nothing happens when the row is not bound. Handle 800002 puts the caret at the end and
     * 800001 at the start; a cursorPosition given as well overrides both and is clamped to the
     * text length.
     */
    private fun focusEditText(position: Int, handleKey: Int?, cursorPosition: Int?) {
        recyclerView?.findViewHolderForAdapterPosition(position)?.let { holder ->
            val rowHolder = holder as RowViewHolder
            rowHolder.editText.requestFocus()
            when (handleKey) {
                800002 -> rowHolder.editText.setSelection(rowHolder.editText.text.length)
                800001 -> rowHolder.editText.setSelection(0)
            }
            cursorPosition?.let {
                if (rowHolder.editText.text.length > it) {
                    rowHolder.editText.setSelection(it)
                } else {
                    rowHolder.editText.setSelection(rowHolder.editText.text.length)
                }
            }
        }
    }

    /**
     * Text starting with the loop marker shows only that marker; text that does not evaluate shows
     * the syntax-error marker.
     */
    private fun formatValue(text: String): String = when {
        text.startsWith("#InfiniteLoop!") -> "#InfiniteLoop!"
        else -> ExpressionFormatter.evaluate(text)?.let { value ->
            decimalFormat.format(value)
        } ?: "#SyntaxError!"
    }

    /**
     * A numeric row keeps only its value, with an empty text; a non-numeric row keeps only its
     * text.
     */
    private fun setRowValue(currentRow: Row, value: Double?, text: String) {
        currentRow.value = value
        if (value == null) {
            currentRow.text = text
        } else {
            currentRow.text = ""
        }
    }

    /**
     * 800002 moves to the next row with the caret at its start and returns false at the last row;
     * 800001 moves to the previous row with the caret at its end and returns false at the first
     * row. Other codes return true without moving.
     */
    fun handleEditorAction(keyCode: Int, rowIndex: Int): Boolean {
        var index = rowIndex
        if (keyCode == 800002) {
            if (index >= rows.size - 1) return false
            focusRow(++index, 800001, null)
        }
        if (keyCode == 800001) {
            if (index <= 0) return false
            focusRow(--index, 800002, null)
        }
        return true
    }

    /**
     * Merges the row at startPos into the row at resultPos. A linked start row adds no text, and
     * its link moves over when the result row is empty and unlinked; a result row of kind 5 also
     * takes no start text. All dots are removed and one is put back at the first dot's index, so
     * '1.5' plus '2.5' gives '1.52.5', then '1.525'. The percent flag is carried over unless the
     * result row already has it or has kind 5.
     */
    fun recalculateRow(startPos: Int, resultPos: Int) {
        val rowStart = rows[startPos]
        val rowResult = rows[resultPos]
        if (rowStart != null && rowResult != null) {
            var start = getDisplayText(rowStart) ?: ""
            var textStart = ""
            val textResult = getDisplayText(rowResult) ?: ""
            if (rowResult.kind == 5) start = ""

            if (rowStart.operands!!.isNotEmpty()) {
                if (textResult.isEmpty() && rowResult.operands!!.isEmpty()) {
                    swapRows(startPos, resultPos)
                }
            } else {
                textStart = start
            }

            var displayText = textResult + textStart
            val dotIndex = displayText.indexOf(".")
            if (dotIndex >= 0) {
                displayText = StringBuilder(displayText.replace(".", "")).insert(dotIndex, ".").toString()
            }

            if (!rowResult.isPercent && rowResult.kind != 5) {
                setRowChecked(resultPos, rowStart.isPercent)
            }

            setRowText(resultPos, displayText)
            notifyItemChanged(resultPos)
        }
    }

    /**
     * Moves the start row's link in its first linked item over to the result row and redraws both
     * rows.
     */
    private fun swapRows(startPos: Int, resultPos: Int) {
        val rowStart = rows[startPos]
        val rowResult = rows[resultPos]

        val startCalc = rowStart?.operands!!.first()!!
        startCalc.realm.executeTransaction {
            replaceInList(startCalc, rowStart, rowResult)
        }
        notifyItemRangeChanged(startPos, 2)
    }

    private fun replaceInList(startCalc: CalcItem, rowStart: Row?, rowResult: Row?) {
        startCalc.linkedRows!!.remove(rowStart)
        startCalc.linkedRows!!.add(rowResult)
    }

    /**
     * Clears the percent flag on the first row and sets it on the second.
     */
    private fun toggleRowPair(startPos: Int, resultPos: Int) {
        setRowChecked(startPos, false)
        setRowChecked(resultPos, true)
        notifyItemRangeChanged(startPos, 2)
    }

    private fun setRowFlag(row: Row, isChecked: Boolean, r: Realm) {
        row.isPercent = isChecked
    }

    private fun bindListeners(holder: RowViewHolder) {
        holder.labelView.setOnClickListener { onTextViewClick(holder) }
        holder.editText.setOnClickListener { view -> onEditClick(holder, view) }
        holder.editText.setOnFocusChangeListener { view, hasFocus -> onEditFocus(holder, view, hasFocus) }
    }

    /**
     * A label tap puts the caret at the start. When the field already has focus no focus change
     * will fire, so the listener is told directly; otherwise requesting focus reaches it through
     * onEditFocus.
     */
    private fun onTextViewClick(holder: RowViewHolder) {
        holder.editText.setSelection(0)
        if (holder.editText.hasFocus()) {
            editListener?.onEditorFocused(holder.editText, holder.adapterPosition)
        } else {
            holder.editText.requestFocus()
        }
    }

    private fun onEditClick(holder: RowViewHolder, clickedView: View) {
        editListener?.onEditorFocused(clickedView as EditText, holder.adapterPosition)
    }

    private fun onEditFocus(holder: RowViewHolder, focusedView: View, hasFocus: Boolean) {
        if (hasFocus) {
            editListener?.onEditorFocused(focusedView as EditText, holder.adapterPosition)
        }
    }

    /**
     * Adds the row to row's linked list and removes it from the previous operand's list, so the
     * row stays linked to one item.
     */
    private fun moveRow(row: CalcItem, currentRow: Row, rowIndex: Int, operand: CalcItem?) {
        row.linkedRows!!.add(currentRow)
        notifyItemChanged(rowIndex)
        if (operand != null) {
            operand.linkedRows!!.remove(currentRow)
        }
    }
}
