/*
 * Copies a pressed flag onto a view and refreshes its drawable state.
 */
package app.view

import android.view.View

/** Applies a pressed state to [view]. */
class ViewState(val view: View) {
    var pressed = false

    fun refresh() {
        view.isPressed = pressed
        // Needed so the view's drawables pick up the new pressed state.
        view.refreshDrawableState()
    }
}
