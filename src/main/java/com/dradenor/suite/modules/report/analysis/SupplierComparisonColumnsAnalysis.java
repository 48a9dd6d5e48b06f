package com.dradenor.suite.modules.report.analysis;

import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.rating.domain.criteria.IAbstractQuestion;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractQuestionnaire;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IChapter;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IChapterReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.services.RatingServiceUtil;
import com.dradenor.suite.modules.report.domain.process.SupplierComparisonColumnsReport;
import com.dradenor.suite.modules.report.generate.data.ChapterDetail;
import com.dradenor.suite.modules.report.generate.data.PerformanceEvaluationDetail;
import com.dradenor.suite.modules.report.generate.data.SupplierComparisonColumnsDetail;
import com.dradenor.suite.modules.report.generate.data.SupplierComparisonColumnsGeneratorReportData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds the data for the supplier comparison column chart: one column entry per supplier, or per
 * rating when not grouped by supplier, with averaged chapter or question results per entry.
 */
public class SupplierComparisonColumnsAnalysis extends AbstractRatingReportAnalysis<SupplierComparisonColumnsReport> {

    @Override
    public Object analyze() {

	//load the ratings to be used in the analysis
	Collection<Rating> ratingsLoaded = getRatingsLoaded();

	//create our report data object
	SupplierComparisonColumnsGeneratorReportData supplierComparisonColumnsGeneratorReportData = new SupplierComparisonColumnsGeneratorReportData();

	supplierComparisonColumnsGeneratorReportData.setReportTitle(getReport().getTitle());
	supplierComparisonColumnsGeneratorReportData.setGroupBySupplier(translate(getReport().isGroupBySupplier() ? "report.parameter.yes" : "report.parameter.no"));

	Collection<PerformanceEvaluationDetail> performanceEvaluationDetails = new ArrayList<>();
	supplierComparisonColumnsGeneratorReportData.setPerformanceEvaluationDetails(performanceEvaluationDetails);
	supplierComparisonColumnsGeneratorReportData.setAnalyzingLevel(getReport().getAnalyzingLevel());

	//check if all questionnaires of the supplied ratings have the same standard questionnaire - throws exception if i.e.
	//different chapters are part of different questionnaires!
	IAbstractQuestionnaire standardQuestionnaire = RatingServiceUtil.getStandardQuestionnaireForRatings(ratingsLoaded);

	//note: references will be *independent* from location in the hierarchy
	Collection<IAbstractReference> standardReferences = standardQuestionnaire.getReferences();

	//get most restrictive publishing details
	setPublishingDetails(getMostRestrictedPublishingDetails(ratingsLoaded));

	/* here we store the data for the different entries of the report. Ratings are stored in a key value
	 * data structure (map), where each key refers to the set of Rating objects which will be used to
	 * calculate one entry.
	 *
	 * if report is grouped by supplier, then ratingsByKey stores the different rating objects for each supplier
	 * if report is not grouped by supplier, then each entry contains a rating object, being rated with it's supplier
	 *
	 * the suppliersByKey map is used to determine the supplier for each entry.
	 *
	 */
	Map<Integer, Collection<Rating>> ratingsByKey = new HashMap<Integer, Collection<Rating>>();
	Map<Integer, Supplier> suppliersByKey = new HashMap<Integer, Supplier>();

	// Keys start at 1 because keyFound uses 0 as "not found"; every rating advances the key, so
	// grouped keys can skip numbers, e.g. ratings A, A, B give keys 1 and 3.
	Integer key = 0;
	for (Rating curRating : ratingsLoaded) {

	    key = (key + 1);

	    Supplier curSupplier = curRating.getSupplier();

	    // fill the data which is common for all except the result which will only be shown if check publishing rights is ok
	    PerformanceEvaluationDetail evaluationDetail = new PerformanceEvaluationDetail();
	    evaluationDetail.setTitle(curRating.getName());
	    evaluationDetail.setTemplate(getSafeTranslation(curRating.getEvaluationTemplate().getTitle()));
	    evaluationDetail.setSuppliers(convertCollectionOfDomainObjectsToString(curRating.getScopeSuppliers()));
	    evaluationDetail.setCategories(convertCollectionOfDomainObjectsToString(curRating.getScopeMaterialGroups()));
	    evaluationDetail.setOrganizations(convertCollectionOfDomainObjectsToString(curRating.getScopeOrganizations()));
	    evaluationDetail.setScopeFrom(dateToString(curRating.getScopeFrom()));
	    evaluationDetail.setScopeTo(dateToString(curRating.getScopeTo()));
	    //for correct publishing rights handling
	    if (isPublishNotNothing()) {
		evaluationDetail.setEvaluationClass(curRating.getResultClass() == null ? null : getSafeTranslation(curRating.getResultClass().getText()));
		evaluationDetail.setScorePercentage(getPercentageResultFormatted(curRating));
	    }

	    performanceEvaluationDetails.add(evaluationDetail);

	    if (getReport().isGroupBySupplier()) {
		// containsValue and the loop below compare suppliers with equals, so two ratings whose
		// suppliers are equal but not the same object still end up in one group.
		if (suppliersByKey.containsValue(curSupplier)) {
		    Integer keyFound = 0;
		    for (Map.Entry<Integer, Supplier> suppliersByKeyEntry : suppliersByKey.entrySet()) {
			if (suppliersByKeyEntry.getValue().equals(curSupplier)) {
			    keyFound = suppliersByKeyEntry.getKey();
			    break;
			}
		    }
		    // Only reached if containsValue and the loop disagree on equality; a grouped supplier
		    // always has a key of 1 or more.
		    if (keyFound == 0) {
			throw new IllegalArgumentException("Key not found for supplier");
		    }
		    // The list stored for the first rating of this supplier is changed in place, so no put
		    // is needed.
		    ratingsByKey.get(keyFound).add(curRating);
		} else {
		    Collection<Rating> ratingsForCurSupplier = new ArrayList<>();
		    ratingsForCurSupplier.add(curRating);
		    ratingsByKey.put(key, ratingsForCurSupplier);
		    suppliersByKey.put(key, curSupplier);
		}
	    } else {
		Collection<Rating> ratingsForCurSupplier = new ArrayList<>();
		ratingsForCurSupplier.add(curRating);
		ratingsByKey.put(key, ratingsForCurSupplier);
		suppliersByKey.put(key, curSupplier);
	    }
	}

	//now we've prepared all the easily accessible data

	Collection<SupplierComparisonColumnsDetail> resultDetails = new ArrayList<>();
	supplierComparisonColumnsGeneratorReportData.setDetailCollection(resultDetails);

	//now iterate over the rating data prepared above and calculate the values for the columns
	for (Map.Entry<Integer, Supplier> suppliersByKeyEntry : suppliersByKey.entrySet()) {

	    Integer ikey = suppliersByKeyEntry.getKey();
	    Collection<Rating> ratingsForCurSupplier = ratingsByKey.get(ikey);

	    Supplier curSupplier = suppliersByKeyEntry.getValue();

	    SupplierComparisonColumnsDetail curDetail = new SupplierComparisonColumnsDetail();
	    resultDetails.add(curDetail);

	    // The key is appended so each series name stays unique when the same supplier appears in
	    // several ungrouped entries.
	    curDetail.setEvaluationClass(curSupplier.getName() + ikey.toString());
	    curDetail.setEvaluationClassLabel(curSupplier.getName());

	    //in case of ratings not grouped by supplier, decorate label with name of the rating
	    if (ratingsForCurSupplier.size() == 1) {
		String evaname = ratingsForCurSupplier.iterator().next().getName();
		curDetail.setEvaluationClassLabel(curSupplier.getName() + " (" + (evaname == null ? "" : evaname) + ")");
	    }

	    Collection<ChapterDetail> chapterDetails = new ArrayList<>();
	    curDetail.setChapterDetailCollection(chapterDetails);

	    // With inquiry or nothing published, the entry keeps its label but gets an empty chapter
	    // list.
	    if (isPublishInquiryOrNothing()) {
		//do nothing
	    } else {

		//now iterate over the standard references (independent from chapter!),
		//recursive method will check how deep to go into the hierarchy
		for (IAbstractReference reference : standardReferences) {
		    // Recursion starts at level 1; the analyzing level from the report sets how deep
		    // chapters are expanded.
		    generateChapterDetails(ratingsForCurSupplier, getReport().getAnalyzingLevel(), reference, chapterDetails, 1);
		}
	    }
	}

	//...for this chart type only
	supplierComparisonColumnsGeneratorReportData.setValueAxisLabel(translate("supplier.comparison.columns.chart.value.label"));

	// Translations are collected after the details so the generator gets one map for both labels
	// and parameters.
	supplierComparisonColumnsGeneratorReportData.setTranslations(getReportTranslations());

	return supplierComparisonColumnsGeneratorReportData;
    }

    @Override
    public Map<String, String> getReportTranslations() {
	// The map returned by getCommonReportTranslations is extended here and handed out.
	Map<String, String> translations = getCommonReportTranslations();
	translations.put("supplier.comparison.columns.chart.value.label", translate("supplier.comparison.columns.chart.value.label"));
	translations.put("report.parameter.performance.evaluation.type", translate("report.parameter.performance.evaluation.type"));
	translations.put("pPerformanceEvaluations", translate("report.parameter.performance.evaluations"));
	translations.put("pSupplier", translate("report.parameter.supplier"));
	translations.put("pOrganization", translate("report.parameter.eva.organization"));
	translations.put("pCategory", translate("report.parameter.category"));
	translations.put("pScopeFrom", translate("report.parameter.valid.from"));
	translations.put("pScopeTo", translate("report.parameter.valid.to"));
	translations.put("pScope", translate("report.parameter.result"));
	translations.put("pEvaluationClass", translate("report.parameter.evaluation.class"));
	translations.put("pEvaluationTemplate", translate("report.parameter.evaluationTemplate"));
	translations.put("pName", translate("report.parameter.name"));
	translations.put("pCity", translate("report.parameter.city"));
	translations.put("pCountry", translate("report.parameter.country"));
	translations.put("pSuppliers", translate("report.parameter.suppliers"));
	translations.put("pAnalyzingLevel", translate("formPanel.report.parameter.scorecardLevel"));
	translations.put("pGroupBySupplier", translate("report.group.by.supplier"));
	translations.put("pTitle", translate("report.definition.title"));
	return translations;
    }

    //for each chapter or question, create the line item for the target values
    private void generateChapterDetails(Collection<Rating> ratings, int detailLevel, IAbstractReference reference, Collection<ChapterDetail> data, int level) {

	// Stops the recursion once the reference lies below the chosen analyzing level.
	if (detailLevel < level) {
	    return;
	}

	// Questions are left out when only chapter-level results may be published.
	if (reference.isQuestion() && !isPublishChapter()) {
	    IQuestionReference questionReference = (IQuestionReference) reference;
	    IAbstractQuestion question = questionReference.getQuestion();
	    data.add(getChapterDetail(level, getAverageWeightOverRatings(reference, ratings), getAverageResultOverRatingsAsNumber(reference, ratings), getSafeTranslation(question.getName())));
	} else if (reference.isChapter()) {

	    IChapterReference chapterReference = (IChapterReference) reference;
	    IChapter chapter = chapterReference.getChapter();

	    // At the chosen level a chapter becomes a single line item with weight and average result;
	    // above it only its children are listed, so the chapter itself gets no line.
	    if (detailLevel == level) { //don't go further down
		data.add(getChapterDetail(level, getAverageWeightOverRatings(reference, ratings), getAverageResultOverRatingsAsNumber(reference, ratings), getSafeTranslation(chapter.getHeadline())));
	    } else if (chapterReference.getChildren() != null && !chapterReference.getChildren().isEmpty()) { //child references maybe there

		for (IAbstractReference childReference : chapterReference.getChildren()) {
		    generateChapterDetails(ratings, detailLevel, childReference, data, level + 1);
		}

	    }
	}
    }

    private ChapterDetail getChapterDetail(int level, Number weight, Number chapterResult, String chapterTitle) {
	ChapterDetail chapterDetail = new ChapterDetail(level);
	chapterDetail.setTitle(chapterTitle);
	chapterDetail.setWeight(weight);
	chapterDetail.setResult(chapterResult);
	return chapterDetail;
    }

}
