/*
 * Panel for comparing suppliers with no toolbar buttons and no after-init work, showing a fixed
 * translated title and the icon registered for "qlfAssessment".
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.formpanel;

import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.NewBasicEntityFormPanel;
import com.dradenor.suite.kernel.modules.EntityIcon;
import com.dradenor.suite.modules.md.domain.Supplier;

public class SupplierComparisonFormPanel extends NewBasicEntityFormPanel<Supplier>{

    @Override
    public void onInit(Supplier domainObject) {
        // The supplier passed in is ignored; the panel always starts from a new, empty Supplier.
        this.setObject(new Supplier());
    }

    @Override
    public void onAfterInit() {
        // nothing to do after init
    }

    @Override
    protected void initToolbarButtons() {
        // this panel has no toolbar buttons
    }

    public TranslatableLabel getTitle() {
        return new TranslatableLabel("supplier.qualification.compare.title");
    }

    public IIcon getEntityIcon() {
        return new EntityIcon("qlfAssessment");
    }
    
}
