package app.article

/** A page ready to render: its PDF file and the page's index in that file. */
data class ArticlesResult(val path: String, val pageIndex: Int)
