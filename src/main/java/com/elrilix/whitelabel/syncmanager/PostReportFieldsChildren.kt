/*
 * Posts the dirty children of one report field. Images, map snapshots, signatures, sketches and
 * multi-answer links are each read with a blocking database query and filtered to rows whose
 * dirtyAt is set. Each non-empty list is passed to the matching post method on the manager. It
 * runs as a one-argument callback and ignores its argument. It needs the field's _id to be set,
 * since every owner query dereferences it with !!.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.db.ImageTable
import com.elrilix.whitelabel.db.ReportField2MultiAnswerTable
import com.elrilix.whitelabel.db.SignatureTable
import com.elrilix.whitelabel.db.SketchTable
import com.elrilix.whitelabel.extensions.getListBlocking
import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.ImageOwnerType
import com.elrilix.whitelabel.model.ReportField
import com.elrilix.whitelabel.model.ReportField2MultiAnswer
import com.elrilix.whitelabel.model.Signature
import com.elrilix.whitelabel.model.SignatureOwnerType
import com.elrilix.whitelabel.model.Sketch
import com.elrilix.whitelabel.model.SketchOwnerType

internal class PostReportFieldsChildren(private val field: ReportField, private val manager : PostDataManager) : (Any?) -> Unit {
    /**
     * The argument is never read; which children to post is decided only by the field given to the
     * constructor.
     */
    override fun invoke(t: Any?) {
        //post the dirty children of the report field
        val images = getListBlocking(manager.db, Image::class.java, ImageTable.ownerQuery(ImageOwnerType.REPORT_FIELD, field._id!!)).filter { it.dirtyAt != null }
        // Kinds with no dirty rows are skipped, so no post call is made for an empty list.
        if (images.isNotEmpty()) {
            manager.postImages(images)
        }

        // Map snapshots share the image table under their own owner type, so they need a separate
        // query from the report field images.
        val maps = getListBlocking(manager.db, Image::class.java, ImageTable.ownerQuery(ImageOwnerType.MAP_SNAPSHOT, field._id!!)).filter { it.dirtyAt != null }
        if (maps.isNotEmpty()) {
            manager.postImages(maps)
        }

        val signatures = getListBlocking(manager.db, Signature::class.java, SignatureTable.ownerQuery(SignatureOwnerType.REPORT_FIELD, field._id!!)).filter { it.dirtyAt != null }
        if (signatures.isNotEmpty()) {
            manager.postSignatures(signatures)
        }

        val sketches = getListBlocking(manager.db, Sketch::class.java, SketchTable.ownerQuery(SketchOwnerType.REPORT_FIELD, field._id!!)).filter { it.dirtyAt != null }
        if (sketches.isNotEmpty()) {
            manager.postSketches(sketches)
        }

        // Unlike the owner queries above, this lookup takes both the local _id (without !!) and
        // the field's id.
        val multis = getListBlocking(manager.db, ReportField2MultiAnswer::class.java, ReportField2MultiAnswerTable.reportFieldQuery(field._id, field.id)).filter { it.dirtyAt != null }
        if (multis.isNotEmpty()) {
            manager.postReportField2MultiAnswer(multis)
        }
    }
}
