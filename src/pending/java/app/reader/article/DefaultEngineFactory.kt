package app.reader.article

import engine.ArticlePageEngine

internal object DefaultEngineFactory : () -> ArticlePageEngine {
    override fun invoke(): ArticlePageEngine = ArticlePageEngine()
}
