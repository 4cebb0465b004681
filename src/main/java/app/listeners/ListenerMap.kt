/*
 * A HashMap subtype with no added behaviour, used as a table of listeners.
 */
package app.listeners

class ListenerMap<K, V> : HashMap<K, V>()
