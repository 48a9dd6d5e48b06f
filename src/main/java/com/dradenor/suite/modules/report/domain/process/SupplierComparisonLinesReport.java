/*
 * Persists the settings of a supplier comparison report with lines as an audited entity stored
 * under the discriminator SUPPLIER_COMPARISON_WITH_LINES. On top of the inherited rating report
 * data it adds an analyzing level that starts at 1 and a group-by-supplier flag that starts as
 * true.
 */
package com.dradenor.suite.modules.report.domain.process;

import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

import org.hibernate.envers.Audited;

/**
 * Supplier comparison report business entity.
 */
@Audited
@Entity
@DiscriminatorValue(value = "SUPPLIER_COMPARISON_WITH_LINES")
@XGOEntity(
        name = "supplierComparisonLinesReport",
        keyAttributeString = "[title]")
public class SupplierComparisonLinesReport extends RatingReport {


    /**
     * The evaluation level.
     */
    @Column(name = "RS_ANALYZING_LEVEL")
    private int analyzingLevel = 1;
    /**
     * The grouped by supplier.
     */
    @Column(name = "RS_GROUP_BY_SUPPLIER", nullable = false)
    private boolean groupBySupplier = true;


    /**
     * New instances return 1 until a value is set.
     */
    public int getAnalyzingLevel() {
        return analyzingLevel;
    }

    /**
     * Stores the value as given; no range is checked here.
     */
    public void setAnalyzingLevel(final int analyzingLevel) {
        this.analyzingLevel = analyzingLevel;
    }

    public boolean isGroupBySupplier() {
        return groupBySupplier;
    }

    public void setGroupBySupplier(final boolean groupBySupplier) {
        this.groupBySupplier = groupBySupplier;
    }

}
