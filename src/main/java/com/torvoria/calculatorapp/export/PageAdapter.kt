/*
 * Shows a list of page Views as downscaled bitmaps, one page per snap, rendering each page off the
 * main thread. setPages stores the views and their full pixel size. On each bind, unless a
 * matching render is already pending, the adapter puts an AsyncDrawable placeholder that weakly
 * points to a new BitmapWorkerTask into the ImageView and starts the task. The task picks a sample
 * size from the page and RecyclerView sizes and draws the page into a bitmap on
 * Dispatchers.Default. Back on the main thread it sets the bitmap only if the ImageView still
 * points to that task. Binding needs the adapter to be attached first, since the RecyclerView and
 * its context are read with !!.
 */
package com.torvoria.calculatorapp.export

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.graphics.withScale
import androidx.recyclerview.widget.RecyclerView
import com.torvoria.calculatorapp.R
import com.torvoria.calculatorapp.view.ImageViewTouchable
import kotlin.math.min
import kotlin.math.roundToInt
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PageAdapter(
    private val scope: CoroutineScope
) : RecyclerView.Adapter<PageAdapter.PageViewHolder>() {
    /**
     * Exposes the backing list itself, so it reflects each later setPages call.
     */
    val pages: List<View>
        get() = pageList
    /**
     * Full size each page view is drawn at; the rendered bitmap is this size divided by the sample
     * size.
     */
    var pageWidth = 0
        private set
    var pageHeight = 0
        private set
    /**
     * Both this and context are set in onAttachedToRecyclerView and read with !! during binding.
     */
    private var recyclerView: RecyclerView? = null
    private val pageList = ArrayList<View>()
    private var context: Context? = null


    /**
     * Replaces every page and the shared page size, then rebinds all rows; the elements of
     * pageLayout are copied into the adapter's own list.
     */
    fun setPages(
        pageWidth: Int,
        pageHeight: Int,
        pageLayout: List<View>
    ) {
        pageList.clear()
        pageList.addAll(pageLayout)
        this.pageWidth = pageWidth
        this.pageHeight = pageHeight
        notifyDataSetChanged()
    }

    /**
     * The view passed in is always the clicked holder's ImageViewTouchable, so the cast holds; a
     * tap resets its scaling to FIT_CENTER.
     */
    private fun applyFitCenter(targetView: View) {
        (targetView as ImageViewTouchable).scaleType = ImageView.ScaleType.FIT_CENTER
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_page, parent, false)

        return PageViewHolder(view)
    }

    private fun bindPage(holder: PageViewHolder, position: Int) {
        // Set before the reload check so a row reusing a pending render still gets its tap
        // handler.
        holder.imageView.setOnClickListener { view -> applyFitCenter(view) }
        // Skips rendering when a task for this same position and page View is still attached to
        // this ImageView.
        if (!needsReload(position, pages[position], holder.imageView)) return

        val params = PageLayoutParams()
        params.run {
            view = pages[position]
            pageHeight = this@PageAdapter.pageHeight
            pageWidth = this@PageAdapter.pageWidth
            // If the RecyclerView has not been measured yet these are 0, the sample size comes
            // back null and the placeholder stays blank.
            viewHeight = recyclerView!!.height
            viewWidth = recyclerView!!.width
            this.position = position
        }

        val task = BitmapWorkerTask(holder.imageView, scope)
        val resources = context!!.resources
        // A placeholder without a bitmap that only carries the task; it must be in the ImageView
        // before execute so the finished task can find itself there.
        val drawable = AsyncDrawable(task, resources, null)
        holder.imageView.setImageDrawable(drawable)
        task.execute(params)
    }

    override fun getItemCount(): Int {
        return pages.size
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Snaps scrolling so each fling settles on a single page.
        androidx.recyclerview.widget.PagerSnapHelper().attachToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
        context = recyclerView.context
    }

    override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
        bindPage(holder, position)
    }


    class PageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var imageView: ImageViewTouchable =
            itemView.findViewById(R.id.page_image)
    }

    class PageLayoutParams {
        var pageWidth = 0
        var pageHeight = 0
        var viewWidth = 0
        var viewHeight = 0
        var view: View? = null
        var position = -1
    }

    companion object BitmapLoader {

        /**
         * Holds the ImageView weakly, so a pending render does not keep a recycled or destroyed
         * view alive.
         */
        class BitmapWorkerTask(imageView: ImageView, private val scope: CoroutineScope) {
            private var job: Job? = null
            private val imageViewRef = WeakReference(imageView)
            /**
             * Set only once the coroutine starts; until then position is null, and needsReload
             * treats the task as stale and cancels it.
             */
            var position: Int? = null
            var page: View? = null

            fun cancel() {
                job?.cancel()
            }

            fun execute(params: PageLayoutParams) {
                // Runs in the adapter's scope, so cancelling that scope also stops pending
                // renders.
                job = scope.launch(Dispatchers.Default) {
                    page = params.view
                    position = params.position
                    val view = params.view!!

                    val render = createPreview(
                        view,
                        params.pageWidth,
                        params.pageHeight,
                        params.viewWidth,
                        params.viewHeight
                    )
                    // Skips delivery when rendering was cancelled midway or produced nothing
                    // because a size was 0.
                    if (render != null && isActive) withContext(Dispatchers.Main) {
                        val imageView = imageViewRef.get()
                        val bitmapWorkerTask = getBitmapWorkerTask(imageView)
                        // Only the task named by the ImageView's current AsyncDrawable may set the
                        // bitmap; if the holder was rebound, a newer task is there and this result
                        // is dropped. Setting the bitmap removes the AsyncDrawable.
                        if (this@BitmapWorkerTask == bitmapWorkerTask && imageView != null) imageView.setImageBitmap(
                            render
                        )
                    }
                }
            }
        }

        class AsyncDrawable(bitmapWorkerTask: BitmapWorkerTask, res: Resources, bitmap: Bitmap?) :
            BitmapDrawable(res, bitmap) {
            val taskReference: WeakReference<BitmapWorkerTask> = WeakReference(bitmapWorkerTask)
        }

        /**
         * Returns false only when a task for the same position and page is attached. Any other
         * task is cancelled first. Once a bitmap is set, the drawable is no longer an
         * AsyncDrawable, so the next bind renders again.
         */
        private fun needsReload(targetPosition: Int, targetPage: View, imageView: ImageView?): Boolean {
            val bitmapWorkerTask = getBitmapWorkerTask(imageView)
            if (bitmapWorkerTask != null) {
                val position = bitmapWorkerTask!!.position
                if (position == null || targetPosition != position || bitmapWorkerTask.page !== targetPage) {
                    bitmapWorkerTask.cancel()
                } else return false
            }
            return true
        }

        /**
         * Yields null for a null view, for any drawable other than an AsyncDrawable such as a
         * finished bitmap, and when the task has been collected.
         */
        private fun getBitmapWorkerTask(imageView: ImageView?): BitmapWorkerTask? {
            if (imageView != null) {
                val drawable = imageView!!.drawable
                if (drawable is AsyncDrawable) {
                    return drawable.taskReference.get()
                }
            }
            return null
        }

        /**
         * Draws the view at full size onto a canvas scaled by 1/sampleSize, so a 2480×3508 page
         * with sample size 2 gives a 1240×1754 bitmap.
         */
        private fun renderToBitmap(
            sampleSize: Int,
            layoutToConvert: View,
            measuredWidth: Int,
            measuredHeight: Int
        ): Bitmap {
            val bitmap = Bitmap.createBitmap(
                (measuredWidth / sampleSize.toFloat()).roundToInt(),
                (measuredHeight / sampleSize.toFloat()).roundToInt(),
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            val paint = Paint()
            paint.color = Color.WHITE
            paint.isAntiAlias = true
            // A new bitmap starts fully transparent, so white is painted first to stand behind
            // whatever the view leaves undrawn.
            canvas.drawRect(
                RectF(
                    0f,
                    0f,
                    canvas.width.toFloat(),
                    canvas.height.toFloat()
                ), paint
            )
            canvas.withScale(1 / sampleSize.toFloat(), 1 / sampleSize.toFloat(), 0f, 0f) {
                translate(0f, 0f)
                layoutToConvert.draw(canvas)
            }
            return bitmap
        }

        /**
         * Returns null while the view has no size, else at least 1, and 1 if the page already fits.
         * Otherwise it returns the smaller of the two rounded ratios: a 2480×3508 page in a
         * 1080×1920 view gives min(2.30→2, 1.83→2) = 2.
         */
        private fun calculateSampleSize(
            originalHeight: Int,
            originalWidth: Int,
            reqHeight: Int,
            reqWidth: Int
        ): Int? {
            if (reqWidth == 0 || reqHeight == 0) return null
            return if (originalWidth <= reqWidth && originalHeight <= reqHeight)
                1 else min(
                (originalWidth.toFloat() / reqWidth.toFloat()).roundToInt(),
                (originalHeight.toFloat() / reqHeight.toFloat()).roundToInt()
            ).coerceAtLeast(1)
        }

        fun createPreview(
            layout: View,
            originalWidth: Int,
            originalHeight: Int,
            reqWidth: Int,
            reqHeight: Int
        ): Bitmap? {
            // A page with no size yields no bitmap, leaving the placeholder in place.
            if (originalWidth == 0 || originalHeight == 0) return null

            val sampleSize =
                calculateSampleSize(originalWidth, originalHeight, reqWidth, reqHeight)
            return if (sampleSize == null) null else renderToBitmap(
                sampleSize!!,
                layout,
                originalWidth,
                originalHeight
            )
        }
    }
}
