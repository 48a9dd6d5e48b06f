/*
 * Form panel for an assessment that adds two ad-hoc toolbar buttons (a full request and an
 * internal-only request), a copy flow and, for external users, a replacement report button. The
 * ad-hoc commands share one pipeline: build generator data from the current assessment, generate a
 * new assessment for the series, prefill its scope, open it in a named wizard panel through an
 * init-workflow processor, and then prefill participants through that panel's task service. A
 * task-participation permission is resolved lazily and gates both ad-hoc buttons. Opening the
 * panel sets up dynamic sub-tabs from a configuration built from the business view and leaves the
 * panel read-only.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.formpanel;

import com.google.common.base.Optional;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.mainframe.content.base.toolbarbuttons.subtab.ToolbarButtonSpecificSubTab;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.BasicEntityFormPanelWithFollowup;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.BusinessViewEntityFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.CopyProcessor;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.shortsession.listener.impl.ParticipantsAwareFormPanelProcessorListener;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Instantiator;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.WorkflowFacadeServiceFactory;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.qlf.domain.process.AbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.BaseInquiry;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.assessment.SeriaAttribute;
import com.dradenor.suite.modules.qlf.domain.process.enums.InquiryStatus;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.ITemplate;
import com.dradenor.suite.modules.qlf.domain.process.template.PeriodicAssessmentTemplate;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionnaire;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IAbstractQuestionnaire;
import com.dradenor.suite.modules.qlf.frontend.model.controllers.DynamicSubTabsController;
import com.dradenor.suite.modules.qlf.frontend.model.controllers.FormPanelConfiguration;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.formpanel.wizards.WizardInternalRequestAssessmentFormPanel;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.formpanel.wizards.WizardRequestAssessmentFormPanel;
import com.dradenor.suite.modules.qlf.frontend.util.generators.InitialGeneratorData;
import com.dradenor.suite.modules.qlf.frontend.util.generators.StatelessAssessmentGenerator;
import com.dradenor.suite.modules.qlf.frontend.util.prefiller.ParticipantsPrefiller;
import com.dradenor.suite.modules.qlf.frontend.util.prefiller.ScopePrefiller;
import com.dradenor.suite.modules.qlf.services.loaders.PeriodicAssessmentTemplateLoader;
import com.dradenor.suite.modules.qlf.services.loaders.QuestionnaireInitializer;
import com.dradenor.suite.modules.qlf.services.utils.adhoc.AdHocBusinessChecker;
import com.dradenor.suite.modules.qlf.services.utils.adhoc.AdhocInitialGeneratorDataProvider;
import com.dradenor.suite.modules.report.definition.IReportRegistryEntry;
import com.dradenor.suite.modules.report.definition.ReportUsageType;
import com.dradenor.suite.modules.report.processor.GenerateReportCommand;
import com.dradenor.suite.modules.report.processor.ReportProcessor;
import com.dradenor.suite.modules.workflow.frontend.model.components.subtab.IWorkflowInformationFormPanel;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.feedback.reporter.FeedbackReporter;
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

public class AssessmentFormPanel extends 
                                   BasicEntityFormPanelWithFollowup<Assessment> 
                                   implements IWorkflowInformationFormPanel {
  
  /**
   * Names of the panels that the copy, request and internal-request processors open. Each must
   * name a panel of the type the code casts the result to.
   */
  private String createQLFAssessmentFormPanelName = "qlfWizardInitiateAssessmentFormPanel";

  private String requestAssessmentFormPanelName = "qlfWizardRequestAssessmentFormPanel";
  
  private String requestInternalAssessmentFormPanelName = "qlfWizardInternalRequestAssessmentFormPanel";

  /**
   * Merkt sich, ob durch ein Dezendentenobjekt (z.B. Questionnaire)
   * eine Veränderung am Assessment vollzogen wurde, die in der Persistenz abgelegt werden muss.
   */
  private boolean modelStateChangedImplicitly = false;

  @Autowired
  private StatelessAssessmentGenerator assessmentGenerator;
  
  private WorkflowFacadeServiceFactory workflowFacadeServiceFactory;

  private String workflowModuleName;
  
  private NewToolbarButton adhocAssessmentToolbarButton;
  
  private NewToolbarButton adhocInternalOnlyAssessmentTB;

  /**
   * Stays null until resolvePermissions runs; getParticipateTaskPermission uses null to trigger
   * lazy resolution.
   */
  private Boolean participateTaskPermission = null;
  
  @Autowired
  ParticipantsPrefiller participantsPrefiller;
  
  @Autowired
  private QuestionnaireInitializer questionnaireInitializer;

  @Resource(name = "qlfScopePrefiller")
  ScopePrefiller scopePrefiller;
  
  @Autowired
  private ReportProcessor reportProcessor;

  
  /**
   * {@inheritDoc}
   */
  @Override
  protected void resolvePermissions() {
    super.resolvePermissions();
    Class<? extends IDomainObject> domainObjectTypeClass = getDomainObjectTypeClass(getEntityName());
    // The base permissions are resolved first. Then the PARTICIPATETASK permission is checked for
    // the current user against the class resolved from the entity name.
    participateTaskPermission = permissionService.isAuthorizedFor(
      CurrentUser.get(),
      PermissionLevel.PARTICIPATETASK,
      domainObjectTypeClass);
    
  }

  /**
   * @return the participateTaskPermission
   */
  public Boolean getParticipateTaskPermission() {
    // Resolves on first access, so callers such as isVisible can use the flag before any explicit
    // resolution.
    if (participateTaskPermission == null) {
      resolvePermissions();
    }
    return participateTaskPermission;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void initToolbarButtons() {
    super.initToolbarButtons();
    adhocAssessmentToolbarButton = new NewToolbarButton("toolbar.button.adhoc.assessment.title", new ICommand() {
      
      @Override
      public void execute() {
        // The full ad-hoc flow uses the provider with false; the internal-only command below
        // passes true. Scope is prefilled before the wizard opens, and participants after it
        // opens, because the participants accessor comes from the opened panel's task service.
        BaseInquiry sourceObject = (BaseInquiry) getObject();
        InitialGeneratorData data = new AdhocInitialGeneratorDataProvider(sourceObject, false).prepareGeneratorData();
        Assessment requestedAssessment = assessmentGenerator.generateAssessmentForSeria(data);
        scopePrefiller.prefill(requestedAssessment, data);
        
        WizardRequestAssessmentFormPanel formPanel = 
          (WizardRequestAssessmentFormPanel) getProcessorFactory()
            .createInitWorkflowProcessor(getMainFrame()).process(requestedAssessment, requestAssessmentFormPanelName);
        participantsPrefiller.prefill(
          requestedAssessment, 
          data, 
          formPanel.getTaskService().getParticipantsAccessor());
      }
      
    }) {
      
      @Override
      public boolean isVisible() {
        // Shown only when the base rule allows it, ad-hoc is enabled for this assessment in the
        // current business view, the user may participate in tasks, and the object is neither
        // marked deleted nor deleted.
        if (super.isVisible() && AdHocBusinessChecker.isAdHocEnable((BaseInquiry) getObject(), getBusinessView())
            && getParticipateTaskPermission() && !isFormObjectMarkedDeleted() && !isFormObjectDeleted()) {
          return true;
        }
        return false;
      }
    };

    // AdHoc Internal Assessment Only
    adhocInternalOnlyAssessmentTB = new NewToolbarButton("toolbar.button.adhoc.internalOnly.assessment.title", new ICommand() {

      @Override
      public void execute() {
        BaseInquiry sourceObject = (BaseInquiry) getObject();
        // The series Optional is read with get(). The button's isVisible returns false when no
        // series is present.
        QLFQuestionnaire questionnaire = (QLFQuestionnaire) sourceObject.getSeries().get().getQuestionnaire();
        // The questionnaire is set to its last released version before the generator data are
        // prepared and the checker runs, so both work against that version.
        questionnaireInitializer.initializeQuestionnaireWithLastReleased(questionnaire);
        InitialGeneratorData data = new AdhocInitialGeneratorDataProvider(sourceObject, true).prepareGeneratorData();
        AdHocBusinessChecker adHocBusinessChecker = new AdHocBusinessChecker(data);
        // When the checker rejects an internal-only renewal, nothing is generated and an error
        // message is reported instead.
        if (adHocBusinessChecker.isRenewOnlyInternalPossible(sourceObject, questionnaire)) {
          Assessment requestedAssessment = assessmentGenerator.generateAssessmentForSeria(data);
          scopePrefiller.prefill(requestedAssessment, data);
          
          WizardInternalRequestAssessmentFormPanel formPanel = 
              (WizardInternalRequestAssessmentFormPanel) getProcessorFactory()
                .createInitWorkflowProcessor(getMainFrame()).process(requestedAssessment, requestInternalAssessmentFormPanelName);
            participantsPrefiller.prefill(
              requestedAssessment, 
              data, 
              formPanel.getTaskService().getParticipantsAccessor());
        } else {
          FeedbackReporter.INSTANCE.error(
            new TranslatableLabel("exception.renew.series.onlyInternal.not.possible"));
        }
      }

    }) {

      @Override
      public boolean isVisible() {
        // Every visibility check reloads the series by id, loads its master data, and writes the
        // reloaded series into the matching seria attributes of both the assessment and the
        // series. Without a series, the button is always hidden.
        Optional<PeriodicAssessmentTemplate> periodicAssessmentTemplateOptional = getObject().getSeries();
        if (periodicAssessmentTemplateOptional.isPresent()) {
          // Lade die Serie neu und hole alle Attribute..
          PeriodicAssessmentTemplateLoader seriaLoader =
            (PeriodicAssessmentTemplateLoader) getNServiceRegister().getService(PeriodicAssessmentTemplate.class, Loader.class);
          PeriodicAssessmentTemplate seriaWithLastReleasedQuestionnaire =
            seriaLoader.load(periodicAssessmentTemplateOptional.get().getId());
          seriaLoader.loadMasterData(seriaWithLastReleasedQuestionnaire);
          //... und setze in die SeriaAttribute des Assessments
          setInitializedTargetObjectToSeria(seriaWithLastReleasedQuestionnaire);

          if (super.isVisible() && AdHocBusinessChecker.isAdHocInternalEnable((BaseInquiry) getObject(), getBusinessView())
              && getParticipateTaskPermission() && !isFormObjectMarkedDeleted()) {
            return true;
          }
          return false;
        } else {
          return false;
        }
      }

    };
    addToolbarButtonAfter(adhocInternalOnlyAssessmentTB, null);
    addToolbarButtonAfter(adhocAssessmentToolbarButton, null);

    // The report button is replaced only for external users; internal users keep the inherited
    // one.
    if (CurrentUser.get().isExternal()) {
      addSpecialReportToolbarButton();
    }
  }

  @SuppressWarnings({ "serial", "unchecked" })
  private void addSpecialReportToolbarButton() {
    // The first existing ReportToolbarButton is located. The replacement is then inserted after
    // that button's class, and only afterwards is the original removed, so the new button takes
    // over its position.
    IMToolbarButton reportToolBarButton = null;
    final List<? extends IMToolbarButton> toolbarButtons = getToolbarButtons();
    for (final IMToolbarButton toolbarButton : toolbarButtons) {
      if (toolbarButton instanceof ReportToolbarButton) {
        reportToolBarButton = toolbarButton;
        break;
      }
    }
    ReportToolbarButton createReportPopup =
      new ReportToolbarButton() {
        // Visible while the report button is allowed and the object is not deleted. It is enabled
        // only when the popup list has at least one entry.
        public boolean isVisible() {
          if (isCreateReportButtonVisible() && !isFormObjectDeleted()) {
            return true;
          }
          return false;
        }
        
        @Override
        public boolean isEnabled() {
          if (super.isEnabled() && !getPopupButtons().isEmpty()) {
            return true;
          }
          return false;
        }
        
        public List<IToolbarButton> getPopupButtons() {
          final List<IToolbarButton> toolbarButtons = new ArrayList<>();
          // Without VIEWALL permission on this object the list is empty, which also disables the
          // button.
          if (!permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWALL,
              getObject().toIdClassPair())) {
            return toolbarButtons;
          }
          // Adds one popup entry per report registered for AbstractInquiry with SINGLE_VIEW usage.
          // Each entry is labelled with the report class name and generates that report for the
          // current assessment.
          for (IReportRegistryEntry reportRegistryEntry : reportRegistryUtil.getSupportedReportsForClasses(
              Arrays.asList(new Class<?>[] {AbstractInquiry.class }), Arrays.asList(ReportUsageType.SINGLE_VIEW))) {
            String reportName = reportRegistryEntry.getReportClass().getName();
            Instantiator reportInstantiator = 
                getNServiceRegister().getService(reportRegistryEntry.getReportClass(), Instantiator.class);
            toolbarButtons.add(
              new AbstractToolbarButton(reportName, null,
                new GenerateReportCommand(reportProcessor, reportInstantiator, getObject())) {});
          }
          return toolbarButtons;
        }
      };
    addToolbarButtonAfter(createReportPopup, reportToolBarButton.getClass());
    removeToolbarButton(reportToolBarButton);
  }

  /**
   * In both the assessment's and the template's seria attributes, only the first attribute marked
   * as last release whose inquiry id equals this assessment's id is updated. It gets the given
   * template and this panel's assessment instance, so both sides reference the same objects.
   */
  private void setInitializedTargetObjectToSeria(PeriodicAssessmentTemplate template) {
    // Setze die Serie temporär in das aktuell laufende SeriaAttribute des Objektes
    for (SeriaAttribute attribute : getObject().getSeriaAttribute()) {
      if (attribute.isLastRelease() && attribute.getInquiry().getId().equals(getObject().getId())) {
        attribute.setTemplate(template);
        attribute.setInquiry(getObject());
        break;
      }
    }
    // Tausche im SeriaAttribute der Serie die Inquiry neu
    for (SeriaAttribute attribute : template.getSeriaAttribute()) {
      if (attribute.isLastRelease() && attribute.getInquiry().getId().equals(getObject().getId())) {
        attribute.setTemplate(template);
        attribute.setInquiry(getObject());
        break;
      }
    }
  }

  public void onCopyButtonClick() {
    // The participants listener is registered before process runs so that it takes part in the
    // copy. The opened panel's object is the copy, and its questionnaire is then replaced with the
    // current one.
    CopyProcessor copyProcessor = getProcessorFactory().createCopyProcessor(getMainFrame());
    copyProcessor
        .registerProcessorListener(ParticipantsAwareFormPanelProcessorListener.forCopy((IParticipantsSupport) getObject()));

    @SuppressWarnings("unchecked")
    IDomainObjectFormPanel<Assessment> formPanel =
        copyProcessor.process(getObject().toIdClassPair(), createQLFAssessmentFormPanelName);
    processLastVersionOfQuestionnaireForCopy(formPanel.getObject());
  }
  
  private void processLastVersionOfQuestionnaireForCopy(Assessment copy) {
    // With no template the questionnaire is null, and the copy keeps the questionnaire it already
    // has.
    IAbstractQuestionnaire questionnaire = loadQuestionnaireFromCurrentAssessment();
    if (questionnaire != null) {
      copy.setQuestionnaire(questionnaire);
    }
  }

  /**
   * Ist das Template des Assessments eine Serie, wird die Serie neu geladen,
   * um den letzten freigegebenen Fragebogen zu erhalten.
   * 
   * @return der letzte freigegebene {@link QLFQuestionnaire Fragebogen} der Serie,
   *         der Fragebogen des Templates bei anderen Templates, oder null, wenn kein Template gesetzt ist.
   */
  private IAbstractQuestionnaire loadQuestionnaireFromCurrentAssessment() {
    ITemplate template = getObject().getTemplate();
    if (template != null) {
      if (template instanceof PeriodicAssessmentTemplate) {
        PeriodicAssessmentTemplateLoader seriaLoader =
            (PeriodicAssessmentTemplateLoader) getNServiceRegister().getService(PeriodicAssessmentTemplate.class, Loader.class);
        PeriodicAssessmentTemplate seriaWithLastReleasedQuestionnaire = seriaLoader.load(template.getId());
        return seriaWithLastReleasedQuestionnaire.getQuestionnaire();
      } else {
        return template.getQuestionnaire();
      }
    } else {
      return null;
    }
  }

  @Override
  public void onAfterOpen() {
    // Released assessments become read-only first. Dynamic sub-tabs are built from the
    // configuration before the base opening logic runs, and the final call makes the panel
    // read-only for every status.
    updateFormPanelState();
    DynamicSubTabsController controller = new DynamicSubTabsController<Assessment>(this, buildFormPanelConfiguration());
    controller.processDynamicSubTabs();
    super.onAfterOpen();
    setState(CControl.ControlState.READONLY);
  }

  protected void updateFormPanelState() {
    if (getObject().getStatus().equals(InquiryStatus.RELEASED)) {
      setState(CControl.ControlState.READONLY);
    }
  }

  @Override
  public boolean isChanged() {
    // Also reports a change when a dependent object such as a questionnaire has altered the
    // assessment implicitly, even if the base panel sees no edits.
    if (super.isChanged() || modelStateChangedImplicitly) {
      return true;
    }
    return false;
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  protected boolean isCopyButtonEnabled() {
    // Copying is enabled whenever no box is being edited; during editing, the base rule decides.
    if (getEditingBox() == null) {
      return true;
    }
    return super.isCopyButtonEnabled();
  }

  @Override
  protected boolean isCopyButtonVisible() {
    // The copy button is never shown in the result view.
    if (BusinessViewEntityFormPanel.BusinessView.RESULT.equals(getBusinessView())) {
      return false;
    }
    return super.isCopyButtonVisible();
  }

  public TranslatableLabel getTitle() {
    String title;
    if (getObject().getName() == null) {
      title = getObject().getCode();
    } else {
      title = getObject().getCode() + ", " + getObject().getName();
    }
    return new TranslatableLabel(title, false);
  }

  public IWorkflowFacadeService getWorkflowFacadeService() {
    // The facade is looked up by module name on every call. Both values come from setters marked
    // @Required.
    return workflowFacadeServiceFactory.getWorkflowFacadeService(workflowModuleName);
  }

  @Required
  public void setWorkflowModuleName(String workflowModuleName) {
    this.workflowModuleName = workflowModuleName;
  }

  @Required
  public void setWorkflowFacadeServiceFactory(WorkflowFacadeServiceFactory workflowFacadeServiceFactory) {
    this.workflowFacadeServiceFactory = workflowFacadeServiceFactory;
  }

  protected List<IReportRegistryEntry> findSupportedRegistryEntries(Set<IDomainObject> businessObjects) {
    // The result depends only on the fixed class and usage lists, not on the given objects. It
    // covers SINGLE_VIEW and COMPARISION reports for AbstractInquiry.
    return reportRegistryUtil.getSupportedReportsForClasses(Arrays.asList(new Class<?>[] {AbstractInquiry.class }),
        Arrays.asList(ReportUsageType.SINGLE_VIEW, ReportUsageType.COMPARISION));
  }

  protected boolean isPrintButtonVisible() {
    // The print button is always hidden for assessments.
    return false;
  }

  @Override
  public boolean isCreateReportButtonVisible() {
    // Reports are offered only for released assessments, and then only when the base rule also
    // allows it.
    if (super.isCreateReportButtonVisible() && getObject().getStatus().equals(InquiryStatus.RELEASED)) {
      return true;
    } else {
      return false;
    }
  }

  protected FormPanelConfiguration buildFormPanelConfiguration() {
    FormPanelConfiguration formPanelConfiguration = new FormPanelConfiguration();
    // The result business view selects RESULT_VIEW, and every other view selects PROCESS_VIEW.
    // Sub-tabs are always configured with default usage and view box mode.
    formPanelConfiguration
        .setFormType(BusinessViewEntityFormPanel.BusinessView.RESULT.equals(getBusinessView()) ? FormPanelConfiguration.FormType.RESULT_VIEW
            : FormPanelConfiguration.FormType.PROCESS_VIEW);
    formPanelConfiguration.setSubTabGroup(getMainSubTabGroup());
    formPanelConfiguration.setSubTabContainer(getSubTabContainer());
    formPanelConfiguration.setDomainObject((IInquiry) getObject());
    formPanelConfiguration.setSubTabUsage(ToolbarButtonSpecificSubTab.SubTabUsage.DEFAULT);
    formPanelConfiguration.setBoxMode(BoxMode.VIEW);
    return formPanelConfiguration;
  }
}
