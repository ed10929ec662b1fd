/*
 * Sealed root of native article content blocks; every subclass must share this package and module.
 */
package com.evdarix.onereader.data.article

sealed class ArticleNativeContent
