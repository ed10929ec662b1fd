/*
 * Lists the pages of a tutorial in declaration order, so each entry's ordinal is its position.
 * Each page pairs string resource ids for a title and a description with a drawable and exactly
 * one optional heading. WELCOME, ARTICLES, SUMMARY and LISTEN set a sur-title, while NAVIGATE and
 * SHARE set a sub-title instead.
 */
package com.evdarix.onereader.data.tutorial

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.evdarix.onereader.R

/**
 * surTitle and subTitle are nullable ids, and every entry below sets exactly one of them to null,
 * so code that reads a page must handle either heading being absent.
 */
enum class Tutorials(
        @param:StringRes val title: Int,
        @param:StringRes val description: Int,
        @param:StringRes val surTitle: Int?,
        @param:StringRes val subTitle: Int?,
        @param:DrawableRes val image: Int) {

    WELCOME(
            R.string.or_tutorial_welcome_title,
            R.string.or_tutorial_welcome_description,
            R.string.or_tutorial_welcome_sur_title,
            null,
            R.drawable.or_tutorial_welcome),
    NAVIGATE(
            R.string.or_tutorial_navigate_title,
            R.string.or_tutorial_navigate_description,
            null,
            R.string.or_tutorial_navigate_sub_title,
            R.drawable.or_tutorial_navigate),
    ARTICLES(
            R.string.or_tutorial_article_title,
            R.string.or_tutorial_article_description,
            R.string.or_tutorial_article_sur_title,
            null,
            R.drawable.or_tutorial_articles),
    SUMMARY(
            R.string.or_tutorial_summary_title,
            R.string.or_tutorial_summary_description,
            R.string.or_tutorial_summary_sur_title,
            null,
            R.drawable.or_tutorial_summary),
    LISTEN(
            R.string.or_tutorial_listen_title,
            R.string.or_tutorial_listen_description,
            R.string.or_tutorial_listen_sur_title,
            null,
            R.drawable.or_tutorial_listen),
    SHARE(
            R.string.or_tutorial_share_title,
            R.string.or_tutorial_share_description,
            null,
            R.string.or_tutorial_share_sub_title,
            R.drawable.or_tutorial_share)
}
