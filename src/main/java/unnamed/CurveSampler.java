/*
 * Fits fixed-point cubic splines (scaled by 10000) through a path's x and y coordinates and
 * samples them at thirteen parameter steps per segment. load builds one Polynomial per segment for
 * each axis, getSampleCount reports segments times 13, and samplePoint maps a flat index to a
 * segment and a parameter. load must run before samplePoint, and the path needs at least two
 * points.
 */
package unnamed;

public final class CurveSampler {
    private Polynomial[] xCurves;
    private Polynomial[] yCurves;
    private PathBuilder tracker = new PathBuilder();

    /**
     * Solves for each point's slope and builds per-segment coefficients; needs n >= 1 and at least
     * n + 1 values. The values array is scaled by 10000 in place, so the caller's coordinates
     * change.
     */
    private static Polynomial[] computeSplines(int n, int[] values) {
        long scale = 10000L;
        long[] alpha = new long[n + 1];
        long[] beta = new long[n + 1];
        long[] gamma = new long[n + 1];
        
        for (int i = 0; i <= n; i++) {
            values[i] = (int)(values[i] * scale);
        }

        // alpha holds forward-elimination factors of the tridiagonal slope system, with diagonal 2
        // at both ends and 4 inside, in units of 1/10000.
        alpha[0] = scale >> 1;
        
        for (int i = 1; i < n; i++) {
            alpha[i] = (scale * scale) / ((scale * 4) - alpha[i - 1]);
        }
        
        alpha[n] = (scale * scale) / ((scale * 2) - alpha[n - 1]);

        beta[0] = (3 * (values[1] - values[0]) * alpha[0]) / scale;
        
        for (int i = 1; i < n; i++) {
            beta[i] = ((3 * (values[i + 1] - values[i - 1]) - beta[i - 1]) * alpha[i]) / scale;
        }
        
        beta[n] = ((3 * (values[n] - values[n - 1]) - beta[n - 1]) * alpha[n]) / scale;

        gamma[n] = beta[n];
        
        // Back substitution leaves gamma[i] as the slope at point i.
        for (int i = n - 1; i >= 0; i--) {
            gamma[i] = beta[i] - ((alpha[i] * gamma[i + 1]) / scale);
        }

        Polynomial[] splines = new Polynomial[n];
        
        // Segment i's coefficients come only from its two end values and the slopes at those ends.
        for (int i = 0; i < n; i++) {
            splines[i] = new Polynomial(
                values[i],
                gamma[i],
                3 * (values[i + 1] - values[i]) - 2L * gamma[i] - gamma[i + 1],
                2 * (values[i] - values[i + 1]) + gamma[i] + gamma[i + 1]
            );
        }
        
        return splines;
    }

    public final void load(PathBuilder path) {
        this.tracker.clear();
        
        int segmentCount = path.pointCount - 1;
        this.xCurves = computeSplines(segmentCount, path.xs);
        this.yCurves = computeSplines(segmentCount, path.ys);
    }

    /**
     * Zero until load has run.
     */
    public final int getSampleCount() {
        return (this.xCurves != null) ? this.xCurves.length * 13 : 0;
    }

    public final int[] samplePoint(int index) {
        if (index == 0) {
            return new int[] {
                (int)(this.xCurves[0].evaluate(0L) / 10000L),
                (int)(this.yCurves[0].evaluate(0L) / 10000L)
            };
        } else {
            // Example: index 27 gives segment 2, local step 1 and t = 100000000 / 120000 = 833;
            // step 12 reaches t = 10000, the segment's end.
            int segment = index / 13;
            int localIdx = index - segment * 13;
            // Curve parameter in fixed point (10000 = 1), stepping by 1/12 per sample
            long t = (localIdx * 100000000L) / 120000L;
            
            return new int[] {
                (int)(this.xCurves[segment].evaluate(t) / 10000L),
                (int)(this.yCurves[segment].evaluate(t) / 10000L)
            };
        }
    }
}
