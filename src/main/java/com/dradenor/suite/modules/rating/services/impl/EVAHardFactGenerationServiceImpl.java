/*
 * Creates hard facts from ratings. For a rating or for a generator, a Hibernate criteria query
 * finds the matching generators or ratings, and one shared private step builds at most one hard
 * fact for each generator and rating pair. That step copies the rating's scope and takes the value
 * from the rating result, a chapter score or a question score. Both public creation methods
 * collect exceptions per pair instead of stopping, so one failing pair leaves the rest running.
 * Two read-only queries list active evaluation templates and single-number hard fact types whose
 * multiplicities fit a given type, sorted ascending.
 */
package com.dradenor.suite.modules.rating.services.impl;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.services.newapproach.Instantiator;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.kernel.util.StringRepresentableAscComparator;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.hardfact.domain.DataTypeNameEnum;
import com.dradenor.suite.modules.hardfact.domain.HardFact;
import com.dradenor.suite.modules.hardfact.domain.HardFactType;
import com.dradenor.suite.modules.hardfact.domain.HardFactValue;
import com.dradenor.suite.modules.hardfact.hibernate.restriction.MultiplicityRestriction;
import com.dradenor.suite.modules.rating.domain.criteria.ChapterPointer;
import com.dradenor.suite.modules.rating.domain.criteria.QuestionPointer;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IChapterReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.generator.EVAHardFactGenerator;
import com.dradenor.suite.modules.rating.domain.process.InquiryStatus;
import com.dradenor.suite.modules.rating.domain.process.rating.EVAChapterScore;
import com.dradenor.suite.modules.rating.domain.process.rating.EVAQuestionScore;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.domain.process.rating.RatingType;
import com.dradenor.suite.modules.rating.domain.process.rating.template.EvaluationTemplate;
import com.dradenor.suite.modules.rating.services.IEVAHardFactGenerationService;
import com.dradenor.suite.modules.rating.services.impl.operator.EVAHardFactGeneratorLoaderImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.transaction.annotation.Transactional;

public class EVAHardFactGenerationServiceImpl implements IEVAHardFactGenerationService {
	
	/**
	 * Shared DAO for every criteria query in this class, including those on Rating, HardFact,
	 * EvaluationTemplate and HardFactType, not only generators.
	 */
	private DAO<EVAHardFactGenerator> dao = DAOImpl.createDAO(EVAHardFactGenerator.class);
	
	/**
	 * createPastHardFacts casts this loader to EVAHardFactGeneratorLoaderImpl, so any other
	 * injected implementation makes that call fail with a ClassCastException.
	 */
	@Operator(EVAHardFactGenerator.class)
	private Loader<EVAHardFactGenerator> evaHardFactGeneratorLoader;
	
	@Operator(Rating.class)
	private Loader<Rating> ratingLoader;
	
	@Operator(HardFact.class)
	private Instantiator<HardFact> hardFactInstantiator;
	
	@Operator(HardFact.class)
    private Persister<HardFact> hardFactPersister;
		
	
	/**
	 * erzeugt fuer alle aktiven, nicht geloeschten generatoren des evaluation templates
	 * des ratings die hardfacts; fehler werden gesammelt zurueckgegeben
	 * 
	 * @see com.dradenor.suite.modules.rating.services.IEVAHardFactGenerationService#createHardfacts(java.lang.Long)
	 */
	@Transactional
	@SuppressWarnings("unchecked")
	public Collection<Exception> createHardfacts(Long ratingId) {
		
		Rating rating = ratingLoader.load(ratingId);
		
		DetachedCriteria criteria = DetachedCriteria.forClass(EVAHardFactGenerator.class);
        // The alias joins each generator's dependency so the template condition can apply to it;
        // the distinct root transformer below removes generators the join would repeat.
        criteria.createAlias("hardFactGeneratorDependency", "hardFactGeneratorDependency");
        criteria.add(Restrictions.eq("hardFactGeneratorDependency.evaluationTemplate", rating.getEvaluationTemplate()));
        // The ne conditions keep generators that are not flagged inactive and not flagged deleted.
        criteria.add(Restrictions.ne("active", false));
        criteria.add(Restrictions.ne("deleteFlag", true));
        criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
        List<EVAHardFactGenerator> generators = (List<EVAHardFactGenerator>) dao.findByCriteria(criteria);
        
        Collection<Exception> hardfactExceptions = new ArrayList<Exception>();
        // Each generator runs on its own, and an exception is stored while the loop goes on. The
        // returned list is empty when every generator either created its hard fact or was skipped.
        for (EVAHardFactGenerator generator : generators) {
            try {
                this.createHardFact(generator, rating);
            } catch (Exception ex) {
                hardfactExceptions.add(ex);
            }
        }
        
        return hardfactExceptions;
	}
	

	
	
	/**
	 * erzeugt die hardfacts des generators fuer alle freigegebenen ratings seines evaluation templates
	 * hier verwendet man {@link EVAHardFactGeneratorLoaderImpl#initializeScorecard(EVAHardFactGenerator)}
	 * um die scorecard des generators zu initialisieren
	 * 
	 * @see com.dradenor.suite.modules.rating.services.IEVAHardFactGenerationService#createPastHardFacts(java.lang.Long)
	 */
	@Transactional
	@SuppressWarnings("unchecked")
	public Collection<Exception> createPastHardFacts(Long generatorId) {

		// The scorecard is initialized once, before the loop that reuses this same generator for
		// every rating.
		EVAHardFactGeneratorLoaderImpl loader = (EVAHardFactGeneratorLoaderImpl)evaHardFactGeneratorLoader;
		EVAHardFactGenerator generator = evaHardFactGeneratorLoader.load(generatorId);
        loader.initializeScorecard(generator);

        // Only released, not deleted ratings of the generator's evaluation template are
        // back-filled; ratings in any other status get no past hard facts.
        DetachedCriteria criteria = DetachedCriteria.forClass(Rating.class);
        criteria.add(Restrictions.eq("evaluationTemplate", generator.getHardFactGeneratorDependency().getEvaluationTemplate()));
        criteria.add(Restrictions.eq("status", InquiryStatus.RELEASED));
        criteria.add(Restrictions.ne("deleteFlag", true));
        criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
        List<Rating> ratings = (List<Rating>) dao.findByCriteria(criteria);

        Collection<Exception> hardfactExceptions = new ArrayList<Exception>();
        // Same per-pair error collection as in createHardfacts: a failing rating is recorded and
        // the remaining ratings are still processed.
        for (Rating rating : ratings) {
            try {
                this.createHardFact(generator, rating);
            } catch (Exception ex) {
                hardfactExceptions.add(ex);
            }
        }

        return hardfactExceptions;
	}
	

	
	/**
	 * ausgelagerte nicht oeffentliche methode
	 * beide methoden, also sowohl createHardfacts als auch createPastHardFacts teilen die gleiche logik
	 * 
	 * dem parameter generator wird ein rating gepaart
	 * 
	 * achtung siehe generator.getHardFactGeneratorDependency().getChapterPointer() bzw getQuestionPointer
	 * 
	 * findet eine übereinstimmung statt, wird ein value gesetzt
	 * anschliessend wird gespeichert 
	 */
	private void createHardFact(EVAHardFactGenerator generator, Rating rating){
		
		// Counting hard facts already linked to this generator and rating, by id and class name,
		// makes the step repeatable. Running createHardfacts twice for one rating still leaves
		// each generator with a single hard fact.
		DetachedCriteria criteria = DetachedCriteria.forClass(HardFact.class);
        criteria.add(Restrictions.eq("hardFactGenerator", generator));
        criteria.add(Restrictions.eq("linkedObjectId", rating.getId()));
        criteria.add(Restrictions.eq("linkedObjectClass", rating.getClass().getName()));
        criteria.setProjection(Projections.countDistinct("id"));

        // The count projection yields exactly one row, so element 0 is the number of matching hard
        // facts.
        Long count = (Long) dao.findByCriteria(criteria).get(0);

        // hardfact fuer dieses rating und diesen generator existiert bereits
        if (count > 0) {
            return;
        }
		
        HardFact hardFact = hardFactInstantiator.instantiate();
        hardFact.setLinkedObjectId(rating.getId());
        hardFact.setLinkedObjectClass(rating.getClass().getName());
        // The hard fact is dated by the rating's release date rather than the time of generation,
        // so back-filled hard facts carry the rating's own date.
        hardFact.setCreateOn(rating.getReleaseDate());
        hardFact.setHardFactType(generator.getHardFactType());
        hardFact.setHardFactGenerator(generator);
        
        // Validity dates are copied from the rating scope only when the hard fact type uses valid
        // dates.
        if (generator.getHardFactType().getValidDates()) {
            hardFact.getScope().setValidFrom(rating.getScopeFrom());
            hardFact.getScope().setValidTo(rating.getScopeTo());
        }
        // Each scope dimension is copied only where the type's multiplicity is ONE_MANDATORY; for
        // any other multiplicity that collection stays as instantiated.
        if (Multiplicity.ONE_MANDATORY.equals(generator.getHardFactType().getCategoryMultiplicity())) {
            hardFact.getScope().getCategoryCollection().addAll(rating.getScopeMaterialGroups());
        }

        if (Multiplicity.ONE_MANDATORY.equals(generator.getHardFactType().getOrganizationMultiplicity())) {
            hardFact.getScope().getOrganisationCollection().addAll(rating.getScopeOrganizations());
        }

        if (Multiplicity.ONE_MANDATORY.equals(generator.getHardFactType().getRegionMultiplicity())) {
            hardFact.getScope().getRegionCollection().addAll(rating.getScopeRegions());
        }

        if (Multiplicity.ONE_MANDATORY.equals(generator.getHardFactType().getSupplierMultiplicity())) {
            hardFact.getScope().getSupplierCollection().addAll(rating.getScopeSuppliers());
        }

        if (Multiplicity.ONE_MANDATORY.equals(generator.getHardFactType().getContractMultiplicity())) {
            hardFact.getScope().getContractCollection().addAll(rating.getScopeContracts());
        }

        // A single value at position 0 is attached up front. It is saved only if the switch below
        // finds a number for it.
        HardFactValue hardFactValue = new HardFactValue();
        hardFactValue.setPosition(0L);
        hardFactValue.setHardFact(hardFact);
        hardFact.getHardFactValues().add(hardFactValue);

        boolean hardFactHasValue = false;
        // A null dependency value makes this enum switch throw a NullPointerException, which the
        // public callers collect like any other failure.
        switch (generator.getHardFactGeneratorDependency().getValue()) {
            case RESULT:
                hardFactValue.setNumberValue(rating.getResultPercentage());
                hardFactHasValue = true;
                break;
            case CHAPTER:
                ChapterPointer chapterPointer = generator.getHardFactGeneratorDependency().getChapterPointer();

                // Chapter scores marked not applicable are skipped, and the first applicable entry
                // pointing at the generator's chapter supplies the score. If the only matching
                // chapter is not applicable, no value is set and nothing is persisted, without an
                // exception.
                for (Map.Entry<IChapterReference, EVAChapterScore> entry : rating.getChaptersScores().entrySet()) {
                    if (entry.getValue().isNotApplicable()) {
                        continue;
                    }

                    IChapterReference chapterReference = entry.getKey();
                    if (chapterReference.getChapterPointer().equals(chapterPointer)) {
                        hardFactValue.setNumberValue(rating.getScore(chapterReference));
                        hardFactHasValue = true;
                        break;
                    }
                }
                break;
            case CRITERION:
                QuestionPointer questionPointer = generator.getHardFactGeneratorDependency().getQuestionPointer();
                
                // Same rule for questions: not applicable question scores are skipped, and the
                // first entry in map iteration order whose question pointer matches supplies the
                // value.
                for (Map.Entry<IQuestionReference, EVAQuestionScore> entry : rating.getQuestionsScores().entrySet()) {
                    if (entry.getValue().isNotApplicable()) {
                        continue;
                    }

                    IQuestionReference questionReference = entry.getKey();
                    if (questionReference.getQuestionPointer().equals(questionPointer)) {
                        hardFactValue.setNumberValue(rating.getScore(questionReference));
                        hardFactHasValue = true;
                        break;
                    }
                }
                break;
        }
		
        // With no value nothing is saved, so a later run for the same pair tries again, because
        // the existence check still finds no hard fact.
        if (hardFactHasValue) {
            hardFactPersister.persist(hardFact);
        }
	}
	

	
	
	/**
	 * gemäss Schnittstelle
	 * 
	 * für die multiplicities organization, region, category und contract am hardFactType wird jeweils
	 * eine restriction erstellt (nur wenn ONE_MANDATORY otherwise no restriction) 
	 * 
	 * @see com.dradenor.suite.modules.rating.services.IEVAHardFactGenerationService#getEvaluationTemplateByHardFactTypeMultiplicity(com.dradenor.suite.modules.hardfact.domain.HardFactType)
	 */
	@Override
	@Transactional(readOnly=true)
	@SuppressWarnings("unchecked")
	public List<EvaluationTemplate> getEvaluationTemplateByHardFactTypeMultiplicity(HardFactType hardFactType) {
		
        DetachedCriteria criteria = DetachedCriteria.forClass(EvaluationTemplate.class);
        // Only templates not flagged deleted and flagged active are candidates.
        criteria.add(Restrictions.eq("deleteFlag", false));
        criteria.add(Restrictions.eq("active", Boolean.TRUE));

        // A null hard fact type returns every active, not deleted template without any
        // multiplicity filtering.
        if (hardFactType != null) {
            // createAlias makes an inner join, so once a type is given, templates without a type
            // are excluded.
            criteria.createAlias("type", "type");
            // Each dimension that is ONE_MANDATORY on the hard fact type requires ONE_MANDATORY on
            // the template's type, and other values add no condition. Example: organization
            // ONE_MANDATORY and region anything else gives only templates whose type has
            // organization ONE_MANDATORY, with any region.
            if (Multiplicity.ONE_MANDATORY.equals(hardFactType.getOrganizationMultiplicity())) {
                criteria.add(Restrictions.eq("type.organizationMultiplicity", Multiplicity.ONE_MANDATORY));
            }
            if (Multiplicity.ONE_MANDATORY.equals(hardFactType.getRegionMultiplicity())) {
                criteria.add(Restrictions.eq("type.regionMultiplicity", Multiplicity.ONE_MANDATORY));
            }
            if (Multiplicity.ONE_MANDATORY.equals(hardFactType.getCategoryMultiplicity())) {
                criteria.add(Restrictions.eq("type.categoryMultiplicity", Multiplicity.ONE_MANDATORY));
            }
            if (Multiplicity.ONE_MANDATORY.equals(hardFactType.getContractMultiplicity())) {
                criteria.add(Restrictions.eq("type.contractMultiplicity", Multiplicity.ONE_MANDATORY));
            }
        }

        criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
        List<EvaluationTemplate> templateList = (List<EvaluationTemplate>) this.dao.findByCriteria(criteria);
        // Sorting happens in memory after the query, using the shared ascending comparator.
        Collections.sort(templateList, new StringRepresentableAscComparator());

        return templateList;
	}
	

	
	/**
	 * liefert die nicht geloeschten hardfact types mit datentyp SINGLE_NUMBER,
	 * deren multiplicities zum rating type passen
	 * 
	 * @see com.dradenor.suite.modules.rating.services.IEVAHardFactGenerationService#getHardFactTypeByRatingTypeMultiplicity(com.dradenor.suite.modules.rating.domain.process.rating.RatingType)
	 */
	@Override
	@Transactional(readOnly=true)
	@SuppressWarnings("unchecked")
	public List<HardFactType> getHardFactTypeByRatingTypeMultiplicity(RatingType ratingType) {
		
        DetachedCriteria hardFactTypeCriteria = DetachedCriteria.forClass(HardFactType.class);
        hardFactTypeCriteria.add(Restrictions.eq("deleteFlag", false));

        // With a null rating type only the deleted flag and the data type condition apply.
        if (ratingType != null) {
            // MultiplicityRestriction builds one condition per dimension from the rating type's
            // multiplicity for that dimension.
            hardFactTypeCriteria.add(MultiplicityRestriction.hardFactTypeMultiplicityRestriction("organizationMultiplicity", ratingType.getOrganizationMultiplicity()));
            hardFactTypeCriteria.add(MultiplicityRestriction.hardFactTypeMultiplicityRestriction("regionMultiplicity", ratingType.getRegionMultiplicity()));
            hardFactTypeCriteria.add(MultiplicityRestriction.hardFactTypeMultiplicityRestriction("categoryMultiplicity", ratingType.getCategoryMultiplicity()));
            hardFactTypeCriteria.add(MultiplicityRestriction.hardFactTypeMultiplicityRestriction("contractMultiplicity", ratingType.getContractMultiplicity()));
        }

        // The name condition sits in the where clause, so hard fact types without a data type drop
        // out despite the left join; only SINGLE_NUMBER types are returned.
        DetachedCriteria dataTypeCriteria = hardFactTypeCriteria.createCriteria("dataType", "dataType", CriteriaSpecification.LEFT_JOIN);
        dataTypeCriteria.add(Restrictions.eq("name", DataTypeNameEnum.SINGLE_NUMBER));

        hardFactTypeCriteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
        List<HardFactType> hardFactTypeList = (List<HardFactType>) this.dao.findByCriteria(hardFactTypeCriteria);

        Collections.sort(hardFactTypeList, new StringRepresentableAscComparator());

        return hardFactTypeList;
	}

}
