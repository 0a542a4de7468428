/*
 * Builds a coroutine dispatcher on the main looper from an asynchronous Handler, reaching the
 * async variants through reflection. createHandler uses Handler.createAsync on API 28 and above
 * and the three-argument constructor below that. It falls back to a plain Handler when that
 * constructor is missing or async is false.
 */
package app.mainthread

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import kotlinx.coroutines.android.HandlerDispatcher as MainDispatcher

object MainHandlerFactory {
    // Dispatcher on the main looper; null if the handler could not be created
    val mainDispatcher: MainDispatcher? = runCatching {
        HandlerContext(
            createHandler(
                Looper.getMainLooper(),
                async = true,
            )
        )
    }.getOrNull()

    // Create Handler (sync or async, Android version aware)
    fun createHandler(looper: Looper, async: Boolean): Handler {
        return if (async) {
            when {
                Build.VERSION.SDK_INT >= 28 -> {
                    // Handler.createAsync(looper) – API 28+
                    Handler::class.java
                        .getDeclaredMethod("createAsync", Looper::class.java)
                        .invoke(null, looper) as Handler
                }
                else -> {
                    // new Handler(looper, null, true) through reflection below API 28
                    val ctor = try {
                        Handler::class.java.getDeclaredConstructor(
                            Looper::class.java,
                            Handler.Callback::class.java,
                            Boolean::class.javaPrimitiveType
                        )
                    } catch (e: NoSuchMethodException) {
                        // This return leaves createHandler with an ordinary, non-async handler.
                        return Handler(looper)
                    }
                    ctor.newInstance(looper, null, true)
                }
            }
        } else {
            Handler(looper)
        }
    }

    @Volatile
    private var choreographer: Choreographer? = null

}
