package com.dradenor.suite.modules.qlf.domain.process.approval.enums;

/**
 * Status values of an approval: the colour statuses RED, YELLOW and GREEN and the risk
 * ratings RISKA to RISKD. Each value carries a display key and a sort order.
 */
public enum ApprovalStatusValue {
    /**
     * The order values are not contiguous: 2 is unused, so GREEN sorts at 3. Compare statuses by
     * getOrder(), not by position in the enum.
     */
    RED("RED", "com.dradenor.suite.modules.qlf.domain.process.approval.enums.ApprovalStatusValue.RED", 0),
    YELLOW("YELLOW", "com.dradenor.suite.modules.qlf.domain.process.approval.enums.ApprovalStatusValue.YELLOW",1),
    GREEN ("GREEN", "com.dradenor.suite.modules.qlf.domain.process.approval.enums.ApprovalStatusValue.GREEN", 3),
    RISKA ("RISKA", "com.dradenor.suite.modules.qlf.domain.process.approval.enums.ApprovalStatusValue.RISKA", 4),
    RISKB ("RISKB", "com.dradenor.suite.modules.qlf.domain.process.approval.enums.ApprovalStatusValue.RISKB", 5),
    RISKC ("RISKC", "com.dradenor.suite.modules.qlf.domain.process.approval.enums.ApprovalStatusValue.RISKC", 6),
    RISKD ("RISKD", "com.dradenor.suite.modules.qlf.domain.process.approval.enums.ApprovalStatusValue.RISKD", 7),
    ;

    String key;
    String value;
    int order;

    /**
     * The constructor takes the value first and the key second, which is the reverse of the field
     * order. Mixing them up swaps the display key with the plain name.
     */
    ApprovalStatusValue(String value, String key, int order) {
        this.key = key;
        this.value = value;
        this.order = order;
    }

    public String getValue() {
        return value;
    }

    public String getKey() {
        return key;
    }

    public int getOrder() {
        return order;
    }

    /**
     * This setter changes the order on a shared enum constant, so the new value is seen by every
     * user of that constant in the JVM.
     */
    public void setOrder(int order) {
        this.order = order;
    }
}
