/*
 * Loads Rating entities through the inherited DAO and forces their lazy associations to be fetched
 * inside read-only transactions. Each public method prepares the object graph one consumer needs,
 * such as reports, REST resources, bulk release, series or variable substitution. Before touching
 * scorecard data, most methods call enableSliceForScorecard, which resets the filters on the
 * shared historizableObjectUtil and selects a historical view slice. Two methods save the active
 * filter list first and restore it at the end; the others leave the chosen slice active after they
 * return. Scorecard-template work is delegated to scorecardTemplateLoader, cast to
 * ScorecardTemplateLoaderImpl.
 */
package com.dradenor.suite.modules.rating.services.impl.operator;

import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.modules.rating.domain.criteria.ChapterPointer;
import com.dradenor.suite.modules.rating.domain.criteria.QuestionPointer;
import com.dradenor.suite.modules.rating.domain.criteriaSet.AbstractScorecard;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractQuestionnaire;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IChapterReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.QuestionnairePointer;
import com.dradenor.suite.modules.rating.domain.criteriaSet.ScorecardTemplate;
import com.dradenor.suite.modules.rating.domain.criteriaSet.hardfact.EVAHardFactRule;
import com.dradenor.suite.modules.rating.domain.process.rating.AbstractRating;
import com.dradenor.suite.modules.rating.domain.process.rating.IAbstractInquiry;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.domain.process.rating.template.EvaluationTemplate;
import com.dradenor.suite.modules.rating.domain.process.rating.template.IInquiryDependencyRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.hibernate.LockMode;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class RatingLoaderImpl extends AbstractRatingLoaderImpl<Rating> {

	/**
	 * Passes the entity class to the base loader, which uses it for the generic loading done by
	 * super.load.
	 */
	public RatingLoaderImpl(Class<Rating> domainObjectClass) {
		super(domainObjectClass);
	}

	@Override
	@Transactional(readOnly = true)
	public Rating load(final Long id) throws NoSuchObjectException {
		// The base load supplies the entity; the chapter and question score collections are then
		// initialized while the transaction is still open, so callers can read them after return.
		Rating rating = super.load(id);
		
		getDAO().initialize(rating.getChaptersScores());
		getDAO().initialize(rating.getQuestionsScores());
		return rating;
	}
		
	@Override
	protected void enableSliceForScorecard(AbstractRating abstractRating) {
		// Filters are cleared first so that the slice chosen below replaces any earlier one
		// instead of being added to it.
		historizableObjectUtil.disableFilters();
		
		// A rating that is new or has no creation date is shown against the last released slice; a
		// saved rating created on some date sees scorecard data as it was on that date.
		if(abstractRating.isNew() ||  abstractRating.getCreatedDate() == null) {
			historizableObjectUtil.enableViewLastReleasedSlice();
		} else {
			historizableObjectUtil.enableViewSliceOnDate(abstractRating.getCreatedDate());
		}
	}
	
	/**
	 * Loads a Rating by its Id.
	 * 
	 * @param id
	 *            the  Id.
	 * 
	 * @return the Rating with the passed in id if and only if an object
	 *         with this Id exist.
	 *         
	 * @throws NoSuchObjectException
	 *             if no entity with the passed in id was found.
	 */
	@Transactional(readOnly = true)
	public Rating loadWithoutInitialization(final Long id) throws NoSuchObjectException {
		// Queries by id with a criteria instead of the base load, so none of the score collections
		// are initialized here.
		DetachedCriteria criteria = DetachedCriteria.forClass(Rating.class);
		criteria.add(Restrictions.idEq(id));
		
		List domainObjects = getDAO().findByCriteria(criteria);
		// An empty result means no Rating has this id; otherwise the first and only match is
		// returned.
		if (domainObjects.size() == 0) {
			throw new NoSuchObjectException();
		}
		return (Rating) domainObjects.get(0);
	}
	
	/**
	 * Loads a Rating by its Id and initialize it for variables substitutor purpose
	 * 
	 * @param id
	 *            the  Id.
	 * 
	 * 
	 * @throws NoSuchObjectException
	 *             if no entity with the passed in id was found.
	 */
	@Transactional(readOnly = true)
	public Rating loadForVariablesSubstitutor(final Long id) throws NoSuchObjectException {
		// Same lookup as loadWithoutInitialization, followed only by the initialization the
		// variables substitutor needs.
		Rating rating = loadWithoutInitialization(id);
		initializeForVariablesSubstitutor(rating);
		return rating;
	}

	@Transactional(readOnly = true)
	public void initializeForVariablesSubstitutor(Rating rating) throws NoSuchObjectException {
		// The slice is selected before the questionnaire pointer is read, so the pointer resolves
		// within the rating's dated view.
		enableSliceForScorecard(rating);
		
		// When the rating has an evaluation template, the template's questionnaire pointer is
		// used; otherwise the rating's own pointer is.
		QuestionnairePointer questionnairePointer = rating.getEvaluationTemplate() != null ?
				rating.getEvaluationTemplate().getQuestionnairePointer() : rating.getQuestionnairePointer();
		getDAO().initialize(questionnairePointer);
		
		getDAO().initialize(rating.getQuestionnaire());
	}
	
	@Override
	@Transactional(readOnly = true)
	public void initializeEVAContributionAssignEvaluatorSubTab(final Rating rating) {
		// Adds the rating's evaluation role person dependencies to what the base method already
		// initializes.
		super.initializeEVAContributionAssignEvaluatorSubTab(rating);
		
		this.dao.initialize(rating.getEvaluationRolePersonDependencies());
	}
	
	@Transactional(readOnly = true)
	public void initializeScorecardForEvaluationTemplateWithReferences(EvaluationTemplate evaluationTemplate) {
		
		// The filter list returned here is kept so the caller's filters can be restored at the end
		// of the method.
		List oldFilters = historizableObjectUtil.disableFilters();		
		
		historizableObjectUtil.enableViewLastReleasedSlice();
		
		IAbstractQuestionnaire abstractQuestionnaire = evaluationTemplate.getQuestionnaire();
		
		// For a scorecard template, the view switches to the slice at the template's selected
		// date, and the questionnaire whose references are initialized becomes the one the
		// template is based on.
		if(abstractQuestionnaire.isScorecardTemplate()){
			ScorecardTemplate scorecardTemplate = (ScorecardTemplate) abstractQuestionnaire;

			historizableObjectUtil.disableFilters();
			historizableObjectUtil.enableViewSliceOnDate(scorecardTemplate.getScorecardSelectedDate());
			
			abstractQuestionnaire = scorecardTemplate.getBasedOnQuestionnaire();
			
			((ScorecardTemplateLoaderImpl) scorecardTemplateLoader).initializeScorecardBasedOnReferences(scorecardTemplate);
		}
		
		((ScorecardTemplateLoaderImpl) scorecardTemplateLoader).initializeScorecardReferences ((AbstractScorecard)abstractQuestionnaire, false);
		
		// Slice filters are cleared before the saved ones are enabled again, so the two sets never
		// stay active together.
		historizableObjectUtil.disableFilters();
		historizableObjectUtil.enableFilters(oldFilters);
	}
	
	/* for InputEvaluation tab */ 
	@Transactional(readOnly = true)
	public void initializeInputEvaluationsSubTab(AbstractRating rating) {	
		//First step is to find all AbstractInquiries that have dependencies to current Rating.
		//Put them in list
		//Take them all and initialize their scopes.
		List<IAbstractInquiry> alreadyReassociatedForDependencyRecords = new ArrayList<IAbstractInquiry>();
		
		// Selects the slice from the rating's creation date before any inquiry or scorecard data
		// is read.
		enableSliceForScorecard (rating);	
		
		Set<IInquiryDependencyRecord> dependencies = rating.getDependencyRecords();
		
		// A null dependency set is skipped, and the scorecard step below still runs.
		if (dependencies != null) {
			for (IInquiryDependencyRecord record : dependencies) {
				IAbstractInquiry exist = record.getTarget();

				// Targets are deduplicated with List.contains, which compares with equals. The
				// first occurrence is reattached to the session and its supplier, organization and
				// material-group scopes initialized.
				if(!alreadyReassociatedForDependencyRecords.contains(exist)) {
					this.dao.reassociate(exist);
					
					this.dao.initialize(exist.getScopeSuppliers());
					this.dao.initialize(exist.getScopeOrganizations());
					this.dao.initialize(exist.getScopeMaterialGroups());

					//TODO: need to add other scopes
					
					
					alreadyReassociatedForDependencyRecords.add(exist);
				}
				else {
					// A later record whose target equals one already handled gets that handled
					// instance as its target. For example, two records holding equal but distinct
					// inquiry objects both end up pointing at the first, already initialized
					// instance.
					record.setTarget(alreadyReassociatedForDependencyRecords.get(alreadyReassociatedForDependencyRecords.indexOf(exist)));
				}
			}
		}
		
		// For enhanced scorecards the questionnaire is cast to ScorecardTemplate, so this branch
		// relies on that flag implying the cast holds. The template and its based-on pointer are
		// reattached before the loader initializes them.
		if (rating.isBasedOnEnhancedScorecard()) {
			ScorecardTemplate scorecardTemplate = (ScorecardTemplate) rating.getQuestionnaire();
			this.dao.reassociate(scorecardTemplate);
			this.dao.reassociate(scorecardTemplate.getBasedOnQuestionnairePointer());	
			((ScorecardTemplateLoaderImpl) scorecardTemplateLoader).initializeScorecardBasedOnEnhancedScorecardDate(scorecardTemplate);
			((ScorecardTemplateLoaderImpl) scorecardTemplateLoader).initializeScorecardRespondRules(scorecardTemplate);
		}		
	}

	@Transactional(readOnly = true)
	public void initializeAssignRolesSubTab(final Rating rating) {
		enableSliceForScorecard(rating);
		
		if (rating.isBasedOnEnhancedScorecard()) {		
			ScorecardTemplate scorecardTemplate = (ScorecardTemplate) rating.getQuestionnaire();
			this.dao.reassociate(scorecardTemplate);
			
			// The rating is reattached only when it is already persisted and not yet held by the
			// current session.
			if (!rating.isNew() && (!this.dao.contains(rating))) {
				this.dao.reassociate(rating);
			}
			
			this.dao.initialize(rating.getEvaluationRolePersonDependencies());
			this.dao.initialize(scorecardTemplate.getScorecardRoles());
		}
	}
	
	@Transactional(readOnly = true)
	public Rating loadRatingForBulkAssignParticipants(Long id) {
		
		Rating rating = load(id);
		
		// Only enhanced scorecards carry role assignments, so role dependencies and scorecard
		// roles are initialized only in that case.
		if(rating.isBasedOnEnhancedScorecard()) {
			ScorecardTemplate enhancedScorecard = (ScorecardTemplate) rating.getQuestionnaire();
			
			this.dao.initialize(rating.getEvaluationRolePersonDependencies());
			
			this.dao.initialize(enhancedScorecard.getScorecardRoles());
		}
		
		return rating;
	}
	
	@Transactional(readOnly = true)
	public void initializeBulkRelease(Set<Rating> domainObjects) {
		for (Rating rating : domainObjects) {
			
			// Each rating is re-read from the database without a lock. The slice is then chosen
			// per rating, because each rating may have a different creation date.
			this.dao.refresh(rating, LockMode.NONE);
			
			enableSliceForScorecard(rating);
			
			initializeRating(rating);
		}
	}
	
	/**
	 * Loads Rating in a transaction and initialize it
	 * 
	 * @param id
	 *            the Id.
	 * 
	 * @return the Rating with the passed in id
	 */
	@Transactional(readOnly = true)
	public Rating loadRatingForCreateSeries(final Long id) {
		
		// Saves the caller's filters, initializes the rating under its creation-date slice and
		// then once more with a null date, and restores the saved filters before returning.
		List oldFilters = historizableObjectUtil.disableFilters();
		
		Rating rating = loadWithoutInitialization(id);
		initSliceOnDate(rating, rating.getCreatedDate());

		initSliceOnDate(rating, null);
		historizableObjectUtil.enableFilters(oldFilters);

		return rating;
	}
	
	@Transactional(readOnly = true)
	public Rating loadWithSeries(Long domainObjectId) {
		Rating rating = load(domainObjectId);
		
		// initialize series
		dao.initialize(rating.getSeria());	
		
		return rating;
	}
	
	/**
	 * Initializes the passed in Rating for reports.
	 * 
	 * @param rating
	 *            the Rating to initialize.
	 */
	@Transactional(readOnly = true)
	public void initializeForReports(Rating rating) {		
		enableSliceForScorecard(rating);
		
		IAbstractQuestionnaire abstractQuestionnaire = rating.getQuestionnaire();
		
		// For a scorecard template, the view switches to the template's selected-date slice. The
		// question and chapter references are then read from the based-on questionnaire rather
		// than from the template.
		if(abstractQuestionnaire.isScorecardTemplate()) {
			ScorecardTemplate scorecardTemplate = (ScorecardTemplate) abstractQuestionnaire;
			
			QuestionnairePointer basedOnQuestionnairePointer = scorecardTemplate.getBasedOnQuestionnairePointer();
			
			// Disable filters
			historizableObjectUtil.disableFilters();

			// bring data of the releases
			historizableObjectUtil.enableViewSliceOnDate(scorecardTemplate.getScorecardSelectedDate());

			this.dao.initialize(basedOnQuestionnairePointer);
			this.dao.initialize(basedOnQuestionnairePointer.getQuestionnaire());
			
			abstractQuestionnaire = basedOnQuestionnairePointer.getQuestionnaire();
		}		
		
		// Each reference, its owning questionnaire, its pointer and the question or chapter behind
		// the pointer are initialized. The casts assume the pointers are QuestionPointer and
		// ChapterPointer instances.
		for (IQuestionReference questionReference : abstractQuestionnaire.getQuestionReferences()) {
			this.dao.initialize(questionReference);
			this.dao.initialize(questionReference.getQuestionnaire());
			this.dao.initialize(questionReference.getQuestionPointer());
			this.dao.initialize(((QuestionPointer) questionReference.getQuestionPointer()).getQuestion());
		}
		
		for (IChapterReference chapterReference : abstractQuestionnaire.getChapters()) {
			this.dao.initialize(chapterReference);
			this.dao.initialize(chapterReference.getQuestionnaire());
			this.dao.initialize(chapterReference.getChapterPointer());
			this.dao.initialize(((ChapterPointer) chapterReference.getChapterPointer()).getChapter());
		}
		
		/* for enhanced scorecard */
		abstractQuestionnaire = rating.getQuestionnaire();
		// The rating's own questionnaire is read again here because the variable was replaced
		// above. The template-only associations (respond rules, hard-fact rules and roles) live on
		// the template itself.
		if(abstractQuestionnaire.isScorecardTemplate()) {
			ScorecardTemplate scorecardTemplate = (ScorecardTemplate) abstractQuestionnaire;
			this.dao.initialize (scorecardTemplate.getRespondRules());
			this.dao.initialize(scorecardTemplate.getEvaHardFactRules());		
			
			// The hard-fact rules may still be null after initialization, so the per-rule loop
			// over type, data type, calculation methods and step distributions is guarded.
			if(scorecardTemplate.getEvaHardFactRules() != null){
				for (EVAHardFactRule hardFacts : scorecardTemplate.getEvaHardFactRules()) {
					this.dao.initialize(hardFacts.getHardFactType());
					this.dao.initialize(hardFacts.getHardFactType().getDataType());
					this.dao.initialize(hardFacts.getHardFactType().getDataType().getCalculationMethods());
					this.dao.initialize(hardFacts.getHardFactSelectedStepsDistributions());
				}
			}
			this.dao.initialize(scorecardTemplate.getRespondRoles());
			this.dao.initialize(rating.getEvaluationRolePersonDependencies());
		}		
	}
	
	@Transactional(readOnly = true)
	public Rating loadForReports(final Long id) {
		// Combines load, which initializes the score collections, with the report initialization
		// above.
		Rating rating = load(id);		
		initializeForReports(rating);		
		return rating;
	}
	
	@Transactional(readOnly = true)
	public Rating loadForRestResource(final Long id) throws NoSuchObjectException {
		Rating rating = loadWithoutInitialization(id);

		// The scope collections are initialized before the slice is set from the creation date;
		// the score collections are initialized afterwards.
		getDAO().initialize(rating.getScopeSuppliers());
		getDAO().initialize(rating.getScopeMaterialGroups());
		getDAO().initialize(rating.getScopeOrganizations());
		getDAO().initialize(rating.getScopeRegions());
		getDAO().initialize(rating.getScopeContracts());
		
		initSliceOnDate(rating, rating.getCreatedDate());
		
		getDAO().initialize(rating.getChaptersScores());
		getDAO().initialize(rating.getQuestionsScores());
		
		return rating;
	}
}
