/*
 * Builds a camera basis (forward, right, up) once from CameraControl's eye position, yaw, pitch
 * and field of view, then maps world points to pixel positions on an sw by sh screen by dividing
 * by depth. project handles single points; segment and polygon first clip against a near plane 0.1
 * units in front of the eye, so nothing behind the camera is divided by a tiny or negative depth.
 * An instance is fixed to one partial tick and screen size, so a new one is needed when either
 * changes.
 */
package dev.galdedex;

import java.util.ArrayList;

import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_310;

/**
 * Projects world coordinates to screen space from the view yaw, pitch and
 * field of view supplied by CameraControl.
 */
final class Projector {
    final int sw, sh;
    final class_243 eye;
    private final class_243 fwd, right, up;
    private final double tanHalf, aspect;
    /**
     * Near-plane depth along fwd; points closer than this are clipped or rejected.
     */
    private static final double NEAR = 0.1;

    Projector(class_310 mc, class_1657 player, float partial, int sw, int sh) {
        this.sw = sw;
        this.sh = sh;
        eye = CameraControl.eyePos(player, partial);
        double yaw = Math.toRadians(CameraControl.viewYaw(player));
        double pitch = Math.toRadians(CameraControl.viewPitch(player));
        // Yaw 0 and pitch 0 give fwd (0, 0, 1); a positive pitch gives a negative y.
        fwd = new class_243(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch),
            Math.cos(yaw) * Math.cos(pitch));
        // Horizontal only; yaw 0 gives (-1, 0, 0).
        right = new class_243(-Math.cos(yaw), 0, -Math.sin(yaw));
        // right x forward gives the camera's up vector.
        up = right.method_1036(fwd);
        // Vertical half-extent per unit of depth; a fov of 70 gives about 0.70, and the horizontal
        // extent multiplies this by aspect.
        tanHalf = Math.tan(Math.toRadians(CameraControl.fov(mc)) / 2.0);
        aspect = (double) sw / sh;
    }

    class_243 forward() {
        return fwd;
    }

    private double sx(double lx, double lz) {
        // Divides by depth, then scales to half the width: lx/lz equal to tanHalf*aspect lands on
        // the right edge at sw.
        return sw / 2.0 + lx / lz / (tanHalf * aspect) * (sw / 2.0);
    }

    private double sy(double ly, double lz) {
        // Subtracted because screen y grows downward.
        return sh / 2.0 - ly / lz / tanHalf * (sh / 2.0);
    }

    /** A world segment clipped to the near plane -> {sx1, sy1, sx2, sy2}, or null. */
    double[] segment(double ax, double ay, double az, double bx, double by, double bz) {
        class_243 da = new class_243(ax - eye.field_1352, ay - eye.field_1351, az - eye.field_1350);
        class_243 db = new class_243(bx - eye.field_1352, by - eye.field_1351, bz - eye.field_1350);
        double ax0 = da.method_1026(right), ay0 = da.method_1026(up), az0 = da.method_1026(fwd);
        double bx0 = db.method_1026(right), by0 = db.method_1026(up), bz0 = db.method_1026(fwd);
        // Both ends lie behind the plane, so nothing is visible.
        if (az0 < NEAR && bz0 < NEAR) {
            return null;
        }
        if (az0 < NEAR) {
            // t is the fraction from a toward b at which depth equals NEAR; az0 of -0.9 and bz0 of
            // 1.1 give t = 0.5.
            double t = (NEAR - az0) / (bz0 - az0);
            ax0 += (bx0 - ax0) * t;
            ay0 += (by0 - ay0) * t;
            az0 = NEAR;
        } else if (bz0 < NEAR) {
            double t = (NEAR - bz0) / (az0 - bz0);
            bx0 += (ax0 - bx0) * t;
            by0 += (ay0 - by0) * t;
            bz0 = NEAR;
        }
        return new double[]{sx(ax0, az0), sy(ay0, az0), sx(bx0, bz0), sy(by0, bz0)};
    }

    /** A convex world-space polygon clipped to the near plane, screen points flat [x0,y0,...]. */
    double[] polygon(double[][] pts) {
        // Clips against a single plane: each vertex in front is kept, and each edge crossing the
        // plane adds its crossing point at depth NEAR, so vertex order and convexity are kept.
        int n = pts.length;
        double[][] cam = new double[n][3];
        for (int i = 0; i < n; i++) {
            class_243 d = new class_243(pts[i][0] - eye.field_1352, pts[i][1] - eye.field_1351,
                pts[i][2] - eye.field_1350);
            cam[i][0] = d.method_1026(right);
            cam[i][1] = d.method_1026(up);
            cam[i][2] = d.method_1026(fwd);
        }
        ArrayList<double[]> out = new ArrayList<>(n + 2);
        for (int i = 0; i < n; i++) {
            double[] a = cam[i];
            double[] b = cam[(i + 1) % n];
            boolean ain = a[2] >= NEAR;
            boolean bin = b[2] >= NEAR;
            if (ain) {
                out.add(a);
            }
            if (ain != bin) {
                double t = (NEAR - a[2]) / (b[2] - a[2]);
                out.add(new double[]{a[0] + (b[0] - a[0]) * t, a[1] + (b[1] - a[1]) * t, NEAR});
            }
        }
        // Fewer than 3 points leaves no area to fill, which also covers a polygon lying fully
        // behind the plane.
        if (out.size() < 3) {
            return null;
        }
        double[] res = new double[out.size() * 2];
        for (int i = 0; i < out.size(); i++) {
            double[] c = out.get(i);
            res[i * 2] = sx(c[0], c[2]);
            res[i * 2 + 1] = sy(c[1], c[2]);
        }
        return res;
    }

    double[] project(double x, double y, double z) {
        class_243 d = new class_243(x - eye.field_1352, y - eye.field_1351, z - eye.field_1350);
        double lz = d.method_1026(fwd);
        // Rejects a depth of exactly NEAR, which segment and polygon keep after clipping.
        if (lz <= NEAR) {
            return null; // behind the camera
        }
        double lx = d.method_1026(right);
        double ly = d.method_1026(up);
        // Same formulas as sx and sy, inlined.
        return new double[]{sw / 2.0 + lx / lz / (tanHalf * aspect) * (sw / 2.0),
            sh / 2.0 - ly / lz / tanHalf * (sh / 2.0)};
    }
}
