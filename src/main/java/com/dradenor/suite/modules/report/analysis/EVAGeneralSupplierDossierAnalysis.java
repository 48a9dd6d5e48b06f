/*
 * Builds the supplier dossier report data for one supplier from that supplier's released,
 * non-deleted ratings. analyze first queries the distinct scorecards that the ratings the user may
 * view are based on. For each scorecard it queries the matching rating ids, newest validity end
 * first, then loads each rating and turns it into a table row. Up to four ratings that have at
 * least one scored reference also become chart entries, with one detail per top-level question or
 * chapter reference. Both queries share the permission, supplier, status and filter restrictions
 * applied through processReportFilters. The injected evaluationResultAnalyzer keeps the rating
 * last passed to setRating, so every not-applicable check answers for that rating.
 */
package com.dradenor.suite.modules.report.analysis;

import com.dradenor.suite.kernel.converter.impl.BigDecimalConverter;
import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.domain.TimePeriod;
import com.dradenor.suite.kernel.domain.TimeScaleDimension;
import com.dradenor.suite.kernel.hibernate.criteria.CriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.criteria.DetachedCriteriaUtil;
import com.dradenor.suite.kernel.hibernate.datasource.ICriteriaBuilder;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.rating.domain.criteria.Criterion;
import com.dradenor.suite.modules.rating.domain.criteria.IAbstractQuestion;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.RatingText;
import com.dradenor.suite.modules.rating.domain.criteriaSet.AbstractScorecard;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractQuestionnaire;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IChapter;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IChapterReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.QuestionnairePointer;
import com.dradenor.suite.modules.rating.domain.process.InquiryStatus;
import com.dradenor.suite.modules.rating.domain.process.rating.IInquiryClass;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.services.EvaScorecardUtil;
import com.dradenor.suite.modules.rating.services.EvaluationResultAnalyzer;
import com.dradenor.suite.modules.rating.services.RatingServiceUtil;
import com.dradenor.suite.modules.rating.services.WeightResultAnalyzer;
import com.dradenor.suite.modules.rating.services.impl.operator.AbstractScorecardLoaderImpl;
import com.dradenor.suite.modules.rating.services.impl.operator.RatingLoaderImpl;
import com.dradenor.suite.modules.report.general.analysis.AbstractModuleReportAnalysis;
import com.dradenor.suite.modules.report.general.domain.GeneralSupplierDossierReport;
import com.dradenor.suite.modules.report.generate.data.ChapterDetail;
import com.dradenor.suite.modules.report.generate.data.EVAGeneralSupplierDossierDetail;
import com.dradenor.suite.modules.report.generate.data.EVAGeneralSupplierDossierReportData;
import com.dradenor.suite.modules.report.generate.data.EVAGeneralSupplierDossierReportDataScorecardRatings;
import com.dradenor.suite.modules.report.generate.data.EVAGeneralSupplierDossierReportData_Scorecards;
import com.dradenor.suite.modules.report.utils.ReportUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

import javax.annotation.Resource;

import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Analysis class for EVA General Supplier Dossier Report.
 */
public class EVAGeneralSupplierDossierAnalysis extends
		AbstractModuleReportAnalysis<GeneralSupplierDossierReport, EVAGeneralSupplierDossierReportData> {

	/**
	 * Built with argument 2 and used for both the table's percentage text and the chart result
	 * value, so both show the same formatting.
	 */
	private BigDecimalConverter decimalConverter = new BigDecimalConverter(2);

	/**
	 * Narrows both rating queries to what the current user may see at VIEWALL level before any
	 * other restriction is added.
	 */
	@Resource(name = "permissionService")
	private PermissionService permissionService;

	/**
	 * Stateful: analyze calls setRating for each loaded rating, and every later not-applicable
	 * check reads that rating, so the call order in the rating loop matters.
	 */
	@Autowired
	private EvaluationResultAnalyzer evaluationResultAnalyzer;

	/**
	 * Supplies the relative weight of each question or chapter reference placed in a chart detail.
	 */
	@Autowired
	private WeightResultAnalyzer weightResultAnalyzer;

	// =================================================================================================================
	// Loaders
	// =================================================================================================================

	@Operator(AbstractScorecard.class)
	private Loader<AbstractScorecard> abstractScorecardLoader;

	/**
	 * Cast to RatingLoaderImpl in analyze to reach its initialization methods, so the injected
	 * operator must be that implementation.
	 */
	@Operator(Rating.class)
	private Loader<Rating> ratingLoader;

	public Class getModuleClass() {
		return Rating.class;
	}

	/**
	 * Return list of scorecards (QuestionnairePointer) filtered by criteria of
	 * GeneralSupplierDossierReport.
	 * 
	 * @param report
	 *            report configuration
	 * @return list of scorecards (QuestionnairePointer) filtered by criteria of
	 *         GeneralSupplierDossierReport.
	 */
	public List<QuestionnairePointer> getScorecardsBySupplier(GeneralSupplierDossierReport report) {

		// The report must carry a supplier; its id is the only supplier restriction in the query.
		Supplier supplier = report.getSupplier();

		// The builder is bound to the rating entity's metadata name, so the criteria select
		// ratings and the projection below turns them into scorecards.
		ICriteriaBuilder criteriaBuilder = new CriteriaBuilder(hibernateTemplate);
		criteriaBuilder.setEntityName(MetadataUtil.getStaticEntityByClass(Rating.class).getName());

		DetachedCriteria criteria = criteriaBuilder.createCustomDetachedCriteria();

		// apply read permission
		permissionService.applyCriteria(CurrentUser.get(), PermissionLevel.VIEWALL,
				DetachedCriteriaUtil.getCriteria(criteria));

		// Only released ratings that are not flagged deleted contribute scorecards, the same rule
		// getRatingsByQuestionnairePointer applies.
		criteria.add(Restrictions.eq("status", InquiryStatus.RELEASED));
		criteria.add(Restrictions.eq("deleteFlag", false));

		// Joins the rating's scope supplier collection, so a rating matches when any of its scope
		// suppliers has this id.
		criteria.createAlias("scopeSuppliers", "supplier");
		criteria.add(Restrictions.eq("supplier.id", supplier.getId()));

		// apply report general filters
		this.processReportFilters(criteria, report, "scopeMaterialGroups", "scopeOrganizations");

		// configure result
		criteria.createAlias("evaluationTemplate", "evaluationTemplate");
		// Projects each matching rating onto its template's questionnaire pointer, so the list
		// holds scorecards, not ratings.
		criteria.setProjection(Projections.property("evaluationTemplate.questionnairePointer"));

		// remove duplicates
		criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);

		return hibernateTemplate.findByCriteria(criteria);
	}

	/**
	 * Return ids of the released ratings of the report's supplier that use the
	 * given scorecard, filtered by criteria of GeneralSupplierDossierReport and
	 * ordered by validity end descending.
	 * 
	 * @param questionnairePointer
	 *            scorecard
	 * @param report
	 *            report configuration
	 * @return list of rating ids
	 */
	public List<Long> getRatingsByQuestionnairePointer(QuestionnairePointer questionnairePointer,
			GeneralSupplierDossierReport report) {

		// Same entity binding as getScorecardsBySupplier, so the ids returned are rating ids.
		ICriteriaBuilder criteriaBuilder = new CriteriaBuilder(hibernateTemplate);
		criteriaBuilder.setEntityName(MetadataUtil.getStaticEntityByClass(Rating.class).getName());

		DetachedCriteria criteria = criteriaBuilder.createCustomDetachedCriteria();

		// apply read permission
		permissionService.applyCriteria(CurrentUser.get(), PermissionLevel.VIEWALL,
				DetachedCriteriaUtil.getCriteria(criteria));

		// Apply current supplier
		criteria.createAlias("scopeSuppliers", "supplier");
		// Restricts to the same supplier used to find the scorecards, keeping both queries
		// consistent.
		criteria.add(Restrictions.eq("supplier.id", report.getSupplier().getId()));

		// Select by elected scorecard
		criteria.createAlias("evaluationTemplate", "evaluationTemplate");
		// Compares by the pointer's id, so any pointer instance with the same id selects the same
		// ratings.
		criteria.add(Restrictions.eq("evaluationTemplate.questionnairePointer.id", questionnairePointer.getId()));

		// Only released
		criteria.add(Restrictions.eq("status", InquiryStatus.RELEASED));
		criteria.add(Restrictions.eq("deleteFlag", false));

		// apply report general filters
		this.processReportFilters(criteria, report, "scopeMaterialGroups", "scopeOrganizations");

		// Ratings with the latest validity end come first; analyze charts the first four
		// qualifying ratings in this order, so this ordering decides which ratings reach the
		// chart.
		criteria.addOrder(Order.desc("scopeTo"));

		// post process data
		criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
		// Only ids are returned; analyze loads each rating through ratingLoader one at a time.
		criteria.setProjection(Projections.property("id"));

		return hibernateTemplate.findByCriteria(criteria);
	}

	/**
	 * {@inheritDoc}
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void processReportFilters(final DetachedCriteria criteria, final GeneralSupplierDossierReport report,
			final String materialGroupField, final String organizationFiled) {

		// The parent applies material group and organization filters on the given property names;
		// this override only adds the time window on scopeFrom.
		super.processReportFilters(criteria, report, materialGroupField, organizationFiled);

		// configure time period
		TimePeriod timePeriod = report.getTimePeriod();
		// A null duration leaves the query without any time restriction.
		Integer duration = timePeriod.getDuration();

		if (duration != null) {
			TimeScaleDimension dimension = timePeriod.getDimension();

			// configure current date
			Calendar calendar = Calendar.getInstance();
			// Upper bound: the rating's validity must start no later than now.
			criteria.add(Restrictions.le("scopeFrom", calendar.getTime()));

			// configure time period
			switch (dimension) {
			// The calendar moves back from now by the duration in the report's unit, e.g. duration
			// 3 with WEEK moves back 21 days and with MONTH moves back three calendar months; any
			// other dimension leaves the calendar unchanged, so both bounds use the same instant.
			case DAY:
				calendar.add(Calendar.DATE, -duration);
				break;
			case WEEK:
				calendar.add(Calendar.DATE, -7 * duration);
				break;
			case MONTH:
				calendar.add(Calendar.MONTH, -duration);
				break;
			case YEAR:
				calendar.add(Calendar.YEAR, -duration);
				break;
			default:
				break;
			}

			// Lower bound, inclusive: with duration 3 and DAY only ratings whose scopeFrom lies
			// within the last three days up to now match.
			criteria.add(Restrictions.ge("scopeFrom", calendar.getTime()));
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public EVAGeneralSupplierDossierReportData analyze() {

		// Inherited initialization runs on this container before any scorecard record is added.
		EVAGeneralSupplierDossierReportData reportData = new EVAGeneralSupplierDossierReportData();

		GeneralSupplierDossierReport report = this.getReport();

		reportDataInit(reportData);

		// Read all possible scorecards
		List<QuestionnairePointer> scorecards = getScorecardsBySupplier(report);

		// ---------------------------------------------------------------------

		for (QuestionnairePointer questionnairePointer : scorecards) {

			// One record per scorecard; the loader call after it initializes the pointer so its
			// questionnaire title can be read, and the record is dropped when no rating matches.
			EVAGeneralSupplierDossierReportData_Scorecards record = new EVAGeneralSupplierDossierReportData_Scorecards();

			((AbstractScorecardLoaderImpl) abstractScorecardLoader)
					.initializeQuestionnairePointer(questionnairePointer);

			// set scorecard name
			record.setScorecardName(ReportUtils.getSafeTranslation(questionnairePointer.getQuestionnaire().getTitle()));

			// ---------------------------------------------------------------------

			// Load appropriated ratings by scorecard & supplier
			List<Long> ratingIds = getRatingsByQuestionnairePointer(questionnairePointer, report);

			// A scorecard with no matching rating ids adds no record at all, not even an empty
			// one.
			if (ratingIds.size() == 0) {
				continue;
			}

			// ---------------------------------------------------------------------

			List<EVAGeneralSupplierDossierReportDataScorecardRatings> scorecardRatings = new ArrayList<EVAGeneralSupplierDossierReportDataScorecardRatings>();
			// Holds at most four chart entries, enforced by the size check in the rating loop.
			Collection<EVAGeneralSupplierDossierDetail> chartDataCollection = new ArrayList<EVAGeneralSupplierDossierDetail>();

			// Process ratings
			for (Long ratingId : ratingIds) {
				// After loading, the scorecard, its references and the template are initialized
				// before the analyzer, score and weight calls below use them.
				Rating rating = ratingLoader.load(ratingId);

				((RatingLoaderImpl) ratingLoader).initializeScorecardAndReferences(rating);
				((RatingLoaderImpl) ratingLoader).initializeScorecardTemplateForAssignPrimaryEvaluations(rating);

				// Must run before isRatingHasPositiveCriterions and the detail loop, because their
				// not-applicable checks read the rating set here.
				evaluationResultAnalyzer.setRating(rating);

				// ---------------------------------------------------------------------

				EVAGeneralSupplierDossierReportDataScorecardRatings scorecardRating = new EVAGeneralSupplierDossierReportDataScorecardRatings();

				// Category and organization texts come from the rating's scope collections,
				// converted to one string by an inherited helper.
				scorecardRating.setEvaCategory(convertCollectionOfDomainObjectsToString(rating.getScopeMaterialGroups()));
				// The percentage is formatted for the current user with precision 2 and a percent
				// sign appended; the chart value below uses the same formatting without the sign.
				scorecardRating.setEvaResult(decimalConverter.convertToString(rating.getResultPercentage(),
						CurrentUser.get(), 2) + "%");
				// Without a result class, the class text and icon stay unset on the row.
				IInquiryClass inquiryClass = rating.getResultClass();
				if (inquiryClass != null) {
					scorecardRating.setEvaRatClass(ReportUtils.getSafeTranslation(inquiryClass.getText()));
					scorecardRating.setEvaClassIcon(inquiryClass.getClassIcon().name());
				}
				scorecardRating.setEvaOrganization(convertCollectionOfDomainObjectsToString(rating
						.getScopeOrganizations()));
				scorecardRating.setEvaTitle(rating.getName());
				scorecardRating.setEvaRatId(rating.getId());

				// Validity dates go through the inherited dateToString, so null handling follows
				// that helper.
				scorecardRating.setEvaValidFrom(dateToString(rating.getScopeFrom()));
				scorecardRating.setEvaValidTo(dateToString(rating.getScopeTo()));

				// Add current rating to graph object
				if (chartDataCollection.size() < 4 && isRatingHasPositiveCriterions(rating)) {
					EVAGeneralSupplierDossierDetail chartData = new EVAGeneralSupplierDossierDetail();

					chartData.setEvaluationLabel(safeString(rating.getName()));
					// The label is the name alone; the name is the name with the rating code
					// appended, so ratings sharing a title stay distinct.
					chartData.setEvaluationName(safeString(rating.getName()) + rating.getCode());
					chartData.setEvaluationResult(decimalConverter.convertToString(rating.getResultPercentage(),
							CurrentUser.get(), 2));

					// fill detail collection
					IAbstractQuestionnaire abstractScorecard = RatingServiceUtil.getRatingScorecard(rating
							.getQuestionnaire());

					// Only the scorecard's top-level references are walked; a chapter becomes one
					// detail with its own weight and score, not one detail per inner question.
					Collection<IAbstractReference> references = abstractScorecard.getReferences();
					Collection<ChapterDetail> chapterDetails = new ArrayList<ChapterDetail>();

					for (IAbstractReference reference : references) {
						// Created for every reference but added only when the checks below do not
						// skip it with continue.
						ChapterDetail chapterDetail = new ChapterDetail(1);

						if (reference instanceof IQuestionReference) {

							IQuestionReference questionReference = (IQuestionReference) reference;
							IAbstractQuestion question = questionReference.getQuestion();
							Criterion criterion = DomainObjectUtil.unwrapAndCast(question, Criterion.class);

							// Questions expecting a RatingText answer are left out of the chart,
							// matching isRatingHasPositiveCriterions.
							Object formatForAnswer = criterion.getExpectedFormatForAnswer();
							if (formatForAnswer instanceof RatingText) {
								continue;
							}

							// Questions whose answers are all not applicable for the current
							// rating are left out as well.
							if (isQuestionAllAnswersNA(questionReference)) {
								continue;
							}

							chapterDetail.setTitle(ReportUtils.getSafeTranslation(question.getName()));
							chapterDetail.setWeight(weightResultAnalyzer.getRelativeWeight(questionReference));
							// Weight is relative within the scorecard, and the score is read from
							// the rating for this exact reference.
							chapterDetail.setResult(rating.getScore(questionReference));
						} else if (reference instanceof IChapterReference) {

							IChapterReference chapterReference = (IChapterReference) reference;

							// Chapters are skipped when every contained question is not applicable
							// or when they hold only text questions.
							if (isChapterAllAnswersNA(chapterReference)) {
								continue;
							}

							if (EvaScorecardUtil.isChapterReferenceContainsOnlyTextQuestions(chapterReference)) {
								continue;
							}

							IChapter chapter = chapterReference.getChapter();
							chapterDetail.setTitle(ReportUtils.getSafeTranslation(chapter.getHeadline()));
							chapterDetail.setWeight(weightResultAnalyzer.getRelativeWeight(chapterReference));
							chapterDetail.setResult(rating.getScore(chapterReference));

						}

						// A reference that is neither a question nor a chapter reference is still
						// added, carrying only its constructor defaults.
						chapterDetails.add(chapterDetail);

					}

					chartData.setChapterDetailCollection(chapterDetails);

					chartDataCollection.add(chartData);
				}

				// Every loaded rating gets a table row, whether or not it reached the chart.
				scorecardRatings.add(scorecardRating);
			}

			// ---------------------------------------------------------------------

			record.setScorecardRatings(scorecardRatings);
			record.setChartDataCollection(chartDataCollection);

			// Reached only for scorecards with at least one rating id.
			reportData.addRecord(record);
		}

		return reportData;
	}

	/**
	 * The answer depends on whichever rating was last passed to
	 * evaluationResultAnalyzer.setRating.
	 */
	private boolean isQuestionAllAnswersNA(IQuestionReference questionReference) {
		return evaluationResultAnalyzer.isQuestionAnsweredNotApplicable(questionReference);
	}

	/**
	 * Returns false at the first applicable question; a chapter with no question references
	 * returns true and is therefore skipped.
	 */
	private boolean isChapterAllAnswersNA(IChapterReference chapterReference) {
		for (IQuestionReference questionReference : chapterReference.getAllQuestionReferences()) {
			if (!isQuestionAllAnswersNA(questionReference)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Applies the same skip rules as the chart detail loop and returns true at the first reference
	 * that would produce a scored detail. References of any other type do not count here, although
	 * the detail loop still adds them.
	 */
	private boolean isRatingHasPositiveCriterions(Rating rating) {

		IAbstractQuestionnaire abstractScorecard = RatingServiceUtil.getRatingScorecard(rating.getQuestionnaire());

		Collection<IAbstractReference> references = abstractScorecard.getReferences();
		for (IAbstractReference reference : references) {

			if (reference instanceof IQuestionReference) {
				Criterion criterion = DomainObjectUtil.unwrapAndCast(
						((IQuestionReference) reference).getQuestion(),
						Criterion.class);

				Object formatForAnswer = criterion.getExpectedFormatForAnswer();
				if (formatForAnswer instanceof RatingText) {
					continue;
				}
				if (isQuestionAllAnswersNA((IQuestionReference) reference)) {
					continue;
				}
				return true;
			} else if (reference instanceof IChapterReference) {
				if (isChapterAllAnswersNA((IChapterReference) reference)) {
					continue;
				}
				if (EvaScorecardUtil.isChapterReferenceContainsOnlyTextQuestions((IChapterReference) reference)) {
					continue;
				}
				return true;
			}

		}
		return false;
	}
}
