package app.future;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

// Receives the outcome of a future.
public interface ResultCallback {

  void onSuccess(@Nullable Object value);

  void onFailure(@NonNull Throwable t);
}
