package com.evdarix.standalone.app.lefigaro.data.model

interface IssueInterface {

    val issueId: String

    fun getMainImage(): String

    fun getThumbnail(): String

    val heightRatio: Float
}
