/*
 * Persistent supplier column of a comparison grid, tying one supplier to its owning configuration
 * with a display width and a position. The configuration's addSupplierColumn creates columns and
 * sets their owner, supplier and next position; removeSupplierColumn renumbers the columns that
 * remain.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.columns.suppliercomparison.domain;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.columns.suppliercomparison.IColumnSupplierIdentifier;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

@Entity(name = "LSA_SupplierColumn")
public class QLFSupplierColumn extends DomainObjectVersionable implements IColumnSupplierIdentifier {
    /**
     * Owning side of the configuration's supplierColumns mapping, stored in FK_CONFIG_ID.
     */
    @ManyToOne
    @JoinColumn(name = "FK_CONFIG_ID")
    SupplierComparisonGridConfiguration configuration;
    
    /**
     * Defaults to 100, the same as the configuration's question column width.
     */
    @Column(name = "SC_WIDTH")
    int width = 100;
    
    /**
     * Starts at 0 until addSupplierColumn assigns the column count.
     */
    @Column(name = "SC_POSITION")
    Long position = 0L;
    
    @ManyToOne
    @JoinColumn(name = "FK_SUPPLIER_ID")
    Supplier supplier;

    @Override
    public String getSupplierIdentifier() {
        // A column without a supplier yields a null identifier.
        if (supplier == null) {
            return null;
        }
        return supplier.getCode().toString();
    }

    @Override
    public Supplier getSupplier() {
        return supplier;
    }

    public void setSupplier(Supplier supplier) {
        this.supplier = supplier;
    }
    
    
    public SupplierComparisonGridConfiguration getConfiguration() {
        return configuration;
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
        return position;
    }

    @Override
    public void setPosition(Long position) {
        this.position = position;
    }
    
    
}
