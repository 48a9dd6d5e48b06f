/*
 * A workflow wizard step for a classification option. Its domain object lives in the multi-step
 * task service: onInit either starts a new task or opens one for a given object, and getObject
 * reads the object back from that service. Completing the option is delegated to the task service,
 * which must also implement IClaOptionTaskService.
 */
package com.dradenor.suite.modules.cla.frontend.model.mainframe.content.formpanel.wf;

import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.modules.EntityIcon;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.workflow.services.IMultiStepTaskService;
import com.dradenor.suite.modules.cla.domain.ClaClassification;
import com.dradenor.suite.modules.cla.frontend.model.mainframe.content.formpanel.IClaCompleteOptionFormPanel;
import com.dradenor.suite.modules.cla.services.IClaOptionTaskService;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.IClassicWizardNextStepFormPanel;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.WorkflowWizardDomainObjectFormPanel;

import java.util.ArrayList;
import java.util.List;

public class WFTaskWizardClassificationOption extends WorkflowWizardDomainObjectFormPanel<ClaClassification, IMultiStepTaskService<ClaClassification>>
        implements IClaCompleteOptionFormPanel , IClassicWizardNextStepFormPanel {

    @Operator(ClaClassification.class)
    Loader claClassificationLoader;

    /**
     * Draft-save flag, false until set through setDraftSave.
     */
    private boolean isDraftSave = false;

    public WFTaskWizardClassificationOption() {
        super();
    }

    public WFTaskWizardClassificationOption(TranslatableLabel title) {
        super(title);
    }

    public boolean isBoxMode() {
        return true;
    }

    /**
     * Returns the object held by the task service, so it reflects whatever initTask or openTask
     * loaded.
     */
    @Override
    public ClaClassification getObject() {
        return getTaskService().getDomainObject();
    }

    @Override
    public void onInit(ClaClassification domainObject) {
        // With no object a new task is initialised. Otherwise the task is opened on the given
        // object, with a null first argument.
        if (domainObject == null) {
            getTaskService().initTask();
        } else {
            getTaskService().openTask(null, domainObject);
        }
    }

    @Override
    public void onOpen(Long id) {
        super.onOpen(id);
    }

    public boolean isDraftSave() {
        return isDraftSave;
    }

    public void setDraftSave(boolean draftSave) {
        isDraftSave = draftSave;
    }

    public IIcon getEntityIcon() {
        return new EntityIcon("claTask");
    }

    @Override
    public List<String> copmpleteOption() {
        ((IClaOptionTaskService) getTaskService()).completeOption();
        return new ArrayList<>();
    }
}
