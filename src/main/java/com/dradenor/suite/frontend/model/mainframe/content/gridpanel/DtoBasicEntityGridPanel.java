/*
 * Grid panel whose open, init and bulk-action hooks go through the DTO processors created by
 * processorFactory for the current main frame. Each override casts the given id or entity to
 * IReference. Callers must therefore pass objects that implement IReference, or a
 * ClassCastException is thrown.
 */
package com.dradenor.suite.frontend.model.mainframe.content.gridpanel;

import com.dradenor.suite.frontend.model.mainframe.content.base.toolbarbuttons.ToolbarButtonUtil;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.dto.DtoIOpenProcessor;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.open.ReferenceOpenObjectIdentity;
import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.hibernate.datasource.IdEntity;
import com.dradenor.suite.kernel.transfer.object.IReference;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.AbstractToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;

public class DtoBasicEntityGridPanel< BE extends BasicEntity> extends NewBasicEntityGridPanel<BE> {
    @Override
    protected IMFormPanel openPanelViaProcessor( IdEntity id, String formName) {
        // A new open processor is created on each call and bound to the panel's main frame.
        DtoIOpenProcessor openProcessor = processorFactory.createDtoOpenProcessor( getMainFrame());
        return openProcessor.process( new ReferenceOpenObjectIdentity( (IReference) id), formName);
    }

    @Override
    protected void initPanelViaProcessor( IDomainObject entity, String formPanelName, boolean isWizard) {
        // isWizard chooses between the wizard init processor and the plain init processor. Both
        // receive the form panel name and the entity as an IReference.
        if ( isWizard) {
            processorFactory.createDtoInitWizardProcessor( getMainFrame()).process( formPanelName, (IReference)entity);
        }
        else {
            processorFactory.createDtoInitProcessor( getMainFrame()).process( formPanelName, (IReference)entity);
        }
    }

    @Override
    public AbstractToolbarButton getBulkActionToolbarButton() {
        // The caption key is derived from the entity name, so an entity named "Order" gives
        // "Order.toolbar.button.bulk.action".
        return ToolbarButtonUtil.createDtoBulkActionToolbarButton( this, bulkActionDefinitions, processorFactory, bulkActionPermissionChecker, getEntityName() + ".toolbar.button.bulk.action");
    }
}
