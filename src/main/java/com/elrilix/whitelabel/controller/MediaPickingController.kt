/*
 * Lets a subclass controller get an image or video from the camera or the gallery and receive it
 * as a path to a local file through the onImagePicked and onVideoPicked hooks. A pick call stores
 * the mode flags. pickWithPermission then checks storage permission and opens the camera, the
 * gallery or a chooser dialog, and the system result comes back in onActivityResult. Each result
 * goes through copyFileIfNeeded, which writes the media into a timestamped file under the external
 * Pictures directory on a background thread and emits the File on the main thread. The mode flags
 * and cameraFileFilename are shared state: they are set before launching and read when the result
 * arrives, so a new pick call replaces them.
 */
package com.elrilix.whitelabel.controller

import android.Manifest
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.exifinterface.media.ExifInterface
import com.elrilix.whitelabel.controller.base.BaseController
import com.elrilix.whitelabel.extensions.OnItemSelected
import com.elrilix.whitelabel.extensions.showErrorDialog
import com.elrilix.whitelabel.extensions.showSelectPictureDialog
import com.elrilix.whitelabel.extensions.toAndroidBundle
import com.elrilix.whitelabel.viewmodel.ViewModel
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.snackbar.Snackbar.LENGTH_INDEFINITE
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.min
import rx.Emitter
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.onError
import rx.schedulers.Schedulers

/**
 * Subclasses call pickImage, pickMultipleImage or pickVideo and override the picked callbacks they
 * need; the view model and bundle go straight to BaseController.
 */
abstract class MediaPickingController<VM : ViewModel>(viewModel: VM?, bundle: Bundle) : BaseController<VM>(viewModel, bundle) {

    companion object {
        /**
         * onRequestPermissionsResult handles only the pick and camera codes; the create-file code
         * falls through to the superclass.
         */
        const val REQUEST_PERMISSION_WRITE_EXTERNAL_FOR_PICK = 2
        const val REQUEST_PERMISSION_WRITE_EXTERNAL_FOR_CREATE_FILE = 9
        const val REQUEST_PERMISSION_CAMERA_FOR_PHOTO = 16

        /**
         * Bundle keys used by onSaveInstanceState and onRestoreInstanceState, prefixed with the
         * class name.
         */
        const val KEY_CAMERA_FILE_FILENAME = "MediaPickingController.cameraFileFilename"
        const val KEY_CAMERA_FILE_URI = "MediaPickingController.cameraFileUri"
        const val KEY_ALLOW_CAMERA = "MediaPickingController.allowCamera"
        const val KEY_ALLOW_GALLERY = "MediaPickingController.allowGallery"

        const val REQUEST_CODE_GALLERY = 3
        const val REQUEST_CODE_CAMERA = 4

        /**
         * Cap in pixels for the scaled image, applied only when a picked image must also be
         * rotated.
         */
        const val MAX_IMAGE_DIMENSION = 1920

        const val KEY_TAG = "MediaPicking"

        /**
         * Gallery selections beyond this count are cut off, so with 14 items chosen only the first
         * 10 are copied.
         */
        const val MAX_SELECTED_IMAGES = 10

    }

    /**
     * Uri handed to the camera app as its output target; onActivityResult checks it to decide
     * whether a capture result can be handled.
     */
    private var cameraFileUri: Uri? = null
    /**
     * Absolute path of the file most recently created by createFileUri; copyFileIfNeeded writes
     * into this path, so it must be set before each copy.
     */
    var cameraFileFilename: String? = null
    private var allowCamera = true
    private var allowGallery = true
    /**
     * Mode flags set by pick and pickMultiple before anything launches, and read again when the
     * result returns.
     */
    private var pickingImages = true
    private var pickMultiple = false

    constructor(bundle: Bundle) : this(null, bundle)
    /**
     * Converts the view model's own bundle, so BaseController receives a bundle whichever
     * constructor is used.
     */
    constructor(viewModel: VM) : this(viewModel, viewModel.bundle.toAndroidBundle())

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // pickingImages and pickMultiple are not saved, so after a restore they start again from
        // their initial values true and false.
        outState.putParcelable(KEY_CAMERA_FILE_URI, cameraFileUri)
        outState.putString(KEY_CAMERA_FILE_FILENAME, cameraFileFilename)
        outState.putBoolean(KEY_ALLOW_CAMERA, allowCamera)
        outState.putBoolean(KEY_ALLOW_GALLERY, allowGallery)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        cameraFileUri = savedInstanceState.getParcelable(KEY_CAMERA_FILE_URI)
        cameraFileFilename = savedInstanceState.getString(KEY_CAMERA_FILE_FILENAME)
        // getBoolean returns false when the key is absent, unlike the true initializers of these
        // fields.
        allowCamera = savedInstanceState.getBoolean(KEY_ALLOW_CAMERA)
        allowGallery = savedInstanceState.getBoolean(KEY_ALLOW_GALLERY)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A capture writes straight to cameraFileUri, so data is not read here. copy is false
        // because the target file already exists at cameraFileFilename.
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == RESULT_OK) {
            // With no stored uri, the result is passed on to the superclass.
            cameraFileUri?.let { onPicked(it, false) }
                    ?: super.onActivityResult(requestCode, resultCode, data)
        } else if (requestCode == REQUEST_CODE_GALLERY && resultCode == RESULT_OK && data != null) {
            if (pickMultiple) {
                val clipData = data.clipData
                // A single selection arrives in data.data with clipData null, even when multiple
                // selection was allowed.
                if (clipData == null) {
                    onPicked(data.data!!, true)
                } else {
                    val urisList = mutableListOf<Uri>()

                    val length = min(clipData.itemCount, MAX_SELECTED_IMAGES) //checking that limit wasn't surpassed

                    for (i in 0 until length) {
                        val item = clipData.getItemAt(i)
                        Log.d(KEY_TAG, "pickMultiple \u0441lip data: ${item.uri} ")
                        val uri = item.uri
                        urisList.add(uri)

                    }
                    // Starts the chained copy at position 0 with an empty result list.
                    onListPicked(urisList, true, mutableListOf(), 0)
                }
            } else {
                onPicked(data.data!!, true)
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            REQUEST_PERMISSION_WRITE_EXTERNAL_FOR_PICK -> {
                // An empty grantResults means the request was interrupted, and it is treated as a
                // denial.
                if (grantResults.isNotEmpty() && grantResults[0] == PERMISSION_GRANTED) {
                    pickWithPermission()
                } else {
                    // Denying storage closes this controller, while denying the camera below only
                    // shows the dialog.
                    showErrorDialog(if (pickingImages) "Could not select images" else "Could not select videos", callback = {
                        router.popController(this)
                    })
                }
            }
            REQUEST_PERMISSION_CAMERA_FOR_PHOTO -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PERMISSION_GRANTED) {
                    launchCamera()
                } else {
                    showErrorDialog(if (pickingImages) "Could not select images" else "Could not select videos", callback = {})
                }
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    private fun pickWithPermission() {
        if (ActivityCompat.checkSelfPermission(activity!!, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PERMISSION_GRANTED) {
            // Dialog position 0 is camera and 1 is gallery, and any other position does nothing.
            // When both flags are false, the last branch still opens the gallery.
            if (allowCamera && allowGallery) {
                showSelectPictureDialog(object : OnItemSelected {
                    override fun onSelect(position: Int) {
                        when (position) {
                            0 -> launchCamera()
                            1 -> launchGallery()
                        }
                    }
                })
            } else if (allowCamera) {
                launchCamera()
            } else {
                launchGallery()
            }

        } else {
            val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            // When a rationale should be shown, the request waits until the user taps OK on an
            // indefinite Snackbar.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity!!, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Snackbar.make(view!!, if (pickingImages) "Could not select images" else "Could not select videos", LENGTH_INDEFINITE)
                        .setAction(android.R.string.ok) {
                            requestPermissions(permissions, REQUEST_PERMISSION_WRITE_EXTERNAL_FOR_PICK)
                        }
                        .show()
            } else {
                requestPermissions(permissions, REQUEST_PERMISSION_WRITE_EXTERNAL_FOR_PICK)
            }
        }
    }

    private fun onPicked(uri: Uri, copy: Boolean) {
        Log.d(KEY_TAG, "onPicked uri: $uri copy: $copy")
        // Empty suffix, because a single pick needs only the timestamp to make the name distinct.
        copyFileIfNeeded(uri, copy, "")
                .onError {
                    Log.d(KEY_TAG, "onPicked onError")
                    it.printStackTrace()
                }
                .subscribe({
                    Log.d(KEY_TAG, "onPicked subscribe")
                    if (pickingImages) {
                        Log.d(KEY_TAG, "onImagePicked")
                        // Only the file path is passed on. The hooks run on the main thread
                        // because copyFileIfNeeded observes there.
                        onImagePicked(it.absolutePath)
                    } else {
                        Log.d(KEY_TAG, "onVideoPicked")
                        onVideoPicked(it.absolutePath)
                    }
                }, {
                    // Logged above; a file that cannot be copied is not picked.
                })

    }

    /**
     * Copies the uris one at a time: each next copy starts only after the previous one has
     * emitted, so the files are reported in selection order. A uri that fails to copy is dropped
     * from the list and the rest go on. Recursion stops once every uri has a file.
     */
    private fun onListPicked(uris: List<Uri>, copy: Boolean, filesList: MutableList<String>, position: Int) {
        Log.d(KEY_TAG, "onListPicked uri: $uris copy: $copy position: $position")
        if (filesList.size == uris.size) {
            return
        }
        // The position becomes the filename suffix, so copies made within the same millisecond
        // still get distinct names.
        copyFileIfNeeded(uris[position], copy, "$position")
                .onError {
                    Log.d(KEY_TAG, "onPicked onError")
                    it.printStackTrace()
                }
                .subscribe({
                    Log.d(KEY_TAG, "onPicked subscribe")
                    if (pickingImages) {
                        Log.d(KEY_TAG, "onImagePicked")
                        filesList.add(it.absolutePath)
                        // isEnd is true only for the file that completes the list, for example the
                        // third of three.
                        if (filesList.size == uris.size) {
                            Log.d(KEY_TAG, "reached end of list: $uris.size")
                            onImagePicked(it.absolutePath, true)
                        } else {
                            onImagePicked(it.absolutePath, false)
                        }
                        // Recursing from inside onNext is what makes the copies run one after
                        // another.
                        onListPicked(uris, copy, filesList, position + 1)
                    } else {
                        Log.d(KEY_TAG, "onVideoPicked")
                        onVideoPicked(it.absolutePath)
                    }
                }, {
                    onListPicked(uris.filterIndexed { index, _ -> index != position }, copy, filesList, position)
                })

    }

    /**
     * Single-file hook, called from onPicked for images.
     */
    open fun onImagePicked(filename: String) {
        //do nothing by default
    }

    /**
     * Multi-file hook, called once per copied image, with isEnd marking the last one.
     */
    open fun onImagePicked(filename: String, isEnd: Boolean) {
        //do nothing by default
    }

    open fun onVideoPicked(filename: String) {
        //do nothing by default
    }

    fun pickImage(allowCamera: Boolean, allowGallery: Boolean) {
        pick(true, allowCamera, allowGallery)
    }

    fun pickMultipleImage(allowCamera: Boolean, allowGallery: Boolean) {
        pickMultiple(true, allowCamera, allowGallery)
    }

    fun pickVideo(allowCamera: Boolean, allowGallery: Boolean) {
        pick(false, allowCamera, allowGallery)
    }

    /**
     * The flags are set before pickWithPermission because both the launch and the later result
     * read them.
     */
    private fun pick(image: Boolean, allowCamera: Boolean, allowGallery: Boolean) {
        this.pickingImages = image
        this.pickMultiple = false
        this.allowCamera = allowCamera
        this.allowGallery = allowGallery
        pickWithPermission()
    }

    private fun pickMultiple(image: Boolean, allowCamera: Boolean, allowGallery: Boolean) {
        this.pickingImages = image
        this.pickMultiple = true
        this.allowCamera = allowCamera
        this.allowGallery = allowGallery
        pickWithPermission()
    }

    private fun launchCamera() {
        if (ActivityCompat.checkSelfPermission(activity!!, Manifest.permission.CAMERA) == PERMISSION_GRANTED) {
            // Also sets cameraFileFilename. It returns null when storage permission is missing,
            // and then starts a permission request instead.
            cameraFileUri = createFileUri()

            val intent = Intent(if (pickingImages) MediaStore.ACTION_IMAGE_CAPTURE else MediaStore.ACTION_VIDEO_CAPTURE)
            val resInfoList = activity!!.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
            // Other apps cannot write to a FileProvider uri unless granted, so every activity that
            // can handle the capture intent gets write access before the launch.
            for (resolveInfo in resInfoList) {
                val packageName = resolveInfo.activityInfo.packageName
                activity!!.grantUriPermission(packageName, cameraFileUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            }
            intent.flags = Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraFileUri)
            startActivityForResult(intent, REQUEST_CODE_CAMERA)
        } else {
            requestPermissions(arrayOf(Manifest.permission.CAMERA), REQUEST_PERMISSION_CAMERA_FOR_PHOTO)
        }
    }

    private fun launchGallery() {
        Log.d(KEY_TAG, "launchGallery $pickMultiple")

        // ACTION_OPEN_DOCUMENT and EXTRA_ALLOW_MULTIPLE are available only from KitKat, so older
        // devices fall back to GET_CONTENT with a single result.
        val intent = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Intent(Intent.ACTION_GET_CONTENT)
        } else {
            Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
                putExtra(Intent.EXTRA_ALLOW_MULTIPLE, pickMultiple)
                flags = Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
            }
        }
        // EXTRA_LOCAL_ONLY asks providers to offer only content that is already on the device.
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.type = if (pickingImages) "image/*" else "video/*"
        startActivityForResult(intent, REQUEST_CODE_GALLERY)
    }

    /**
     * Public form with no suffix, used for a single capture.
     */
    fun createFileUri(): Uri? {
        return createFileUri("")
    }

    private fun createFileUri(suffix: String): Uri? {
        if (ActivityCompat.checkSelfPermission(activity!!, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PERMISSION_GRANTED) {
            val fileTag: String = if (pickingImages) "JPEG" else "VID"
            val fileExtension: String = if (pickingImages) ".jpg" else ".mp4"
            // Millisecond timestamp in the US locale so the digits stay ASCII; with suffix 2 an
            // image is named JPEG_ followed by the timestamp, 2 and .jpg.
            val timestamp = SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(Date())
            cameraFileFilename = "${Environment.getExternalStorageDirectory()}/${Environment.DIRECTORY_PICTURES}/${fileTag}_$timestamp$suffix$fileExtension"
            Log.d(KEY_TAG, "create file for image: $cameraFileFilename")

            // The authority must match a FileProvider configured for this app, or getUriForFile
            // throws.
            return FileProvider.getUriForFile(
                    activity!!,
                    "com.elrilix.healthcarerisk.provider",
                    File(cameraFileFilename))
        } else {
            val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity!!, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Snackbar.make(view!!, "Could not create file", LENGTH_INDEFINITE)
                        .setAction(android.R.string.ok) {
                            requestPermissions(permissions, REQUEST_PERMISSION_WRITE_EXTERNAL_FOR_CREATE_FILE)
                        }
                        .show()
            } else {
                requestPermissions(permissions, REQUEST_PERMISSION_WRITE_EXTERNAL_FOR_CREATE_FILE)
            }
        }

        // Reached only on the permission branch. Callers get null, and cameraFileFilename keeps
        // its previous value.
        return null
    }

    fun copyFileIfNeeded(uri: Uri, copy: Boolean, suffix: String): Observable<File> {
        if (copy) {
            // Called for its side effect of setting cameraFileFilename to a new path; the returned
            // uri is not used.
            createFileUri(suffix)
        }
        // The File is built from the path now, before the observable runs, so a later change to
        // cameraFileFilename does not redirect this copy.
        val file = File(cameraFileFilename)
        return Observable
                .create<File>({
                    try {
                        if (pickingImages) {
                            // EXIF is read from its own stream because a decoded Bitmap carries no
                            // orientation tag.
                            val exif = applicationContext!!.contentResolver.openInputStream(uri)!!.use { ExifInterface(it) }
                            // Orientations other than 90, 180 and 270, including flips and the
                            // missing tag default ORIENTATION_UNDEFINED, leave rotate at 0.
                            val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)
                            var rotate = 0f
                            when (orientation) {
                                ExifInterface.ORIENTATION_ROTATE_90 -> rotate = 90f
                                ExifInterface.ORIENTATION_ROTATE_180 -> rotate = 180f
                                ExifInterface.ORIENTATION_ROTATE_270 -> rotate = 270f
                            }

                            val bitmap = MediaStore.Images.Media.getBitmap(activity!!.contentResolver, uri)
                            if (bitmap == null) {
                                it?.onError(Exception("Empty image bitmap"))
                            }
                            // The unrotated path writes JPEG at quality 60 without scaling, while
                            // the rotated path below uses quality 70.
                            if (rotate == 0f) {
                                //without rotation the image is saved at its original size
                                file.outputStream().use { stream ->
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream)
                                }
                            } else {
                                val imageWidth = bitmap.width
                                val imageHeight = bitmap.height

                                var newImageWidth: Int
                                var newImageHeight: Int
                                // A 4000x3000 image with rotate 90 takes the first branch: width
                                // 1920, height 1920 times 0.75 gives 1440, and both scales are
                                // 0.48, so the saved file is 1440x1920 after rotation. A 3000x4000
                                // image with rotate 180 takes the second branch: height 1920,
                                // width 1440.
                                if (bitmap.width > bitmap.height || rotate == 90f || rotate == 270f) {
                                    newImageWidth = min(MAX_IMAGE_DIMENSION, imageWidth)
                                    newImageHeight = (newImageWidth * (imageHeight.toFloat() / imageWidth.toFloat())).toInt()
                                } else {
                                    newImageHeight = min(MAX_IMAGE_DIMENSION, imageHeight)
                                    newImageWidth = (newImageHeight * (imageWidth.toFloat() / imageHeight.toFloat())).toInt()
                                }

                                val matrix = Matrix()
                                matrix.setScale(newImageWidth.toFloat() / imageWidth.toFloat(), newImageHeight.toFloat() / imageHeight.toFloat())
                                // postRotate applies after the scale, and createBitmap moves the
                                // transformed image so its bounds start at the origin.
                                matrix.postRotate(rotate)
                                file.outputStream().use {
                                    Bitmap.createBitmap(bitmap, 0, 0, imageWidth, imageHeight,
                                            matrix, false)
                                            .compress(Bitmap.CompressFormat.JPEG, 70, it)
                                }
                            }
                        } else {
                            // Videos are copied byte for byte only for gallery picks. A camera
                            // video already sits in the target file, so with copy false the file
                            // is emitted unchanged.
                            if (copy) {
                                file.outputStream().use { output ->
                                    activity!!.contentResolver.openInputStream(uri)!!.use { input -> input.copyTo(output) }
                                }
                            }
                        }
                        // onNext and onCompleted are reached only when no exception was thrown
                        // above.
                        it?.onNext(file)
                        it?.onCompleted()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        it?.onError(e)
                    }
                }, Emitter.BackpressureMode.NONE)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .onError { it.printStackTrace() }
    }

}
