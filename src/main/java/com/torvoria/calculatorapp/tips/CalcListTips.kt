/*
 * Shows a horizontally paged set of tip cards, with radio buttons as page markers and a left
 * button that advances or finishes. The "isBoarding" extra, true when absent, picks a three-card
 * onboarding set or the five-card main set, and the value returned by applySelectedTheme picks the
 * plain or Alt icons. TipsAdapter reports the page that is showing once scrolling stops;
 * onPageSelected then checks the matching radio button and updateButtons relabels the left button,
 * while checking a radio button scrolls to its page. Ending onboarding opens ListCalcActivity;
 * ending the main tips just closes this screen.
 */
package com.torvoria.calculatorapp.tips

import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvoria.calculatorapp.CalcList
import com.torvoria.calculatorapp.list_calc.ListCalcActivity
import app.binding.ModeSelectionBinding
import com.torvoria.calculatorapp.R.attr as AttrIds
import com.torvoria.calculatorapp.R.drawable as DrawableIds
import com.torvoria.calculatorapp.R.string as StringIds
import com.torvoria.calculatorapp.R.id as ViewIds
import tipdata.TipItem
import app.ui.InsetsOverlay
import app.ui.ThemeAttributes

class CalcListTips : AppCompatActivity(), TipsAdapter.OnPageSelectedListener, View.OnClickListener {

    private var tipsAdapter: TipsAdapter? = null
    private lateinit var binding: ModeSelectionBinding
    /**
     * Set from the intent in onCreate; it decides the tip set, the button labels and where the
     * screen goes when it ends.
     */
    private var isBoarding = true
    /**
     * Written by updateButtons and read by onClick, so the left button's action follows the last
     * page reported after a scroll.
     */
    private var atLastPage = false

    /**
     * Both colors stay -1 until loadThemeColors runs in onCreate.
     */
    private var primaryColor = -1
    private var secondaryColor = -1

    /**
     * One TypedValue is reused; each resolved data value is copied out before the next
     * resolveAttribute overwrites it.
     */
    private fun loadThemeColors() {
        val theme = theme
        val typedValue = TypedValue()
        theme.resolveAttribute(AttrIds.primaryColor, typedValue, true)
        primaryColor = typedValue.data

        theme.resolveAttribute(AttrIds.secondaryColor, typedValue, true)
        secondaryColor = typedValue.data
    }

    /**
     * Any nonzero mode selects the Alt icons. The middle card reuses the first main tip's title
     * and icon. Because it writes to binding, this must run after the layout is inflated.
     */
    private fun buildBoardingTips(mode: Int): List<TipItem?> {
        val t1 = TipItem()
        val t2 = TipItem()
        val t3 = TipItem()

        t1.title = getString(StringIds.boardingTipOne)
        t2.title = getString(StringIds.tipOne)
        t3.title = getString(StringIds.boardingTipThree)

        if (mode != 0) {
            t1.icon = ContextCompat.getDrawable(this, DrawableIds.boardingTipOneIconAlt)
            t2.icon = ContextCompat.getDrawable(this, DrawableIds.tipOneIconAlt)
            t3.icon = ContextCompat.getDrawable(this, DrawableIds.boardingTipThreeIconAlt)
        } else {
            t1.icon = ContextCompat.getDrawable(this, DrawableIds.boardingTipOneIcon)
            t2.icon = ContextCompat.getDrawable(this, DrawableIds.tipOneIcon)
            t3.icon = ContextCompat.getDrawable(this, DrawableIds.boardingTipThreeIcon)
        }

        val tipItems: MutableList<TipItem?> = ArrayList()
        tipItems.add(t1)
        tipItems.add(t2)
        tipItems.add(t3)

        // hide radio buttons in boarding
        binding.radio2.visibility = View.GONE
        binding.radio3.visibility = View.GONE
        return tipItems
    }

    private fun buildTips(mode: Int): List<TipItem?> {
        val t1 = TipItem()
        val t2 = TipItem()
        val t3 = TipItem()
        val t4 = TipItem()
        val t5 = TipItem()

        t1.title = getString(StringIds.tipOne)
        t2.title = getString(StringIds.tipTwo)
        t3.title = getString(StringIds.tipThree)
        t4.title = getString(StringIds.tipFour)
        t5.title = getString(StringIds.tipFive)

        if (mode != 0) {
            t1.icon = ContextCompat.getDrawable(this, DrawableIds.tipOneIconAlt)
            t2.icon = ContextCompat.getDrawable(this, DrawableIds.tipTwoIconAlt)
            t3.icon = ContextCompat.getDrawable(this, DrawableIds.tipThreeIconAlt)
            t4.icon = ContextCompat.getDrawable(this, DrawableIds.tipFourIconAlt)
            t5.icon = ContextCompat.getDrawable(this, DrawableIds.tipFiveIconAlt)
        } else {
            t1.icon = ContextCompat.getDrawable(this, DrawableIds.tipOneIcon)
            t2.icon = ContextCompat.getDrawable(this, DrawableIds.tipTwoIcon)
            t3.icon = ContextCompat.getDrawable(this, DrawableIds.tipThreeIcon)
            t4.icon = ContextCompat.getDrawable(this, DrawableIds.tipFourIcon)
            t5.icon = ContextCompat.getDrawable(this, DrawableIds.tipFiveIcon)
        }

        // main tip sequence
        val tipItems: MutableList<TipItem?> = ArrayList()
        // t5 is added before t4, so page 3 shows the fifth tip and page 4 shows the fourth.
        tipItems.add(t1)
        tipItems.add(t2)
        tipItems.add(t3)
        tipItems.add(t5)
        tipItems.add(t4)
        return tipItems
    }

    private fun buildTipList(isBoarding: Boolean, mode: Int): List<TipItem?> =
        if (isBoarding) buildBoardingTips(mode) else buildTips(mode)

    /**
     * A position at or past the last index counts as the last page: with three tips, position 2
     * sets atLastPage and shows the finish label in primaryColor, while positions 0 and 1 show the
     * next label in secondaryColor.
     */
    private fun updateButtons(position: Int) {
        val total = tipsAdapter!!.itemCount
        atLastPage = position >= total - 1

        if (atLastPage) {
            if (isBoarding) binding.leftButton.text = getString(StringIds.finishBoardingLabel)
            else binding.leftButton.text = getString(StringIds.finishLabel)
            binding.leftButton.setTextColor(primaryColor)
        } else {
            binding.leftButton.text = getString(StringIds.nextLabel)
            binding.leftButton.setTextColor(secondaryColor)
        }
    }

    /**
     * Positions 0 to 4 map to radio4, radio5, radio1, radio2 and radio3. Any other position, such
     * as -1 when no item is visible, returns before updateButtons, so the labels and atLastPage
     * stay as they were. Checking a button can fire the radio group listener set in onCreate,
     * which scrolls to the position it maps that id to.
     */
    override fun onPageSelected(position: Int) {
        when (position) {
            0 -> binding.radio4.isChecked = true
            1 -> binding.radio5.isChecked = true
            2 -> binding.radio1.isChecked = true
            3 -> binding.radio2.isChecked = true
            4 -> binding.radio3.isChecked = true
            else -> return
        }
        updateButtons(position)
    }

    override fun onClick(v: View?) {
        if (v == null) return
        when (v.id) {
            ViewIds.leftButton -> {
                // On the last onboarding page the left button hands over to ListCalcActivity and
                // closes this screen.
                if (isBoarding && atLastPage) {
                    startActivity(Intent(applicationContext, ListCalcActivity::class.java))
                    finish()
                    return
                }

                if (atLastPage) {
                    finish()
                    return
                }

                // Advances one page from the first visible item: if page 1 is showing, it scrolls
                // to page 2.
                val lm = binding.recyclerView.layoutManager as LinearLayoutManager
                val next = lm.findFirstVisibleItemPosition() + 1
                binding.recyclerView.smoothScrollToPosition(next)
            }

            ViewIds.rightButton -> {
                // The right button skips the remaining tips: onboarding still opens
                // ListCalcActivity, while the main tips just close.
                if (isBoarding) {
                    startActivity(Intent(applicationContext, ListCalcActivity::class.java))
                    finish()
                } else finish()
            }

            else -> {}
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The theme is applied before inflation so the views get it; the returned value is the
        // icon mode passed to the tip builders.
        val sp = CalcList.applySelectedTheme(this)
        binding = ModeSelectionBinding.inflate(layoutInflater)
        setContentView(binding.root)

        InsetsOverlay.applyInsetOverlays(
            binding.contentLayout,
            ThemeAttributes.resolveThemeAttr(this, androidx.appcompat.R.attr.colorPrimaryDark),
            ThemeAttributes.resolveThemeAttr(this, AttrIds.insetOverlayColor)
        )

        supportActionBar?.hide()

        // receive intent extra
        val intent = intent
        // A missing extra means onboarding.
        isBoarding = intent.getBooleanExtra("isBoarding", true)

        // build items
        val items = buildTipList(isBoarding, sp)
        tipsAdapter = TipsAdapter(items)
        tipsAdapter!!.listener = this

        // setup recycler
        val lm = LinearLayoutManager(this).apply {
            orientation = RecyclerView.HORIZONTAL
        }
        binding.recyclerView.layoutManager = lm
        binding.recyclerView.adapter = tipsAdapter

        // resolve theme colors
        loadThemeColors()

        // set right button label
        if (!isBoarding) {
            // Only the main tips relabel the right button; onboarding keeps the label from the
            // layout.
            binding.btnRight.text = getString(StringIds.dismissLabel)
        }

        binding.leftButton.setOnClickListener(this)
        binding.btnRight.setOnClickListener(this)

        // radio group listener: scroll to the page of the checked radio button
        binding.radioGroup.setOnCheckedChangeListener { _, checkedId ->
            val position = when (checkedId) {
                ViewIds.radioFour -> 0
                ViewIds.radioFive -> 1
                ViewIds.radioOne -> 2
                ViewIds.radioTwo -> 3
                ViewIds.radioThree -> 4
                else -> 0
            }
            binding.recyclerView.smoothScrollToPosition(position)
        }
    }
}
