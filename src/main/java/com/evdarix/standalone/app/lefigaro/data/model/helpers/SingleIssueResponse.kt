/*
 * Gson model of an issue reply; summary returns the Rubric list found under result's "value" key.
 */
package com.evdarix.standalone.app.lefigaro.data.model.helpers

import com.google.gson.annotations.SerializedName
import com.evdarix.standalone.app.lefigaro.data.model.Rubric

class SingleIssueResponse(private val result: Result) {
    val summary: List<Rubric>
    get() = result.values

    class Result(@SerializedName("value") val values: List<Rubric>)
}
