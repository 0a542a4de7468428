/*
 * Robolectric tests that start ExportActivity with the "calcId" and "inMemory" extras after
 * storeCalc has put a calculation into the in-memory or the default Realm. Each test first writes
 * settings into the shared preferences, then reads back what the screen produced: the preview
 * pages of the PageAdapter, files in the provider's folder, started intents and the last dialog. A
 * documents provider rooted at folder is registered before each test, and every Realm the test
 * opened is closed after it. Work the activity posts to the main looper is only seen after idle or
 * waitFor runs it.
 */
package com.torvoria.calculatorapp.export

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.InputDevice
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import app.export.NotePaginator
import com.android.externalstorage.ExternalStorageProvider
import com.torvoria.calculatorapp.CalcList
import com.torvoria.calculatorapp.R
import com.torvoria.calculatorapp.list_calc.EditorScreen
import com.torvoria.calculatorapp.view.ImageViewTouchable
import io.realm.Realm
import java.io.File
import java.time.Duration
import java.util.UUID
import model.CalcItem
import model.Calculator
import model.Folder
import model.Row
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** The export screen as the editor (inMemory) and the folder screen (stored data) open it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ExportActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The tests write export settings into this file before starting the screen and read back what
     * the settings screen stored; commit() makes each write complete before the next step.
     */
    private val prefs = app.getSharedPreferences("CalcListPreference", 0)
    /**
     * Root of the documents provider: exported files are looked for here, and its name is what the
     * folder label is expected to show.
     */
    private val folder = File(app.filesDir, "Exports")
    /**
     * The Realms stay open until the test ends because an in-memory Realm loses its data once all
     * its instances are closed.
     */
    private val realms = mutableListOf<Realm>()

    @Before
    fun registerDocumentsProvider() {
        // The root is set before the provider is created so that its tree URIs point into folder.
        ExternalStorageProvider.setRootFolder(folder)
        Robolectric.buildContentProvider(ExternalStorageProvider::class.java)
            .create(ExternalStorageProvider.providerInfo())
    }

    @After
    fun closeRealms() = realms.forEach { it.close() }

    /** Stores "Budget": one line per value (a token each), then a "=" line, as the editor keeps it. */
    private fun storeCalc(inMemory: Boolean, vararg values: Double, folderTitle: String? = null): String {
        val realm = if (inMemory) Realm.getInstance(CalcList.createInMemoryConfiguration())
        else Realm.getDefaultInstance()
        realms.add(realm)
        val id = UUID.randomUUID().toString()
        realm.executeTransaction { r ->
            val calc = r.createObject(Calculator::class.java, id)
            calc.title = "Budget"
            calc.created = 1L
            calc.modified = 2L
            // The range is inclusive, so there is one pass more than there are values; that last
            // pass adds the "=" line. With (500.0, 120.5), positions 0 and 1 get "Item 1" and
            // "Item 2" with one token each, and position 2 becomes "Total".
            for (i in 0..values.size) {
                val line = r.createObject(CalcItem::class.java, UUID.randomUUID().toString())
                line.position = i
                calc.items.add(line)
                if (i == values.size) {
                    line.type = -1
                    line.note = "Total"
                    calc.currentItem = line
                } else {
                    line.note = "Item ${i + 1}"
                    // Colors cycle 0, 1, 2, 0; the CSV test expects "color:0" and "color:1" for
                    // the two items.
                    line.colorIndex = i % 3
                    val token = r.createObject(Row::class.java, UUID.randomUUID().toString())
                    token.value = values[i]
                    line.rows.add(token)
                }
            }
            // Only the CSV tests pass a title, and they expect it in the "folder:" field.
            if (folderTitle != null) {
                val f = r.createObject(Folder::class.java, UUID.randomUUID().toString())
                f.title = folderTitle
                f.calculators.add(calc)
            }
        }
        return id
    }

    /**
     * Saves the provider's root tree as the chosen folder, so an export writes at once instead of
     * asking for a folder.
     */
    private fun chooseFolder() =
        prefs.edit().putString("saved_export_folder_uri", ExternalStorageProvider.rootTreeUri().toString()).commit()

    private fun start(id: String, inMemory: Boolean): ActivityController<ExportActivity> {
        val intent = Intent(app, ExportActivity::class.java)
            .putExtra("calcId", id).putExtra("inMemory", inMemory)
        // setup() runs create, start and resume; the idle after it runs whatever those steps
        // posted.
        return Robolectric.buildActivity(ExportActivity::class.java, intent).setup().also { idle() }
    }

    /**
     * The main looper is paused under Robolectric, so posted tasks run only here, with its clock
     * moved 20 ms ahead.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

    /** Background work (page images, PNG export) posts its results to the main looper. */
    private fun waitFor(done: () -> Boolean) {
        // 200 rounds of 20 ms looper time plus a 20 ms sleep give background threads about 4 s of
        // real time before the test fails.
        repeat(200) {
            idle()
            if (done()) return
            Thread.sleep(20)
        }
        fail("timed out")
    }

    /**
     * Visible text in depth-first order; buttons and edit fields count too because they are
     * TextViews, and hidden subtrees are skipped whole.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun adapter(activity: Activity) =
        activity.findViewById<RecyclerView>(R.id.previewList).adapter as PageAdapter

    /**
     * Null until a BitmapDrawable has been set on the view.
     */
    private fun pageBitmap(image: ImageViewTouchable) = (image.drawable as? BitmapDrawable)?.bitmap

    /**
     * The horizontal scale of the image matrix, which is the zoom factor.
     */
    private fun scale(image: ImageViewTouchable) = FloatArray(9).also { image.imageMatrix.getValues(it) }[Matrix.MSCALE_X]

    /** Two fingers on the view's middle line, moved apart from one span to the other. */
    private fun pinch(view: View, from: Float, to: Float) {
        val props = Array(2) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
        fun send(action: Int, count: Int, span: Float) {
            val coords = Array(count) {
                // With two pointers, they sit at −span/2 and +span/2 around the center; with one
                // pointer, only the left one is sent.
                MotionEvent.PointerCoords().apply { x = view.width / 2f + (it - 0.5f) * span; y = view.height / 2f; pressure = 1f; size = 1f }
            }
            val now = SystemClock.uptimeMillis()
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, props, coords, 0, 0, 1f, 1f, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0))
        }
        // Pointer index 1 is packed into the action bits, so the second finger goes down and up as
        // its own event.
        val second = 1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT
        send(MotionEvent.ACTION_DOWN, 1, from)
        send(MotionEvent.ACTION_POINTER_DOWN or second, 2, from)
        // Ten moves spread the span evenly: from 100 to 300 they go 120, 140 … 300.
        for (step in 1..10) send(MotionEvent.ACTION_MOVE, 2, from + (to - from) * step / 10)
        send(MotionEvent.ACTION_POINTER_UP or second, 2, to)
        send(MotionEvent.ACTION_UP, 1, to)
    }

    private fun exportWith(type: Int, activity: Activity) {
        // The tests use 0 for PNG and 1 for CSV. The idle lets the selection listener run before
        // the click.
        activity.findViewById<Spinner>(R.id.exportTypeSpinner).setSelection(type)
        idle()
        activity.findViewById<Button>(R.id.exportButton).performClick()
    }

    @Test
    fun previewShowsTheCalculationOnPageImages() {
        val activity = start(storeCalc(true, 500.0, 120.5), true).get()
        val page = adapter(activity).pages.single() as ViewGroup
        // Each line shows its number, note, operator and value with two decimals; the "=" line
        // shows the sum 620.50, and the page footer reads "1 of 1".
        assertEquals(
            listOf("Budget", "Note", "Value", "1", "Item 1", "+", "500.00", "2", "Item 2", "+", "120.50",
                "3", "Total", "620.50", "1 of 1"),
            texts(page).filter { it.isNotBlank() })
        // laid out inside the 4 mm margins, the header one line high like the rows
        val margin = app.resources.displayMetrics.xdpi * 4 / 25.4f
        assertEquals(margin, page.getChildAt(1).left.toFloat(), 1f)
        assertEquals(page.getChildAt(2).height, page.getChildAt(1).height)
        val image = activity.findViewById<ImageViewTouchable>(R.id.page_image)
        waitFor { pageBitmap(image) != null }
        val bitmap = pageBitmap(image)!!
        assertEquals(adapter(activity).pageWidth.toFloat() / adapter(activity).pageHeight,
            bitmap.width.toFloat() / bitmap.height, 0.01f)
        // the page is fitted into the view, and the list snaps page by page
        val fit = minOf(image.width.toFloat() / bitmap.width, image.height.toFloat() / bitmap.height)
        assertEquals(fit, scale(image), 0.01f)
        assertTrue(activity.findViewById<RecyclerView>(R.id.previewList).onFlingListener is PagerSnapHelper)
        // a pinch zooms in, and the zoom stays when the page is measured again at the same size
        pinch(image, 100f, 300f)
        val zoomed = scale(image)
        assertTrue(zoomed > fit * 1.5f)
        // The layout pass is repeated with the same size, and the zoom is expected to survive it.
        image.requestLayout()
        idle()
        assertEquals(zoomed, scale(image), 0.01f)
        // a tap fits it again
        image.performClick()
        idle()
        assertEquals(fit, scale(image), 0.01f)
    }

    @Test
    @Config(qualifiers = "w3000dp-h600dp")
    fun aPageLessThanHalfAsWideAsTheViewIsStillDrawn() {
        val activity = start(storeCalc(true, 500.0), true).get()
        val image = activity.findViewById<ImageViewTouchable>(R.id.page_image)
        // With 3000 dp of width, the preview list is more than twice as wide as the page.
        assertTrue(adapter(activity).pageWidth * 2 < activity.findViewById<View>(R.id.previewList).width)
        waitFor { pageBitmap(image) != null }
    }

    @Test
    fun pagesReplacedWhileOneIsDrawnShowTheNewPage() {
        val id = storeCalc(true, 500.0)
        val activity = start(id, true).get()
        val preview = adapter(activity)
        val list = activity.findViewById<RecyclerView>(R.id.previewList)
        val image = activity.findViewById<ImageViewTouchable>(R.id.page_image)
        fun replacePages() {
            val paginator = NotePaginator(activity, realms.last().where(Calculator::class.java).equalTo("id", id).findFirst()!!)
            val pages = paginator.paginate()
            preview.setPages(paginator.contentWidth!!, paginator.contentHeight!!, pages)
            list.measure(View.MeasureSpec.makeMeasureSpec(list.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.height, View.MeasureSpec.EXACTLY))
            list.layout(list.left, list.top, list.right, list.bottom)
        }
        replacePages()
        // the looper is not run, so the page being drawn cannot be shown before the pages change
        val task = (image.drawable as PageAdapter.BitmapLoader.AsyncDrawable).taskReference.get()!!
        while (task.position == null) Thread.sleep(1)
        // Orientation 1 gives landscape pages, so only a bitmap drawn from the new pages can be
        // wider than it is tall.
        prefs.edit().putInt("exportPaperOrientation", 1).commit()
        replacePages()
        waitFor { pageBitmap(image) != null }
        assertTrue(pageBitmap(image)!!.width > pageBitmap(image)!!.height)
    }

    @Test
    fun settingsFromTheMenuAreStoredAtOnceAndShownOnReturn() {
        val export = start(storeCalc(true, 500.0, 120.5), true)
        shadowOf(export.get()).clickMenuItem(R.id.exportSettings)
        val settings = Robolectric.buildActivity(ExportSettings::class.java,
            shadowOf(export.get()).nextStartedActivity).setup()
        // The settings screen covers the export screen, which is paused here as it would be in the
        // app, and resumed at the end.
        export.pause()
        idle()
        val s = settings.get()
        s.findViewById<Spinner>(R.id.spinnerPaperSize).setSelection(1)
        s.findViewById<Spinner>(R.id.spinnerPaperOrientation).setSelection(1)
        // Index 5 is expected to be stored as the content size 14.
        s.findViewById<Spinner>(R.id.spinnerContentSize).setSelection(5)
        s.findViewById<Spinner>(R.id.spinnerDecimals).setSelection(1)
        idle()
        s.findViewById<CheckBox>(R.id.checkBox).performClick()
        s.findViewById<EditText>(R.id.editTextHeaderNote).setText("What")
        val gap = s.findViewById<EditText>(R.id.editTextGapVer)
        gap.setText("")
        "0.05".forEach { gap.append(it.toString()) }
        val seekBar = s.findViewById<SeekBar>(R.id.seekBarNoteWidth)
        // A touch down and up at the middle of the bar sets the note width, which is then expected
        // to lie between 300 and 700.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val now = SystemClock.uptimeMillis()
            seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, action, seekBar.width / 2f, seekBar.height / 2f, 0))
        }
        assertEquals(1, prefs.getInt("exportPaperSize", 0))
        assertEquals(1, prefs.getInt("exportPaperOrientation", 0))
        assertEquals(14f, prefs.getFloat("exportContentSize", 0f))
        assertEquals(1, prefs.getInt("exportDecimals", 0))
        assertTrue(prefs.getBoolean("exportIncludeFormula", false))
        assertEquals("What", prefs.getString("exportNoteHeader", null))
        assertEquals("0.05", gap.text.toString())
        assertEquals(0.05f, prefs.getFloat("exportVerticalGap", 0f))
        // Letter takes its margins in inches: the 4 mm default becomes 0.16 in
        assertEquals(0.16f, prefs.getFloat("exportMarginTop", 0f))
        assertEquals(seekBar.progress.toFloat(), prefs.getFloat("exportNoteWidth", 0f))
        assertTrue(seekBar.progress in 300..700)

        settings.pause().stop().destroy()
        export.resume()
        idle()
        val preview = adapter(export.get())
        // Landscape Letter: 279.4 mm by 215.9 mm gives a ratio of about 1.29.
        assertEquals(279.4f / 215.9f, preview.pageWidth.toFloat() / preview.pageHeight, 0.02f)
        val shown = texts(preview.pages.single())
        // With one decimal, the values are shown as "120.5" and "620.5"; the formula option adds a
        // "Formula" column, and the note header becomes "What".
        assertTrue(shown.toString(), shown.containsAll(listOf("What", "Formula", "Item 2", "120.5", "620.5")))
    }

    @Test
    fun exportWithoutAFolderAsksForOneAndRemembersIt() {
        // Type 1 is CSV. No folder is saved yet, so the export button is expected to ask for a
        // folder tree.
        prefs.edit().putInt("export_type", 1).commit()
        val activity = start(storeCalc(false, 500.0), false).get()
        activity.findViewById<Button>(R.id.exportButton).performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, request.intent.action)
        val tree = ExternalStorageProvider.rootTreeUri()
        // Returns the provider's root as the chosen tree; the export is then expected to continue
        // and write Budget.csv.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(tree))
        idle()
        assertEquals(tree.toString(), prefs.getString("saved_export_folder_uri", null))
        assertEquals("Exports", activity.findViewById<TextView>(R.id.folderText).text.toString())
        assertTrue(File(folder, "Budget.csv").exists())
        val reopened = start(storeCalc(false, 1.0), false).get()
        assertEquals("Exports", reopened.findViewById<TextView>(R.id.folderText).text.toString())
    }

    @Test
    fun aSavedFolderThatIsGoneIsForgotten() {
        // Points to a folder that does not exist under the provider's root.
        prefs.edit().putString("saved_export_folder_uri", ExternalStorageProvider.treeUri("Gone").toString()).commit()
        val activity = start(storeCalc(false, 500.0), false).get()
        assertEquals("No folder selected", activity.findViewById<TextView>(R.id.folderText).text.toString())
        assertNull(prefs.getString("saved_export_folder_uri", null))
    }

    @Test
    fun typeIsRememberedAndTheFileNameStartsAsTheTitle() {
        prefs.edit().putInt("export_type", 1).commit()
        val activity = start(storeCalc(false, 500.0), false).get()
        val spinner = activity.findViewById<Spinner>(R.id.exportTypeSpinner)
        assertEquals(1, spinner.selectedItemPosition)
        assertEquals("Budget", activity.findViewById<EditText>(R.id.editTextFileName).text.toString())
        spinner.setSelection(0)
        idle()
        assertEquals(0, prefs.getInt("export_type", -1))
    }

    @Test
    fun pngExportWritesOneFilePerPageAndSharesThemAll() {
        chooseFolder()
        // 80 values plus the "=" line give 81 lines, too many for one page.
        val activity = start(storeCalc(true, *DoubleArray(80) { it + 1.0 }), true).get()
        val preview = adapter(activity)
        val pages = preview.pages
        assertTrue(pages.size > 1)
        // every line is on a page once
        val notes = pages.flatMap { texts(it) }.filter { it.startsWith("Item ") || it == "Total" }
        // Each line is found once, in order, across all pages, so none is lost or repeated at a
        // page break.
        assertEquals((1..80).map { "Item $it" } + "Total", notes)
        exportWith(0, activity)
        waitFor { ShadowDialog.getLatestDialog() != null }
        val files = folder.listFiles()!!.map { it.name }.sorted()
        assertEquals(pages.indices.map { "Budget_${it + 1}.png" }.sorted(), files)
        val png = BitmapFactory.decodeFile(File(folder, "Budget_2.png").path)
        // Each PNG is half the page size on each side, rounded.
        assertEquals(Math.round(preview.pageWidth / 2f), png.width)
        assertEquals(Math.round(preview.pageHeight / 2f), png.height)
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.shareButton).performClick()
        // The share intent is wrapped in a chooser, so the real intent is read from EXTRA_INTENT.
        val share = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.action)
        assertEquals("image/png", share.type)
        assertEquals(pages.size, share.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!.size)
    }

    @Test
    fun aLineTallerThanAPageIsKept() {
        // Landscape paper with content size 28 leaves little height per page.
        prefs.edit().putInt("exportPaperOrientation", 1).putFloat("exportContentSize", 28f).commit()
        val id = storeCalc(true, 1.0, 2.0)
        realms.last().executeTransaction {
            // A note of 2000 characters, which cannot fit in one page's height.
            it.where(CalcItem::class.java).equalTo("note", "Item 1").findFirst()!!.note = "long ".repeat(400)
        }
        val pages = adapter(start(id, true).get()).pages
        assertTrue(pages.flatMap { texts(it) }.containsAll(listOf("long ".repeat(400), "Item 2", "Total")))
    }

    @Test
    fun leavingTheScreenDuringAnImageExportEndsIt() {
        chooseFolder()
        val export = start(storeCalc(true, *DoubleArray(40) { it + 1.0 }), true)
        exportWith(0, export.get())
        // The screen is closed right after the export starts; 150 rounds of 20 ms looper time and
        // 20 ms sleep then give the background work time to end, and no done dialog may appear.
        export.pause().stop().destroy()
        repeat(150) { idle(); Thread.sleep(20) }
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun csvExportWritesBuildCsvTextUnderTheTypedName() {
        chooseFolder()
        // The folder title contains quote characters, which the expected CSV leaves out
        // ("folder:My Home").
        val activity = start(storeCalc(false, 500.0, 120.5, folderTitle = "My \"Home\""), false).get()
        activity.findViewById<EditText>(R.id.editTextFileName).setText("March")
        exportWith(1, activity)
        // The columns are note, operator and value, so the value sits in column C; the "=" line's
        // cell =C2+C3 adds the values of the two item rows, which follow the "|" header line. The
        // file is written under the typed name "March", not the title.
        assertEquals(
            "|\"title:Budget\",\"modified:2\",\"created:1\",=\"result:C3\",\"position:0\",\"folder:My Home\"\n" +
                "\"Item 1\",=\"+\",=500.0,=\"color:0\"\n" +
                "\"Item 2\",=\"+\",=120.5,=\"color:1\"\n" +
                "\"Total\",=\"=\",=C2+C3,=\"color:0\"\n\t",
            File(folder, "March.csv").readText())
    }

    @Test
    fun csvExportFromTheEditorNamesTheCalculationsFolder() {
        chooseFolder()
        // The editor stores "Budget" in the folder "Home" and opens the export screen from its
        // menu.
        val editor = EditorScreen.open(EditorScreen.store("Home", "Budget", "+500 Rent")).activity
        shadowOf(editor).clickMenuItem(R.id.menu_export_calc)
        exportWith(1, EditorScreen.follow(editor, ExportActivity::class.java))
        assertTrue(File(folder, "Budget.csv").readText().contains("\"position:0\",\"folder:Home\"\n"))
    }

    @Test
    fun doneDialogNamesTheFileClosesAndShares() {
        chooseFolder()
        val activity = start(storeCalc(false, 500.0), false).get()
        exportWith(1, activity)
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("Saved file: Budget.csv", dialog.findViewById<TextView>(R.id.dialogMessage).text.toString())
        dialog.findViewById<Button>(R.id.shareButton).performClick()
        val share = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("text/csv", share.type)
        // The part of the document's last path segment after ':' is the file name.
        assertEquals("Budget.csv", share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.lastPathSegment!!.substringAfter(':'))
        assertFalse(dialog.isShowing)
        exportWith(1, activity)
        // A second export opens a new dialog; its dismiss button is expected to close it without
        // sharing.
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.dismissButton).performClick()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }
}
