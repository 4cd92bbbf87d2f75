/*
 * Checks the rank and linearity figures of DominanceTable and InteractionTable. A dominance table
 * holds one 0-or-1 entry per ordered pair, and an interaction table holds win counts, here the
 * ContingencyTableTest fixture. The same figures are read from both the printed reports and the
 * returned arrays.
 */
package TalroTor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HierarchyTest {

    static final double EPS = 1e-3;

    // a linear order: row 0 beats 1, 2 and 3, row 1 beats 2 and 3, row 2 beats 3
    static DominanceTable linearOrder() {
        double[][] dom = new double[4][4];
        dom[1][0]=1; dom[2][0]=1; dom[3][0]=1; dom[2][1]=1; dom[3][1]=1; dom[3][2]=1;
        return new DominanceTable(4, dom);
    }

    // ---- job 8: dominance table

    @Test
    public void dominanceTableOrdinalRanksAndLinearity() throws Exception {
        String out = Report.of(() -> {
            linearOrder().listOrdinalRanks();
            linearOrder().listLinearityResults();
        });
        assertTrue(out, out.contains("Ind 0: 1.000\nInd 1: 2.000\nInd 2: 3.000\nInd 3: 4.000"));
        // Every pair has a winner that agrees with the order, so there are no circular triads, and
        // h and tau both reach 1.
        assertTrue(out, out.contains("N triads: 0; Landau's h: 1.000; Kendall's tau: 1.000"));
    }

    @Test
    public void tiedIndividualsShareTheirMeanRank() throws Exception {
        // dominance row sums 3,1,1,1: individual 0 first, the three others share ranks 2 to 4
        InteractionTable t = new InteractionTable(4, ContingencyTableTest.interactions());
        assertArrayEquals(new double[]{1, 3, 3, 3}, t.getOrdinalRanks(), 0);
    }

    @Test
    public void emptyDominanceTableIsRefused() {
        // A table built by size alone holds no dominance entries and is refused.
        ContingencyTableTest.assertThrows("DominanceTable is empty", () -> new DominanceTable(4).getOrdinalRanks());
    }

    // ---- job 9: interaction table ranks

    @Test
    public void interactionTableRanksAndLinearity() throws Exception {
        InteractionTable t = new InteractionTable(4, ContingencyTableTest.interactions());
        String out = Report.of(() -> {
            t.listRanks();
            t.listLinearityResults();
        });
        for (int i = 0; i < 4; i++) {
            assertTrue(out, out.contains(" Ind.: " + i + "; Ord.Rank: "));
        }
        assertTrue(out, out.contains("Dom.Index: 0.818"));
        assertTrue(out, out.contains("N triads: 1; Landau's h: 0.600; Kendall's tau: 0.500"));
        // the iterative ranks transpose the table and put it back
        assertArrayEquals(new double[][]{{0,1,1,2},{5,0,1,4},{6,4,0,1},{7,1,4,0}}, t.as2DdoubleArray());
        assertEquals("0", t.getColLabel(0));
        // Individual 0 has 18 wins (5+6+7) and 4 losses (1+1+2); with 0.1 added to each, the index
        // is ln(18.1*18.1/4.1)+1.
        assertEquals(Math.log(18.1 * 18.1 / 4.1) + 1, t.getDominanceActivityIndex()[0], EPS);
    }

    @Test
    public void boydSilkAndBbsOrderTheDominantFirst() throws Exception {
        InteractionTable t = new InteractionTable(4, ContingencyTableTest.interactions());
        double[] boydSilk = t.getBoydSilkRanks();
        double[] bbs = t.getBBSRanks();
        for (int i = 1; i < 4; i++) {
            // Ranks count from the top, so the individual with the most wins must hold the
            // smallest rank under both methods.
            assertTrue(boydSilk[0] < boydSilk[i]);
            assertTrue(bbs[0] < bbs[i]);
        }
    }

    @Test
    public void iterativeRanksKeepTheirIterationCount() throws Exception {
        InteractionTable t = new InteractionTable(4, ContingencyTableTest.interactions());
        t.getBoydSilkRanks();
        // iterated is checked after each method, so each must leave a count above 1.
        assertTrue(t.iterated > 1);
        t.getBBSRanks();
        assertTrue(t.iterated > 1);
    }

    @Test(expected = Exception.class)
    public void interactionTableNeedsAStructuralZeroDiagonal() throws Exception {
        // The diagonal entries here are 1 and 4, not zero, so construction is expected to throw.
        new InteractionTable(new ContingencyTable(new double[][]{{1,2},{3,4}}));
    }
}
