/*
 * A listener added after dispatchContext gets the stored Context at once, and one added earlier
 * gets it on each later dispatch. After clearContext, new listeners wait for the next dispatch.
 */
package app.context;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.annotation.NonNull;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

// Holds the current Context and hands it to listeners as soon as it is available.
public final class ContextHolder {
  private volatile Context context;
  private final Set<OnContextAvailableListener> listeners = new CopyOnWriteArraySet<>();

  public void addListener(@NonNull OnContextAvailableListener listener) {
    listeners.add(listener);
    // Reading the volatile field once keeps the null check and the delivered value the same.
    Context ctx = context;
    if (ctx != null) listener.onContextAvailable(ctx);
  }

  public void clearContext() {
    context = null;
  }

  public void dispatchContext(@NonNull Context context1) {
    context = context1;
    for (OnContextAvailableListener listener : listeners) listener.onContextAvailable(context1);
  }
}
