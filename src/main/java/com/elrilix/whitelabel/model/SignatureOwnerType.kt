/*
 * The kinds of row a Signature's ownerId can point at.
 */
package com.elrilix.whitelabel.model

enum class SignatureOwnerType {
    REPORT_FIELD, TOOLBOX_TALK
}
