package com.evdarix.standalone.app.lefigaro.data.model

/**
 * Class Rubric.
 * This object contains article list of specific category.
 */
class Rubric(val rubric: String, val article: List<Article>)
