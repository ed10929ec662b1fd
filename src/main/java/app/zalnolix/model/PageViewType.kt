/*
 * Enumerates the two page view types the model offers: SINGLE and DOUBLE.
 */
package app.zalnolix.model

enum class PageViewType { SINGLE, DOUBLE }
