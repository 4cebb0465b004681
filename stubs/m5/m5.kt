// Stand-in for the obfuscated Kotlin collection helpers (m5.*) of the host app.
package m5

object k_2 {
    fun <T> s(list: Iterable<T>): List<T> = list.toList()

    fun <T> C(x: T, list: Collection<T>): List<T> = list + x
}

object s_2 {
    val a: List<Nothing> = emptyList()
}

object i_2 {
    fun <T> b(array: Array<out T>): List<T> = array.asList()
}

object x_2 {
    fun <K, V> d(vararg pairs: Pair<K, V>): Map<K, V> = mapOf(*pairs)
}
