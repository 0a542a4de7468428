/*
 * Turns a custom on-screen keyboard into an editor for one row's text field and reports each edit
 * to a RowCallback. attachInput must come first: it binds the EditText and row index that onKey,
 * insertText and deleteBracketSegment read and change. onKey routes each key code by mode flags
 * (fx, fixed value, numeric, disabled) to cursor moves, plain inserts, deletes or formula edits.
 * Plain inserts are re-parsed as a Double and rewritten through decimalFormat. Deletes remove a
 * whole bracketed link token at once. Most handled keys end with onItemChanged.
 */
package calculator.fx

import android.content.Context
import android.inputmethodservice.Keyboard
import android.inputmethodservice.KeyboardView
import android.text.Editable
import android.widget.EditText
import android.widget.ImageButton
import com.torvoria.calculatorapp.keyboard.CustomKeyboardView
import model.CalcItem
import com.torvoria.calculatorapp.R.xml as KeyboardLayouts
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class ExpressionKeyboardController(
    private val context: Context,
    private val keyboardView: CustomKeyboardView,
    private val buttonFx: ImageButton
) : KeyboardView.OnKeyboardActionListener {
    /**
     * Receivers get the row index (fieldIndex) for text, delete, percent and rejection events, and
     * the selected slot (slotIndex) for key-input, alt, preview and item-changed events.
     */
    interface RowCallback {
        fun onLinkedItemChanged(fieldIndex: Int, item: CalcItem?)
        fun onAltKey(fieldIndex: Int)
        fun onRowTextChanged(fieldIndex: Int, text: String?)
        fun onKeyRejected(key: Int, fieldIndex: Int)
        fun onItemChanged(fieldIndex: Int)
        fun onEnter()
        fun onClearRequested()
        fun onKeyInput(key: Int, fieldIndex: Int)
        fun onFormulaEdit(row: Int, rowId: Int, key: Int, expression: String?)
        fun onFxStateChanged(fxActive: Boolean)
        fun onSumKey()
        fun onPreviewKey(fieldIndex: Int)
        fun onDeleteEmpty(row: Int)
        fun onDeleteSegment(row: Int)
        fun onPercentChanged(row: Int, fromPercent: Boolean)
    }

    private val primaryKeyboard: Keyboard = Keyboard(context, KeyboardLayouts.primary)
    private val secondaryKeyboard: Keyboard = Keyboard(context, KeyboardLayouts.secondary)

    private val decimalFormat: DecimalFormat = DecimalFormat(
        "0", DecimalFormatSymbols.getInstance(Locale.ENGLISH)
    )

    private var alternateLayout: Boolean = false
    private var fxEnabled: Boolean = false
    private var inputDisabled: Boolean = false
    /**
     * While true, the field is disabled, fx is forced off, and handleFormulaKey, insertText,
     * deleteBracketSegment and the cursor-move keys do nothing.
     */
    private var valueFixed: Boolean = false
    private var allowSum: Boolean = true
    private var numericMode: Boolean = false

    private var textInput: EditText? = null
    private var inputMode: Int? = null
    /**
     * Read by selectItem, so setKeyboardOptions must run before it or Kotlin throws for an
     * uninitialized lateinit.
     */
    private lateinit var _keyboardOptions: EditorToolbar
    val keyboardOptions: EditorToolbar
        get() = _keyboardOptions
    private var slotIndex: Int = -1
    private var fieldIndex: Int = -1
    private var rowCallback: RowCallback? = null

    /**
     * Clicking the fx button is the only path that reports the toggle through onFxStateChanged;
     * the keyboard's own fx key flips the same flag without that call.
     */
    init {
        buttonFx.setOnClickListener { v ->
            fxEnabled = !fxEnabled
            keyboardView.setFxState(fxEnabled, v as ImageButton)
            rowCallback?.onFxStateChanged(fxEnabled)
        }
        keyboardView.setPreviewEnabled(false)
        keyboardView.isHapticFeedbackEnabled = true
        keyboardView.isSoundEffectsEnabled = true
        keyboardView.setOnKeyboardActionListener(this)
        keyboardView.keyboard = primaryKeyboard
    }

    private fun toggleKeyboardLayout() {
        alternateLayout = !alternateLayout
        if (alternateLayout) {
            keyboardView.keyboard = secondaryKeyboard
        } else {
            keyboardView.keyboard = primaryKeyboard
        }
    }

    fun setKeyboardOptions(keyboardOptions: EditorToolbar) {
        this._keyboardOptions = keyboardOptions
    }

    /**
     * Sets textInput before calling setValueFixed, which dereferences it. The keyboard also
     * returns to the primary layout and leaves the fixed-value state.
     */
    fun attachInput(textInput: EditText, row: Int, clearMode: Boolean, mode: Int) {
        this.textInput = textInput
        fieldIndex = row
        inputMode = mode
        inputDisabled = false
        setNumericMode(clearMode)
        setValueFixed(false)
        if (alternateLayout) {
            toggleKeyboardLayout()
        }
    }

    private fun setNumericMode(clearMode: Boolean) {
        numericMode = clearMode
        keyboardView.setClearLabelVisible(clearMode)
    }

    fun setEditing(disabled: Boolean) {
        inputDisabled = disabled
    }

    fun setMaxFractionDigits(max: Int) {
        decimalFormat.maximumFractionDigits = max
    }

    /**
     * Needs an attached input because textInput is dereferenced with !!. Fixing also enters
     * numeric mode and switches fx off; unfixing restores sum and fx-button access but leaves
     * numeric and fx state as they are.
     */
    fun setValueFixed(fixed: Boolean) {
        if (fixed) {
            valueFixed = true
            allowSum = false
            buttonFx.isEnabled = false
            textInput!!.isEnabled = false
            keyboardView.setOnFixedValue(true)
            setNumericMode(true)
            fxEnabled = false
            keyboardView.setFxState(false, buttonFx)
        } else {
            valueFixed = false
            allowSum = true
            buttonFx.isEnabled = true
            textInput!!.isEnabled = true
            keyboardView.setOnFixedValue(false)
        }
    }

    fun setRowCallback(callback: RowCallback?) {
        rowCallback = callback
    }

    /**
     * Re-enables the fx button even if setValueFixed(true) disabled it.
     */
    fun setAllowSum(allow: Boolean) {
        buttonFx.isEnabled = true
        allowSum = allow
        keyboardView.setOnAllowSum(allow)
    }

    /**
     * Updates the view only; rowCallback is not told.
     */
    fun setFxDefault(enabled: Boolean) {
        fxEnabled = enabled
        keyboardView.setFxState(enabled, buttonFx)
    }

    /**
     * Requires setKeyboardOptions to have run first.
     */
    fun selectItem(slot: Int, rowState: Int) {
        slotIndex = slot
        keyboardOptions.updateRowState(slot, rowState)
    }

    fun isAllowSum() = allowSum

    val isFunctionKeyboard get() = fxEnabled

    val isNumberOnly get() = valueFixed

    fun getInputMode(): Int? = inputMode

    val itemPosition: Int get() = slotIndex

    val rowIndex: Int get() = fieldIndex

    /**
     * Gives sound, haptic and highlight feedback only when input is enabled; the edit itself
     * happens in onKey.
     */
    override fun onPress(primaryCode: Int) {
        if (inputDisabled) {
            return
        }
        keyboardView.setHighlight(primaryCode)
        keyboardView.playSoundEffect(0)
        keyboardView.performHapticFeedback(1)
    }

    override fun onRelease(primaryCode: Int) {}
    override fun onKey(keyCode: Int, keyCodes: IntArray?) {
        if (inputDisabled) {
            return
        }
        // The editor attaches the row 300 ms after it shows the keyboard; keys before that are ignored.
        if (textInput == null) return
        keyboardView.resetHighlight()
        val text = textInput?.text
        val cursor = textInput?.selectionStart
        // These formula keys work only in fx mode and pass the key code on unchanged.
        if (keyCode in 800009 until 8000021) {
            if (!fxEnabled) {
                return
            }
            handleFormulaKey(text, cursor, keyCode)
        } else if (keyCode == 800008) {
            toggleKeyboardLayout()
            return
        } else if (keyCode == 800001) {
            if (valueFixed) {
                rowCallback?.onKeyRejected(keyCode, fieldIndex)
                return
            }
            // Cursor moves return early, so they never reach onItemChanged; at either end of the
            // text the key is reported as rejected.
            if (cursor!! > 0) {
                textInput?.setSelection(cursor - 1)
            } else {
                rowCallback?.onKeyRejected(keyCode, fieldIndex)
            }
            return
        } else if (keyCode == 800002) {
            if (valueFixed) {
                rowCallback?.onKeyRejected(keyCode, fieldIndex)
                return
            }
            if (cursor!! < textInput!!.length()) {
                textInput?.setSelection(cursor + 1)
            } else {
                rowCallback?.onKeyRejected(keyCode, fieldIndex)
            }
            return
        } else if (keyCode == 800007) {
            if (!fxEnabled) {
                return
            }
            // Sends one of two token codes, chosen by whether the cursor sits at the end of
            // non-empty text.
            val token = if (text!!.length > 0) {
                if (cursor!! >= text.length) 163 else 162
            } else {
                162
            }
            handleFormulaKey(text, cursor, token)
        } else if (keyCode == 81 || keyCode == 69 || keyCode == 115 || keyCode == 154) {
            if (fxEnabled) {
                handleFormulaKey(text, cursor, keyCode)
            } else {
                rowCallback?.onKeyInput(keyCode, slotIndex)
            }
        } else if (keyCode == 161) {
            rowCallback?.onKeyInput(keyCode, slotIndex)
        } else if (keyCode == 800003) {
            if (fxEnabled) {
                return
            }
            rowCallback?.onKeyInput(keyCode, slotIndex)
        } else if (keyCode == 800006) {
            if (valueFixed && !allowSum) {
                return
            }
            // Toggles fx without notifying onFxStateChanged.
            fxEnabled = !fxEnabled
            keyboardView.setFxState(fxEnabled, buttonFx)
        } else if (keyCode == 800004) {
            if (numericMode) {
                rowCallback?.onPreviewKey(slotIndex)
            } else {
                rowCallback?.onAltKey(slotIndex)
            }
        } else if (keyCode == -5) {
            // With the cursor at the start of a later row, the row is handed to the callback:
            // onDeleteSegment if it has text, onDeleteEmpty if not. On row 0 at position 0 nothing
            // happens.
            if (cursor!! <= 0 && text!!.length > 0 && fieldIndex > 0) {
                rowCallback?.onDeleteSegment(fieldIndex)
            } else if (cursor <= 0 && text!!.length == 0 && fieldIndex > 0) {
                rowCallback?.onDeleteEmpty(fieldIndex)
            } else {
                if (cursor <= 0) {
                    return
                }
                // Deletes the single character before the cursor, widened to a whole link token
                // when that character is a bracket or 'L'.
                deleteBracketSegment(text!!, cursor - 1, cursor)
            }
        } else if (keyCode == 800005) {
            // Only one '%' is allowed, and it is always appended at the end of the text, whatever
            // the cursor position.
            if (containsChar('%', text)) {
                return
            }
            if (cursorInPercent(cursor, text)) {
                return
            }
            insertText(text!!, textInput!!.length(), "%")
        } else if (keyCode == 46) {
            val ch = keyCode.toChar()
            // A second decimal point is refused; containsChar compares without case.
            if (containsChar(ch, text)) {
                return
            }
            if (cursorInPercent(cursor, text)) {
                return
            }
            insertText(text!!, cursor!!, ch.toString())
        } else if (keyCode == 8000021) {
            if (fxEnabled) {
                rowCallback?.onSumKey()
            }
        } else if (keyCode == 8000022) {
            rowCallback?.onClearRequested()
        } else if (keyCode == 8000023) {
            rowCallback?.onEnter()
        } else {
            if (cursorInPercent(cursor, text)) {
                return
            }
            insertText(text!!, cursor!!, keyCode.toChar().toString())
        }
        // Reached by every key that did not return early, including cursor-free ones such as enter
        // and clear.
        rowCallback?.onItemChanged(slotIndex)
    }

    override fun onText(text: CharSequence?) {}
    override fun swipeLeft() {}
    override fun swipeRight() {}
    override fun swipeDown() {}
    override fun swipeUp() {}

    /**
     * When the text holds an 'L', the callback gets "L" if the cursor is before the end and ""
     * otherwise. Without one, the text right of the cursor is cut and passed on. Example: "125"
     * with the cursor at 1 becomes "1" and sends "25".
     */
    private fun handleFormulaKey(text: Editable?, cursor: Int?, keyCode: Int) {
        if (valueFixed) {
            return
        }
        // Captured before the deletion below, which removes exactly this substring.
        val right = text.toString().substring(cursor!!)
        if (containsChar('L', text)) {
            var expr = ""
            if (cursor < text!!.length) {
                expr = "L"
            }
            rowCallback?.onFormulaEdit(fieldIndex, slotIndex, keyCode, expr)
        } else {
            if (cursor < text!!.length) {
                deleteBracketSegment(text, cursor, text.length)
            }
            rowCallback?.onFormulaEdit(fieldIndex, slotIndex, keyCode, right)
        }
    }

    /**
     * Inserts the value and then normally rewrites the whole field through decimalFormat. Only a
     * '.' typed at the end, ignoring a trailing '%', is left as typed, since formatting would drop
     * it. Example: "1" plus "." stays "1." and no callback fires.
     */
    private fun insertText(text: Editable, cursor: Int, value: CharSequence?) {
        if (valueFixed) {
            return
        }
        text.insert(cursor, value)
        val selection = textInput!!.selectionStart
        if (cursor + 1 < text.trimEnd('%').length || value != ".") {
            // With 2 max fraction digits, "1.0" and "1.00" are left as typed, while "1.000" is
            // reformatted to "1". Either early return also skips onRowTextChanged.
            if (cursor + 1 >= text.trimEnd('%').length && value == "0") {
                val maxFraction = decimalFormat.getMaximumFractionDigits()
                val dotIndex = text.indexOf(".")
                // keep a trailing zero typed after the decimal point unformatted
                if (dotIndex >= 0 && dotIndex <= cursor && maxFraction > text.length - 2 - dotIndex) {
                    return
                }
            }
            // The '%' is stripped for parsing and re-appended after formatting.
            val hasPercent = text.indexOf("%") >= 0
            val numericPart = text.toString().replace("%", "")
            if (numericPart.isEmpty()) {
                text.clear()
                return
            }
            // Parsing needs pure numeric text; cursorInPercent blocks plain inserts whenever an
            // 'L' is present.
            val numeric = numericPart.toDouble()
            val lengthBefore = text.length
            text.clear()
            text.insert(0, decimalFormat.format(numeric))
            if (hasPercent) {
                text.insert(text.length, "%")
            }
            // The cursor keeps its distance from the end, so the zero put before ".5" leaves it
            // after the 5. It is restored only if it still fits the reformatted text, which may be
            // shorter.
            val restored = selection + text.length - lengthBefore
            // Example: "1.5" with "2" inserted at 1 gives "12.5", with selection 2 and lengths 4
            // and 4, so the cursor is restored to 2.
            if (restored in 0 until text.length) {
                textInput!!.setSelection(restored)
            }
            rowCallback?.onRowTextChanged(fieldIndex, text.toString())
            // Any accepted reformatting leaves numeric mode, hiding the clear label.
            setNumericMode(false)
            if (value == "%") {
                textInput!!.setSelection(textInput!!.length())
                rowCallback?.onPercentChanged(fieldIndex, true)
            }
        }
    }

    /**
     * Deletes the range from cursor to length. If the character at cursor is '[', ']' or 'L', the
     * range is moved to that token's '[' and ']' instead, and the linked item is reported as
     * cleared. Example: "5[L]" with cursor 2 deletes positions 1 to 3, leaving "5".
     */
    private fun deleteBracketSegment(text: Editable, cursor: Int, length: Int) {
        if (valueFixed) {
            return
        }
        val str = text.toString()
        var startPos = cursor
        var endPos = length
        val ch = str[cursor]
        var removed = true
        // a link token spans from its '[' to its ']' and is removed as a whole
        when (ch) {
            'L' -> {
                endPos = str.indexOf(']', cursor) + 1
                startPos = str.lastIndexOf('[', cursor)
            }
            '[' -> endPos = str.indexOf(']', cursor) + 1
            ']' -> startPos = str.lastIndexOf('[', cursor)
            else -> removed = false
        }
        // Deleting a '%' reports the row as no longer a percentage.
        if (ch == '%') {
            rowCallback?.onPercentChanged(fieldIndex, false)
        }
        if (removed) {
            rowCallback?.onLinkedItemChanged(fieldIndex, null)
        }
        text.delete(startPos, endPos)
        rowCallback?.onRowTextChanged(fieldIndex, text.toString())
    }

    val editText get() = textInput

    /**
     * Matches ch without case, so 'l' counts as 'L'.
     */
    private fun containsChar(ch: Char, text: Editable?): Boolean {
        return text.toString().indexOf(ch, 0, true) >= 0
    }

    /**
     * Returns true, blocking the insert, when inputMode is 5, when the text contains 'L', or when
     * the character just before the cursor is '%'. Empty text is allowed unless the mode is 5.
     */
    private fun cursorInPercent(cursor: Int?, text: Editable?): Boolean {
        if (inputMode == null || inputMode != 5) {
            if (text!!.length == 0) {
                return false
            }
            if (text.toString().indexOf('L') >= 0) {
                return true
            }
            if (cursor!! <= 0) {
                return false
            }
            return text.toString()[cursor - 1] == '%'
        }
        return true
    }
}
