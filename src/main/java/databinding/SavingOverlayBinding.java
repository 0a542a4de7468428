/*
 * Binds the saving overlay from a view tree it is handed. It has no inflate method, so it is used
 * on a view that is already part of a larger layout, as ActivityListCalcBinding does with
 * savingLay. bind needs exactly one child, savingText.
 */
package databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvoria.calculatorapp.R;

/** The views of layout saving_overlay: the overlay shown while a calculation is saved. */
public final class SavingOverlayBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    /** The overlay itself (the layout's root). */
    @NonNull
    public final View savingRoot;

    @NonNull
    public final TextView savingText;

    private SavingOverlayBinding(@NonNull View rootView, @NonNull TextView savingText) {
        this.rootView = rootView;
        // Both fields hold the given view. Since the root may be any View type, no cast is made.
        this.savingRoot = rootView;
        this.savingText = savingText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static SavingOverlayBinding bind(@NonNull View rootView) {
        // The only lookup: a missing savingText throws at once, naming its resource.
        TextView savingText = ViewBindings.findChildViewById(rootView, R.id.savingText);
        if (savingText == null) {
            String missingId = rootView.getResources().getResourceName(R.id.savingText);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return new SavingOverlayBinding(rootView, savingText);
    }
}
