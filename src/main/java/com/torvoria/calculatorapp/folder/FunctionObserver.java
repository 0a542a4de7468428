/*
 * Adapts a Kotlin one-argument function into a LiveData Observer, so each value the LiveData emits
 * is passed straight to that function.
 */
package com.torvoria.calculatorapp.folder;

import kotlin.Function;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.Intrinsics;

import androidx.lifecycle.Observer;

final class FunctionObserver implements Observer, FunctionAdapter {
  private final Function1 function;

  FunctionObserver(Function1 function) {
    super();
    this.function = function;
  }

  /** Returns the function that is called for a data change. */
  @Override
  public final Function getFunctionDelegate() {
    return function;
  }

  @Override
  public final void onChanged(Object value) {
    function.invoke(value);
  }

  @Override
  public final boolean equals(Object o) {
    // Two adapters are equal when they wrap equal functions, and hashCode agrees with this. An
    // observer of another type is never equal.
    if (o instanceof Observer && o instanceof FunctionAdapter) {
      return Intrinsics.areEqual(getFunctionDelegate(), ((FunctionAdapter) o).getFunctionDelegate());
    }
    return false;
  }

  @Override
  public final int hashCode() {
    return getFunctionDelegate().hashCode();
  }
}
