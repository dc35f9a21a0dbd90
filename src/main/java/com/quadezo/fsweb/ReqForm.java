package com.quadezo.fsweb;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * This class packs and creates a binary request for FindSurface web servers
 */
public class ReqForm {
    /**
     * FSR signagure constant used for binary packing
     */
    public static final short FSR_SIGNATURE = 0x5346;
    /**
     * FSR version constant used for binary packing
     */
    public static final short FSR_VERSION_1_0 = 0x0001;
    /**
     * FSR header size
     */
    public static final int FSR_HEADERSIZE = 36;
    /**
     * The number of the input point data
     */
    public int pointCount = 0;
    /**
     * The size of each point in bytes. 0 means size is 12.
     */
    public int pointStride = 0;
    /**
     * The index of the seed point to start search.
     */
    public int seedIndex = 0;
    /**
     * Estimation accuracy(search sensitiveness) adjustmet parameter.
     */
    public float accuracy = 0.005f;
    /**
     * Mean distance hint from points to a shape surface.
     */
    public float meanDist = 0.01f;
    /**
     * Touch radius around the seed point.
     */
    public float touchR = 0.1f;
    /**
     * Shape searching option.
     */
    public byte findType = 0;
    /**
     * Radial extension limit.
     */
    public byte radExp = 5;
    /**
     * Axial extension limit.
     */
    public byte latExt = 5;
    /**
     * Reserved
     */
    public byte option = 0;

    public ReqForm () {
    }

    /**
     * Create FSRequest and returns as a byte buffer to be posted.
     *
     * @param floatBuffer Holds raw float values for all points to be analyzed
     * @return A byte buffer that holds a Request fornm, or null if the point data is empty or too short
     */
    public ByteBuffer CreateByteBuffer (FloatBuffer floatBuffer) {
        // A stride of 0 stands for tightly packed points of three floats, i.e. 12 bytes.
        int pstride = (pointStride == 0) ? 12 : pointStride;
        // Computed in long so a large stride times count cannot wrap around before the comparison.
        long flen = (long) pstride * pointCount;
        long bytelen = floatBuffer.capacity() * 4L;
        // No points, or fewer float bytes than pointCount needs, yields null. For example, 100
        // points at the default stride need 1200 bytes, so at least 300 floats.
        if (flen == 0 || bytelen < flen)
            return null;
        ByteBuffer byteBuffer = ByteBuffer.allocate((int) (FSR_HEADERSIZE + bytelen));
        // Must come before asFloatBuffer, since the float view takes this order when it is
        // created.
        byteBuffer.order(ByteOrder.nativeOrder());
        byteBuffer.putShort(0, FSR_SIGNATURE);
        byteBuffer.putShort(2, FSR_VERSION_1_0);
        byteBuffer.putInt(4, FSR_HEADERSIZE);
        byteBuffer.putInt(8, pointCount);
        // The raw field is written, so 0 stays 0 in the header rather than 12.
        byteBuffer.putInt(12, pointStride);
        byteBuffer.putInt(16, seedIndex);
        byteBuffer.putFloat(20, accuracy);
        byteBuffer.putFloat(24, meanDist);
        byteBuffer.putFloat(28, touchR);
        byteBuffer.put(32, findType);
        byteBuffer.put(33, radExp);
        byteBuffer.put(34, latExt);
        byteBuffer.put(35, option);
        // The float view starts at the current position, so the point data lands right after the
        // 36-byte header.
        byteBuffer.position(FSR_HEADERSIZE);
        byteBuffer.asFloatBuffer().put(floatBuffer);
        return byteBuffer;
    }
}
