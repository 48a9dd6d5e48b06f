/*
 * Seeds the qualification module with a small working setup when the subsystem initializes: two
 * inquiry types, a three-chapter questionnaire built from fifty released questions, a spontaneous
 * assessment template and a spontaneous registration template, a post function linking the two
 * templates, default module preferences for the anonymous account, and active content languages.
 * The constructor precomputes enum translation keys. initialize resolves services and the internal
 * user group, then calls createData. createData runs every creation step as the admin account with
 * permission checks off, in an order where each step uses what earlier steps built. Display texts
 * come from MiniQlfTranslationLoader through addTranslations.
 */
package com.dradenor.suite.qlf.mini.data.creator;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.dradenor.suite.common.translation.language.ILanguage;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.DynamicReference;
import com.dradenor.suite.kernel.domain.TimePeriod;
import com.dradenor.suite.kernel.domain.TimeScaleDimension;
import com.dradenor.suite.kernel.domain.YesNoStatus;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.security.AuthenticationRunner;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.security.configuration.AccountConfigurerImpl;
import com.dradenor.suite.kernel.services.impl.AnonymousAccountCreator;
import com.dradenor.suite.kernel.services.newapproach.Instantiator;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.kernel.spring.subsystem.processors.ISubsystemInitializer;
import com.dradenor.suite.kernel.util.EnumTranslationUtil;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.modules.account.domain.AbstractAccountEntity;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.InternalAccountGroup;
import com.dradenor.suite.modules.account.services.impl.ExternalAccountServiceImpl;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.language.services.IContentTypeLanguageSynchronizer;
import com.dradenor.suite.modules.md.domain.SupplierTypeEntity;
import com.dradenor.suite.modules.md.domain.components.EconomicInformationFiscalYearEnd;
import com.dradenor.suite.modules.md.domain.components.OwnershipClassificationGender;
import com.dradenor.suite.modules.md.domain.components.SupplierType;
import com.dradenor.suite.modules.participant.IParticipantRole;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantStoreStatefulServiceImpl;
import com.dradenor.suite.modules.postfunction.domain.PostFunction;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionActionType;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionDependencyRule;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionFollowUpType;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionOption;
import com.dradenor.suite.modules.qlf.domain.QLFContentTypeModuleLanguage;
import com.dradenor.suite.modules.qlf.domain.QLFContentTypeModuleLanguageAggregator;
import com.dradenor.suite.modules.qlf.domain.QLFMultilanguageString;
import com.dradenor.suite.modules.qlf.domain.definition.QLFModulePreferences;
import com.dradenor.suite.modules.qlf.domain.notification.QLFNotificationBundle;
import com.dradenor.suite.modules.qlf.domain.participants.QLFInquiryParticipantRole;
import com.dradenor.suite.modules.qlf.domain.participants.QLFParticipantRole;
import com.dradenor.suite.modules.qlf.domain.process.QLFInquiryType;
import com.dradenor.suite.modules.qlf.domain.process.approval.enums.WorkflowValue;
import com.dradenor.suite.modules.qlf.domain.process.enums.PrefillingRule;
import com.dradenor.suite.modules.qlf.domain.process.enums.SeriesEndCondition;
import com.dradenor.suite.modules.qlf.domain.process.enums.UpdateRule;
import com.dradenor.suite.modules.qlf.domain.process.enums.UserLoginGenerationType;
import com.dradenor.suite.modules.qlf.domain.process.registration.SpontaneousRegistrationTemplate;
import com.dradenor.suite.modules.qlf.domain.process.template.SpontaneousAssessmentTemplate;
import com.dradenor.suite.modules.qlf.domain.process.template.enums.AdhocRenewal;
import com.dradenor.suite.modules.qlf.domain.question.QLFAttribute;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestion;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestionPointer;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFCharacter;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFDate;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFNumber;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFObjectSelection;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFPossibleAnswer;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFSetOfPossibleAnswers;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.enums.RegionSubType;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IAnswerConstraint;
import com.dradenor.suite.modules.qlf.domain.question.enums.BusinessClass;
import com.dradenor.suite.modules.qlf.domain.question.presentmenttype.ChoiseType;
import com.dradenor.suite.modules.qlf.domain.question.presentmenttype.QLFQuestionPresentmentType;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFChapter;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFChapterPointer;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFChapterReference;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionReference;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionnaire;
import com.dradenor.suite.modules.qlf.domain.questionnaire.enums.EvaluatorsMode;
import com.dradenor.suite.modules.qlf.domain.questionnaire.guielements.BaseGUIElement;
import com.dradenor.suite.modules.qlf.domain.questionnaire.guielements.QLFEmptyLineGUIElement;
import com.dradenor.suite.modules.qlf.domain.questionnaire.guielements.QLFHeaderGUIElement;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IChapterReference;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IQuestionReference;
import com.dradenor.suite.modules.qlf.services.impl.ChapterHistorizableServiceImpl;
import com.dradenor.suite.modules.qlf.services.impl.QLFModulePreferencesServiceImpl;
import com.dradenor.suite.modules.qlf.services.impl.QuestionHistorizableServiceImpl;
import com.dradenor.suite.modules.qlf.services.impl.QuestionnaireHistorizableServiceImpl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.hibernate.criterion.DetachedCriteria;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.transaction.annotation.Transactional;

/**
 * This class responsible for creating the mandatory data for the qualification
 * module and creates a structure that shows only a few of the qlf features.
 */
public class MiniQlfDataCreator implements ISubsystemInitializer {

    /**
     * The persisters and instantiators are not injected; initialize fetches them from
     * NServiceRegister and checks each with checkNotNull, so they stay null until initialize has
     * run.
     */
    private Persister<QLFInquiryType> inquiryTypePersister;
    private Persister<SpontaneousAssessmentTemplate> spontaneousAssessmentTemplatePersister;
    private Persister<SpontaneousRegistrationTemplate> spontaneousRegistrationTemplatePersister;
    private Instantiator<QLFQuestion> qlfQuestionInstantiator;
    private Instantiator<QLFChapter> qlfChapterInstantiator;
    private Instantiator<QLFQuestionnaire> qlfQuestionnarieInstantiator;
    private Instantiator<SpontaneousAssessmentTemplate> qlfSpontanuosAssessmentTemplateInstantiator;
    private Instantiator<SpontaneousRegistrationTemplate> qlfSpontanuosRegistrationTemplateInstantiator;
    /**
     * Created in initialize with DAOImpl.createDAO and queried by loadQlfBusinessObjectAttribute
     * once for each question, to find the attribute that the question is bound to.
     */
    private DAO<QLFAttribute> qlfAttributeDAO;

    /**
     * These loaders are fetched in initialize without a null check, unlike the persisters and
     * instantiators above; the aggregator loader is read in updateQlfContentTypeLanguages.
     */
    Loader<SupplierTypeEntity> supplierTypeEntityLoader;
    Loader<QLFContentTypeModuleLanguageAggregator> qlfContentTypeModuleLanguageAggregatorLoader;

    /**
     * The historizable services save and then release the questions, chapters and questionnaire,
     * which makes each one usable by the objects built after it.
     */
    @Autowired
    private QuestionHistorizableServiceImpl qlfQuestionHistorizableService;
    @Autowired
    private ChapterHistorizableServiceImpl qlfChapterHistorizableService;
    @Autowired
    private QuestionnaireHistorizableServiceImpl qlfQuestionnaireHistorizableService;
    /**
     * One participant store per domain type, selected by qualifier. The stores are stateful, so
     * createParticipants reinitializes a store for each domain object before adding roles, and a
     * single store instance serves many objects one after another.
     */
    @Autowired
    @Qualifier("qlfChapterParticipantStoreService")
    private ParticipantStoreStatefulServiceImpl qlfChapterParticipantStoreService;
    @Autowired
    @Qualifier("qlfQuestionParticipantStoreService")
    private ParticipantStoreStatefulServiceImpl qlfQuestionParticipantStoreService;
    @Autowired
    @Qualifier("qlfQuestionnaireParticipantStoreService")
    private ParticipantStoreStatefulServiceImpl qlfQuestionnaireParticipantStoreService;
    @Autowired
    @Qualifier("qlfSpontaneousAssessmentTemplateParticipantStoreService")
    private ParticipantStoreStatefulServiceImpl qlfSpontaneousAssessmentTemplateParticipantStoreService;
    @Autowired
    @Qualifier("qlfSpontaneousRegistrationTemplateParticipantStoreService")
    private ParticipantStoreStatefulServiceImpl qlfSpontaneousRegistrationTemplateParticipantStoreService;
    /**
     * Only the user name is read, so that createData can run as that account.
     */
    @Autowired
    @Qualifier("adminAccountConfigurer")
    private AccountConfigurerImpl adminAccountConfigurer;
    /**
     * Only the user name is read, to find the account whose module preferences
     * updateQlfModulePreferences sets.
     */
    @Autowired
    @Qualifier("anonymousAccountConfigurer")
    private AnonymousAccountCreator anonymousAccountConfigurer;
    /**
     * Creates and stores the module preferences that point at the registration template.
     */
    @Autowired
    @Qualifier("qlfInquiryPreferencesService")
    private QLFModulePreferencesServiceImpl qlfModulePreferencesService;

    /**
     * Source of the persisters, instantiators and loaders looked up in initialize.
     */
    @Autowired
    private NServiceRegister nServiceRegister;
    /**
     * Wraps createData so that it runs without permission checks and as the admin account.
     */
    @Autowired
    private AuthenticationRunner authenticationRunner;
    /**
     * Resolves the anonymous account by login in updateQlfModulePreferences.
     */
    @Autowired
    private ExternalAccountServiceImpl externalAccountService;
    /**
     * Brings the QLF content-type languages of the aggregator up to date before some of them are
     * activated.
     */
    @Autowired
    @Qualifier("contentTypeLanguageSynchronizer")
    private IContentTypeLanguageSynchronizer contentTypeLanguageSynchronizer;

    /**
     * Must name an existing InternalAccountGroup. initialize throws IllegalStateException from
     * checkState when no group has this name.
     */
    @Value("${mini.qlf.internal.group.name}")
    private String miniQlfInternalUserGroupName;

    /**
     * Each list holds one translation key per constant of an enum. The lists are built in the
     * constructor and used by createSetOfPossibleAnswers to fill the drop-down questions.
     */
    private List<String> supplierBusinessTypeTranslationKeys;
    private List<String> fiscalYearTranslationKeys;
    private List<String> booleanDropDownTranslationKeys;
    private List<String> genderTranslationKeys;

    /**
     * The first group found with the configured name. It becomes a releaser on both templates,
     * alongside the current user.
     */
    private InternalAccountGroup miniQlfInternalAccountUserGroup;
    /**
     * Used to refresh, reassociate and initialize question pointers and their slices, both in
     * createQuestion and after the questionnaire is saved.
     */
    private DAO<QLFQuestionPointer> qlfQuestionPointerDAO;
    /**
     * Supplies the per-language texts for every translation key, and the ids of the languages that
     * have translations.
     */
    private MiniQlfTranslationLoader translationLoader;

    /**
     * Runs before field injection, so it only does work that needs no injected bean. The enum keys
     * come from a static helper, so they can be built here. For example, an enum with three
     * constants gives a list of three keys in declaration order.
     */
    public MiniQlfDataCreator(MiniQlfTranslationLoader translationLoader) {
        supplierBusinessTypeTranslationKeys = getEnumerationValuesTranslationKeys(SupplierType.class);
        fiscalYearTranslationKeys = getEnumerationValuesTranslationKeys(EconomicInformationFiscalYearEnd.class);
        booleanDropDownTranslationKeys = getEnumerationValuesTranslationKeys(YesNoStatus.class);
        genderTranslationKeys = getEnumerationValuesTranslationKeys(OwnershipClassificationGender.class);
        this.translationLoader = translationLoader;
    }

    /**
     * Services are resolved first and the group is loaded next, because createData, called last,
     * reads every one of these fields. A missing service makes checkNotNull throw
     * NullPointerException, and a missing group makes checkState throw IllegalStateException, so
     * no data is created in either case.
     */
    @Override
    public void initialize() throws Exception {
        // getService is keyed by domain class and service type. The result is checked at once so
        // that a missing registration fails here and not inside createData.
        inquiryTypePersister = nServiceRegister.getService(QLFInquiryType.class, Persister.class);
        Preconditions.checkNotNull(inquiryTypePersister);

        qlfChapterInstantiator = nServiceRegister.getService(QLFChapter.class, Instantiator.class);
        Preconditions.checkNotNull(qlfChapterInstantiator);
        qlfQuestionInstantiator = nServiceRegister.getService(QLFQuestion.class, Instantiator.class);
        Preconditions.checkNotNull(qlfQuestionInstantiator);
        qlfQuestionnarieInstantiator = nServiceRegister.getService(QLFQuestionnaire.class, Instantiator.class);
        Preconditions.checkNotNull(qlfQuestionnarieInstantiator);
        qlfSpontanuosAssessmentTemplateInstantiator = nServiceRegister.getService(SpontaneousAssessmentTemplate.class, Instantiator.class);
        Preconditions.checkNotNull(qlfSpontanuosAssessmentTemplateInstantiator);
        qlfSpontanuosRegistrationTemplateInstantiator = nServiceRegister.getService(SpontaneousRegistrationTemplate.class, Instantiator.class);
        Preconditions.checkNotNull(qlfSpontanuosRegistrationTemplateInstantiator);
        spontaneousAssessmentTemplatePersister = nServiceRegister.getService(SpontaneousAssessmentTemplate.class, Persister.class);
        Preconditions.checkNotNull(spontaneousAssessmentTemplatePersister);
        spontaneousRegistrationTemplatePersister = nServiceRegister.getService(SpontaneousRegistrationTemplate.class, Persister.class);
        Preconditions.checkNotNull(spontaneousRegistrationTemplatePersister);
        // The attribute DAO is built directly with DAOImpl, not taken from the service register.
        qlfAttributeDAO = DAOImpl.createDAO(QLFAttribute.class);

        // The two loaders are not null-checked. A missing aggregator loader only surfaces later,
        // in updateQlfContentTypeLanguages.
        supplierTypeEntityLoader = nServiceRegister.getService(SupplierTypeEntity.class, Loader.class);
        qlfContentTypeModuleLanguageAggregatorLoader = nServiceRegister.getService(QLFContentTypeModuleLanguageAggregator.class, Loader.class);

        // Looks up internal account groups by exact name. When several groups match, the first one
        // in the result is used.
        DAO<InternalAccountGroup> internalAccountGroupDao = DAOImpl.createDAO(InternalAccountGroup.class);
        List<InternalAccountGroup> result = internalAccountGroupDao.findByCriteria(internalAccountGroupDao.getDetachedCriteria()
                .add(AdvancedRestrictions.eq("name", miniQlfInternalUserGroupName)));
        Preconditions.checkState(!result.isEmpty());
        miniQlfInternalAccountUserGroup = result.get(0);

        // Created before createData because createQuestion and createQuestionnaire use it.
        qlfQuestionPointerDAO = DAOImpl.createDAO(QLFQuestionPointer.class);
        // Must stay the last step, since createData relies on all the fields set above.
        createData();
    }

    /**
     * The outer command turns off permission checking and the inner runAs switches to the admin
     * user name. Every CurrentUser.get() call in the helpers is therefore made inside this
     * context.
     */
    public void createData() {
        authenticationRunner.runWithoutPermissionChecking(new ICommand() {

            @Override
            public void execute() {
                authenticationRunner.runAs(new ICommand() {

                    @Override
                    public void execute() {
                        // The two inquiry types get distinct codes, "1" and "2", and different
                        // workflows. The registration template uses the first and the assessment
                        // template uses the second.
                        QLFInquiryType selfRegistrationInquiryType = createInquiryType("mini.qlf.self.registration.type",
                                WorkflowValue.Spontaneous_Registration, "1");
                        QLFInquiryType assessmentInquiryType = createInquiryType("mini.qlf.assessment.type",
                                WorkflowValue.Standard, "2");
                        // A single questionnaire is built and released here and then shared by
                        // both templates.
                        QLFQuestionnaire sourcingRegistrationQuestionnaire = createQuestionnaire();
                        // Both templates need their inquiry type and the questionnaire, so they
                        // come after those are created.
                        SpontaneousAssessmentTemplate assessmentTemplate = createSpontaneousAssessmentTemplate(assessmentInquiryType,
                                sourcingRegistrationQuestionnaire);
                        SpontaneousRegistrationTemplate registrationTemplate = createSpontaneousRegistrationTemplate(
                                selfRegistrationInquiryType, sourcingRegistrationQuestionnaire);
                        // Comes after both templates because the post function stores their ids in
                        // DynamicReference objects.
                        createPostFunction(assessmentTemplate, registrationTemplate);
                        // Needs the registration template, and language activation runs last.
                        updateQlfModulePreferences(registrationTemplate);
                        updateQlfContentTypeLanguages();
                    }
                }, adminAccountConfigurer.getUserName());
            }
        });
    }

    /**
     * Builds, configures and persists the registration template through the instantiator and
     * persister from the service register. Participants are attached before the persist call.
     */
    @Transactional
    private SpontaneousRegistrationTemplate createSpontaneousRegistrationTemplate(QLFInquiryType selfRegistrationInquiryType,
            QLFQuestionnaire sourcingRegistrationQuestionnaire) {
        SpontaneousRegistrationTemplate registrationTemplate = qlfSpontanuosRegistrationTemplateInstantiator.instantiate();
        registrationTemplate.setCode("1");
        // Fills the template's own name object. Nothing is set back on the template afterwards.
        addTranslations("mini.qlf.self.registration.template", registrationTemplate.getName());
        registrationTemplate.setType(selfRegistrationInquiryType);
        registrationTemplate.setQuestionnaire(sourcingRegistrationQuestionnaire);
        registrationTemplate.setActive(true);
        registrationTemplate.setForceUserAccount(true);
        registrationTemplate.setLoginGenerationType(UserLoginGenerationType.RANDOM);
        registrationTemplate.setUseAutoRelease(true);
        registrationTemplate.setReleasersMayBeAdjusted(true);
        registrationTemplate.setInitiatorMustBeAsReleaser(true);
        // Two calls on the same store and template. The first gives RELEASER to the internal group
        // and the current user; the second gives RELEASER to the current user alone. Each call
        // begins with reInitialize on the template and ends with performParticipantsUpdateInDB.
        createParticipants(
                Lists.newArrayList(miniQlfInternalAccountUserGroup, CurrentUser.get()),
                Lists.newArrayList(QLFInquiryParticipantRole.RELEASER), qlfSpontaneousRegistrationTemplateParticipantStoreService,
                registrationTemplate);
        createParticipants(Lists.newArrayList(CurrentUser.get()),
                Lists.newArrayList(QLFInquiryParticipantRole.RELEASER), qlfSpontaneousRegistrationTemplateParticipantStoreService,
                registrationTemplate);
        // Persisted after participants are attached, and returned for createPostFunction and
        // updateQlfModulePreferences.
        spontaneousRegistrationTemplatePersister.persist(registrationTemplate);
        return registrationTemplate;
    }

    /**
     * Builds, configures and persists the assessment template that the post function names as its
     * option. It uses the same questionnaire as the registration template.
     */
    @Transactional
    private SpontaneousAssessmentTemplate createSpontaneousAssessmentTemplate(QLFInquiryType assessmentInquiryType,
            QLFQuestionnaire sourcingRegistrationQuestionnaire) {
        SpontaneousAssessmentTemplate assessmentTemplate = qlfSpontanuosAssessmentTemplateInstantiator.instantiate();
        assessmentTemplate.setCode("1");
        addTranslations("mini.qlf.assessment.template", assessmentTemplate.getName());
        assessmentTemplate.setType(assessmentInquiryType);
        assessmentTemplate.setQuestionnaire(sourcingRegistrationQuestionnaire);
        assessmentTemplate.setActive(true);
        // A series is generated every 12 months and never ends, and ad hoc renewal is set to BOTH.
        assessmentTemplate.setGenerationPeriod(new TimePeriod(12, TimeScaleDimension.MONTH));
        assessmentTemplate.setEndCondition(SeriesEndCondition.NEVER_ENDING);
        assessmentTemplate.setAdhocRenewal(AdhocRenewal.BOTH);
        assessmentTemplate.setEnableAutoStart(true);
        // The internal respond, respond and release periods are each 30 days.
        assessmentTemplate.setRespondInternalPeriod(new TimePeriod(30, TimeScaleDimension.DAY));
        assessmentTemplate.setRespondPeriod(new TimePeriod(30, TimeScaleDimension.DAY));
        assessmentTemplate.setReleasePeriod(new TimePeriod(30, TimeScaleDimension.DAY));
        assessmentTemplate.setUseAutoRelease(true);
        assessmentTemplate.setReleasersMayBeAdjusted(true);
        assessmentTemplate.setInitiatorMustBeAsReleaser(true);

        // The internal group and the current user become releasers, and a second call makes the
        // current user RESPONSIBLE on the same template.
        createParticipants(
                Lists.newArrayList(miniQlfInternalAccountUserGroup, CurrentUser.get()),
                Lists.newArrayList(QLFInquiryParticipantRole.RELEASER), qlfSpontaneousAssessmentTemplateParticipantStoreService,
                assessmentTemplate);
        createParticipants(
                Lists.newArrayList(CurrentUser.get()), Lists.newArrayList(QLFInquiryParticipantRole.RESPONSIBLE),
                qlfSpontaneousAssessmentTemplateParticipantStoreService, assessmentTemplate);
        // Persisted before it is returned, so its id can be read when the post function is built.
        spontaneousAssessmentTemplatePersister.persist(assessmentTemplate);

        return assessmentTemplate;
    }

    /**
     * Creates each chapter and question, saved and released, wires them into a questionnaire
     * through chapter and question references, then saves the questionnaire, refreshes its
     * pointers and releases it. Each question belongs to the chapter created just before its
     * group.
     */
    @Transactional
    private QLFQuestionnaire createQuestionnaire() {
        // The chapter is created and released before its questions, because each question receives
        // the chapter's historizable object pointer.
        QLFChapter masterDataChapter = createChapter("1", "mini.qlf.master.data.chapter");
        // Supplier questions take, in order: code, translation key, choice type, field length,
        // answer constraint, attribute path, business class and chapter pointer. This first one
        // binds to the "name" attribute of SUPPLIER with a single-line field of length 100.
        QLFQuestion companyName = createQuestionWhichPreFillAndUpdateSupplier("1", "mini.qlf.company.name.question.name",
                ChoiseType.SINGLE_LINE, 100, new QLFCharacter(), "name", BusinessClass.SUPPLIER, masterDataChapter
                        .getHistoryDescription().getHistorizableObjectPointer());
        QLFQuestion legalName = createQuestionWhichPreFillAndUpdateSupplier("2", "mini.qlf.legal.name.question.name",
                ChoiseType.SINGLE_LINE, 100, new QLFCharacter(), "nameExtension", BusinessClass.SUPPLIER, masterDataChapter
                        .getHistoryDescription().getHistorizableObjectPointer());
        QLFQuestion street1 = createQuestionWhichPreFillAndUpdateSupplier("3", "mini.qlf.street1.question.name",
                ChoiseType.SINGLE_LINE, 100, new QLFCharacter(), "houseAddress.street", BusinessClass.SUPPLIER, masterDataChapter
                        .getHistoryDescription().getHistorizableObjectPointer());
        QLFQuestion street2 = createQuestionWhichPreFillAndUpdateSupplier("4", "mini.qlf.street2.question.name",
                ChoiseType.SINGLE_LINE, 100, new QLFCharacter(), "houseAddress.street2", BusinessClass.SUPPLIER, masterDataChapter
                        .getHistoryDescription().getHistorizableObjectPointer());
        QLFQuestion city = createQuestionWhichPreFillAndUpdateSupplier("5", "mini.qlf.city.question.name",
                ChoiseType.SINGLE_LINE, 50, new QLFCharacter(), "houseAddress.city", BusinessClass.SUPPLIER, masterDataChapter
                        .getHistoryDescription().getHistorizableObjectPointer());
        QLFQuestion postalCode = createQuestionWhichPreFillAndUpdateSupplier("6", "mini.qlf.postal.code.question.name",
                ChoiseType.SINGLE_LINE, 25, new QLFCharacter(), "houseAddress.zipCode", BusinessClass.SUPPLIER, masterDataChapter
                        .getHistoryDescription().getHistorizableObjectPointer());
        // Country gets code "8" but is created before state, code "7". The state answer type links
        // to this country question, and createQuestion reassociates the linked question's pointer,
        // so the country question must already exist.
        QLFQuestion country = createQuestionWhichPreFillAndUpdateSupplier("8", "mini.qlf.country.question.name",
                ChoiseType.SINGLE_LINE, 50, createQlfRegionAnswerType(RegionSubType.COUNTRIES_ONLY), "houseAddress.country",
                BusinessClass.SUPPLIER, masterDataChapter
                        .getHistoryDescription().getHistorizableObjectPointer());
        // A separate answer constraint instance for the state question, linked to the country
        // question above.
        QLFObjectSelection stateAnswerType = createQlfRegionAnswerType(RegionSubType.STATES_ONLY);
        stateAnswerType.setLinkedQuestion(country);
        QLFQuestion state = createQuestionWhichPreFillAndUpdateSupplier("7", "mini.qlf.state.question.name",
                ChoiseType.SINGLE_LINE, 50, stateAnswerType, "houseAddress.state", BusinessClass.SUPPLIER, masterDataChapter
                        .getHistoryDescription().getHistorizableObjectPointer());
        // The drop-down answers hold one possible answer per SupplierType constant, titled from
        // that constant's translation key.
        QLFQuestion businessType = createQuestionWhichPreFillAndUpdateSupplier("9", "mini.qlf.business.type.question.name",
                ChoiseType.DROP_DOWN, 50, createSetOfPossibleAnswers(supplierBusinessTypeTranslationKeys), "supplierType",
                BusinessClass.SUPPLIER, masterDataChapter
                        .getHistoryDescription().getHistorizableObjectPointer());
        QLFQuestion businessDescription = createQuestionWhichPreFillAndUpdateSupplier("10",
                "mini.qlf.business.description.question.name",
                ChoiseType.MULTI_LINE, 100, new QLFCharacter(), "businessDescription", BusinessClass.SUPPLIER, masterDataChapter
                        .getHistoryDescription().getHistorizableObjectPointer());
        // The date question passes a null field length, which createQlfQuestionPresentmentType
        // sets unchanged.
        QLFQuestion dateEstablished = createQuestionWhichPreFillAndUpdateSupplier("11",
                "mini.qlf.date.established.question.name",
                ChoiseType.SINGLE_LINE, null, new QLFDate(), "economicInformation.foundationYear", BusinessClass.SUPPLIER,
                masterDataChapter
                        .getHistoryDescription().getHistorizableObjectPointer());
        // createSimpleQlfNumberType returns a fresh QLFNumber with minimum 0 and no decimals for
        // each call, so no two questions share a constraint object.
        QLFQuestion numberOfEmployees = createQuestionWhichPreFillAndUpdateSupplier("12",
                "mini.qlf.employees.number.question.name",
                ChoiseType.SINGLE_LINE, 25, createSimpleQlfNumberType(), "economicInformation.numberOfEmployees",
                BusinessClass.SUPPLIER, masterDataChapter
                        .getHistoryDescription().getHistorizableObjectPointer());
        QLFQuestion duns = createQuestionWhichPreFillAndUpdateSupplier("13", "mini.qlf.duns.number.question.name",
                ChoiseType.SINGLE_LINE, 25, new QLFCharacter(), "dunsNumber", BusinessClass.SUPPLIER, masterDataChapter
                        .getHistoryDescription().getHistorizableObjectPointer());
        QLFQuestion bvd = createQuestionWhichPreFillAndUpdateSupplier("14", "mini.qlf.bvd.number.question.name",
                ChoiseType.SINGLE_LINE, 25, new QLFCharacter(), "additionalCode1", BusinessClass.SUPPLIER, masterDataChapter
                        .getHistoryDescription().getHistorizableObjectPointer());
        QLFQuestion naics = createQuestionWhichPreFillAndUpdateSupplier("15", "mini.qlf.naics.number.question.name",
                ChoiseType.SINGLE_LINE, 25, new QLFCharacter(), "additionalCode2", BusinessClass.SUPPLIER, masterDataChapter
                        .getHistoryDescription().getHistorizableObjectPointer());
        QLFQuestion sic = createQuestionWhichPreFillAndUpdateSupplier("16", "mini.qlf.sic.number.question.name",
                ChoiseType.SINGLE_LINE, 25, new QLFCharacter(), "sicCode", BusinessClass.SUPPLIER, masterDataChapter
                        .getHistoryDescription().getHistorizableObjectPointer());
        QLFQuestion equifaxNumber = createQuestionWhichPreFillAndUpdateSupplier("17", "mini.qlf.equifax.number.question.name",
                ChoiseType.SINGLE_LINE, 25, new QLFCharacter(), "equifaxNumber", BusinessClass.SUPPLIER, masterDataChapter
                        .getHistoryDescription().getHistorizableObjectPointer());
        QLFQuestion federalTaxNumber = createQuestionWhichPreFillAndUpdateSupplier("18",
                "mini.qlf.federal.tax.number.question.name",
                ChoiseType.SINGLE_LINE, 25, new QLFCharacter(), "registrationNumber", BusinessClass.SUPPLIER, masterDataChapter
                        .getHistoryDescription().getHistorizableObjectPointer());
        QLFQuestion vat = createQuestionWhichPreFillAndUpdateSupplier("19", "mini.qlf.federal.vat.number.question.name",
                ChoiseType.SINGLE_LINE, 25, new QLFCharacter(), "vatNumber", BusinessClass.SUPPLIER, masterDataChapter
                        .getHistoryDescription().getHistorizableObjectPointer());
        QLFQuestion phone = createQuestionWhichPreFillAndUpdateSupplier("20", "mini.qlf.phone.number.question.name",
                ChoiseType.SINGLE_LINE, 50, new QLFCharacter(), "primaryPhone.numberValue", BusinessClass.SUPPLIER,
                masterDataChapter
                        .getHistoryDescription().getHistorizableObjectPointer());
        QLFQuestion fax = createQuestionWhichPreFillAndUpdateSupplier("21", "mini.qlf.fax.number.question.name",
                ChoiseType.SINGLE_LINE, 50, new QLFCharacter(), "fax.numberValue", BusinessClass.SUPPLIER, masterDataChapter
                        .getHistoryDescription().getHistorizableObjectPointer());
        QLFQuestion email = createQuestionWhichPreFillAndUpdateSupplier("22", "mini.qlf.email.question.name",
                ChoiseType.SINGLE_LINE, 50, new QLFCharacter(), "email", BusinessClass.SUPPLIER, masterDataChapter
                        .getHistoryDescription().getHistorizableObjectPointer());
        QLFQuestion website = createQuestionWhichPreFillAndUpdateSupplier("23", "mini.qlf.website.question.name",
                ChoiseType.SINGLE_LINE, 100, new QLFCharacter(), "homepage", BusinessClass.SUPPLIER, masterDataChapter
                        .getHistoryDescription().getHistorizableObjectPointer());

        // The second chapter holds codes "24" to "36": economic and ownership data, again bound to
        // SUPPLIER attributes.
        QLFChapter economyOwnershipChapter = createChapter("2", "mini.qlf.economy.ownership.chapter");
        QLFQuestion annualSales = createQuestionWhichPreFillAndUpdateSupplier("24", "mini.qlf.annual.sales.question.name",
                ChoiseType.SINGLE_LINE, 50, createSimpleQlfNumberType(), "economicInformation.annualSales", BusinessClass.SUPPLIER,
                economyOwnershipChapter
                        .getHistoryDescription().getHistorizableObjectPointer());
        QLFQuestion fiscalYearEnd = createQuestionWhichPreFillAndUpdateSupplier("25",
                "mini.qlf.fiscal.year.question.name",
                ChoiseType.DROP_DOWN, 50, createSetOfPossibleAnswers(fiscalYearTranslationKeys), "economicInformation.fiscalYearEnd",
                BusinessClass.SUPPLIER, economyOwnershipChapter
                        .getHistoryDescription().getHistorizableObjectPointer());
        QLFQuestion stockExchange = createQuestionWhichPreFillAndUpdateSupplier("26",
                "mini.qlf.stock.exchange.question.name",
                ChoiseType.SINGLE_LINE, 100, new QLFCharacter(), "economicInformation.stockExchange", BusinessClass.SUPPLIER,
                economyOwnershipChapter
                        .getHistoryDescription().getHistorizableObjectPointer());
        QLFQuestion stockSymbol = createQuestionWhichPreFillAndUpdateSupplier("27", "mini.qlf.stock.symbol.question.name",
                ChoiseType.SINGLE_LINE, 25, new QLFCharacter(), "economicInformation.stockSymbol", BusinessClass.SUPPLIER,
                economyOwnershipChapter
                        .getHistoryDescription().getHistorizableObjectPointer());
        QLFQuestion equifaxRating = createQuestionWhichPreFillAndUpdateSupplier("28", "mini.qlf.equifax.rating.question.name",
                ChoiseType.SINGLE_LINE, 25, createSimpleQlfNumberType(), "economicInformation.equifaxRating", BusinessClass.SUPPLIER,
                economyOwnershipChapter
                        .getHistoryDescription().getHistorizableObjectPointer());
        // Yes/no drop-down answers built from the YesNoStatus keys. The veteran and disabled
        // questions reuse the same key list, but each call builds a new answer set.
        QLFQuestion taxExempt = createQuestionWhichPreFillAndUpdateSupplier("29", "mini.qlf.tax.exempt.question.name",
                ChoiseType.DROP_DOWN, 50, createSetOfPossibleAnswers(booleanDropDownTranslationKeys), "economicInformation.taxExmpt",
                BusinessClass.SUPPLIER, economyOwnershipChapter
                        .getHistoryDescription().getHistorizableObjectPointer());
        QLFQuestion w9BusinessName = createQuestionWhichPreFillAndUpdateSupplier("30",
                "mini.qlf.w9.business.name.question.name",
                ChoiseType.SINGLE_LINE, 100, new QLFCharacter(), "economicInformation.w9BusinessName",
                BusinessClass.SUPPLIER, economyOwnershipChapter
                        .getHistoryDescription().getHistorizableObjectPointer());
        QLFQuestion w9Name = createQuestionWhichPreFillAndUpdateSupplier("31", "mini.qlf.w9.name.question.name",
                ChoiseType.SINGLE_LINE, 100, new QLFCharacter(), "economicInformation.w9Name",
                BusinessClass.SUPPLIER, economyOwnershipChapter
                        .getHistoryDescription().getHistorizableObjectPointer());
        QLFQuestion ownershipCitizenship = createQuestionWhichPreFillAndUpdateSupplier("32",
                "mini.qlf.ownership.citizenship.question.name",
                ChoiseType.SINGLE_LINE, 50, createQlfRegionAnswerType(RegionSubType.COUNTRIES_ONLY),
                "ownershipCitizenship",
                BusinessClass.SUPPLIER, economyOwnershipChapter
                        .getHistoryDescription().getHistorizableObjectPointer());
        QLFQuestion ownershipEthnicity = createQuestionWhichPreFillAndUpdateSupplier("33",
                "mini.qlf.ownership.ethnicity.question.name",
                ChoiseType.SINGLE_LINE, 100, new QLFCharacter(), "ownershipClassification.ownershipEthnicity",
                BusinessClass.SUPPLIER, economyOwnershipChapter
                        .getHistoryDescription().getHistorizableObjectPointer());
        QLFQuestion ownershipVeteran = createQuestionWhichPreFillAndUpdateSupplier("34",
                "mini.qlf.ownership.veteran.question.name",
                ChoiseType.DROP_DOWN, 25, createSetOfPossibleAnswers(booleanDropDownTranslationKeys),
                "ownershipClassification.ownershipVeteran", BusinessClass.SUPPLIER, economyOwnershipChapter
                        .getHistoryDescription().getHistorizableObjectPointer());
        QLFQuestion ownershipDisabled = createQuestionWhichPreFillAndUpdateSupplier("35",
                "mini.qlf.ownership.disabled.question.name",
                ChoiseType.DROP_DOWN, 25, createSetOfPossibleAnswers(booleanDropDownTranslationKeys),
                "ownershipClassification.ownershipDisabled", BusinessClass.SUPPLIER, economyOwnershipChapter
                        .getHistoryDescription().getHistorizableObjectPointer());
        QLFQuestion ownershipGender = createQuestionWhichPreFillAndUpdateSupplier("36", "mini.qlf.ownership.gender.question.name",
                ChoiseType.DROP_DOWN, 25, createSetOfPossibleAnswers(genderTranslationKeys), "ownershipClassification.ownershipGender",
                BusinessClass.SUPPLIER, economyOwnershipChapter
                        .getHistoryDescription().getHistorizableObjectPointer());

        // The contact chapter binds to PERSON attributes through
        // createQuestionWhithoutPreFillAndUpdateUser, so these answers are not prefilled and are
        // written back through PERSON_MASTER_DATA.
        QLFChapter contactChapter = createChapter("3", "mini.qlf.contact.chapter");
        QLFQuestion salutation = createQuestionWhithoutPreFillAndUpdateUser("37", "mini.qlf.contact.salutation.question.name",
                ChoiseType.SINGLE_LINE, 25, new QLFCharacter(), "salutation", BusinessClass.PERSON, contactChapter
                        .getHistoryDescription().getHistorizableObjectPointer());
        QLFQuestion givenName = createQuestionWhithoutPreFillAndUpdateUser("38", "mini.qlf.contact.given.name.question.name",
                ChoiseType.SINGLE_LINE, 50, new QLFCharacter(), "firstName", BusinessClass.PERSON, contactChapter
                        .getHistoryDescription().getHistorizableObjectPointer());
        QLFQuestion surname = createQuestionWhithoutPreFillAndUpdateUser("39", "mini.qlf.contact.surname.question.name",
                ChoiseType.SINGLE_LINE, 50, new QLFCharacter(), "lastName", BusinessClass.PERSON, contactChapter
                        .getHistoryDescription().getHistorizableObjectPointer());
        QLFQuestion businessTitle = createQuestionWhithoutPreFillAndUpdateUser("40",
                "mini.qlf.contact.business.title.question.name",
                ChoiseType.SINGLE_LINE, 100, new QLFCharacter(), "businessTitle", BusinessClass.PERSON, contactChapter
                        .getHistoryDescription().getHistorizableObjectPointer());
        QLFQuestion contractStreet1 = createQuestionWhithoutPreFillAndUpdateUser("41", "mini.qlf.contact.street1.question.name",
                ChoiseType.SINGLE_LINE, 100, new QLFCharacter(), "address.street", BusinessClass.PERSON, contactChapter
                        .getHistoryDescription().getHistorizableObjectPointer());
        QLFQuestion contractStreet2 = createQuestionWhithoutPreFillAndUpdateUser("42", "mini.qlf.contact.street2.question.name",
                ChoiseType.SINGLE_LINE, 100, new QLFCharacter(), "address.street2", BusinessClass.PERSON, contactChapter
                        .getHistoryDescription().getHistorizableObjectPointer());
        QLFQuestion contractCity = createQuestionWhithoutPreFillAndUpdateUser("43", "mini.qlf.contact.city.question.name",
                ChoiseType.SINGLE_LINE, 50, new QLFCharacter(), "address.city", BusinessClass.PERSON, contactChapter
                        .getHistoryDescription().getHistorizableObjectPointer());
        QLFQuestion contactPostalCode = createQuestionWhithoutPreFillAndUpdateUser("44",
                "mini.qlf.contact.postal.code.question.name",
                ChoiseType.SINGLE_LINE, 25, new QLFCharacter(), "address.zipCode", BusinessClass.PERSON, contactChapter
                        .getHistoryDescription().getHistorizableObjectPointer());
        // Contact country is code "46" and is created before contact state, code "45", for the
        // same reason as the supplier country and state.
        QLFQuestion contactCountry = createQuestionWhithoutPreFillAndUpdateUser("46", "mini.qlf.contact.country.question.name",
                ChoiseType.SINGLE_LINE, 50, createQlfRegionAnswerType(RegionSubType.COUNTRIES_ONLY), "address.country",
                BusinessClass.PERSON, contactChapter
                        .getHistoryDescription().getHistorizableObjectPointer());
        QLFObjectSelection stateAnswerTypeForContact = createQlfRegionAnswerType(RegionSubType.STATES_ONLY);
        stateAnswerTypeForContact.setLinkedQuestion(contactCountry);
        QLFQuestion contactState = createQuestionWhithoutPreFillAndUpdateUser("45", "mini.qlf.contact.state.question.name",
                ChoiseType.SINGLE_LINE, 50, stateAnswerTypeForContact,
                "address.state", BusinessClass.PERSON, contactChapter
                        .getHistoryDescription().getHistorizableObjectPointer());
        QLFQuestion contactPhone = createQuestionWhithoutPreFillAndUpdateUser("47", "mini.qlf.contact.phone.question.name",
                ChoiseType.SINGLE_LINE, 50, new QLFCharacter(), "contact.phone", BusinessClass.PERSON, contactChapter
                        .getHistoryDescription().getHistorizableObjectPointer());
        QLFQuestion contactPhoneExt = createQuestionWhithoutPreFillAndUpdateUser("48", "mini.qlf.contact.phone.ext.question.name",
                ChoiseType.SINGLE_LINE, 25, new QLFCharacter(), "contact.phoneExt", BusinessClass.PERSON, contactChapter
                        .getHistoryDescription().getHistorizableObjectPointer());
        QLFQuestion contactFax = createQuestionWhithoutPreFillAndUpdateUser("49", "mini.qlf.contact.fax.question.name",
                ChoiseType.SINGLE_LINE, 50, new QLFCharacter(), "contact.fax", BusinessClass.PERSON, contactChapter
                        .getHistoryDescription().getHistorizableObjectPointer());
        QLFQuestion contactEmail = createQuestionWhithoutPreFillAndUpdateUser("50", "mini.qlf.contact.email.question.name",
                ChoiseType.SINGLE_LINE, 50, new QLFCharacter(), "contact.email", BusinessClass.PERSON, contactChapter
                        .getHistoryDescription().getHistorizableObjectPointer());

        // The questionnaire is visible to both evaluator modes but editable only by EXTERNAL. With
        // oneColumnLayout false, the firstColumn flag of each element chooses its column.
        QLFQuestionnaire sourcingRegistrationQuestionnaire = qlfQuestionnarieInstantiator.instantiate();
        sourcingRegistrationQuestionnaire.setVisibleFor(EvaluatorsMode.BOTH);
        sourcingRegistrationQuestionnaire.setEditableFor(EvaluatorsMode.EXTERNAL);
        sourcingRegistrationQuestionnaire.setOneColumnLayout(false);
        addTranslations("mini.qlf.sourcing.registration.questionnaire", sourcingRegistrationQuestionnaire.getTitle());
        // Chapter references are attached in the order master data, economy and ownership,
        // contact. Within each reference, elements are added in the order of the addNewReference
        // calls.
        QLFChapterReference masterDataChapterReference = new QLFChapterReference();
        masterDataChapterReference.setChapter(masterDataChapter);
        masterDataChapterReference.setVisibilityMode(EvaluatorsMode.BOTH);
        sourcingRegistrationQuestionnaire.addNewChapterReference(masterDataChapterReference);

        // Mandatory flags in the master data chapter: company name, legal name, street 1, city,
        // postal code, country and email. Every other question in it is optional.
        masterDataChapterReference.addNewReference(createHeadlineStyleElement("mini.qlf.key.data.header", true));
        masterDataChapterReference.addNewReference(createQuestionReference(companyName, true, true));
        masterDataChapterReference.addNewReference(createQuestionReference(legalName, true, true));

        masterDataChapterReference.addNewReference(createHeadlineStyleElement("mini.qlf.key.data.address.header", true));
        masterDataChapterReference.addNewReference(createQuestionReference(street1, true, true));
        masterDataChapterReference.addNewReference(createQuestionReference(street2, false, true));
        masterDataChapterReference.addNewReference(createQuestionReference(city, true, true));
        masterDataChapterReference.addNewReference(createQuestionReference(postalCode, true, true));
        masterDataChapterReference.addNewReference(createQuestionReference(state, false, true));
        masterDataChapterReference.addNewReference(createQuestionReference(country, true, true));

        masterDataChapterReference.addNewReference(createHeadlineStyleElement("mini.qlf.details.header", true));
        masterDataChapterReference.addNewReference(createQuestionReference(businessType, false, true));
        masterDataChapterReference.addNewReference(createQuestionReference(businessDescription, false, true));
        masterDataChapterReference.addNewReference(createQuestionReference(dateEstablished, false, true));
        masterDataChapterReference.addNewReference(createQuestionReference(numberOfEmployees, false, true));

        // The additional codes block goes into the second column (firstColumn false), and none of
        // its questions is mandatory.
        masterDataChapterReference.addNewReference(createHeadlineStyleElement("mini.qlf.additional.codes.header", false));
        masterDataChapterReference.addNewReference(createQuestionReference(duns, false, false));
        masterDataChapterReference.addNewReference(createQuestionReference(bvd, false, false));
        masterDataChapterReference.addNewReference(createQuestionReference(naics, false, false));
        masterDataChapterReference.addNewReference(createQuestionReference(sic, false, false));
        masterDataChapterReference.addNewReference(createQuestionReference(equifaxNumber, false, false));
        masterDataChapterReference.addNewReference(createQuestionReference(federalTaxNumber, false, false));
        masterDataChapterReference.addNewReference(createQuestionReference(vat, false, false));

        masterDataChapterReference.addNewReference(createHeadlineStyleElement("mini.qlf.contact.header", false));
        masterDataChapterReference.addNewReference(createQuestionReference(phone, false, false));
        masterDataChapterReference.addNewReference(createQuestionReference(fax, false, false));
        masterDataChapterReference.addNewReference(createQuestionReference(email, true, false));
        masterDataChapterReference.addNewReference(createQuestionReference(website, false, false));

        QLFChapterReference economyOwnershipChapterReference = new QLFChapterReference();
        economyOwnershipChapterReference.setVisibilityMode(EvaluatorsMode.BOTH);
        economyOwnershipChapterReference.setChapter(economyOwnershipChapter);
        sourcingRegistrationQuestionnaire.addNewChapterReference(economyOwnershipChapterReference);

        economyOwnershipChapterReference.addNewReference(createHeadlineStyleElement("mini.qlf.economy.information.header", true));
        economyOwnershipChapterReference.addNewReference(createQuestionReference(annualSales, false, true));
        economyOwnershipChapterReference.addNewReference(createQuestionReference(fiscalYearEnd, false, true));
        economyOwnershipChapterReference.addNewReference(createQuestionReference(stockExchange, false, true));
        economyOwnershipChapterReference.addNewReference(createQuestionReference(stockSymbol, false, true));
        // An empty line element in the second column separates the two groups of economic
        // questions.
        economyOwnershipChapterReference.addNewReference(createEmptyLineStyleElement(false));
        economyOwnershipChapterReference.addNewReference(createQuestionReference(equifaxRating, false, false));
        economyOwnershipChapterReference.addNewReference(createQuestionReference(taxExempt, false, false));
        economyOwnershipChapterReference.addNewReference(createQuestionReference(w9BusinessName, false, false));
        economyOwnershipChapterReference.addNewReference(createQuestionReference(w9Name, false, false));

        economyOwnershipChapterReference.addNewReference(createHeadlineStyleElement("mini.qlf.ownership.information.header", true));
        economyOwnershipChapterReference.addNewReference(createQuestionReference(ownershipCitizenship, false, true));
        economyOwnershipChapterReference.addNewReference(createQuestionReference(ownershipEthnicity, false, true));
        economyOwnershipChapterReference.addNewReference(createQuestionReference(ownershipVeteran, false, true));
        economyOwnershipChapterReference.addNewReference(createEmptyLineStyleElement(false));
        economyOwnershipChapterReference.addNewReference(createQuestionReference(ownershipDisabled, false, false));
        economyOwnershipChapterReference.addNewReference(createQuestionReference(ownershipGender, false, false));

        QLFChapterReference contactChapterReference = new QLFChapterReference();
        contactChapterReference.setVisibilityMode(EvaluatorsMode.BOTH);
        contactChapterReference.setChapter(contactChapter);
        sourcingRegistrationQuestionnaire.addNewChapterReference(contactChapterReference);

        // The contact chapter starts without a header. Given name, surname and business title are
        // mandatory here, and contact email is mandatory further down.
        contactChapterReference.addNewReference(createQuestionReference(salutation, false, true));
        contactChapterReference.addNewReference(createQuestionReference(givenName, true, true));
        contactChapterReference.addNewReference(createQuestionReference(surname, true, true));
        contactChapterReference.addNewReference(createQuestionReference(businessTitle, true, true));

        contactChapterReference.addNewReference(createHeadlineStyleElement("mini.qlf.contact.address.header", true));
        contactChapterReference.addNewReference(createQuestionReference(contractStreet1, false, true));
        contactChapterReference.addNewReference(createQuestionReference(contractStreet2, false, true));
        contactChapterReference.addNewReference(createQuestionReference(contractCity, false, true));
        contactChapterReference.addNewReference(createQuestionReference(contactPostalCode, false, true));
        contactChapterReference.addNewReference(createQuestionReference(contactState, false, true));
        contactChapterReference.addNewReference(createQuestionReference(contactCountry, false, true));

        contactChapterReference.addNewReference(createHeadlineStyleElement("mini.qlf.contact.partition.header", false));
        contactChapterReference.addNewReference(createQuestionReference(contactPhone, false, false));
        contactChapterReference.addNewReference(createQuestionReference(contactPhoneExt, false, false));
        contactChapterReference.addNewReference(createQuestionReference(contactFax, false, false));
        contactChapterReference.addNewReference(createQuestionReference(contactEmail, true, false));

        // The current user becomes RESPONSIBLE on the questionnaire before the first save.
        createParticipants(Lists.newArrayList(CurrentUser.get()), Lists.newArrayList(QLFParticipantRole.RESPONSIBLE),
                qlfQuestionnaireParticipantStoreService, sourcingRegistrationQuestionnaire);
        // Saved before the pointer loops below and before release, which comes last.
        qlfQuestionnaireHistorizableService.save(sourcingRegistrationQuestionnaire);
        // refresh the question pointers and load their slices before the
        // questionnaire is released
        for (IQuestionReference iQuestionReference : sourcingRegistrationQuestionnaire.getQuestionReferences()) {
            qlfQuestionPointerDAO.refresh(iQuestionReference.getQuestionPointer());
            qlfQuestionPointerDAO.initialize(iQuestionReference.getQuestionPointer().getSlices());
        }
        // The chapter pointer DAO is created here instead of as a field, since only this method
        // uses it.
        DAO<QLFChapterPointer> qlfChapterPointerDAO = DAOImpl.createDAO(QLFChapterPointer.class);
        // reassociate the chapter pointers and load their slices before the
        // questionnaire is released
        for (IChapterReference iChapterReference : sourcingRegistrationQuestionnaire.getChapterReferences()) {
            qlfChapterPointerDAO.reassociate(iChapterReference.getChapterPointer());
            qlfChapterPointerDAO.initialize(iChapterReference.getChapterPointer().getSlices());
        }
        // Released only after both pointer loops have run.
        qlfQuestionnaireHistorizableService.release(sourcingRegistrationQuestionnaire);
        return sourcingRegistrationQuestionnaire;
    }

    /**
     * Creates module preferences for the mandatory language, enables the qualification area,
     * points it at the registration template and assigns it to the anonymous account.
     */
    @Transactional
    private void updateQlfModulePreferences(SpontaneousRegistrationTemplate registrationTemplate) {
        // The anonymous account is found by the login of the anonymous account configurer.
        Account anonymousUser = externalAccountService.findByLogin(anonymousAccountConfigurer.getUserName());
        QLFModulePreferences qlfDefaultModulePreferences = qlfModulePreferencesService.createPreferences(LanguageUtil.getInstance()
                .getMandatoryLanguage());
        qlfDefaultModulePreferences.setShowQualificationArea(true);
        qlfDefaultModulePreferences.setSpontaneousRegistrationTemplate(registrationTemplate);
        qlfDefaultModulePreferences.setAccount(anonymousUser);
        qlfModulePreferencesService.saveOrUpdate(qlfDefaultModulePreferences);
    }

    /**
     * Synchronizes the QLF content-type languages, then marks as active, both in general and for
     * users, every one of them whose language has translations in the translation loader.
     */
    @Transactional
    private void updateQlfContentTypeLanguages() {
        // Requires at least one aggregator: iterator().next() on an empty result throws
        // NoSuchElementException. Only the first aggregator is synchronized.
        QLFContentTypeModuleLanguageAggregator qlfContentTypeModuleLanguageAggregator = qlfContentTypeModuleLanguageAggregatorLoader
                .loadAll().iterator().next();
        contentTypeLanguageSynchronizer.synchronize(qlfContentTypeModuleLanguageAggregator, QLFContentTypeModuleLanguage.class);
        // When this list is null or empty, CollectionUtils.isNotEmpty returns false and no
        // language is activated.
        List<Long> languagesWithTranslations = translationLoader.getLanguagesWithTranslations();
        if(CollectionUtils.isNotEmpty(languagesWithTranslations)){
            DetachedCriteria qlfActiveLanguagesCriteria = DetachedCriteria.forClass(QLFContentTypeModuleLanguage.class);
            // Joins the language association and keeps the rows whose language id is in the list.
            // For example, ids [1, 3] select the QLF languages for language 1 and language 3.
            qlfActiveLanguagesCriteria.createCriteria("language").add(AdvancedRestrictions.in("id", languagesWithTranslations));
            List<QLFContentTypeModuleLanguage> qlfActiveLanguages = DAOImpl.createDAO(QLFContentTypeModuleLanguage.class).findByCriteria(qlfActiveLanguagesCriteria);
            if (CollectionUtils.isNotEmpty(languagesWithTranslations)) {
                for (QLFContentTypeModuleLanguage qlfActiveLanguage : qlfActiveLanguages) {
                    qlfActiveLanguage.setActive(true);
                    qlfActiveLanguage.setActiveForUsers(true);
                }
            }
        }
    }

    /**
     * Builds and persists a post function that fires on the ON_RELEASE event with action
     * QLF_CREATE_SERIES. It names the registration template as its template and the assessment
     * template as its single option.
     */
    @Transactional
    private void createPostFunction(SpontaneousAssessmentTemplate assessmentTemplate,
            SpontaneousRegistrationTemplate registrationTemplate) {
        PostFunction postFunction = new PostFunction();
        // The follow-up type is set to CREATE_ONCE only when the new object returns null for it.
        if (postFunction.getFollowUpType() == null) {
            postFunction.setFollowUpType(PostFunctionFollowUpType.CREATE_ONCE);
        }
        postFunction.setValid(true);
        postFunction.setWorkflowEvent("ON_RELEASE");
        postFunction.setActionType(PostFunctionActionType.QLF_CREATE_SERIES);
        // A DynamicReference holds the runtime class name and the id, so the template must already
        // be persisted and have an id.
        postFunction.setTemplate(new DynamicReference(registrationTemplate.getClass().getName(), registrationTemplate.getId()));
        postFunction.setDependencyRule(PostFunctionDependencyRule.NO_CONDITION);
        // The assessment template is referenced the same way and added as an option.
        PostFunctionOption assessmentTemplatePostFunctionOption = new PostFunctionOption();
        assessmentTemplatePostFunctionOption.setOption(new DynamicReference(assessmentTemplate.getClass().getName(), assessmentTemplate
                .getId()));
        postFunction.getOptions().add(assessmentTemplatePostFunctionOption);
        // The post function is persisted with a DAO created on the spot.
        DAOImpl.createDAO(PostFunction.class).persist(postFunction);
    }

    /**
     * A header element whose text is filled from the given translation key. The firstColumn flag
     * places it in one of the two layout columns.
     */
    private QLFHeaderGUIElement createHeadlineStyleElement(String key, boolean firstColumn) {
        QLFHeaderGUIElement keyDataHeaderStyleElement = new QLFHeaderGUIElement();
        initStyleElement(key, keyDataHeaderStyleElement);
        keyDataHeaderStyleElement.setFirstColumn(firstColumn);
        return keyDataHeaderStyleElement;
    }

    /**
     * The key passed to initStyleElement is ignored, because only header elements receive text.
     */
    private QLFEmptyLineGUIElement createEmptyLineStyleElement(boolean firstColumn) {
        QLFEmptyLineGUIElement keyDataHeaderStyleElement = new QLFEmptyLineGUIElement();
        initStyleElement("", keyDataHeaderStyleElement);
        keyDataHeaderStyleElement.setFirstColumn(firstColumn);
        return keyDataHeaderStyleElement;
    }

    /**
     * Header elements get a new multilanguage text filled from the key. Every element, header or
     * not, is made visible for EvaluatorsMode.BOTH.
     */
    private void initStyleElement(String key, BaseGUIElement styleElement) {
        if (styleElement instanceof QLFHeaderGUIElement) {
            QLFMultilanguageString headerText = new QLFMultilanguageString();
            addTranslations(key, headerText);
            ((QLFHeaderGUIElement) styleElement).setHeaderText(headerText);
        }
        styleElement.setVisibilityMode(EvaluatorsMode.BOTH);
    }

    /**
     * Each reference is visible to both modes and editable only by EXTERNAL. The mandatory and
     * column flags come from the caller.
     */
    private QLFQuestionReference createQuestionReference(QLFQuestion qlfQuestion, boolean isMandatory, boolean firstColumn) {
        QLFQuestionReference ref = new QLFQuestionReference();
        ref.setQuestion(qlfQuestion);
        ref.setMandatory(isMandatory);
        ref.setVisibilityMode(EvaluatorsMode.BOTH);
        ref.setEditMode(EvaluatorsMode.EXTERNAL);
        ref.setFirstColumn(firstColumn);
        // the reference takes over the presentment type of the question
        ref.setPresentmentType((QLFQuestionPresentmentType) qlfQuestion.getPresentmentType());
        return ref;
    }

    /**
     * Builds a region selection with the given subtype. COUNTRIES_ONLY is used for country
     * questions and STATES_ONLY for state questions, and the caller links the latter to a country
     * question.
     */
    private QLFObjectSelection createQlfRegionAnswerType(RegionSubType countriesOnly) {
        QLFObjectSelection countryAnswerType = new QLFObjectSelection();
        countryAnswerType.setTypeOfSelectedObject(BusinessClass.REGION);
        countryAnswerType.setRegionSubType(countriesOnly);
        return countryAnswerType;
    }

    /**
     * One possible answer per key, in list order, each titled with that key's translations. An
     * empty list gives an answer set with no answers.
     */
    private QLFSetOfPossibleAnswers createSetOfPossibleAnswers(List<String> translationKeys) {
        QLFSetOfPossibleAnswers setOfPossibleAnswers = new QLFSetOfPossibleAnswers();
        for (String key : translationKeys) {
            QLFPossibleAnswer possibleAnswer = new QLFPossibleAnswer();
            addTranslations(key, possibleAnswer.getTitle());
            setOfPossibleAnswers.addPossibleAnswer(possibleAnswer);
        }
        return setOfPossibleAnswers;
    }

    /**
     * Every call returns a new constraint with minimum value 0 and 0 decimals. It is shared by the
     * employee count, annual sales and rating questions.
     */
    private QLFNumber createSimpleQlfNumberType() {
        QLFNumber annualSalesNumberType = new QLFNumber();
        annualSalesNumberType.setMinValue(new BigDecimal(0));
        annualSalesNumberType.setDecimals(0);
        return annualSalesNumberType;
    }

    /**
     * Supplier questions both prefill from and update master data.
     */
    private QLFQuestion createQuestionWhichPreFillAndUpdateSupplier(String code, String key, ChoiseType choiseType,
            Integer fieldLength, IAnswerConstraint answerType, String businessObjectAttributeName, BusinessClass businessClass,
            QLFChapterPointer qlfChapterPointer) {
        return createQuestion(code, key, choiseType, fieldLength, answerType, businessObjectAttributeName, businessClass,
                qlfChapterPointer, PrefillingRule.MASTER_DATA, UpdateRule.MASTER_DATA);
    }

    /**
     * Person questions are not prefilled, and their answers update person master data.
     */
    private QLFQuestion createQuestionWhithoutPreFillAndUpdateUser(String code, String key, ChoiseType choiseType,
            Integer fieldLength, IAnswerConstraint answerType, String businessObjectAttributeName, BusinessClass businessClass,
            QLFChapterPointer qlfChapterPointer) {
        return createQuestion(code, key, choiseType, fieldLength, answerType, businessObjectAttributeName, businessClass,
                qlfChapterPointer, PrefillingRule.NONE, UpdateRule.PERSON_MASTER_DATA);
    }

    /**
     * Builds, saves and releases one question bound to a business object attribute, with the
     * current user as RESPONSIBLE. State selections first attach their linked country question's
     * pointer.
     */
    @Transactional
    private QLFQuestion createQuestion(String code, String key, ChoiseType choiseType, Integer fieldLength,
            IAnswerConstraint answerType, String businessObjectAttributeName, BusinessClass businessClass,
            QLFChapterPointer qlfChapterPointer, PrefillingRule prefilingRule, UpdateRule updateRull) {
        // for a states selection, reassociate the pointer of the linked
        // question and load its slices before the new question is created
        if (answerType instanceof QLFObjectSelection
                && RegionSubType.STATES_ONLY.equals(((QLFObjectSelection) answerType).getRegionSubType())) {
            qlfQuestionPointerDAO.reassociate(((QLFObjectSelection) answerType).getLinkedQuestionPointer());
            qlfQuestionPointerDAO.initialize(((QLFObjectSelection) answerType).getLinkedQuestionPointer().getSlices());
        }
        // Instantiated only after the linked pointer has been reassociated, so the new question
        // sees a loaded country pointer.
        QLFQuestion qlfQuestion = qlfQuestionInstantiator.instantiate();
        addTranslations(key, qlfQuestion.getName());
        // The code is set on the historizable object pointer, not on the question itself.
        qlfQuestion.getHistoryDescription().getHistorizableObjectPointer().setCode(code);
        qlfQuestion.setExpectedFormatForAnswer(answerType);
        QLFQuestionPresentmentType presentmentType = createQlfQuestionPresentmentType(choiseType, fieldLength);
        qlfQuestion.setPresentmentType(presentmentType);
        // Throws IllegalStateException when no attribute matches the name and business class,
        // which stops the whole data creation.
        QLFAttribute qlfAttribute = loadQlfBusinessObjectAttribute(businessObjectAttributeName, businessClass);
        qlfQuestion.setBusinessObjectAttribute(qlfAttribute);
        qlfQuestion.setPrefillingRule(prefilingRule);
        qlfQuestion.setUpdateRule(updateRull);
        qlfQuestion.setChapterPointer(qlfChapterPointer);
        createParticipants(Lists.newArrayList(CurrentUser.get()), Lists.newArrayList(QLFParticipantRole.RESPONSIBLE),
                qlfQuestionParticipantStoreService, qlfQuestion);
        // Saved and then released at once, so the questionnaire can reference released questions.
        qlfQuestionHistorizableService.save(qlfQuestion);
        qlfQuestionHistorizableService.release(qlfQuestion);

        return qlfQuestion;
    }

    /**
     * Finds attributes by attributeName, joined through the "bo" alias to businessObject, whose
     * businessClass must match. For example, "houseAddress.city" with SUPPLIER selects the
     * supplier's city attribute. The first match is returned.
     */
    private QLFAttribute loadQlfBusinessObjectAttribute(String name, BusinessClass supplier) {
        DetachedCriteria detachedCriteria = qlfAttributeDAO.getDetachedCriteria();
        detachedCriteria.add(AdvancedRestrictions.eq("attributeName", name));
        detachedCriteria.createAlias("businessObject", "bo");
        detachedCriteria.add(AdvancedRestrictions.eq("bo.businessClass", supplier));
        // An empty result makes checkState throw IllegalStateException.
        List<QLFAttribute> qlfAttributes = qlfAttributeDAO.loadByCriteria(detachedCriteria);
        Preconditions.checkState(!qlfAttributes.isEmpty());
        return qlfAttributes.get(0);
    }

    /**
     * The length may be null, as for the date question.
     */
    private QLFQuestionPresentmentType createQlfQuestionPresentmentType(ChoiseType choiseType, Integer fieldLength) {
        QLFQuestionPresentmentType presentmentType = new QLFQuestionPresentmentType();
        presentmentType.setChoiseType(choiseType);
        presentmentType.setLength(fieldLength);
        return presentmentType;
    }

    /**
     * Creates a chapter with translated headline and code, makes the current user RESPONSIBLE,
     * then saves and releases it so that questions can point at it.
     */
    @Transactional
    private QLFChapter createChapter(String code, String key) {
        QLFChapter chapter = qlfChapterInstantiator.instantiate();
        addTranslations(key, chapter.getHeadline());
        chapter.getHistoryDescription().getHistorizableObjectPointer().setCode(code);
        createParticipants(Lists.newArrayList(CurrentUser.get()), Lists.newArrayList(QLFParticipantRole.RESPONSIBLE),
                qlfChapterParticipantStoreService, chapter);
        qlfChapterHistorizableService.save(chapter);
        qlfChapterHistorizableService.release(chapter);
        return chapter;
    }

    /**
     * Creates and persists an inquiry type with the standard notification bundle and
     * Multiplicity.NONE for categories and organizations. Unlike the templates, it is built with
     * new and not through an instantiator.
     */
    @Transactional
    private QLFInquiryType createInquiryType(String key, WorkflowValue workflowValue, String code) {
        QLFInquiryType inquiryType = new QLFInquiryType();
        inquiryType.setCode(code);
        addTranslations(key, inquiryType.getName());
        inquiryType.setWorkflow(workflowValue);
        // Each call loads the bundle again, so the two inquiry types cause two lookups.
        inquiryType.setNotificationBundle(loadQlfStandardNotificationBundle());
        inquiryType.setCategoryMultiplicity(Multiplicity.NONE);
        inquiryType.setOrganizationMultiplicity(Multiplicity.NONE);
        inquiryTypePersister.persist(inquiryType);

        return inquiryType;
    }

    /**
     * Copies every language-to-text pair that the loader returns for the key into the given
     * multilanguage string, in place. A key with no translations adds nothing.
     */
    private void addTranslations(String key, QLFMultilanguageString name) {
        for (Map.Entry<? extends ILanguage, String> translation : translationLoader.getTranslations(key).languageToTranslationMap.entrySet()) {
            name.addTranslation(translation.getKey(), translation.getValue());
        }
    }

    /**
     * Loads notification bundles with the code "Standard notifications" and returns the first one.
     * An empty result makes checkState throw IllegalStateException.
     */
    private QLFNotificationBundle loadQlfStandardNotificationBundle() {
        DAO<QLFNotificationBundle> dao = DAOImpl.createDAO(QLFNotificationBundle.class);
        DetachedCriteria detachedCriteria = dao.getDetachedCriteria();
        detachedCriteria.add(AdvancedRestrictions.eq("code", "Standard notifications"));
        List<QLFNotificationBundle> qlfStandardNotificationBundle = dao.loadByCriteria(detachedCriteria);
        Preconditions.checkState(!qlfStandardNotificationBundle.isEmpty());
        return qlfStandardNotificationBundle.get(0);
    }

    /**
     * Returns one generated translation key per enum constant, in declaration order, as given by
     * getEnumConstants. It is static so that the constructor can call it before injection.
     */
    private static <T extends Enum> List<String> getEnumerationValuesTranslationKeys(final Class<T> clazz) {
        List<String> translationKeys = new ArrayList<String>();
        T[] enumConstants = clazz.getEnumConstants();
        for (int i = 0; i < enumConstants.length; i++) {
            translationKeys.add(EnumTranslationUtil.generateTranslationKey(enumConstants[i]));
        }
        return translationKeys;
    }

    /**
     * Reinitializes the stateful store for the domain object, gives every account in the
     * collection all of the given roles, then writes the participants with
     * performParticipantsUpdateInDB(false). Callers must use the store that matches the type of
     * the domain object.
     */
    private void createParticipants(Collection<AbstractAccountEntity> accountEntities, Collection<IParticipantRole> roles,
            ParticipantStoreStatefulServiceImpl participantStoreStatefullService, IParticipantsSupport domainObject) {
        participantStoreStatefullService.reInitialize(domainObject);

        for (AbstractAccountEntity accountEntity : accountEntities) {
            participantStoreStatefullService.addRoles(accountEntity, roles);
        }

        participantStoreStatefullService.performParticipantsUpdateInDB(false);
    }

}
