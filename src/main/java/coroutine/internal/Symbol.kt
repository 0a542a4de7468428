package coroutine.internal

// A unique marker value, printed as <name>. Stands for kotlinx.coroutines.internal.Symbol,
// which is internal to kotlinx-coroutines-core.
class Symbol(@JvmField val symbol: String) {
    override fun toString(): String = "<$symbol>"
}
