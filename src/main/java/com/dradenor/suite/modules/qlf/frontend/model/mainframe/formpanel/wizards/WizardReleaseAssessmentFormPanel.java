/*
 * Drives the release step of an assessment wizard. On open it builds a FormPanelConfiguration from
 * the current assessment and lets a DynamicSubTabsController add sub-tabs before the parent's
 * after-open handling runs. The release and reopen actions delegate to the
 * ReleaseAssessmentService returned by getTaskService. The static do* methods repeat those service
 * calls, taking the panel as a parameter, so the AroundClosure classes can invoke them with the
 * panel passed in their first argument slot.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.formpanel.wizards;

import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.mainframe.content.base.toolbarbuttons.subtab.ToolbarButtonSpecificSubTab;
import com.dradenor.suite.kernel.modules.EntityIcon;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.frontend.model.controllers.DynamicSubTabsController;
import com.dradenor.suite.modules.qlf.frontend.model.controllers.FormPanelConfiguration;
import com.dradenor.suite.modules.qlf.services.interfaces.ReleaseAssessmentService;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.ITransferCommand;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.WorkflowWizardDomainObjectFormPanel;
import com.dradenor.suite.view.model.common.mode.BoxMode;

import org.springframework.transaction.annotation.Transactional;

/**
 * Wizard form panel for releasing an assessment.
 * 
 * @param <A>
 *            Type of the task entity that is displayed in the form panel
 */
public class WizardReleaseAssessmentFormPanel<A extends Assessment>
    extends WorkflowWizardDomainObjectFormPanel<A, ReleaseAssessmentService<A>>
    implements ITransferCommand, EvaluatingSummaryInfoFormPanel {

    boolean transfer = false;

    public void setTransfer(boolean transfer) {
        this.transfer = transfer;
    }

    @Override
    public void onAfterOpen() {
        // A new controller is built on every open, so the sub-tabs always follow the object set on
        // the panel at that moment.
        DynamicSubTabsController controller =
            new DynamicSubTabsController<>(this, buildFormPanelConfiguration());
        controller.processDynamicSubTabs();
        super.onAfterOpen();
    }

    /**
     * Creates a new instance with the given title.
     */
    public WizardReleaseAssessmentFormPanel(TranslatableLabel title) {
        super(title);
    }

    public WizardReleaseAssessmentFormPanel() {

    }

    public String getTaskName() {
        // Fixed task key; every instance of this wizard reports the same name.
        return "Release_Assessment";
    }

    public void release() {

        // Releasing comes before generating hard facts, and both calls go to the same task
        // service; unlike the reopen methods, this one carries no @Transactional.
        getTaskService().release();
        getTaskService().generateHardFacts();
    }

    @Transactional
    public void reopenForExternal() {
        // External reopening maps to the supplier answer task.
        getTaskService().reopenSupplierAnswerTask();

    }

    @Transactional
    public void reopenForInternal() {
        // Internal reopening maps to the purchaser answer task.
        getTaskService().reopenPurchaserAnswerTask();

    }

    @Transactional
    public void executeTransferCommand() {
    }

    public TranslatableLabel getTitle() {
        return new TranslatableLabel("wizard.qlf.release.formPanel.title");
    }

    /**
     * {@inheritDoc}
     */
    public IIcon getEntityIcon() {
        return new EntityIcon("qlfAssessmentTask");
    }

    protected FormPanelConfiguration buildFormPanelConfiguration() {
        FormPanelConfiguration formPanelConfiguration =
            new FormPanelConfiguration();
        formPanelConfiguration.setSubTabGroup(getMainSubTabGroup());
        formPanelConfiguration
            .setFormType(FormPanelConfiguration.FormType.RELEASE_WIZARD);
        formPanelConfiguration.setSubTabContainer(getSubTabContainer());
        // The cast requires the edited assessment to also implement IInquiry; any other object
        // makes opening the panel fail with a ClassCastException.
        formPanelConfiguration.setDomainObject((IInquiry) getObject());
        formPanelConfiguration
            .setSubTabUsage(ToolbarButtonSpecificSubTab.SubTabUsage.INFORMATION);
        formPanelConfiguration.setBoxMode(BoxMode.VIEW);
        return formPanelConfiguration;
    }

    // Bodies run by the transaction closures
    static final void doReopenForExternal(WizardReleaseAssessmentFormPanel panel) {
        ((ReleaseAssessmentService) panel.getTaskService()).reopenSupplierAnswerTask();
    }

    /**
     * Same service call as reopenForInternal, reached through a raw-typed cast of the panel's
     * service.
     */
    static final void doReopenForInternal(WizardReleaseAssessmentFormPanel panel) {
        ((ReleaseAssessmentService) panel.getTaskService()).reopenPurchaserAnswerTask();
    }

    static final void doExecuteTransferCommand(WizardReleaseAssessmentFormPanel panel) {
    }

}
