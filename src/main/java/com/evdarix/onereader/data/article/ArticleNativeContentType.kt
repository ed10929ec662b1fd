/*
 * Kinds of native content block, from paragraphs and headings to quotes and question-answer pairs.
 */
package com.evdarix.onereader.data.article

enum class ArticleNativeContentType {
    PARAGRAPH,
    HEADING,
    INTERTITLE,
    SECTION,
    NOTE,
    DROP_CAP,
    PARENT_ISSUE,
    QUOTE,
    QUESTION,
    ANSWER,
    SUB_THEME,
    QUOTE_AUTHOR,
    HEADER_NO_IMAGE,
    PARALLAX
}
