package com.torvoria.calculatorapp.folder;

import B3.c_2;

import N3.l_2;

import O3.h_2;
import O3.m_2;

import androidx.lifecycle.Observer;

final class FolderListActivity$FunctionObserver implements Observer, h_2 {
  private final l_2 function;

  FolderListActivity$FunctionObserver(l_2 function) {
    super();
    this.function = function;
  }

  /** Returns the function that is called for a data change. */
  @Override
  public final c_2 a() {
    return function;
  }

  @Override
  public final void onChanged(Object value) {
    function.i(value);
  }

  @Override
  public final boolean equals(Object o) {
    // Two wrappers are equal when they wrap equal functions, so LiveData can match observers by
    // the function they carry.
    if (o instanceof Observer && o instanceof h_2) {
      return m_2.a(a(), ((h_2) o).a());
    }
    return false;
  }

  @Override
  public final int hashCode() {
    // Hashing follows equals and uses the wrapped function.
    return a().hashCode();
  }
}
