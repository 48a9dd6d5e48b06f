/*
 * Processor listener that holds a collection of deleted entities and passes it to
 * StiCopyUtil.processDeletedEntities once the form is instantiated. The scorecard and template
 * panels register it on their copy processors only when deleted entities were found.
 */
package com.dradenor.suite.modules.sti.frontend.model.mainframe.content.formpanel;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.shortsession.listener.impl.ProcessorListener;
import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.modules.sti.services.StiCopyUtil;

import java.util.Collection;

public class StiCopyProcessorFormPanelListener<FP extends IDomainObjectFormPanel> extends ProcessorListener<FP> {

    private Collection<IBasicEntity> deletedEntities;

    /**
     * Constructor.
     *
     * @param deletedEntities
     */
    public StiCopyProcessorFormPanelListener(Collection<IBasicEntity> deletedEntities) {
        // The reference is stored as given and read only in onAfterFormInstantiation.
        this.deletedEntities = deletedEntities;
    }

    @Override
    public void onAfterFormInstantiation(FP formPanel) {
        StiCopyUtil.processDeletedEntities(deletedEntities);
    }
}
