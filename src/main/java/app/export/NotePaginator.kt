/*
 * Lays a calculator's items out as fixed-size, printable page views, one LinearLayout per page,
 * measured offscreen in pixels. paginate must run first in each pass. It reads export settings
 * from shared preferences into the nullable fields and turns paper and margin sizes into pixels
 * before any page is built, because every builder dereferences those fields with !!. fillPages
 * adds rows built by the cell binders and keeps a running height from each row's measured size. It
 * starts a new page when the next row would pass the bottom padding. Column widths come from two
 * guideline percentages set in layoutColumns, which the header row and every item row share so the
 * columns line up.
 */
package app.export

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import app.res.R
import app.ui.DimensionUtils.companion as DimensionUtils
import calc.format.ExpressionFormatter
import com.torvoria.calculatorapp.predefined.PredefinedList
import model.CalcItem
import model.Calculator
import java.math.RoundingMode
import java.text.DecimalFormat

/**
 * Keeps no state between calls other than the fields paginate overwrites, and each call reloads
 * the preferences, so a changed setting applies to the next pagination.
 */
class NotePaginator(
    private val context: Context,
    private val calculator: Calculator
) {
    companion object
    // -------- Output dims (px) --------
    var contentWidth: Int? = null;  private set
    /**
     * contentWidth and contentHeight are the page size in pixels: the paper size minus 8 dp on
     * each side. They stay null until paginate has run computeDimensions.
     */
    var contentHeight: Int? = null; private set
    /**
     * Page width less the left and right padding, which is the width every non-page view is
     * measured at.
     */
    private var availableWidth: Int?  = null

    // -------- Prefs --------
    private var paperSize: Int? = null
    /**
     * 0 means portrait, and any other value swaps width and height in getPaperWidth and
     * getPaperHeight.
     */
    private var paperOrientation: Int? = null
    private var paddingTop: Int? = null
    private var paddingBottom: Int? = null
    private var paddingLeft: Int? = null
    private var paddingRight: Int? = null
    private var titleGap: Int? = null
    private var verticalGap: Int? = null
    private var indentWidth: Int? = null
    /**
     * Text sizes in sp, converted from points in loadPreferences.
     */
    private var titleSize: Float? = null
    private var contentSize: Float? = null
    private var themeColor: Int? = null
    private var decimalFormat: DecimalFormat? = null
    /**
     * Fraction of the row width at which the note column ends, stored in thousandths.
     */
    private var noteWidthRatio: Float? = null
    private var includeFormula: Boolean? = null
    /**
     * Share of the width right of the note guideline that goes to the formula column.
     */
    private var formulaWidthRatio: Float? = null
    private var noteHeader: String? = null
    private var formulaHeader: String? = null
    private var valueHeader: String? = null

    // ---------- Public entry ----------
    fun paginate(): List<LinearLayout> {
        // Settings must load before dimensions, since computeDimensions subtracts the padding that
        // loadPreferences has converted to pixels.
        loadPreferences()
        computeDimensions()

        val pages = mutableListOf<LinearLayout>()
        // Starts at item 0, and fillPages recurses once for each further page, so pages arrive in
        // order. Page numbers are filled in afterwards because the total is known only once every
        // page exists.
        fillPages(pages, 0)

        // fill page numbers
        pages.forEachIndexed { i, page ->
            page.findViewWithTag<TextView>("thisIsPageNum").text = "${i + 1} of ${pages.size}"
        }
        return pages
    }

    // ---------- Pagination core ----------
    private fun fillPages(pages: MutableList<LinearLayout>, index: Int) {
        // Index of the last item placed on this page; it starts at index so the continuation check
        // below works even if the loop places nothing.
        var lastForCurrentPage: Int = index
        val page = createPageLayout()

        // Only the first page gets the title and the column header.
        if (pages.size <= 0) {
            val title = createTitleView()
            val header = createHeaderRow(page)

            page.addView(title)
            page.addView(header)
        }

        var cumulativeHeight = paddingTop!!

        if (page.childCount != 0) {
            repeat(page.childCount) {
                cumulativeHeight += page.getChildAt(it).measuredHeight
            }

            // The title and header were measured when they were created. Their heights are summed,
            // and so are the title's bottom margin (titleGap) and the header's top margin
            // (verticalGap), because measuredHeight leaves margins out.
            cumulativeHeight += titleGap!! + verticalGap!!
        }


        // The page number is measured first so its height and top margin are reserved before any
        // row is placed.
        val pageNumber = createPageNumberView()
        cumulativeHeight += pageNumber.measuredHeight+ verticalGap!!


        val size = calculator.items!!.size
        // With no items the loop does nothing, and the result is a single page holding the title,
        // header and page number.
        for (rowIndex in index until size) {
            val row = createRowView(rowIndex, page)
            // Each row's verticalGap top margin is counted with its height. Example: on a later
            // page, paddingTop 40 and a page number of 30+10 start the count at 80. Rows of 60+10
            // reach 360 after four rows. With contentHeight 440 and paddingBottom 40 the limit is
            // 400, so the fifth row (430) breaks the loop and goes to the next page.
            cumulativeHeight += row.measuredHeight+ verticalGap!!

            // A row that would cross the bottom padding is left off this page. The page is
            // measured at full contentHeight, so the limit is contentHeight minus paddingBottom.
            // A page's first row stays on it even when it is taller, so no row is dropped.
            if (cumulativeHeight > contentHeight!! - paddingBottom!! && rowIndex > index) break

            lastForCurrentPage = rowIndex
            page.addView(row)

        }
        // Added last. Its weight of 1 makes it take the space left below the rows, and its bottom
        // gravity puts the text at the foot of the page.
        page.addView(pageNumber)
        // The page is measured at exactly contentWidth by contentHeight, which the weighted page
        // number needs in order to fill the leftover space.
        measureAndLayout(page)
        pages.add(page)
        // Continue on a new page while rows remain after the last placed one
        if (lastForCurrentPage < calculator.items!!.size-1) {
            // The recursion goes one level deeper for each page.
            fillPages(pages, lastForCurrentPage + 1)
        }
    }
    // ---------- Page number ----------
    private fun createPageNumberView(): TextView {
        val pageNum = TextView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                setMargins(0, verticalGap!!, 0, 0)
                gravity = Gravity.BOTTOM
                weight = 1f
            }

            gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL

            textSize = contentSize!!
            setTextColor(Color.BLACK)
            // paginate finds this view by its tag to write the page numbers.
            tag = "thisIsPageNum"
        }
        // Measured now so fillPages can read its height before the page itself is laid out.
        measureAndLayout(pageNum)

        return pageNum
    }

    // ---------- Row building ----------
    private fun createRowView(index: Int, parent: ViewGroup): View {
        val row = inflateRowView(parent)
        // Each call sorts the items again and takes the one at index from that sorted result.
        val items = calculator.items!!.sort("position")
        val item = items[index]

        val numberView = row.findViewById<TextView>(R.id.number_text)
        bindNumberCell(item, numberView)

        val noteView = row.findViewById<TextView>(R.id.note_text)
        bindNameCell(item, noteView)

        val valueView = row.findViewById<TextView>(R.id.value_text)
        val formulaView = row.findViewById<TextView>(R.id.formula_text)
        bindValueCells(item, valueView, formulaView)

        val operatorView = row.findViewById<TextView>(R.id.operator_text)
        bindUnitCell(item, operatorView)

        // Measured before layoutColumns, which reads the measured widths of the number cell and
        // the row.
        measureAndLayout(row)

        val noteGuideline = row.findViewById<Guideline>(R.id.note_guideline)
        val formulaGuideline = row.findViewById<Guideline>(R.id.formula_guideline)
        layoutColumns(item, numberView, noteGuideline, formulaGuideline, noteView, operatorView, row)

        val arrow = row.findViewById<ImageView>(R.id.arrow_image)
        // The arrow is shown only when the next item has type -1, so the last item never gets one.
        if (index + 1 < items.size && items[index + 1].type == -1) {
            showArrow(arrow)
        }
        return row
    }

    private fun createHeaderRow(parent: ViewGroup): View {
        val header = inflateRowView(parent)

        header.findViewById<TextView>(R.id.number_text).apply {
            textSize = contentSize!!
            text = " "
            // INVISIBLE rather than GONE keeps the number cell's width, so the header columns line
            // up with the item rows.
            visibility = View.INVISIBLE
        }

        header.findViewById<TextView>(R.id.note_text).apply {
            textSize = contentSize!!
            text = noteHeader
            // A null item gets the indent on both sides, the same as any row not of type -2.
            applyMargins(null, this)
        }

        header.findViewById<TextView>(R.id.value_text).apply {
            textSize = contentSize!!
            text = valueHeader
        }

        header.findViewById<TextView>(R.id.formula_text).apply {
            textSize = contentSize!!
            text = formulaHeader
            applyIndent(header.findViewById<TextView>(R.id.value_text), this)
            // Without a formula column its header goes too (as on the rows).
            if (!includeFormula!!) visibility = View.GONE
        }

        header.findViewById<TextView>(R.id.operator_text).apply {
            // A blank, visible operator keeps that column's width in the header.
            text = " "
            textSize = contentSize!!
        }
        measureAndLayout(header)
        val noteGuideline = header.findViewById<Guideline>(R.id.note_guideline)
        val formulaGuideline = header.findViewById<Guideline>(R.id.formula_guideline)

        // A null item makes layoutColumns skip the type -1 and -2 cases, so the header gets the
        // plain note and formula split.
        layoutColumns(null, header.findViewById<TextView>(R.id.number_text), noteGuideline, formulaGuideline, header.findViewById<TextView>(R.id.note_text), header.findViewById<TextView>(R.id.operator_text), header)
        return header
    }

    // ---------- Inflation & layout ----------
    private fun inflateRowView(parent: ViewGroup): View {
        // Inflated with the page as parent but not attached; fillPages decides whether the row is
        // added.
        val row = LayoutInflater.from(context).inflate(R.layout.export_row, parent, false)
        row.apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                // This top margin is the verticalGap that fillPages adds for each row.
                setMargins(0, verticalGap!!, 0, 0)
            }
        }
        return row
    }

    private fun createPageLayout(): LinearLayout {
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // Padding is in pixels from loadPreferences, and children are measured at
            // availableWidth to fit the space inside it.
            setPadding(this@NotePaginator.paddingLeft!!, this@NotePaginator.paddingTop!!, this@NotePaginator.paddingRight!!, this@NotePaginator.paddingBottom!!)
            gravity = Gravity.START
        }
    }

    private fun createTitleView(): TextView {
        return TextView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                // fillPages counts this bottom margin through titleGap.
                setMargins(0, 0, 0, titleGap!!)
            }

            text = calculator.title
            textSize = titleSize!!
            setTextColor(Color.BLACK)
            gravity = Gravity.CENTER
            measureAndLayout(this)
        }
    }

    // ---------- Cell binders ----------
    private fun bindNumberCell(item: CalcItem, view: TextView) {
        view.apply {
            textSize = contentSize!!
            text = ExpressionFormatter.formatter.getRowNumber(item).toString()

            // Type -2 items show no number, and GONE makes the cell take no width.
            if (item.type == -2) {
                visibility = View.GONE
                return
            }
        }
    }

    private fun bindNameCell(item: CalcItem, view: TextView) {
        view.apply {
            textSize = contentSize!!
            text = item.note

            // Predefined items show resolved text in place of their stored note.
            if (item.predefined) text = PredefinedList.rowResolver.resolveRowText(item)
            applyMargins(item, this)

            if (item.type == -1) typeface = Typeface.DEFAULT_BOLD
        }
    }

    private fun bindValueCells(item: CalcItem, valueView: TextView, formulaView: TextView) {
        // Type -2 items have neither a value nor a formula.
        if (item.type == -2) {
            valueView.visibility = View.GONE
            formulaView.visibility = View.GONE
            return
        }

        applyIndent(valueView, formulaView)


        valueView.textSize = contentSize!!
        formulaView.textSize = contentSize!!

        // The precision passed is the export's decimal count, for example 2.
        val formattedInput = ExpressionFormatter.formatter.formatWithPrecision(
            item.realm, item, decimalFormat!!.maximumFractionDigits)

        // The formula is shown only when the setting is on and the item is not type -1.
        if (includeFormula!! && item.type != -1) {
            formulaView.text = ExpressionFormatter.formatter.formatHighlighted(item, null)
        } else {
            formulaView.visibility = View.GONE
        }

        if (item.type == -1) {
            valueView.typeface = Typeface.DEFAULT_BOLD
        }

        // An #InfiniteLoop! marker anywhere in the expanded input takes precedence over
        // evaluation.
        if (formattedInput.contains("#InfiniteLoop!")) {
            valueView.text = "#InfiniteLoop!"
            return
        }

        // When evaluate returns null, the fallback gives #Nothing! for an explicit #Nothing!
        // input, #SyntaxError! for any other non-empty text, and a blank for empty input. Example:
        // 1234.5 with 2 decimals prints 1,234.50.
        val d = ExpressionFormatter.formatter.evaluate(formattedInput)
        val value = d?.let { decimalFormat!!.format(it) }
            ?: if (formattedInput == "#Nothing!") "#Nothing!"
            else if (formattedInput.isNotEmpty()) "#SyntaxError!"
            else ""

        valueView.text = value
    }

    private fun bindUnitCell(item: CalcItem, view: TextView) {

        view.apply {
            textSize = contentSize!!
            text = ExpressionFormatter.formatter.operatorSymbol(item.type)

            // INVISIBLE keeps the operator column's width on type -1 rows.
            if (item.type == -1) visibility = View.INVISIBLE
        }
    }

    private fun layoutColumns( item: CalcItem?, numberView: TextView, noteGuideline: Guideline, formulaGuideline: Guideline, noteView: TextView, operatorView: TextView, row: View) {
        // note and unit are the fractions of the row width to the left and right of the note
        // guideline.
        var note: Float = noteWidthRatio!!
        var formula: Float
        var unit: Float = 1 - note
        // Twice the number cell's width is the least position kept for the note guideline.
        // Example: a 60 px number in a 600 px row gives 0.2, so a ratio of 0.15 becomes 0.2 with
        // the note text hidden, while 0.618 stays as it is.
        val price = numberView.measuredWidth * 2f
        if(price/row.measuredWidth > note){
            noteView.visibility = View.GONE
            note = price/row.measuredWidth
            unit = 1 - note
        }
        // Type -2 items use the full width for their note, which also shows again a note hidden
        // above.
        if (item?.type == -2){
            note = 1f
            unit = 0f
            noteView.visibility = View.VISIBLE
            row.findViewById<ImageView>(R.id.row_icon).visibility = View.GONE
        }

        // With no room right of the note, the operator is dropped.
        if (note >=1f) operatorView.visibility = View.GONE

        noteGuideline.setGuidelinePercent(note)
        // Example: note 0.618, unit 0.382 and a formula ratio of 0.5 put the formula guideline at
        // 0.809.
        formula = unit * formulaWidthRatio!! + note

        // Type -1 rows and exports without formulas shrink the formula column to zero width.
        if (item?.type == -1 || !includeFormula!!) formula = note

        formulaGuideline.setGuidelinePercent(formula)
        // Measured again so the row's measured height reflects the new guideline positions.
        measureAndLayout(row)
    }

    // ---------- Dimensions ----------
    private fun computeDimensions() {
        val pageW = getPaperWidth()
        val pageH = getPaperHeight()

        // 8 dp is taken off every side of the paper size.
        val outerMargin = DimensionUtils.dpToPx(context, 8)
        contentWidth = DimensionUtils.mmToPx(context, pageW) - 2 * outerMargin
        contentHeight = DimensionUtils.mmToPx(context, pageH) - 2 * outerMargin

        availableWidth = contentWidth!! - paddingRight!! - paddingLeft!!
    }

    // ---------- Helpers ----------
    private fun showArrow(view: ImageView) {
        view.apply {
            layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                setMargins(indentWidth!!, 0, 0, 0)
            }
            visibility = View.VISIBLE
        }
    }

    private fun applyMargins(item: CalcItem?, view: TextView) {
        // Notes of type -2 get no left margin, and the right margin is dropped when the note
        // column spans the whole row (a ratio of 1 or more).
        val left = if (item?.type != -2) indentWidth else 0
        val right = if (noteWidthRatio!! >= 1f) 0 else left

        view.layoutParams = (view.layoutParams as ConstraintLayout.LayoutParams).apply {
            setMargins(left!!, 0, right!!, 0)
        }
    }

    private fun applyIndent(valueView: TextView, formulaView: TextView) {
        valueView.layoutParams = (valueView.layoutParams as ConstraintLayout.LayoutParams).apply {
            setMargins(indentWidth!!, 0, 0, 0)
        }
        formulaView.layoutParams = (formulaView.layoutParams as ConstraintLayout.LayoutParams).apply {
            setMargins(indentWidth!!, 0, 0, 0)
        }
    }

    private fun measureAndLayout(view: View) {
        // A page's children are laid out inside its horizontal padding, so they are measured at
        // that narrower width.
        val widthSpec = View.MeasureSpec.makeMeasureSpec(if (view is LinearLayout) contentWidth!! else availableWidth!!, View.MeasureSpec.EXACTLY)
        // Pages are fixed at contentHeight, while other views may be shorter, up to contentHeight.
        val heightSpec = if (view is LinearLayout) {
            View.MeasureSpec.makeMeasureSpec(contentHeight!!, View.MeasureSpec.EXACTLY)
        } else {
            View.MeasureSpec.makeMeasureSpec(contentHeight!!, View.MeasureSpec.AT_MOST)
        }
        view.measure(widthSpec, heightSpec)
        // Every view is placed in the full content box whatever its measured size; only the
        // measured sizes feed pagination.
        view.layout(0, 0, contentWidth!!, contentHeight!!)
    }

    private fun getPaperHeight(): Float = when (paperSize) {
        // Paper sizes other than 0 and 1 give 0 mm.
        0 -> if (paperOrientation != 0) 210f else 297f      // A4
        1 -> if (paperOrientation != 0) 215.9f else 279.4f  // Letter
        else -> 0f
    }

    private fun getPaperWidth(): Float = when (paperSize) {
        0 -> if (paperOrientation != 0) 297f else 210f      // A4
        1 -> if (paperOrientation != 0) 279.4f else 215.9f  // Letter
        else -> 0f
    }

    // ---------- Preferences ----------
    private fun loadPreferences() {
        val prefs = context.getSharedPreferences("CalcListPreference", Context.MODE_PRIVATE)
        paperSize = prefs.getInt("exportPaperSize", 0)
        paperOrientation = prefs.getInt("exportPaperOrientation", 0)

        titleSize = prefs.getFloat("exportTitleSize", 16f)
        // Stored in points. toInt drops the fraction before the conversion, so 10.5 pt becomes 10
        // pt.
        titleSize = DimensionUtils.ptToMm( titleSize!!.toInt())
        titleSize = DimensionUtils.mmToSp( context , titleSize!!)

        var theme = context.theme
        var value = TypedValue()

        // Passing true follows attribute references, so data holds the resolved color.
        theme.resolveAttribute(R.attr.themeColor, value, true)

        themeColor = value.data

        contentSize = prefs.getFloat("exportContentSize", 12f)
        contentSize = DimensionUtils.ptToMm( contentSize!!.toInt())
        contentSize = DimensionUtils.mmToSp( context, contentSize!!)

        var paddingTop = prefs.getFloat("exportMarginTop", 4f)
        var paddingBottom = prefs.getFloat("exportMarginBottom", 4f)
        var paddingLeft = prefs.getFloat("exportMarginLeft", 4f)
        var paddingRight = prefs.getFloat("exportMarginRight", 4f)
        var titleGap = prefs.getFloat("exportTitleGap", 16f)
        var indentWidth = prefs.getFloat("exportHorizontalGap", 1f)
        var verticalGap  = prefs.getFloat("exportVerticalGap", 1f)

        // For paper size 1 the stored margins and gaps are read as inches, otherwise as
        // millimetres; both end in pixels below.
        if (paperSize != null && paperSize == 1) {
            paddingTop = DimensionUtils.inToMm(paddingTop)
            paddingBottom = DimensionUtils.inToMm(paddingBottom)
            paddingLeft = DimensionUtils.inToMm(paddingLeft)
            paddingRight = DimensionUtils.inToMm(paddingRight)
            titleGap = DimensionUtils.inToMm(titleGap)
            indentWidth =  DimensionUtils.inToMm(indentWidth)
            verticalGap =  DimensionUtils.inToMm(verticalGap)
        }

        this.paddingTop = DimensionUtils.mmToPx(context, paddingTop)
        this.paddingBottom = DimensionUtils.mmToPx(context, paddingBottom)
        this.paddingLeft = DimensionUtils.mmToPx(context, paddingLeft)
        this.paddingRight = DimensionUtils.mmToPx(context, paddingRight)
        this.titleGap = DimensionUtils.mmToPx(context, titleGap)
        this.indentWidth = DimensionUtils.mmToPx(context, indentWidth)
        this.verticalGap = DimensionUtils.mmToPx(context, verticalGap)


        // The minimum and maximum fraction digits are both set to the decimal setting, so 2 always
        // prints two decimals. HALF_UP rounds halves away from zero.
        decimalFormat = DecimalFormat("#,###.##").apply { roundingMode = RoundingMode.HALF_UP }
        val decimalsValue = prefs.getInt("exportDecimals", 2)
        decimalFormat!!.apply {
            minimumFractionDigits = decimalsValue
            maximumFractionDigits = decimalsValue
        }

        // Stored in thousandths, so 618 gives 0.618 of the row width.
        noteWidthRatio = prefs.getFloat("exportNoteWidth", 618f)
        noteWidthRatio = noteWidthRatio!! / 1000f

        includeFormula = prefs.getBoolean("exportIncludeFormula", false)

        // 500 gives half of the width right of the note guideline to the formula.
        formulaWidthRatio = prefs.getFloat("exportFormulaWidth", 500f)
        formulaWidthRatio = formulaWidthRatio!! / 1000f

        noteHeader = prefs.getString("exportNoteHeader", "Note")
        formulaHeader = prefs.getString("exportFormulaHeader", "Formula")
        valueHeader = prefs.getString("exportValueHeader", "Value")
    }
}
