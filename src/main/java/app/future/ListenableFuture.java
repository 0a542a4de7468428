package app.future;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

// A Future that lets callbacks register for its completion.
public interface ListenableFuture extends Future {

  // Registers the listener to run on the given executor once the future completes.
  void addListener(Runnable listener, Executor executor);
}
