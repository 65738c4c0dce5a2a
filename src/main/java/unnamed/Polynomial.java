package unnamed;

/**
 * Fixed-point polynomial evaluator.
 *
 * A polynomial p(x) = offset + linearCoef·x + quadraticCoef·x² + cubicCoef·x³
 * stored as four scaled integers. All values are in units of 1/10000 (PRECISION),
 * so evaluation divides by PRECISION after each multiplication by x.
 */
public class Polynomial {
    private static final int  PRECISION  = 10000;   // fixed-point denominator

    private long offset;          // constant term / base value
    private long linearCoef;      // coefficient of x^1
    private long quadraticCoef;   // coefficient of x^2
    private long cubicCoef;       // coefficient of x^3

    /**
     * Each coefficient is scaled by PRECISION; for example 1.5 is stored as 15000.
     */
    public Polynomial(long offset, long linearCoef, long quadraticCoef, long cubicCoef) {
        this.offset        = offset;
        this.linearCoef    = linearCoef;
        this.quadraticCoef = quadraticCoef;
        this.cubicCoef     = cubicCoef;
    }

    /** Evaluates the polynomial at x (all inputs and output in PRECISION units). */
    public final long evaluate(long x) {
        // Horner form: with the division after each product, intermediates stay near the scale of
        // the coefficients. For example cubic 10000 (1.0) and x 20000 (2.0) give 80000 (8.0) plus
        // the lower terms.
        return ((((cubicCoef * x / PRECISION + quadraticCoef) * x / PRECISION) + linearCoef) * x / PRECISION) + offset;
    }

    public Polynomial() {}

    /** Returns a value from 8 to 11, one step per band of six levels. */
    public static byte getSpeedTier() {
        // Levels 0-5 give 8, 6-11 give 9, 12-17 give 10, and 18 and above give 11.
        switch (GameState.current().level/6) {
            default: return 11;
            case 0: return 8;
            case 1: return 9;
            case 2: return 10;
            case 3: return 11;
        }
    }
}
