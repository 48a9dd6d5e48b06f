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
import com.dradenor.suite.modules.report.domain.process.SupplierComparisonLinesReport;
import com.dradenor.suite.modules.report.generate.data.ChapterDetail;
import com.dradenor.suite.modules.report.generate.data.PerformanceEvaluationDetail;
import com.dradenor.suite.modules.report.generate.data.SupplierComparisonLinesDetail;
import com.dradenor.suite.modules.report.generate.data.SupplierComparisonLinesGeneratorReportData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds the data for the supplier comparison line chart: one line per supplier, or per rating
 * when not grouped, with the total result and per-chapter averages.
 */
public class SupplierComparisonLinesAnalysis extends AbstractRatingReportAnalysis<SupplierComparisonLinesReport> {

    @Override
    public Object analyze() {

	//load the ratings to be used in the analysis
	Collection<Rating> ratingsLoaded = getRatingsLoaded();

	//create our report data object
	SupplierComparisonLinesGeneratorReportData supplierComparisonLinesGeneratorReportData = new SupplierComparisonLinesGeneratorReportData();

	supplierComparisonLinesGeneratorReportData.setReportTitle(getReport().getTitle());
	supplierComparisonLinesGeneratorReportData.setGroupBySupplier(translate(getReport().isGroupBySupplier() ? "report.parameter.yes" : "report.parameter.no"));

	Collection<PerformanceEvaluationDetail> performanceEvaluationDetails = new ArrayList<>();
	supplierComparisonLinesGeneratorReportData.setPerformanceEvaluationDetails(performanceEvaluationDetails);
	supplierComparisonLinesGeneratorReportData.setAnalyzingLevel(getReport().getAnalyzingLevel());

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
	// grouped keys can have gaps.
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
		// Suppliers are matched with equals, so equal suppliers from different ratings share one
		// group.
		if (suppliersByKey.containsValue(curSupplier)) {
		    Integer keyFound = 0;
		    for (Map.Entry<Integer, Supplier> suppliersByKeyEntry : suppliersByKey.entrySet()) {
			if (suppliersByKey.get(suppliersByKeyEntry.getKey()).equals(curSupplier)) {
			    keyFound = suppliersByKeyEntry.getKey();
			    break;
			}
		    }
		    // Only reached if containsValue and the loop disagree on equality.
		    if (keyFound == 0) {
			throw new IllegalArgumentException("Key not found for supplier");
		    }

		    Collection<Rating> ratingsForCurSupplier = ratingsByKey.get(keyFound);
		    ratingsForCurSupplier.add(curRating);
		    // The put stores the same list again; the add above already changed it in place.
		    ratingsByKey.put(keyFound, ratingsForCurSupplier);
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
	Collection<SupplierComparisonLinesDetail> resultDetails = new ArrayList<>();
	supplierComparisonLinesGeneratorReportData.setDetailCollection(resultDetails);

	//now iterate over the rating data prepared above and calculate the values for the lines
	for (Map.Entry<Integer, Supplier> supplierByKey : suppliersByKey.entrySet()) {

	    Integer supplierKey = supplierByKey.getKey();
	    Collection<Rating> ratingsForCurSupplier = ratingsByKey.get(supplierKey);

	    SupplierComparisonLinesDetail curDetail = new SupplierComparisonLinesDetail();

	    resultDetails.add(curDetail);

	    curDetail.setEvaluationTitle("");

	    Supplier supplier = suppliersByKey.get(supplierKey);
	    // The supplier code is the default code; a single rating entry replaces it with the rating
	    // code below.
	    curDetail.setSupplier(supplier.getCode());
	    curDetail.setCode(supplier.getCode());
	    curDetail.setLabel(supplier.getName());

	    //in case of ratings not grouped by supplier.size is 1.
	    if (ratingsForCurSupplier.size() == 1) {
		Rating rating = ratingsForCurSupplier.iterator().next();
		curDetail.setCode(rating.getCode());
		String evaname = rating.getName();
		curDetail.setLabel(curDetail.getLabel() + " (" + (evaname == null ? "" : evaname) + ")");
	    }

	    // With nothing published the line carries only its label and code; with inquiry the total
	    // result is shown but no chapter details.
	    if (isPublishNothing()) {
		//do nothing
	    } else {
		curDetail.setTotalEvaluationResult(getAverageResultPercentageOverRatings(ratingsForCurSupplier));

		if (isPublishInquiry()) {
		    //do nothing
		} else {
		    //now iterate over the standard references (independent from chapter!),
		    //recursive method will check how deep to go into the hierarchy
		    for (IAbstractReference reference : standardReferences) {
			// Details go straight into the collection owned by curDetail, so
			// getChapterDetailCollection must not return null.
			generateChapterDetails(ratingsForCurSupplier, getReport().getAnalyzingLevel(), reference, curDetail.getChapterDetailCollection(), 1);
		    }
		}
	    }

	}

	supplierComparisonLinesGeneratorReportData.setTranslations(getReportTranslations());

	return supplierComparisonLinesGeneratorReportData;
    }

    @Override
    public Map<String, String> getReportTranslations() {

	Map<String, String> translations = getCommonReportTranslations();

	//translate your stuff here
	translations.put("pPerformanceEvaluations", translate("report.parameter.performance.evaluations"));
	translations.put("pSupplier", translate("report.parameter.supplier"));
	translations.put("pOrganization", translate("report.parameter.eva.organization"));
	translations.put("pCategory", translate("report.parameter.category"));
	translations.put("pScopeFrom", translate("report.parameter.valid.from"));
	translations.put("pScopeTo", translate("report.parameter.valid.to"));
	translations.put("pScope", translate("report.parameter.result"));
	translations.put("pEvaluationClass", translate("report.parameter.evaluation.class"));
	translations.put("pEvaluationTemplate", translate("report.parameter.evaluationTemplate"));
	translations.put("report.parameter.performance.evaluation.type", translate("report.parameter.performance.evaluation.type"));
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

	if (detailLevel < level) {
	    return;
	}

	// Unlike the column chart, chapters above the analyzing level also get a line item of their
	// own, and children are walked until the level is passed.
	if (reference instanceof IQuestionReference && !isPublishChapter()) {
	    IQuestionReference questionReference = (IQuestionReference) reference;
	    IAbstractQuestion question = questionReference.getQuestion();
	    data.add(getChapterDetail(level, getAverageResultOverRatingsAsNumber(reference, ratings), getSafeTranslation(question.getName())));
	} else if (reference instanceof IChapterReference) {
	    IChapterReference chapterReference = (IChapterReference) reference;
	    IChapter chapter = chapterReference.getChapter();
	    data.add(getChapterDetail(level, getAverageResultOverRatingsAsNumber(reference, ratings), getSafeTranslation(chapter.getHeadline())));
	    // getChildren is expected to be non-null here; a chapter with no children ends the
	    // recursion.
	    Collection<IAbstractReference> children = chapterReference.getChildren();
	    if (!children.isEmpty()) {
		for (IAbstractReference child : children) {
		    generateChapterDetails(ratings, detailLevel, child, data, level + 1);
		}
	    }
	}
    }

    /**
     * No weight is set, since the line chart shows results only.
     */
    private ChapterDetail getChapterDetail(int level, Number chapterResult, String chapterTitle) {
	ChapterDetail chapterDetail = new ChapterDetail(level);
	chapterDetail.setTitle(chapterTitle);
	chapterDetail.setResult(chapterResult);
	return chapterDetail;
    }

}
