package app.reader.article

import com.evdarix.onereader.data.article.TextToPlayState

// Forwards each collected text-to-play state to the fragment.
internal class TextToPlayStateCollector(
    private val fragment: ArticleBaseFragment
) : suspend (TextToPlayState) -> Unit {
    override suspend fun invoke(state: TextToPlayState) {
        fragment.applyTextToPlayState(state)
    }
}
