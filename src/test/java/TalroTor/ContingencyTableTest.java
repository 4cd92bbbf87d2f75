/*
 * Exercises ContingencyTable on two fixtures: a 2x3 table whose rows mirror each other, and a 4x4
 * win matrix with a structurally zero diagonal. Report.of captures what the list methods print, so
 * the tests check the printed text as well as the returned results. assertThrows passes only when
 * the job throws and the exception message contains the given text.
 */
package TalroTor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedWriter;
import java.io.StringWriter;

import org.junit.Test;

public class ContingencyTableTest {

    static final double EPS = 1e-3;

    // 3 columns of 2 rows, stored [column][row]: rows 10,20,30 and 30,20,10
    static ContingencyTable twoByThree() {
        return new ContingencyTable(new double[][]{{10,30},{20,20},{30,10}});
    }

    // cell (i,j) holds the wins of row j over column i; the diagonal is structurally zero
    static double[][] interactions() {
        double[][] d = new double[4][4];
        d[1][0]=5; d[2][0]=6; d[3][0]=7; d[0][1]=1; d[2][1]=4; d[3][1]=1;
        d[0][2]=1; d[1][2]=1; d[3][2]=4; d[0][3]=2; d[1][3]=4; d[2][3]=1;
        return d;
    }

    /**
     * fail throws an AssertionError, which is an Error and not an Exception, so it escapes the
     * catch below and a job that does not throw fails the test.
     */
    static void assertThrows(String message, Report.Job job) {
        try {
            job.run();
            fail("expected an exception: " + message);
        } catch (Exception e) {
            assertTrue(e.getMessage(), e.getMessage().contains(message));
        }
    }

    // ---- job 2: test of independence

    @Test
    public void independenceReportsGChiSquareAndP() throws Exception {
        String out = Report.of(() -> twoByThree().listContingencyResults());
        // With every expected count at 20, G = 2*(2*10 ln 0.5 + 2*30 ln 1.5) = 20.930; a
        // rectangular table prints no Kendall line.
        assertTrue(out, out.contains("G-Value: 20.930; corr. G-Value: 20.627; P: 0.000"));
        assertTrue(out, out.contains("Chi2-Value: 20.000; corr. Chi2-Value: 19.710"));
        assertTrue(out, !out.contains("Kendall"));
        // a zero cell adds nothing to G
        ContingencyTable zero = new ContingencyTable(new double[][]{{0,10},{20,20},{30,10}});
        assertEquals(23.214, zero.getContingencyTableResults().GValue, EPS);
    }

    @Test
    public void independenceOfSquareTableWithoutDiagonalAddsTauAndIterations() throws Exception {
        ContingencyTable t = new ContingencyTable(interactions(), false);
        ContTableResults r = t.getContingencyTableResults();
        // (4-1)(4-1) less the 4 structural zeros
        assertEquals(5, r.df);
        // iterated is the count printed as N iterations; a value above 1 shows the fit without the
        // diagonal went through more than one pass.
        assertTrue(r.iterated > 1);
        String out = Report.of(() -> r.listResults());
        assertTrue(out, out.contains("Kendall's Tau: -0.290"));
        assertTrue(out, out.contains("N iterations: " + r.iterated));
    }

    @Test
    public void emptyTableIsRefused() {
        ContingencyTable empty = new ContingencyTable(3, 2, true);
        // Both the independence test and the goodness-of-fit test refuse a table built by size
        // alone, which holds no counts.
        assertThrows("ContingencyTable is empty", () -> empty.getContingencyTableResults());
        assertThrows("ContingencyTable is empty", () -> empty.getGoodnessOfFitResults());
    }

    @Test
    public void negativeCountsLeaveNoSumsToAnalyse() throws Exception {
        ContingencyTable t = twoByThree();
        t.setCellValue(0, 0, -1);
        t.fillSums();
        // With one cell set to -1, the total sum is expected to be 0 after fillSums, and the
        // analysis then refuses the table as empty.
        assertEquals(0.0, t.getTotalSum(), 0);
        assertThrows("ContingencyTable is empty", () -> t.getContingencyTableResults());
    }

    // ---- job 3: expected frequencies

    @Test
    public void expectedFrequenciesFromTotalsAndFromStatedProbabilities() throws Exception {
        ContingencyTable t = twoByThree();
        assertTrue(Report.of(() -> t.listExpectedTable()).contains("Expected Frequencies"));
        ContingencyTable e = t.getExpectedMatrix();
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 2; j++) {
                // Every row sums to 60 and every column to 40 out of 120, so each expected count
                // is 60*40/120=20.
                assertEquals(20.0, e.getCellValue(i, j), EPS);
            }
        }
        assertEquals(100.0 / 6, t.getpropMatrixDia().getCellValue(2, 1), EPS);

        ContingencyTable g = new ContingencyTable(new double[][]{{10,12,8},{20,18,22},{30,30,30}});
        g.setColumnPs(new double[]{0.25, 0.25, 0.5});
        DataTable p = g.getExpMatrixFromProbabilities();
        // Every row of g sums to 60, so an expected count is that row total times the column
        // probability: 60*0.25=15 in column 0 and 60*0.5=30 in column 2.
        assertEquals(15.0, p.getCellValue(0, 2), EPS);
        assertEquals(30.0, p.getCellValue(2, 0), EPS);
    }

    @Test
    public void expectedValuesWithoutDiagonalKeepTheObservedSums() throws Exception {
        ContingencyTable t = new ContingencyTable(interactions(), false);
        ContingencyTable e = t.getExpMatrixNoDia();
        assertTrue(t.iterated > 1);
        e.fillSums();
        // Expected values fitted without the diagonal keep the observed row and column sums; e
        // needs fillSums first so that its sums are computed.
        assertArrayEquals(t.getRowSums(), e.getRowSums(), EPS);
        assertArrayEquals(t.getColSums(), e.getColSums(), EPS);
        ContingencyTable p = t.getpropMatrixNoDia();
        for (int i = 0; i < 4; i++) {
            // Each column of the proportion matrix sums to 100, within rounding.
            assertEquals(100.0, p.getColSum(i), 0.01);
        }
    }

    @Test
    public void proportionFitNeedsAStructuralZeroDiagonal() {
        // The 2x3 fixture keeps its diagonal, so the proportion fit that needs a structurally zero
        // one is refused.
        assertThrows("diagonal is not set to structurally zero", () -> twoByThree().getpropMatrixNoDia());
    }

    // ---- job 4: Freeman-Tukey deviates

    @Test
    public void freemanTukeyDeviatesAndCriticalValue() throws Exception {
        String out = Report.of(() -> twoByThree().listFTukeyDeviates());
        assertTrue(out, out.contains("critical value: +/-1.1315"));
        // sqrt(10)+sqrt(11)-sqrt(81)
        assertEquals(-2.521, twoByThree().getFTukeyDeviates().getCellValue(0, 0), EPS);
    }

    // ---- job 5: replicated goodness of fit

    @Test
    public void goodnessOfFitWithStatedProbabilities() throws Exception {
        ContingencyTable t = new ContingencyTable(new double[][]{{10,12,8},{20,18,22},{30,30,30}});
        t.setColumnPs(new double[]{0.25, 0.25, 0.5});
        String out = Report.of(() -> t.listGoodnessOfFitResults());
        // The pooled row has column totals 30, 60 and 90 out of 180 against expected counts 45, 45
        // and 90, so G = 2*(30 ln(30/45) + 60 ln(60/45)) = 10.194 on 3-1=2 df; the total has 3
        // rows of 2 df each.
        assertTrue(out, out.contains("Pooled:\t2\t10.194\t0.006"));
        assertTrue(out, out.contains("Total:\t6\t"));

        // zero cells, and a zero column in the pooled row, add nothing to G
        ContingencyTable z = new ContingencyTable(new double[][]{{0,0,0},{20,18,22},{30,30,30}});
        z.setColumnPs(new double[]{0.25, 0.25, 0.5});
        GoodnessOfFitResults r = z.getGoodnessOfFitResults();
        // Row 0 of z totals 50, with expected counts 12.5, 12.5 and 25, so G = 2*(20 ln 1.6 + 30
        // ln 1.2) = 29.739 once the zero cell is skipped; the pooled row ContResults[4], with
        // totals 0, 60 and 90, gets 2*(60 ln 1.6 + 90 ln 1.2) = 89.218.
        assertEquals(29.739, r.ContResults[0].GValue, EPS);
        assertEquals(89.218, r.ContResults[4].GValue, EPS);
    }

    @Test
    public void goodnessOfFitWithPooledProbabilities() throws Exception {
        ContingencyTable t = new ContingencyTable(new double[][]{{10,12,8},{20,18,22},{30,30,30}});
        GoodnessOfFitResults r = t.getGoodnessOfFitResults();
        // Without stated probabilities, getGoodnessOfFitResults sets each column probability to
        // its column total over the grand total: 30, 60 and 90 out of 180.
        assertArrayEquals(new double[]{30.0/180, 60.0/180, 90.0/180}, t.getColumnPs(), 1e-12);
        // Pooled probabilities fit the pooled row exactly, so its G is 0 with P 1, and
        // ContResults[5], on 4 df, equals ContResults[3].
        assertEquals(0.0, r.ContResults[4].GValue, EPS);
        assertEquals(r.ContResults[3].GValue, r.ContResults[5].GValue, EPS);
        assertEquals(4, r.ContResults[5].df);
        assertEquals(1.0, r.ContResults[4].PGValue, EPS);
    }

    @Test
    public void pooledProbabilitiesThatRoundOffStillAddToOne() throws Exception {
        // the pooled proportions of this table add to 0.9999999999999999
        ContingencyTable t = new ContingencyTable(new double[][]{{15,11},{16,5},{8,26}});
        assertEquals(2, t.getGoodnessOfFitResults().ContResults[3].df);
        // read row by row these add to 1.0000000000000002
        t.setTablePs(new double[][]{{0.1, 0.3},{0.1, 0.3},{0.1, 0.1}});
    }

    @Test
    public void probabilitiesMustMatchTheColumnsAndTable() throws Exception {
        ContingencyTable t = twoByThree();
        assertThrows("mismatch between the number of provided probabilites and table colums",
                () -> t.setColumnPs(new double[]{0.5, 0.5}));
        // These probabilities add to 0.5+0.25+0.5 = 1.25.
        assertThrows("probabilities do not add to 1", () -> t.setColumnPs(new double[]{0.5, 0.25, 0.5}));
        // Three columns of one row each do not fit a table of two rows.
        assertThrows("table rows", () -> t.setTablePs(new double[][]{{0.5},{0.25},{0.25}}));
        assertThrows("must have a diagonal", () -> new ContingencyTable(interactions(), false).getGoodnessOfFitResults());
        t.setTablePs(new double[][]{{0.25, 0.25},{0.125, 0.125},{0.125, 0.125}});
        // Column probabilities taken from table probabilities are the column sums: 0.25+0.25,
        // 0.125+0.125 and 0.125+0.125.
        assertArrayEquals(new double[]{0.5, 0.25, 0.25}, t.getColumnPs(), 1e-12);
    }

    // ---- job 6: matrix correlation tests

    @Test
    public void tauKrAndMantelWithPermutationP() throws Exception {
        ContingencyTable t = new ContingencyTable(interactions(), false);
        String out = Report.of(() -> t.listTauKrResults());
        assertTrue(out, out.contains("TauKr Test: -0.2898979485566356"));
        // P is expected as 0.292; Mantel's Z of the table against its own totals matrix is 61,
        // with P 0.5.
        assertTrue(out, out.contains("P: 0.292"));

        ContingencyTable totals = new ContingencyTable(t.getTotalsMatrix(), false);
        assertEquals(61.0, t.getMantelZ(totals), EPS);
        assertEquals(0.5, t.getMantelP(totals, 61.0), EPS);
        out = Report.of(() -> t.listMantelZResults(totals));
        assertTrue(out, out.contains("Mantel's Z: 61.0"));
    }

    @Test
    public void tauKrOfMismatchedTablesIsFlagged() {
        ContingencyTable t = new ContingencyTable(interactions(), false);
        // A partner table whose diagonal setting differs gives 1000 in place of a tau, which lies
        // outside tau's range of -1 to 1.
        assertEquals(1000.0, t.TauKr(new ContingencyTable(interactions(), true)), 0);
    }

    // ---- job 7: table handling

    @Test
    public void transposeDifferenceAndFileOutput() throws Exception {
        ContingencyTable t = twoByThree();
        t.setColLabel(2, "c");
        ContingencyTable d = t.getDifferenceTable(new ContingencyTable(new double[][]{{1,1},{1,1},{1,1}}));
        // Cell (2,0) holds 30, less the 1 subtracted.
        assertEquals(29.0, d.getCellValue(2, 0), EPS);

        t.transpose();
        assertEquals(2, t.getNCols());
        assertEquals(30.0, t.getCellValue(0, 2), EPS);
        assertEquals("c", t.getRowLabel(2));
        // Transposing swaps columns and rows along with their labels: the 30 at column 2, row 0
        // moves to column 0, row 2, and column label c becomes row label 2; unfold then yields the
        // original rows one after another.
        assertArrayEquals(new double[]{10, 20, 30, 30, 20, 10}, t.unfold(), EPS);

        StringWriter text = new StringWriter();
        BufferedWriter out = new BufferedWriter(text);
        new ContingencyTable(interactions(), false).toFile(out);
        out.flush();
        String[] lines = text.toString().split(System.getProperty("line.separator"));
        assertEquals("0\t1\t2\t3", lines[0]);
        assertEquals("2.0\t4.0\t1.0\t - ", lines[4]);
    }

    @Test
    public void dominanceAndTotalsMatrices() {
        ContingencyTable t = new ContingencyTable(interactions(), false);
        double[][] dom = t.getDominanceMatrix();
        // Row 0 beat column 1 five times and lost to it once, so dom[1][0] is 1 and dom[0][1] is
        // 0; two equal counts give 0.5 each way.
        assertEquals(1.0, dom[1][0], 0);
        assertEquals(0.0, dom[0][1], 0);
        assertEquals(0.5, new ContingencyTable(new double[][]{{1,2},{2,1}}).getDominanceMatrix()[1][0], 0);
        // The totals matrix adds both directions of a pair: 5+1=6.
        assertEquals(6.0, t.getTotalsMatrix()[1][0], 0);
    }

    @Test
    public void foldFillsRowByRowAndSkipsAMissingDiagonal() throws Exception {
        ContingencyTable t = twoByThree();
        DataTable f = t.fold(new double[]{1,2,3,4,5,6}, 2, 3, true);
        // The values fill row 0 as 1, 2, 3 and then row 1 as 4, 5, 6, with the arrays held
        // [column][row].
        assertArrayEquals(new double[][]{{1,4},{2,5},{3,6}}, f.as2DdoubleArray());
        assertTrue(t.isMatchingMatrix(f));

        DataTable n = new ContingencyTable(3, 3, false).fold(new double[]{1,2,3,4,5,6}, 3, 3, false);
        // Without a diagonal, six values fill the six off-diagonal cells of a 3x3 table row by
        // row: row 0 gets 1 and 2 in columns 1 and 2, row 1 gets 3 and 4 in columns 0 and 2, and
        // row 2 gets 5 and 6.
        assertArrayEquals(new double[][]{{0,3,5},{1,0,6},{2,4,0}}, n.as2DdoubleArray());
        // Six cells need six numbers, so five are refused.
        assertThrows("too few numbers", () -> t.fold(new double[]{1,2,3,4,5}, 2, 3, true));
    }

    @Test
    public void unfoldUpperTriangleGivesOneValuePerPair() throws Exception {
        ContingencyTable t = new ContingencyTable(new double[][]{{1,2,3},{4,5,6},{7,8,9}});
        // A 3x3 table has three pairs; the values taken are the array entries [0][1], [0][2] and
        // [1][2].
        assertArrayEquals(new double[]{2, 3, 6}, t.unfoldUpperTriangle(), 0);
    }

    @Test
    public void tablesOfOtherShapeDoNotMatch() {
        ContingencyTable t = new ContingencyTable(interactions(), false);
        assertTrue(!t.isMatchingMatrix(twoByThree()));
        assertTrue(!t.isMatchingMatrix(new ContingencyTable(interactions(), true)));
        // An all-zero table of the same shape and diagonal setting is expected not to match
        // either.
        assertTrue(!t.isMatchingMatrix(new ContingencyTable(4, 4, false)));
    }
}
