/*
 * Checks that ReqForm packs every header field and the point floats at fixed native-order offsets
 * after a 36-byte header. It also checks that packing gives null when there are no points, or when
 * the buffer holds fewer floats than pointCount times the per-point stride needs.
 */
package com.quadezo.fsweb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import org.junit.jupiter.api.Test;

class ReqFormTest {

    /**
     * Sets only count and stride; all other fields keep whatever a new ReqForm holds.
     */
    private static ReqForm request (int pointCount, int pointStride) {
        ReqForm form = new ReqForm();
        form.pointCount = pointCount;
        form.pointStride = pointStride;
        return form;
    }

    @Test
    void packsEveryHeaderFieldAndThePoints () {
        ReqForm form = request(2, 16);
        form.seedIndex = 1;
        form.accuracy = 0.25f;
        form.meanDist = 0.5f;
        form.touchR = 0.75f;
        form.findType = 3;
        form.radExp = 7;
        form.latExt = 9;
        form.option = 11;
        float[] points = {1f, 2f, 3f, 4f, 5f, 6f, 7f, 8f};

        ByteBuffer packed = form.CreateByteBuffer(FloatBuffer.wrap(points));

        // Rewraps the backing array in native order, so fields are read at absolute offsets
        // whatever byte order the returned buffer carries.
        ByteBuffer b = ByteBuffer.wrap(packed.array()).order(ByteOrder.nativeOrder());
        // Eight floats give 36 + 8 * 4 = 68 bytes.
        assertEquals(36 + 4 * points.length, b.capacity());
        assertEquals((short) 0x5346, b.getShort(0));
        assertEquals((short) 0x0001, b.getShort(2));
        assertEquals(36, b.getInt(4));
        assertEquals(2, b.getInt(8));
        assertEquals(16, b.getInt(12));
        assertEquals(1, b.getInt(16));
        assertEquals(0.25f, b.getFloat(20));
        assertEquals(0.5f, b.getFloat(24));
        assertEquals(0.75f, b.getFloat(28));
        assertEquals(3, b.get(32));
        assertEquals(7, b.get(33));
        assertEquals(9, b.get(34));
        assertEquals(11, b.get(35));
        for (int i = 0; i < points.length; i++)
            assertEquals(points[i], b.getFloat(36 + 4 * i));
    }

    @Test
    void givesNullForNoPointsOrTooFewFloats () {
        // Zero points yields null even though nine floats are available.
        assertNull(request(0, 0).CreateByteBuffer(FloatBuffer.allocate(9)));
        // Three points of 12 bytes need nine floats.
        assertNull(request(3, 0).CreateByteBuffer(FloatBuffer.allocate(8)));
        assertNotNull(request(3, 0).CreateByteBuffer(FloatBuffer.allocate(9)));
        // Two points of 16 bytes need eight floats.
        assertNull(request(2, 16).CreateByteBuffer(FloatBuffer.allocate(7)));
    }
}
