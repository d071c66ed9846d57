/*
 * Draws a battery icon: a rounded outline, a terminal line to its right and, when a level is set,
 * an inner bar whose length follows the level and whose colour is chosen from config thresholds.
 * The size set read from the attributes in init fixes the stroke, the dimensions and the measured
 * size. Setting batteryLevel clamps the value and triggers a redraw. onDraw then runs drawBattery,
 * which draws the outline and calls drawTerminal and drawFill in that order.
 */
package dk.privifen.mobile.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.vaimoo.privifen.R
import dk.privifen.mobile.GobikeApp
import dk.privifen.mobile.Styleables
import dk.privifen.mobile.config.AppConfig
import dk.privifen.mobile.config.AppUtils
import dk.privifen.mobile.h.logging.LoggerFactory

class BatteryView(context: Context, attributeSet: AttributeSet) : View(context, attributeSet) {

    private val logger = LoggerFactory.getLogger(BatteryView::class.java)
    /**
     * Filled by the injection in init; drawFill reads its thresholds, so it must be set before the
     * first draw with a level.
     */
    lateinit var config: AppConfig

    private lateinit var batterySize: StationIconSize
    private lateinit var batteryPaint: Paint
    private lateinit var fillingPaint: Paint

    /**
     * Body size and inset in pixels, fixed in init from batterySize's dp values.
     */
    private val width: Float
    private val height: Float
    private val padding: Float

    var batteryLevel: Int? = null
        set(value) {
            logger.debug("Setting value for BatteryLevel $value")
            var default = value
            // Clamps into 0..100 while null stays null, since the elvis only feeds the
            // comparisons: 150 becomes 100, -5 becomes 0, and null remains null, which hides the
            // fill.
            default = when {
                (default ?: 0) < 0 -> 0
                (default ?: 0) > 100 -> 100
                else -> default
            }

            field = default
            // invalidate schedules onDraw so the new level is shown.
            invalidate()
        }

    init {
        val appComponent = (context.applicationContext as GobikeApp).appComponent
        appComponent.viewComponent().inject(this)

        val typedArray = context.theme.obtainStyledAttributes(attributeSet, Styleables.BatteryView, 0, 0)

        // Attribute index 0 picks a StationIconSize by ordinal; without it the first enum entry is
        // used.
        if (typedArray.hasValue(0)) {
            this.batterySize = StationIconSize.values()[typedArray.getInt(0, 0)]
        } else {
            this.batterySize = StationIconSize.values()[0]
        }

        typedArray.recycle()
        // The paints are built after batterySize is set because the outline stroke width depends
        // on it.
        initBatteryPaint()
        initFillingPaint()
        width = AppUtils.dipToPx(batterySize.topOffset, context)
        height = AppUtils.dipToPx(batterySize.labelSize, context)
        padding = AppUtils.dipToPx(batterySize.strokeWidth, context)
    }

    /**
     * Returns the empty part of the bar in pixels: with fullWidth 80 and level 25, 80 - 25*80/100
     * = 60; with no level it returns 0.
     */
    private fun remainingWidth(fullWidth: Float): Float {
        return batteryLevel?.let {
            fullWidth - it * fullWidth / 100
        } ?: 0.0f
    }

    private fun initBatteryPaint() {
        this.batteryPaint = Paint()
        this.batteryPaint.color = Color.BLACK

        this.batteryPaint.isAntiAlias = true
        // BIG gets a 4dp outline, every other size 2dp.
        val strokeWidth = if (batterySize == StationIconSize.BIG) 4.0f else 2.0f
        batteryPaint.strokeWidth = AppUtils.dipToPx(strokeWidth, context)
        batteryPaint.style = Paint.Style.STROKE
        batteryPaint.isDither = true
    }

    private fun drawBattery(canvas: Canvas) {
        // body bounds, inset by the padding
        val top = padding
        val left = padding
        val right = width + padding
        val bottom = height + padding

        // top and left are both padding, so the body spans padding..width+padding horizontally and
        // padding..height+padding vertically.
        val rectangle = RectF(top, left, right, bottom)
        // draw rectangle
        val radius = AppUtils.dipToPx(batterySize.padding, context)
        canvas.drawRoundRect(rectangle, radius, radius, batteryPaint)

        // draw battery terminal
        drawTerminal(canvas, right)
        // draw filling status
        if (batteryLevel != null) {
            drawFill(canvas, left, top, right, bottom)
        }
    }

    private fun drawTerminal(canvas: Canvas, right: Float) {
        // The terminal is a vertical line a strokeHeight-dp gap right of the body, running from
        // twice the padding down to height.
        val x = right + AppUtils.dipToPx(batterySize.strokeHeight, context)
        val top = padding * 2
        val bottom = height
        canvas.drawLine(x, top, x, bottom, batteryPaint)
    }

    private fun drawFill(canvas: Canvas, left: Float, top: Float, right: Float, bottom: Float) {
        if (batteryLevel != null) {
            val color: Int = when {
                // Checked highest first: at or above batteryLevelFullFrom is full, then at or
                // above batteryLevelMiddleFrom is ok, and anything lower is low.
                batteryLevel!!.toLong() >= config.batteryLevelFullFrom -> R.color.battery_full
                batteryLevel!!.toLong() >= config.batteryLevelMiddleFrom -> R.color.battery_ok
                else -> R.color.battery_low
            }
            fillingPaint.color = ContextCompat.getColor(context, color)
        }

        // The bar sits one padding inside the body, and its right edge moves left by
        // remainingWidth of the inner width; at level 100 it reaches right - padding, and at level
        // 0 the right edge equals left + padding, so nothing is filled.
        val rect = RectF(left + padding,
                        top + padding,
                        right - padding - remainingWidth(right - left - padding * 2),
                        bottom - padding)

        canvas.drawRect(rect, fillingPaint)
    }

    private fun initFillingPaint() {
        fillingPaint = Paint()
        fillingPaint.color = Color.RED
        fillingPaint.isAntiAlias = true
        fillingPaint.style = Paint.Style.FILL
        fillingPaint.strokeJoin = Paint.Join.ROUND
        fillingPaint.strokeCap = Paint.Cap.ROUND
    }


    override fun onDraw(canvas: Canvas?) {
        canvas?.let {
            drawBattery(it)
        }
    }


    /**
     * Ignores the parent's specs and sizes the view from batterySize's dp height and width alone.
     */
    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        val hSpec = this.batterySize.height
        val wSpec = this.batterySize.width
        setMeasuredDimension(AppUtils.dipToPx(hSpec, context).toInt(),
                             AppUtils.dipToPx(wSpec, context).toInt())
    }
}
