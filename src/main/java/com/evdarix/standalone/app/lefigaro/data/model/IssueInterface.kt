/*
 * Declares the id, two image URLs and the height ratio that Issue implements.
 */
package com.evdarix.standalone.app.lefigaro.data.model

interface IssueInterface {

    val issueId: String

    val mainImage: String

    val thumbnail: String

    val heightRatio: Float
}
