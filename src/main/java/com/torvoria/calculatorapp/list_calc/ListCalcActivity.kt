/*
 * Hosts the list-calculation editor: a vertical list of calculation items backed by an in-memory
 * Realm and, for the item being edited, a horizontal strip of its rows driven by a custom
 * expression keyboard. onCreate resolves which calculator to open through the view model, builds a
 * CalcListAdapter for the items, and showRows creates a ListCalcAdapter for each item that is
 * opened; both adapters, the keyboard controller, the toolbar and the search panel call back into
 * the listener methods here. Almost every edit path calls saveUndoState before writing, which
 * pushes an unmanaged copy of the calculator and its row links onto a 30-entry undo stack that
 * undo and redo swap through copyToRealmOrUpdate. A Realm change listener sets dataChanged, which
 * drives the save icon, the exit dialog and saving through the view model.
 */
package com.torvoria.calculatorapp.list_calc

import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.HorizontalScrollView
import android.widget.ImageButton
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.PopupMenu
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import timber.log.Timber

import com.torvoria.calculatorapp.R.attr as Attrs
import core.DialogBuilder as DialogFactory
import com.torvoria.calculatorapp.R.drawable as Drawables
import com.torvoria.calculatorapp.R.id as Ids
import com.torvoria.calculatorapp.R.layout as Layouts
import com.torvoria.calculatorapp.R.menu as Menus
import com.torvoria.calculatorapp.R.string as Strings
import com.torvoria.calculatorapp.R.style as Styles

import com.torvoria.calculatorapp.CalcList
import com.torvoria.calculatorapp.export.ExportActivity
import com.torvoria.calculatorapp.keyboard.CustomKeyboardView
import com.torvoria.calculatorapp.predefined.PredefinedCalc
import com.torvoria.calculatorapp.predefined.PredefinedList
import com.torvoria.calculatorapp.tips.CalcListTips

import databinding.ActivityListCalcBinding

import calculator.fx.EditorToolbar
import calculator.fx.ExpressionKeyboardController

import calc.format.ExpressionFormatter.formatter as ExpressionFormatter

import io.realm.Realm
import io.realm.RealmChangeListener
import io.realm.RealmList
import io.realm.RealmResults

import model.CalcItem
import model.Calculator
import model.Folder
import model.Row

import app.ui.ColorPickerDialog
import app.ui.DimensionUtils
import app.ui.ThemeResources
import app.ui.InsetsOverlay.applyInsetOverlays
import app.ui.ThemeAttributes.resolveThemeAttr
import app.ui.RecyclerViewUtils.scrollIntoView as shouldExpandAppBar

import viewmodel.ListCalcViewModel

import java.util.UUID

class ListCalcActivity : AppCompatActivity()
        , ListCalcAdapter.EditListener
        , CalcListAdapter.Listener
        , ExpressionKeyboardController.RowCallback
        , SearchPanel.SearchPanelListener
        , EditorToolbar.ToolbarListener {
    // In-memory Realm opened in onCreate and closed in onDestroy; item and row edits on this
    // screen run in transactions on it, while folders are read and written through the default
    // Realm instance.
    private var realm: Realm? = null
    // Created in setupKeyboard. Its itemPosition and rowIndex say which item and which row are
    // being edited, and many methods unwrap it with !!, so they rely on onCreate having reached
    // setupKeyboard.
    private var keyboard: ExpressionKeyboardController? = null
    private var layoutManager: LinearLayoutManager? = null
    // Adapter of the calculator's items; its selectedPosition is -1 when nothing is selected,
    // which selectedItem turns into null.
    private var listAdapter: CalcListAdapter? = null
    // Replaced by showRows each time an item is opened, so it always belongs to the item opened
    // last; null until the first item is opened.
    private var rowAdapter: ListCalcAdapter? = null
    // Managed Calculator loaded or created in onCreate; undo and redo overwrite its contents in
    // place rather than replacing this reference.
    private var calculator: Calculator? = null
    // Set by markDataChanged and cleared by save; carried across configuration changes under the
    // key dataHasChange.
    private var dataChanged: Boolean = false
    // Home indicator while nothing is unsaved; markDataChanged swaps in saveIcon and save swaps
    // this one back, starting the animation each time.
    private var closeIcon: AnimatedVectorDrawableCompat? = null
    private var saveIcon: AnimatedVectorDrawableCompat? = null
    // Icons taken from the options menu in onCreateOptionsMenu; tinted with enabledTint or
    // disabledTint to show whether the matching stack has entries. They stay null until the menu
    // exists, so the tint calls use ?.
    private var undoIcon: Drawable? = null
    private var redoIcon: Drawable? = null
    // Colour ints resolved from the theme by loadTints. They are unwrapped with !!, so loadTints
    // has to run before any undo state is saved or the menu is created.
    private var enabledTint: Int? = null
    private var disabledTint: Int? = null
    // Caret offset saved in onPause and put back in onResume through restoreCursor.
    private var cursorPosition: Int? = null
    // Null until the system keyboard is first shown or hidden; moveSelection treats null
    // differently from false.
    private var keyboardOpen: Boolean? = null

    private lateinit var binding: ActivityListCalcBinding
    // Position-sorted rows of the opened item; their change listeners are removed before the
    // results are replaced, before an item's rows are cleared, and in onDestroy.
    private var detailRows: RealmResults<Row>? = null
    // Precision from the decimalPlaces preference, refreshed by applyPreferences; used when
    // results are formatted for copying and for resetToValue.
    private var decimalPlaces: Int = 2

    // Oldest entry at index 0, newest at the end. Both stacks are capped at 30 entries by dropping
    // the oldest one.
    private val undoStack = mutableListOf<UndoSnapshot>()
    private val redoStack = mutableListOf<UndoSnapshot>()
    // Created on first use, which happens in onCreate after the activity is attached.
    private val viewModel by lazy { createViewModel(this) }

    // calculator is an unmanaged copy taken with copyFromRealm, so later edits to the managed
    // object leave it unchanged; links holds the row-to-item links from collectLinks, which
    // restoreLinks writes back after the copy is restored.
    private inner class UndoSnapshot {
        var calculator: Calculator? = null
        var links: Map<String, Set<String>> = mutableMapOf()
    }

    // When the system keyboard is open it is hidden; otherwise the selected item, or item 0 when
    // nothing is selected, is selected and the keyboard is forced up.
    override fun onKeyboardToggle() {
        if (keyboardOpen == true) {
            hideSystemKeyboard()
            return
        }
        val c = selectedItem()
        val position = c?.position ?: 0
        listAdapter!!.selectItem(position)
        showSystemKeyboard()
    }

    // Records the open state in both the toolbar and keyboardOpen before asking the input method
    // manager to force the soft keyboard up.
    private fun showSystemKeyboard() {
        keyboard!!.keyboardOptions.setKeyboardToggled(true)
        keyboardOpen = true
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
    }

    // One TypedValue is reused for both attributes; its data field holds the resolved colour and
    // is read right after each resolve, before the next call overwrites it.
    private fun loadTints() {
        val t = theme
        val typedValue = TypedValue()
        t.resolveAttribute(Attrs.iconTintEnabled, typedValue, true)
        enabledTint = typedValue.data
        t.resolveAttribute(Attrs.iconTintDisabled, typedValue, true)
        disabledTint = typedValue.data
    }

    // The toggled state is cleared even when nothing has focus. Hiding the soft input needs the
    // window token of the focused view, so with no focus the hide call is skipped.
    private fun hideSystemKeyboard() {
        keyboard!!.keyboardOptions.setKeyboardToggled(false)
        keyboardOpen = false
        if (currentFocus == null) return
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        val firstFocusView = currentFocus
        imm.hideSoftInputFromWindow(firstFocusView?.windowToken, 0)
    }

    // Request code 1000 matches the request started by onPredefined; the result carries the ids of
    // the items to insert.
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // result of the predefined calculations screen
        if (resultCode == RESULT_OK && requestCode == 1000 && data != null) {
            // Taken before the transaction so undo returns to the list as it was before the
            // insertion.
            saveUndoState()

            // insert given calculations
            val inserted = data.getStringArrayListExtra("inserted")
            if (inserted != null) {
                // All ids are inserted within one transaction, so the insertions commit together.
                realm!!.executeTransaction { m: Realm ->
                    insertRows(this, inserted, m)
                }
            }
        }
    }

    // Opens the row editor for the item at position. Positions outside the list are ignored, which
    // also stops openOrSkip and moveToNeighbor at either end. Category items (type -2) are only
    // selected. Otherwise the rows are shown, the keyboard and the list are pointed at the item,
    // the system keyboard is hidden, and 300 ms later focusRow focuses the last row of the strip.
    override fun openEditor(position: Int) {
        if (position < 0) return
        if (position >= listAdapter!!.itemCount) return

        val item = listAdapter!!.items!![position] as CalcItem
        val type = item.type

        // categories are only selected
        if (type == -2) {
            listAdapter!!.selectItem(position)
            return
        }
        // Keeps the item list's children from taking focus while the row strip is built; focusRow
        // switches back to FOCUS_AFTER_DESCENDANTS after the delay.
        binding.recyclerViewRow.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        showRows(position)
        keyboard?.selectItem(position, type)
        listAdapter!!.setEditingPosition(position)
        listAdapter!!.setActive(position, true)
        // Keeps the window from resizing for the soft keyboard while the row editor is open;
        // restoreInputMode switches to ADJUST_RESIZE again.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)

        setEditorVisible(true)
        hideSystemKeyboard()

        // default keyboard
        val fxByDefault = getSharedPreferences("CalcListPreference", MODE_PRIVATE).getBoolean(
            "default_fx", true
        )
        // default_fx is written by onFxStateChanged and counts as true when it was never stored.
        keyboard?.setFxDefault(fxByDefault)

        Handler(Looper.getMainLooper())
            .postDelayed({
                focusRow(position)
            }, 300)
    }

    // Makes the selected item the calculator's current item, or clears the current item when the
    // selected one already is; without a selection nothing happens.
    override fun toggleCurrentItem() {
        val c = selectedItem() ?: return
        saveUndoState()
        if (calculator!!.currentItem != c) {
            val oldC = calculator!!.currentItem

            realm!!.executeTransaction { m: Realm ->
                setCurrentCalc(this, c, m)
            }

            // The previous and the new current item are both redrawn so only one of them shows as
            // current; oldC is null when no item was current before.
            if (oldC != null) listAdapter!!.notifyItemChanged(oldC.position)
            listAdapter!!.notifyItemChanged(c.position)

            Toast.makeText(this, getString(Strings.current_set), Toast.LENGTH_SHORT).show()
            return
        }
        realm!!.executeTransaction { m: Realm ->
            clearCurrentCalc(this, m)
        }

        listAdapter!!.notifyItemChanged(c.position)

        Toast.makeText(this, getString(Strings.current_removed), Toast.LENGTH_SHORT).show()
    }

    // updateLink removes the row from the linked item's list and returns that item's position,
    // whose entry in the item list is then unchecked.
    override fun onLinkedItemChanged(index: Int, item: CalcItem?) {
        saveUndoState()
        val num = rowAdapter?.updateLink(index)
        listAdapter?.uncheckRow(num!!)
    }

    // Replaces an item's rows with a single row holding its evaluated result. A predefined item
    // first gets its note from the resolved row text and loses the predefined flag, in one
    // transaction. The item is then formatted at decimalPlaces and evaluated, its rows are
    // cleared, one row of kind 0 whose text is the result's toString is inserted at position 0,
    // and the editor is reopened on the item.
    fun resetToValue(position: Int) {
        saveUndoState()
        val o = listAdapter!!.items!![position] as CalcItem
        if (o.predefined) o.realm
            .executeTransaction { m: Realm ->
                o.note = PredefinedList.rowResolver.resolveRowText(o)
                o.predefined = false
            }

        val fe = ExpressionFormatter
        val v = fe.formatWithPrecision(
            o.realm,
            o,
            decimalPlaces
        )
        val r = fe.evaluate(v)

        listAdapter?.clearRows(position)
        listAdapter?.refreshRow(position)
        rowAdapter?.insertRow(o, 0, r.toString(), 0, null)
        openEditor(position)
    }

    // Called when the caret cannot move further inside the current row. Number items (type -1) go
    // straight to the neighbour item. Other items first try the next or previous row through
    // handleEditorAction, which returns false at the last or first row, and only then move to the
    // neighbour item.
    override fun onKeyRejected(direction: Int, index: Int) {
        keyboard?.setEditing(true)

        val items = listAdapter!!.items
        val idx = keyboard!!.itemPosition
        // number items have a single row
        if ((items!![idx] as CalcItem).type == -1) {
            moveToNeighbor(direction)
            return
        }

        val moved = rowAdapter!!.handleEditorAction(direction, index)
        if (moved) {
            return
        }

        moveToNeighbor(direction)
    }

    // Direction 800002 opens the next item and any other value the previous one; openEditor
    // ignores positions past either end of the list.
    private fun moveToNeighbor(direction: Int) {
        keyboard?.setEditing(false)

        if (direction == 800002) openEditor(keyboard!!.itemPosition + 1)
        else openEditor(keyboard!!.itemPosition - 1)
    }

    // In selection mode 0 the item is only selected. Otherwise it is opened, with forward set and
    // skipCategories unset, so a category at that position is selected rather than skipped.
    private fun selectOrOpen(position: Int) {
        if (listAdapter != null && listAdapter!!.selectionMode == 0) {
            listAdapter?.selectItem(position)
            return
        }
        openOrSkip(position, true, false)
    }

    // Mirror of undo: pushes the current state onto the undo stack, then applies and removes the
    // newest redo snapshot. drawable is the redo menu icon, greyed when the redo stack becomes
    // empty, and the undo icon is lit because the pushed entry makes undo possible.
    private fun redo(drawable: Drawable) {
        // stack has items?
        if (redoStack.isNotEmpty()) {
            val s = UndoSnapshot()
            s.links = collectLinks(calculator!!)
            // copyFromRealm takes an unmanaged copy, so this entry keeps the state from before the
            // redo is written.
            s.calculator = realm!!.copyFromRealm(calculator!!)
            undoStack.add(s)
            if (undoStack.size > 30) undoStack.removeAt(0)

            val snapshot = redoStack.last()

            // copyToRealmOrUpdate overwrites the managed calculator graph by primary key; the
            // links are written afterwards because the snapshot keeps them separately from the
            // copy.
            realm!!.executeTransaction { m1: Realm ->
                m1.copyToRealmOrUpdate(snapshot.calculator!!)
                restoreLinks(m1, snapshot.links)
                listAdapter!!.notifyDataSetChanged()
                redoStack.remove(snapshot)
            }

            // last redo action removed, so remove the highlight
            if (redoStack.size <= 0) {
                drawable.mutate()
                drawable.setColorFilter(
                    disabledTint!!,
                    PorterDuff.Mode.SRC_IN
                )
            }

            // undo is possible again, so highlight undo
            if (undoStack.size > 0) {
                undoIcon?.mutate()
                undoIcon?.setColorFilter(
                    enabledTint!!,
                    PorterDuff.Mode.SRC_IN
                )
            }
        }
    }

    // Pushes the current state onto the redo stack, capped at 30, then writes the newest undo
    // snapshot back into the Realm and removes it. With three undo entries, one undo leaves two
    // undo entries and one redo entry and lights the redo icon; drawable, the undo icon, is greyed
    // only when the undo stack becomes empty.
    private fun undo(drawable: Drawable) {
        // stack has items?
        if (undoStack.isNotEmpty()) {
            val s = UndoSnapshot()
            s.links = collectLinks(calculator!!)
            s.calculator = realm!!.copyFromRealm(calculator!!)
            redoStack.add(s)
            if (redoStack.size > 30) redoStack.removeAt(0)

            val snapshot = undoStack.last()

            realm!!.executeTransaction { m1: Realm ->
                m1.copyToRealmOrUpdate(snapshot.calculator!!)
                restoreLinks(m1, snapshot.links)
                listAdapter!!.notifyDataSetChanged()
                undoStack.remove(snapshot)
            }

            // last undo action removed, so remove the highlight
            if (undoStack.isEmpty()) {
                drawable.mutate()
                drawable.setColorFilter(
                    disabledTint!!,
                    PorterDuff.Mode.SRC_IN
                )
            }

            // redo is possible now, so highlight redo
            if (redoStack.isNotEmpty()) {
                redoIcon?.mutate()
                redoIcon?.setColorFilter(
                    enabledTint!!,
                    PorterDuff.Mode.SRC_IN
                )
            }
        }
    }

    // toggle editor
    override fun onCalculatorToggle() {
        // Hides the editor when it is shown; otherwise opens the selected item, or item 0 when
        // nothing is selected.
        val lay = binding.keyboardLay.keyboardLayRoot
        if (lay.visibility == View.VISIBLE) {
            setEditorVisible(false)
            return
        }
        val selected = listAdapter!!.selectedPosition
        openEditor(if (selected >= 0) selected else 0)
    }

    override fun onItemChanged(position: Int) {
        listAdapter?.refreshRows(position)
    }

    // The snapshot is taken first; setRowText then stores the text, as a number when it parses as
    // one. A null text is stored as empty.
    override fun onRowTextChanged(
        index: Int,
        text: String?
    ) {
        saveUndoState()
        rowAdapter?.setRowText(index, text ?: "")
    }

    // Called before edits. Pushes an unmanaged copy of the calculator and its links onto the undo
    // stack and clears the redo stack, so any new edit discards the redo history. Lights the undo
    // icon, greys the redo icon, and trims the stack once it exceeds 30 entries: the 31st push
    // removes the entry at index 0.
    override fun saveUndoState() {
        val s = UndoSnapshot()
        s.links = collectLinks(calculator!!)
        s.calculator = realm!!.copyFromRealm(calculator!!)
        undoStack.add(s)
        redoStack.clear()

        undoIcon?.mutate()
        undoIcon?.setColorFilter(
            enabledTint!!,
            PorterDuff.Mode.SRC_IN
        )

        redoIcon?.mutate()
        redoIcon?.setColorFilter(
            disabledTint!!,
            PorterDuff.Mode.SRC_IN
        )

        if (undoStack.size > 30) undoStack.removeAt(0)
    }

    override fun onEnter() {
        selectNext()
    }

    // With nothing selected selectedPosition is -1, so next is 0 and the first item is reached;
    // moving forward skips categories.
    fun selectNext() {
        val next: Int = listAdapter!!.selectedPosition + 1
        moveSelection(
            if (next < 0) 0 else next,
            true, true
        )
    }

    // Deactivates row editing for the item and shows the system keyboard for its title. After 300
    // ms restoreInputMode switches to ADJUST_RESIZE and hides the row editor; the toolbar row
    // state is updated from the item's type at once.
    override fun editItemTitle(position: Int) {
        listAdapter?.setActive(position, false)
        showSystemKeyboard()
        Handler()
            .postDelayed({
                restoreInputMode(this)
            }, 300)

        val item = listAdapter!!.items!![position] as CalcItem
        val type = item.type

        keyboard?.keyboardOptions?.updateRowState(position, type)
    }

    override fun close() {
        hideSystemKeyboard()
    }

    // True only while the editor is visible, the function keyboard is active and an input field is
    // attached; onEditorFocused uses it to enable the flatten button.
    private fun canSwitchKeyboard(): Boolean {
        if (binding.keyboardLay.keyboardLayRoot.visibility == View.GONE) return false
        if (!keyboard!!.isFunctionKeyboard) return false
        if (keyboard!!.editText == null) return false
        return true
    }

    // True while the editor is visible on an attached field that is not number-only; it enables
    // the insert-link button and, together with isLinkText, decides the dialog shape in onSumKey.
    private fun canMerge(): Boolean {
        if (binding.keyboardLay.keyboardLayRoot.visibility == View.GONE) return false
        if (keyboard!!.isNumberOnly) return false
        if (keyboard!!.editText == null) return false
        return true
    }

    // Lets the user pick a highlight colour for the selected item. The stored index is shifted by
    // one so that 0 means no colour: the callback's -1 maps to 0, and with colours [a, b, c]
    // picking b gives indexOf 1 plus 1 = 2.
    override fun onHighlight() {
        val c = selectedItem() ?: return
        val colors = ThemeResources.instance.getThemeColors(this).toMutableList()
        val colorPickerDialog = ColorPickerDialog(colors, true) { num ->
            val position = if (num == -1) 0 else colors.indexOf(num) + 1
            listAdapter!!.setRowColor(c, position)
        }
        colorPickerDialog.show(supportFragmentManager, "ColorPicker")
    }

    override fun onFocusLost() {
        setEditorVisible(false)
    }

    fun selectPrevious() {
        // Clamped at 0, so moving back from the first item stays on it; moving backward skips
        // categories.
        val previous: Int = listAdapter!!.selectedPosition - 1
        moveSelection(
            if (previous < 0) 0 else previous,
            false, true
        )
    }

    // Linking is allowed only into a visible, sum-capable, non-number-only field whose text is
    // empty or already contains 'L'; for example 'L3+2' passes and '5' does not.
    private fun canLinkItem(): Boolean {
        if (binding.keyboardLay.keyboardLayRoot.visibility == View.GONE) return false
        if (!keyboard!!.isAllowSum()) return false
        if (keyboard!!.isNumberOnly) return false
        if (keyboard!!.editText == null) return false
        if (keyboard!!.editText!!.text.isNotEmpty()) {
            // an item can only be linked into an empty row or one holding a line reference
            val pos = keyboard!!.editText!!.text.indexOf('L')
            if (pos >= 0) return true
            return false
        }
        return true
    }

    // whether the current row is empty or holds a line reference
    private fun isLinkText(): Boolean {
        // Reads the attached field without a null check; onSumKey calls this only after canMerge
        // has confirmed that the field is set.
        val text = keyboard!!.editText!!.text
        return text.length <= 0 || text.indexOf('L') >= 0
    }

    // Removes the selected item through onPreviewKey; with nothing selected (-1) nothing happens.
    override fun onDeleteRow() {
        val selected = listAdapter!!.selectedPosition
        if (selected < 0) return
        onPreviewKey(selected)
    }

    override fun setEditing(keepOpen: Boolean) {
        if (!keepOpen) setEditorVisible(false)
        hideSystemKeyboard()
    }

    // Links the item at position into the keyboard's current row. A missing item or a category is
    // refused with a toast and false. Otherwise a snapshot is taken, the row adapter relinks the
    // row and returns the position of the item linked before (or null), refreshLink updates both
    // items' display, and the edited item is refreshed.
    private fun linkItem(position: Int): Boolean {
        val next = itemAt(position)
        // check for valid item
        if (next == null || next.type == -2) {
            Toast.makeText(
                this,
                getString(Strings.invalid_line),
                Toast.LENGTH_SHORT
            ).show()
            return false
        }

        val rowIndex = keyboard!!.rowIndex
        saveUndoState()
        val r = rowAdapter!!.linkItem(rowIndex, next)
        listAdapter!!.refreshLink(position, r)
        onItemChanged(keyboard!!.itemPosition)
        return true
    }

    // Adds a row after the current row with the chosen operator kind, linked to the item at
    // targetPosition, refreshes that item's link display, and focuses the new row with the caret
    // at its end.
    private fun insertLinkedRow(operator: Int, targetPosition: Int) {
        keyboard?.setEditing(true)
        saveUndoState()
        val rowIndex = keyboard!!.rowIndex
        val position = keyboard!!.itemPosition
        val item = listAdapter?.items!![position]!! as CalcItem
        val target = itemAt(targetPosition) ?: return
        rowAdapter?.insertRow(item, operator, "", rowIndex + 1, target)
        listAdapter!!.refreshLink(target.position, null)
        rowAdapter?.focusRow(rowIndex + 1, 800002, null)
        onItemChanged(position)
    }

    // opening brackets before the row decide between the two bracket operators
    private fun bracketOperator(index: Int, position: Int): Int {
        val item = listAdapter?.items!![position]!! as CalcItem
        val openCount = item.rows!!.sort("position").where().between("position", 0, index).equalTo("operatorType", 4).findAll().size
        val closeCount = item.rows!!.sort("position").where().between("position", 0, index).equalTo("operatorType", 5).findAll().size
        if (openCount > closeCount) return 163
        return 162
    }

    // Persists the choice under defaultSelection, which applyPreferences reads back, and applies
    // it at once.
    override fun onRowSelected(value: Int) {
        val pref = getSharedPreferences("CalcListPreference", MODE_PRIVATE)
        val editor = pref.edit()
        editor.putInt("defaultSelection", value)
        editor.apply()
        listAdapter!!.updateDefaultSelection(value)
    }

    // Uses the same counts as bracketOperator, but returns 163 only when the row at index itself
    // has kind 5 as well; in every other case it returns 162.
    private fun closingBracketOperator(index: Int, position: Int): Int {
        val row = rowAdapter?.rows!![index]!!
        val item = listAdapter?.items!![position]!! as CalcItem
        val openCount = item.rows!!.sort("position").where().between("position", 0, index).equalTo("operatorType", 4).findAll().size
        val closeCount = item.rows!!.sort("position").where().between("position", 0, index).equalTo("operatorType", 5).findAll().size

        if (row.kind == 5 && openCount > closeCount) return 163
        return 162
    }

    // Merges the row at index into the previous row. The previous row's text length is read before
    // the merge so the caret lands at the join: '12' followed by '34' becomes '1234' with the
    // caret at 2. When the previous row's view holder is not bound, cur stays 0.
    override fun onDeleteSegment(index: Int) {
        keyboard?.setEditing(true)
        saveUndoState()

        val v = rowAdapter!!.getRecyclerView()!!

        val previous = index - 1
        val newTextCursor = v.findViewHolderForAdapterPosition(previous)
        var cur = 0
        if (newTextCursor != null) {
            val holder = newTextCursor as ListCalcAdapter.RowViewHolder
            val value = holder.editText.text
            cur = value.length
        }

        rowAdapter?.recalculateRow(index, previous)
        rowAdapter?.removeRow(index)
        rowAdapter?.focusRow(previous, 800002, cur)
    }

    // Deleting an empty first row clears the whole item through onAltKey. A later empty row is
    // removed after focus has moved to the row before it, with the caret at that row's end.
    override fun onDeleteEmpty(index: Int) {
        if (index == 0) {
            onAltKey(keyboard!!.itemPosition)
            return
        }
        keyboard?.setEditing(true)
        rowAdapter?.focusRow(index - 1, 800002, null)
        saveUndoState()
        rowAdapter?.removeRow(index)
    }

    // Clears all rows of the item and reopens it; the old row listener is removed first, and
    // showRows inserts one empty row because the item then has none.
    override fun onAltKey(position: Int) {
        keyboard?.setEditing(true)
        saveUndoState()
        detailRows?.removeAllChangeListeners()
        listAdapter?.clearRows(position)
        openEditor(position)
    }

    // Inserts a new row after index with the resolved operator's row kind and subText, caret at
    // its start. Operator 162 is first resolved by closingBracketOperator, and a resolved 163 is
    // checked again by bracketOperator; operatorType then maps the result to a row kind. A
    // negative operator inserts nothing.
    override fun onFormulaEdit(
        index: Int,
        position: Int,
        operator: Int,
        subText: String?
    ) {
        val resolved = if (operator == 162) closingBracketOperator(index, position) else operator
        val it = if (resolved == 163) bracketOperator(index, position) else resolved

        val operatorType = ExpressionFormatter.operatorType(it)

        if (operator < 0) return
        keyboard?.setEditing(true)

        saveUndoState()
        val o = listAdapter?.items!![position]!! as CalcItem
        rowAdapter?.insertRow(o, operatorType, subText ?: "", index + 1, null)
        rowAdapter?.focusRow(index + 1, 800001, null)
    }

    // Adds a new item after the selected one; nothing happens without a selection.
    override fun onOperatorLiteral(type: Int) {
        val selected = listAdapter!!.selectedPosition
        if (selected < 0) return
        onKeyInput(type, selected)
    }

    // Popup for the item being edited, themed through the popupMenuTheme attribute so it follows
    // the current activity theme.
    private fun showRowMenu(v: View) {
        val typedValue = TypedValue()
        theme.resolveAttribute(Attrs.popupMenuTheme, typedValue, true)
        val wrapper = ContextThemeWrapper(this, typedValue.resourceId)

        val popup = PopupMenu(wrapper, v, Gravity.TOP)

        val position = keyboard!!.itemPosition
        val c = listAdapter!!.items!![position] as CalcItem?

        popup.menuInflater
            .inflate(Menus.listcalc_popup, popup.menu)

        if (calculator!!.currentItem != null) {
            if (calculator!!.currentItem == c) {
                popup.menu.findItem(Ids.menu_popup_set_current_calc_on).isVisible = false
                popup.menu.findItem(Ids.menu_popup_set_current_calc_off).isVisible = true
            } else {
                popup.menu.findItem(Ids.menu_popup_set_current_calc_on).isVisible = true
                popup.menu.findItem(Ids.menu_popup_set_current_calc_off).isVisible = false
            }
        } else {
            popup.menu.findItem(Ids.menu_popup_set_current_calc_on).isVisible = true
            popup.menu.findItem(Ids.menu_popup_set_current_calc_off).isVisible = false
        }

        if (keyboard != null && keyboard!!.isFunctionKeyboard)
            popup.menu.findItem(Ids.menu_popup_to_value).isVisible = true
        else
            popup.menu.findItem(Ids.menu_popup_to_value).isVisible = false
        popup.menu.findItem(Ids.menu_popup_set_current_calc_off).isVisible = false
        popup.menu.findItem(Ids.menu_popup_set_current_calc_on).isVisible = false
        popup.menu.findItem(Ids.menu_popup_color).isVisible = false
        popup.menu.findItem(Ids.menu_popup_to_value).isVisible = false
        popup.setOnMenuItemClickListener(popupListener())
        popup.show()
    }

    // The returned boolean tells the popup whether the click was consumed.
    private fun popupListener(): PopupMenu.OnMenuItemClickListener {
        return PopupMenu.OnMenuItemClickListener { menuItem ->
            when (menuItem.itemId) {
                Ids.menu_popup_copy_result -> {
                    copyResult()
                    true
                }
                Ids.menu_popup_copy_value_to_clip -> {
                    copyExpression()
                    true
                }
                Ids.menu_popup_copy_formula -> {
                    copyFormula()
                    true
                }
                Ids.menu_popup_copy_calc -> {
                    copyCalculation()
                    true
                }
                Ids.menu_popup_set_current_calc_on -> {
                    toggleCurrentItem()
                    true
                }
                Ids.menu_popup_set_current_calc_off -> {
                    toggleCurrentItem()
                    true
                }
                Ids.menu_popup_color -> {
                    onHighlight()
                    false
                }
                Ids.menu_popup_to_value -> {
                    val selected = listAdapter!!.selectedPosition
                    if (selected < 0) {
                        true
                    } else {
                        resetToValue(selected)
                        false
                    }
                }
                else -> false
            }
        }
    }

    // Copies the selected item's result formatted with the list's number format; if formatting
    // throws, the result's toString is copied instead. Nothing is copied when the list has no
    // number format.
    fun copyResult() {
        val c = selectedItem() ?: return
        val fe = ExpressionFormatter
        val v = fe.formatWithPrecision(c.realm, c, decimalPlaces)
        val r = fe.evaluate(v)
        val df = listAdapter?.numberFormat
        if (df != null) {
            try {
                val s = df.format(r)
                copyToClipboard(getString(Strings.copied_result), s.toString())
            } catch (e: Exception) {
                copyToClipboard(getString(Strings.copied_result), r.toString())
            }
        }
    }

    private fun copyFormula() {
        val c = selectedItem() ?: return
        val result = ExpressionFormatter.formatHighlighted(c, this)
        copyToClipboard(getString(Strings.copied_formula), result.toString())
    }

    // title serves both as the clip label and as the toast text.
    private fun copyToClipboard(
        title: String, text: String
    ) {
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText(title, text)
        clipboard.setPrimaryClip(clip)

        Toast.makeText(this, title, Toast.LENGTH_SHORT).show()
    }

    // Copies one line 'formula = expression = result': the highlighted formula as plain text, the
    // expression with its numbers at decimalPlaces, and the evaluated value in the list's number
    // format, or its toString when formatting throws. Nothing is copied without a number format.
    private fun copyCalculation() {
        val c = selectedItem() ?: return
        val formula = ExpressionFormatter.formatHighlighted(c, this)

        val fe = ExpressionFormatter
        val v = fe.formatWithPrecision(c.realm, c, decimalPlaces)
        val r = fe.evaluate(v)

        val df = listAdapter?.numberFormat
        if (df != null) {
            var result: String = r.toString()
            try {
                result = df.format(r)
            } catch (e2: Exception) {
            }

            val merge = "$formula = $v = $result"
            copyToClipboard(
                getString(Strings.copied_calculation), merge
            )
        }
    }

    fun copyExpression() {
        val c = selectedItem() ?: return
        // The expression is copied as formatted, with its values at decimalPlaces, without
        // evaluating it.
        val expression = ExpressionFormatter.formatWithPrecision(c.realm, c, decimalPlaces)
        copyToClipboard(getString(Strings.copied_expression), expression)
    }

    // The screen of predefined calculations gets the calculator id; its result returns to
    // onActivityResult under request code 1000.
    override fun onPredefined() {
        val insert = Intent(applicationContext, PredefinedCalc::class.java)
        insert.putExtra("calcId", calculator!!.id)
        startActivityForResult(insert, 1000)
    }

    override fun onFlatten() {
        // Flattening replaces the selected item's rows with its result through resetToValue;
        // nothing happens without a selection.
        val insertPos = listAdapter!!.selectedPosition
        if (insertPos < 0) return
        resetToValue(insertPos)
    }

    override fun onSearchDone() {
        hideSystemKeyboard()
        setEditorVisible(false)
    }

    override fun onClearRequested() {
        selectPrevious()
    }

    // Adds a new item after afterPosition with the row kind mapped from type, then selects or
    // opens it. With 3 items and afterPosition 2 the item goes to index 3; for type 800003 the
    // count is then 4 and 4 - 1 equals 3, so an extra item of kind 0 is added at index 4.
    override fun onKeyInput(
        type: Int,
        afterPosition: Int
    ) {
        saveUndoState()
        listAdapter?.insertItem(calculator!!, afterPosition + 1, ExpressionFormatter.operatorType(type))
        // a new item at the end gets an empty item after it
        if (type == 800003) if (listAdapter!!.itemCount - 1 == afterPosition + 1) listAdapter?.insertItem(calculator!!, afterPosition + 2, 0)
        selectOrOpen(afterPosition + 1)
    }

    // Removes the item at position and moves to the item before it, or to 0 when the first was
    // removed. In selection mode 0 that item's title is edited, otherwise it is opened. The local
    // cursorPosition shadows the field of the same name, which stays untouched.
    override fun onPreviewKey(
        position: Int
    ) {
        keyboard?.setEditing(true)
        saveUndoState()
        listAdapter?.removeRow(position)
        var cursorPosition = position
        if (cursorPosition > 0) cursorPosition -= 1
        if (listAdapter?.selectionMode == 0) editItemTitle(cursorPosition)
        else openEditor(cursorPosition)
    }

    // Chooses between only selecting and opening the target. Narrow columns, at most the minimum
    // width, open through openOrSkip. Otherwise a full-width column (1.0 or more) or an open
    // system keyboard only selects, a keyboard known to be closed opens, and while keyboardOpen is
    // still null the selection mode decides: mode 0 selects, any other mode opens.
    private fun moveSelection(position: Int, forward: Boolean, skipCategories: Boolean) {
        val columnWidth = listAdapter!!.columnWidth!!
        if (columnWidth <= listAdapter!!.minimumWidth!!) {
            openOrSkip(position, forward, skipCategories)
            return
        }
        when {
            listAdapter!!.columnWidth!! >= 1.0f -> listAdapter?.selectItem(position)
            keyboardOpen == true -> listAdapter?.selectItem(position)
            keyboardOpen == false -> openOrSkip(position, forward, skipCategories)
            listAdapter == null || listAdapter!!.selectionMode != 0 -> openOrSkip(position, forward, skipCategories)
            else -> listAdapter?.selectItem(position)
        }
    }

    // Categories are selected when skipCategories is false; otherwise the move continues one step
    // in the same direction through moveSelection. With items [number, category, category,
    // number], moving forward from 1 visits 2 and opens 3. A position past the end gives null from
    // itemAt and reaches openEditor, which ignores it.
    private fun openOrSkip(position: Int, forward: Boolean, skipCategories: Boolean) {
        val c = itemAt(position)
        if (c != null && c.type == -2) {
            if (!skipCategories) {
                listAdapter?.selectItem(position)
                return
            }
            if (forward) moveSelection(position + 1, forward, skipCategories)
            else moveSelection(position - 1, forward, skipCategories)
            return
        }
        openEditor(position)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On the first launch without a calc id the activity starts the tips screen and finishes
        // here, so nothing below runs and binding stays uninitialised.
        if (!checkBoarding()) return

        // The theme is set before the layout is inflated so that the theme attributes below
        // resolve against it.
        if (CalcList.getSelectedTheme(this) == 0) setTheme(Styles.ListCalcThemeLight)
        else setTheme(Styles.ListCalcThemeDark)

        binding = ActivityListCalcBinding.inflate(layoutInflater)
        setContentView(binding.root)

        applyInsetOverlays(
            binding.mainRoot,
            resolveThemeAttr(this, androidx.appcompat.R.attr.colorPrimaryDark),
            resolveThemeAttr(this, Attrs.insetOverlayColor)
        )

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        setupActionBar()

        val exceptionsList = ArrayList<Exception>()
        // Errors reported by the view model are logged and kept so that a failed open can list
        // them in its exception message.
        realm = Realm.getInstance(CalcList.createInMemoryConfiguration())
        viewModel.errors.observe(this) { error: Exception? ->
            logError(exceptionsList, error)
        }

        // Only a fresh start initialises the view model; after a configuration change the instance
        // kept by ViewModelProvider is not initialised again.
        if (savedInstanceState == null
                || !savedInstanceState.getBoolean("confChange"))
            viewModel.initialize()

        val calcId = resolveCalcId(savedInstanceState)

        // A null id from resolveCalcId creates a new calculator instead of loading one.
        calculator = if (calcId != null)
            viewModel.loadCalculator(calcId)
        else
            viewModel.newCalculator()

        // Without a calculator the screen cannot run; the thrown message carries the global
        // instance counts of the default and in-memory Realms and every collected error.
        if (calculator == null) {
            val errorMsg = getString(Strings.open_failed)
            Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT)
                .show()
            val defaultConfig = Realm.getDefaultConfiguration()
            val openRealms = if (defaultConfig != null) Realm.getGlobalInstanceCount(defaultConfig) else 0
            val realmMem = Realm.getGlobalInstanceCount(CalcList.createInMemoryConfiguration())
            var message = getString(Strings.open_failed) + "; realm:" + openRealms + "; realmInMem:" + realmMem
            for (error in exceptionsList)
                message = message + ";" + error.message
            throw Exception(message)
        }

        setupNameField(calculator!!.title)
        setupKeyboard()

        setupList(calculator!!.id)

        // Posted so the last item is prepared for editing after onCreate has returned and the list
        // adapter is attached.
        Handler(Looper.getMainLooper())
            .post {
                selectLast()
            }

        viewModel.folder.observe(this) { folder: Folder? ->
            showFolderName(folder)
        }

        // The folder id comes from the launching intent; a missing id clears the folder selection.
        val folderId = intent.getStringExtra("folderId")
        Realm.getDefaultInstance()
            .executeTransaction { m1: Realm ->
                selectFolder(folderId, m1)
            }

        findViewById<ImageButton>(Ids.add_listcalc_row_button)
            .setOnClickListener { v: View ->
                showRowMenu(v)
            }

        // any later change of the data marks the calculation as changed
        Handler()
            .postDelayed({
                // Added only after 200 ms, so commits made before then do not mark the calculation
                // as changed.
                realm!!.addChangeListener(RealmChangeListener<Realm> {
                    markDataChanged()
                })
            }, 200)

        // The tints are loaded here, before the options menu is created and before any undo state
        // is saved, both of which unwrap them.
        loadTints()
        setupSearch()

        binding.folderButton.setOnClickListener {
            showFolderDialog()
        }

        // Back first closes the row editor, then asks about unsaved changes. Only when neither
        // applies does the callback disable itself and dispatch back again, so the default
        // handling finishes the activity.
        onBackPressedDispatcher.addCallback(
            this@ListCalcActivity,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    binding.recyclerViewRow.stopScroll()

                    val lay = binding.keyboardLay.keyboardLayRoot
                    if (lay.visibility == View.VISIBLE) {
                        setEditorVisible(false)
                        return
                    }

                    // unsaved changes?
                    if (dataChanged) {
                        showExitDialog()
                        return
                    }
                    isEnabled = false
                    onBackPressedDispatcher.onBackPressed()
                }
            })
    }

    private fun showFolderName(folder: Folder?) {
        if (folder == null) binding.folderButton.text = getString(Strings.all_folder)
        else binding.folderButton.text = folder.title
    }

    override fun tryLinkItem(position: Int): Boolean {
        // The item being edited cannot be linked into itself, so its position is refused before
        // the other checks.
        if (position == keyboard!!.itemPosition) return false
        if (!canLinkItem()) return false
        return linkItem(position)
    }

    // Home starts as the animated close icon; markDataChanged swaps in the save icon.
    private fun setupActionBar() {
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.elevation = 0f
        closeIcon = AnimatedVectorDrawableCompat.create(this, Drawables.avd_sign)
        saveIcon = AnimatedVectorDrawableCompat.create(this, Drawables.avd_save)
        supportActionBar!!.setHomeAsUpIndicator(closeIcon)
        closeIcon!!.start()
    }

    private fun setupSearch() {
        // Needs listAdapter, so it runs after setupList.
        val s = SearchPanel(
            binding.findLay.container,
            listAdapter!!)
        s.bind()
        s.setListener(this)
    }

    // Wires the toolbar and the keyboard view into one controller; the controller reports row
    // events to this activity and updates the toolbar as keyboardOptions.
    private fun setupKeyboard() {
        val toolbar = EditorToolbar(this)
        toolbar.setListener(this)
        toolbar.bindViews(findViewById<ViewGroup>(Ids.keyboard_toolbar_container))
        val keyboardView = findViewById<CustomKeyboardView>(Ids.custom_keyboard)
        val switchButton = findViewById<ImageButton>(Ids.keyboard_switch_button)!!
        keyboard = ExpressionKeyboardController(this, keyboardView, switchButton)
        keyboard!!.setRowCallback(this)
        keyboard!!.setKeyboardOptions(toolbar)

        val pref = getSharedPreferences("CalcListPreference", MODE_PRIVATE)
        // the scroll hint over the keyboard options is shown only once
        if (pref.getBoolean("keyboard_option_scroll", false)) return
        // Posted so the scroll view has laid out its child before scrollToStart reads its width.
        binding.keyboardOptions.scrollView.post {
            scrollToStart(this, pref)
        }
    }

    override fun onInsertLink() {
        onSumKey()
    }

    // Launch confirm delete dialog
    private fun showDeleteDialog() {
        hideSystemKeyboard()
        val alertDialog = DialogFactory(this)
            .create(Layouts.f_accept_delete, binding.root)

        // The message shows the calculator title in quotes, or the untitled string when there is
        // no title.
        val calcName = alertDialog.findViewById<TextView>(Ids.dialog_message)
        val calcNameString = calculator!!.title
        calcName.text = "\"" + (calcNameString ?: getString(Strings.untitled)) + "\" " +
                getString(Strings.will_be_deleted)

        alertDialog.findViewById<TextView>(Ids.dialog_title).text = getString(Strings.delete) + "?"
        val np = alertDialog.findViewById<Button>(Ids.button_ok)
        np.text = getString(Strings.delete)
        np.setOnClickListener { view1: View -> deleteCalc(this, alertDialog, view1) }

        (alertDialog.findViewById<Button>(Ids.button_cancel)).setOnClickListener { view: View ->
            dismissDialog(alertDialog, view) }
        alertDialog.show()
    }

    private fun saveCursor() {
        // Only the caret offset is kept; restoreCursor takes the row from keyboard.rowIndex.
        if (binding.keyboardLay.keyboardLayRoot.visibility != View.VISIBLE || rowAdapter == null) return
        cursorPosition = keyboard?.editText?.selectionStart
    }

    private fun restoreCursor() {
        if (binding.keyboardLay.keyboardLayRoot.visibility == View.VISIBLE) {
            if (rowAdapter != null && cursorPosition != null && keyboard != null) {
                // Handle key -1 matches neither branch in focusEditText, so only the saved offset,
                // clamped to the text length, sets the caret.
                rowAdapter!!.focusRow(keyboard!!.rowIndex, -1, cursorPosition)
            }
        }
    }

    // Deletes every row and item of this calculator inside one transaction, taking the undo
    // snapshot inside it before the deletes so undo can bring them back. The calculator itself
    // stays, and the listener from setupList then adds one empty item.
    private fun clearRows(dialog: Dialog, view: View) {
        hideSystemKeyboard()

        setEditorVisible(false)

        realm!!.executeTransaction { m1: Realm ->
            saveUndoState()
            m1.where(Row::class.java)
                .equalTo("row.calculator.id", calculator!!.id).findAll().deleteAllFromRealm()
            m1.where(CalcItem::class.java)
                .equalTo("calculator.id", calculator!!.id).findAll().deleteAllFromRealm()
            listAdapter!!.notifyDataSetChanged()
        }

        dialog.dismiss()
    }

    // Launch confirm delete rows dialog
    private fun showClearDialog() {
        val alertDialog = DialogFactory(this)
            .create(Layouts.f_accept_delete, binding.root)

        alertDialog.findViewById<TextView>(Ids.dialog_message).text =
            getString(Strings.clear_all_rows)

        alertDialog.findViewById<TextView>(Ids.dialog_title).text = getString(Strings.clear_entries) + "?"
        val np = alertDialog.findViewById<Button>(Ids.button_ok)
        np.text = getString(Strings.clear)
        np.setOnClickListener { view1 ->
            clearRows(alertDialog, view1) }

        (alertDialog.findViewById<Button>(Ids.button_cancel)).setOnClickListener { view ->
            dismissDialog(alertDialog, view) }
        alertDialog.show()
    }

    // Prepares the last item for editing without showing the editor; for a category (type -2) only
    // the toolbar row state is updated.
    private fun selectLast() {
        val idx = listAdapter!!.itemCount - 1
        if (idx < 0) return
        val o = listAdapter!!.items!![idx] as CalcItem
        val type = o.type
        if (type != -2) {
            keyboard?.selectItem(idx, type)
            listAdapter!!.setEditingPosition(idx)
            listAdapter!!.setActive(idx, true)
            return
        }
        keyboard?.keyboardOptions
            ?.updateRowState(idx, type)
    }

    // Builds the horizontal row strip for the item at position: queries its rows sorted by
    // position, wraps them in a new ListCalcAdapter with the list's precision, and keeps at least
    // one row, both now and whenever a later change empties the rows. The header shows L followed
    // by the item's row number.
    private fun showRows(position: Int) {
        val c = listAdapter!!.items!![position] as CalcItem
        detailRows?.removeAllChangeListeners()
        detailRows =
            realm!!.where(Row::class.java)
                .equalTo("row.id", c.id).sort("position").findAll()
        rowAdapter =
            ListCalcAdapter(this, detailRows!!)
        rowAdapter!!.setPrecision(listAdapter!!.precision!!)
        rowAdapter!!
            .setEditListener(this)
        if (detailRows!!.isEmpty()) rowAdapter!!.insertRow(c, 0, "", 0, null)
        detailRows!!.addChangeListener(RealmChangeListener<RealmResults<Row>> { rows ->
            if (rows.isEmpty()) rowAdapter!!.insertRow(c, 0, "", 0, null)
        })

        val h = findViewById<RecyclerView>(Ids.horiz_select_array)
        h.itemAnimator = null
        val ll =
            LinearLayoutManager(this)
        ll.setOrientation(LinearLayoutManager.HORIZONTAL)
        h.layoutManager = ll
        h.adapter = rowAdapter

        val v2 = findViewById<TextView?>(Ids.header_calc)
        val result =
            "L" + ExpressionFormatter.getRowNumber(c)
        if (v2 != null) v2.text = result
    }

    private fun setupList(calcId: String) {
        // findAllAsync returns at once and fills in later; the listener adds one empty item
        // whenever the results become empty, so the list does not stay empty.
        val calc = realm!!.where(
            CalcItem::class.java
        ).equalTo("calculator.id", calcId).sort("position").findAllAsync()!!

        listAdapter = CalcListAdapter(this, calc)
        applyPreferences()
        calc.addChangeListener(RealmChangeListener<RealmResults<CalcItem>> { items ->
            if (items.isEmpty()) listAdapter!!
                .insertItem(calculator!!, 0, 0)
        })

        layoutManager =
            LinearLayoutManager(this)
        listAdapter!!.setListener(this)
        binding.recyclerViewRow.layoutManager = layoutManager
        binding.recyclerViewRow.itemAnimator = null
        binding.recyclerViewRow.adapter = listAdapter
    }

    // Widths are fractions of the screen width. On a 400 dp screen the minimum is 44 / 400 = 0.11
    // and the stored default 720 gives 0.72, above 16 / 400 + 0.11 = 0.15, so it is kept; the
    // result column then starts at 0.72 + 0.28 * 0.5 = 0.86 with the default 500. A stored width
    // at or below 0.15 collapses to the minimum.
    private fun applyPreferences() {
        val pref = getSharedPreferences("CalcListPreference", MODE_PRIVATE)

        val dp1 = DimensionUtils.companion.getScreenWidthDp(this)
        val minimum = 44.0F / dp1

        var width = pref.getFloat("columnWidthPercentFloat", 720.0F) / 1000.0F

        if (width <= 16.0F / dp1 + minimum) width = minimum

        listAdapter?.setMinPercent(minimum)
        listAdapter?.setMaxPercent(width)

        val value1 = 1 - width
        val formulaWidth = width + value1 * (pref.getFloat("formulaWidthPercentFloat", 500.0f) / 1000.0F)
        listAdapter?.setResultPercent(formulaWidth)

        // The same precision goes to both adapters, the keyboard and decimalPlaces, so shown,
        // typed and copied values use the same number of decimal places.
        val numbers = pref.getInt("decimalPlaces", 2)
        listAdapter?.setPrecision(numbers)
        rowAdapter?.setPrecision(numbers)

        keyboard?.setMaxFractionDigits(numbers)
        decimalPlaces = numbers

        val size2 = pref.getFloat("fontSizeFloat", 14.0f)
        listAdapter?.setTextSize(size2)

        val isFormulaInRow = pref.getBoolean("formulaInRow", false)
        listAdapter?.setShowResults(isFormulaInRow)

        listAdapter?.updateDefaultSelection(pref.getInt("defaultSelection", 1))

        listAdapter?.notifyDataSetChanged()
        rowAdapter?.notifyDataSetChanged()
    }

    // Dialog for linking another item by its line number. When a merge is possible into an empty
    // row or one holding an 'L', the operator choices are hidden and the current input mode
    // preselects a radio button; otherwise the user also picks an operator, with the first choice
    // preselected. OK goes to confirmOperatorEdit.
    override fun onSumKey() {
        val dlg = DialogFactory(this)
            .create(Layouts.f_link_row, binding.root)

        val ll = dlg.findViewById<RadioGroup>(Ids.radiogroup_select)
        var pos: Int? = null
        val current = keyboard!!.getInputMode()
        val showMerge = canMerge() && isLinkText()
        if (!showMerge) {
            ll.visibility = View.VISIBLE
            dlg.findViewById<TextView>(Ids.tv_operator).visibility = View.VISIBLE
        } else {
            // only linking is possible, no operator to choose
            ll.visibility = View.GONE
            dlg.findViewById<TextView>(Ids.tv_operator).visibility = View.GONE
            pos = current
        }

        when (pos) {
            1 -> dlg.findViewById<RadioButton>(Ids.rb_formula).isChecked = true
            2 -> dlg.findViewById<RadioButton>(Ids.rb_not_only_commands).isChecked = true
            3 -> dlg.findViewById<RadioButton>(Ids.rb_last_formula).isChecked = true
            else -> dlg.findViewById<RadioButton>(Ids.rb_no_formula).isChecked = true
        }
        dlg.findViewById<Button>(Ids.button_ok).setOnClickListener { view1 ->
            confirmOperatorEdit(
                dlg,
                this,
                showMerge,
                ll,
                view1
            )
        }
        (dlg.findViewById<Button>(Ids.button_cancel)).setOnClickListener { view: View ->
            dismissDialog(dlg, view) }

        dlg.show()
    }

    override fun onEditorFocused(
        editText: EditText,
        index: Int
    ) {
        // the row editors use the custom keyboard only
        editText.showSoftInputOnFocus = false

        var initial = false
        // initial marks a lone row that is still empty, as in an item that was just opened with no
        // content.
        if (rowAdapter!!.itemCount <= 1 && editText.text.isEmpty()) initial = true

        val it = rowAdapter!!.rows!![index] as Row
        keyboard?.attachInput(editText, index, initial, it.kind)
        // The row's first owner is the item it belongs to; number items (type -1) and predefined
        // items get a fixed value on the keyboard.
        val rf = it.owners!!
        val firstCalcIt = rf.first() as CalcItem

        if (firstCalcIt.type == -1) keyboard?.setValueFixed(true)

        if (firstCalcIt.predefined) {
            keyboard?.setValueFixed(true)
            keyboard?.setAllowSum(true)

            val fxByDefault = getSharedPreferences("CalcListPreference", MODE_PRIVATE).getBoolean(
                "default_fx", true
            )
            keyboard?.setFxDefault(fxByDefault)
        }

        // The insert-link and flatten buttons are enabled from the state of the field just
        // attached.
        keyboard!!.keyboardOptions.setInsertLinkEnabled(canMerge())
        keyboard!!.keyboardOptions.setFlattenEnabled(canSwitchKeyboard())
    }

    // Only items of types 0 to 3 have an operator to edit; the radio button matching the type is
    // preselected and applyOperatorChoice writes the choice.
    override fun onPredefinedOperator() {
        val c = selectedItem() ?: return
        val type = c.type
        if (type != 0 && type != 1 && type != 2 && type != 3) return

        val dlg = DialogFactory(this)
            .create(Layouts.f_operator, binding.root)

        when (type) {
            0 ->
                dlg.findViewById<RadioButton>(Ids.rb_no_formula).isChecked = true
            1 ->
                dlg.findViewById<RadioButton>(Ids.rb_formula).isChecked = true
            2 ->
                dlg.findViewById<RadioButton>(Ids.rb_not_only_commands).isChecked = true
            3 ->
                dlg.findViewById<RadioButton>(Ids.rb_last_formula).isChecked = true
        }
        dlg.findViewById<Button>(Ids.button_ok).setOnClickListener { view: View ->
            applyOperatorChoice(
                dlg,
                this,
                c,
                view
            )
        }
        (dlg.findViewById<Button>(Ids.button_cancel)).setOnClickListener { view ->
            dismissDialog(dlg, view) }

        dlg.show()
    }

    override fun onPercentChanged(index: Int, percent: Boolean) {
        rowAdapter?.setRowChecked(index, percent)
    }

    // Runs inside a default-Realm transaction. A title already in use only shows a toast and
    // leaves the dialog open. Otherwise a folder with a random UUID is appended at position =
    // current folder count, so three folders give position 3, and an unmanaged copy becomes the
    // selected folder.
    private fun insertFolder(title: String, defaultRealm: Realm, dlg: Dialog, m1: Realm) {
        val c = m1
            .where(Folder::class.java)
            .equalTo("title", title).findFirst()
        if (c != null) {
            showFolderExistsToast()
        } else {
            val c2 = m1
                .where(Folder::class.java)
                .findAll().size
            val newFolder = m1
                .createObject(Folder::class.java, UUID.randomUUID().toString())
            newFolder.title = title
            newFolder.position = c2
            viewModel.setFolder(defaultRealm.copyFromRealm(newFolder))
            markDataChanged()
            dlg.dismiss()
        }
    }

    private fun createFolder(text: EditText, dlg: Dialog) {
        val folderName = text.text.toString()

        // the default folder name is reserved
        if (folderName.equals(getString(Strings.all_folder), ignoreCase = true)) {
            showFolderExistsToast()
            return
        }
        val defaultRealm = Realm.getDefaultInstance()
        defaultRealm.executeTransaction { m1: Realm ->
            insertFolder(
                folderName,
                defaultRealm,
                dlg,
                m1
            )
        }
    }

    private fun showNewFolderDialog() {
        val dialog = DialogFactory(this)
            .create(Layouts.f_new_folder, binding.root)
        val text = dialog.findViewById<EditText>(Ids.edit_folder_name)
        dialog.findViewById<Button>(Ids.button_create).setOnClickListener {
            createFolder(text, dialog)
        }
        dialog.findViewById<Button>(Ids.button_folder_cancel).setOnClickListener { view ->
            dismissDialog(dialog, view)
        }
        dialog.show()
    }

    private fun showFolderExistsToast() {
        Toast.makeText(this, getString(Strings.folder_exists), Toast.LENGTH_SHORT).show()
    }

    // Entries are the bracketed default folder at 0, the bracketed new-folder entry at 1, then the
    // sorted titles of the other folders; folders titled like the default folder are left out of
    // the sorted part. The current folder's title is preselected, else index 0. On OK a title with
    // an id selects that folder; the bracketed entries open the new-folder dialog or select the
    // default-titled folder, which is null when none exists.
    private fun showFolderDialog() {
        Realm.getDefaultInstance().executeTransaction { m: Realm ->
            val style = if (CalcList.getSelectedTheme(this) == 0) Styles.DialogThemeLight else Styles.DialogThemeDark
            val builder = MaterialAlertDialogBuilder(this, style)
            builder.setTitle(getString(Strings.select_folder))
            val folderIds = HashMap<String, String?>()
            val titles = ArrayList<String>()
            val folders = m.where(Folder::class.java).findAll()
            var selected: Folder? = null
            for (folder in folders) {
                if (folder.title.toString() != getString(Strings.all_folder)) {
                    titles.add(folder.title.toString())
                    folderIds[folder.title.toString()] = folder.id
                    if (folder.id == viewModel.folder.value?.id) {
                        selected = folder
                    }
                }
            }
            titles.sort()
            val newFolder = "(" + getString(Strings.new_folder) + ")"
            titles.add(0, newFolder)
            val defaultFolder = "(" + getString(Strings.all_folder) + ")"
            titles.add(0, defaultFolder)
            var checked = 0
            if (selected != null) {
                val title = selected.title
                if (title != null) checked = titles.indexOf(title)
            }
            // checked is shared with the positive button handler, so the last tapped choice is the
            // one applied.
            builder.setSingleChoiceItems(titles.toTypedArray(), checked) { _, which ->
                checked = which
            }
            builder.setPositiveButton(getString(Strings.ok)) { _, _ ->
                val choice = titles[checked]
                val id = folderIds[choice]
                if (id == null) {
                    if (choice == newFolder) {
                        showNewFolderDialog()
                    } else if (choice == defaultFolder) {
                        val folder = folders.where().equalTo("title", getString(Strings.all_folder)).findFirst()
                        viewModel.setFolder(folder)
                        markDataChanged()
                    }
                } else {
                    val folder = folders.where().equalTo("id", id).findFirst()
                    viewModel.setFolder(folder)
                    markDataChanged()
                }
            }
            builder.setNegativeButton(getString(Strings.cancel)) { _, _ -> }
            val dialog = builder.create()
            dialog.show()
        }
    }

    // A null id clears the folder selection in the view model.
    private fun selectFolder(folderId: String?, m1: Realm) {
        if (folderId != null) {
            val folder = m1.where(Folder::class.java)
                .equalTo("id", folderId).findFirst()
            viewModel.setFolder(folder)
        } else viewModel.setFolder(null)
    }

    private fun selectedItem(): CalcItem? {
        val pos = listAdapter!!.selectedPosition
        if (pos == -1) return null
        return itemAt(pos)
    }

    // A position past the end gives null instead of an IndexOutOfBoundsException.
    private fun itemAt(position: Int): CalcItem? {
        return try {
            listAdapter!!.items!![position] as CalcItem?
        } catch (e: IndexOutOfBoundsException) {
            null
        }
    }

    // The initial title is set before the watcher exists, and the watcher is attached in a posted
    // task, so filling the field neither creates an undo entry nor writes the title back.
    private fun setupNameField(visibleName: String?) {
        if (visibleName != null) binding.calcName.setText(visibleName)
        binding.calcName.setOnFocusChangeListener { v: View, hasFocus: Boolean ->
            if (hasFocus) {
                setEditorVisible(false)
            }
        }

        Handler()
            .post {
                binding.calcName.addTextChangedListener(InputTextWatcher(this))
            }
    }

    private fun resolveCalcId(savedInstanceState: Bundle?): String? {
        // The saved id is used only when the bundle came from onSaveInstanceState with confChange
        // true; then the unsaved flag is restored too. Otherwise the id comes from the launching
        // intent and may be null.
        val confirmChanges =
            savedInstanceState?.getBoolean("confChange")
        val dataHasChanges =
            savedInstanceState?.getBoolean("dataHasChange")
        val calcId =
            savedInstanceState?.getString("calcId")

        if (confirmChanges == true && calcId != null) {
            // recreated after a configuration change
            if (dataHasChanges == true) markDataChanged()
            return calcId
        } else {
            return intent.getStringExtra("calcId")
        }
    }

    // The icon is swapped and animated only on the first change; later calls just keep the flag
    // set.
    private fun markDataChanged() {
        if (!dataChanged) {
            supportActionBar!!.setHomeAsUpIndicator(saveIcon)
            saveIcon!!.start()
        }
        dataChanged = true
    }

    override fun onPause() {
        super.onPause()
        // Finished in onCreate for the onboarding: the screen was never set up.
        if (!::binding.isInitialized) return
        // The keyboard is hidden before the caret offset is saved for onResume.
        hideSystemKeyboard()
        saveCursor()
    }

    override fun onResume() {
        super.onResume()
        // Preferences are applied again so changes made in ListSettings take effect on return.
        // With the name field focused, the system keyboard is hidden after 200 ms; the caret is
        // restored only when some view has focus.
        applyPreferences()

        if (currentFocus == null) return
        val firstFocus = currentFocus
        if (firstFocus != null && firstFocus.id == Ids.list_calc_name)
            Handler()
                .postDelayed({
                    hideSystemKeyboard()
                }, 200)
        restoreCursor()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Listeners are removed before the Realm they belong to is closed.
        detailRows?.removeAllChangeListeners()
        realm?.close()
    }

    // show or hide the editor keyboard
    private fun setEditorVisible(visible: Boolean) {
        if (visible) binding.keyboardLay.keyboardLayRoot.visibility =
            View.VISIBLE
        else {
            binding.keyboardLay.keyboardLayRoot.visibility =
                View.GONE
            // no item is edited anymore
            listAdapter!!.setEditingPosition(-1)
        }

        // The toolbar's calculator toggle follows the editor's visibility in both directions.
        keyboard!!.keyboardOptions.setCalculatorToggled(visible)
    }

    override fun onFxStateChanged(byDefault: Boolean) {
        val pref = getSharedPreferences("CalcListPreference", MODE_PRIVATE)
        val editor = pref.edit()
        // Read back as default_fx by openEditor and onEditorFocused.
        editor.putBoolean("default_fx", byDefault)
        editor.apply()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // confChange marks the bundle for resolveCalcId and onCreate; dataHasChange and calcId let
        // the recreated screen reopen the same calculator with its unsaved flag.
        outState.putBoolean("confChange", true)
        outState.putBoolean("dataHasChange", dataChanged)
        outState.putString("calcId", calculator!!.id)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // The onboarding finishes the activity in onCreate before the screen and the tints exist.
        if (!::binding.isInitialized) return false
        menuInflater.inflate(Menus.listcalc_toolbar, menu)
        undoIcon = menu?.findItem(Ids.menu_undo)?.icon
        redoIcon = menu?.findItem(Ids.menu_redo)?.icon

        // Both icons start greyed; saveUndoState, undo and redo tint them later. mutate keeps the
        // tint on this drawable instead of on state shared with other users of the resource.
        undoIcon?.mutate()
        undoIcon?.setColorFilter(
            disabledTint!!,
            PorterDuff.Mode.SRC_IN
        )
        redoIcon?.mutate()
        redoIcon?.setColorFilter(
            disabledTint!!,
            PorterDuff.Mode.SRC_IN
        )
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                hideSystemKeyboard()
                // With unsaved changes the home button saves and stays on the screen; otherwise it
                // goes back.
                if (dataChanged) save()
                else super.onBackPressed()
            }

            Ids.menu_save_calc -> save()

            Ids.menu_export_calc -> {
                val export = Intent(applicationContext, ExportActivity::class.java)
                export.putExtra("calcId", calculator!!.id)
                export.putExtra("inMemory", true)
                startActivity(export)
            }

            Ids.menu_clear_calc -> showClearDialog()

            Ids.menu_delete_calc -> showDeleteDialog()

            Ids.menu_calc_settings -> {
                startActivity(Intent(applicationContext, ListSettings::class.java))
            }

            Ids.menu_action_info -> {
                val insert = Intent(applicationContext, CalcListTips::class.java)
                insert.putExtra("isBoarding", false)
                startActivity(insert)
            }

            Ids.menu_action_repeat_boarding -> {
                val insert = Intent(applicationContext, CalcListTips::class.java)
                insert.putExtra("isBoarding", true)
                startActivity(insert)
            }

            Ids.menu_undo -> {
                // The row editor is closed before the rows under it are replaced from the
                // snapshot.
                hideSystemKeyboard()
                setEditorVisible(false)
                undo(item.icon!!)
            }

            Ids.menu_redo -> {
                hideSystemKeyboard()
                setEditorVisible(false)
                redo(item.icon!!)
            }

            Ids.menu_find -> {
                binding.findLay.container.visibility = View.VISIBLE
            }

            Ids.menu_switch_folder -> showFolderDialog()
        }
        return true
    }

    // Saves through the view model by calculator id, clears the unsaved flag and puts the animated
    // close icon back.
    private fun save() {
        binding.savingLay.savingText.text =
            getString(Strings.saving)
        binding.savingLay.savingRoot.visibility =
            View.VISIBLE
        viewModel.saveCalculator(calculator!!.id)
        binding.savingLay.savingRoot.visibility =
            View.GONE
        dataChanged = false
        supportActionBar!!.setHomeAsUpIndicator(closeIcon)
        closeIcon!!.start()
        Toast.makeText(this, getString(Strings.saved), Toast.LENGTH_SHORT).show()
    }

    // Save writes and finishes through confirmDiscard; the cancel button is relabelled as discard
    // and finishes without saving.
    private fun showExitDialog() {
        val dlg = DialogFactory(this)
            .create(Layouts.f_accept_delete, binding.root)

        dlg.findViewById<TextView>(Ids.dialog_message).visibility = View.GONE

        dlg.findViewById<TextView>(Ids.dialog_title).text = getString(Strings.save_changes) + "?"
        val np = dlg.findViewById<Button>(Ids.button_ok)
        np.text = getString(Strings.save)
        np.setOnClickListener { view1 ->
            confirmDiscard(
                dlg,
                this,
                view1
            )
        }

        (dlg.findViewById<Button>(Ids.button_cancel)).apply {
            text = getString(Strings.discard)
            setOnClickListener { view ->
                exitAfterDismiss(dlg, this@ListCalcActivity, view)
            }
        }
        dlg.show()
    }

    // The alreadyBoarded2 flag is set on the first launch whichever way it goes, so the tips open
    // on their own at most once. That launch without a calc id opens the tips, finishes and
    // returns false; with a calc id the screen opens normally.
    private fun checkBoarding(): Boolean {
        val calcId = intent.getStringExtra("calcId")
        val pref = getSharedPreferences("CalcListPreference", MODE_PRIVATE)
        val alreadyBoarded = pref.getBoolean("alreadyBoarded2", false)
        if (alreadyBoarded) return true

        val editor = pref.edit()
        editor.putBoolean("alreadyBoarded2", true)
        editor.apply()
        if (calcId == null) {
            // start info dialog
            val intent = Intent(applicationContext, CalcListTips::class.java)
            intent.putExtra("isBoarding", true)
            startActivity(intent)
            finish()
            return false
        }

        return true
    }

    // For each row id the row is added to the linkedRows of each listed item, creating the list
    // when missing. Rows or items no longer present are skipped, and a row already in an item's
    // list is not added twice.
    private fun restoreLinks(realm: Realm, links: Map<String, Set<String>>) {
        for ((key, ids) in links) {
            val row = realm.where(Row::class.java).equalTo("id", key).findFirst() ?: continue
            for (id in ids) {
                val item = realm.where(CalcItem::class.java).equalTo("id", id).findFirst() ?: continue
                if (item.linkedRows == null) item.linkedRows = RealmList()
                if (!item.linkedRows!!.contains(row)) item.linkedRows!!.add(row)
            }
        }
    }

    // row id to the ids of the items linked into it, for predefined items only
    private fun collectLinks(c: Calculator): MutableMap<String, MutableSet<String>> {
        val map = mutableMapOf<String, MutableSet<String>>()
        for (item in c.items ?: emptyList()) {
            if (!item.predefined) continue

            for (row in item.rows ?: emptyList()) {
                for (result in row.operands ?: emptyList()) {
                    val key = row.id
                    // Each operand id is kept once per row, because the values are sets.
                    map.getOrPut(key) { mutableSetOf() }.add(result.id)
                }
            }
        }
        return map
    }

    // Scrolls the item into view, expanding or collapsing the app bar when scrollIntoView returns
    // a value (null leaves it unchanged), focuses the last row of the strip with the caret at its
    // end, and lets the list's children take focus again.
    private fun focusRow(position: Int) {
        val recycler = binding.recyclerViewRow

        val expanded = shouldExpandAppBar(recycler, position)
        if (expanded != null) binding.appBar.setExpanded(expanded)

        // focus the last row of the opened item
        val newPos = rowAdapter?.itemCount!! - 1
        rowAdapter?.focusRow(newPos, 800002, null)
        recycler.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
    }

    // Every change to the name field writes the whole current text as the calculator title.
    private inner class InputTextWatcher(val myActivity: ListCalcActivity) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(editable: Editable?) {
            val filterText = editable.toString()
            // The undo snapshot is taken before the write, so it holds the text as it was before
            // this edit; the new text is stored inside the transaction.
            myActivity.saveUndoState()
            myActivity.realm!!.executeTransaction {
                myActivity.calculator!!
                    .title = filterText
            }
        }
    }

    companion object {
        /**
         * Runs once when the class is loaded, before any instance inflates vector resources.
         */
        init {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        }

        /**
         * Jumps the option strip to its far right, then after 300 ms animateScroll slides it back
         * to 0 and records keyboard_option_scroll, so setupKeyboard skips this from then on.
         */
        private fun scrollToStart(
            activity: ListCalcActivity,
            pref: SharedPreferences
        ) {
            val scr = activity.binding.keyboardOptions.scrollView
            scr.scrollTo(scr.getChildAt(0).width, 0)

            scr.postDelayed({
                animateScroll(scr, pref)
            }, 300)
        }

        /**
         * Deletes the calculator through the view model by id, then closes the dialog and the
         * screen.
         */
        private fun deleteCalc(
            activity: ListCalcActivity,
            alertDialog: Dialog,
            view: View
        ) {
            activity.viewModel.deleteCalculator(
                activity.calculator!!.id)
            alertDialog.dismiss()
            activity.finish()
        }

        /**
         * Animates scrollX to 0 over 500 ms; the flag is stored as soon as the animation starts.
         */
        private fun animateScroll(scr: HorizontalScrollView, pref: SharedPreferences) {
            val scroll = ObjectAnimator.ofInt(scr, "scrollX", 0)
            scroll.duration = 500
            scroll.start()
            val editor = pref.edit()
            editor.putBoolean("keyboard_option_scroll", true)
            editor.apply()
        }

        /**
         * Parses the entered line number, which is one-based: entering 3 asks getOperatorPosition
         * for index 2. A target equal to the edited item or missing from the list gives the
         * invalid-line toast and keeps the dialog open, as does a failed linkItem. In merge-only
         * mode the row is linked directly; otherwise the checked radio gives operator 0 to 3 for
         * insertLinkedRow.
         */
        private fun confirmOperatorEdit(
            dlg: Dialog,
            activity: ListCalcActivity,
            mergeOnly: Boolean,
            group: RadioGroup,
            view: View
        ) {
            val input = dlg.findViewById<EditText>(Ids.line_number_input)
            val number: Int? = try {
                input.text.toString().toInt()
            } catch (ex: NumberFormatException) {
                Toast.makeText(activity, activity.getString(Strings.invalid_number), Toast.LENGTH_SHORT).show()
                null
            }
            if (number == null) return

            val target = ExpressionFormatter.getOperatorPosition(activity.calculator!!, number - 1)
            if (target != null) {
                val current = activity.keyboard!!.itemPosition
                if (target != current && activity.itemAt(target) != null) {
                    if (mergeOnly) {
                        if (!activity.linkItem(target)) return
                    } else {
                        val operator = when (group.checkedRadioButtonId) {
                            Ids.rb_no_formula -> 0
                            Ids.rb_formula -> 1
                            Ids.rb_not_only_commands -> 2
                            Ids.rb_last_formula -> 3
                            else -> null
                        }
                        if (operator == null) {
                            Toast.makeText(activity, activity.getString(Strings.select_operator), Toast.LENGTH_SHORT).show()
                            return
                        }
                        activity.insertLinkedRow(operator, target)
                    }
                    dlg.dismiss()
                    return
                }
            }
            Toast.makeText(activity, activity.getString(Strings.invalid_line), Toast.LENGTH_SHORT).show()
        }

        /**
         * Writes the checked operator 0 to 3 as the item's type and refreshes it; with no radio
         * checked nothing happens and the dialog stays open.
         */
        private fun applyOperatorChoice(
            dlg: Dialog,
            activity: ListCalcActivity,
            c: CalcItem,
            view: View
        ) {
            val selId = dlg.findViewById<RadioGroup>(Ids.radiogroup_select)
                .checkedRadioButtonId

            val valT = when (selId) {
                Ids.rb_no_formula -> 0
                Ids.rb_formula -> 1
                Ids.rb_not_only_commands -> 2
                Ids.rb_last_formula -> 3
                else -> null
            }

            if (valT != null) {
                activity.listAdapter!!.setRowType(c.position, valT)
                activity.onItemChanged(c.position)
                dlg.dismiss()
            }
        }

        private fun dismissDialog(dlg: Dialog, v: View) {
            dlg.dismiss()
        }

        /**
         * OK in the exit dialog: saves, then finishes the activity.
         */
        private fun confirmDiscard(dlg: Dialog, activity: ListCalcActivity,
                                   view: View) {
            dlg.dismiss()
            activity.save()
            activity.finish()
        }

        private fun exitAfterDismiss(
            dlg: Dialog,
            activity: ListCalcActivity,
            view: View
        ) {
            dlg.dismiss()
            // close without save
            activity.finish()
        }

        /**
         * Runs inside the caller's transaction, which is what allows writing the managed
         * calculator directly.
         */
        private fun setCurrentCalc(
            activity: ListCalcActivity,
            c: CalcItem,
            m1: Realm
        ) {
            activity.calculator!!.currentItem = c
        }

        private fun clearCurrentCalc(activity: ListCalcActivity, m1: Realm) {
            activity.calculator!!.currentItem = null
        }

        /**
         * Lets the window resize for the soft keyboard again and hides the row editor.
         */
        private fun restoreInputMode(listCalcActivity: ListCalcActivity) {
            listCalcActivity.window.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            )

            listCalcActivity.setEditorVisible(false)
        }

        /**
         * For each id a new row at position 0 goes into the source item's linkedRows, and a new
         * predefined item of the same type (type -1 becomes 0) takes insertPos after later items
         * are shifted by one; the row becomes its first row. insertPos grows per item, so with
         * item 2 selected two ids land at 3 and 4 in list order; with no selection they start at
         * 0.
         */
        private fun insertRows(
            listCalcActivity: ListCalcActivity,
            inserted: ArrayList<String>,
            m1: Realm
        ) {
            var insertPos = listCalcActivity.listAdapter!!.selectedPosition + 1

            for (itemId in inserted) {
                val item = m1.where(CalcItem::class.java)
                    .equalTo("id", itemId).findFirst()

                // the new item shows the inserted item through a linked row
                val newRow = Row()
                newRow.position = 0
                item!!.linkedRows!!.add(newRow)

                val newItem = m1.createObject(CalcItem::class.java, UUID.randomUUID().toString())
                newItem.type = item.type
                if (newItem.type == -1) newItem.type = 0
                newItem.position = insertPos
                newItem.predefined = true
                CalcListAdapter.shiftPositions(listCalcActivity.calculator!!, insertPos, 1)
                listCalcActivity.calculator!!.items!!.add(insertPos, newItem)
                newItem.rows!!.add(newRow)

                listCalcActivity.listAdapter!!.notifyItemInserted(insertPos)
                insertPos++
            }
        }

        /**
         * Called lazily on first use of viewModel; ViewModelProvider keeps one instance for the
         * activity across configuration changes.
         */
        private fun createViewModel(listCalcActivity: ListCalcActivity?): ListCalcViewModel {
            val activity = requireNotNull(listCalcActivity) {
                "You can only access the viewModel after onActivityCreated()"
            }
            val factory = ListCalcViewModel.Factory(activity.application)
            return ViewModelProvider(activity, factory)
                .get(ListCalcViewModel::class.java)
        }

        private fun logError(exceptionsList: ArrayList<Exception>, retErr: Exception?) {
            // Null errors are ignored; others go to Timber under the class name and into the list
            // that onCreate reports on failure.
            if (retErr != null) {
                val tag = ListCalcActivity::class.java.simpleName
                Timber.tag(tag).e(retErr)
                exceptionsList.add(retErr)
            }
        }
    }
}
