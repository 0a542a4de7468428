/*
 * Shows a dialog with a five-column grid of color swatches and hands the tapped color to a
 * callback. The fragment builds an AlertDialog around an inflated layout whose RecyclerView is fed
 * by the private adapter. A swatch click goes back to the fragment, which dismisses itself and
 * then calls onColorSelected. With includeNone set, a -1 entry comes first and is drawn as a white
 * swatch.
 */
package app.ui

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvoria.calculatorapp.R

class ColorPickerDialog(
    private val colors: List<Int>,
    private val includeNone: Boolean,
    private val onColorSelected: (Int) -> Unit
) : DialogFragment() {

    // The framework makes a shown dialog again with this after a rotation or a restart. Its
    // callback is gone then, so that dialog closes at once.
    constructor() : this(emptyList(), false, {})

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireActivity())

        val view = LayoutInflater.from(requireContext())
            .inflate(R.layout.dialog_color_picker, null)

        val recyclerView = view.findViewById<RecyclerView>(R.id.color_grid)
        recyclerView.layoutManager = GridLayoutManager(requireContext(), 5)

        // Clicks carry the color value itself, so the fragment never needs the adapter position.
        val adapter = ColorAdapter(colors, includeNone) { color ->
            selectColor(color)
        }
        recyclerView.adapter = adapter

        return builder
            .setTitle("Pick a color")
            .setView(view)
            .create()
    }

    /**
     * Closes the dialog and then reports the color; for the none entry the value passed is -1.
     */
    private fun selectColor(color: Int) {
        dismiss()
        onColorSelected(color)
    }

    private class ColorAdapter(
        private val colors: List<Int>,
        private val includeNone: Boolean,
        private val clickListener: (Int) -> Unit
    ) : RecyclerView.Adapter<ColorAdapter.ColorViewHolder>() {

        /**
         * Position 0 becomes the -1 none entry when includeNone is set, shifting each real color
         * one place: 10 colors give 11 items, with colors[0] at position 1.
         */
        private val displayColors: List<Int> = if (includeNone) {
            listOf(-1) + colors
        } else {
            colors
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_color, parent, false)
            return ColorViewHolder(view)
        }

        override fun getItemCount(): Int = displayColors.size

        override fun onBindViewHolder(holder: ColorViewHolder, position: Int) {
            // The swatch's background must be a GradientDrawable from the item layout, or the cast
            // below throws; only its fill color is changed.
            val color = displayColors[position]
            (holder.color.background as GradientDrawable).setColor(
                if (color != -1) color else Color.WHITE
            )
            // The listener is replaced on each bind, so a recycled holder reports the color of its
            // current row.
            holder.color.setOnClickListener { clickListener(color) }
        }

        inner class ColorViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val color: ImageView = view.findViewById(R.id.color_swatch)
        }

    }

    companion object
}
