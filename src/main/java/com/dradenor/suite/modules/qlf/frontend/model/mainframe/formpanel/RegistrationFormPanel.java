/*
 * Shows a registration inquiry read-only and adds two ad hoc assessment buttons, one regular and
 * one internal-only, plus a replacement report button for external users. resolvePermissions
 * stores whether the user may participate in assessment tasks, and both ad hoc buttons read that
 * flag when deciding visibility. Each ad hoc command follows the same path: build generator data
 * from the shown registration, generate an assessment, prefill its scope, open a wizard through
 * the init workflow processor, then prefill participants through the wizard's task service. In the
 * Result business view, onAfterOpen swaps the answersheet subtab of an unreleased registration for
 * a label-only subtab. getWorkflowFacadeService needs both @Required setters to have been called
 * first.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.formpanel;

import com.google.common.base.Optional;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.utils.ControlsPermissionUtil;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.BasicEntityFormPanelWithFollowup;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.BusinessViewEntityFormPanel;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Instantiator;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.WorkflowFacadeServiceFactory;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.qlf.domain.process.AbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.BaseInquiry;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.assessment.SeriaAttribute;
import com.dradenor.suite.modules.qlf.domain.process.enums.InquiryStatus;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;
import com.dradenor.suite.modules.qlf.domain.process.template.PeriodicAssessmentTemplate;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionnaire;
import com.dradenor.suite.modules.qlf.frontend.model.components.LabelForNotReleasedAssessmentSubTab;
import com.dradenor.suite.modules.qlf.frontend.model.components.QLFRegistrationAnswersheetSubTab;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.formpanel.wizards.WizardInternalRequestAssessmentFormPanel;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.formpanel.wizards.WizardRequestAssessmentFormPanel;
import com.dradenor.suite.modules.qlf.frontend.util.generators.InitialGeneratorData;
import com.dradenor.suite.modules.qlf.frontend.util.generators.StatelessAssessmentGenerator;
import com.dradenor.suite.modules.qlf.frontend.util.prefiller.ParticipantsPrefiller;
import com.dradenor.suite.modules.qlf.frontend.util.prefiller.ScopePrefiller;
import com.dradenor.suite.modules.qlf.services.interfaces.AnswerService;
import com.dradenor.suite.modules.qlf.services.loaders.PeriodicAssessmentTemplateLoader;
import com.dradenor.suite.modules.qlf.services.loaders.QuestionnaireInitializer;
import com.dradenor.suite.modules.qlf.services.utils.adhoc.AdHocBusinessChecker;
import com.dradenor.suite.modules.qlf.services.utils.adhoc.AdhocInitialGeneratorDataProvider;
import com.dradenor.suite.modules.qlf.services.utils.adhoc.RequestAssessmentService;
import com.dradenor.suite.modules.report.definition.IReportRegistryEntry;
import com.dradenor.suite.modules.report.definition.ReportUsageType;
import com.dradenor.suite.modules.report.processor.GenerateReportCommand;
import com.dradenor.suite.modules.report.processor.ReportProcessor;
import com.dradenor.suite.modules.workflow.frontend.model.components.subtab.IWorkflowInformationFormPanel;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.model.components.feedback.reporter.FeedbackReporter;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.AbstractToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IMToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.NewToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.ReportToolbarButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;

public class RegistrationFormPanel extends BasicEntityFormPanelWithFollowup<Registration> implements IWorkflowInformationFormPanel {

    /**
     * Bean names handed to the init workflow processor to choose the wizard panel for the regular
     * and the internal-only ad hoc request.
     */
    private String requestAssessmentFormPanelName = "qlfWizardRequestAssessmentFormPanel";
    private String requestInternalAssessmentFormPanelName = "qlfWizardInternalRequestAssessmentFormPanel";
    private NewToolbarButton adhocAssessmentToolbarButton;
    private NewToolbarButton adhocInternalOnlyAssessmentTB;

    /**
     * Stays false until resolvePermissions runs; both ad hoc buttons require it to be true to
     * become visible.
     */
    protected boolean participateTaskPermission = false;
    @Autowired
    StatelessAssessmentGenerator assessmentGenerator;
    @Autowired
    AnswerService answerService;
    @Autowired
    private ControlsPermissionUtil controlsPermissionUtil;

    @Autowired
    ParticipantsPrefiller participantsPrefiller;

    @Autowired
    private QuestionnaireInitializer questionnaireInitializer;

    @Resource(name = "qlfScopePrefiller")
    ScopePrefiller scopePrefiller;

    private WorkflowFacadeServiceFactory workflowFacadeServiceFactory;
    private String workflowModuleName;
    @Autowired
    private ReportProcessor reportProcessor;

    public RegistrationFormPanel() {
    }

    @Override
    protected void resolvePermissions() {
        super.resolvePermissions();
        // The permission is checked against the type registered as "qlfAssessment", not the
        // registration type, because the ad hoc buttons create assessments.
        Class<? extends IDomainObject> domainObjectTypeClass = getDomainObjectTypeClass("qlfAssessment");
        participateTaskPermission = permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.PARTICIPATETASK, domainObjectTypeClass);
    }

    @Override
    public void onAfterOpen() {
        // In business view "Result", the answersheet subtab of a not released registration
        // is replaced by a subtab that only shows a label.
        if (BusinessViewEntityFormPanel.BusinessView.RESULT.equals(this.getBusinessView())
                && !InquiryStatus.RELEASED.equals(getObject().getStatus())) {
            List<IMSubTab> subtabs = getSubTabContainer().getSubTabs();
            IMSubTab answersheetSubTab = null;
            int insertionIndex = 0;
            // The test is true when the tab's runtime class is QLFRegistrationAnswersheetSubTab or
            // one of its supertypes; if several tabs match, the last one wins.
            for (IMSubTab tab : subtabs) {
                if (tab.getClass().isAssignableFrom(QLFRegistrationAnswersheetSubTab.class)) {
                    answersheetSubTab = tab;
                }
            }
            if (answersheetSubTab != null) {
                // The index is read before removal so the label subtab lands in the same slot,
                // e.g. an answersheet at index 2 is replaced by the label at index 2.
                insertionIndex = subtabs.indexOf(answersheetSubTab);
                subtabs.remove(answersheetSubTab);
                // The tab is also removed from the main subtab group, which the new label subtab
                // joins below in its place.
                this.getMainSubTabGroup().getSubTabs().remove(answersheetSubTab);
                final LabelForNotReleasedAssessmentSubTab subTabWithLabel = new LabelForNotReleasedAssessmentSubTab(getObject(),
                        this.getSubTabContainer(), new TranslatableLabel("subtab.qlf.reg.answersheet"));
                subTabWithLabel.setSubTabGroup(this.getMainSubTabGroup());
                subTabWithLabel.setControlsPermissionUtil(this.controlsPermissionUtil);
                subtabs.add(insertionIndex, subTabWithLabel);
            }
        }
        // The swap is done before the superclass's open handling runs.
        super.onAfterOpen();

        // The panel is made read-only after opening, in every business view.
        this.setState(CControl.ControlState.READONLY);
    }

    @Override
    protected boolean isCopyButtonVisible() {
        return false;
    }

    protected boolean isSaveButtonVisible() {
        return false;
    }

    public IWorkflowFacadeService getWorkflowFacadeService() {
        // Throws NullPointerException if setWorkflowFacadeServiceFactory was never called.
        return workflowFacadeServiceFactory.getWorkflowFacadeService(workflowModuleName);
    }

    @Required
    public void setWorkflowModuleName(final String workflowModuleName) {
        this.workflowModuleName = workflowModuleName;
    }

    @Required
    public void setWorkflowFacadeServiceFactory(final WorkflowFacadeServiceFactory workflowFacadeServiceFactory) {
        this.workflowFacadeServiceFactory = workflowFacadeServiceFactory;
    }

    public TranslatableLabel getTitle() {
        // The title is the code alone when the name is null, otherwise "code, name", e.g. code 17
        // and name "Pumps" give "17, Pumps".
        final String title = (this.getObject().getName() == null) ? this.getObject().getCode().toString() : this.getObject().getCode() + ", " + this.getObject().getName();
        return new TranslatableLabel(title, false);
    }

    protected List<IReportRegistryEntry> findSupportedRegistryEntries(final Set<IDomainObject> businessObjects) {
        // The businessObjects argument is not used; the result is always the reports registered
        // for AbstractInquiry with single-view or comparison usage.
        return this.reportRegistryUtil.getSupportedReportsForClasses(Arrays.asList(AbstractInquiry.class), Arrays.asList(ReportUsageType.SINGLE_VIEW,ReportUsageType.COMPARISION));
    }

    /**
     * Adds the ad hoc assessment buttons and, for external users, the special report button.
     */
    @Override
    protected void initToolbarButtons() {
        // The base buttons are created first so that addSpecialReportToolbarButton can find the
        // base report button.
        super.initToolbarButtons();

        this.adhocAssessmentToolbarButton = new NewToolbarButton("toolbar.button.adhoc.assessment.title", new ICommand() {
            @Override
            public void execute() {
                final BaseInquiry sourceObject = (BaseInquiry) getObject();

                // The false flag marks the regular request; the internal-only command passes true.
                final InitialGeneratorData data = new AdhocInitialGeneratorDataProvider(sourceObject, false).prepareGeneratorData();
                final Assessment requestedAssessment = assessmentGenerator.generateAssessmentForSeria(data);
                scopePrefiller.prefill(requestedAssessment, data);

                // The processor returns the opened panel, cast to the wizard type; participants
                // can be prefilled only after this, because they go through the wizard's task
                // service.
                final WizardRequestAssessmentFormPanel formPanel = (WizardRequestAssessmentFormPanel) (getProcessorFactory().createInitWorkflowProcessor(getMainFrame())
                        .process(requestedAssessment, requestAssessmentFormPanelName));

                participantsPrefiller.prefill(requestedAssessment, data, formPanel.getTaskService().getParticipantsAccessor());
            }
        }) {
            @Override
            public boolean isVisible() {
                boolean ret = false;

                // Visible only when the base button is visible, ad hoc requests are enabled for
                // this inquiry and business view, the object is neither deleted nor marked
                // deleted, and the user has the participate-task permission.
                if (super.isVisible()
                        && AdHocBusinessChecker.isAdHocEnable((BaseInquiry) getObject(), getBusinessView())
                        && !isFormObjectMarkedDeleted()
                        && !isFormObjectDeleted()
                        && participateTaskPermission) {
                    ret = true;
                }

                return ret;
            }
        };

        adhocInternalOnlyAssessmentTB = new NewToolbarButton("toolbar.button.adhoc.internalOnly.assessment.title", new ICommand() {
            @Override
            public void execute() {
                final BaseInquiry sourceObject = (BaseInquiry) getObject();

                // Guava's Optional.get throws when the registration has no series; the button's
                // isVisible returns false in that case.
                final QLFQuestionnaire questionnaire = (QLFQuestionnaire) sourceObject.getSeries().get().getQuestionnaire();
                
                // The questionnaire is brought to its last released state before the renew check,
                // which receives this same instance.
                questionnaireInitializer.initializeQuestionnaireWithLastReleased(questionnaire);

                final InitialGeneratorData data = new AdhocInitialGeneratorDataProvider(sourceObject, true).prepareGeneratorData();
                final AdHocBusinessChecker adHocBusinessChecker = new AdHocBusinessChecker(data);

                // When the check fails, no assessment is generated and only an error message is
                // reported.
                if (adHocBusinessChecker.isRenewOnlyInternalPossible(sourceObject, questionnaire)) {

                    final Assessment requestedAssessment = assessmentGenerator.generateAssessmentForSeria(data);
                    scopePrefiller.prefill(requestedAssessment, data);

                    final WizardInternalRequestAssessmentFormPanel formPanel = (WizardInternalRequestAssessmentFormPanel) (getProcessorFactory()
                            .createInitWorkflowProcessor(getMainFrame())
                            .process(requestedAssessment, requestInternalAssessmentFormPanelName));

                    participantsPrefiller.prefill(requestedAssessment, data, formPanel.getTaskService().getParticipantsAccessor());
                } else {
                    FeedbackReporter.INSTANCE.error(new TranslatableLabel("exception.renew.series.onlyInternal.not.possible"));
                }
            }
        }) {
            @Override
            public boolean isVisible() {
                boolean ret = false;
                // Every visibility check reloads the series template with its master data and
                // relinks the matching series attributes to it, so each call performs a load
                // before the business conditions are tested.
                final Optional<PeriodicAssessmentTemplate> periodicAssessmentTemplateOptional = RegistrationFormPanel.this.getObject().getSeries();
                if (periodicAssessmentTemplateOptional.isPresent()) {
                    final PeriodicAssessmentTemplateLoader seriaLoader = (PeriodicAssessmentTemplateLoader) getNServiceRegister().getService(PeriodicAssessmentTemplate.class, Loader.class);

                    PeriodicAssessmentTemplate seriaWithLastReleasedQuestionnaire = seriaLoader.load(periodicAssessmentTemplateOptional.get().getId());
                    seriaLoader.loadMasterData(seriaWithLastReleasedQuestionnaire);
                    setInitializedTargetObjectToSeria(seriaWithLastReleasedQuestionnaire);

                    if (super.isVisible()
                            && AdHocBusinessChecker.isAdHocInternalEnable((BaseInquiry) getObject(), getBusinessView())
                            && !isFormObjectMarkedDeleted()
                            && !isFormObjectDeleted()
                            && participateTaskPermission) {
                        ret = true;
                    }
                }

                return ret;
            }
        };

        addToolbarButtonAfter(adhocInternalOnlyAssessmentTB, null);
        addToolbarButtonAfter(adhocAssessmentToolbarButton, null);

        // The replacement report button is added only for external users.
        if (CurrentUser.get().isExternal()) {
            addSpecialReportToolbarButton();
        }
    }

    private void addSpecialReportToolbarButton() {
        // Takes the first ReportToolbarButton among the base buttons; the code below dereferences
        // it, so the base toolbar must contain one.
        IMToolbarButton reportToolBarButton = null;
        for (IMToolbarButton toolbarButton : getToolbarButtons()) {
            if (toolbarButton instanceof ReportToolbarButton) {
                reportToolBarButton = toolbarButton;
                break;
            }
        }

        final ReportToolbarButton createReportPopup = new ReportToolbarButton() {
            public boolean isVisible() {
                boolean ret = false;
                // Visible only when the create-report button may be shown, which requires RELEASED
                // status, and the object is not deleted.
                if (isCreateReportButtonVisible() && !isFormObjectDeleted()) {
                    ret = true;
                }
                return ret;
            }

            @Override
            public boolean isEnabled() {
                boolean ret = false;
                // Disabled when the popup has no entries, as happens when the user lacks VIEWALL
                // on this object.
                if (super.isEnabled() && !(getPopupButtons().isEmpty())) {
                    ret = true;
                }
                return ret;
            }

            public List<IToolbarButton> getPopupButtons() {
                final List<IToolbarButton> toolbarButtons = new ArrayList<>();
                
                // Without VIEWALL on this object the list stays empty; otherwise it holds one
                // entry per single-view report for AbstractInquiry, labelled with the report class
                // name.
                if (permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWALL, getObject().toIdClassPair())) {

                    for (final IReportRegistryEntry reportRegistryEntry : reportRegistryUtil.getSupportedReportsForClasses(Arrays.asList(AbstractInquiry.class), Arrays.asList(ReportUsageType.SINGLE_VIEW))) {
                        final String reportName = reportRegistryEntry.getReportClass().getName();
                        // Each entry gets the instantiator registered for its own report class,
                        // which its generate command uses on this object.
                        final Instantiator reportInstantiator = getNServiceRegister().getService(reportRegistryEntry.getReportClass(), Instantiator.class);

                        toolbarButtons.add(new AbstractToolbarButton(reportName, 
                                                                     null,
                                                                     new GenerateReportCommand(reportProcessor, reportInstantiator, (DomainObject) getObject())) {});
                    }
                }
                
                return toolbarButtons;
            }
        };

        // The new button is inserted after the class of the found button and the original is then
        // removed, so the new one takes its place in the toolbar.
        addToolbarButtonAfter(createReportPopup, reportToolBarButton.getClass());
        removeToolbarButton(reportToolBarButton);
    }

    private void setInitializedTargetObjectToSeria(PeriodicAssessmentTemplate seriesTemplate) {
        // In the registration's own series attributes, the first last-release attribute whose
        // inquiry id equals this registration's id gets the freshly loaded template and this
        // object as inquiry.
        for (SeriaAttribute seriaAttr : this.getObject().getSeriaAttribute()) {
            if (seriaAttr.isLastRelease() && seriaAttr.getInquiry().getId().equals(this.getObject().getId())) {
                seriaAttr.setTemplate(seriesTemplate);
                seriaAttr.setInquiry(this.getObject());
                break;
            }
        }
        
        // The same relinking is repeated on the template's attribute list, so both sides refer to
        // the loaded template and the shown registration.
        for (SeriaAttribute seriaAttr : seriesTemplate.getSeriaAttribute()) {
            if (seriaAttr.isLastRelease() && seriaAttr.getInquiry().getId().equals(this.getObject().getId())) {
                seriaAttr.setTemplate(seriesTemplate);
                seriaAttr.setInquiry(this.getObject());
                break;
            }
        }
    }

    protected boolean isPrintButtonVisible() {
        return false;
    }

    @Override
    public boolean isCreateReportButtonVisible() {
        // Besides the superclass condition, reports are offered only for a registration with
        // status RELEASED.
        if (super.isCreateReportButtonVisible() && this.getObject().getStatus().equals(InquiryStatus.RELEASED)) {
            return true;
        }
        return false;
    }
}
