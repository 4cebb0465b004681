/*
 * Keys and handles for selections; a group that maps keys to handles and forwards updates; and a
 * manager that ties a session, a group and the selected keys to a refresh action.
 */
package app.selection

import app.session.ActiveSession

class SelectionKey

class SelectionHandle

/** Handles by key; update hands a handle to the function given at construction. */
class SelectionGroup(private val onUpdate: (SelectionHandle) -> Unit) {
    val lock = Any()
    /**
     * LinkedHashMap keeps handles in insertion order.
     */
    val handles: MutableMap<SelectionKey, SelectionHandle> = LinkedHashMap()

    fun update(handle: SelectionHandle) = onUpdate(handle)
}

class SelectionManager(
    val session: ActiveSession?,
    val group: SelectionGroup,
    val selectedKeys: HashSet<SelectionKey>?,
    private val onRefresh: Runnable
) {
    fun refresh() = onRefresh.run()
}
