/*
 * Shows a Supplier form whose object is loaded by a fixed id. After the parent's before-init step,
 * it loads that supplier through the injected Loader and sets it as the form object. The title is
 * a label keyed by the form-name constant.
 */
package com.dradenor.suite.modules.md.frontend.model.mainframe.content.formpanel;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.NewBasicEntityFormPanel;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.md.domain.Supplier;

public class SupplierTestFormPanel extends NewBasicEntityFormPanel<Supplier> {
    public static final String SUPPLIER_FORM_NAME = "supplierTestFormPanel";
    
    @Operator(Supplier.class)
    private Loader<Supplier> supplierLoader;
    
    public SupplierTestFormPanel() {
        // The title is set in the constructor, before any init callback runs.
        setTitle(new TranslatableLabel(SupplierTestFormPanel.SUPPLIER_FORM_NAME));
    }
    
    @Override
    public void onBeforeInit() {
        super.onBeforeInit();

        Supplier supplier = supplierLoader.load(1101l);

        // The assert only checks when assertions are enabled with -ea. Otherwise a null result
        // goes straight into setObject.
        assert supplier != null;

        setObject(supplier);
    }
}
