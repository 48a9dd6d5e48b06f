/*
 * Builds summary data for one loaded rating. A single detail row carries the headline (scope flags
 * and values, supplier, contracts, volume, dates, and the overall result and class when publishing
 * allows). Unless publishing is limited to inquiry or nothing, that row also gets a flat list of
 * criteria rows from the rating's scorecard. The list is filled by a recursive depth-first walk
 * over chapter references, each row tagged with its depth so that the report's analyzing level
 * caps how deep the walk goes. Publishing details are set before any publish check is read, and
 * translations are attached last.
 */
package com.dradenor.suite.modules.report.analysis;

import com.dradenor.suite.modules.rating.domain.criteria.IAbstractQuestion;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractQuestionnaire;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IChapter;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IChapterReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.process.VolumeScopingMethod;
import com.dradenor.suite.modules.rating.domain.process.rating.IInquiryClass;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.ContributionFilter;
import com.dradenor.suite.modules.rating.services.PresentationScoreUtil;
import com.dradenor.suite.modules.rating.services.RatingServiceUtil;
import com.dradenor.suite.modules.report.domain.process.EvaluationSummaryReport;
import com.dradenor.suite.modules.report.generate.data.EvaluationSummaryCriteriaDetail;
import com.dradenor.suite.modules.report.generate.data.EvaluationSummaryDetail;
import com.dradenor.suite.modules.report.generate.data.EvaluationSummaryGeneratorReportData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

public class EvaluationSummaryReportAnalysis extends AbstractRatingReportAnalysis<EvaluationSummaryReport> {

	public Object analyze() {
		EvaluationSummaryReport evaluationSummaryReport = getReport();
		EvaluationSummaryGeneratorReportData report = new EvaluationSummaryGeneratorReportData();
		Rating rating = getRatingLoaded();
		//fill title
		report.setReportTitle(rating.getName());
		Collection<EvaluationSummaryDetail> data = new ArrayList<EvaluationSummaryDetail>();
		// Unboxed when passed as an int to the criteria walk, so it must be non-null whenever
		// criteria rows are built; it is also copied onto the report data.
		Integer detailLevel = evaluationSummaryReport.getAnalyzingLevel();
		
		evaluationResultAnalyzer.setRating(rating);
		
		// Publishing details here depend on the rating alone, with no owner passed, unlike the
		// notify variant.
		setPublishingDetails(inquiryService.getPublishingDetails(rating));
		
		EvaluationSummaryDetail evaluationSummaryDetail = new EvaluationSummaryDetail();
		
		generateRatingHeadline(evaluationSummaryDetail, rating);
		
		// The headline row is the first and only element of the detail collection; criteria hang
		// below it rather than beside it.
		data.add(evaluationSummaryDetail);
		
		// When publishing is limited to inquiry or nothing, the headline gets no criteria
		// collection at all, not an empty one.
		if(!isPublishInquiryOrNothing()){
			Collection<EvaluationSummaryCriteriaDetail> criteriaDetails = new ArrayList<EvaluationSummaryCriteriaDetail>();
			evaluationSummaryDetail.setCriterias(criteriaDetails);
	
			IAbstractQuestionnaire abstractScorecard = RatingServiceUtil.getRatingScorecard(rating.getQuestionnaire());
			// Top-level references start at level 1, so an analyzing level of 0 leaves the
			// criteria list empty.
			for(IAbstractReference reference : abstractScorecard.getReferences()){
				generateAnTableReportDetail(rating, detailLevel, reference, criteriaDetails, 1);
			}
		}

		report.setDetailCollection(data);
		
		report.setAnalyzingLevel(detailLevel);
		report.setTranslations(getReportTranslations());
		return report;
	}
	
	/**
	 * Adds the summary's parameter labels to the common set; the keys are the names the report
	 * output looks up.
	 */
	public Map<String, String> getReportTranslations() {
		Map<String, String> translations = getCommonReportTranslations();
		translations.put("pSupplier", this.translate("report.parameter.supplier"));
		translations.put("pContract", this.translate("report.parameter.contract"));
		translations.put("pFromTo", this.translate("summary.report.parameter.rating.from.to"));
		translations.put("pCategory", this.translate("summary.report.parameter.category"));
		translations.put("pOrganization", this.translate("summary.report.parameter.organization"));
		translations.put("pVolume", this.translate("summary.report.parameter.volume"));
		translations.put("pRegion", this.translate("report.parameter.region"));
		translations.put("pOverallResult", this.translate("summary.report.parameter.evaluation.result"));
		translations.put("pEvaluationClass", this.translate("summary.report.parameter.evaluation.class"));
		translations.put("pWeight", this.translate("summary.report.parameter.weight.lo"));
		translations.put("pKO", this.translate("ko.key"));
		return translations;
	}
	
	/**
	 * Each En flag marks whether a scope field applies to the rating's template type: a
	 * multiplicity of none, or a volume scoping method of NONE, turns it off.
	 */
	private void generateRatingHeadline(EvaluationSummaryDetail evaluationSummaryDetail, Rating rating) {
		evaluationSummaryDetail.setMaterialGroupEn(
				!rating.getEvaluationTemplate().getType().getCategoryMultiplicity().isNone());
		evaluationSummaryDetail.setOrganizationEn(
				!rating.getEvaluationTemplate().getType().getOrganizationMultiplicity().isNone());
		evaluationSummaryDetail.setRegionEn(
				!rating.getEvaluationTemplate().getType().getRegionMultiplicity().isNone());
		evaluationSummaryDetail.setVolumeEn(
				!VolumeScopingMethod.NONE.equals(rating.getEvaluationTemplate().getType().getVolumeScopingMethod()));
		evaluationSummaryDetail.setRatingName(rating.getName());
		evaluationSummaryDetail.setSupplier(convertDomainObjectToString(rating.getSupplier()));
		evaluationSummaryDetail.setOrganization(convertCollectionOfDomainObjectsToString(rating.getScopeOrganizations()));
		evaluationSummaryDetail.setMaterialGroup(convertCollectionOfDomainObjectsToString(rating.getScopeMaterialGroups()));
		
		// When contracts are not to be filled, both the text and its flag are cleared explicitly,
		// so no contract line appears.
		if(fillContracts(rating)){
			evaluationSummaryDetail.setContract(contractsToString(rating.getScopeContracts()));
			evaluationSummaryDetail.setContractEn(isContractsMultiplicityDefined(rating));
		} else {
			evaluationSummaryDetail.setContract(null);
			evaluationSummaryDetail.setContractEn(false);
		}
		evaluationSummaryDetail.setVolume(getVolumeFormatted(rating.getVolume()));
		evaluationSummaryDetail.setRatingFrom(rating.getScopeFrom());
		evaluationSummaryDetail.setRatingTo(rating.getScopeTo());
		// The overall result and class are only set when publishing is not nothing; a rating
		// without a result class leaves the class unset.
		if(isPublishNotNothing()){
			evaluationSummaryDetail.setOverallResult(PresentationScoreUtil.getPresentationScore(rating));
			IInquiryClass aClass = rating.getResultClass();
			if(aClass!=null) evaluationSummaryDetail.setEvaluationClass(getSafeTranslation(aClass.getText()));
		}
		evaluationSummaryDetail.setRegion(convertCollectionOfDomainObjectsToString(rating.getScopeRegions()));
	}
	
	/**
	 * Appends one row per reference reached, parent chapter before its children, with children one
	 * level deeper than their parent. Example: with an analyzing level of 2, a top chapter (level
	 * 1) holding a question and a sub-chapter yields rows chapter(1), question(2), sub-chapter(2);
	 * the sub-chapter's own questions at level 3 are dropped.
	 */
	private void generateAnTableReportDetail(Rating rating, int detailLevel, IAbstractReference reference, Collection<EvaluationSummaryCriteriaDetail> data, int level) {
		
		// Leaving here also prunes everything below this reference, since children are only
		// visited from a chapter that passed this check.
		if(detailLevel < level) return;
		
		// Question rows are skipped while only chapters are published.
		if(reference.isQuestion() && !isPublishChapter()){
			IQuestionReference questionReference = (IQuestionReference) reference;
			IAbstractQuestion question = questionReference.getQuestion();
			EvaluationSummaryCriteriaDetail criteriaDetail = new EvaluationSummaryCriteriaDetail();
			criteriaDetail.setLevel(level);
			criteriaDetail.setCriteriaTitle(getSafeTranslation(question.getName()));
			criteriaDetail.setWeight(getQuestionWeight(questionReference, rating));
			// KO is judged from finished contributions only; otherwise the flag keeps its default.
			if (criterionHasKOAnswers(questionReference, ContributionFilter.ONLY_FINISHED)) criteriaDetail.setShowKO(true);
			criteriaDetail.setResult(getQuestionScore(questionReference, rating.getPresentationScore(questionReference)));
			data.add(criteriaDetail);
		}else if (reference.isChapter()){
			IChapterReference chapterReference = (IChapterReference) reference;
			IChapter chapter = chapterReference.getChapter();
			EvaluationSummaryCriteriaDetail criteriaDetail = new EvaluationSummaryCriteriaDetail();
			criteriaDetail.setLevel(level);
			criteriaDetail.setCriteriaTitle(getSafeTranslation(chapter.getHeadline()));
			criteriaDetail.setWeight(getChapterWeight(chapterReference, rating));
			if (chapterHasKOAnswers(chapterReference, ContributionFilter.ONLY_FINISHED)) criteriaDetail.setShowKO(true);
			// The result uses the rating's presentation score for this same reference, as in the
			// question branch.
			criteriaDetail.setResult(getChapterScore(chapterReference, rating.getPresentationScore(chapterReference)));
			data.add(criteriaDetail);
			Collection<IAbstractReference> children = chapterReference.getChildren();
			// Recursion happens after the chapter's own row is added, so the flat list reads in
			// outline order.
			if(!children.isEmpty()){
				for(IAbstractReference child: children){
					generateAnTableReportDetail(rating, detailLevel, child, data, level+1);
				}
				
				return;
			}
		}
	}
	
}
