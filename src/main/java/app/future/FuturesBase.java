package app.future;

// The superclass of Futures. In Guava this place is held by the package-private, empty
// GwtFuturesCatchingSpecialization (it carries members only in the GWT build), which a class
// outside com.google.common.util.concurrent cannot extend.
abstract class FuturesBase {
}
