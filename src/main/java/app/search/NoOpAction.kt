/*
 * A singleton no-argument function that does nothing when invoked.
 */
package app.search

object NoOpAction : () -> Unit {
  fun doNothing() = Unit
  override operator fun invoke() = doNothing()
}
