package ir.lorlelia.appche.themes.gametheme.core.build;

public class PascalTriangle {
    /**
     * The middle number of row n of Pascal's triangle, C(n, n/2); 20 for row 6.
     */
    public static int valueAt(int row) {
        int k = row / 2;
        long value = 1;
        for (int i = 1; i <= k; i++) {
            // Multiplying first keeps the division exact: after step i, value is C(row-k+i, i).
            value = value * (row - k + i) / i;
        }
        // Fits an int up to row 33; C(34,17) = 2333606220 does not.
        return (int) value;
    }
}
