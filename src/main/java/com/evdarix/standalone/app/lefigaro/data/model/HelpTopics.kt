/*
 * Defines a fixed list of help entries, each pairing two string resource IDs with two boolean
 * flags that mark whether the entry applies when connected, when not connected, or both.
 */
package com.evdarix.standalone.app.lefigaro.data.model

import com.evdarix.standalone.app.lefigaro.R

/**
 * Both IDs are R.string references, so a caller gets the text by resolving them through Android
 * resources.
 */
enum class HelpTopics(val topicId: Int, val subjectId: Int, val isConnected: Boolean, val isNotConnected: Boolean) {
    TOPIC_1(R.string.help_topic_1, R.string.help_subject_1, true, false),
    TOPIC_2(R.string.help_topic_2, R.string.help_subject_2, true, false),
    TOPIC_3(R.string.help_topic_3, R.string.help_subject_3, true, true),
    /**
     * The only entry whose isConnected flag is false; every other entry sets it to true.
     */
    TOPIC_4(R.string.help_topic_4, R.string.help_subject_4, false, true),
    TOPIC_5(R.string.help_topic_5, R.string.help_subject_5, true, false),
    TOPIC_7(R.string.help_topic_7, R.string.help_subject_7, true, true),
    TOPIC_8(R.string.help_topic_8, R.string.help_subject_8, true, true),
    TOPIC_9(R.string.help_topic_9, R.string.help_subject_9, true, true),
    TOPIC_10(R.string.help_topic_10, R.string.help_subject_10, true, true)
}
