/*
 * Lists Calculator records from Realm by title and narrows them by a search text.
 * ItemFilter.performFiltering returns empty results, and publishResults runs the real query
 * through onFilterPublished and filterByTitle. updateItems then swaps the items field and redraws
 * the list. bindItem sets each row's title and click handler. A click looks up the record at the
 * holder's current position and passes its id to the listener, if one is set.
 */
package com.torvoria.calculatorapp.predefined;

import kotlin.jvm.internal.Intrinsics;

import com.torvoria.calculatorapp.R;

import model.Calculator;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

public final class SearchableItemAdapter extends RecyclerView.Adapter<SearchableItemAdapter.ItemViewHolder>
        implements Filterable {
    /**
     * Stays null until setItemSelectListener is called; while null, clicks on rows do nothing.
     */
    private ItemSelectListener itemSelectListener;
    private final Realm realm;
    /**
     * Read by getItemCount, bindItem and the click handler; only updateItems replaces it after
     * construction.
     */
    private RealmResults<Calculator> items;

    public SearchableItemAdapter(Realm realm, RealmResults<Calculator> data) {
        Intrinsics.checkNotNullParameter(realm, "realm");
        Intrinsics.checkNotNullParameter(data, "data");
        this.realm = realm;
        items = data;
    }

    /**
     * Bridge from ItemFilter.publishResults, which Android calls on the UI thread, so the Realm
     * query runs on the thread that delivers the results.
     */
    public static final void onFilterPublished(SearchableItemAdapter adapter, CharSequence charSequence) {
        adapter.filterByTitle(charSequence);
    }

    // Without a search text all items are shown, otherwise those whose title contains it; both sorted by position.
    private final void filterByTitle(CharSequence str) {
        RealmResults results;
        if (str == null || str.length() == 0) {
            RealmQuery query = realm.where(Calculator.class);
            RealmQuery sorted = query != null ? query.sort("position") : null;
            // If any step yields null, results stays null and updateItems leaves the current list
            // in place.
            results = sorted != null ? sorted.findAll() : null;
        } else {
            RealmQuery query = realm.where(Calculator.class);
            // Matches anywhere in the title, ignoring case, so "sum" matches "Sum of squares".
            RealmQuery matching = query != null ? query.contains("title", str.toString(), Case.INSENSITIVE) : null;
            RealmQuery sorted = matching != null ? matching.sort("position") : null;
            results = sorted != null ? sorted.findAll() : null;
        }
        updateItems(results);
    }

    /**
     * Reads the position when the click happens, not when the row was bound, so it follows any
     * later changes to the list.
     */
    private static final void notifyItemClicked(SearchableItemAdapter adapter, ItemViewHolder viewHolder, View v) {
        ItemSelectListener listener = adapter.itemSelectListener;
        if (listener != null) {
            RealmResults results = adapter.items;
            Object item = results.get(viewHolder.getAdapterPosition());
            Intrinsics.checkNotNull(item);
            listener.onItemSelected(((Calculator) item).getId());
        }
    }


    /**
     * Holders are reused, so the click listener is set again on each bind to capture the current
     * holder.
     */
    public void bindItem(ItemViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        RealmResults results = items;
        Object item = results.get(position);
        Intrinsics.checkNotNull(item);
        holder.getTitleView().setText(((Calculator) item).getTitle());
        SearchableItemAdapter adapter = this;
        holder.itemView.setOnClickListener(v -> notifyItemClicked(adapter, holder, v));
    }


    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Not attached here (attachToRoot false), because RecyclerView adds the row itself.
        View view = inflater.inflate(R.layout.predefinedItem, parent, false);
        Intrinsics.checkNotNull(view);
        return new ItemViewHolder(view);
    }

    public final void setItemSelectListener(ItemSelectListener listener) {
        itemSelectListener = listener;
    }

    public final void updateItems(RealmResults data) {
        // A null result keeps the previous list instead of emptying it.
        if (data == null) return;
        items = data;
        // The whole result set is replaced, so the full list is redrawn rather than single rows.
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public Filter getFilter() {
        return new ItemFilter(this);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        bindItem(holder, position);
    }

    /**
     * Looks up the title view once per inflated row, so binds don't search the view tree again.
     */
    public static final class ItemViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
        private final TextView titleView;

        public ItemViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "itemView");
            View titleView = view.findViewById(R.id.itemTitle);
            Intrinsics.checkNotNullExpressionValue(titleView, "findViewById(...)");
            this.titleView = (TextView) titleView;
        }

        public final TextView getTitleView() {
            return titleView;
        }
    }

    public final class ItemFilter extends Filter {
        private final SearchableItemAdapter adapter;

        public ItemFilter(SearchableItemAdapter adapter) {
            Intrinsics.checkNotNullParameter(adapter, "adapter");
            this.adapter = adapter;
        }

        @Override
        protected Filter.FilterResults performFiltering(CharSequence charSequence) {
            // Nothing is computed here; the query runs in publishResults, using the adapter's
            // Realm on the UI thread.
            Filter.FilterResults none = new Filter.FilterResults();
            return none;
        }

        @Override
        protected void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
            SearchableItemAdapter.onFilterPublished(adapter, charSequence);
        }
    }


    /**
     * Receives the id of the clicked Calculator, not its position.
     */
    public interface ItemSelectListener {
        void onItemSelected(String id);
    }
}
