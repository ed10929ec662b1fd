/*
 * Row for an edition list: a type code with optional text or issue.
 */
package com.evdarix.standalone.app.lefigaro.data.model.helpers

class MyEditionItem(
    val type: Int,
    val text: String?,
    val issue: MyEditionIssue?,
    val parentId: String
)
