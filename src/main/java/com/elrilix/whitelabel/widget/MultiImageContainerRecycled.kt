package com.elrilix.whitelabel.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.extensions.setVisible
import com.elrilix.whitelabel.model.Image
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.io.File
import java.net.URL

/**
 * A horizontal row of image thumbnails. A thumbnail shows the local file, or the server's copy
 * when the file is not on this device. Images the user added (or any image, with canDelete) get a
 * remove button; while uploadStatus is set, images not yet on the server show a progress mark.
 */
open class MultiImageContainerRecycled(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {

    protected var images: List<Image> = listOf()
    private var canDelete = false
    private var userId: Long? = null
    private var onImageDelete: (Int) -> Unit = {}
    private var onImageClick: (Int, View) -> Unit = { _, _ -> }
    private var uploadStatus = false

    init {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // A subclass init runs after this one and may replace the layout manager.
        adapter = ImageAdapter()
    }

    open fun setImages(canDelete: Boolean, userId: Long?, image: List<Image>, onImageDelete: (Int) -> Unit,
                       onImageClick: (Int, View) -> Unit, uploadStatus: Boolean = false) {
        this.canDelete = canDelete
        this.userId = userId
        this.images = image
        this.onImageDelete = onImageDelete
        this.onImageClick = onImageClick
        this.uploadStatus = uploadStatus
        // canDelete, userId and uploadStatus affect every row, so every row is rebound.
        adapter?.notifyDataSetChanged()
    }

    /**
     * Lets a subclass show more of the image, e.g. a printed name in tvImageName.
     */
    protected open fun bindImage(itemView: View, image: Image) {}

    private inner class ImageAdapter : Adapter<ViewHolder>() {
        override fun getItemCount() = images.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
                object : ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_image_thumb, parent, false)) {}

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val image = images[position]
            val view = holder.itemView
            val imageView = view.findViewById<ImageView>(R.id.ivImage)
            // Clearing first stops a reused holder from showing its previous image. If the load
            // fails, the thumbnail stays blank.
            imageView.setImageBitmap(null)
            loadBitmap(context, image.filename, image.url, THUMB_SIZE).subscribe({ imageView.setImageBitmap(it) }, {})
            // adapterPosition is read at click time, so the index follows later inserts and
            // removals.
            imageView.setOnClickListener { onImageClick(holder.adapterPosition, it) }
            view.findViewById<View>(R.id.btnRemoveImage).apply {
                // If userId is null, images without a user also match and show the button.
                setVisible(canDelete || image.user?.id == userId)
                setOnClickListener { onImageDelete(holder.adapterPosition) }
            }
            // An image with a null id is not on the server yet.
            view.findViewById<View>(R.id.pbUpload).setVisible(uploadStatus && image.id == null)
            // The name is reset to hidden here, so only bindImage can show it.
            view.findViewById<TextView>(R.id.tvImageName).setVisible(false)
            bindImage(view, image)
        }
    }

    companion object {
        /**
         * Target size in pixels for the longer side.
         */
        const val THUMB_SIZE = 240
    }
}

/**
 * Decodes the local file if it exists, else downloads the url (resolved against the host), scaled
 * down by a power of two to about maxSize pixels; emits on the main thread.
 */
fun loadBitmap(context: Context, filename: String?, url: String?, maxSize: Int): Observable<Bitmap> {
    // The host string is read when loadBitmap is called, not on the io thread.
    val host = context.getString(R.string.host_base_url)
    return Observable.fromCallable {
        // The local file wins. With no file and a null url, url!! throws inside the callable and
        // the error goes to onError.
        val bytes = if (filename != null && File(filename).exists()) File(filename).readBytes()
        else URL(URL(host), url!!).openStream().use { it.readBytes() }
        // A bounds-only decode reads the dimensions without allocating pixels.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size, bounds)
        var sample = 1
        // For 3000x2000 with maxSize 240 the loop stops at sample 8, giving 375x250. The longer
        // side stays at least maxSize. A failed bounds decode leaves sample at 1.
        while (maxOf(bounds.outWidth, bounds.outHeight) / (sample * 2) >= maxSize) sample *= 2
        // Bytes that are not an image decode to null and end as an error.
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size, BitmapFactory.Options().apply { inSampleSize = sample })
                ?: throw IllegalStateException("Not an image")
    }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}
