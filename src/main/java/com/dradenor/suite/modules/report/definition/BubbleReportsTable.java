package com.dradenor.suite.modules.report.definition;

import java.util.HashMap;

/**
 * Tells whether two portfolio report modules may be paired on the x and y axes of a bubble report.
 */
public class BubbleReportsTable {

//                                               y
//      othe | EVA | SI  | QLF | RISK| CLA|
// x    ----|-----|-----|-----|-----|-----|
//      EVA | x   | o   | o   | o   | o   |
// o    ----|-----|-----|-----|-----|-----|
//      SI  | o   | x   | o   | o   | o   |
// o    ----|-----|-----|-----|-----|-----|
//      QLF | o   | o   | x   | o   | o   |
// o    ----|-----|-----|-----|-----|-----|
//      RISK| o   | o   | o   | x   | o   |
// o    ----|-----|-----|-----|-----|-----|
//      CLA | o   | o   | o   | o   | x   |
// o    ----|-----|-----|-----|-----|-----|

    private static final HashMap<PortfolioReportModuleName, HashMap<PortfolioReportModuleName, Boolean>> bubbleReportsTable;

    static {
        // Every module may pair with every other module but never with itself; the diagonal
        // entries are stored as false.
        bubbleReportsTable = new HashMap<>();

        // QLF
        bubbleReportsTable.put(PortfolioReportModuleName.QLF, new HashMap<>());
        // QLF - QLF
        bubbleReportsTable.get(PortfolioReportModuleName.QLF).put(PortfolioReportModuleName.QLF, false);
        // QLF - EVA
        bubbleReportsTable.get(PortfolioReportModuleName.QLF).put(PortfolioReportModuleName.EVA, true);
        // QLF - SI
        bubbleReportsTable.get(PortfolioReportModuleName.QLF).put(PortfolioReportModuleName.SI, true);
        // QLF - CLA
        bubbleReportsTable.get(PortfolioReportModuleName.QLF).put(PortfolioReportModuleName.CLA, true);
        // QLF - RISK
        bubbleReportsTable.get(PortfolioReportModuleName.QLF).put(PortfolioReportModuleName.RISK, true);

        // EVA
        bubbleReportsTable.put(PortfolioReportModuleName.EVA, new HashMap<>());
        // EVA - QLF
        bubbleReportsTable.get(PortfolioReportModuleName.EVA).put(PortfolioReportModuleName.QLF, true);
        // EVA - EVA
        bubbleReportsTable.get(PortfolioReportModuleName.EVA).put(PortfolioReportModuleName.EVA, false);
        // EVA - SI
        bubbleReportsTable.get(PortfolioReportModuleName.EVA).put(PortfolioReportModuleName.SI, true);
        // EVA - CLA
        bubbleReportsTable.get(PortfolioReportModuleName.EVA).put(PortfolioReportModuleName.CLA, true);
        // EVA - RISK
        bubbleReportsTable.get(PortfolioReportModuleName.EVA).put(PortfolioReportModuleName.RISK, true);

        // SI
        bubbleReportsTable.put(PortfolioReportModuleName.SI, new HashMap<>());
        // SI - QLF
        bubbleReportsTable.get(PortfolioReportModuleName.SI).put(PortfolioReportModuleName.QLF, true);
        // SI - EVA
        bubbleReportsTable.get(PortfolioReportModuleName.SI).put(PortfolioReportModuleName.EVA, true);
        // SI - SI
        bubbleReportsTable.get(PortfolioReportModuleName.SI).put(PortfolioReportModuleName.SI, false);
        // SI - CLA
        bubbleReportsTable.get(PortfolioReportModuleName.SI).put(PortfolioReportModuleName.CLA, true);
        // SI - RISK
        bubbleReportsTable.get(PortfolioReportModuleName.SI).put(PortfolioReportModuleName.RISK, true);

        // CLA
        bubbleReportsTable.put(PortfolioReportModuleName.CLA, new HashMap<>());
        // CLA - QLF
        bubbleReportsTable.get(PortfolioReportModuleName.CLA).put(PortfolioReportModuleName.QLF, true);
        // CLA - EVA
        bubbleReportsTable.get(PortfolioReportModuleName.CLA).put(PortfolioReportModuleName.EVA, true);
        // CLA - SI
        bubbleReportsTable.get(PortfolioReportModuleName.CLA).put(PortfolioReportModuleName.SI, true);
        // CLA - CLA
        bubbleReportsTable.get(PortfolioReportModuleName.CLA).put(PortfolioReportModuleName.CLA, false);
        // CLA - RISK
        bubbleReportsTable.get(PortfolioReportModuleName.CLA).put(PortfolioReportModuleName.RISK, true);

        // RISK
        bubbleReportsTable.put(PortfolioReportModuleName.RISK, new HashMap<>());
        // RISK - QLF
        bubbleReportsTable.get(PortfolioReportModuleName.RISK).put(PortfolioReportModuleName.QLF, true);
        // RISK - EVA
        bubbleReportsTable.get(PortfolioReportModuleName.RISK).put(PortfolioReportModuleName.EVA, true);
        // RISK - SI
        bubbleReportsTable.get(PortfolioReportModuleName.RISK).put(PortfolioReportModuleName.SI, true);
        // RISK - CLA
        bubbleReportsTable.get(PortfolioReportModuleName.RISK).put(PortfolioReportModuleName.CLA, true);
        // RISK - RISK
        bubbleReportsTable.get(PortfolioReportModuleName.RISK).put(PortfolioReportModuleName.RISK, false);
    }

    /**
     * Returns false on a null argument, an unknown x module or a missing pair, so callers need no
     * null checks.
     */
    public static boolean isBubbleReportAcceptable(PortfolioReportModuleName xModuleName, PortfolioReportModuleName yModuleName) {

        if (xModuleName != null && yModuleName != null && bubbleReportsTable.get(xModuleName) != null) {
            // Order matters only through the lookup; the table is filled symmetrically, so
            // swapping x and y gives the same answer.
            Boolean result = bubbleReportsTable.get(xModuleName).get(yModuleName);

            if (result != null) {
                return result.booleanValue();
            }
        }

        return false;
    }

}
