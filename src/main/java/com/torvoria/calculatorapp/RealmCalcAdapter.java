/*
 * Shows Calculator rows from Realm in a RecyclerView, with one extra invisible row at the end.
 * items is either data, the full results, or a case-insensitive title search on data built by the
 * Filter. Binding reads from items, while the Realm change listener on data turns each change set
 * into adapter notifications. Each row shows the title, the creation date and the current item's
 * value, evaluated and formatted with the stored number of decimal places, and passes clicks to
 * the ItemActionListener.
 */
package com.torvoria.calculatorapp;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.ArrayIteratorKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import calc.format.ExpressionFormatter;

import model.CalcItem;
import model.Calculator;

import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Case;

import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.Format;
import java.util.Iterator;
import java.util.List;

public final class RealmCalcAdapter extends RecyclerView.Adapter implements Filterable {
   private final Realm realm;
   private final RealmResults<Calculator> data;
   /**
    * Holds the very same object as data when no search is active; dispatchChanges compares the two
    * by reference to tell the states apart.
    */
   private List items;
   /**
    * Added to data in the constructor. unregisterRealmListener and registerRealmListener remove it
    * and add it again, and data keeps notifying it until it is removed.
    */
   private OrderedRealmCollectionChangeListener<RealmResults<Calculator>> changeListener;
   private DateFormat dateFormat;
   private RealmCalcAdapter.ItemActionListener itemListener;
   private DecimalFormat numberFormat;

   public RealmCalcAdapter(Realm realm, Context context, RealmResults<Calculator> data) {
      super();
      Intrinsics.checkNotNullParameter(realm, "realm");
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(data, "data");
      this.realm = realm;
      this.data = data;
      this.items = (List)data;
      this.updateDecimalFormat(context);
      this.dateFormat = DateFormat.getDateInstance();
      this.changeListener = (collection, changeSet) -> dispatchChanges(this, collection, changeSet);
      OrderedRealmCollectionChangeListener<RealmResults<Calculator>> listener = this.changeListener;
      Intrinsics.checkNotNull(listener);
      data.addChangeListener(listener);
   }

   // replays the Realm change ranges as adapter notifications
   private static final void dispatchChanges(RealmCalcAdapter adapter, RealmResults collection, OrderedCollectionChangeSet changeSet) {
      // the first result of a query comes with empty ranges: show it whole
      if (changeSet.getState() == OrderedCollectionChangeSet.State.INITIAL) {
         adapter.notifyDataSetChanged();
         return;
      }
      // while a search shows a filtered query, the ranges of data are not those of the rows shown
      if (adapter.items != adapter.data) {
         adapter.notifyDataSetChanged();
         return;
      }
      // deletion ranges are indices of the old list: removed from the last, so earlier ones stay valid
      Iterator iterator = ArraysKt.reversed(changeSet.getDeletionRanges()).iterator();

      OrderedCollectionChangeSet.Range range;
      while(iterator.hasNext()) {
         range = (OrderedCollectionChangeSet.Range)iterator.next();
         adapter.notifyItemRangeRemoved(range.startIndex, range.length);
      }

      // Insertion ranges are indices of the new list, so they run forward once the deletions are
      // applied. For example, deleting old row 1 and inserting at new row 3 gives remove(1) and
      // then insert(3).
      iterator = ArrayIteratorKt.iterator(changeSet.getInsertionRanges());

      while(iterator.hasNext()) {
         range = (OrderedCollectionChangeSet.Range)iterator.next();
         adapter.notifyItemRangeInserted(range.startIndex, range.length);
      }

      // Change ranges are also new-list indices, reported last so that they refer to rows already
      // at their final positions.
      iterator = ArrayIteratorKt.iterator(changeSet.getChangeRanges());

      while(iterator.hasNext()) {
         range = (OrderedCollectionChangeSet.Range)iterator.next();
         adapter.notifyItemRangeChanged(range.startIndex, range.length);
      }

   }

   private static final void onRowClick(RealmCalcAdapter adapter, Calculator calculator, View view) {
      RealmCalcAdapter.ItemActionListener listener = adapter.itemListener;
      if (listener != null) {
         listener.onRowClicked(calculator);
      }

   }

   private static final void onButtonClick(ItemViewHolder holder, RealmCalcAdapter adapter, Calculator calculator, View view) {
      // The position is read at click time rather than bind time. A row that is being removed
      // gives -1, and the click is dropped.
      int pos = holder.getBindingAdapterPosition();
      if (pos != -1) {
         RealmCalcAdapter.ItemActionListener listener = adapter.itemListener;
         if (listener != null) {
            Intrinsics.checkNotNull(view);
            listener.onButtonClicked(calculator, view, pos);
         }
      }

   }

   public final void unregisterRealmListener() {
      if (this.changeListener != null) {
         this.data.removeChangeListener(this.changeListener);
      }

   }

   public final RealmResults<Calculator> getData() {
      return this.data;
   }

   public final List getItems() {
      return this.items;
   }

   public void onBindViewHolder(final RealmCalcAdapter.ItemViewHolder holder, int position) {
      Intrinsics.checkNotNullParameter(holder, "holder");
      // A recycled holder may last have been the spacer, so visibility is restored before binding
      // a real row.
      holder.itemView.setVisibility(View.VISIBLE);
      // the last row is an invisible spacer
      if (position == this.getItemCount() - 1) {
         holder.itemView.setVisibility(View.INVISIBLE);
      } else {
         final Calculator calculator = (Calculator)this.items.get(position);
         holder.getTitleView().setText(calculator.getTitle());
         TextView dateView = holder.getDateView();
         Format dateFormatter = this.dateFormat;
         dateView.setText(dateFormatter != null ? dateFormatter.format(calculator.getCreated()) : null);
         holder.itemView.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
               RealmCalcAdapter.onRowClick(RealmCalcAdapter.this, calculator, it);
            }
         });
         holder.getButton().setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
               RealmCalcAdapter.onButtonClick(holder, RealmCalcAdapter.this, calculator, it);
            }
         });
         TextView valueView = holder.getValueView();
         Object valueText;
         // A calculator without a current item shows an empty value.
         if (calculator.getCurrentItem() != null) {
            ExpressionFormatter.Formatter formatter = ExpressionFormatter.formatter;
            Realm calculatorRealm = calculator.getRealm();
            Intrinsics.checkNotNullExpressionValue(calculatorRealm, "getRealm(...)");
            CalcItem item = calculator.getCurrentItem();
            DecimalFormat decimalFormat = this.numberFormat;
            Intrinsics.checkNotNull(decimalFormat);
            // The expression is built with as many fraction digits as the display format uses and
            // then evaluated. When evaluate returns null, #SyntaxError! is shown instead of a
            // number.
            String expression = formatter.formatWithPrecision(calculatorRealm, item, decimalFormat.getMaximumFractionDigits());
            Double value = formatter.evaluate(expression);
            String text;
            if (value != null) {
               decimalFormat = this.numberFormat;
               Intrinsics.checkNotNull(decimalFormat);
               // Example: with 2 decimal places, 1234.5 shows as 1,234.50; with 0 places, HALF_UP
               // turns it into 1,235.
               text = decimalFormat.format(value.doubleValue());
            } else {
               text = "#SyntaxError!";
            }

            valueText = text;
         } else {
            valueText = "";
         }

         valueView.setText((CharSequence)valueText);
      }
   }

   @Override
   public RealmCalcAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      Intrinsics.checkNotNullParameter(parent, "parent");
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.calculator_row, parent, false);
      Intrinsics.checkNotNull(view);
      return new RealmCalcAdapter.ItemViewHolder(view);
   }

   public final void registerRealmListener() {
      if (this.changeListener != null) {
         this.data.addChangeListener(this.changeListener);
      }

   }

   public final void updateDecimalFormat(Context context) {
      Intrinsics.checkNotNullParameter(context, "context");
      SharedPreferences sharedPref = context.getSharedPreferences("CalcListPreference", 0);
      // decimalPlaces defaults to 2. Setting both the minimum and maximum fraction digits to it
      // overrides the pattern's optional digits, so trailing zeros always show, while grouping by
      // three comes from the pattern.
      int precision = sharedPref.getInt("decimalPlaces", 2);
      DecimalFormat decimalFormat = new DecimalFormat("#,###.##");
      decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
      decimalFormat.setMinimumFractionDigits(precision);
      decimalFormat.setMaximumFractionDigits(precision);
      this.numberFormat = decimalFormat;
   }

   public final void setItems(List items) {
      Intrinsics.checkNotNullParameter(items, "<set-?>");
      this.items = items;
   }

   public final void setItemListener(RealmCalcAdapter.ItemActionListener actionListener) {
      this.itemListener = actionListener;
   }

   @Override
   public int getItemCount() {
      // One more than items, for the spacer row.
      return this.items.size() + 1;
   }

   public Filter getFilter() {
      return new Filter() {
         // Does no work and returns empty results. Realm results belong to the thread that made
         // them, and Filter runs this method on a worker thread, so the query is done in
         // publishResults, which Filter calls on the UI thread.
         protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            return results;
         }

         protected void publishResults(CharSequence constraint, FilterResults results) {
            RealmResults<Calculator> filteredData;
            // A null or blank constraint brings back the full data. Otherwise the rows kept are
            // those whose title contains the text in any case, sorted by position; for example,
            // "tax" matches "Sales Tax".
            if (constraint != null && !StringsKt.isBlank(constraint)) {
               filteredData = RealmCalcAdapter.this.getData().where().contains("title", constraint.toString(), Case.INSENSITIVE).sort("position").findAll();
            } else {
               filteredData = RealmCalcAdapter.this.getData();
            }

            RealmCalcAdapter.this.setItems((List)filteredData);
            // Refreshes the whole list, since the set of rows may change completely. Later Realm
            // changes are refreshed the same way while the search stays active.
            RealmCalcAdapter.this.notifyDataSetChanged();
         }
      };
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      // RecyclerView calls this untyped form. The cast holds because onCreateViewHolder only makes
      // ItemViewHolder.
      this.onBindViewHolder((RealmCalcAdapter.ItemViewHolder)holder, position);
   }

   public interface ItemActionListener {
      void onButtonClicked(Calculator calculator, View view, int position);

      void onRowClicked(Calculator calculator);
   }

   public static final class ItemViewHolder extends RecyclerView.ViewHolder {
      private TextView titleView;
      private TextView dateView;
      private ImageButton button;
      private TextView valueView;

      public ItemViewHolder(View itemView) {
         super(itemView);
         Intrinsics.checkNotNullParameter(itemView, "itemView");
         // All four ids must be present in calculator_row. A missing one fails the null check
         // here, when the holder is created.
         View view = itemView.findViewById(R.id.titleText);
         Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
         this.titleView = (TextView)view;
         view = itemView.findViewById(R.id.dateText);
         Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
         this.dateView = (TextView)view;
         view = itemView.findViewById(R.id.optionsButton);
         Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
         this.button = (ImageButton)view;
         view = itemView.findViewById(R.id.valueText);
         Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
         this.valueView = (TextView)view;
      }

      public final ImageButton getButton() {
         return this.button;
      }

      public final TextView getDateView() {
         return this.dateView;
      }

      public final TextView getValueView() {
         return this.valueView;
      }

      public final TextView getTitleView() {
         return this.titleView;
      }
   }
}
