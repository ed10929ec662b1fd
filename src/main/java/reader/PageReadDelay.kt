/*
 * A coroutine body that waits delayMs, then tells the session's reader listener, if one is set,
 * that the given page was read, passing readDescr on.
 */
package reader

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class PageReadDelay(
    private val delayMs: Long,
    private val viewModel: ReaderViewModel,
    private val page: Int,
    private val readDescr: Boolean
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(delayMs)
        viewModel.getSession().readerListener?.onIssuePageReadAfter(page, readDescr)
    }
}
