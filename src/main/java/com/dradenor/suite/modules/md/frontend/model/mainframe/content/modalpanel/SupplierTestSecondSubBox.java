/*
 * Variant of SupplierTestSubBox with the same supplier name form and its own title key.
 */
package com.dradenor.suite.modules.md.frontend.model.mainframe.content.modalpanel;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.modules.md.domain.Supplier;

public class SupplierTestSecondSubBox extends SupplierTestSubBox {

    public static final String SUPPLIER_BOX_NAME = "supplier.test.subbox2";

    public SupplierTestSecondSubBox(Supplier supplier, IDomainObjectFormPanel formPanel) {
        super(supplier, formPanel);
    }

    /**
     * Invoked during the base constructor, before this subclass is initialised; the returned key
     * is a compile-time constant, so it is already available.
     */
    @Override
    public TranslatableLabel getTitle() {
        return new TranslatableLabel(SUPPLIER_BOX_NAME);
    }
}
