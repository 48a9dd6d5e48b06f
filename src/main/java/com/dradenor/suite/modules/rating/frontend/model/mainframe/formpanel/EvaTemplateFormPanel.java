/*
 * Form panel for an EvaluationTemplate that extends the copy flow. Each time a copy processor is
 * created, the template's deleted entities are looked up through EvaTemplateService and, if there
 * are any, attached to the processor through an EvaCopyProcessorFormPanelListener. Copy is enabled
 * only while getEditingBox returns null.
 */
package com.dradenor.suite.modules.rating.frontend.model.mainframe.formpanel;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.CopyProcessor;
import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.modules.rating.domain.process.rating.template.EvaluationTemplate;
import com.dradenor.suite.modules.rating.services.EvaTemplateService;
import com.dradenor.suite.postfunction.frontend.model.mainframe.content.formpanel.PostFunctionTemplateFormPanel;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class EvaTemplateFormPanel extends PostFunctionTemplateFormPanel<EvaluationTemplate> {
	
	@Autowired
	private EvaTemplateService evaTemplateService;
	
	@Override
	protected boolean isCopyButtonEnabled() {
		if (getEditingBox() == null) {
			return true;
		}
		return false;
	}
	
	@Override
	protected CopyProcessor createCopyProcessor() {
		CopyProcessor copyProcessor = super.createCopyProcessor();
		// The listener must be registered here, before the processor is returned and run, so that
		// it receives the form-instantiation event.
		processDeletedEntities(copyProcessor);
		return copyProcessor;
	}
	
	private void processDeletedEntities(CopyProcessor copyProcessor) {
		List<IBasicEntity> deletedEntities = evaTemplateService.findDeletedEntities(getObject());
		// Nothing is registered when the lookup returns null or an empty list.
		if (CollectionUtils.isNotEmpty(deletedEntities)) {
			copyProcessor.registerProcessorListener(new EvaCopyProcessorFormPanelListener<>(deletedEntities));
		}
	}
	
}
