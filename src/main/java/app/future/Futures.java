package app.future;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.util.concurrent.Uninterruptibles;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;

// Helpers that deliver the outcome of a ListenableFuture to a ResultCallback.
public abstract class Futures extends FuturesBase {

  // Delivers when the future completes, on the given executor: onSuccess with the
  // result, or onFailure with the cause of an ExecutionException or any other throwable.
  public static void addCallback(ListenableFuture future, ResultCallback callback, Executor executor) {
    Preconditions.checkNotNull(callback);
    Runnable callbackListener = new CallbackRunnable(future, callback);
    future.addListener(callbackListener, executor);
  }

  // Returns the value of the future. Requires that the future is already done.
  public static Object getDone(Future future) throws ExecutionException {
    Preconditions.checkState(future.isDone(), "Future was expected to be done: %s", future);
    return Uninterruptibles.getUninterruptibly(future);
  }

  private static final class CallbackRunnable implements Runnable {
    final Future future;
    final ResultCallback callback;

    CallbackRunnable(Future future, ResultCallback callback) {
      this.future = future;
      this.callback = callback;
    }

    @Override
    public void run() {
      Object value;
      try {
        value = getDone(this.future);
      } catch (ExecutionException e) {
        this.callback.onFailure(e.getCause());
        return;
      } catch (Throwable t) {
        this.callback.onFailure(t);
        return;
      }
      this.callback.onSuccess(value);
    }

    @Override
    public String toString() {
      return MoreObjects.toStringHelper(this).addValue(this.callback).toString();
    }
  }
}
