/*
 * Persists the settings of a table comparison report as an audited entity under the discriminator
 * TABLE_COMPARISON. Besides the inherited rating report data it keeps an analyzing level starting
 * at 1, a group-by-supplier flag starting as true, and the kind of table comparison. That kind
 * defaults to EVALUATION and is stored by enum constant name in a column of up to 50 characters.
 */
package com.dradenor.suite.modules.report.domain.process;

import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.report.generate.data.TableComparisonReportType;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;

import org.hibernate.envers.Audited;

/**
 * Table report business entity.
 */
@Audited
@Entity
@DiscriminatorValue(value = "TABLE_COMPARISON")
@XGOEntity(
        name = "tableComparisonReport",
        keyAttributeString = "[title]")
public class TableComparisonReport extends RatingReport {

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
     * The type of the table comparison report.
     */
    @Column(name = "TABLE_COMPARISON_TYPE", length = 50)
    @Enumerated(EnumType.STRING)
    @Attribute
    private TableComparisonReportType tableComparisonReportType = TableComparisonReportType.EVALUATION;


    /**
     * Getter.
     *
     * @return analyzingLevel
     */
    public int getAnalyzingLevel() {
        // New instances return 1 until a value is set.
        return analyzingLevel;
    }

    /**
     * Setter.
     *
     * @param analyzingLevel
     */
    public void setAnalyzingLevel(final int analyzingLevel) {
        this.analyzingLevel = analyzingLevel;
    }

    /**
     * Getter.
     *
     * @return groupBySupplier
     */
    public boolean isGroupBySupplier() {
        return groupBySupplier;
    }

    /**
     * Setter.
     *
     * @param groupBySupplier
     */
    public void setGroupBySupplier(final boolean groupBySupplier) {
        // The column is declared non-nullable, which a primitive boolean always satisfies.
        this.groupBySupplier = groupBySupplier;
    }

    /**
     * Getter.
     *
     * @return tableComparisonReportType
     */
    public TableComparisonReportType getTableComparisonReportType() {
        // Returns EVALUATION for new instances; it can be null only if the setter was given null.
        return tableComparisonReportType;
    }

    /**
     * Setter.
     *
     * @param tableComparisonReportType
     */
    public void setTableComparisonReportType(TableComparisonReportType tableComparisonReportType) {
        // Null is accepted here; the enum is saved by its constant name, so renaming a constant
        // changes what is written and read back.
        this.tableComparisonReportType = tableComparisonReportType;
    }


}
