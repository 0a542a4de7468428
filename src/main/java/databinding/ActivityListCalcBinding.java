/*
 * Binds the calculation editor layout. inflate builds the view tree without a parent, and bind
 * finds each of the eight required children by id, checking them in a fixed order. Four of those
 * children are included sub-layouts, and bind wraps each in its own binding class. When a lookup
 * returns null, bind stops at that view and throws with its resource name. Otherwise every field
 * is set once in the private constructor.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.binding.InputBarBinding;
import app.binding.KeyboardScreenBinding;
import app.binding.ScrollableToolbarBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.torvoria.calculatorapp.R;

/**
 * The views of layout activity_list_calc (the calculation editor). Its parts are bound by their own
 * classes: the search bar (findLay), the row editor with the keyboard (keyboardLay), the editor
 * toolbar strip (keyboardOptions) and the saving overlay (savingLay).
 */
public final class ActivityListCalcBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /** The root; it takes the system bar insets. */
    @NonNull
    public final ConstraintLayout mainRoot;

    /**
     * Required like every field here: bind throws before construction when it is absent.
     */
    @NonNull
    public final AppBarLayout appBar;

    /** The calculation's name (id list_calc_name). */
    @NonNull
    public final EditText calcName;

    @NonNull
    public final Button folderButton;

    /** The lines of the calculation. */
    @NonNull
    public final RecyclerView recyclerViewRow;

    /**
     * The search bar's views are reached through this nested binding, built from the view found
     * under R.id.findLay, not by their own ids here.
     */
    @NonNull
    public final InputBarBinding findLay;

    @NonNull
    public final KeyboardScreenBinding keyboardLay;

    @NonNull
    public final ScrollableToolbarBinding keyboardOptions;

    /**
     * Built by SavingOverlayBinding.bind, which also needs a savingText child; that check fails
     * inside that call with its own message.
     */
    @NonNull
    public final SavingOverlayBinding savingLay;

    private ActivityListCalcBinding(@NonNull ConstraintLayout rootView, @NonNull AppBarLayout appBar,
            @NonNull EditText calcName, @NonNull Button folderButton,
            @NonNull RecyclerView recyclerViewRow, @NonNull InputBarBinding findLay,
            @NonNull KeyboardScreenBinding keyboardLay,
            @NonNull ScrollableToolbarBinding keyboardOptions,
            @NonNull SavingOverlayBinding savingLay) {
        this.rootView = rootView;
        // mainRoot is the root itself, not a child looked up by id, so it needs no lookup in bind.
        this.mainRoot = rootView;
        this.appBar = appBar;
        this.calcName = calcName;
        this.folderButton = folderButton;
        this.recyclerViewRow = recyclerViewRow;
        this.findLay = findLay;
        this.keyboardLay = keyboardLay;
        this.keyboardOptions = keyboardOptions;
        this.savingLay = savingLay;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityListCalcBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attaching, so the root's XML layout params are not applied against any
        // container.
        View root = inflater.inflate(R.layout.activity_list_calc, null, false);
        return bind(root);
    }

    @NonNull
    public static ActivityListCalcBinding bind(@NonNull View rootView) {
        // Holds the id being looked up, so any break leaves it naming the missing view for the
        // message below.
        int id;
        missingId: {
            id = R.id.appBar;
            AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
            if (appBar == null) {
                break missingId;
            }

            id = R.id.list_calc_name;
            EditText calcName = ViewBindings.findChildViewById(rootView, id);
            if (calcName == null) {
                break missingId;
            }

            id = R.id.folderButton;
            Button folderButton = ViewBindings.findChildViewById(rootView, id);
            if (folderButton == null) {
                break missingId;
            }

            id = R.id.recyclerViewRow;
            RecyclerView recyclerViewRow = ViewBindings.findChildViewById(rootView, id);
            if (recyclerViewRow == null) {
                break missingId;
            }

            id = R.id.findLay;
            // Found as a plain View, because only the included layout's own binding knows its
            // views.
            View findLay = ViewBindings.findChildViewById(rootView, id);
            if (findLay == null) {
                break missingId;
            }

            id = R.id.keyboardLay;
            View keyboardLay = ViewBindings.findChildViewById(rootView, id);
            if (keyboardLay == null) {
                break missingId;
            }

            id = R.id.keyboardOptions;
            View keyboardOptions = ViewBindings.findChildViewById(rootView, id);
            if (keyboardOptions == null) {
                break missingId;
            }

            id = R.id.savingLay;
            View savingLay = ViewBindings.findChildViewById(rootView, id);
            if (savingLay == null) {
                break missingId;
            }

            // The four nested bind calls run only after all eight lookups have succeeded, and each
            // may throw its own missing-view error. The cast needs the layout root to be a
            // ConstraintLayout.
            return new ActivityListCalcBinding((ConstraintLayout) rootView, appBar, calcName,
                    folderButton, recyclerViewRow, InputBarBinding.bind(findLay),
                    KeyboardScreenBinding.bind(keyboardLay),
                    ScrollableToolbarBinding.bind(keyboardOptions),
                    SavingOverlayBinding.bind(savingLay));
        }
        // Reached only through a break, with id still holding the last id tried. For example, it
        // is R.id.folderButton when that button is missing, even though appBar and calcName were
        // found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
