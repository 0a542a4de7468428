/*
 * Lists calculators from an in-memory Realm, sorted by their position field, in a searchable list,
 * and opens PredefinedList for the one the user picks. The running selection of keys goes to that
 * child under "itemToInsert" and comes back under the same key through onActivityResult, which
 * rebuilds selectedItems from it. When the child ends with RESULT_OK, this screen passes the
 * selection on under "inserted" and closes itself. Back and the home arrow instead close it with
 * RESULT_CANCELED. The Realm opened in onCreate stays open until onDestroy closes it.
 */
package com.torvoria.calculatorapp.predefined

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import com.torvoria.calculatorapp.CalcList
import app.binding.ButtonListBinding
import io.realm.Realm
import io.realm.RealmResults
import model.Calculator
import com.torvoria.calculatorapp.R.attr as AttrIds
import com.torvoria.calculatorapp.R.menu as MenuIds
import com.torvoria.calculatorapp.R.string as StringIds
import com.torvoria.calculatorapp.R.id as ViewIds
import app.ui.InsetsOverlay
import app.ui.ThemeAttributes

class PredefinedCalc : AppCompatActivity(), SearchableItemAdapter.ItemSelectListener {

    private var realm: Realm? = null
    private lateinit var calculators: RealmResults<Calculator>
    /**
     * Keys sent to and returned from PredefinedList; it is reassigned, not cleared, each time a
     * result with data arrives.
     */
    private var selectedItems = arrayListOf<String>()
    private lateinit var binding: ButtonListBinding
    private lateinit var adapter: com.torvoria.calculatorapp.predefined.SearchableItemAdapter

    private fun toggleEmptyView(itemCount: Int) {
        if (itemCount > 0) binding.titleText.visibility = View.GONE else binding.button.visibility = View.GONE
    }

    /**
     * Filtering runs only when a query is submitted; onQueryTextChange returns false, so typing
     * alone leaves the list unchanged.
     */
    private fun setupSearchView(searchView: SearchView) {
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String?): Boolean = false
            override fun onQueryTextSubmit(query: String?): Boolean {
                adapter.filter.filter(query)
                return true
            }
        })
    }

    /**
     * Request code 1000 is the one onActivityResult checks; results with any other code are
     * ignored there.
     */
    override fun onItemSelected(id: String) {
        val intent = Intent(applicationContext, PredefinedList::class.java)
        intent.putExtra("calcId", id)
        intent.putStringArrayListExtra("itemToInsert", selectedItems)
        startActivityForResult(intent, 1000)
    }

    /**
     * Replaces selectedItems with the returned keys (the whole selection), even when the child was
     * cancelled. A result is sent back only on RESULT_OK. An empty selection returns RESULT_OK
     * with no data.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1000 && data != null) {
            data.getStringArrayListExtra("itemToInsert")?.let { first ->
                // a new list, so that keys the child unticked are dropped
                selectedItems = arrayListOf()
                // Keeps the first occurrence of each key in its original order: a returned list of
                // a, b, a becomes a, b.
                for (key in first) {
                    if (!selectedItems.contains(key)) {
                        selectedItems.add(key)
                    }
                }
                // Without RESULT_OK the new selection is kept, but this screen stays open.
                if (resultCode == Activity.RESULT_OK) {
                    val intent = Intent()
                    intent.putStringArrayListExtra("inserted", this.selectedItems)
                    setResult(
                        Activity.RESULT_OK,
                        if (selectedItems.isEmpty()) null else intent
                    )
                    finish()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val calcList = CalcList.Companion
        // The theme is applied before the layout is inflated so that the inflated views pick it
        // up.
        calcList.applySelectedTheme(this)

        binding = ButtonListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        InsetsOverlay.applyInsetOverlays(
            binding.mainRoot,
            ThemeAttributes.resolveThemeAttr(this, androidx.appcompat.R.attr.colorPrimaryDark),
            ThemeAttributes.resolveThemeAttr(this, AttrIds.insetOverlayColor)
        )

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.title = "${getString(StringIds.screenTitleStart)} ${getString(StringIds.screenTitleEnd)}"

        val config = calcList.createInMemoryConfiguration()
        realm = Realm.getInstance(config)
        // Brings this Realm instance up to date before the query, so the list reflects writes
        // already made to the same in-memory store.
        realm!!.refresh()
        calculators = realm!!.where(Calculator::class.java).sort("position")
            .findAll()
        // The adapter's filter is what setupSearchView drives on submit.
        adapter = SearchableItemAdapter(realm!!, calculators)
        adapter.setItemSelectListener(this)

        binding.itemRow.extraView.visibility = View.GONE
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        toggleEmptyView(calculators.size)

        // Back always ends with RESULT_CANCELED, even if the selection has changed; only a
        // RESULT_OK from PredefinedList sends the selection on.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                this@PredefinedCalc.setResult(Activity.RESULT_CANCELED)
                this@PredefinedCalc.finish()
            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(MenuIds.searchMenu, menu)
        val searchView = menu?.findItem(ViewIds.searchItem)?.actionView as SearchView
        setupSearchView(searchView)
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        realm?.close()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home arrow goes through the back dispatcher so it takes the same RESULT_CANCELED
        // path; every menu item is reported as handled.
        if (item.itemId == android.R.id.home) onBackPressedDispatcher.onBackPressed()
        return true
    }

    companion object
}
