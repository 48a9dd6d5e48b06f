/*
 * Master-data subtab for a classification option edited inside a task. It opens the task for the
 * current object before building its controls, and keeps the supplier read-only while skipping
 * category and organization scope processing. Finishing re-associates the object graph when the
 * service supports it, asks the service to complete the option and report errors, and aborts with
 * a validation exception if any error comes back. Saving checks the mandatory data first.
 */
package com.dradenor.suite.modules.cla.frontend.model.components.subtab.masterdata;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelect;
import com.dradenor.suite.frontend.model.components.subtab.ISpontaneousSubTab;
import com.dradenor.suite.modules.cla.domain.ClaClassification;
import com.dradenor.suite.modules.cla.dto.ClaClassificationDTO;
import com.dradenor.suite.modules.cla.services.IClaDTOTaskService;
import com.dradenor.suite.modules.cla.services.IClaGraphReassociator;
import com.dradenor.suite.modules.cla.services.IClaOptionTaskServiceSupportingErrorsCheck;
import com.dradenor.suite.modules.cla.services.validators.ClaClassificationValidator;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.evaluator.FixedStateEvaluator;
import com.dradenor.suite.view.model.components.feedback.reporter.FeedbackReporter;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class ClaOptionMasterDataSubTab extends ClaClassificationMasterDataInitiate implements ISpontaneousSubTab {
    @Autowired
    protected ClaClassificationValidator classificationValidator;
    /**
     * Set through setTaskService and not injected; it must be present before initControlContainer,
     * which opens the task through it.
     */
    protected IClaDTOTaskService<ClaClassificationDTO, ClaClassification> taskService;

    @Override
    public IClaDTOTaskService<ClaClassificationDTO, ClaClassification> getTaskService() {
        return taskService;
    }

    public void setTaskService(IClaDTOTaskService<ClaClassificationDTO, ClaClassification> taskService) {
        this.taskService = taskService;
    }

    @Override
    protected CEntitySingleSelect<Supplier> getSupplierSingleSelect() {
        CEntitySingleSelect<Supplier> supplierSingleSelect = super.getSupplierSingleSelect();
        supplierSingleSelect.setStateEvaluator(FixedStateEvaluator.READONLY);
        return supplierSingleSelect;
    }

    @Override
    public void processFinish() {
        // The graph is re-associated before completion only when the service also implements
        // IClaGraphReassociator.
        if (getTaskService() instanceof IClaGraphReassociator) {
            ((IClaGraphReassociator) getTaskService()).reassociateGraph();
        }
        // The service must implement IClaOptionTaskServiceSupportingErrorsCheck, since the cast is
        // unconditional.
        List<String> errors = ((IClaOptionTaskServiceSupportingErrorsCheck) getTaskService()).
                completeOptionAndProvideErrors();
        // checkErrors throws when errors exist, so the domain object is only taken over from the
        // service after a completion without errors.
        checkErrors(errors);
        setObject(getTaskService().getDomainObject());
    }

    /**
     * Each error text is used as a translatable label and reported on its own, not tied to any
     * control; the exception thrown afterwards carries an empty label and stops the caller's flow.
     */
    private void checkErrors(List<String> errors) {
        if (!errors.isEmpty()) {
            for (String error : errors) {
                FeedbackReporter.INSTANCE.error(new TranslatableLabel(error), new CControl[0]);
            }
            throw new ValidationBusinessException(new TranslatableLabel());
        }
    }

    @Override
    public void onAfterOpenTask() {

    }

    @Override
    public ClaClassificationDTO getDTO() {
        return taskService.getDTO();
    }

    @Override
    protected void initControlContainer() {
        // The task is opened with a null first argument for the current object, and the graph is
        // re-associated before the parent class builds the controls.
        getTaskService().openTask(null, getObject());
        if (taskService instanceof IClaGraphReassociator) {
            ((IClaGraphReassociator) getTaskService()).reassociateGraph();
        }
        super.initControlContainer();
    }

    @Override
    protected void processCategoryScopes() {
    }

    @Override
    protected void processOrganizationScopes() {
    }

    @Override
    public void onBeforeSave() {
        // The validator checks the task's domain object and throws when mandatory data is missing,
        // so the parent save preparation runs only after this check passes.
        classificationValidator.validateMandatoryInfoWithException(taskService.getDomainObject());
        super.onBeforeSave();
    }
}
