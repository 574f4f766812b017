/*
 * Draws the image clipped to a rounded rectangle covering the whole view. On every draw the single
 * reused path is reset and rebuilt from the current width and height, then set as the canvas clip
 * before the normal image drawing runs.
 */
package com.mivovo.leadscape.util

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet

class RoundedImageView : AppCompatImageView {
    private var rect: RectF? = null
    private val radius = 1000f
    private var path: Path? = null

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init()
    }

    private fun init() {
        path = Path()
    }

    override fun onDraw(canvas: Canvas) {
        // The rectangle is rebuilt each draw so the clip follows size changes.
        rect = RectF(0f, 0f, width.toFloat(), height.toFloat())
        path!!.reset()
        path!!.addRoundRect(rect!!, radius, radius, Path.Direction.CW)
        canvas.clipPath(path!!)
        super.onDraw(canvas)
    }
}
