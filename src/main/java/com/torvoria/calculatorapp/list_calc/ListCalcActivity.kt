package com.torvoria.calculatorapp.list_calc

import android.text.Editable
import android.text.TextWatcher

class ListCalcActivity {
    private inner class InputTextWatcher(val myActivity: ListCalcActivity) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(editable: Editable?) {
            val filterText = editable.toString()
            // The undo snapshot is taken before the write, so it holds the text as it was before
            // this edit; the new text is stored inside the i0 block.
            myActivity.pushUndoState()
            myActivity.getRealm2()!!.i0 {
                myActivity.getCalc()!!
                    .text = filterText
            }
        }
    }

}
