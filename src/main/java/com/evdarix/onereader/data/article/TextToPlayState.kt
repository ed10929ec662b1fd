/*
 * Lists the four states a text-to-play run can report.
 */
package com.evdarix.onereader.data.article

enum class TextToPlayState {
    STARTED,
    LOADING,
    STOPPED,
    COMPLETED
}
