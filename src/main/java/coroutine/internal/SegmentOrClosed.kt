/*
 * Reads a slot holding either a Segment or the ClosedSegment marker, telling the two apart by
 * identity; casting to Segment fails with an error when the slot holds the marker.
 */
package coroutine.internal

// internal SegmentOrClosed类
internal object SegmentOrClosed {
    fun asSegment(segmentOrClosed: Any?): Segment<*> {
        if (segmentOrClosed === ClosedSegment) error("Does not contain segment")
        return segmentOrClosed as Segment<*>
    }

    fun isClosed(segmentOrClosed: Any?): Boolean {
        return segmentOrClosed === ClosedSegment
    }

    fun asValue(segmentOrClosed: Any?): Any? {
        return segmentOrClosed
    }
}
