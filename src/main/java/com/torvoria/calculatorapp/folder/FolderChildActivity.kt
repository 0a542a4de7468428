/*
 * Shows the calculators of one folder, named by the intent's folder_id and folder_title extras, as
 * a reorderable list backed by a live Realm query sorted by position. The Realm instance opened in
 * onCreate is shared by the adapter, the drag callbacks and every write here, and is closed in
 * onDestroy. Dragging a row swaps the position values of two calculators inside a transaction. The
 * row popup leads to export, to a duplicate dialog that copies cells and rows, or to a delete
 * dialog that afterwards removes cells and rows left without an owner. The search field filters
 * the adapter, and an empty view follows whether the query returns anything.
 */
package com.torvoria.calculatorapp.folder

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvoria.calculatorapp.CalcList
import com.torvoria.calculatorapp.ItemTouchCallback
import com.torvoria.calculatorapp.R
import com.torvoria.calculatorapp.RealmCalcAdapter
import com.torvoria.calculatorapp.export.ExportActivity
import com.torvoria.calculatorapp.list_calc.ListCalcActivity
import databinding.ActivityFolderChildBinding
import io.realm.Realm
import io.realm.RealmResults
import java.util.HashMap
import java.util.UUID
import model.CalcItem
import model.Calculator
import model.Folder
import model.Row
import core.DialogBuilder as ThemedDialogBuilder
import app.ui.InsetsOverlay
import app.ui.ThemeAttributes

/**
 * FolderChildActivity — Shows the list of calculators inside a folder.
 *
 * Each row is a calculator. Users can view, export, duplicate, delete, or navigate to them.
 */
class FolderChildActivity : AppCompatActivity(),
    RealmCalcAdapter.ItemActionListener, ItemTouchCallback.MoveListener,
    ItemTouchCallback.DragCompleteListener {

    private lateinit var binding: ActivityFolderChildBinding
    /**
     * Opened in onCreate and closed in onDestroy; every transaction in this activity runs on it.
     */
    private var realm: Realm? = null
    /**
     * Created in onCreate over the folder query; onItemMoved and swapCalcs read its items, which
     * may be the search-filtered subset.
     */
    private var adapter: RealmCalcAdapter? = null
    /**
     * Read from the intent once; used both by the list query and by duplicateCalc to find the
     * folder that receives the copy.
     */
    private var folderId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is applied before the binding inflates, so the inflated views pick up its
        // attributes.
        CalcList.applySelectedTheme(this)

        // Inflate ViewBinding
        binding = ActivityFolderChildBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Edge-to-edge insets overlay
        val root = binding.mainRoot
        InsetsOverlay.applyInsetOverlays(
            root,
            ThemeAttributes.resolveThemeAttr(this, androidx.appcompat.R.attr.colorPrimaryDark),
            ThemeAttributes.resolveThemeAttr(this, R.attr.insetOverlayColor)
        )

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        title = intent.getStringExtra("folder_title")

        // refresh brings this instance up to date with writes from other instances before the
        // query is built.
        realm = Realm.getDefaultInstance()
        realm!!.refresh()
        // folderId!! below throws if the intent carries no folder_id extra.
        folderId = intent.getStringExtra("folder_id")

        // The query filters on the id of the calculator's folder link against folderId and sorts
        // by position. Because it is async, the results are empty until loaded, and the change
        // listener set in setupRecycler shows or hides the empty view when the load arrives.
        val data = realm!!.where(Calculator::class.java)
            .contains("folder.id", folderId!!)
            .sort("position")
            .findAllAsync()
        adapter = RealmCalcAdapter(realm!!, this, data)
        setupRecycler(data, adapter!!)
    }


    // === Options menu ===
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_home, menu)
        // Layout mode 0 hides the linear action and any other mode hides the grid action, so only
        // the action that switches to the other layout stays visible.
        if (CalcList.getLayoutMode(this) == 0) {
            menu?.findItem(R.id.action_linear)?.isVisible = false
        } else {
            menu?.findItem(R.id.action_grid)?.isVisible = false
        }
        val searchItem = menu?.findItem(R.id.action_search)
        val searchView = searchItem?.actionView as SearchView
        setupSearch(searchView)
        return true
    }

    /**
     * Returns true for every item, including ids this activity does not handle; home is routed to
     * the back dispatcher.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressedDispatcher.onBackPressed()
        }
        return true
    }

    // === Dialogs ===
    private fun showDuplicateDialog(calc: Calculator, position: Int) {
        val builder = ThemedDialogBuilder(this)
        val view = builder.create(R.layout.dialog_duplicate_calc, binding.root)
        view.findViewById<TextView>(R.id.tv_title).text = getString(R.string.enter_name)
        val editText = view.findViewById<EditText>(R.id.et_duplicate_calc_title)
        editText.setText(calc.title + " - " + getString(R.string.copy))

        view.findViewById<Button>(R.id.btn_duplicate).setOnClickListener { duplicateCalcOnClick(editText, calc, it, view) }
        view.findViewById<Button>(R.id.btn_cancel2).setOnClickListener { dismissDialog(view, it) }
        view.show()
    }

    private fun showDeleteDialog(calc: Calculator, position: Int) {
        val builder = ThemedDialogBuilder(this)
        val view = builder.create(R.layout.dialog_delete_calc, binding.root)
        // A null title falls back to the untitled string in the confirmation text.
        val title = calc.title ?: getString(R.string.untitled)
        view.findViewById<TextView>(R.id.tv_calculator_name).text =
            "\"$title\" ${getString(R.string.contains_entries)}"
        view.findViewById<TextView>(R.id.tv_title).text =
            "${getString(R.string.delete)}?"

        val btnDeleteYes = view.findViewById<Button>(R.id.btn_delete_yes)
        btnDeleteYes.text = getString(R.string.delete)
        btnDeleteYes.setOnClickListener { deleteCalcOnClick(calc, position, it, view) }
        view.findViewById<Button>(R.id.btn_cancel).setOnClickListener { closeDialog(view, it) }
        view.show()
    }

    // === DB operations ===
    private fun exportCalc(calc: Calculator) {
        // inMemory is passed as false together with the calculator id, so ExportActivity receives
        // only that id and the flag.
        val exportIntent = Intent(applicationContext, ExportActivity::class.java)
        exportIntent.putExtra("calcId", calc.id)
        exportIntent.putExtra("inMemory", false)
        startActivity(exportIntent)
    }

    /**
     * The whole copy runs in one transaction, so a failure part way leaves no partial duplicate.
     * The dialog closes only after the transaction returns.
     */
    private fun duplicateCalcOnClick(editText: EditText, calc: Calculator, view: View, dialog: Dialog) {
        realm!!.executeTransaction { realm1 ->
            duplicateCalc(editText.text.toString(), calc, realm1)
        }
        dialog.dismiss()
    }

    private fun duplicateCalc(name: String, calc: Calculator, realm: Realm): Int {
        // countCalcs counts calculators in every folder. With 5 calculators stored in total, the
        // copy gets position 5 and 5 is returned.
        val count = countCalcs(realm)
        val uuid = UUID.randomUUID().toString()

        // The new calculator takes the total calculator count as its position, so it sorts after
        // every existing one; the same count is returned. The adapter hears of the new row from Realm.
        val realmCalc = realm.createObject(Calculator::class.java, uuid)
        realmCalc.title = name
        realmCalc.created = System.currentTimeMillis()
        realmCalc.modified = System.currentTimeMillis()
        realmCalc.position = count
        // The copy joins the folder shown here, not necessarily the source's folder.
        val folder = realm.where(Folder::class.java).equalTo("id", folderId).findFirst()
        folder!!.calculators!!.add(realmCalc)

        copyCells(calc, realmCalc, realm)
        // This runs after copyCells because it looks up the copied cell by position. If the
        // source's current item sits at position 3, the copy's current item becomes its own cell
        // at position 3.
        if (calc.currentItem != null) {
            val position = calc.currentItem!!.position
            realmCalc.currentItem = realm.where(CalcItem::class.java)
                .equalTo("calculator.id", realmCalc.id)
                .equalTo("position", position)
                .findFirst()
        }
        return count
    }

    private fun deleteCalcOnClick(calc: Calculator, position: Int, view: View, dialog: Dialog) {
        // Deletion and the two clean-up passes each run in their own transaction, in this order.
        // Cells are swept before rows, so rows that belonged only to those cells are found by
        // deleteRows.
        realm!!.executeTransaction { realm1 -> deleteCalc(calc, position, realm1) }
        clearCells()
        clearRows()
        dialog.dismiss()
    }

    private fun deleteCalc(calc: Calculator, position: Int, realm: Realm) {
        // Deletes every calculator with that id, then closes the gap in position numbers.
        realm.where(Calculator::class.java).equalTo("id", calc.id).findAll().deleteAllFromRealm()
        renumberCalcs(realm)
    }

    /** Close delete dialog without action */
    private fun closeDialog(view: Dialog, button: View) { view.dismiss() }

    /**
     * The two maps record old id to new id for each copied cell and row, so phase 2 can find the
     * copies after every row exists.
     */
    private fun copyCells(from: Calculator, to: Calculator, realm: Realm) {
        val cellMap = HashMap<String, String>()
        val rowMap = HashMap<String, String>()

        // Phase 1: Copy cells and rows
        for (sourceCell in from.items!!) {
            val destCell = realm.createObject(CalcItem::class.java, UUID.randomUUID().toString())
            to.items!!.add(destCell)
            cellMap[sourceCell.id] = destCell.id
            destCell.note = sourceCell.note
            destCell.position = sourceCell.position
            destCell.type = sourceCell.type
            destCell.colorIndex = sourceCell.colorIndex
            destCell.predefined = sourceCell.predefined

            for (sourceRow in sourceCell.rows!!) {
                val destRow = realm.createObject(Row::class.java, UUID.randomUUID().toString())
                rowMap[sourceRow.id] = destRow.id
                destCell.rows!!.add(destRow)
                destRow.value = sourceRow.value
                destRow.position = sourceRow.position
                destRow.text = sourceRow.text
                destRow.kind = sourceRow.kind
                destRow.isPercent = sourceRow.isPercent
                // When a row's first operand cell belongs to another calculator, that outside cell
                // also gets the copied row in its linkedRows. Operand cells inside the source
                // calculator are not handled here.
                if (!sourceRow.operands!!.isEmpty()) {
                    val sourceRowCell = sourceRow.operands!!.first()!!
                    val rowCellCalcId = sourceRowCell.calculators!!.first()!!.id
                    if (rowCellCalcId != from.id) {
                        sourceRowCell.linkedRows!!.add(destRow)
                    }
                }
            }
        }

        // Phase 2: Restore linkedRows
        val linkedCells = from.items!!.where().isNotEmpty("linkedTo").findAll()
        for (sourceCell in linkedCells) {
            val destCell = realm.where(CalcItem::class.java)
                .equalTo("id", cellMap[sourceCell.id]).findFirst()!!
            for (sourceRow in sourceCell.linkedRows!!) {
                val linkedId = sourceRow.owners!!.first()!!.calculators!!.first()!!.id
                if (linkedId == from.id) {
                    val destRow = realm.where(Row::class.java)
                        .equalTo("id", rowMap[sourceRow.id]).findFirst()!!
                    destCell.linkedRows!!.add(destRow)
                }
            }
        }
    }

    // === UI setup ===
    private fun setupRecycler(data: RealmResults<Calculator>, adapter: RealmCalcAdapter) {
        // Fires after the async load and after every later change, keeping the empty view in step
        // with the data.
        data.addChangeListener {
            updateEmptyState(it)
        }
        val linearLayoutManager = LinearLayoutManager(this)
        val callback = object : ItemTouchCallback() {
            // While a row is dragged, onItemMoved tells the adapter of each move; the Realm
            // listener's replay of the same writes would replace the dragged row and end the drag.
            override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                super.onSelectedChanged(viewHolder, actionState)
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) adapter.unregisterRealmListener()
                else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) adapter.registerRealmListener()
            }
        }
        // This activity receives each move through onItemMoved and the drag end through
        // onDragComplete.
        callback.setMoveListener(this)
        callback.setDragCompleteListener(this)
        val helper = ItemTouchHelper(callback)
        helper.attachToRecyclerView(binding.recyclerView)
        adapter.setItemListener(this)
        binding.recyclerView.layoutManager = linearLayoutManager
        binding.recyclerView.adapter = adapter
    }

    private fun updateEmptyState(calculators: RealmResults<Calculator>) {
        if (calculators.isEmpty()) {
            setEmptyVisible(true)
        } else {
            setEmptyVisible(false)
        }
    }

    // === RecyclerView callbacks ===
    override fun onRowClicked(calculator: Calculator?) {
        // Opens the calculator with the id of its first folder. With no folder,
        // folder?.id.toString() passes the text "null".
        if (calculator == null) return
        val intent = Intent(applicationContext, ListCalcActivity::class.java)
        intent.putExtra("calcId", calculator.id)
        val folder = calculator.folders?.firstOrNull()
        intent.putExtra("folderId", folder?.id.toString())
        startActivity(intent)
    }

    override fun onItemMoved(from: Int, to: Int) {
        // While dragging, the Realm listener is off, so notifyItemMoved is the adapter's only news
        // of the move. Example: dragging row 2 onto row 3 swaps those two calculators' positions,
        // and the list shows the moved row at index 3.
        val count = adapter!!.items.size
        // Out-of-range indexes and no-op moves are ignored; the bound is the count of the rows
        // shown (this folder's calculators, or those the search matches), not the spacer row.
        if (from < count && to < count && from >= 0 && to >= 0 && from != to) {
            realm!!.executeTransaction { realm1 -> swapCalcs(from, to, realm1) }
            adapter!!.notifyItemMoved(from, to)
        }
    }

    /**
     * Nothing to do here: the Realm listener is registered again when the drag state returns to
     * idle.
     */
    override fun onDragComplete(from: Int, to: Int) {}

    // === Context menu ===
    override fun onButtonClicked(calculator: Calculator, view: View, position: Int) {
        // The popup is themed with the style that actionOverflowMenuStyle resolves to in the
        // current theme, and it is anchored above the tapped view.
        val typedValue = TypedValue()
        theme.resolveAttribute(R.attr.actionOverflowMenuStyle, typedValue, true)
        val styleResId = typedValue.resourceId
        val ctw = ContextThemeWrapper(this, styleResId)
        val popup = PopupMenu(ctw, view, android.view.Gravity.TOP)
        popup.menuInflater.inflate(R.menu.menu_folder_context, popup.menu)
        popup.setOnMenuItemClickListener(createMenuListener(calculator, position))
        popup.show()
    }

    // === Helper methods ===
    // Swaps the positions of two calculators
    private fun swapCalcs(fromPos: Int, toPos: Int, realm: Realm) {
        // Indexes refer to the adapter's shown list, which may be filtered by search. The managed
        // objects are fetched again by id inside the transaction's realm, and their position
        // values are exchanged. Example: positions 4 and 7 become 7 and 4, and the position-sorted
        // query reorders accordingly.
        val list = adapter!!.items as List<Calculator>
        val first = list[fromPos]
        val second = list[toPos]
        if (first != null && second != null) {
            val firstResult = realm.where(Calculator::class.java).equalTo("id", first.id).findFirst()!!
            val secondResult = realm.where(Calculator::class.java).equalTo("id", second.id).findFirst()!!
            val position = firstResult.position
            firstResult.position = secondResult.position
            secondResult.position = position
        }
    }

    // Called by activity's duplicateCalc()
    private fun countCalcs(realm: Realm): Int {
        // Counts calculators in all folders, so new positions are unique across the whole
        // database, not just this folder.
        return realm.where(Calculator::class.java).findAll().size
    }

    // Called after a deletion — renumber all calculators by position
    private fun renumberCalcs(realm: Realm) {
        // copyFromRealm takes a detached snapshot in position order before any position is
        // rewritten. Each copy is then matched to its managed object by id to write i. Example:
        // positions 0, 1, 3, 4 become 0, 1, 2, 3.
        val calcs = realm.where(Calculator::class.java).sort("position").findAll()
        val list = realm.copyFromRealm(calcs)
        for (i in list.indices) {
            val insert = realm.where(Calculator::class.java).equalTo("id", list[i].id).findFirst()
            insert!!.position = i
        }
    }

    /** Remove cells that are no longer attached to a calculator */
    private fun clearCells() {
        realm!!.executeTransaction { realm1 -> deleteCells(realm1) }
    }

    private fun deleteCells(realm: Realm) {
        // Cells whose calculator link is empty, such as those of a calculator just deleted, are
        // removed in a single batch.
        val items = realm.where(CalcItem::class.java).isEmpty("calculator").findAll()
        items.deleteAllFromRealm()
    }

    /** Remove orphaned rows that have no parent cell */
    private fun clearRows() {
        realm!!.executeTransaction { realm1 -> deleteRows(realm1) }
    }

    private fun deleteRows(realm: Realm) {
        // Rows whose row link is empty are removed in a single batch.
        val rows = realm.where(Row::class.java).isEmpty("row").findAll()
        rows.deleteAllFromRealm()
    }

    /** Hide/show empty state */
    private fun setEmptyVisible(visible: Boolean) {
        if (visible) {
            binding.emptyView.visibility = View.VISIBLE
        } else {
            binding.emptyView.visibility = View.GONE
        }
    }

    /** Dismiss duplicate dialog without action */
    private fun dismissDialog(dialog: Dialog, view: View) { dialog.dismiss() }

    /** Handle a popup menu item for the given calculator */
    private fun onMenuItemClicked(calculator: Calculator, menuItem: MenuItem, position: Int): Boolean {
        // Returns true for the three handled actions and false for any other id. position is
        // passed on to the dialogs with the calculator.
        return when (menuItem.itemId) {
            R.id.ctx_export -> { exportCalc(calculator); true }
            R.id.ctx_duplicate -> { showDuplicateDialog(calculator, position); true }
            R.id.ctx_delete -> { showDeleteDialog(calculator, position); true }
            else -> false
        }
    }

    /** Create popup menu listener for the given calculator and position */
    private fun createMenuListener(calculator: Calculator, position: Int): PopupMenu.OnMenuItemClickListener {
        return PopupMenu.OnMenuItemClickListener { menuItem -> onMenuItemClicked(calculator, menuItem, position) }
    }

    /** Setup search view with text change listener */
    private fun setupSearch(searchView: SearchView) {
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean = false
            // Each keystroke re-filters the adapter. Submitting returns false and leaves the
            // SearchView's default handling in place.
            override fun onQueryTextChange(newText: String?): Boolean {
                adapter?.filter?.filter(newText)
                return true
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // The adapter refreshes its number format, then every shown row is rebound so rows already
        // on screen use that format.
        adapter?.updateDecimalFormat(this)
        adapter?.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The Realm is closed only after super.onDestroy.
        realm?.close()
    }
}
