/*
 * Loads one Calculator from Realm, either the default instance or an in-memory one chosen by an
 * intent extra, shows its paginated pages in a horizontal preview list, and exports either a PNG
 * per page or a CSV of its items into a user-picked document-tree folder. The chosen folder is
 * stored in the "CalcListPreference" preferences and restored on create if it is still writable.
 * The export button opens the folder picker when no folder is set and marks the request as 1001,
 * so the picker callback resumes the export. Image export runs through ExportRunner on the IO
 * dispatcher inside lifecycleScope and reports back on the main thread. A dialog then offers to
 * share the files. The preview is repaginated on every resume by posting to the main looper.
 */
package com.torvoria.calculatorapp.export

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.edit
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.net.toUri
import androidx.documentfile.provider.DocumentFile
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.ExportBinding
import app.export.NotePaginator
import com.torvoria.calculatorapp.R.attr as AttrIds
import core.DialogBuilder as DialogFactory
import com.torvoria.calculatorapp.R.id as Ids
import com.torvoria.calculatorapp.R.layout as Layouts
import com.torvoria.calculatorapp.R.menu as Menus
import com.torvoria.calculatorapp.R.string as Strings
import app.ui.InsetsOverlay.applyInsetOverlays
import app.ui.ThemeAttributes.resolveThemeAttr
import calc.format.ExpressionFormatter
import com.torvoria.calculatorapp.CalcList
import com.torvoria.calculatorapp.predefined.PredefinedList
import io.realm.Realm
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import model.Calculator

class ExportActivity : AppCompatActivity() {

   /**
    * Supplies the page views from paginate() and the content width and height that refreshPreview
    * hands to previewAdapter; assigned in onCreate before any preview refresh.
    */
   private lateinit var exportHelper: NotePaginator
    /**
     * Holds the pages and page size that startImageExport copies into ExportParams, so image
     * export renders the same views the preview last received.
     */
    private lateinit var previewAdapter: PageAdapter

    /**
     * Opened in onCreate and closed in onDestroy; calculatorList is a live object of this
     * instance, so it must not be read after close.
     */
    private var realm: Realm? = null
    /**
     * The single Calculator whose id matches the "calcId" extra; onCreate throws through
     * findFirst()!! when no record matches.
     */
    private lateinit var calculatorList: Calculator

    /**
     * Tree URI of the export folder, null until picked or restored; both export paths dereference
     * it with !!, so they may only run after onExportButtonClick or the picker callback has set
     * it.
     */
    private var folderUri: Uri? = null

    private lateinit var binding: ExportBinding

    /**
     * Base name without extension: images become "<name>_<page>.png" and CSV becomes "<name>.csv";
     * null or empty falls back to the defaultFileName string at export time.
     */
    private var fileName : String? = null

    /**
     * 1000 marks a plain folder pick and 1001 an export waiting for a folder; only 1001 makes the
     * picker callback start the export.
     */
    private var pendingRequest: Int? = null

    // Folder picker
    private val folderPicker =
        registerForActivityResult(ActivityResultContracts.OpenDocumentTree()) { uri: Uri? ->

            uri?.let {

                // Persisting the grant keeps the URI usable after the app restarts, which
                // restoreSavedFolder checks through canWrite().
                contentResolver.takePersistableUriPermission(
                    it,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION or
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                )

                // This stored string is what restoreSavedFolder reads back on the next onCreate.
                val prefs = getSharedPreferences("CalcListPreference", MODE_PRIVATE)
                prefs.edit {
                    putString("saved_export_folder_uri", it.toString())
                }

                folderUri = it

                val file = DocumentFile.fromTreeUri(this, it)
                binding.folderText.text = file?.name

                // Continue the export that was waiting for a folder
                if (pendingRequest == 1001) {
                    // The export runs right after the folder is set, so folderUri!! in the export
                    // paths is non-null here.
                    exportSelectedType()
                }
                // Cleared after either request kind so a later plain pick does not start an
                // export.
                pendingRequest = null
            }
        }

    private fun shareFiles(uris: List<Uri>, mimeType: String?) {
        if (uris.isEmpty()) return

        val shareIntent = if (uris.size == 1) {
            // Single file share
            Intent(Intent.ACTION_SEND).apply {
                putExtra(Intent.EXTRA_STREAM, uris.first())
                type = mimeType ?: "*/*"
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
        } else {
            // Multiple files share
            Intent(Intent.ACTION_SEND_MULTIPLE).apply {
                putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(uris))
                type = mimeType ?: "*/*"
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
        }

        startActivity(Intent.createChooser(shareIntent, getString(Strings.shareVia)))
    }

    /**
     * Needs a non-empty uris list because it reads uris.first(), which showExportResult
     * guarantees; for a three-page image export the message names only "<name>_1.png", while Share
     * still passes all three URIs.
     */
    private fun showExportDialog(context: Context, uris: List<Uri>, mimeType: String?) {
        val factory = DialogFactory(context)
        val dialog = factory.create(Layouts.export_dialog, binding.root)

        dialog.findViewById<TextView>(Ids.dialogTitle).text =
            getString(Strings.exportDoneTitle)

        val file = DocumentFile.fromSingleUri(this, uris.first())

        dialog.findViewById<TextView>(Ids.dialogMessage).text =
            "${getString(Strings.savedFileLabel)}: ${file?.name}"

        dialog.findViewById<Button>(Ids.dismissButton).apply {
            text = getString(Strings.close)
            setOnClickListener { dialog.dismiss() }
        }

        dialog.findViewById<Button>(Ids.shareButton).apply {
            text = getString(Strings.share)
            setOnClickListener {
               shareFiles(uris, mimeType)
                dialog.dismiss()
            }
        }

        dialog.show()
    }

    /**
     * A false success flag or a null or empty list shows the failure toast and stops; only a
     * non-empty list reaches the dialog.
     */
    private fun showExportResult(
        context: Context,
        success: Boolean,
        uris: List<Uri>?,
        mimeType: String?
    ) {
        if (!success || uris.isNullOrEmpty()) {
            Toast.makeText(
                context,
                getString(Strings.exportFailed),
                Toast.LENGTH_SHORT
            ).show()
            return
        }

        showExportDialog(context, uris, mimeType)
    }


    /**
     * Precondition: folderUri is set, since it is copied with !! below.
     */
    private fun startImageExport() {

        // Ensure filename
        if (fileName.isNullOrEmpty()) {
            fileName = getString(Strings.defaultFileName)
        }

        // -----------------------------
        // Build export params
        // -----------------------------
        val params = ExportParams().apply {
            uri = folderUri!!
            fileName = this@ExportActivity.fileName

            width = previewAdapter.pageWidth
            height = previewAdapter.pageHeight
            // The preview's own page views are passed on and drawn again into bitmaps during
            // export.
            views = previewAdapter.pages
        }

        // -----------------------------
        // Launch export job
        // -----------------------------
        exportJob?.cancel()

        // The overlay stays visible until the onDone callback below hides it, in both the success
        // and the failure case.
        binding.progressOverlay.progressBar.visibility = View.VISIBLE
        binding.progressOverlay.message.text =
            getString(Strings.exporting)

        exportJob = lifecycleScope.launch {
            // onDone is invoked on Dispatchers.Main by runExport, so touching binding views here
            // is allowed; a null list means no page was saved.
            val runner =  ExportRunner(this@ExportActivity) { files ->

                if (files == null) {
                    showExportResult(
                        this@ExportActivity,
                        false,
                        null,
                        null
                    )
                } else {
                    showExportResult(
                        this@ExportActivity,
                        true,
                        files,
                        "image/png"
                    )
                }

                binding.progressOverlay.progressBar.visibility = View.GONE
                binding.progressOverlay.message.text = ""
            }
            runner.runExport(params)
        }
    }

    /**
     * Helpers take the activity as a parameter, and buildCsv and ExportRunner need no activity
     * instance at all.
     */
    companion object {

        /**
         * Value 1000 makes the picker callback only store the folder, without exporting.
         */
        private fun onPickFolderClick(activity: ExportActivity, v: View) {
            activity.pendingRequest = 1000
            activity.folderPicker.launch(null)
        }

        /**
         * Without a folder the export is deferred: 1001 tells the picker callback to call
         * exportSelectedType once a folder is chosen.
         */
        private fun onExportButtonClick(activity: ExportActivity, v: View) {
            if (activity.folderUri == null) {
                activity.pendingRequest = 1001
                activity.folderPicker.launch(null)
            } else {
                activity.exportSelectedType()
            }
        }

        /**
         * paginate() runs first so contentWidth and contentHeight are filled before the !! reads;
         * pages and size go to the adapter together.
         */
        private fun refreshPreview(activity: ExportActivity) {
            val pages = activity.exportHelper.paginate()

            val w = activity.exportHelper.contentWidth
            val h = activity.exportHelper.contentHeight

            activity.previewAdapter.setPages(w!!, h!!, pages)
        }

        // ─────────────────────────────────────
        // CSV EXPORT HELPERS
        // ─────────────────────────────────────

        /**
         * Build CSV for a single calculator with all its items.
         */
        private fun buildCalculatorRows(calculator: Calculator, pref : SharedPreferences, multipleCalcs : Boolean): String {
            // items!! requires the calculator to have an item list; sorting on the "position"
            // field makes the row order match the calculator's order.
            val strippedCalc = calculator.items!!
            val items = strippedCalc.sort("position")
            val sb = StringBuilder()
            // Number of decimals for each formatted value, read from "exportDecimals" with 2 as
            // the default.
            val numDecimalPlaces = pref.getInt("exportDecimals", 2)


            // Each row has four fields: the quoted note with double quotes removed, "=" plus the
            // quoted operator, "=" plus the formatted value, and "=" plus a quoted "color:n"; e.g.
            // a note He said "hi" with colorIndex 3 starts "He said hi" and ends ="color:3".
            for (item in items) {
                sb.append("\"")
                // Predefined items get resolved row text only in a single-calculator export; with
                // several calculators their raw note is written.
                val text = if (item.predefined && !multipleCalcs) PredefinedList.rowResolver.resolveRowText(item) else item.note
                // A null text still yields an empty quoted field, so the column count stays the
                // same.
                if (text != null) {
                    sb.append(text.replace("\"", ""))
                }
                sb.append("\"")
                sb.append(",")
                sb.append("=")
                sb.append(ExpressionFormatter.formatter.quoteOperator(item.type))
                sb.append(",")
                sb.append("=")
                sb.append(ExpressionFormatter.formatter.formatDisplay(item,numDecimalPlaces,multipleCalcs))
                sb.append(",")
                sb.append("=")
                sb.append("\"")
                sb.append("color:${item.colorIndex}")
                sb.append("\"")
                sb.append("\n")
            }

            return sb.toString()
        }

        /**
         * Build CSV for multiple calculators (or single).
         */
        fun buildCsv(calculators: List<Calculator>, pref : SharedPreferences): String {
            // Each calculator becomes a block: a line starting with "|" that carries the quoted
            // metadata, then its item rows, then a tab that ends the block.
            val sb = StringBuilder()
            for (calculator in calculators) {
                // Metadata header for this calculator
                sb.append("|")
                sb.append("\"")
                sb.append("title:${calculator.title.orEmpty().replace("\"", "")}")
                sb.append("\"")
                sb.append(",")
                sb.append("\"")
                sb.append("modified:${calculator.modified}")
                sb.append("\"")
                sb.append(",")
                sb.append("\"")
                sb.append("created:${calculator.created}")
                sb.append("\"")
                sb.append(",")
                sb.append("=")
                sb.append("\"")
                // Item position is zero-based and printed one-based, e.g. position 0 gives
                // "result:C1"; with no current item the template prints "result:null".
                sb.append("result:${calculator.currentItem?.position?.let { "C${it + 1}" }}")
                sb.append("\"")
                sb.append(",")
                sb.append("\"")
                sb.append("position:${calculator.position}")
                sb.append("\"")
                sb.append(",")
                sb.append("\"")
                // Only the first folder's title is written; no folders give "folder:null".
                sb.append("folder:${calculator.folders?.firstOrNull()?.title?.replace("\"", "")}")
                sb.append("\"")
                sb.append("\n")

                // Item rows
                sb.append(buildCalculatorRows(calculator,pref,calculators.size > 1))
                sb.append("\t")
            }

            return sb.toString()
        }

        /**
         * Renders page views to PNG files in the chosen folder and reports the saved URIs, or
         * null, through onDone.
         */
        class ExportRunner(
            private val context: Context,
            private val onDone: (List<Uri>?) -> Unit
        ) {
            /**
             * coroutineScope waits for the IO child, so the job started in startImageExport stays
             * active until onDone has run, and cancelling that job also cancels the rendering.
             */
            suspend fun runExport(params: ExportParams) = coroutineScope {
                launch(Dispatchers.IO) {
                    val result = renderImages(params)

                    withContext(Dispatchers.Main) {
                        onDone(result)
                    }
                }
            }

            // -----------------------------
            // Image rendering logic
            // -----------------------------
            private suspend fun renderImages(
                params: ExportParams
            ): List<Uri>? {

                val resultUris = mutableListOf<Uri>()

                // A tree URI that cannot be resolved returns null, which onDone reports as a
                // failure.
                val directory = DocumentFile.fromTreeUri(
                    context,
                    params.uri!!
                ) ?: return null

                // views!! requires ExportParams.views to be set, as startImageExport always does.
                for (i in params.views!!.indices) {
                    // A cancelled export stops before its next page.
                    yield()

                    // A page whose preview bitmap comes back null is skipped, but numbering still
                    // uses the page index: if page 2 fails, the files are name_1.png and
                    // name_3.png.
                    val bitmap =
                        PageAdapter.createPreview(
                            params.views!![i],
                            params.width,
                            params.height,
                            params.width/2,
                            params.height/2

                        ) ?: continue

                    val uri = saveBitmap(
                        bitmap = bitmap,
                        index = i + 1,
                        directory = directory,
                        baseName = params.fileName!!
                    )

                    // The bitmap is freed right after saving because it is not used again.
                    bitmap.recycle()

                    uri?.let {
                        resultUris.add(it)
                    }
                }

                // When no page was saved, null is returned rather than an empty list, so the
                // caller shows the failure toast.
                return if (resultUris.isEmpty()) null else resultUris
            }


            /**
             * Returns null when createFile fails or writing throws; the quality value 100 does not
             * reduce a PNG, which is lossless.
             */
            private fun saveBitmap(
                bitmap: Bitmap,
                index: Int,
                directory: DocumentFile,
                baseName: String
            ): Uri? {

                val file = directory.createFile(
                    "image/png",
                    "${baseName}_$index.png"
                ) ?: return null

                return try {
                    context.contentResolver.openOutputStream(file.uri)?.use { out ->
                        bitmap.compress(
                            Bitmap.CompressFormat.PNG,
                            100,
                            out
                        )
                    }
                    file.uri
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }
        }
    }


    /**
     * A mutable holder filled in startImageExport; renderImages reads uri, views and fileName with
     * !!, so all three must be set before runExport.
     */
    class ExportParams {
        var width: Int = 0
        var height: Int = 0

        var views: List<View>? = null

        var uri: Uri? = null
        var fileName: String? = null
    }

    /**
     * The current image export, kept so startImageExport can cancel it before starting another.
     */
    private var exportJob: Job? = null


    /**
     * Spinner position 0 exports images and 1 exports CSV; any other position does nothing.
     */
    private fun exportSelectedType() {
        when (binding.exportTypeSpinner.selectedItemPosition) {
            0 -> startImageExport()
            1 -> {
                val prefs = getSharedPreferences("CalcListPreference", MODE_PRIVATE)
                // A one-element list makes buildCsv treat this as a single-calculator export, so
                // predefined rows are resolved.
                val row = listOf(calculatorList)
                val csv = buildCsv(row, prefs)
                writeCsvFile(csv)
            }
        }
    }

    /**
     * With nothing saved, the folder label keeps its layout text and folderUri stays null.
     */
    private fun restoreSavedFolder() {
        val prefs = getSharedPreferences("CalcListPreference", MODE_PRIVATE)

        val savedUriString = prefs.getString("saved_export_folder_uri", null)

        if (savedUriString != null) {
            val uri = savedUriString.toUri()
            val folder = DocumentFile.fromTreeUri(this, uri)

            // A folder that is gone or has lost its grant fails canWrite(), so the saved key is
            // removed and the user must pick again.
            if (folder?.canWrite() == true) {
                folderUri = uri
                binding.folderText.text = folder.name
            } else {
                // Saved folder is no longer usable
                prefs.edit { remove("saved_export_folder_uri") }
                folderUri = null
                binding.folderText.text = getString(Strings.noFolderSelected)
            }
        }
    }

    /**
     * A non-null title sets both the field and fileName; a null title only shows the default name
     * in the field and leaves fileName null until the text is edited, which the export fallbacks
     * cover.
     */
    private fun setupFileNameField() {
        binding.editTextFileName.setText(calculatorList.title.also { fileName = calculatorList.title } ?: getString(Strings.defaultFileName))

        // The watcher is added after setText, so filling in the initial text does not trigger it.
        binding.editTextFileName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Clearing the field stores the default name instead of an empty string.
                fileName = s.toString().ifEmpty { getString(Strings.defaultFileName) }
            }
        })
    }

    /**
     * Writes UTF-8 bytes; when the folder or file cannot be created, or no output stream opens, it
     * returns without showing any result.
     */
    private fun writeCsvFile(csv: String) {
        if (fileName.isNullOrEmpty()) fileName = getString(Strings.defaultFileName)
        try {
            // folderUri!! sits inside the try, so a null folder ends in the failure toast instead
            // of a crash.
            val dir = DocumentFile.fromTreeUri(this, folderUri!!)
            val file = dir?.createFile("text/csv", fileName + ".csv") ?:return

            contentResolver.openOutputStream(file.uri)?.use {
                it.write(csv.toByteArray(Charsets.UTF_8))

                showExportResult(
                    this,
                    true,
                    listOf(file.uri),
                    "text/csv"
                )
            } ?:return
        } catch (e: Exception) {
            // Any exception from creating or writing the file is reported as a failed export.
            showExportResult(
                this,
                false,
                null,
                null
            )
            e.printStackTrace()
        }
    }

    // ─────────────────────────────────────
    // LIFECYCLE
    // ─────────────────────────────────────

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CalcList.applySelectedTheme(this)

        binding = ExportBinding.inflate(layoutInflater)
        setContentView(binding.root)
        applyInsetOverlays(binding.mainRoot,
            resolveThemeAttr(
                this,
                androidx.appcompat.R.attr.colorPrimaryDark
            ),
            resolveThemeAttr(
                this,
                AttrIds.insetOverlayColor
            )
        )
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // calcId selects the record; inMemory chooses the in-memory Realm configuration over the
        // default instance.
        val calcId = intent.getStringExtra("calcId")

        val inMemory = intent.getBooleanExtra("inMemory", false)

        realm =
            if (inMemory)
                (Realm.getInstance(CalcList.createInMemoryConfiguration()))
            else
                Realm.getDefaultInstance()
        // Refreshing first makes the query below see the latest committed data.
        realm!!.refresh()


        calculatorList =
            realm!!.where(Calculator::class.java)
                .equalTo("id", calcId)
                .findFirst()!!


        exportHelper = NotePaginator(this, calculatorList)

        previewAdapter = PageAdapter(lifecycleScope )

        val layoutManager = LinearLayoutManager(this)

        // Pages scroll sideways, one preview page after another.
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL

        binding.previewList.layoutManager = layoutManager
        binding.previewList.adapter = previewAdapter

        binding.pickFolderButton.setOnClickListener { 
            onPickFolderClick(this@ExportActivity, it)
        }
        binding.exportButton.setOnClickListener { 
            onExportButtonClick(this@ExportActivity, it)
        }
        // Each selection is saved under "export_type" so the next opening starts with the same
        // export kind.
        binding.exportTypeSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val prefs = getSharedPreferences("CalcListPreference", MODE_PRIVATE)
                prefs.edit { putInt("export_type", position) }
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        val prefs = getSharedPreferences("CalcListPreference", MODE_PRIVATE)
        // Restores the saved export kind, defaulting to position 0, the image export.
        binding.exportTypeSpinner.setSelection(prefs.getInt("export_type", 0))
        setupFileNameField()

        // Runs after binding is set because it writes the folder label.
        restoreSavedFolder()

        tintPreviewBackground()
    }

    /* ---------------- UI BASICS ---------------- */

    private fun tintMenuIcon(menu: Menu?) {
        // The icon is tinted with the colour resolved from menuIconTint; mutate() keeps the tint
        // off other users of the same drawable.
        if (menu == null) return
        val exportSettingsItem = menu.findItem(Ids.exportSettings)
        val icon = exportSettingsItem.icon ?: return

        val theme = theme
        val colourAttr = AttrIds.menuIconTint
        val typedValue = TypedValue()
        theme.resolveAttribute(colourAttr, typedValue, true)

        val color = typedValue.data
        icon.mutate()

        // Use the tint function
        DrawableCompat.setTint(icon, color)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(Menus.export_menu, menu)
        tintMenuIcon(menu)
        return true
    }

    /**
     * Colours the progress scrim from the theme's overlayBackground attribute, read as raw colour
     * data.
     */
    private fun tintPreviewBackground() {
        val theme = this.theme
        val typedValue = TypedValue()
        theme.resolveAttribute(
            AttrIds.overlayBackground,
            typedValue,
            true
        )

        val color = typedValue.data
        binding.progressOverlay.scrim.setBackgroundColor(color)
    }

    override fun onDestroy() {
        super.onDestroy()
        realm?.close()
    }

    /**
     * Always returns true, so the home button runs the back dispatcher and the settings item opens
     * ExportSettings.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {

            android.R.id.home -> onBackPressedDispatcher.onBackPressed()

            Ids.exportSettings -> {
                val intent = Intent(applicationContext, ExportSettings::class.java)
                startActivity(intent)
            }
        }
        return true
    }

    override fun onResume() {
        super.onResume()

        // Refresh the preview pages on the main thread
        Handler(Looper.getMainLooper()).post {
            refreshPreview(this)
        }
    }

}
