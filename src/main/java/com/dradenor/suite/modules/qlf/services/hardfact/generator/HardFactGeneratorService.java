package com.dradenor.suite.modules.qlf.services.hardfact.generator;

import static com.dradenor.suite.modules.ccc.domain.components.Multiplicity.NONE;
import static org.hibernate.criterion.CriteriaSpecification.DISTINCT_ROOT_ENTITY;
import static org.hibernate.criterion.Restrictions.eq;

import com.google.common.base.Optional;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.historizable.HistorizableObjectStatus;
import com.dradenor.suite.kernel.hibernate.datasource.BasicEntityRestrictions;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.MasterDataLoader;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.hardfact.domain.DataTypeNameEnum;
import com.dradenor.suite.modules.hardfact.domain.HardFact;
import com.dradenor.suite.modules.hardfact.domain.HardFactType;
import com.dradenor.suite.modules.hardfact.domain.HardFactValue;
import com.dradenor.suite.modules.hardfact.hibernate.restriction.MultiplicityRestriction;
import com.dradenor.suite.modules.hardfact.utils.HardFactBuilder;
import com.dradenor.suite.modules.qlf.domain.hardfact.generator.HardFactGenerator;
import com.dradenor.suite.modules.qlf.domain.process.BaseInquiry;
import com.dradenor.suite.modules.qlf.domain.process.BaseSpontaneousTemplate;
import com.dradenor.suite.modules.qlf.domain.process.QLFResult;
import com.dradenor.suite.modules.qlf.domain.process.calculations.ResultCalculationService;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFSelectedAnswer;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestion;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFCharacter;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFNumber;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionReference;
import com.dradenor.suite.modules.qlf.hibernate.restrictions.AssessmentRestrictions;
import com.dradenor.suite.modules.qlf.hibernate.restrictions.TemplateRestrictions;
import com.dradenor.suite.modules.qlf.services.loaders.QuestionnaireInitializer;
import com.dradenor.suite.modules.qlf.services.utils.Answers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.annotation.Nullable;

import org.apache.commons.collections.CollectionUtils;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

/**
 * Finds hard fact generator candidates and creates hard facts from inquiry answers; each generator
 * yields at most one hard fact per inquiry, checked before persisting.
 */
public class HardFactGeneratorService {
    /** Autowired nServiceRegister. */
    @Autowired
    NServiceRegister nServiceRegister;
	@Autowired
    ResultCalculationService resultCalculationService;

    /** Reference to Questionnaire Initializer. */
    @Autowired
    private QuestionnaireInitializer questionnaireInitializer;

    /** Loader for QLF question. */
    @Operator(QLFQuestion.class)
    Loader questionLoader;
    
    /** Utility class. */
    @Autowired
    protected Answers answersUtil;

    /** DAO facade for the criteria queries of this service. */
    DAO<HardFactGenerator> dao = DAOImpl.createDAO(HardFactGenerator.class);	
    /** Logger. */
    private static final Logger logger = Log.getLogger(HardFactGeneratorService.class);

    /**
     * Following inquiry templates found according selected hard fact type.
     * Additionally following criteria are taken into account:
     * <i>Number of Organizations</i>,
     * <i>Number of Categories</i>.
     * @param type HardFactType.
     * @return Following inquiry templates.
     */
    @Transactional(readOnly = true)
    public List<BaseSpontaneousTemplate> getInquiryTemplatesAccordingSelectedHardFactType(final @Nullable HardFactType type) {
        // Without a type, every available template is returned regardless of multiplicity.
        DetachedCriteria criteria = DetachedCriteria.forClass(BaseSpontaneousTemplate.class);
        criteria.setResultTransformer(DISTINCT_ROOT_ENTITY);
        DetachedCriteria typeCriteria = criteria.createCriteria("type");
        criteria.add(TemplateRestrictions.availableTemplates()); // only available templates are allowed for hardfact generation
        if (type != null) {
            typeCriteria.add(MultiplicityRestriction.typeMultiplicityRestriction("categoryMultiplicity", type.getCategoryMultiplicity()));
            typeCriteria.add(MultiplicityRestriction.typeMultiplicityRestriction("organizationMultiplicity", type.getOrganizationMultiplicity()));
            // Region multiplicity is tested after the two restrictions are added, so a type with
            // any region multiplicity other than NONE yields an empty list without querying.
            if (!(type.getRegionMultiplicity() == NONE)) {
                return new ArrayList<>();
            }
        }
        return dao.findByCriteria(criteria);
    }

    /**
     * Following hard fact types found according inquiry template.
     * @param template Inquiry template.
     * @return Following hard fact types.
     */
    @Transactional(readOnly = true)
    public List<HardFactType> getHardFactTypesAccordingSelectedInquiryTemplate(final @Nullable BaseSpontaneousTemplate template) {
        DetachedCriteria criteria = DetachedCriteria.forClass(HardFactType.class);
        criteria.setResultTransformer(DISTINCT_ROOT_ENTITY);
        criteria.add(BasicEntityRestrictions.notDeleted());
        // Types with valid dates are excluded from generation.
        criteria.add(eq("validDates", false));
        // Only types without region multiplicity are offered, matching the template search that
        // returns nothing for region-bound types.
        criteria.add(MultiplicityRestriction.hardFactTypeMultiplicityRestriction("regionMultiplicity", NONE));
        if (template != null) {
            // Both multiplicities are read from the template's type, so a template must have a
            // type when it is given.
            criteria.add(MultiplicityRestriction.hardFactTypeMultiplicityRestriction("categoryMultiplicity", template.getType().getCategoryMultiplicity()));
            criteria.add(MultiplicityRestriction.hardFactTypeMultiplicityRestriction("organizationMultiplicity", template.getType().getOrganizationMultiplicity()));
        }
        return dao.findByCriteria(criteria);
    }

    /**
     * Following questions are searched according inquiry template and hard fact type.
     *
     * @param template Inquiry template.
     * @param type Hard fact type.
     * @return Following questions.
     */
    @Transactional(readOnly = true)
    public List<IAbstractQuestion> getQuestionsForHardFactType(final BaseSpontaneousTemplate template,
            final HardFactType type) {
        DetachedCriteria criteria = DetachedCriteria.forClass(QLFQuestion.class);
        DetachedCriteria subCriteria = DetachedCriteria.forClass(QLFQuestionReference.class);
        // The subquery yields the ids of questions referenced by the template's questionnaire;
        // only the last released slice of each question is then selected.
        subCriteria.setProjection(Projections.property("questionPointer.id"));
        // The template must not be null here, unlike the lookups above.
        subCriteria.add(eq("questionnaire", template.getQuestionnaire()));
        criteria.add(AdvancedSubqueries.propertyIn("historyDescription.historizableObjectPointer.id", subCriteria));
        criteria.add(AdvancedRestrictions.eq("historyDescription.status", HistorizableObjectStatus.LAST_RELEASED_SLICE));

        // questions that allow multiple answers are excluded from hard fact generation
        criteria.add(AdvancedRestrictions.eq("allowMultipleAnswers", false));

        if (type != null) {
            // we will consider questions of type QLFNumber if our dataType is simple number
            if (DataTypeNameEnum.SINGLE_NUMBER.equals(type.getDataType().getName())) {
                // Numeric types accept number questions or selection questions; roll-over options
                // are excluded because their answers do not map to a single number.
                criteria.createCriteria("expectedFormatForAnswer").add(AdvancedRestrictions.disjunction()
                        .add(eq("class", QLFNumber.class))
                        .add(eq("class", QLFSelectedAnswer.class)));

				    criteria.add(AdvancedRestrictions.eq("useRollOverOptions", false));
				// we will consider questions of type QLFCharacter if our dataType is simple text
            } else if (DataTypeNameEnum.SINGLE_TEXT.equals(type.getDataType().getName())) {
                criteria.createCriteria("expectedFormatForAnswer").add(AdvancedRestrictions.disjunction()
                	.add(eq("class", QLFCharacter.class))
                	.add(eq("class", QLFSelectedAnswer.class)));
            // we will not consider any questions if the type is not simple number or simple text
            } else {
                // Any data type other than single number or single text matches no question, so
                // the result is empty rather than unfiltered.
                criteria.add(AdvancedRestrictions.alwaysFalseRestriction());
            }
        // we will not consider any questions if no type is given
        } else {
            criteria.add(AdvancedRestrictions.alwaysFalseRestriction());
        }

        // The join on the answer format can repeat root rows, so distinct roots are requested.
        criteria.setResultTransformer(DISTINCT_ROOT_ENTITY);
        criteria.add(BasicEntityRestrictions.notDeleted());

        final List<IAbstractQuestion> questions = dao.findByCriteria(criteria);
        for (IAbstractQuestion question : questions) {
            // Questions are initialized inside the read-only transaction so callers can use them
            // after it ends.
            questionLoader.initialize(question);
        }
        return questions;
    }

    /**
     * Save a {@link HardFact} from an assessment.
     *
     * @param assessment result related assessment
     * @param generator generator related to the assessment
     * @param hardFactValue value of the {@link HardFact} to be saved
     */
    public void createHardFact(final BaseInquiry assessment, final HardFactGenerator generator, final HardFactValue hardFactValue) {
    	// A null value is treated as an answer text too long for a hard fact; it is logged and
    	// nothing is saved.
    	if(hardFactValue == null){
    		logger.error("QLF HardFact Generator error: Text value in answer is more than 1000 symbols and too long for HardFact");
    		return;
    	}
    	// Skipping existing hard facts makes repeated calls for the same inquiry and generator
    	// idempotent.
    	if (!hardFactIsExists(generator, assessment)) {
            HardFactBuilder hardFactBuilder = new HardFactBuilder();
            hardFactBuilder.setGenerator(generator)
                .setSourceObject(assessment)
                .setScopeMaterialGroups(assessment.getScopeMaterialGroups())
                .setScopeOrganizations(assessment.getScopeOrganizations())
                .setScopeSuppliers(assessment.getScopeSuppliers());
            // The hard fact takes the assessment's release date.
            HardFact hardFact = hardFactBuilder.buildHardFact(assessment.getReleaseDate(), hardFactValue);
            final Persister persister = nServiceRegister.getService(HardFact.class, Persister.class);
            persister.persist(hardFact);
        }
    }
    /**
     * Check if {@link HardFact} already exists and doesn't have to be created again.
     *
     * @param generator my {@link HardFactGenerator}
     * @param inquiry to check
     * @return boolean result
     */
    private boolean hardFactIsExists(final HardFactGenerator generator, final BaseInquiry inquiry) {
        DetachedCriteria criteria = DetachedCriteria.forClass(HardFact.class);
        criteria.add(Restrictions.eq("hardFactGenerator", generator));
        criteria.add(Restrictions.eq("linkedObjectId", inquiry.getId()));
        // The inquiry is matched by id and concrete class name, since the link is stored as that
        // pair.
        criteria.add(Restrictions.eq("linkedObjectClass", inquiry.getClass().getName()));
        criteria.setProjection(Projections.countDistinct("id"));
        // A count projection always returns exactly one row, so index 0 is present.
        Long count = (Long) dao.findByCriteria(criteria).get(0);
        if (count > 0) {
            return true;
        }
        return false;
    }

    /**
     * Create hard facts for all inquiries of the generator's template which have results for the generator's question.
     *
     * @param generatorId Hard Fact Generator id (to be loaded).
     */
    @Transactional
    public void createPastHardFacts(final Long generatorId) {
        final Loader loader = nServiceRegister.getService(HardFactGenerator.class, Loader.class);
        final HardFactGenerator generator = (HardFactGenerator) loader.load(generatorId);
        final DetachedCriteria criteria = DetachedCriteria.forClass(QLFResult.class);
        criteria.add(eq("questionPointer", generator.getHardFactGeneratorDependency().getQuestionPointer()));
        DetachedCriteria inquiryCriteria = criteria.createCriteria("inquiry");
        inquiryCriteria.add(AssessmentRestrictions.templateIs(generator.getHardFactGeneratorDependency().getTemplate()));
        criteria.setResultTransformer(DISTINCT_ROOT_ENTITY);
        // Every result of the generator's question across inquiries of the generator's template.
        final List<QLFResult> results = dao.findByCriteria(criteria);

        // Results are grouped per inquiry; an inquiry with several answers to the question calls
        // createHardFact for each, but only the first creates a hard fact because of the existence
        // check.
        final Multimap<IInquiry, IAbstractAnswer> inquiryToAnswerMap = ArrayListMultimap.create();
        for (final QLFResult result : results) {
            inquiryToAnswerMap.put((IInquiry) result.getInquiry(), result.getAnswer());
        }

        for (final IInquiry inquiry : inquiryToAnswerMap.keySet()) {
            for (final IAbstractAnswer answer : inquiryToAnswerMap.get(inquiry)) {
            	// only applicable answers are used to derive hard facts
            	if (HardFactValueCalculator.hardFactValueExists(answer, generator.getHardFactType())) {
            		// The inquiry is assumed to be a BaseInquiry.
            		createHardFact((BaseInquiry) inquiry, generator,
                        HardFactValueCalculator.calculateHardFactValue(answer, generator.getHardFactType()));
            	}
            }
        }
    }

    /**
     * Create hard facts for an inquiry.
     *
     * @param inquiry source inquiry of the hard facts
     */
    @Transactional
    public void createHardFacts(final IdClassPair inquiry) {
        // The loader is chosen by the inquiry's class and must also be a MasterDataLoader, or the
        // cast below fails.
        final Loader inquiryLoader = nServiceRegister.getService(inquiry.getClazz(), Loader.class);
        final IInquiry assessment = (IInquiry) inquiryLoader.load(inquiry.getId());
        ((MasterDataLoader) inquiryLoader).loadMasterData(assessment);
        // Master data and questionnaire are loaded before the answers are read.
        questionnaireInitializer.initializeQuestionnaireForInquiry(assessment);
        DetachedCriteria criteria = DetachedCriteria.forClass(HardFactGenerator.class);
        criteria.createAlias("hardFactGeneratorDependency", "hardFactGeneratorDependency");
        criteria.add(Restrictions.eq("hardFactGeneratorDependency.template", assessment.getSpontaneousTemplate()));
        // ne is used so that generators whose flags are not false or true still match.
        criteria.add(Restrictions.ne("active", false));
        criteria.add(Restrictions.ne("deleteFlag", true));
        criteria.setResultTransformer(DISTINCT_ROOT_ENTITY);
        List<HardFactGenerator> generators = dao.findByCriteria(criteria);
          // If there are any generators referring to this template, load all answers of the inquiry.
        if (CollectionUtils.isNotEmpty(generators)) {
            // Answers are loaded only once and only when at least one active generator uses this
            // template.
            final Collection<IAbstractAnswer> answers = resultCalculationService.getInquiryAnswersForResult(assessment);
            for (HardFactGenerator generator : generators) {
                final Optional<IAbstractAnswer> answer = answersUtil.getAnswerByQuestion(answers, generator.getHardFactGeneratorDependency().getQuestionPointer());
                // A generator whose question was not answered in this inquiry is skipped.
                if (answer.isPresent()) {
                	// only applicable answers are used to derive hard facts
                    if (HardFactValueCalculator.hardFactValueExists(answer.get(), generator.getHardFactType())) {
                        createHardFact((BaseInquiry) assessment, generator,
                            HardFactValueCalculator.calculateHardFactValue(answer.get(), generator.getHardFactType()));
                    }
                }
            }
        }
    }
}
