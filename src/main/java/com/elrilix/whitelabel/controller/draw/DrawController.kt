/*
 * DrawController checks that something was drawn and, when the view model needs one, that a
 * printed name was given. It then writes the DrawView bitmap as a PNG into the app's files
 * directory, reports the path and name to the target listener, and pops itself. The view model's
 * type alone decides signature or sketch, and it picks both the file prefix and the listener
 * method. DrawView keeps every stroke in one Path and tracks isEmpty, which the Done check reads.
 */
package com.elrilix.whitelabel.controller.draw

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.os.Bundle
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.bluelinelabs.conductor.Controller
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.base.BaseController
import com.elrilix.whitelabel.extensions.setVisible
import com.elrilix.whitelabel.extensions.showErrorDialog
import com.elrilix.whitelabel.viewmodel.SignatureViewModel
import com.elrilix.whitelabel.viewmodel.draw.DrawViewModel
import java.io.File

/**
 * Draws a sketch, or a signature with its printed name, and hands the saved PNG to the
 * DrawCompleteListener it was opened for (kept as the target controller, so it survives
 * recreation).
 */
open class DrawController : BaseController<DrawViewModel> {

    interface DrawCompleteListener {
        fun onSignatureComplete(filename: String, name: String)
        fun onSketchComplete(filename: String, name: String)
    }

    constructor(bundle: Bundle) : super(bundle)

    constructor(viewModel: DrawViewModel, listener: DrawCompleteListener) : super(viewModel) {
        // The cast throws for a listener that is not a Controller.
        targetController = listener as Controller
    }

    override val layoutResId = R.layout.controller_draw
    override val menuResId = 0

    override fun onBindView(view: View) {
        super.onBindView(view)
        val drawView = view.findViewById<DrawView>(R.id.drawView)
        val nameField = view.findViewById<EditText>(R.id.etPrintedName)
        // needsName also decides the Done check, so a hidden field is never required.
        nameField.setVisible(viewModel.needsName)
        view.findViewById<Button>(R.id.btnClear).setOnClickListener { drawView.clear() }
        view.findViewById<Button>(R.id.btnDone).setOnClickListener {
            val name = nameField.text.toString().trim()
            when {
                // The checks run in order, so an empty drawing is reported before a missing name.
                drawView.isEmpty -> showErrorDialog("Please draw before saving.")
                viewModel.needsName && name.isEmpty() -> showErrorDialog("Please enter the printed name.")
                else -> save(drawView.bitmap(), name)
            }
        }
    }

    private fun save(bitmap: Bitmap, name: String) {
        // A SignatureViewModel selects SIG here and onSignatureComplete below; any other view
        // model is treated as a sketch.
        val prefix = if (viewModel is SignatureViewModel) "SIG" else "SKETCH"
        // The name comes from the clock in milliseconds; for example, a sketch saved at 12345 ms
        // becomes SKETCH_12345.png.
        val file = File(applicationContext!!.filesDir, "${prefix}_${System.currentTimeMillis()}.png")
        // PNG is lossless, so the quality of 100 has no effect, and use closes the stream even if
        // compress throws.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The listener stores the result before this screen is popped, so the screen below
        // shows it when it rebinds.
        val listener = targetController as DrawCompleteListener?
        if (viewModel is SignatureViewModel) listener?.onSignatureComplete(file.absolutePath, name)
        else listener?.onSketchComplete(file.absolutePath, name)
        router.popController(this)
    }
}

/**
 * A white surface that records finger strokes in black; a single tap leaves a dot, and so does a
 * click that comes without a touch (accessibility), in the middle.
 */
class DrawView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    /**
     * One path holds every stroke; each touch-down starts a new subpath with moveTo, so separate
     * strokes are not joined.
     */
    private val path = Path()
    private val paint = Paint().apply {
        color = Color.BLACK
        style = Paint.Style.STROKE
        strokeWidth = 6f
        strokeCap = Paint.Cap.ROUND
        isAntiAlias = true
    }
    /**
     * Only dot sets this to false and only clear sets it back to true; a stroke always begins with
     * a down, which calls dot.
     */
    var isEmpty = true
        private set

    init {
        // The view is clickable so that accessibility services can call performClick.
        isClickable = true
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawColor(Color.WHITE)
        canvas.drawPath(path, paint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> dot(event.x, event.y)
            // Other actions, such as UP, add nothing to the path but still cause a redraw.
            MotionEvent.ACTION_MOVE -> path.lineTo(event.x, event.y)
        }
        invalidate()
        // Returning true claims the gesture, so MOVE events keep arriving after DOWN.
        return true
    }

    override fun performClick(): Boolean {
        super.performClick()
        // The dot goes in the centre; for example, a 400 by 300 view gets it at (200, 150).
        dot(width / 2f, height / 2f)
        invalidate()
        return true
    }

    private fun dot(x: Float, y: Float) {
        path.moveTo(x, y)
        // A moveTo alone draws nothing, so a one-pixel line is added; with the round cap it shows
        // as a dot about 6 pixels wide.
        path.lineTo(x + 1f, y)
        isEmpty = false
    }

    fun clear() {
        path.reset()
        isEmpty = true
        invalidate()
    }

    fun bitmap(): Bitmap {
        // coerceAtLeast(1) keeps createBitmap from throwing on a view that is not yet laid out and
        // so has width or height 0.
        val bitmap = Bitmap.createBitmap(width.coerceAtLeast(1), height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        // draw runs onDraw, so the saved image has the white background and no transparency.
        draw(Canvas(bitmap))
        return bitmap
    }
}
