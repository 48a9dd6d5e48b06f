/*
 * Persists the settings of a spider-style supplier comparison report as an audited entity under
 * the discriminator SUPPLIER_COMPARISON_SPIDER, holding an analyzing level and a group-by-supplier
 * flag on top of the inherited rating report data.
 */
package com.dradenor.suite.modules.report.domain.process;

import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

import org.hibernate.envers.Audited;

/**
 * Spider report business entity.
 */
@Audited
@Entity
@DiscriminatorValue(value = "SUPPLIER_COMPARISON_SPIDER")
@XGOEntity(
        name = "supplierComparisonSpiderReport",
        keyAttributeString = "[title]")
public class SupplierComparisonSpiderReport extends RatingReport {

    /**
     * The evaluation level.
     */
    @Column(name = "RS_ANALYZING_LEVEL")
    private int analyzingLevel = 0;
    /**
     * The grouped by supplier.
     */
    @Column(name = "RS_GROUP_BY_SUPPLIER", nullable = false)
    private boolean groupBySupplier = true;

    /**
     * New instances start at level 0 here, unlike the lines comparison report, which starts at 1.
     */
    public int getAnalyzingLevel() {
        return analyzingLevel;
    }

    /**
     * Accepts any int; no range check is made.
     */
    public void setAnalyzingLevel(int analyzingLevel) {
        this.analyzingLevel = analyzingLevel;
    }

    public boolean isGroupBySupplier() {
        return groupBySupplier;
    }

    public void setGroupBySupplier(boolean groupBySupplier) {
        this.groupBySupplier = groupBySupplier;
    }

}
