/*
 * Template form panel for STI templates that enables copying only when no editing box exists. When
 * StiTemplateService reports deleted entities for the template, it registers a listener that
 * processes them after the copied form is instantiated.
 */
package com.dradenor.suite.modules.sti.frontend.model.mainframe.content.formpanel;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.CopyProcessor;
import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.modules.sti.domain.template.StiTemplate;
import com.dradenor.suite.modules.sti.services.StiTemplateService;
import com.dradenor.suite.postfunction.frontend.model.mainframe.content.formpanel.PostFunctionTemplateFormPanel;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class StiTemplateFormPanel extends PostFunctionTemplateFormPanel<StiTemplate> {
    
    @Autowired
    private StiTemplateService stiTemplateService;

    @Override
    protected boolean isCopyButtonEnabled() {
        if (getEditingBox() == null) {
            return true;
        }
        return false;
    }

    @Override
    protected CopyProcessor createCopyProcessor() {
        // The listener is added to the parent's processor before it is returned, so it is in place
        // when the copy runs.
        CopyProcessor copyProcessor = super.createCopyProcessor();
        processDeletedEntities(copyProcessor);
        return copyProcessor;
    }

    private void processDeletedEntities(CopyProcessor copyProcessor) {
        List<IBasicEntity> deletedEntities = stiTemplateService.findDeletedEntities(getObject());
        // Only a non-empty list registers a listener; a null or empty list leaves the processor
        // unchanged.
        if (CollectionUtils.isNotEmpty(deletedEntities)) {
            copyProcessor.registerProcessorListener(new StiCopyProcessorFormPanelListener<>(deletedEntities));
        }
    }
}
