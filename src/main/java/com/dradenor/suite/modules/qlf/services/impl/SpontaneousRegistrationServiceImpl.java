/*
 * Builds one registration from a configured template and carries it through answering to a started
 * workflow. initTask must run first: it finds the template, by the configured id or else the
 * module preference, and generates the registration into domainObject. It also picks the workflow
 * id and prepares a prefilling contribution of every question. getContribution, getAnswers and
 * finish then work on that same registration through lazily built helpers: the participants
 * accessor, the contribution, and the answer and contribution processors. finish saves
 * attachments, participants, contributions and answers, then sets status and score, starts the
 * workflow process, completes its first task and sets deadlines.
 */
package com.dradenor.suite.modules.qlf.services.impl;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.modules.IRegistrationTemplateFinder;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.domain.utils.UniqueCodeUtil;
import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.security.configuration.IAccountConfigurer;
import com.dradenor.suite.kernel.services.newapproach.HistorizableLoader;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.kernel.workflow.IBusinessProcessInstance;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.kernel.workflow.IWorkflowTask;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.account.services.impl.ExternalAccountServiceImpl;
import com.dradenor.suite.modules.qlf.domain.definition.QLFModulePreferences;
import com.dradenor.suite.modules.qlf.domain.process.QLFTasks;
import com.dradenor.suite.modules.qlf.domain.process.approval.enums.WorkflowValue;
import com.dradenor.suite.modules.qlf.domain.process.contribution.QLFContributionItem;
import com.dradenor.suite.modules.qlf.domain.process.contribution.QLFPrefillingContribution;
import com.dradenor.suite.modules.qlf.domain.process.contribution.QLFSupplierResponderContribution;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.enums.ContributionStatus;
import com.dradenor.suite.modules.qlf.domain.process.contribution.interfaces.IAbstractResponderContribution;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IAbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.domain.process.redirect.QLFGenericRedirect;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;
import com.dradenor.suite.modules.qlf.domain.process.registration.SpontaneousRegistrationTemplate;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionnaire;
import com.dradenor.suite.modules.qlf.domain.questionnaire.enums.EvaluatorsMode;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IQuestionReference;
import com.dradenor.suite.modules.qlf.frontend.util.participants.InquiryParticipantsStatefulAccessor;
import com.dradenor.suite.modules.qlf.frontend.util.prefiller.ParticipantsPrefiller;
import com.dradenor.suite.modules.qlf.frontend.util.prefiller.ScopePrefiller;
import com.dradenor.suite.modules.qlf.services.business.generators.DeadLineCalculator;
import com.dradenor.suite.modules.qlf.frontend.util.generators.InitialGeneratorData;
import com.dradenor.suite.modules.qlf.frontend.util.generators.PrefillingRulesData;
import com.dradenor.suite.modules.qlf.services.exceptions.SpontaneousTemplateException;
import com.dradenor.suite.modules.qlf.services.interfaces.AutoReleaseService;
import com.dradenor.suite.modules.qlf.services.interfaces.SpontaneousRegistrationService;
import com.dradenor.suite.modules.qlf.services.loaders.QLFInquiryModulePreferencesLoader;
import com.dradenor.suite.modules.qlf.services.loaders.QLFQuestionnaireLoader;
import com.dradenor.suite.modules.qlf.services.loaders.SpontaneousRegistrationTemplateLoader;
import com.dradenor.suite.modules.qlf.services.utils.AnswerProcessor;
import com.dradenor.suite.modules.qlf.services.utils.ContributionProcessor;
import com.dradenor.suite.modules.qlf.services.utils.interfaces.IAnswerProcessor;
import com.dradenor.suite.modules.qlf.services.utils.interfaces.IInquiryEvaluationProcessor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;

/**
 * Keeps per-registration state in instance fields, so one instance serves one registration at a
 * time; each lazy helper is bound to the domainObject present when it is first built.
 */
public class SpontaneousRegistrationServiceImpl extends QLFBaseMultiTaskService<Registration> implements SpontaneousRegistrationService, IRegistrationTemplateFinder {

  /**
   * Built once by getProcessor over the domain object and the shared participants accessor.
   */
  IInquiryEvaluationProcessor     evaluationProcessor;
  /**
   * Built once by getAnswerProcessor over the contribution returned by getContribution.
   */
  IAnswerProcessor                answerProcessor;
  /**
   * Set by createPrefillingContribution during initTask and used again by
   * savePrefillingContribution at finish.
   */
  AnswerProcessor                 answerProcessorForPrefillingContribution;
  /**
   * Cached by getPrefillContribution; if the registration has no questionnaire, the value stays
   * null and is rebuilt on each call.
   */
  private QLFPrefillingContribution prefillContribution;
  /**
   * Built on first use by getContribution; processContributions passes this field directly to
   * processFinish after getContribution has filled it.
   */
  protected IAbstractResponderContribution contribution;
  /**
   * Parsed with Long.valueOf; null or empty falls back to the module preference, and a non-numeric
   * value throws NumberFormatException.
   */
  String templateid;

  /**
   * Names the account whose rights userHasPermissions checks; the check uses this account, not the
   * current user.
   */
  @Resource(name = "anonymousAccountConfigurer")
  private IAccountConfigurer       anonymousAccountConfigurer;

  @Resource(name = "permissionService")
  protected PermissionService     permissionService;

  @Resource(name = "externalAccountService")
  private ExternalAccountServiceImpl accountService;

  @Autowired
  ParticipantsPrefiller participantsPrefiller;

  InquiryParticipantsStatefulAccessor inquiryParticipantsStatefulAccessor;

  public SpontaneousRegistrationServiceImpl() {
  }

  protected SpontaneousRegistrationServiceImpl(Class<Registration> registrationType) {
    super(registrationType);
  }

  public void setTemplateid(String templateid) {
    this.templateid = templateid;
  }

  @Required
  public void setAutoReleaseService(AutoReleaseService autoReleaseService) {
    this.autoReleaseService = autoReleaseService;
  }

  /**
   * One accessor per instance, shared by the participant prefiller in generateRegistration, the
   * contribution processor and the commit in saveParticipants.
   */
  @Override
  public InquiryParticipantsStatefulAccessor getParticipantsAccessor() {
    if (inquiryParticipantsStatefulAccessor == null) {
      inquiryParticipantsStatefulAccessor = new InquiryParticipantsStatefulAccessor();
    }
    return inquiryParticipantsStatefulAccessor;
  }

  /**
   * Asserts only when assertions are enabled, so initTask must have set domainObject first. The
   * result is built once and stays the same object until the instance is discarded.
   */
  @Override
  public IAbstractResponderContribution getContribution() {
    assert (domainObject != null);
    if (contribution == null) {
      //by default we load latest released questionnaire
      QLFSupplierResponderContribution contrib = new QLFSupplierResponderContribution((IInquiry) domainObject);
      // The last released questionnaire is put on the contribution's inquiry before the question
      // references are read, so items follow that version.
      contrib.getInquiry().setQuestionnaire(getIitializedQuestionnaire());
      Collection<IQuestionReference> questionReferences = domainObject.getQuestionnaire().getQuestionReferences();
      for (IQuestionReference curQuestion : questionReferences) {
        // questions answered only by internal or third-party evaluators get no item
        if (!Arrays.asList(EvaluatorsMode.INTERNAL, EvaluatorsMode.THIRDPARTY, EvaluatorsMode.INTERNAL_THIRDPARTY).contains(curQuestion.getEditMode())) {
          QLFContributionItem newContributionitem = new QLFContributionItem(curQuestion);
          contrib.addContributionItem(newContributionitem);
        }
      }
      // Stays IN_PROGRESS until processContributions sets FINISHED just before processSave.
      contrib.setStatus(ContributionStatus.IN_PROGRESS);
      contribution = contrib;
    }
    return contribution;
  }

  @Override
  public String getTaskName() {
    // The assert is active only with assertions enabled. The id comes from setUpWorkflowId, which
    // sets it for two workflow values only; other types leave it unset.
    assert (StringUtil.notNullOrBlank(getDomainObject().getWorkflowId())) : "Workflow id was not setup";
    return QLFTasks.getExternalAnswerTaskName(getDomainObject().getWorkflowId());
  }

  /**
   * Captures the domain object at first call; a later change to domainObject does not rebind this
   * processor.
   */
  private IInquiryEvaluationProcessor getProcessor() {
    if (evaluationProcessor == null) {
      evaluationProcessor = new ContributionProcessor((IInquiry) getDomainObject(), getParticipantsAccessor());
    }
    return evaluationProcessor;
  }

  private IAnswerProcessor getAnswerProcessor() {
    if (answerProcessor == null) {
      // Points the contribution at the current domain object once, before the processor wraps it;
      // later calls reuse the wrapped contribution as is.
      getContribution().setInquiry((IInquiry) getDomainObject());
      answerProcessor = new AnswerProcessor(getContribution());
    }
    return answerProcessor;
  }

  @Transactional
  @Override
  public Collection<IAbstractAnswer> getAnswers() {
    // Calling this builds the contribution if needed, so initTask must have run.
    return getAnswerProcessor().getAnswers();
  }

  private QLFPrefillingContribution getPrefillContribution() {
    if (prefillContribution == null) {
      prefillContribution = initPrefillContribution();
    }
    return prefillContribution;
  }

  @Override
  @Transactional
  public void initTask() {
    // Runs only once per instance; later calls keep the registration already generated. The order
    // matters: the workflow id needs the type set by generateRegistration, and the prefilling
    // contribution needs its questionnaire. The template found and its master data are read in one
    // transaction (the registration application's wizard calls this outside of one).
    if (domainObject == null) {
      domainObject = generateRegistration();
      setUpWorkflowId();
      createPrefillingContribution();
    }
  }

  /**
   * As initTask, for a registration dated at the given creation date.
   */
  public void initTask(Date creationDate) {
    initTask();
    // The date is applied after initTask, so on an instance already initialised it overwrites the
    // created date of the existing registration.
    domainObject.setCreatedDate(creationDate);
  }

  private void saveDeadlines() {
    // Deadlines come from the registration's template and are set after the workflow task is
    // finished.
    DeadLineCalculator deadLineCalculator = new DeadLineCalculator();
    deadLineCalculator.setupDeadLines(domainObject.getSpontaneousTemplate(), (IInquiry) domainObject);
  }

  /**
   * Parses the id the same way as generateRegistration. For example, "42" checks template 42 and
   * "" checks the preference template. Any exception, including a bad number or a missing or
   * inactive template raised by findTemplate, gives false.
   */
  public boolean registrationTemplateConfigured() {
    try {
      String templateId = templateid;
      Long id = templateId == null || templateId.isEmpty() ? null : Long.valueOf(templateId);
      SpontaneousRegistrationTemplate template = findTemplate(id);
      // A null template means there was neither an id nor a preference id.
      if (template == null || !template.isActive()) {
        return false;
      }
      if (!userHasPermissions() || !hasSupplierQuestions((QLFQuestionnaire) template.getQuestionnaire())) {
        return false;
      }
      return true;
    }
    catch (Exception ex) {
      return false;
    }
  }

  /**
   * Same checks as the no-argument form; a null id also falls back to the module preference.
   */
  @Override
  public boolean registrationTemplateConfigured(Long id) {
    try {
      SpontaneousRegistrationTemplate template = findTemplate(id);
      if (template == null || !template.isActive()) {
        return false;
      }
      if (!userHasPermissions() || !hasSupplierQuestions((QLFQuestionnaire) template.getQuestionnaire())) {
        return false;
      }
      return true;
    }
    catch (Exception ex) {
      return false;
    }
  }

  @Override
  public void finish(List<ICommand> saveCommands) {
    finishAnswering(saveCommands);
    saveDeadlines();
    onAfterFinish();
  }

  @Override
  protected List<String> draftSaveInternal() {
    return new ArrayList<String>();
  }

  public boolean userHasPermissions() {
    // No account with the configured user name gives false without asking the permission service.
    Account anonymousAccount = accountService.findByLogin(anonymousAccountConfigurer.getUserName());
    if (anonymousAccount != null) {
      return  permissionService.isAuthorizedFor(anonymousAccount, PermissionLevel.PARTICIPATETASK, Registration.class);
    }
    return false;
  }

  private boolean hasSupplierQuestions(QLFQuestionnaire questionnaire) {
    return questionnaire.hasSupplierQuestions();
  }

  private void setUpWorkflowId() {
    // Requires a non-null type and workflow. A workflow matching neither value leaves the workflow
    // id unchanged, which later breaks startWorkflowProcess and getTaskName.
    if (domainObject.getType().getWorkflow().equals(WorkflowValue.Spontaneous_Registration)) {
      domainObject.setWorkflowId("SpontaneousRegistration");
    }
    else if (domainObject.getType().getWorkflow().equals(WorkflowValue.Third_Party_Spontaneous_Registration)) {
      domainObject.setWorkflowId("ThirdPartySpontaneousRegistration");
    }
  }

  private Registration generateRegistration() {
    String templateId = templateid;
    Long id = templateId == null || templateId.isEmpty() ? null : Long.valueOf(templateId);
    SpontaneousRegistrationTemplate template = findTemplate(id);
    // Master data is loaded before any template field is read, inside the transaction noted in
    // initTask.
    SpontaneousRegistrationTemplateLoader templateLoader = (SpontaneousRegistrationTemplateLoader) getNServiceRegister().getService(SpontaneousRegistrationTemplate.class, Loader.class);
    templateLoader.loadMasterData(template);
    final Registration spontaneousRegistration = new Registration();
    // The code is generated from the new, still empty registration, before any other field is set.
    spontaneousRegistration.setCode(UniqueCodeUtil.getInstance().generateCode(spontaneousRegistration));
    spontaneousRegistration.setQuestionnaire(template.getQuestionnaire());
    spontaneousRegistration.setType(template.getType());
    // Uses the translation of the template's label, so the name is fixed at generation time.
    spontaneousRegistration.setName(template.getName().getTranslation());
    spontaneousRegistration.addSourceDependencyToInquiry(template);
    spontaneousRegistration.setSpontaneousTemplate(template);
    // The initiator is whoever is current when initTask runs.
    spontaneousRegistration.setInitiator(CurrentUser.get());

    InitialGeneratorData data = new InitialGeneratorData(template);
    data.setAutomatic(true);

    // Participants go into the shared accessor and are committed later by saveParticipants.
    participantsPrefiller.prefillNotDeleted(spontaneousRegistration, data, getParticipantsAccessor(), true);

    ScopePrefiller scopePrefiller = new ScopePrefiller();
    PrefillingRulesData prefillingRulesData = new PrefillingRulesData();
    // Both scope and title are taken from the template; the same data object also carries the
    // automatic flag set above.
    prefillingRulesData.setScopePrefillingRule(PrefillingRulesData.GenerationPrefillingRule.PREFILL_FROM_TEMPLATE);
    prefillingRulesData.setTitlePrefillingRule(PrefillingRulesData.GenerationPrefillingRule.PREFILL_FROM_TEMPLATE);
    data.setPrefillingRulesData(prefillingRulesData);
    scopePrefiller.prefill(spontaneousRegistration, data);
    setUpRedirects(template, spontaneousRegistration);
    return spontaneousRegistration;
  }

  /**
   * Each of the three redirects is set only if the template defines it, from that redirect's
   * copy(); redirects the template lacks stay unset on the registration.
   */
  private void setUpRedirects(SpontaneousRegistrationTemplate template, Registration spontaneousRegistration) {
    if(template.getOnAbortRedirect() != null) {
      spontaneousRegistration.setOnAbortRedirect((QLFGenericRedirect) template.getOnAbortRedirect().copy());
    }
    if(template.getOnErrorRedirect() != null) {
      spontaneousRegistration.setOnErrorRedirect((QLFGenericRedirect) template.getOnErrorRedirect().copy());
    }
    if(template.getOnFinishRedirect() != null) {
      spontaneousRegistration.setOnFinishRedirect((QLFGenericRedirect) template.getOnFinishRedirect().copy());
    }
  }

  @Transactional(readOnly = true)
  private SpontaneousRegistrationTemplate findTemplate(Long id) {
    SpontaneousRegistrationTemplateLoader templateLoader =
            (SpontaneousRegistrationTemplateLoader) getNServiceRegister().getService(SpontaneousRegistrationTemplate.class, Loader.class);
    SpontaneousRegistrationTemplate template = null;

    if (id == null) {
      QLFInquiryModulePreferencesLoader preferencesLoader =
              (QLFInquiryModulePreferencesLoader) getNServiceRegister().getService(QLFModulePreferences.class, Loader.class);
      id = preferencesLoader.getRegistrationTemplateIdForAnonymous();
    }
    if (id != null) {
      try {
        template = templateLoader.load(id);
        if (template.isActive() == false) {
          throw new SpontaneousTemplateException(
                  new TranslatableLabel("exception.configured.template.not.active"));
        }
      }
      catch (NoSuchObjectException ex) {
        throw new SpontaneousTemplateException(new TranslatableLabel("exception.configured.template.not.exists"));
      }
    }
    return template;
  }

  /**
   * Loads the last released version of the registration's current questionnaire by its id; each
   * call loads it again.
   */
  private QLFQuestionnaire getIitializedQuestionnaire() {
    Loader qLoader = getNServiceRegister().getService(QLFQuestionnaire.class, Loader.class);
    QLFQuestionnaire questionnaire = (QLFQuestionnaire) ((HistorizableLoader) qLoader).loadLastReleased(getDomainObject().getQuestionnaire().getId());
    return questionnaire;
  }

  /**
   * Unlike getContribution, this adds an item for every question reference without filtering by
   * edit mode. It is marked FINISHED and stamped with the current time when built.
   */
  private QLFPrefillingContribution initPrefillContribution() {
    if (getDomainObject().getQuestionnaire() != null) {
      QLFPrefillingContribution newContribution = new QLFPrefillingContribution();
      final QLFQuestionnaire filteredQuestionnaire = getIitializedQuestionnaire();
      newContribution.setInquiry((IInquiry) getDomainObject());
      newContribution.getInquiry().setQuestionnaire(filteredQuestionnaire);
      Collection<IQuestionReference> questionReferences = filteredQuestionnaire.getQuestionReferences();
      for (IQuestionReference curQuestion : questionReferences) {
        QLFContributionItem newContributionitem = new QLFContributionItem(curQuestion);
        newContribution.addContributionItem(newContributionitem);
      }
      newContribution.setStatus(ContributionStatus.FINISHED);
      newContribution.setFinishedOn(new Date());
      return newContribution;
    }

    return null;
  }

  private void createPrefillingContribution() {
    // Builds the cached prefill contribution if needed. Its answers are then pruned against the
    // questionnaire from load(id), not loadLastReleased.
    answerProcessorForPrefillingContribution = new AnswerProcessor(getPrefillContribution());
    final QLFQuestionnaire filteredQuestionnaire = ((QLFQuestionnaireLoader)getNServiceRegister()
                .getService(QLFQuestionnaire.class, Loader.class)).load(getDomainObject().getQuestionnaire().getId());
    answerProcessorForPrefillingContribution.removeEmptyAnswersToPrefill(filteredQuestionnaire);
  }

  private void savePrefillingContribution() {
    // Saves only when the prefill contribution has items; the answers are then saved with history
    // and flushed before the responder contribution is processed.
    if (!CollectionUtils.isEmpty(getPrefillContribution().getContributionItems())) {
      saveOrUpdate(getPrefillContribution());
      answerProcessorForPrefillingContribution.saveAnswersWithHistory((IAbstractInquiry) getDomainObject());
      dao.flush();
    }
  }

  @Transactional
  private void finishAnswering(List<ICommand> saveCommands) {
    // Validation runs before any save, and the order that follows matters. Attachments,
    // participants, contributions and answers are written, then flushed, before status and score
    // are computed on the saved state. Only then is the workflow started and its task finished.
    validate();
    saveAttachments(saveCommands);
    saveParticipants();
    processContributions();
    saveAnswers();
    dao.flush();

    changeStatus();
    calculateScore();
    saveOrUpdate((DomainObject) getDomainObject());

    IWorkflowTask task = startWorkflowProcess();
    super.finishTask(task, null);

    notifyStatusChanged();
  }

  private void saveAnswers() {
    // Invisible answers are removed before saving, so they get no history entry.
    getAnswerProcessor().removeInvisibleAnswers();
    getAnswerProcessor().saveAnswersWithHistory((IAbstractInquiry) getDomainObject());
  }

  private IWorkflowTask startWorkflowProcess() {
    // The third argument is null. The task is then looked up by name in the new process instance,
    // and iterator().next() throws if no task has that name.
    IBusinessProcessInstance businessProcessInstance = getWorkflowFacadeService().startWorkflowProcess(getDomainObject().toIdClassPair(),
            getBusinessProcessDefinition((IWorkflowObject) getDomainObject()),
            null);
    IWorkflowTask task;
    // Depends on setUpWorkflowId having set a non-null id; any value other than the third-party
    // one selects the plain task name.
    if (domainObject.getWorkflowId().equals("ThirdPartySpontaneousRegistration")) {
      task = getWorkflowFacadeService().findWorkflowTasksByName(businessProcessInstance, "Self_Registration_Third_Party").iterator().next();
    }
    else {
      task = getWorkflowFacadeService().findWorkflowTasksByName(businessProcessInstance, "Self_Registration").iterator().next();
    }
    setWorkflowTask(task);
    return task;
  }

  private void saveAttachments(List<ICommand> saveCommands) {
    // Commands run in list order; an empty list does nothing, and the assert catches null entries
    // only when assertions are enabled.
    for (ICommand saveCommand : saveCommands) {
      assert (saveCommand != null);
      saveCommand.execute();
    }
  }

  private void saveParticipants() {
    // The registration is saved before the participants accessor commits, so the participants
    // refer to a saved registration.
    saveOrUpdate((DomainObject) getDomainObject());
    getParticipantsAccessor().commit();
  }

  private void processContributions() {
    // The prefill contribution is saved before assignment, and the responder contribution is set
    // FINISHED before processSave and processFinish run on it.
    savePrefillingContribution();
    getProcessor().assignContributions();
    getContribution().setStatus(ContributionStatus.FINISHED);
    getProcessor().processSave();
    getProcessor().processFinish(contribution);
  }

}
