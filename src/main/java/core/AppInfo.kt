/*
 * Holds an application key string and returns it unchanged.
 */
package core

class AppInfo(private val key: String) {
    fun getKey() = key
}
