/*
 * Wizard panel that requests an internal-only assessment for a periodic assessment series. The
 * task service prepares the task and the panel takes its object. A lazily built
 * RenewSeriesInternalOnlyStrategy, made from that object and the service, both finishes the task
 * and resolves the series' source inquiry. After init, the source inquiry feeds a form
 * configuration from which DynamicSubTabsController builds sub tabs, and only then does the base
 * after-init run.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.formpanel.wizards;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.mainframe.content.base.toolbarbuttons.subtab.ToolbarButtonSpecificSubTab;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.AdditionalInitializationAware;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.contribution.QLFPrefillingContribution;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.domain.process.template.PeriodicAssessmentTemplate;
import com.dradenor.suite.modules.qlf.frontend.model.controllers.DynamicSubTabsController;
import com.dradenor.suite.modules.qlf.frontend.model.controllers.FormPanelConfiguration;
import com.dradenor.suite.modules.qlf.services.utils.adhoc.RequestOnlyInternalAssessmentService;
import com.dradenor.suite.modules.qlf.services.utils.adhoc.strategies.RenewSeriesInternalOnlyStrategy;
import com.dradenor.suite.modules.qlf.services.utils.adhoc.strategies.RenewSeriesStrategy;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.WorkflowWizardDomainObjectFormPanel;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.mainframe.content.formpanel.FormPanelLifecycle;

public class WizardInternalRequestAssessmentFormPanel extends
        WorkflowWizardDomainObjectFormPanel<Assessment, RequestOnlyInternalAssessmentService> implements
        AdditionalInitializationAware, ISourceObjectInfo {

    /**
     * Resolved on first access and then reused.
     */
    private IInquiry sourceObject;

    /**
     * Built on the first getRenewSeriesStrategy call from the object at that moment. Later changes
     * to the object do not rebuild it.
     */
    RenewSeriesStrategy renewSeriesStrategy;

    /**
     * A given object is passed into initTask. Either way, the panel then uses the object the
     * service holds.
     */
    @Override
    public void onInit(Assessment domainObject) {
        if (domainObject != null) {
            getTaskService().initTask(domainObject);
        } else {
            getTaskService().initTask();
        }
        setObject(getTaskService().getDomainObject());
        setLifecycle(FormPanelLifecycle.EDIT_NEW);
    }

    public RenewSeriesStrategy getRenewSeriesStrategy() {
        if (renewSeriesStrategy == null) {
            renewSeriesStrategy = new RenewSeriesInternalOnlyStrategy((IInquiry) getObject(), getTaskService());
        }
        return renewSeriesStrategy;
    }

    /**
     * Finishing renews the assessment through the strategy.
     */
    public void finishTask() {
        getRenewSeriesStrategy().renewAssessment();
    }

    public TranslatableLabel getTitle() {
        return new TranslatableLabel("wizard.qlf.requestAssessment.internalOnly.title");
    }

    public QLFPrefillingContribution getPrefillingContribution() {
        return getTaskService().getPrefillContribution();
    }

    /**
     * The object must belong to a series, or checkArgument throws IllegalArgumentException. The
     * strategy must also find a source, or Guava's Optional.get throws IllegalStateException.
     */
    @Override
    public IInquiry getSourceObject() {
        if (sourceObject == null) {
            final Optional<PeriodicAssessmentTemplate> periodicAssessmentTemplateOptional = getObject().getSeries();
            Preconditions.checkArgument(periodicAssessmentTemplateOptional.isPresent());
            sourceObject = getRenewSeriesStrategy().getSourceObject(periodicAssessmentTemplateOptional.get()).get();
        }

        return sourceObject;
    }

    /**
     * Configures a read-only request wizard form (view box mode, default sub tab usage) over the
     * source inquiry rather than the assessment itself.
     */
    private FormPanelConfiguration buildFormPanelConfiguration() {
        final FormPanelConfiguration formPanelConfiguration = new FormPanelConfiguration();
        formPanelConfiguration.setSubTabGroup(getMainSubTabGroup());
        formPanelConfiguration.setFormType(FormPanelConfiguration.FormType.REQUEST_WIZARD);
        formPanelConfiguration.setSubTabContainer(getSubTabContainer());
        formPanelConfiguration.setDomainObject(getSourceObject());
        formPanelConfiguration.setSubTabUsage(ToolbarButtonSpecificSubTab.SubTabUsage.DEFAULT);
        formPanelConfiguration.setBoxMode(BoxMode.VIEW);
        return formPanelConfiguration;
    }

    @Override
    public void onAfterInit() {
            // Resolves the source object here, so onInit must already have set an object that
            // belongs to a series.
            DynamicSubTabsController controller = new DynamicSubTabsController<>(this, buildFormPanelConfiguration());
            controller.processDynamicSubTabs();
        super.onAfterInit();
    }
}
