/*
 * Checks the distribution functions of RHUtilities against known table values, along with a few
 * small combinatorial and angle helpers.
 */
package TalroTor.Utilities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RHUtilitiesTest {

    static final double EPS = 1e-4;

    // ---- job 10: distribution functions and helpers

    @Test
    public void distributionFunctions() {
        // pchisq gives the lower tail, 0.95 at the 5% critical value on 1 df, while pt and pf give
        // upper tails.
        assertEquals(0.950, RHUtilities.pchisq(3.841, 1), 1e-3);
        assertEquals(0.0367, RHUtilities.pt(2.0, 10), EPS);
        assertEquals(0.0954, RHUtilities.pf(3.0, 2, 10), EPS);
        // pnorm defaults to the upper tail; passing false gives the lower one.
        assertEquals(0.025, RHUtilities.pnorm(1.96), EPS);
        assertEquals(0.975, RHUtilities.pnorm(1.96, false), EPS);
        // qt takes an upper-tail probability: 2.228 cuts off 2.5% on 10 df.
        assertEquals(2.228, RHUtilities.qt(0.025, 10), 1e-3);
        assertEquals(0.5, RHUtilities.betainv(0.5, 2, 2), EPS);
    }

    @Test
    public void incompleteBetaRatioWithNonIntegralShapes() {
        // a second shape below 1, and shapes whose series switches ratio part way
        assertEquals(0.037841, RHUtilities.betainv(0.3, 2, 0.5), 1e-6);
        assertEquals(0.143509, RHUtilities.pf(2.5, 3, 7), 1e-6);
    }

    @Test
    public void chiSquareOfZeroHasTheWholeUpperTail() {
        // At 0 the lower tail is exactly 0.
        assertEquals(0.0, RHUtilities.pchisq(0.0, 2), 0);
    }

    @Test
    public void normalQuantileInvertsTheUpperTail() {
        assertEquals(1.960, RHUtilities.qnorm(0.025), 1e-3);
        assertEquals(-1.960, RHUtilities.qnorm(0.025, false), 1e-3);
        assertEquals(1.960, RHUtilities.qnorm(RHUtilities.pnorm(1.96)), 1e-3);
    }

    @Test
    public void helpers() throws Exception {
        // Pairs come in lexicographic order: 4 choose 2 gives 6 of them, and 13 choose 2 gives 78.
        assertArrayEquals(new int[][]{{0,1},{0,2},{0,3},{1,2},{1,3},{2,3}}, RHUtilities.getCombinations(2, 4));
        assertEquals(1, RHUtilities.binomialCoeff(0, 5));
        assertEquals(78, RHUtilities.getCombinations(2, 13).length);
        // These counts are the subsets of two or more out of n: 2^13-13-1 = 8178 and 2^4-4-1 = 11.
        assertEquals(8178, RHUtilities2.getNInteractionTerms(13));
        assertEquals(11, RHUtilities2.getNInteractionTerms(4));
        assertEquals(5.0, RHUtilities2.hypot(3, 4), 0);
        // Angles wrap into the range 0 to 360, so -30 becomes 330.
        assertEquals(330.0, RHUtilities2.doAngleDegRange(-30), 0);
    }

    @Test(expected = IllegalArgumentException.class)
    public void distributionFunctionsRefuseIllegalArguments() {
        // 1.5 is no probability, so qt refuses it.
        RHUtilities.qt(1.5, 10);
    }
}
