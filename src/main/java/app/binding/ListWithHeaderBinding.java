/*
 * Binds a ConstraintLayout root that holds a RecyclerView and an included header form;
 * AppBarBinding reaches this layout through listInclude. bind checks the list first, then the
 * header, and hands the header view to EntryFormBinding.bind so that its fields are ready too.
 */
package app.binding;

import app.res.R;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

public final class ListWithHeaderBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final EntryFormBinding headerInclude;

    @NonNull
    public final RecyclerView recyclerView;

    private ListWithHeaderBinding(@NonNull ConstraintLayout rootView,
                                  @NonNull EntryFormBinding headerInclude,
                                  @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.headerInclude = headerInclude;
        this.recyclerView = recyclerView;
    }

    @NonNull
    public static ListWithHeaderBinding bind(@NonNull View rootView) {
        // Any missing view breaks out to the error below.
        int id;
        missingId: {
            // The list is checked before the header, so when both are absent the error names
            // listRecyclerView.
            id = R.id.listRecyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.headerInclude;
            View headerInclude = ViewBindings.findChildViewById(rootView, id);
            if (headerInclude == null) {
                break missingId;
            }
            // If a view inside the header is missing, EntryFormBinding.bind throws with that inner
            // id and this method never reaches its own error.
            EntryFormBinding binding_headerInclude = EntryFormBinding.bind(headerInclude);

            return new ListWithHeaderBinding((ConstraintLayout) rootView, binding_headerInclude,
                    recyclerView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
