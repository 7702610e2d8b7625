package com.elrilix.whitelabel.domain.db

import android.location.Location

import com.elrilix.whitelabel.db.DbMetadataHelper
import com.elrilix.whitelabel.domain.base.BaseUseCaseWithResult
import com.elrilix.whitelabel.extensions.age
import com.elrilix.whitelabel.model.Author
import com.elrilix.whitelabel.model.ISO8601Date
import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.ImageOwnerType
import com.elrilix.whitelabel.util.AccountManager

/**
 * Creates an image record for the signed-in user and stores it before returning it. The
 * server-side id and file key start as null, and the record is marked dirty, so sync posts it.
 */
class ImageAddUseCase(val dbMetadata : DbMetadataHelper,
                        val accountManager : AccountManager,
                        val location: Location?,
                        val filename : String,
                        val ownerId : Long,
                        val ownerType : ImageOwnerType,
                        val isVisible: Boolean) : BaseUseCaseWithResult<Image>() {

    override fun run(): Image {
        // Throws if no user is signed in. The author is copied from the current account user.
        val author = accountManager.user!!.run { Author( id, username, firstName, lastName, companyName) }
        val newImage = Image(
             null,
             null,
             user = author,
             externalContact = null,
             ownerId = ownerId,
             ownerType = ownerType,
             url = null,
             lat = location?.latitude,
             lng = location?.longitude,
             locationRadius = location?.let{it.accuracy.toDouble()},
         locationAge=location?.let{it.age()},
         createdAt = ISO8601Date(System.currentTimeMillis()),
         // device filename
         filename = filename,
         isVisible = isVisible,
         dirtyAt = System.currentTimeMillis())

        // The write blocks, so the returned image has already been handed to the store when run
        // returns.
        dbMetadata.putBlocking(newImage)

        return newImage
    }
}
