/*
 * Third variant of SupplierTestSubBox, differing only in the title key it returns.
 */
package com.dradenor.suite.modules.md.frontend.model.mainframe.content.modalpanel;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.modules.md.domain.Supplier;

public class SupplierTestThirdSubBox extends SupplierTestSubBox {

    public static final String SUPPLIER_BOX_NAME = "supplier.test.subbox3";

    public SupplierTestThirdSubBox(Supplier supplier, IDomainObjectFormPanel formPanel) {
        super(supplier, formPanel);
    }

    /**
     * Called while the base constructor runs; it reads only the static key, so no subclass state
     * is needed yet.
     */
    @Override
    public TranslatableLabel getTitle() {
        return new TranslatableLabel(SUPPLIER_BOX_NAME);
    }
}
