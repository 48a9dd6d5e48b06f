/*
 * Runs the wizard that requests a new assessment as the renewal of a series. onInit asks
 * RequestAssessmentService to set up a task, either from a given assessment or from scratch, then
 * adopts the service's domain object and marks the panel EDIT_NEW. onAfterInit then builds the
 * sub-tabs. Their domain object is the series' source object, not the assessment being edited. A
 * RenewSeriesStrategy is created lazily from the current object and service and then cached. Both
 * finishTask and getSourceObject go through it, so onInit must set the object before either is
 * called for the first time.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.formpanel.wizards;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.mainframe.content.base.toolbarbuttons.subtab.ToolbarButtonSpecificSubTab;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.AdditionalInitializationAware;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.domain.process.template.PeriodicAssessmentTemplate;
import com.dradenor.suite.modules.qlf.frontend.model.controllers.DynamicSubTabsController;
import com.dradenor.suite.modules.qlf.frontend.model.controllers.FormPanelConfiguration;
import com.dradenor.suite.modules.qlf.services.utils.adhoc.RequestAssessmentService;
import com.dradenor.suite.modules.qlf.services.utils.adhoc.strategies.RenewSeiesFullWorkflowStrategy;
import com.dradenor.suite.modules.qlf.services.utils.adhoc.strategies.RenewSeriesStrategy;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.WorkflowWizardDomainObjectFormPanel;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.mainframe.content.formpanel.FormPanelLifecycle;

/**
 * Wizard form panel for requesting a new assessment.
 */
public class WizardRequestAssessmentFormPanel
    extends
    WorkflowWizardDomainObjectFormPanel<Assessment, RequestAssessmentService>
    implements AdditionalInitializationAware, ISourceObjectInfo {
    /**
     * Cache for getSourceObject; it stays null until first resolved and is never reset, so a later
     * change of the panel object keeps the old source.
     */
    private IInquiry sourceObject;
    /**
     * Created on first access and bound to the object and service present at that time.
     */
    private RenewSeriesStrategy renewSeriesStrategy;

    @Override
    public void onInit(Assessment domainObject) {
        // A null argument starts a blank task; otherwise the task is initialised from the given
        // assessment.
        if (domainObject != null) {
            getTaskService().initTask(domainObject);
        }
        else {
            getTaskService().initTask();
        }
        // The panel takes the object the service holds after initialisation, not the argument
        // itself.
        this.setObject(getTaskService().getDomainObject());
        this.setLifecycle(FormPanelLifecycle.EDIT_NEW);

    }

    public RenewSeriesStrategy getRenewSeriesStrategy() {
        // created lazily on first access
        if (renewSeriesStrategy == null) {
            // getObject() is captured here once, so the first call must come after onInit has set
            // the object, or the strategy keeps whatever object was there before.
            this.renewSeriesStrategy =
                new RenewSeiesFullWorkflowStrategy(getObject(), getTaskService());
        }
        return this.renewSeriesStrategy;
    }

    public void finishTask() {
        // Finishing is delegated entirely to the strategy's renewal.
        getRenewSeriesStrategy().renewAssessment();
    }

    public TranslatableLabel getTitle() {
        return new TranslatableLabel("wizard.qlf.requestAssessment.title");
    }

    /**
     * @return the source object of the assessment's series, resolved once
     */
    @Override
    public IInquiry getSourceObject() {
        if (sourceObject == null) {
            Optional<PeriodicAssessmentTemplate> periodicAssessmentTemplateOptional =
                getObject().getSeries();
            // An assessment without a series fails here with an IllegalArgumentException from
            // Guava's Preconditions.
            Preconditions.checkArgument(periodicAssessmentTemplateOptional
                .isPresent());
            // The strategy returns an optional source; if it is absent, get() throws instead of
            // caching null.
            sourceObject =
                getRenewSeriesStrategy()
                    .getSourceObject(
                        periodicAssessmentTemplateOptional.get()).get();
        }
        return sourceObject;
    }

    @Override
    public void onAfterInit() {
        DynamicSubTabsController controller =
            new DynamicSubTabsController<>(this, buildFormPanelConfiguration());
        // Resolving the source object happens inside buildFormPanelConfiguration, so onAfterInit
        // fails when the assessment has no series.
        controller.processDynamicSubTabs();
        super.onAfterInit();
    }

    private FormPanelConfiguration buildFormPanelConfiguration() {
        // uses the source object instead of the edited object as domain object
        FormPanelConfiguration formPanelConfiguration =
            new FormPanelConfiguration();
        formPanelConfiguration.setSubTabGroup(getMainSubTabGroup());
        formPanelConfiguration
            .setFormType(FormPanelConfiguration.FormType.REQUEST_WIZARD);
        formPanelConfiguration.setSubTabContainer(getSubTabContainer());
        // This call may create the renew strategy as a side effect, binding it to the current
        // object.
        formPanelConfiguration.setDomainObject(getSourceObject());
        // DEFAULT usage, whereas the release wizard configures its sub-tabs with INFORMATION
        // usage.
        formPanelConfiguration
            .setSubTabUsage(ToolbarButtonSpecificSubTab.SubTabUsage.DEFAULT);
        formPanelConfiguration.setBoxMode(BoxMode.VIEW);
        return formPanelConfiguration;

    }
}
