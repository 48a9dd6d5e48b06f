/*
 * Adapts the shared scorecard analysis to a report described by the notify wrapper and always
 * generates on the fly. The title comes from a fixed translation key, translation uses the
 * wrapper's language when one is set, and publishing details are looked up for the wrapper's
 * owner. A question row is shown only for a question reference with contributions, when chapters
 * are not being published or the report targets the evaluator.
 */
package com.dradenor.suite.modules.report.analysis;

import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;

public class EvaluationScorecardNotifyReportAnalysis extends AbstractEvaluationScorecardReportAnalysis<EvaluationNotifyReportWrapper> {

	public static final String EVALUATION_SCORECARD_REPORT_TITLE = "com.dradenor.suite.modules.report.domain.process.EvaluationScorecardReport";

	@Override
	protected boolean isGenerateByFly() {
		return true;
	}

	@Override
	protected String generateReportTitle() {
		return translate(EVALUATION_SCORECARD_REPORT_TITLE);
	}
	
	@Override
	protected Language getTranslationLanguage() {
		// Falls back to the parent's language when either the report or its language is null.
		return getReport() != null && getReport().getLanguage() != null ? getReport().getLanguage() : super.getTranslationLanguage();
	}

	@Override
	protected void initPublishingDetails(Rating rating) {
		setPublishingDetails(inquiryService.getPublishingDetails(rating, getReport().getOwner()));
	}
	
	@Override
	protected boolean isShowQuestionReference(IAbstractReference reference) {
		if (reference.isQuestion() &&
				(!isPublishChapter() || getReport().isForEvaluator()) &&
				isQuestionHasContributions((IQuestionReference) reference)) {
			return true;
		}
		return false;
	}

}
