/*
 * Non-persistent supplier column for exports, wrapping a supplier and a caller-set position and
 * using the supplier's code as identifier.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.columns.suppliercomparison.export;

import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.columns.suppliercomparison.IColumnSupplierIdentifier;

public class SimpleColumnSupplierIdentifier implements IColumnSupplierIdentifier {

    private final Supplier supplier;
    /**
     * Null until setPosition is called; there is no default of 0.
     */
    private Long position;
    
    public SimpleColumnSupplierIdentifier(Supplier supplier) {
        this.supplier = supplier;
    }
    
    @Override
    public String getSupplierIdentifier() {
        // Needs a non-null supplier, unlike the persistent column, which returns null.
        return supplier.getCode();
    }

    @Override
    public Supplier getSupplier() {
        return supplier;
    }
    
    @Override
    public void setPosition(Long position) {
        this.position = position;
    }

    @Override
    public Long getPosition() {
        return this.position;
    }
}
