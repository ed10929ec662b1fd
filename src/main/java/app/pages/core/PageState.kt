/*
 * Loading states of a page file, as set by the page loader.
 */
package app.pages.core

enum class PageState { IDLE, STARTED, READY, ERROR }
