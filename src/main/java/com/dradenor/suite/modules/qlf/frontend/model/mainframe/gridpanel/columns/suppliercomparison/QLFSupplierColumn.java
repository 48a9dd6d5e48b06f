/*
 * Persists one supplier column of a supplier comparison grid configuration: the supplier shown,
 * the column width and the column's position. The identifier comes from the supplier's code, and
 * the position is assigned and renumbered by the owning configuration.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.columns.suppliercomparison;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.modules.md.domain.Supplier;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

@Entity(name = "LSA_SupplierColumn")
public class QLFSupplierColumn extends DomainObjectVersionable implements IColumnSupplierIdentifier {

    /**
     * Owning side of the configuration's supplierColumns mapping; addSupplierColumn sets it.
     */
    @ManyToOne
    @JoinColumn(name = "FK_CONFIG_ID")
    SupplierComparisonGridConfiguration configuration;

    /**
     * Starts at 100 for new columns, the same default as the configuration's question column
     * width.
     */
    @Column(name = "SC_WIDTH")
    int width = 100;

    @Column(name = "SC_POSITION")
    Long position = 0L;

    @ManyToOne
    @JoinColumn(name = "FK_SUPPLIER_ID")
    Supplier supplier;

    @Override
    public String getSupplierIdentifier() {
        // Yields null without a supplier instead of failing on getCode.
        if (this.supplier == null) {
            return null;
        }

        return this.supplier.getCode().toString();
    }

    @Override
    public Supplier getSupplier() {
        return this.supplier;
    }

    public void setSupplier(Supplier supplier) {
        this.supplier = supplier;
    }

    public SupplierComparisonGridConfiguration getConfiguration() {
        return this.configuration;
    }

    public void setConfiguration(SupplierComparisonGridConfiguration configuration) {
        this.configuration = configuration;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public Long getPosition() {
        return this.position;
    }

    @Override
    public void setPosition(Long position) {
        this.position = position;
    }

}
