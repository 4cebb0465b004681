/*
 * Identifies components by type and optional name. Equality covers both, so the same type under
 * different names gives distinct keys.
 */
package registry

/** Names a component: its type and an optional qualifier name. */
data class ComponentRegistrar(val type: Class<*>, val name: String? = null) {
    companion object {
        @JvmStatic
        fun of(type: Class<*>) = ComponentRegistrar(type)
    }
}

interface ComponentSource

fun interface ComponentFactory {
    fun create(param: ComponentSource): Any
}
