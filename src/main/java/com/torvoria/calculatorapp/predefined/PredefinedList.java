/*
 * An activity where the user ticks lines of one calculator; the ticked ids go back to the caller.
 * onCreate opens Realm with the configuration from createInMemoryConfiguration and reads calcId
 * and the itemToInsert id list from the Intent. It passes that same list object to a
 * PredefinedAdapter and registers itself as the adapter's tick listener. onItemChecked adds or
 * removes ids in the shared list and updates the action bar count, so the adapter sees the same
 * state when it redraws rows. Home and Done both return the list, with result codes 0 and -1
 * (RESULT_CANCELED and RESULT_OK), and onDestroy closes the Realm.
 */
package com.torvoria.calculatorapp.predefined;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.binding.ButtonListBinding;
import com.torvoria.calculatorapp.R;
import app.ui.InsetsOverlay;
import app.ui.ThemeAttributes;

import model.CalcItem;
import model.Row;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvoria.calculatorapp.CalcList;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Iterator;

public final class PredefinedList extends AppCompatActivity implements PredefinedAdapter.OnItemCheckedListener {
    /**
     * Shared resolver that the adapter calls to get the text for predefined lines.
     */
    public static final RowTextResolver rowResolver = new RowTextResolver((DefaultConstructorMarker) null);
   private PredefinedAdapter adapter;
    private ButtonListBinding binding;
    private ArrayList<String> idToInsert;
    private Realm realm;

    public static final class RowTextResolver {
        private RowTextResolver() {
        }

        public RowTextResolver(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Walks the rows in order and stops at the first one that has any operands. That row's
         * first operand supplies the text: its own note, or, if the operand is itself predefined,
         * the text resolved from it in turn. Returns null when no row has operands, which includes
         * an empty row list.
         */
        public final String resolveRowText(CalcItem calcItem) {
            Intrinsics.checkNotNullParameter(calcItem, "row");
            RealmList<Row> rows = calcItem.getRows();
            Intrinsics.checkNotNull(rows);
            Iterator<Row> it = rows.iterator();
            Intrinsics.checkNotNullExpressionValue(it, "iterator(...)");
            while (it.hasNext()) {
                Row next = it.next();
                RealmResults<CalcItem> items = next.getOperands();
                Intrinsics.checkNotNull(items);
                if (!items.isEmpty()) {
                    Object first = next.getOperands().first();
                    Intrinsics.checkNotNull(first);
                    CalcItem firstItem = (CalcItem) first;
                    if (firstItem.getPredefined()) {
                        return resolveRowText(firstItem);
                    }
                    return firstItem.getNote();
                }
            }
            return null;
        }
    }

    /**
     * With zero or fewer lines the button is hidden; otherwise the title text is hidden (8 is
     * View.GONE). Neither view is made visible again here.
     */
    private final void updateEmptyViews(int i) {
        ButtonListBinding currentBinding = null;
        if (i <= 0) {
            ButtonListBinding emptyBinding = this.binding;
            if (emptyBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
            } else {
                currentBinding = emptyBinding;
            }
            currentBinding.button.setVisibility(8);
            return;
        }
        ButtonListBinding filledBinding = this.binding;
        if (filledBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        } else {
            currentBinding = filledBinding;
        }
        currentBinding.titleText.setVisibility(8);
    }

    /**
     * The title is the number of ticked ids, a space, then the selectedSuffix string; for example,
     * three ids give "3 " followed by that string.
     */
    private final void updateSelectionTitle() {
        ActionBar actionBar = getSupportActionBar();
        Intrinsics.checkNotNull(actionBar);
        StringBuilder sb = new StringBuilder();
        ArrayList<String> ids = this.idToInsert;
        if (ids == null) {
            Intrinsics.throwUninitializedPropertyAccessException("idToInsert");
            ids = null;
        }
        sb.append(ids.size());
        sb.append(' ');
        sb.append(getString(R.string.selectedSuffix));
        actionBar.setTitle(sb.toString());
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        CalcList.Companion companion = CalcList.Companion;
        // The theme is applied before the layout is inflated, so the views are built with it.
        companion.applySelectedTheme(this);
        ButtonListBinding inflate = ButtonListBinding.inflate(getLayoutInflater());
        this.binding = inflate;
        PredefinedAdapter attachedAdapter = null;
        if (inflate == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            inflate = null;
        }
        setContentView(inflate.getRoot());
        ButtonListBinding rootBinding = this.binding;
        if (rootBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            rootBinding = null;
        }
        ConstraintLayout constraintLayout = rootBinding.mainRoot;
        Intrinsics.checkNotNullExpressionValue(constraintLayout, "mainRoot");
        InsetsOverlay.applyInsetOverlays(constraintLayout, ThemeAttributes.resolveThemeAttr(this, androidx.appcompat.R.attr.colorPrimaryDark), ThemeAttributes.resolveThemeAttr(this, R.attr.insetOverlayColor));
        ActionBar actionBar = getSupportActionBar();
        Intrinsics.checkNotNull(actionBar);
        actionBar.setDisplayHomeAsUpEnabled(true);
        this.realm = Realm.getInstance(companion.createInMemoryConfiguration());
        String calcId = getIntent().getStringExtra("calcId");
        ArrayList<String> stringArrayListExtra = getIntent().getStringArrayListExtra("itemToInsert");
        // The itemToInsert extra is required; the null check throws if the caller did not send it.
        Intrinsics.checkNotNull(stringArrayListExtra);
        this.idToInsert = stringArrayListExtra;
        // Shows the count of ids already passed in, before any tick is made.
        updateSelectionTitle();
        Realm refreshRealm = this.realm;
        Intrinsics.checkNotNull(refreshRealm);
        // refresh moves this Realm to its latest state before the first query.
        refreshRealm.refresh();
        Realm queryRealm = this.realm;
        Intrinsics.checkNotNull(queryRealm);
        // Same query that filterRows uses for an empty search, so the first list matches a cleared
        // search box.
        RealmResults<CalcItem> results = queryRealm.where(CalcItem.class).equalTo("calculator.id", calcId).sort("position").findAll();
        Intrinsics.checkNotNull(results);
        updateEmptyViews(results.size());
        // calcId must be non-null from here on, since the adapter uses it to query again on every
        // search.
        Intrinsics.checkNotNull(calcId);
        Realm adapterRealm = this.realm;
        Intrinsics.checkNotNull(adapterRealm);
        ArrayList<String> ids = this.idToInsert;
        if (ids == null) {
            Intrinsics.throwUninitializedPropertyAccessException("idToInsert");
            ids = null;
        }
        // The adapter receives idToInsert itself rather than a copy, so changes made in
        // onItemChecked are what it reads when it sets each box.
        PredefinedAdapter predefinedAdapter = new PredefinedAdapter(calcId, adapterRealm, ids, this, results);
        this.adapter = predefinedAdapter;
        // Without this call, ticks and deletions in the list would not reach idToInsert.
        predefinedAdapter.setOnItemCheckedListener(this);
        PredefinedAdapter searchAdapter = this.adapter;
        if (searchAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            searchAdapter = null;
        }
        ButtonListBinding searchBinding = this.binding;
        if (searchBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            searchBinding = null;
        }
        AppCompatEditText appCompatEditText = searchBinding.itemRow.editTextSearch;
        Intrinsics.checkNotNullExpressionValue(appCompatEditText, "editTextSearch");
        searchAdapter.attachSearchWatcher(appCompatEditText);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        ButtonListBinding layoutBinding = this.binding;
        if (layoutBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            layoutBinding = null;
        }
        layoutBinding.recyclerView.setLayoutManager(linearLayoutManager);
        ButtonListBinding listBinding = this.binding;
        if (listBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            listBinding = null;
        }
        RecyclerView recyclerView = listBinding.recyclerView;
        PredefinedAdapter currentAdapter = this.adapter;
        if (currentAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
        } else {
            attachedAdapter = currentAdapter;
        }
        recyclerView.setAdapter(attachedAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.predefinedListMenu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Realm openRealm = this.realm;
        if (openRealm != null) {
            openRealm.close();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        Intrinsics.checkNotNullParameter(menuItem, "item");
        // Up navigation also returns the current list, but with result code 0, which the caller
        // receives as canceled.
        if (menuItem.getItemId() == android.R.id.home) {
            Intent intent = new Intent();
            ArrayList<String> currentIds = this.idToInsert;
            ArrayList<String> resultIds;
            if (currentIds == null) {
                Intrinsics.throwUninitializedPropertyAccessException("idToInsert");
                resultIds = null;
            } else {
                resultIds = currentIds;
            }
            intent.putStringArrayListExtra("itemToInsert", resultIds);
            setResult(0, intent);
            finish();
        } else if (menuItem.getItemId() == R.id.actionDone) {
            Intent intent2 = new Intent();
            ArrayList<String> currentIds = this.idToInsert;
            ArrayList<String> resultIds;
            if (currentIds == null) {
                Intrinsics.throwUninitializedPropertyAccessException("idToInsert");
                resultIds = null;
            } else {
                resultIds = currentIds;
            }
            intent2.putStringArrayListExtra("itemToInsert", resultIds);
            setResult(-1, intent2);
            finish();
        }
        // Reports every item as handled, including any that match neither branch.
        return true;
    }

    @Override
    public void onItemChecked(String id, boolean checked) {
        Intrinsics.checkNotNullParameter(id, "id");
        if (checked) {
            ArrayList<String> currentIds = this.idToInsert;
            if (currentIds == null) {
                Intrinsics.throwUninitializedPropertyAccessException("idToInsert");
                currentIds = null;
            }
            if (!currentIds.contains(id)) {
                ArrayList<String> targetIds = this.idToInsert;
                if (targetIds == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("idToInsert");
                    targetIds = null;
                }
                targetIds.add(id);
            }
        }
        if (!checked) {
            ArrayList<String> currentIds = this.idToInsert;
            if (currentIds == null) {
                Intrinsics.throwUninitializedPropertyAccessException("idToInsert");
                currentIds = null;
            }
            if (currentIds.contains(id)) {
                ArrayList<String> targetIds = this.idToInsert;
                if (targetIds == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("idToInsert");
                    targetIds = null;
                }
                targetIds.remove(id);
            }
        }
        // The title is refreshed after every call, even when the list did not change.
        updateSelectionTitle();
    }
}
