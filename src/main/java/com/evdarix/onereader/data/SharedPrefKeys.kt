/*
 * Pairs each constant with the fixed string the reader uses for its shared preferences values.
 */
package com.evdarix.onereader.data

enum class SharedPrefKeys(val key: String) {
    SHARED_PREFERENCES_NAME("oneReader"),
    DISPLAY_CONFIG("orDisplayConfig"),
    LINE_SPACING_CONFIG("orLineSpacingConfig"),
    TEXT_SIZE_CONFIG("orTextSizeConfig"),
    TUTORIAL_DISPLAYED("orTutorialDisplayed")
}
