/*
 * Form panel for a RatingType that saves through RatingTypeService, after asking that service to
 * check range coverage in onBeforeSave. It also exposes the workflow facade registered under
 * "EVA". Both services arrive through setters marked @Required. Copy is enabled only while
 * getEditingBox returns null.
 */
package com.dradenor.suite.modules.rating.frontend.model.mainframe.formpanel;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.NewBasicEntityFormPanel;
import com.dradenor.suite.kernel.services.impl.HistorizableObjectUtilImlp;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.WorkflowFacadeServiceFactory;
import com.dradenor.suite.modules.rating.domain.process.rating.RatingType;
import com.dradenor.suite.modules.rating.services.RatingTypeService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;

public class RatingTypeFormPanel extends NewBasicEntityFormPanel<RatingType> {

	private RatingTypeService inquiryTypeService;

	@Autowired
	protected HistorizableObjectUtilImlp historizableObjectUtil;

	private WorkflowFacadeServiceFactory workflowFacadeServiceFactory;

	@Override
	public void onBeforeSave() {
		// The base before-save steps run before the range-coverage check.
		super.onBeforeSave();
		checkCoverTheRange();
	}

	@Override
	public void onSave() {
		// super.onSave is not called, and the service's return value is ignored, so the form keeps
		// its current object.
		inquiryTypeService.save(getObject());
	}

	private void checkCoverTheRange() {
		inquiryTypeService.checkCoverTheRange(getObject());
	}

	@Required
	public void setInquiryTypeService(RatingTypeService inquiryTypeService) {
		this.inquiryTypeService = inquiryTypeService;
	}

	@Required
	public void setWorkflowFacadeServiceFactory(WorkflowFacadeServiceFactory workflowFacadeServiceFactory) {
		this.workflowFacadeServiceFactory = workflowFacadeServiceFactory;
	}

	public IWorkflowFacadeService getWorkflowFacadeService() {
		// The facade is fetched from the factory on every call rather than stored in a field.
		return workflowFacadeServiceFactory.getWorkflowFacadeService("EVA");
	}

	@Override
	protected boolean isCopyButtonEnabled() {
		if (getEditingBox() == null) {
			return true;
		}
		return false;
	}

}
