/*
 * Binds a bar made of a text input, three image buttons and a status text inside a
 * ConstraintLayout root. bind looks the ids up in a fixed order and stops at the first one it
 * cannot find, throwing a NullPointerException that names it, so no binding is ever returned
 * partly filled. The root view fills both the private rootView and the public container field.
 */
package app.binding;

import com.torvoria.calculatorapp.R;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;

public final class InputBarBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatEditText inputField;

    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final ImageButton buttonOne;

    @NonNull
    public final ImageButton buttonTwo;

    @NonNull
    public final ImageButton buttonThree;

    @NonNull
    public final TextView statusText;

    private InputBarBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatEditText inputField,
                            @NonNull ConstraintLayout container, @NonNull ImageButton buttonOne,
                            @NonNull ImageButton buttonTwo, @NonNull ImageButton buttonThree,
                            @NonNull TextView statusText) {
        this.rootView = rootView;
        this.inputField = inputField;
        this.container = container;
        this.buttonOne = buttonOne;
        this.buttonTwo = buttonTwo;
        this.buttonThree = buttonThree;
        this.statusText = statusText;
    }

    @NonNull
    public static InputBarBinding bind(@NonNull View rootView) {
        // Any missing view breaks out to the error below.
        int id;
        missingId: {
            id = R.id.inputText;
            AppCompatEditText inputField = ViewBindings.findChildViewById(rootView, id);
            if (inputField == null) {
                break missingId;
            }

            // The cast comes after the inputText lookup, so a missing inputText is reported before
            // a root of the wrong type would throw ClassCastException.
            ConstraintLayout container = (ConstraintLayout) rootView;

            // buttonOne, buttonTwo and buttonThree hold the closeSearchButton, previousMatchButton
            // and nextMatchButton views in that order; callers go by the field names, so changing
            // an id here changes which button each field reaches.
            id = R.id.closeSearchButton;
            ImageButton buttonOne = ViewBindings.findChildViewById(rootView, id);
            if (buttonOne == null) {
                break missingId;
            }

            id = R.id.previousMatchButton;
            ImageButton buttonTwo = ViewBindings.findChildViewById(rootView, id);
            if (buttonTwo == null) {
                break missingId;
            }

            id = R.id.nextMatchButton;
            ImageButton buttonThree = ViewBindings.findChildViewById(rootView, id);
            if (buttonThree == null) {
                break missingId;
            }

            id = R.id.searchHeaderText;
            // statusText is bound to the searchHeaderText id.
            TextView statusText = ViewBindings.findChildViewById(rootView, id);
            if (statusText == null) {
                break missingId;
            }

            return new InputBarBinding((ConstraintLayout) rootView, inputField, container, buttonOne,
                    buttonTwo, buttonThree, statusText);
        }
        // getResourceName turns the numeric id into its full package:type/entry name, which is
        // what the message shows.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
