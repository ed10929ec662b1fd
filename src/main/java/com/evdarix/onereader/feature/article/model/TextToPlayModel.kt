package com.evdarix.onereader.feature.article.model

import com.evdarix.onereader.data.article.IArticle

internal data class TextToPlayModel(
    val article: IArticle,
    val text: List<String>,
)
