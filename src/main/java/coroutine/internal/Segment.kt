package coroutine.internal

// The segment type and the closed marker that SegmentOrClosed tells apart. kotlinx-coroutines-core
// keeps its own Segment and CLOSED internal, so these stand for them.
internal abstract class Segment<S : Segment<S>>

internal object ClosedSegment {
    override fun toString(): String = "CLOSED"
}
