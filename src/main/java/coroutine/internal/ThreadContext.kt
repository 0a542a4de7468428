/*
 * Puts the ThreadContextElement values of a coroutine context onto the current thread and later
 * takes them back off. A fold first reduces the context to 0, the single element, or an element
 * count. The update step then returns a marker, that element's old value, or a ThreadState
 * recording every element with its old value. restoreThreadContext must be given that returned
 * object and the same context.
 */
package coroutine.internal

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

@JvmField
val NO_THREAD_ELEMENTS = Symbol("NO_THREAD_ELEMENTS")

// 只有一个元素时返回该元素，否则返回元素个数
private val countAll = fun(countOrElement: Any?, element: CoroutineContext.Element): Any? {
    if (element is ThreadContextElement<*>) {
        // The first element turns 0 into the element; the second finds no Int and counts from 1 up
        // to 2, so three elements end at 3.
        val count = countOrElement as? Int ?: 1
        return if (count == 0) element else count + 1
    }
    return countOrElement
}

/**
 * Keeps the first ThreadContextElement met during a fold and ignores the rest.
 */
private val findElement = fun(
    found: ThreadContextElement<*>?,
    element: CoroutineContext.Element
): ThreadContextElement<*>? {
    if (found != null) return found
    return element as? ThreadContextElement<*>
}

private val updateState = fun(
    state: ThreadState,
    element: CoroutineContext.Element
): ThreadState {
    if (element !is ThreadContextElement<*>) return state
    val oldValue = element.updateThreadContext(state.context)
    state.append(element, oldValue)
    return state
}

fun restoreThreadContext(context: CoroutineContext, oldState: Any?) {
    if (oldState === NO_THREAD_ELEMENTS) return
    if (oldState is ThreadState) {
        oldState.restore(context)
        return
    }
    @Suppress("UNCHECKED_CAST")
    val element = context.fold(null, findElement) as ThreadContextElement<Any?>
    element.restoreThreadContext(context, oldState)
}

fun threadContextElements(context: CoroutineContext): Any {
    return context.fold(0, countAll)!!
}

@Suppress("UNCHECKED_CAST")
fun updateThreadContext(context: CoroutineContext, oldState: Any?): Any? {
    // A non-null oldState is taken as an already computed count or element, saving a second fold.
    val state = oldState ?: threadContextElements(context)
    if (state == 0) return NO_THREAD_ELEMENTS
    return if (state is Int) {
        context.fold(ThreadState(context, state), updateState)
    } else {
        (state as ThreadContextElement<Any?>).updateThreadContext(context)
    }
}

// 线程状态
private class ThreadState(
    @JvmField val context: CoroutineContext,
    n: Int
) {
    private var index = 0
    private val name = arrayOfNulls<ThreadContextElement<Any?>>(n)
    private val value = arrayOfNulls<Any?>(n)

    @Suppress("UNCHECKED_CAST")
    fun append(element: ThreadContextElement<*>, value: Any?) {
        this.name[index] = element as ThreadContextElement<Any?>
        this.value[index] = value
        index += 1
    }

    fun restore(context: CoroutineContext) {
        // Restores in reverse of the order applied, so the first element updated is the last put
        // back.
        for (i in name.size - 1 downTo 0) {
            name[i]!!.restoreThreadContext(context, value[i])
        }
    }
}
