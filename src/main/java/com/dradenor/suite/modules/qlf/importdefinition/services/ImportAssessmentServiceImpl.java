/*
 * Imports one assessment from parsed import data and carries it through creation, answering and
 * release, keeping the assessment in the inherited domainObject between calls.
 * prepareWorkflowObject builds generator input from the import context's object container and the
 * lookup utility. It then generates a plain assessment, assigns participants, stores attachments,
 * saves, and builds the prefilling and responder contributions. answerAssessment parses the
 * imported answer strings against the questionnaire and applies them to whichever supplier and
 * purchaser responder contributions exist; releaseAssessment marks the assessment released and
 * scores it, and executeImportTask starts its workflow process. importContext must be set before
 * preparing or answering, and the participants accessor, evaluation processor and prefilling
 * contribution are built lazily and then reused across these calls.
 */
package com.dradenor.suite.modules.qlf.importdefinition.services;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.exception.business.StateBusinessException;
import com.dradenor.suite.kernel.services.newapproach.HistorizableLoader;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.modules.followup.ParticipantDTO;
import com.dradenor.suite.modules.impexp.imp.context.IImportContext;
import com.dradenor.suite.modules.impexp.importdefinition.business.structure.attachments.AttachmentData;
import com.dradenor.suite.modules.impexp.util.AttachmentsUtil;
import com.dradenor.suite.modules.impexp.util.BaseImportUtil;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.contribution.QLFContributionItem;
import com.dradenor.suite.modules.qlf.domain.process.contribution.QLFPrefillingContribution;
import com.dradenor.suite.modules.qlf.domain.process.contribution.QLFPurchaserResponderContribution;
import com.dradenor.suite.modules.qlf.domain.process.contribution.QLFSupplierResponderContribution;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.enums.ContributionStatus;
import com.dradenor.suite.modules.qlf.domain.process.contribution.interfaces.IAbstractResponderContribution;
import com.dradenor.suite.modules.qlf.domain.process.enums.InquiryStatus;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IAbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.domain.process.template.SpontaneousAssessmentTemplate;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionnaire;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IAbstractQuestionnaire;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IQuestionReference;
import com.dradenor.suite.modules.qlf.frontend.util.generators.InitialGeneratorData;
import com.dradenor.suite.modules.qlf.frontend.util.generators.PrefillingRulesData;
import com.dradenor.suite.modules.qlf.frontend.util.generators.StatelessAssessmentGenerator;
import com.dradenor.suite.modules.qlf.frontend.util.participants.InquiryParticipantsStatefulAccessor;
import com.dradenor.suite.modules.qlf.frontend.util.prefiller.IgnoreTemplateScopePrefiller;
import com.dradenor.suite.modules.qlf.importdefinition.context.QLFInputObjectsContainer;
import com.dradenor.suite.modules.qlf.importdefinition.structure.AssessmentInfo;
import com.dradenor.suite.modules.qlf.importdefinition.structure.QuestionItem;
import com.dradenor.suite.modules.qlf.importdefinition.structure.QuestionStructure;
import com.dradenor.suite.modules.qlf.services.impl.QLFBaseMultiTaskService;
import com.dradenor.suite.modules.qlf.services.interfaces.ContributionService;
import com.dradenor.suite.modules.qlf.services.utils.answer.AnswerProcessor;
import com.dradenor.suite.modules.qlf.services.utils.contributions.ContributionProcessor;
import com.dradenor.suite.modules.qlf.services.utils.interfaces.IAnswerProcessor;
import com.dradenor.suite.modules.qlf.services.utils.interfaces.IInquiryEvaluationProcessor;
import com.dradenor.suite.modules.qlf.services.validators.DraftSaveValidator;
import com.dradenor.suite.modules.qlf.services.validators.OnFinishValidator;
import com.dradenor.suite.xwe.XWEWorkflowFacadeServiceImpl;
import com.dradenor.suite.xwe.impl.ProcessStartWithImportListener;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.hibernate.LockMode;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Assessment import service implementation.
 *
 */
public class ImportAssessmentServiceImpl<A extends Assessment> extends QLFBaseMultiTaskService<A> implements ImportAssessmentService<A> {

  /**
   * Injected through its setter and read only when the participants accessor is first built, so it
   * must be set before getParticipantsAccessor is first called.
   */
  private IParticipantStoreStatefulService participantStoreService;

  /**
   * Built on first use and then reused, so assignParticipants and the evaluation processor work on
   * the same accessor and its uncommitted state.
   */
  private InquiryParticipantsStatefulAccessor inquiryParticipantsStatefulAccessor;

  /**
   * Cached prefilling contribution: either built fresh from the questionnaire by
   * preparePrefillingContribution or loaded through the contribution service by
   * getPrefillContribution, whichever runs first.
   */
  private QLFPrefillingContribution prefillContribution;

  /**
   * Created by getEvaluationProcessor and bound to the domain object current at that moment; later
   * calls reuse it unchanged.
   */
  private IInquiryEvaluationProcessor inquiryEvaluationProcessor;

  @Autowired
  private ContributionService contributionService;

  @Autowired
  private StatelessAssessmentGenerator statelessAssessmentGenerator;

  @Autowired
  @Qualifier(value = "baseImportUtil")
  private BaseImportUtil importUtil;

  @Autowired
  @Qualifier(value = "xweWorkflowFacadeService")
  private XWEWorkflowFacadeServiceImpl workflowFacadeService;
  
  /**
   * Read by processAttachments, answerAssessment and getInitialGeneratorData, so setImportContext
   * has to be called before any of them.
   */
  private IImportContext importContext;

  /**
   * Constructor.
   */
  public ImportAssessmentServiceImpl() {
    // A class literal cannot carry the type parameter A, so Assessment.class is passed through a
    // raw Class cast to satisfy the generic base constructor.
    super((Class<A>) (Class) Assessment.class);
  }

  /**
   * @param participantStoreService the participant store service to set
   */
  public void setParticipantStoreService(IParticipantStoreStatefulService participantStoreService) {
    this.participantStoreService = participantStoreService;
  }

  /**
   * @return the participants accessor
   */
  public InquiryParticipantsStatefulAccessor getParticipantsAccessor() {
    if (inquiryParticipantsStatefulAccessor == null) {
      // The accessor captures the store held at this first call; a later
      // setParticipantStoreService does not reach an accessor that already exists.
      inquiryParticipantsStatefulAccessor = new InquiryParticipantsStatefulAccessor(participantStoreService);
    }
    return inquiryParticipantsStatefulAccessor;
  }

  @Override
  public void setImportContext(IImportContext importContext) {
    this.importContext = importContext;
  }

  public void onInit() {
    // Installs IgnoreTemplateScopePrefiller on the generator; the scope itself is supplied by the
    // rules set in getInitialGeneratorData.
    statelessAssessmentGenerator.setScopePrefiller(new IgnoreTemplateScopePrefiller());
  }
  
  @Override
  public void prepareWorkflowObject(AssessmentInfo assessmentInfo) {
    // Resolves template, supplier, scopes and participants from the codes; an unknown template or
    // supplier code stops here with a NullPointerException.
    InitialGeneratorData initialGeneratorData = getInitialGeneratorData(assessmentInfo);

    // create new object using generatePlainAssessment (not generateAssessment!)
    domainObject = (A) statelessAssessmentGenerator.generatePlainAssessment(initialGeneratorData);

    // assign participants to inquiry
    assignParticipants(initialGeneratorData);
    
    // Attachments are stored against the new object's id/class pair after generation and before
    // the first save.
    processAttachments(getDomainObject(), assessmentInfo.getAttachments());

    // Save and flush push the new assessment to the database before the questionnaire is loaded
    // and contributions are created for it.
    saveOrUpdate((DomainObject) getDomainObject());
    dao.flush();

    // Runs last because the contributions reference the saved assessment and its participants.
    prepareContributions();
  }
  
  protected final void processAttachments(IDomainObject importedObject, Collection<AttachmentData> attachments) {
    // One helper per call, built from the current import context; every attachment is saved
    // against the same id/class pair, and an empty collection saves nothing.
    AttachmentsUtil importAttachmentUtil = new AttachmentsUtil(importContext);
    for (AttachmentData attachmentData : attachments) {
        importAttachmentUtil.saveAttachment(importedObject.toIdClassPair(), attachmentData);
    }
  }


  @Override
  public void answerAssessment(AssessmentInfo assessmentInfo) {
    // A fresh processor per call; the answers are parsed once with isValidation false and then
    // applied to both responder contributions.
    QLFAnswerProcessor qlfAnswerProcessor = new QLFAnswerProcessor();
    qlfAnswerProcessor.setImportContext(importContext);
    QuestionStructure questionStructure = assessmentInfo.getQuestionStructure();
    List<QuestionItem> questionItems = questionStructure.getQuestionItems();
    List<String> assessmentAnswers = assessmentInfo.getAnswers();
    IAbstractQuestionnaire questionnaire = ((Assessment) getDomainObject()).getQuestionnaire();
    boolean isValidation = false;
    List<ParsedAnswer> parsedAnswers = qlfAnswerProcessor.parseFakeAnswers(questionItems, assessmentAnswers, 
                                                                    questionnaire, isValidation);
    
    // A null result means the assessment has no supplier responder contribution, in which case
    // that side is skipped.
    IAbstractResponderContribution supplierResponderContribution = contributionService
            .findInquiryContributionLight((IInquiry) getDomainObject(), QLFSupplierResponderContribution.class);
    if (supplierResponderContribution != null) {
      processAnswers(qlfAnswerProcessor, parsedAnswers, supplierResponderContribution);
    }

    // The same parsed answers list is reused for the purchaser side, so both contributions receive
    // identical imported values.
    IAbstractResponderContribution purchaserResponderContribution = contributionService
            .findInquiryContributionLight((IInquiry) getDomainObject(), QLFPurchaserResponderContribution.class);
    if (purchaserResponderContribution != null) {
      processAnswers(qlfAnswerProcessor, parsedAnswers, purchaserResponderContribution);
    }

  }
  
  private void processAnswers(QLFAnswerProcessor qlfAnswerProcessor, List<ParsedAnswer> parsedAnswers, IAbstractResponderContribution responderContribution) {
    // Each contribution gets its own answer processor, so the answers edited, saved and validated
    // are those of this contribution only.
    IAnswerProcessor answerProcessor = new AnswerProcessor(responderContribution, false);

    Collection<IAbstractAnswer> generatedAnswers = answerProcessor.getEditableAnswers();
    // Copies the parsed imported values onto the contribution's editable answers generated from
    // the questionnaire.
    qlfAnswerProcessor.setParsedAnswers(parsedAnswers, generatedAnswers);

    // Invisible answers are dropped before saving, so neither the history nor the finish
    // validation sees them.
    answerProcessor.removeInvisibleAnswers();
    answerProcessor.saveAnswersWithHistory((IAbstractInquiry) getDomainObject());
    dao.flush();
    // validate document on finish
    new OnFinishValidator(answerProcessor.getAnswers()).validate();
    // Reloads the contribution from the database without a lock, discarding stale in-memory state
    // before the finish step.
    dao.refresh(responderContribution, LockMode.NONE);
    // Uses the field directly; it is created by getEvaluationProcessor inside
    // prepareWorkflowObject, so that call must already have run on this instance.
    inquiryEvaluationProcessor.processFinish(responderContribution);
    dao.flush();
    saveOrUpdate((DomainObject) getDomainObject());
    
  }

  /**
   * The assessment may be detached from the session after the earlier steps, so it is reassociated
   * before its status, release date and score are changed.
   */
  @Override
  public void releaseAssessment() {
    // reattach the assessment to the session
    dao.reassociate(getDomainObject());
    ((Assessment) getDomainObject()).setStatus(InquiryStatus.RELEASED);
    ((Assessment) getDomainObject()).setReleaseDate(new Date());

    // calculate scores using calculate score process
    calculateScore();

    saveOrUpdate((DomainObject) getDomainObject());
  }

  private QLFQuestionnaire getInitializedQuestionnaire() {
    // The loader is fetched from the service register and cast to HistorizableLoader to reach its
    // version-aware loading methods.
    Loader<QLFQuestionnaire> loader = (Loader<QLFQuestionnaire>) getNServiceRegister().getService(QLFQuestionnaire.class, Loader.class);
    // A new assessment takes the last released questionnaire version; an existing one takes the
    // version valid on its creation date, so its questions stay as they were when it was created.
    if (((Assessment) getDomainObject()).isNew()) {
      return (QLFQuestionnaire) ((HistorizableLoader) loader).loadLastReleased(((Assessment) getDomainObject()).getQuestionnaire().getId());
    } else {
      return (QLFQuestionnaire) ((HistorizableLoader) loader).loadOnDate(((Assessment) getDomainObject()).getQuestionnaire().getId(),
              ((Assessment) getDomainObject()).getCreatedDate());
    }
  }

  /**
   * Initialize the prefilling contribution from questionnaire.
   *
   * @param questionnaire The assessment questionnaire
   * @return the contribution
   */
  private QLFPrefillingContribution initPrefillContribution(QLFQuestionnaire questionnaire) {
    // Returns null when there is no questionnaire; otherwise a new in-progress contribution bound
    // to the current assessment.
    if (questionnaire != null) {
      QLFPrefillingContribution newContribution = new QLFPrefillingContribution();
      Collection<IQuestionReference> questionReferences = questionnaire.getQuestionReferences();
      // One contribution item per question reference, so a questionnaire with five references
      // yields five items.
      for (IQuestionReference curQuestion : questionReferences) {
        newContribution.addContributionItem(new QLFContributionItem(curQuestion));
      }
      newContribution.setInquiry((IInquiry) getDomainObject());
      newContribution.setStatus(ContributionStatus.IN_PROGRESS);

      return newContribution;
    }
    return null;
  }

  /**
   * @return the prefillingContribution
   */
  public QLFPrefillingContribution getPrefillContribution() {
    // Loads from the service only when an assessment exists and nothing is cached yet; a
    // contribution built by preparePrefillingContribution is returned as it is.
    if (getDomainObject() != null && prefillContribution == null) {
      prefillContribution = (QLFPrefillingContribution) contributionService.getPrefillingContribution((IInquiry) getDomainObject());
    }
    return prefillContribution;
  }

  /**
   * @return the inquiryEvaluationProcessor
   */
  private IInquiryEvaluationProcessor getEvaluationProcessor() {
    if (inquiryEvaluationProcessor == null) {
      inquiryEvaluationProcessor = new ContributionProcessor((IInquiry) getDomainObject(), getParticipantsAccessor());
    }
    return inquiryEvaluationProcessor;
  }


  /**
   * Prepare prefilling contribution and answers contributions.
   * Init contributions based on initialized Questionnaire.
   */
  private void prepareContributions() {
    // Loaded before the check, but the check below reads the questionnaire still attached to the
    // assessment, which is only replaced afterwards.
    QLFQuestionnaire initializedQuestionnaire = getInitializedQuestionnaire();

    // ensure that questionnaire has questions
    if (!((Assessment) getDomainObject()).getQuestionnaire().hasPurchaserQuestions()
            && !((Assessment) getDomainObject()).getQuestionnaire().hasSupplierQuestions()) {
      // Thrown when the questionnaire has neither purchaser nor supplier questions; no
      // contributions are prepared in that case.
      throw new StateBusinessException(new TranslatableLabel("validation.exception.qlf.no.questions.questionnaire"));
    }

    // The prefilling contribution is prepared before the assessment's questionnaire is replaced
    // and saved.
    preparePrefillingContribution(initializedQuestionnaire);

    // save obtained questionnaire
    ((Assessment) getDomainObject()).setQuestionnaire(initializedQuestionnaire);
    saveOrUpdate((DomainObject) getDomainObject());
    
    // prepare purchaser and supplier responder contributions
    prepareAnswersContributions();
    // Flushes so the assigned and started contributions are written before prepareWorkflowObject
    // returns.
    dao.flush();
  }

  /**
   * Prepares the prefilling contribution for the given questionnaire.
   *
   * @param initializedQuestionnaire the initialized questionnaire
   */
  private void preparePrefillingContribution(QLFQuestionnaire initializedQuestionnaire) {
    // Builds a new contribution only when none is cached, so repeated calls reuse the first one.
    if (prefillContribution == null) {
      prefillContribution = initPrefillContribution(initializedQuestionnaire);
    }
    // reassign questionnaire to the contribution's inquiry
    getPrefillContribution().getInquiry().setQuestionnaire(initializedQuestionnaire);

    IAnswerProcessor answerProcessor = new AnswerProcessor(getPrefillContribution(), false);
    Collection<IAbstractAnswer> prefillingAnswers = answerProcessor.getAnswers();
    // With no prefilling answers nothing is finished or saved; otherwise the contribution is
    // finished first and its answers are saved with history.
    if (CollectionUtils.isNotEmpty(prefillingAnswers)) {
      // When prefilling contribution isn't empty, save answers and process contributions
      getEvaluationProcessor().processFinish(getPrefillContribution());
      answerProcessor.saveAnswersWithHistory((IAbstractInquiry) domainObject);
    }
  }

  /**
   * Prepares supplier and purchaser contributions.
   */
  private void prepareAnswersContributions() {
    // Contributions are assigned first, then supplier and purchaser processing are started, in
    // that order.
    getEvaluationProcessor().assignContributions();
    getEvaluationProcessor().processSupplierStart();
    getEvaluationProcessor().processPurchaserStart();
  }


  /**
   * Assigns participants.
   *
   * @param initialGeneratorData The data which contain all participants.
   */
  private void assignParticipants(InitialGeneratorData initialGeneratorData) {
    // assign participants
    getParticipantsAccessor().reInit((IAbstractInquiry) getDomainObject());
    // Removing every participant before adding the imported roles leaves exactly the imported
    // participants, and commit writes the change.
    getParticipantsAccessor().removeAllParticipants((IAbstractInquiry) getDomainObject());
    getParticipantsAccessor().addRoles((IAbstractInquiry) getDomainObject(), initialGeneratorData.getParticipants());
    getParticipantsAccessor().commit();
  }

  /**
   * Draft-save validation runs first, then finish validation using the participant accessor and
   * the assessment.
   */
  @Override
  public void validate() {
    // validate document on save
    new DraftSaveValidator(getDomainObject()).validate();
    // validate on finish 
    new OnFinishValidator(getParticipantsAccessor(), getDomainObject()).validate();
  }


  private InitialGeneratorData getInitialGeneratorData(AssessmentInfo assessmentInfo) {
    // The container is cast to the QLF type; an import context holding a different container fails
    // here with a ClassCastException.
    QLFInputObjectsContainer objectsContainer = (QLFInputObjectsContainer) importContext.getInputObjectsContainer();

    SpontaneousAssessmentTemplate template = objectsContainer.getEntityByCode(assessmentInfo.getTemplateCode());
    // An unknown template code stops the import with a NullPointerException.
    Preconditions.checkNotNull(template);
    
    Supplier supplier = importUtil.findSupplierEntityByCode(assessmentInfo.getSupplierCode());
    Preconditions.checkNotNull(supplier);


    // The scope sets and participants are not null-checked and are passed to the generator as the
    // lookup returns them.
    Set<MaterialGroup> materialGroupScope = importUtil.findMaterialGroupEntitiesByCodes(assessmentInfo.getCategoryCodes());
    
    Set<Organization> organizationScope = importUtil.findOrganizationEntitiesByCodes(assessmentInfo.getOrganizationCodes());
    
    Set<ParticipantDTO> participants = importUtil.findParticipantDTOs(assessmentInfo.getParticipantRoleMap());

    InitialGeneratorData initialGeneratorData = new InitialGeneratorData();
    initialGeneratorData.setSuggestedCode(assessmentInfo.getCode());
    initialGeneratorData.setTemplate(template);
    initialGeneratorData.setSupplier(supplier);
    initialGeneratorData.setTitle(assessmentInfo.getTitle());
    initialGeneratorData.setScopeOrganizations(organizationScope);
    initialGeneratorData.setScopeMaterialGroups(materialGroupScope);
    initialGeneratorData.setParticipants(participants);
    // The generator is told to force a start of the generated assessment.
    initialGeneratorData.setStartFlagType(InitialGeneratorData.StartFlagType.FORCE_START);

    PrefillingRulesData prefillingRulesData = new PrefillingRulesData();
    // Scope and title are both prefilled from the source object.
    prefillingRulesData.setScopePrefillingRule(PrefillingRulesData.GenerationPrefillingRule.PREFILL_FROM_SOURCE_OBJECT);
    prefillingRulesData.setTitlePrefillingRule(PrefillingRulesData.GenerationPrefillingRule.PREFILL_FROM_SOURCE_OBJECT);
    initialGeneratorData.setPrefillingRulesData(prefillingRulesData);
    return initialGeneratorData;
  }

  @Override
  public void executeImportTask() {
    Map<String, Object> variables = new HashMap<>();
    // process variable for the import task
    variables.put("use.import.task", "dXNlLmltcG9ydC50YXNrLmltbWVkaWF0ZWx5");
    // Starts the assessment's business process, identified by its id/class pair and process
    // definition, with the import variables.
    workflowFacadeService
            .startWorkflowProcess(((Assessment) domainObject).toIdClassPair(),
                    getBusinessProcessDefinition((IWorkflowObject) domainObject), variables);
  }
  
  public String getTaskName() {
    // The task name comes from the import task defined on ProcessStartWithImportListener.
    return ProcessStartWithImportListener.importTask.getTaskIdentity();
  }

}
