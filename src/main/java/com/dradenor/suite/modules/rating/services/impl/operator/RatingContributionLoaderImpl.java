package com.dradenor.suite.modules.rating.services.impl.operator;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.services.HistorizableObjectUtil;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.services.newapproach.impl.DOLoaderImpl;
import com.dradenor.suite.modules.rating.domain.criteriaSet.AbstractScorecard;
import com.dradenor.suite.modules.rating.domain.criteriaSet.CriteriaSet;
import com.dradenor.suite.modules.rating.domain.criteriaSet.EVADependencyRule;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractQuestionnaire;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionnaireTemplate;
import com.dradenor.suite.modules.rating.domain.criteriaSet.QuestionnairePointer;
import com.dradenor.suite.modules.rating.domain.criteriaSet.ScorecardTemplate;
import com.dradenor.suite.modules.rating.domain.criteriaSet.hardfact.EVAHardFactRule;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.IContributionItem;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingContributionItem;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingHumanResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.rating.AbstractRating;
import com.dradenor.suite.modules.rating.domain.process.rating.IAbstractInquiry;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.domain.process.rating.RatingType;
import com.dradenor.suite.modules.rating.services.RatingServiceUtil;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class RatingContributionLoaderImpl extends DOLoaderImpl<RatingContribution> {

	@Resource(name = "historizableObjectUtil")
	HistorizableObjectUtil historizableObjectUtil;
	
    @Operator(AbstractScorecard.class)
    Loader<AbstractScorecard> abstractScorecardLoader;
	
	public RatingContributionLoaderImpl(Class domainObjectClass) {
		super(domainObjectClass);
	}

	/**
	 * Plain load with none of the slice freezing or graph initialization done by load().
	 */
	@Transactional(readOnly = true)
	public RatingContribution freeLoad(Long id) throws NoSuchObjectException {
		return super.load(id);
	}

	@Override
	@Transactional(readOnly = true)
	public RatingContribution load(Long id) throws NoSuchObjectException {

		RatingContribution ratingContribution = super.load(id);

		// The inquiry is initialized before the cast and unwrap, so the creation date and
		// templates are read from a loaded object and not from an uninitialized proxy.
		dao.initialize(ratingContribution.getInquiry());
	    
		AbstractRating inquiry = (AbstractRating) ratingContribution.getInquiry();

		// Freeze the inquiry domain object to its state when it was created.
		historizableObjectUtil.enableViewSliceOnDate(inquiry.getCreatedDate());

		// unwrap Inquiry
		ratingContribution.setInquiry((IAbstractInquiry) DomainObjectUtil.unwrap(inquiry));

		// Load the questionnaire pointer
		dao.initialize(inquiry.getEvaluationTemplate());
		// The evaluation template's pointer takes precedence; the rating's own pointer is used
		// only when there is no template. If both are absent, the next line fails with a
		// NullPointerException.
		QuestionnairePointer questionnairePointer = inquiry.getEvaluationTemplate() != null ? inquiry.getEvaluationTemplate().getQuestionnairePointer() : inquiry.getQuestionnairePointer();

		// Gives null when no questionnaire slice is valid on the creation date, which sends the
		// flow into the else branch below.
		IAbstractQuestionnaire questionnaire = historizableObjectUtil.getFilteredObjectSliceOnDate(questionnairePointer.getQuestionnaire(), inquiry.getCreatedDate());
		
		if (questionnaire != null && questionnaire.isScorecardTemplate()) {
			
			// The questionnaire was fetched under the inquiry's creation-date slice, but a
			// scorecard template's criteria set must be read under the template's own slice date,
			// so the active filters are taken off here and kept in sliceFilterDefs to be put back
			// afterwards.
			List sliceFilterDefs = historizableObjectUtil.disableFilters();
			ScorecardTemplate scorecardTemplate = (ScorecardTemplate) questionnaire;
			historizableObjectUtil.enableViewSliceOnDate(RatingServiceUtil.getScorecardTemplateSliceDate(scorecardTemplate));
			
			dao.initialize(scorecardTemplate.getBasedOnQuestionnairePointer());
			// accessed so that the based on questionnaire gets loaded
			scorecardTemplate.getBasedOnQuestionnaire();
			
			dao.initialize(questionnairePointer);
			// Restores the creation-date filters captured above, so the rating type and responder
			// loaded next are read under the inquiry's slice and not the template's.
			historizableObjectUtil.enableFilters(sliceFilterDefs);
		}
		else {
			dao.initialize(questionnairePointer);
		}

		// Without an evaluation template the type is null and is passed as such to initialize.
		RatingType ratingType = inquiry.getEvaluationTemplate() != null ? inquiry.getEvaluationTemplate().getType() : null;
		
		// Load the rating type if it exists
		dao.initialize(ratingType);

		dao.initialize(ratingContribution.getRespondedBy());

		return ratingContribution;
	}
	
	
	/**
	 * Initializes each of the given contributions.
	 */
	public void initializeContributions(Collection<? extends IAbstractResponderContribution> abstractResponderContributions) {

		for (IAbstractResponderContribution contribution : abstractResponderContributions) {
			internalInitializeContribution(contribution);
		}
	}


	/**
	 * Enables the inquiry-date slice and leaves it enabled after returning, so later reads in the
	 * same session see that slice as well.
	 */
	@Transactional(readOnly = true)
	public void internalInitializeContribution(IAbstractResponderContribution contribution) {


		// Freeze the view to the state when the inquiry was created.
		historizableObjectUtil.enableViewSliceOnDate(contribution.getInquiry().getCreatedDate());

		// reassociate the contribution with the session
		dao.reassociate(contribution);

		// and then load the contribution items
		dao.initialize(contribution.getContributionItems());

		Set<IContributionItem> contributionItems = contribution.getContributionItems();

		for (IContributionItem contributionItem : contributionItems) {

			if (contributionItem instanceof RatingContributionItem) {
				// Only RatingContributionItem has a coordinator; other item types just get their
				// reference and question loaded.
				getDAO().reassociate(contributionItem);
				getDAO().initialize(((RatingContributionItem) contributionItem).getCoordinator());
			}

			getDAO().initialize(contributionItem.getReference());

			// initialize the question pointer with its question slices
			getDAO().initialize(contributionItem.getReference().getQuestionPointer());

			getDAO().initialize(contributionItem.getReference().getQuestion());

		}
	}

	/**
	 * The caller chooses the slice date. Items must already be initialized, because this method
	 * neither reassociates nor initializes the collection itself.
	 */
	@Transactional(readOnly = true)
	public void internalInitializeContributionsQuestions(IAbstractResponderContribution contribution, Date sliceFilterDate) {

		// Freeze the view to the given slice date.
		historizableObjectUtil.enableViewSliceOnDate(sliceFilterDate);

		Set<IContributionItem> contributionItems = contribution.getContributionItems();

		for (IContributionItem contributionItem : contributionItems) {

			getDAO().initialize(contributionItem.getReference().getQuestionPointer());
			getDAO().initialize(contributionItem.getReference().getQuestionPointer().getSlices());
			getDAO().initialize(contributionItem.getReference().getQuestion());
		}
	}


	
	/**
	 * Loads everything the evaluate sub-tab needs while the transaction is open: the scorecard or
	 * criteria set, the rules, the scores, the item references and, when present, the notification
	 * data.
	 */
	@Transactional(readOnly = true)
	public void initializeEVAContributionEvaluateTaskSubTab(RatingHumanResponderContribution ratingContribution) {

		// Fetch the Rating Object structure
		Rating rating = (Rating) ratingContribution.getInquiry();

		// Freeze the rating domain object to its state when it was created.
		historizableObjectUtil.enableViewSliceOnDate(rating.getCreatedDate());
		
     
		// Load Rating Object - Structured questionnaire
		getDAO().reassociate(rating);
		
		// Load Questionnaire (Scorecard) structure
		AbstractScorecard scorecard = (AbstractScorecard) rating.getQuestionnaire();
		getDAO().reassociate(scorecard);

		// Check if the questionnaire is scorecard template or criteria set.
		if (scorecard.isScorecardTemplate()) {

			// Mirrors load(): the inquiry-date filters are saved here and re-enabled once the
			// criteria set has been initialized under the template's slice date.
			List sliceFilterDefs = historizableObjectUtil.disableFilters();

			// Extract scorecard template structure
			ScorecardTemplate scorecardTemplate = (ScorecardTemplate) scorecard;
			
			// Set the slice date for the scorecard template, so the criteria set is initialized based on the scorecard slice.
			historizableObjectUtil.enableViewSliceOnDate(RatingServiceUtil.getScorecardTemplateSliceDate(scorecardTemplate));

			// Initialize and load based on questionnaire pointer
			getDAO().initialize(((ScorecardTemplate) scorecard).getBasedOnQuestionnairePointer());
			getDAO().reassociate(((ScorecardTemplate) scorecard).getBasedOnQuestionnairePointer());

			// Extract based on questionnaire (criteria set)
			CriteriaSet criteriaSet = (CriteriaSet) scorecardTemplate.getBasedOnQuestionnaire();

			((AbstractScorecardLoaderImpl) abstractScorecardLoader).initializeScorecardReferences(criteriaSet);

			// Enable back the filters
			historizableObjectUtil.enableFilters(sliceFilterDefs);

			// Pre-fetch all the respond rules
			getDAO().initialize(((ScorecardTemplate) scorecard).getRespondRules());

			// Assumes the respond rule collection is never null; only each rule's distributions
			// are null-checked.
			for (EVADependencyRule dependencyRule : ((ScorecardTemplate) scorecard).getRespondRules()) {
				if (null != dependencyRule.getDependencyAnswerStepsDistributions()) {
					dao.initialize(dependencyRule.getDependencyAnswerStepsDistributions());
				}
			}

			if (((ScorecardTemplate) scorecard).getEvaHardFactRules() != null) {
				for (EVAHardFactRule hardFactRule : ((ScorecardTemplate) scorecard).getEvaHardFactRules()) {

					dao.initialize(hardFactRule.getHardFactType());
					dao.initialize(hardFactRule.getQuestion());

					// Assumes every hard fact rule has a hard fact type and a data type, since
					// both are dereferenced here.
					dao.initialize(hardFactRule.getHardFactType().getDataType());
					dao.initialize(hardFactRule.getHardFactType().getDataType().getCalculationMethods());

					dao.initialize(hardFactRule.getHardFactSelectedStepsDistributions());
				}
			}

		} else {

			// If the questionnaire is criteria set itself (not ScorecardTemplate)
			((AbstractScorecardLoaderImpl) abstractScorecardLoader).initializeScorecardReferences(scorecard);
		}



		// Initialize rating (answers) structure
		getDAO().initialize(rating.getChaptersScores());
		getDAO().initialize(rating.getQuestionsScores());


		getDAO().initialize(ratingContribution.getContributionItems());


		Collection<IContributionItem> contributionItems = ratingContribution.getContributionItems();

		for (IContributionItem contributionItem : contributionItems) {

			getDAO().reassociate(contributionItem.getReference());
			getDAO().initialize(contributionItem.getReference());

		}

		
		
		// Assumes the rating always has an evaluation template with a type. The notification
		// bundle itself may be null.
		getDAO().initialize(rating.getEvaluationTemplate().getType().getNotificationBundle());
		
		// The scope collections and templates are needed only to build notifications, so they are
		// skipped when there is no bundle.
		if(rating.getEvaluationTemplate().getType().getNotificationBundle() != null) {
			
			getDAO().initialize(rating.getScopeSuppliers());
			getDAO().initialize(rating.getScopeOrganizations());
			getDAO().initialize(rating.getScopeMaterialGroups());
			getDAO().initialize(rating.getScopeRegions());
			getDAO().initialize(rating.getScopeContracts());
			
			getDAO().reassociate(rating.getEvaluationTemplate().getType().getNotificationBundle());
			getDAO().initialize(rating.getEvaluationTemplate().getType().getNotificationBundle().getNotificationTemplates());
		
		}
	}

	
	
	@Transactional(readOnly = true)
	public void initializeEVAContributionCoordinateTaskSubTab(RatingHumanResponderContribution ratingContribution) {

		
		// Fetch the Rating Object structure (completed or not yet completed rating)
		AbstractRating inquiry = (AbstractRating) ratingContribution.getInquiry();

		// Freeze the rating domain object to its state when it was created.
		historizableObjectUtil.enableViewSliceOnDate(inquiry.getCreatedDate());
		
		
		// Load Rating Object - Structured questionnaire
		getDAO().reassociate(inquiry);
		
		
		// The result may be null; the next statement falls back to the rating's own questionnaire
		// pointer in that case.
		getDAO().reassociate(inquiry.getEvaluationTemplate());


		// Find out the correct questionnaire pointer - it can either be defined in evaluation template, or directly on rating object
		QuestionnairePointer questionnairePointer = inquiry.getEvaluationTemplate() != null ? inquiry.getEvaluationTemplate().getQuestionnairePointer() : inquiry.getQuestionnairePointer();

		getDAO().reassociate(questionnairePointer);
		
		getDAO().initialize(questionnairePointer);
		
		
		// Fetch the concrete questionnaire version snapshot from the questionnaire pointer
		getDAO().initialize(inquiry.getQuestionnaire());

		
		// Load Questionnaire (Scorecard/CriteriaSet) structure
		AbstractScorecard scorecard = (AbstractScorecard) inquiry.getQuestionnaire();

		// If the questionnaire is a scorecard template, use its scorecardSelectedDate as slice date.
		List sliceFilterDefs = null;
		if (null != scorecard && scorecard.isScorecardTemplate()) {

			// Unset the filters and set it to get correct slice date:
			sliceFilterDefs = historizableObjectUtil.disableFilters();

			// From the interface get the ScorecardSelectedDate and set it to get Criteria Set
			historizableObjectUtil.enableViewSliceOnDate(((IQuestionnaireTemplate) scorecard).getScorecardSelectedDate());
		}


		// Load the scorecard structure in the filtered slice date
		((AbstractScorecardLoaderImpl) abstractScorecardLoader).initializeScorecardReferences(scorecard);

		// Enable back the filters
		if (sliceFilterDefs != null) {
			historizableObjectUtil.disableFilters();
			historizableObjectUtil.enableFilters(sliceFilterDefs);
		}

		// Ensure that references are loaded into contribution items
		getDAO().initialize(ratingContribution.getContributionItems());

		Collection<IContributionItem> contributionItems = ratingContribution.getContributionItems();

		for (IContributionItem contributionItem : contributionItems) {

			getDAO().reassociate(contributionItem.getReference());
			getDAO().initialize(contributionItem.getReference());
			
			getDAO().initialize(contributionItem.getReference().getQuestionPointer());
			getDAO().initialize(contributionItem.getReference().getQuestionPointer().getSlices());
			getDAO().initialize(contributionItem.getReference().getQuestion());

		}
	}

	/**
	 * Overridden with no change in behavior; it only calls the superclass.
	 */
	@Override
	public DAO<RatingContribution> getDAO() {
		return super.getDAO();
	}
	
}
