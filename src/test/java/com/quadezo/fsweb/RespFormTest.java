/*
 * Checks how RespForm parses a native-order response whose 20-byte header holds a marker, version,
 * header size, result kind, flag count and rms value. Each of the five shape kinds is read from
 * synthetic floats numbered 1, 2, 3 upward. Each test compares what the matching getParamAs
 * accessor returns against that sequence, then checks the flags that follow. Further cases show
 * that a result of 0 leaves params and flags null, and that a flag count past the buffer's end
 * throws BufferUnderflowException.
 */
package com.quadezo.fsweb;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.params.provider.Arguments.arguments;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.function.Function;
import java.util.stream.Stream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

class RespFormTest {

    private static final byte[] FLAGS = {1, 0, 1};

    /**
     * Builds a response in native order: the 20-byte header, floats 1, 2, 3, ... from offset 20
     * up to flagsAt, then the flags, which are all that follows.
     */
    private static ByteBuffer response (int fsResult, int flagsAt, int dataLength) {
        // The buffer holds exactly the parameters and the three flags, so any dataLength above
        // FLAGS.length runs past its end.
        ByteBuffer b = ByteBuffer.allocate(flagsAt + FLAGS.length).order(ByteOrder.nativeOrder());
        b.putShort(0, (short) 0x5346).putShort(2, (short) 0x0001).putInt(4, 20);
        b.putInt(8, fsResult).putInt(12, dataLength).putFloat(16, 0.125f);
        for (int offset = 20; offset < flagsAt; offset += 4)
            b.putFloat(offset, (offset - 16) / 4);
        b.position(flagsAt);
        b.put(FLAGS);
        // The absolute puts never moved the position, but the relative put of the flags left it
        // after them, so it is reset to zero for RespForm to read from the header's start.
        return b.rewind();
    }

    /**
     * Concatenates the parts in order, growing the array once per part; with no parts the result
     * is an empty array.
     */
    private static float[] join (float[]... parts) {
        float[] all = new float[0];
        for (float[] part : parts) {
            int start = all.length;
            all = Arrays.copyOf(all, start + part.length);
            System.arraycopy(part, 0, all, start, part.length);
        }
        return all;
    }

    static Stream<Arguments> shapes () {
        // flagsAt fixes how many parameter floats come before the flags: 68 gives (68 - 20) / 4 =
        // 12 for the plane's four corners, 36 gives 4 for a sphere, 48 gives 7 for a cylinder, and
        // 52 gives 8 for a cone or torus.
        return Stream.of(
                arguments(1, 68, (Function<RespForm, float[]>) r -> {
                    RespForm.PlaneParam p = r.getParamAsPlane();
                    return join(p.ll, p.lr, p.ur, p.ul);
                }),
                arguments(2, 36, (Function<RespForm, float[]>) r -> {
                    RespForm.SphereParam p = r.getParamAsSphere();
                    return join(p.c, new float[]{p.r});
                }),
                arguments(3, 48, (Function<RespForm, float[]>) r -> {
                    RespForm.CylinderParam p = r.getParamAsCylider();
                    return join(p.b, p.t, new float[]{p.r});
                }),
                arguments(4, 52, (Function<RespForm, float[]>) r -> {
                    RespForm.ConeParam p = r.getParamAsCone();
                    return join(p.b, p.t, new float[]{p.br, p.tr});
                }),
                arguments(5, 52, (Function<RespForm, float[]>) r -> {
                    RespForm.TorusParam p = r.getParamAsTorus();
                    return join(p.c, p.n, new float[]{p.mr, p.tr});
                }));
    }

    @ParameterizedTest
    @MethodSource("shapes")
    void parsesEachShapeAndItsFlags (int fsResult, int flagsAt, Function<RespForm, float[]> params) {
        RespForm form = new RespForm(response(fsResult, flagsAt, FLAGS.length));

        assertEquals(fsResult, form.fsResult);
        assertEquals(0.125f, form.rms);
        // Expects 1, 2, 3, ... up to the number of floats before the flags, matching what response
        // wrote.
        float[] expected = new float[(flagsAt - 20) / 4];
        for (int i = 0; i < expected.length; i++)
            expected[i] = i + 1;
        assertArrayEquals(expected, params.apply(form));
        assertArrayEquals(FLAGS, form.inoutliers);
    }

    @Test
    void noResultLeavesParamsAndFlagsNull () {
        RespForm form = new RespForm(response(0, 68, FLAGS.length));

        assertNull(form.params);
        assertNull(form.inoutliers);
    }

    @Test
    void flagsLongerThanTheResponseThrow () {
        // Announces four flag bytes, though only three follow the sphere's parameters, which end
        // at offset 36.
        ByteBuffer shortResponse = response(2, 36, FLAGS.length + 1);

        assertThrows(BufferUnderflowException.class, () -> new RespForm(shortResponse));
    }
}
