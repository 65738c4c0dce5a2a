package unnamed;

/**
 * The control points of a curve, in the order they were added: a kick spot, a peak and an end.
 */
public final class PathBuilder {
    public int pointCount;
    public int[] xs = new int[3];
    public int[] ys = new int[3];

    public final void addPoint(int x, int y) {
        this.xs[this.pointCount] = x;
        this.ys[this.pointCount] = y;
        this.pointCount++;
    }

    public final void clear() {
        this.pointCount = 0;
    }
}
