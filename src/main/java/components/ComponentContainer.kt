/*
 * Looks components up by qualifier in registration order. Single lookups return the first matching
 * pair, and setOf collects every match into a set.
 */
package components

import deferred.ValueProvider
import registry.ComponentRegistrar
import registry.ComponentSource

/** Looks components up among those it was given, each under its qualifier. */
class ComponentContainer(private val components: List<Pair<ComponentRegistrar, Any>>) : ComponentSource {
    /**
     * Returns null when no pair matches.
     */
    fun getQualified(qualifier: ComponentRegistrar): Any? = components.firstOrNull { it.first == qualifier }?.second

    /**
     * Uses a registrar with no name, so a named registrar of the same type does not match.
     */
    fun get(type: Class<*>): Any? = getQualified(ComponentRegistrar.of(type))

    fun setOf(qualifier: ComponentRegistrar): Set<Any> =
        components.filter { it.first == qualifier }.mapTo(LinkedHashSet()) { it.second }

    /**
     * The provider looks the value up on each get, not when it is created.
     */
    fun getProvider(type: Class<*>) = ValueProvider { get(type) }
}
