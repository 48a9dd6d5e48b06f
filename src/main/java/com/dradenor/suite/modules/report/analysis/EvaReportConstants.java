/*
 * Shared constants for evaluation reports: the translation key for not-applicable answers,
 * classpath locations of three subreport templates for the evaluation detail PDF, and a fixed list
 * of two multiple-choice presentations.
 */
package com.dradenor.suite.modules.report.analysis;

import com.dradenor.suite.modules.rating.domain.criteriaSet.MultipleChoicePresentation;

import java.util.Arrays;
import java.util.List;

public interface EvaReportConstants {

	String RATING_RESULTS_ANSWER_NA = "subtab.rating.results.question.answer.na";

	String PDF_SUBREPORT_1 = "/com/dradenor/suite/modules/report/generate/template/EvaluationDetailPDF_sub1.jrxml";
	String PDF_SUBREPORT_2 = "/com/dradenor/suite/modules/report/generate/template/EvaluationDetailPDF_sub2.jrxml";
	String PDF_SUBREPORT_3 = "/com/dradenor/suite/modules/report/generate/template/EvaluationDetailPDF_sub3.jrxml";

	/**
	 * Arrays.asList returns a fixed-size list, so add or remove throws, while set can still
	 * replace an element for every user of this constant.
	 */
	List<MultipleChoicePresentation> REVERSE_MULTIPLE_CHOICE_PRESENTATION = Arrays.asList(
			MultipleChoicePresentation.SLIDER, MultipleChoicePresentation.RADIOBUTTON);

}
