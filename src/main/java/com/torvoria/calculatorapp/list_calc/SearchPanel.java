/*
 * Connects a search bar layout to a CalcListAdapter. bind() finds the text field and the close,
 * previous and next buttons inside the layout, and hands the header TextView to the adapter as its
 * counter. Each text change goes through the adapter's filter. The previous and next buttons call
 * selectNext, and the close button hides and resets the panel. An optional SearchPanelListener is
 * told about focus, closing and completed steps. bind() must run before onClick, because both rely
 * on the inputText field that bind() sets.
 */
package com.torvoria.calculatorapp.list_calc;

import kotlin.jvm.internal.Intrinsics;

import com.torvoria.calculatorapp.R;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

// Handles search input and closing event for search panel in calculator list.
public final class SearchPanel implements View.OnClickListener {
    /**
     * Root view of the search panel. bind() looks up every control inside it, and closing the
     * panel hides it.
     */
    private final View layout;

    /* EditText used to enter search query. */
    private EditText inputText;

    public final class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence text, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable text) {
            // Every edit refilters the adapter using the full current text.
            adapter.getFilter().filter(text);
        }
    }

    private final CalcListAdapter adapter;

    private SearchPanelListener listener;

    public SearchPanel(View layout, CalcListAdapter adapter) {
        Intrinsics.checkNotNullParameter(layout, "layout");
        Intrinsics.checkNotNullParameter(adapter, "adapter");
        this.adapter = adapter;
        this.layout = layout;
    }

    // Callbacks for focus and navigation events of the search panel
    public interface SearchPanelListener {
        void onFocusLost();
        void close();
        void onSearchDone();
    }

    public final void setListener(SearchPanelListener listener) {
        this.listener = listener;
    }

    /**
     * When the field gains focus, this calls the listener's onFocusLost. Losing focus, or having
     * no listener set, does nothing.
     */
    private static final void onInputFocusChanged(SearchPanel searchPanel, View view, boolean hasFocus) {
        if (hasFocus && searchPanel.listener != null) {
            searchPanel.listener.onFocusLost();
        }
    }

    /**
     * Registers this object and a new watcher on the layout's views, so it must run once before
     * any click or text event can reach this panel.
     */
    public final void bind() {
        View inputView = layout.findViewById(R.id.inputText);
        inputText = (EditText) inputView;
        if (inputText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("inputText");
            inputView = null;
        }
        ((EditText) inputView).addTextChangedListener(new SearchTextWatcher());
        EditText editText = inputText;
        if (editText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("inputText");
            editText = null;
        }
        editText.setOnFocusChangeListener((v, b) ->
                onInputFocusChanged(this, v, b)
        );
        ((ImageButton) layout.findViewById(R.id.closeSearchButton)).setOnClickListener(this);
        ((ImageButton) layout.findViewById(R.id.previousMatchButton)).setOnClickListener(this);
        ((ImageButton) layout.findViewById(R.id.nextMatchButton)).setOnClickListener(this);
        View headerView = layout.findViewById(R.id.searchHeaderText);
        Intrinsics.checkNotNullExpressionValue(headerView, "findViewById(...)");
        adapter.setCounterView((TextView) headerView);
    }

    @Override
    public void onClick(View view) {
        // A null view gives a null id, so no branch matches and the click is ignored.
        Integer num;
        if (view != null) {
            num = view.getId();
        } else {
            num = null;
        }
        if (num != null && num == R.id.closeSearchButton) {
            EditText editText = inputText;
            if (editText == null) {
                Intrinsics.throwUninitializedPropertyAccessException("inputText");
                editText = null;
            }
            // close() is sent only when the field still has focus; the panel is hidden in either
            // case.
            if (editText.hasFocus() && listener != null) {
                listener.close();
            }
            layout.setVisibility(View.GONE);
            EditText editText2 = inputText;
            if (editText2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("inputText");
                editText2 = null;
            }
            editText2.setText("");
            // Clearing the text already fires the watcher; the null filter is then applied to the
            // adapter as well.
            adapter.getFilter().filter(null);
        } else {
            if (num != null && num == R.id.previousMatchButton) {
                // The previous button calls selectNext(false) and the next button calls
                // selectNext(true). onSearchDone is sent only when selectNext returns true and a
                // listener is set.
                if (adapter.selectNext(false) && listener != null) {
                    listener.onSearchDone();
                }
            } else if (num != null && num == R.id.nextMatchButton && adapter.selectNext(true) && listener != null) {
                listener.onSearchDone();
            }
        }
    }
}
