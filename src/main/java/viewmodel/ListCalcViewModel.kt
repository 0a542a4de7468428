package viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.torvoria.calculatorapp.CalcList
import io.realm.Realm
import model.CalcItem
import model.Calculator
import model.Folder
import model.Row
import java.util.UUID

/**
 * The calculation editor's data. The editor works on a copy of the stored calculations kept in
 * CalcList's in-memory Realm; nothing reaches the stored data (the default Realm) until
 * saveCalculator writes the edited calculation back, into its folder, or deleteCalculator deletes it.
 * Failures are not thrown but reported through errors.
 */
class ListCalcViewModel(application: Application) : AndroidViewModel(application) {

    class Factory(private val application: Application) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(ListCalcViewModel::class.java)) {
                return ListCalcViewModel(application) as T
            }
            throw IllegalArgumentException("Unable to construct ViewModel")
        }
    }

    private val errorData = MutableLiveData<Exception?>()
    private val folderData = MutableLiveData<Folder?>()

    /** Errors while copying, loading, saving or deleting; null until the first one. */
    val errors: LiveData<Exception?> = errorData

    /** The folder the calculation is saved into (a detached copy); null for none. */
    val folder: LiveData<Folder?> = folderData

    // Held open for the life of the view model, so the working copy outlives a recreated activity.
    private val memoryRealm: Realm = Realm.getInstance(CalcList.createInMemoryConfiguration())

    /**
     * Replaces the in-memory copy with all stored calculations (their lines, tokens and links) and
     * the folders holding them, so that a calculation's folders can be read there (export names it).
     */
    fun initialize() {
        try {
            val stored = Realm.getDefaultInstance()
            try {
                val copies = stored.copyFromRealm(stored.where(Calculator::class.java).findAll())
                val folders = stored.copyFromRealm(stored.where(Folder::class.java).findAll())
                memoryRealm.executeTransaction { mem ->
                    mem.where(Row::class.java).findAll().deleteAllFromRealm()
                    mem.where(CalcItem::class.java).findAll().deleteAllFromRealm()
                    mem.where(Calculator::class.java).findAll().deleteAllFromRealm()
                    mem.where(Folder::class.java).findAll().deleteAllFromRealm()
                    for (calc in copies) mem.copyToRealmOrUpdate(calc)
                    for (folder in folders) mem.copyToRealmOrUpdate(folder)
                }
            } finally {
                stored.close()
            }
        } catch (e: Exception) {
            errorData.value = e
        }
    }

    /** The in-memory calculation with this id, or null (reported as an error) when there is none. */
    fun loadCalculator(id: String): Calculator? {
        return try {
            val calc = memoryRealm.where(Calculator::class.java).equalTo("id", id).findFirst()
            if (calc == null) errorData.value = IllegalStateException("no calculation with id $id")
            calc
        } catch (e: Exception) {
            errorData.value = e
            null
        }
    }

    /** A new, empty calculation in the in-memory copy, placed after the existing ones. */
    fun newCalculator(): Calculator? {
        return try {
            var calc: Calculator? = null
            memoryRealm.executeTransaction { mem ->
                val count = mem.where(Calculator::class.java).findAll().size
                val created = mem.createObject(Calculator::class.java, UUID.randomUUID().toString())
                val now = System.currentTimeMillis()
                created.position = count
                created.created = now
                created.modified = now
                calc = created
            }
            calc
        } catch (e: Exception) {
            errorData.value = e
            null
        }
    }

    fun setFolder(folder: Folder?) {
        // A detached copy stays readable whatever happens to the Realm instance it came from.
        folderData.value = if (folder != null && folder.isManaged) folder.realm.copyFromRealm(folder) else folder
    }

    /**
     * Writes the in-memory calculation into the stored data: lines and tokens removed in the editor
     * are deleted there, the links into other lines follow the edited ones, and the calculation is
     * filed into the chosen folder only (no folder: it leaves every folder).
     */
    fun saveCalculator(id: String) {
        try {
            val calc = memoryRealm.where(Calculator::class.java).equalTo("id", id).findFirst()
                ?: throw IllegalStateException("no calculation with id $id")
            val copy = memoryRealm.copyFromRealm(calc)
            val stored = Realm.getDefaultInstance()
            try {
                stored.executeTransaction { realm ->
                    val now = System.currentTimeMillis()
                    if (copy.created == 0L) copy.created = now
                    copy.modified = now
                    deleteRemoved(realm, copy)
                    val saved = realm.copyToRealmOrUpdate(copy)
                    syncLinks(realm, calc)
                    fileInto(realm, saved, folderData.value?.id)
                }
            } finally {
                stored.close()
            }
        } catch (e: Exception) {
            errorData.value = e
        }
    }

    /** Deletes the calculation with its lines and tokens, from the working copy and the stored data. */
    fun deleteCalculator(id: String) {
        try {
            memoryRealm.executeTransaction { deleteGraph(it, id) }
            val stored = Realm.getDefaultInstance()
            try {
                stored.executeTransaction { deleteGraph(it, id) }
            } finally {
                stored.close()
            }
        } catch (e: Exception) {
            errorData.value = e
        }
    }

    override fun onCleared() {
        memoryRealm.close()
        super.onCleared()
    }

    // Stored lines no longer in the calculation, and stored tokens no longer in any of its lines.
    private fun deleteRemoved(realm: Realm, copy: Calculator) {
        val old = realm.where(Calculator::class.java).equalTo("id", copy.id).findFirst() ?: return
        val keptItems = HashSet<String>()
        val keptRows = HashSet<String>()
        for (item in copy.items ?: emptyList<CalcItem>()) {
            keptItems.add(item.id)
            for (row in item.rows ?: emptyList<Row>()) keptRows.add(row.id)
        }
        for (item in ArrayList(old.items ?: emptyList<CalcItem>())) {
            for (row in ArrayList(item.rows ?: emptyList<Row>())) {
                if (row.id !in keptRows) row.deleteFromRealm()
            }
            if (item.id !in keptItems) item.deleteFromRealm()
        }
    }

    // A token's link is held by the linked line (its linkedRows), which may belong to another
    // calculation and so is not part of the copy: set the stored links to those of the working copy.
    private fun syncLinks(realm: Realm, calc: Calculator) {
        for (item in calc.items ?: emptyList<CalcItem>()) {
            for (row in item.rows ?: emptyList<Row>()) {
                val storedRow = realm.where(Row::class.java).equalTo("id", row.id).findFirst() ?: continue
                val wanted = HashSet<String>()
                for (target in row.operands ?: emptyList<CalcItem>()) wanted.add(target.id)
                for (target in ArrayList(storedRow.operands ?: emptyList<CalcItem>())) {
                    if (target.id !in wanted) target.linkedRows?.remove(storedRow)
                }
                for (targetId in wanted) {
                    val target = realm.where(CalcItem::class.java).equalTo("id", targetId).findFirst() ?: continue
                    if (!target.linkedRows.contains(storedRow)) target.linkedRows.add(storedRow)
                }
            }
        }
    }

    private fun fileInto(realm: Realm, calc: Calculator, folderId: String?) {
        val target = if (folderId == null) null
        else realm.where(Folder::class.java).equalTo("id", folderId).findFirst()
        for (other in ArrayList(calc.folders ?: emptyList<Folder>())) {
            if (other != target) other.calculators?.remove(calc)
        }
        if (target != null && !target.calculators.contains(calc)) target.calculators.add(calc)
    }

    private fun deleteGraph(realm: Realm, id: String) {
        val calc = realm.where(Calculator::class.java).equalTo("id", id).findFirst() ?: return
        realm.where(Row::class.java).equalTo("row.calculator.id", id).findAll().deleteAllFromRealm()
        realm.where(CalcItem::class.java).equalTo("calculator.id", id).findAll().deleteAllFromRealm()
        calc.deleteFromRealm()
    }
}
