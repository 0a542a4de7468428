/*
 * Stores zero, one or many elements in one Any? slot: null means empty, a lone element is kept as
 * is, and from the second element on an ArrayList holds them.
 */
package coroutine.internal

internal fun identity(default: Any? = null): Any? {
    return default
}

@Suppress("UNCHECKED_CAST")
internal fun Any?.add(element: Any?): Any? {
    return when (this) {
        null -> identity(element)
        is ArrayList<*> -> identity((this as ArrayList<Any?>).apply {
            add(element)
        })
        else -> identity(ArrayList<Any?>(4).apply {
            add(this@add)
            add(element)
        })
    }
}
