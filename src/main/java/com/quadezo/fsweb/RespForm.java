/*
 * Decodes a binary shape-fitting response from a ByteBuffer using absolute offsets. Bytes 0–11
 * hold the signature, version, header size and result code. For result codes 1–5, it also reads
 * the data length and rms, then the shape floats from offset 20 into the matching nested param
 * class. After that come dataLength raw bytes. The shape is kept in the untyped params field, so
 * callers check fsResult and then call the getter of the same shape.
 */
package com.quadezo.fsweb;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * This class parses FindSurface response from binary forms
 * and provides access interface to shape parameters.
 */
public class RespForm {
    public static final short FSR_SIGNATURE = 0x5346;
    public static final short FSR_VERSION_1_0 = 0x0001;
    public short signature;
    public short version;
    public int headerSize;
    public int fsResult;
    public int dataLength;
    public float rms;
    public Object params;
    public byte[] inoutliers;

    /**
     * Parses a binary response form.
     * fsResult below 1 means no result; 1 = Plane, 2 = Sphere, 3 = Cylinder, 4 = Cone, 5 = Torus.
     * @param respBinary  Binary response form
     */
    public RespForm (ByteBuffer respBinary) {
        // These absolute reads leave the buffer's position alone and use whatever byte order the
        // buffer is set to, so the caller must set the order the sender wrote with.
        signature = respBinary.getShort(0);
        version = respBinary.getShort(2);
        headerSize = respBinary.getInt(4);
        fsResult = respBinary.getInt(8);
        // With no result, only the first 12 bytes are read; the later fields are cleared and every
        // typed getter returns null, since casting null yields null.
        if (fsResult < 1) {
            dataLength = 0;
            rms = 0.0f;
            params = null;
            inoutliers = null;
            return;
        }
        dataLength = respBinary.getInt(12);
        rms = respBinary.getFloat(16);
        // Each case sets pos to the byte just past its shape floats, which is 20 plus 4 times the
        // float count; a code above 5 matches no case and leaves params null.
        int pos = 0;
        switch (fsResult) {
            case 1:
                params = new PlaneParam(respBinary.getFloat(20), respBinary.getFloat(24), respBinary.getFloat(28),
                        respBinary.getFloat(32), respBinary.getFloat(36), respBinary.getFloat(40),
                        respBinary.getFloat(44), respBinary.getFloat(48), respBinary.getFloat(52),
                        respBinary.getFloat(56), respBinary.getFloat(60), respBinary.getFloat(64));
                // Twelve plane floats: 20 + 12 × 4 = 68.
                pos = 68;
                break;
            case 2:
                params = new SphereParam(respBinary.getFloat(20), respBinary.getFloat(24), respBinary.getFloat(28),
                        respBinary.getFloat(32));
                // Four sphere floats: 20 + 4 × 4 = 36.
                pos = 36;
                break;
            case 3:
                params = new CylinderParam(respBinary.getFloat(20), respBinary.getFloat(24), respBinary.getFloat(28),
                        respBinary.getFloat(32), respBinary.getFloat(36), respBinary.getFloat(40),
                        respBinary.getFloat(44));
                // Seven cylinder floats: 20 + 7 × 4 = 48.
                pos = 48;
                break;
            case 4:
                params = new ConeParam(respBinary.getFloat(20), respBinary.getFloat(24), respBinary.getFloat(28),
                        respBinary.getFloat(32), respBinary.getFloat(36), respBinary.getFloat(40),
                        respBinary.getFloat(44), respBinary.getFloat(48));
                // Eight cone floats: 20 + 8 × 4 = 52.
                pos = 52;
                break;
            case 5:
                params = new TorusParam(respBinary.getFloat(20), respBinary.getFloat(24), respBinary.getFloat(28),
                        respBinary.getFloat(32), respBinary.getFloat(36), respBinary.getFloat(40),
                        respBinary.getFloat(44), respBinary.getFloat(48));
                // Eight torus floats, the same size as the cone: 20 + 8 × 4 = 52.
                pos = 52;
                break;
        }
        if (dataLength > 0) {
            // The length is checked against the bytes left between pos and the limit before
            // allocating; for example, with limit 100 and a plane result (pos 68), at most 32
            // bytes are accepted.
            if (dataLength > respBinary.limit() - pos)
                throw new BufferUnderflowException();
            inoutliers = new byte[dataLength];
            respBinary.position(pos);
            // Unlike the reads above, this relative get moves the caller's buffer position forward
            // by dataLength.
            respBinary.get(inoutliers, 0, dataLength);
        } else
            inoutliers = null;
    }

    /**
     * The four corners arrive in the order lower-left, lower-right, upper-right, upper-left, and
     * each is stored in its own new 3-element array; as a non-static inner class it needs a
     * RespForm instance to be created.
     */
    public class PlaneParam {
        /**
         * ll = Lower_Left point ( ll[0], ll[1], ll[2] )
         */
        public float[] ll;
        /**
         * lr = Lower_Right point ( lr[0], lr[1], lr[2] )
         */
        public float[] lr;
        /**
         * ur = Upper_Right point ( ur[0], ur[1], ur[2] )
         */
        public float[] ur;
        /**
         * ul = Upper_Left point ( ul[0], ul[1], ul[2] )
         */
        public float[] ul;

        public PlaneParam (float llx, float lly, float llz,
                           float lrx, float lry, float lrz,
                           float urx, float ury, float urz,
                           float ulx, float uly, float ulz) {
            ll = new float[]{llx, lly, llz};
            lr = new float[]{lrx, lry, lrz};
            ur = new float[]{urx, ury, urz};
            ul = new float[]{ulx, uly, ulz};
        }
    }

    /**
     * Holds a center and a radius read from offsets 20 to 35.
     */
    public class SphereParam {
        /**
         * c[3] == center (c[0], c[1], c[2]),
         */
        public float[] c;
        /**
         * r  ==  Radius
         */
        public float r;

        public SphereParam (float cx, float cy, float cz, float r) {
            c = new float[]{cx, cy, cz};
            this.r = r;
        }
    }

    /**
     * Holds two 3-float centers followed by one radius, in that order in the stream.
     */
    public class CylinderParam {
        /**
         * b[0], b[1], b[2]  ==  Bottom Center
         */
        public float[] b;
        /**
         * t[3]  ==  Top Center
         */
        public float[] t;
        /**
         * r  ==  Radius
         */
        public float r;

        public CylinderParam (float bx, float by, float bz,
                              float tx, float ty, float tz,
                              float r) {
            b = new float[]{bx, by, bz};
            t = new float[]{tx, ty, tz};
            this.r = r;
        }
    }

    /**
     * Like the cylinder layout but with a separate radius at each end, so it has one float more.
     */
    public class ConeParam {
        /**
         * b[0], b[1], b[2]  ==  Bottom Center
         */
        public float[] b;
        /**
         * t[3]  ==  Top Center
         */
        public float[] t;
        /**
         * br  ==  Bottom Radius
         */
        public float br;
        /**
         * tr  ==  Top Radius
         */
        public float tr;

        public ConeParam (float bx, float by, float bz,
                          float tx, float ty, float tz,
                          float br, float tr) {
            b = new float[]{bx, by, bz};
            t = new float[]{tx, ty, tz};
            this.br = br;
            this.tr = tr;
        }
    }

    /**
     * The center and normal vectors come first in the stream, then the two radii.
     */
    public class TorusParam {
        /**
         * c[3]  ==  center  ( c[0], c[1], c[2] )
         */
        public float[] c;
        /**
         * n[3]  ==  normal vecotr ( n[0], n[1], n[2] )
         */
        public float[] n;
        /**
         * mr  ==  Major Tube Radius
         */
        public float mr;
        /**
         * tr  ==  Minor Tube Radius
         */
        public float tr;

        public TorusParam (float cx, float cy, float cz,
                           float nx, float ny, float nz,
                           float mr, float tr) {
            c = new float[]{cx, cy, cz};
            n = new float[]{nx, ny, nz};
            this.mr = mr;
            this.tr = tr;
        }
    }

    /**
     * Each getter is a plain cast with no check of fsResult; a mismatched shape throws
     * ClassCastException.
     */
    public PlaneParam getParamAsPlane () {
        return (PlaneParam) params;
    }

    public SphereParam getParamAsSphere () {
        return (SphereParam) params;
    }

    public CylinderParam getParamAsCylider () {
        return (CylinderParam) params;
    }

    public ConeParam getParamAsCone () {
        return (ConeParam) params;
    }

    public TorusParam getParamAsTorus () {
        return (TorusParam) params;
    }

}
