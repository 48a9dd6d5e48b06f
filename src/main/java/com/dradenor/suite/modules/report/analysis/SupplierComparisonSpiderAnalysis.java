/*
 * Builds the data object behind a supplier comparison spider report from the ratings the report
 * considers. analyze first adds one evaluation summary per rating. It then sorts the ratings into
 * buckets under integer keys: one bucket per rating, or one per distinct supplier when grouping by
 * supplier is on. Each bucket becomes one SupplierComparisonSpiderDetail. generateChapterDetails
 * and fillData fill that detail's chapter rows by walking the references of one standard
 * questionnaire shared by all buckets, averaging weight and result over the bucket's ratings.
 * Column labels come from getReportTranslations.
 */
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
import com.dradenor.suite.modules.report.domain.process.SupplierComparisonSpiderReport;
import com.dradenor.suite.modules.report.generate.data.ChapterDetail;
import com.dradenor.suite.modules.report.generate.data.PerformanceEvaluationDetail;
import com.dradenor.suite.modules.report.generate.data.SupplierComparisonSpiderDetail;
import com.dradenor.suite.modules.report.generate.data.SupplierComparisonSpiderGeneratorReportData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Typed to SupplierComparisonSpiderReport so getReport() exposes the considered ratings, the
 * grouping flag and the analyzing level.
 */
public class SupplierComparisonSpiderAnalysis extends AbstractRatingReportAnalysis<SupplierComparisonSpiderReport> {

	@Override
	public Object analyze() {
		Collection<Rating> ratingsLoaded = getReport().getConsideredRatings();
		SupplierComparisonSpiderGeneratorReportData supplierComparisonSpiderGeneratorReportData = new SupplierComparisonSpiderGeneratorReportData();
		// Default label for the analyzing level. A bucket that reaches generateChapterDetails
		// overwrites it.
		supplierComparisonSpiderGeneratorReportData.setAnalyzingLevelString(translate("report.parameter.1.level"));
		supplierComparisonSpiderGeneratorReportData.setReportTitle(getReport().getTitle());

		supplierComparisonSpiderGeneratorReportData
				.setGroupBySupplier(translate(getReport().isGroupBySupplier() ? "report.parameter.yes" : "report.parameter.no"));

		Collection<PerformanceEvaluationDetail> performanceEvaluationDetails = new ArrayList<>();
		supplierComparisonSpiderGeneratorReportData.setPerformanceEvaluationDetails(performanceEvaluationDetails);

		// The questionnaire is resolved once from all ratings, so every bucket is averaged over
		// the same reference tree.
		IAbstractQuestionnaire standardQuestionnaire = RatingServiceUtil.getStandardQuestionnaireForRatings(ratingsLoaded);
		Collection<IAbstractReference> standardReferences = standardQuestionnaire.getReferences();

		// Set before the loops, ahead of every isPublish check that follows.
		setPublishingDetails(getMostRestrictedPublishingDetails(ratingsLoaded));

		// Both maps use the same keys. A key is the 1-based position of the rating that opened the
		// bucket. For ratings A(s1), B(s2), C(s1) with grouping on, the maps hold 1 -> [A, C] and
		// 2 -> [B], and key 3 is never stored. With grouping off they hold 1, 2 and 3, one rating
		// each.
		Map<Integer, Collection<Rating>> ratingsByKey = new HashMap<>();
		Map<Integer, Supplier> suppliersByKey = new HashMap<>();

		Integer key = 0;
		for (Rating curRating : ratingsLoaded) {
			key = key + 1;
			Supplier curSupplier = curRating.getSupplier();

			PerformanceEvaluationDetail evaluationDetail = new PerformanceEvaluationDetail();
			evaluationDetail.setTitle(curRating.getName());
			evaluationDetail.setTemplate(getSafeTranslation(curRating.getEvaluationTemplate().getTitle()));
			evaluationDetail.setSuppliers(convertCollectionOfDomainObjectsToString(curRating.getScopeSuppliers()));
			evaluationDetail.setCategories(convertCollectionOfDomainObjectsToString(curRating.getScopeMaterialGroups()));
			evaluationDetail.setOrganizations(convertCollectionOfDomainObjectsToString(curRating.getScopeOrganizations()));

			evaluationDetail.setScopeFrom(dateToString(curRating.getScopeFrom()));
			evaluationDetail.setScopeTo(dateToString(curRating.getScopeTo()));

			// Result class and score stay unset when publishing is "nothing"; a null result class
			// yields a null class text.
			if (isPublishNotNothing()) {
				evaluationDetail.setEvaluationClass(
						curRating.getResultClass() == null ? null : getSafeTranslation(curRating.getResultClass().getText()));
				evaluationDetail.setScorePercentage(getPercentageResultFormatted(curRating));
			}

			performanceEvaluationDetails.add(evaluationDetail);

			if (getReport().isGroupBySupplier()) {
				// Suppliers are matched with equals. The map is keyed by integer, so the key for a
				// supplier already seen is found by a linear scan of its entries.
				if (suppliersByKey.containsValue(curSupplier)) {
					// Zero works as "not found" because real keys start at 1. Since containsValue
					// just succeeded, the scan should always find a key.
					Integer keyFound = 0;
					for (Map.Entry<Integer, Supplier> suppliersByKeyEntry : suppliersByKey.entrySet()) {
						if (suppliersByKeyEntry.getValue().equals(curSupplier)) {
							keyFound = suppliersByKeyEntry.getKey();
							break;
						}
					}

					if (keyFound == 0) {
						throw new IllegalArgumentException("Key not found for supplier");
					}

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

		Collection<SupplierComparisonSpiderDetail> resultDetails = new ArrayList<SupplierComparisonSpiderDetail>();
		supplierComparisonSpiderGeneratorReportData.setDetailCollection(resultDetails);

		// HashMap gives no ordering guarantee, so detail order need not match rating order.
		for (Map.Entry<Integer, Supplier> suppliersByKeyEntry : suppliersByKey.entrySet()) {

			Integer ikey = suppliersByKeyEntry.getKey();
			Collection<Rating> ratingsForCurSupplier = ratingsByKey.get(ikey);
			Supplier curSupplier = suppliersByKeyEntry.getValue();

			SupplierComparisonSpiderDetail curDetail = new SupplierComparisonSpiderDetail();
			resultDetails.add(curDetail);
			// A unique series id made of the supplier name plus the bucket key, e.g. "Acme" and
			// key 3 give "Acme3". Without grouping, two ratings of one supplier stay apart this
			// way. A null name becomes "null3" through String.valueOf.
			curDetail.setEvaluationClass(new StringBuilder(String.valueOf(curSupplier.getName())).append(ikey.toString()).toString());
			curDetail.setCode(curSupplier.getCode());
			curDetail.setEvaluationClassLabel(curSupplier.getName());

			// A bucket holding a single rating shows that rating's code and name instead of the
			// supplier's. For example, "Acme" with rating "Q1" becomes "Acme (Q1)", and a null
			// rating name gives "Acme ()".
			if (ratingsForCurSupplier.size() == 1) {
				Rating rating = ratingsForCurSupplier.iterator().next();
				String evaname = rating.getName();

				curDetail.setCode(rating.getCode());
				curDetail.setEvaluationClassLabel(
						new StringBuilder(String.valueOf(curSupplier.getName())).append(" (").append(evaname == null ? "" : evaname).append(")").toString());
			}

			Collection<ChapterDetail> chapterDetails = new ArrayList<>();
			curDetail.setChapterDetailCollection(chapterDetails);

			// The chapter list is attached but stays empty when publishing is inquiry or nothing,
			// so no averages are computed.
			if (isPublishInquiryOrNothing()) {
				continue;
			}

			// Every bucket rewrites the same field from the same references and level, so the last
			// bucket's headline is the one that remains.
			supplierComparisonSpiderGeneratorReportData
					.setAnalyzingLevelString(generateChapterDetails(ratingsForCurSupplier, standardReferences, chapterDetails));
		}

		supplierComparisonSpiderGeneratorReportData.setTranslations(getReportTranslations());
		return supplierComparisonSpiderGeneratorReportData;
	}

	@Override
	public Map<String, String> getReportTranslations() {
		// The common map is filled in place with this report's label keys and returned.
		Map<String, String> translations = getCommonReportTranslations();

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

	/**
	 * Level 0 reads the top-level references. Any other level picks the chapter reference whose id
	 * equals it, reads its direct children, and returns its translated headline. If no chapter
	 * matches, data stays empty and the first-level label is returned.
	 */
	private String generateChapterDetails(Collection<Rating> ratings, Collection<IAbstractReference> references,
			Collection<ChapterDetail> data) {

		if (getReport().getAnalyzingLevel() != 0) {
			for (IAbstractReference reference : references) {
				if (reference.getId().intValue() == getReport().getAnalyzingLevel() && reference instanceof IChapterReference) {
					fillData(ratings, reference.getChildren(), data);
					return getSafeTranslation(((IChapterReference) reference).getChapter().getHeadline());
				}
			}
		} else {
			fillData(ratings, references, data);
		}

		return translate("report.parameter.1.level");
	}

	/**
	 * Only the given level is read, with no recursion into children. Question rows are skipped
	 * when publishing is chapter-only, and references that are neither question nor chapter add
	 * nothing.
	 */
	private void fillData(final Collection<Rating> ratings, Collection<IAbstractReference> references, Collection<ChapterDetail> data) {
		for (IAbstractReference reference : references) {
			if (reference.isQuestion() && !isPublishChapter()) {
				IQuestionReference questionReference = (IQuestionReference) reference;
				IAbstractQuestion question = questionReference.getQuestion();

				// Weight and result are averaged for this reference over every rating in the
				// bucket, so a single-rating bucket shows that rating's own values.
				data.add(getChapterDetail(getAverageWeightOverRatings(reference, ratings), getAverageResultOverRatingsAsNumber(reference, ratings),
						getSafeTranslation(question.getName())));
			} else if (reference.isChapter()) {
				IChapterReference chapterReference = (IChapterReference) reference;
				IChapter chapter = chapterReference.getChapter();

				data.add(getChapterDetail(getAverageWeightOverRatings(reference, ratings), getAverageResultOverRatingsAsNumber(reference, ratings),
						getSafeTranslation(chapter.getHeadline())));
			}
		}
	}

	/**
	 * Holds one spider axis: title, average weight and average result.
	 */
	private ChapterDetail getChapterDetail(Number weight, Number chapterResult, String chapterTitle) {
		ChapterDetail chapterDetail = new ChapterDetail();
		chapterDetail.setTitle(chapterTitle);
		chapterDetail.setWeight(weight);
		chapterDetail.setResult(chapterResult);
		return chapterDetail;
	}

}
