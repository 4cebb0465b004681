package app.dispatch

import app.selector.SelectorResult

/** Hands out the selector result it was built with. */
class SelectorHost(private val selectorResult: SelectorResult) {
    fun result(): SelectorResult = selectorResult
}
