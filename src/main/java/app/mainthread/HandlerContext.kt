package app.mainthread

import android.os.Handler
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher

// kotlinx-coroutines-android's own HandlerContext(handler) is internal to that library; its
// public way in, Handler.asCoroutineDispatcher(), builds that same dispatcher.
internal fun HandlerContext(handler: Handler): HandlerDispatcher = handler.asCoroutineDispatcher()
