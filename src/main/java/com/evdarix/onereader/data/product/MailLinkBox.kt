/*
 * Holds a rectangle, passed up to Box, with nullable mail fields; of these, only body can be
 * reassigned.
 */
package com.evdarix.onereader.data.product

/**
 * Generated equals and hashCode compare the to, cc and bcc arrays by reference, not by content.
 */
data class MailLinkBox(
    override val x: Float,
    override val y: Float,
    override val width: Float,
    override val height: Float,
    override var type: BoxType = BoxType.MAIL_LINK,

    val to: Array<String>?,
    val cc: Array<String>?,
    val bcc: Array<String>?,
    val subject: String?,
    var body: String?

) : Box(x, y, width, height, type)
