package lifecycle

/**
 * An object that its owner ends by calling close().
 */
interface Destroyable {
    fun close()
}
