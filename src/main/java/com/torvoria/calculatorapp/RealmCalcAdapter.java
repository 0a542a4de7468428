package com.torvoria.calculatorapp;

import O3.m_2;

import V3.i_2;

import res.Ids;
import res.Layouts;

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

import io.realm.F_2;
import io.realm.G_2;
import io.realm.M_2;
import io.realm.f0_2;
import io.realm.f_2;

import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.Format;
import java.util.Iterator;
import java.util.List;

/**
 * items is either data itself or a filtered query on it. The adapter shows items plus one trailing
 * spacer row.
 */
public final class RealmCalcAdapter extends RecyclerView.h_2 implements Filterable {
   private final M_2 realm;
   private final f0_2 data;
   private List items;
   private G_2 changeListener;
   private DateFormat dateFormat;
   private RealmCalcAdapter.ItemActionListener itemListener;
   private DecimalFormat numberFormat;

   public RealmCalcAdapter(M_2 realm, Context context, f0_2 data) {
      super();
      m_2.e(realm, "realm");
      m_2.e(context, "context");
      m_2.e(data, "data");
      this.realm = realm;
      this.data = data;
      this.items = (List)data;
      this.updateDecimalFormat(context);
      this.dateFormat = DateFormat.getDateInstance();
      // The listener is attached to data, not to a filtered items list.
      // register/unregisterRealmListener add and remove this same instance.
      this.changeListener = (collection, changeSet) -> dispatchChanges(this, (f0_2)collection, changeSet);
      G_2 listener = this.changeListener;
      m_2.b(listener);
      data.q(listener);
   }

   // replays the Realm change ranges as adapter notifications
   private static final void dispatchChanges(RealmCalcAdapter adapter, f0_2 collection, F_2 changeSet) {
      Iterator iterator = O3.b_2.a(changeSet.a());

      F_2.a_2 range;
      while(iterator.hasNext()) {
         range = (F_2.a_2)iterator.next();
         adapter.s(range.a, range.b);
      }

      iterator = O3.b_2.a(changeSet.b());

      while(iterator.hasNext()) {
         range = (F_2.a_2)iterator.next();
         adapter.r(range.a, range.b);
      }

      iterator = O3.b_2.a(changeSet.c());

      while(iterator.hasNext()) {
         range = (F_2.a_2)iterator.next();
         adapter.q(range.a, range.b);
      }

   }

   private static final void onRowClick(RealmCalcAdapter adapter, Calculator calculator, View view) {
      RealmCalcAdapter.ItemActionListener listener = adapter.itemListener;
      if (listener != null) {
         listener.onRowClicked(calculator);
      }

   }

   private static final void onButtonClick(ItemViewHolder holder, RealmCalcAdapter adapter, Calculator calculator, View view) {
      // The position is read at click time, so it reflects moves since binding; -1 (detached) is
      // ignored.
      int pos = holder.l();
      if (pos != -1) {
         RealmCalcAdapter.ItemActionListener listener = adapter.itemListener;
         if (listener != null) {
            m_2.b(view);
            listener.onButtonClicked(calculator, view, pos);
         }
      }

   }

   public final void unregisterRealmListener() {
      if (this.changeListener != null) {
         this.data.z(this.changeListener);
      }

   }

   public final f0_2 getData() {
      return this.data;
   }

   public final List getItems() {
      return this.items;
   }

   public void onBindViewHolder(final RealmCalcAdapter.ItemViewHolder holder, int position) {
      m_2.e(holder, "holder");
      // Holders are recycled, so a holder last used as the spacer must be made visible again.
      holder.a.setVisibility(0);
      // the last row is an invisible spacer
      if (position == this.g() - 1) {
         holder.a.setVisibility(4);
      } else {
         final Calculator calculator = (Calculator)this.items.get(position);
         holder.getTitleView().setText((CharSequence)calculator.Z());
         TextView dateView = holder.getDateView();
         Format dateFormatter = this.dateFormat;
         dateView.setText((CharSequence)(dateFormatter != null ? dateFormatter.format(calculator.T()) : null));
         holder.a.setOnClickListener(new View.OnClickListener() {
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
         if (calculator.X() != null) {
            ExpressionFormatter.Formatter formatter = ExpressionFormatter.formatter;
            M_2 calculatorRealm = calculator.M();
            m_2.d(calculatorRealm, "getRealm(...)");
            CalcItem item = calculator.X();
            DecimalFormat decimalFormat = this.numberFormat;
            m_2.b(decimalFormat);
            // Uses the display precision so the expression is formatted to the same number of
            // decimal places that is shown.
            String expression = formatter.formatWithPrecision(calculatorRealm, item, decimalFormat.getMaximumFractionDigits());
            Double value = formatter.evaluate(expression);
            String text;
            if (value != null) {
               decimalFormat = this.numberFormat;
               m_2.b(decimalFormat);
               text = decimalFormat.format(value.doubleValue());
            } else {
               text = "#SyntaxError!";
            }

            valueText = text;
         } else {
            // A calculator whose X() is null shows an empty value.
            valueText = "";
         }

         valueView.setText((CharSequence)valueText);
      }
   }

   @Override
   public RealmCalcAdapter.ItemViewHolder x(ViewGroup parent, int viewType) {
      m_2.e(parent, "parent");
      View view = LayoutInflater.from(parent.getContext()).inflate(Layouts.calculatorRow, (ViewGroup)parent, false);
      m_2.b(view);
      return new RealmCalcAdapter.ItemViewHolder(view);
   }

   public final void registerRealmListener() {
      if (this.changeListener != null) {
         this.data.q(this.changeListener);
      }

   }

   /**
    * Minimum and maximum fraction digits are both set to "decimalPlaces" (default 2), overriding
    * the pattern's two optional digits. For example, with 3 and comma grouping, 1234.5 shows as
    * "1,234.500"; with HALF_UP and 2 digits, 0.125 shows as "0.13". Rows already bound keep their
    * old text until rebound.
    */
   public final void updateDecimalFormat(Context context) {
      m_2.e(context, "context");
      SharedPreferences sharedPref = context.getSharedPreferences("CalcListPreference", 0);
      int precision = sharedPref.getInt("decimalPlaces", 2);
      DecimalFormat decimalFormat = new DecimalFormat("#,###.##");
      decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
      decimalFormat.setMinimumFractionDigits(precision);
      decimalFormat.setMaximumFractionDigits(precision);
      this.numberFormat = decimalFormat;
   }

   public final void setItems(List items) {
      m_2.e(items, "<set-?>");
      this.items = items;
   }

   public final void setItemListener(RealmCalcAdapter.ItemActionListener actionListener) {
      this.itemListener = actionListener;
   }

   @Override
   public int g() {
      // The +1 is the spacer, so an empty list still has a count of 1.
      return this.items.size() + 1;
   }

   public Filter getFilter() {
      // The work happens in publishResults on the UI thread; performFiltering returns empty
      // results.
      return new Filter() {
         protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            return results;
         }

         protected void publishResults(CharSequence constraint, FilterResults results) {
            f0_2 filteredData;
            // A null or blank constraint restores the full data; otherwise a case-insensitive
            // title match sorted by "position" is shown.
            if (constraint != null && !i_2.N(constraint)) {
               // The query always starts from data, so each new constraint replaces the previous
               // filter instead of narrowing it.
               filteredData = RealmCalcAdapter.this.getData().A().d("title", constraint.toString(), f_2.INSENSITIVE).B("position").p();
            } else {
               filteredData = RealmCalcAdapter.this.getData();
            }

            RealmCalcAdapter.this.setItems((List)filteredData);
            // The whole list is refreshed because the row set may have changed entirely.
            RealmCalcAdapter.this.l();
         }
      };
   }

   @Override
   public void v(RecyclerView.G_2 holder, int position) {
      this.onBindViewHolder((RealmCalcAdapter.ItemViewHolder)holder, position);
   }

   public interface ItemActionListener {
      void onButtonClicked(Calculator calculator, View view, int position);

      void onRowClicked(Calculator calculator);
   }

   public static final class ItemViewHolder extends RecyclerView.G_2 {
      private TextView titleView;
      private TextView dateView;
      private ImageButton button;
      private TextView valueView;

      /**
       * Child views are looked up once here and reused on every bind.
       */
      public ItemViewHolder(View itemView) {
         super(itemView);
         m_2.e(itemView, "itemView");
         View view = itemView.findViewById(Ids.titleText);
         m_2.d(view, "findViewById(...)");
         this.titleView = (TextView)view;
         view = itemView.findViewById(Ids.dateText);
         m_2.d(view, "findViewById(...)");
         this.dateView = (TextView)view;
         view = itemView.findViewById(Ids.optionsButton);
         m_2.d(view, "findViewById(...)");
         this.button = (ImageButton)view;
         view = itemView.findViewById(Ids.valueText);
         m_2.d(view, "findViewById(...)");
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
