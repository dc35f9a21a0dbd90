/*
 * Reads x y z coordinates, separated by whitespace and one point per non-blank line, from the
 * first argument's file. It packs them with ReqForm and writes the request bytes to the second
 * argument's path. When a third path is given, that file is parsed as a RespForm in native byte
 * order. The run then prints the shape kind, rms value, shape parameters and per-point flags. If
 * packing returns null because there are no points, the run ends with exit status 1 before
 * anything is written.
 */
import com.quadezo.fsweb.ReqForm;
import com.quadezo.fsweb.RespForm;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

/**
 * Packs a request from a points file and, when given one, parses a response file.
 * Usage: java -cp target/classes example/FsWebExample.java POINTS REQUEST [RESPONSE]
 */
public class FsWebExample {
    /**
     * Indexed by fsResult minus one, so result 1 is plane and result 5 is torus.
     */
    private static final String[] KINDS = {"plane", "sphere", "cylinder", "cone", "torus"};

    public static void main (String[] args) throws Exception {
        List<String> lines = Files.readAllLines(Path.of(args[0]));
        lines.removeIf(String::isBlank);
        // Sized for three floats per line; a file holding more numbers than that overflows the
        // buffer and throws, while fewer numbers leave part of it unfilled.
        FloatBuffer points = FloatBuffer.allocate(lines.size() * 3);
        for (String line : lines)
            for (String number : line.trim().split("\\s+"))
                points.put(Float.parseFloat(number));
        // Sets the limit to the count actually written and the position back to zero, so the
        // packer sees only the parsed floats, from the start.
        points.flip();

        ReqForm req = new ReqForm();
        // Only pointCount is set, so every other request field keeps the value a new ReqForm
        // starts with.
        req.pointCount = lines.size();
        ByteBuffer request = req.CreateByteBuffer(points);
        if (request == null) {
            System.err.println("There are no points in " + args[0]);
            System.exit(1);
        }
        // Writes the whole backing array, which the tests show is exactly the 36-byte header plus
        // four bytes per float.
        Files.write(Path.of(args[1]), request.array());
        System.out.println("Wrote " + request.capacity() + " bytes, " + req.pointCount + " points, to " + args[1]);
        if (args.length > 2)
            printResponse(Files.readAllBytes(Path.of(args[2])));
    }

    private static void printResponse (byte[] bytes) {
        // Native order matches how the response tests build their buffers.
        RespForm resp = new RespForm(ByteBuffer.wrap(bytes).order(ByteOrder.nativeOrder()));
        // Zero or negative results mean no shape, and nothing more is printed, not even the flags.
        if (resp.fsResult < 1) {
            System.out.println("No shape was found");
            return;
        }
        // Result 3 picks KINDS[2], cylinder; a result above the table's length, such as 6, prints
        // as an unknown kind.
        System.out.println("Result: " + (resp.fsResult <= KINDS.length ? KINDS[resp.fsResult - 1] : "unknown kind " + resp.fsResult));
        System.out.println("rms: " + resp.rms);
        // With no default branch, an unknown kind prints no parameters but still reaches the flag
        // line.
        switch (resp.fsResult) {
            case 1:
                RespForm.PlaneParam plane = resp.getParamAsPlane();
                System.out.println("ll " + Arrays.toString(plane.ll) + " lr " + Arrays.toString(plane.lr)
                        + " ur " + Arrays.toString(plane.ur) + " ul " + Arrays.toString(plane.ul));
                break;
            case 2:
                RespForm.SphereParam sphere = resp.getParamAsSphere();
                System.out.println("center " + Arrays.toString(sphere.c) + " radius " + sphere.r);
                break;
            case 3:
                RespForm.CylinderParam cylinder = resp.getParamAsCylider();
                System.out.println("bottom " + Arrays.toString(cylinder.b) + " top " + Arrays.toString(cylinder.t)
                        + " radius " + cylinder.r);
                break;
            case 4:
                RespForm.ConeParam cone = resp.getParamAsCone();
                System.out.println("bottom " + Arrays.toString(cone.b) + " top " + Arrays.toString(cone.t)
                        + " bottom radius " + cone.br + " top radius " + cone.tr);
                break;
            case 5:
                RespForm.TorusParam torus = resp.getParamAsTorus();
                System.out.println("center " + Arrays.toString(torus.c) + " normal " + Arrays.toString(torus.n)
                        + " major radius " + torus.mr + " minor radius " + torus.tr);
                break;
        }
        System.out.println("in/outlier flags: " + Arrays.toString(resp.inoutliers));
    }
}
