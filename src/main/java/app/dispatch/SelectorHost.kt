package app.dispatch

/** Hands out the selector result it was built with, as a SelectorProvider does. */
typealias SelectorHost = app.selector.SelectorProvider
