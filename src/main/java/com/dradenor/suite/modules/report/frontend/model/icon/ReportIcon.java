package com.dradenor.suite.modules.report.frontend.model.icon;

import com.dradenor.suite.common.icon.IIcon;

/**
 * Icons for report categories and single reports; each constant carries the icon name used to look
 * up its image.
 */
public enum ReportIcon implements IIcon {
	/**
	 * Icona report
	 */
	REPORT("createReport"),
	/**
	 * Icona categoria qualificazione
	 */
	CATEGORY_SUPPLIER_QUALIFICATION("SGOMINI:qlfAssessment"),
	/**
	 * Icona categoria valutazione
	 */
	CATEGORY_PERFORMANCE_EVALUATION("SGOMINI:eva"),
	/**
	 * icona categoria sviluppo
	 */
	CATEGORY_SUPPLIER_DEVELOPMENT("SGOMINI:mea"),
	/**
	 * icona categoria classificazione
	 */
	CATEGORY_SUPPLIER_CLASSIFICATION("SGOMINI:cla"),
	/**
	 * icona categoria report generali
	 */
	CATEGORY_GENERAL_REPORTS("SGOMINI:repReport"),
	/**
	 * icona categoria SI
	 */
	CATEGORY_SI("SGOMINI:sti"),
	/*
	 * Icone specifiche di ciascun report
	 */
	/**
	 * GENERALE - Icona per Report in modalità TabellaVista
	 */
	TABLE_VIEW("reportTableView"),
	/**
	 * GENERALE - Icona per Report in modalita Project Plan
	 */
	PROJECT_PLAN("reportProjectPlan"),
	/**
	 * GENERALE - Icona per Report che presentala distribuzione per classi
	 */
	CLASS_DISTRIBUTION("reportClassDistribution"),
	/**
	 * QUALIFICAZIONE - Icona per Report di confronto tra fornitori con i dati
	 * disposti per righe
	 */
	SUPPLIER_COMPARISON_WITH_LINES("reportComparisonWithLines"),
	/**
	 * QUALIFICAZIONE - Icona per Report di confronto tra fornitori con i dati
	 * disposti per colonne
	 */
	SUPPLIER_COMPARISON_WITH_COLUMNS("reportComparisonWithColumns"),
	/**
	 * QUALIFICAZIONE - Icona per Report di comparazione tra Fornitori con
	 * grafico a ragno
	 */
	SUPPLIER_COMPARISON_SPIDER("reportSpidergraphComparison"),
	/**
	 * QUALIFICAZIONE - Icona per Report sul dossier Fornitore
	 */
	SUPPLIER_DOSSIER("reportSupplierDossier"),
	/**
	 * QUALIFICAZIONE - Icona per Report di Portfolio
	 */
	PORTFOLIO("reportPortfolio"),
	/**
	 * VALUTAZIONE - Icona per Report di Distribuzione per fornitori
	 */
	PERFORMANCE_DISTRIBUTION("reportPerformanceDistribution"),
	/**
	 * VALUTAZIONE - Icona per Report di Summary (sommario)
	 */
	EVALUATION_SUMMARY("reportEvaluationSummary"),
	/**
	 * VALUTAZIONE - Icona per Report di Dettaglio
	 */
	EVALUATION_DETAIL("reportEvaluationDetail"),
	/**
	 * PDF variant of the evaluation detail icon, kept as a separate constant so it can point at
	 * its own image.
	 */
	EVALUATION_DETAIL_PDF("reportEvaluationDetailPDF"),
	/**
	 * VALUTAZIONE - Icona per Report di Scorecard
	 */
	EVALUATION_SCORECARD("reportEvaluationTemplate"),
	/**
	 * VALUTAZIONE - Icona per Report di Comparison (confronto) in Tabella
	 */
	TABLE_COMPARISON("reportTableComparison"),
	/**
	 * QUALIFICAZIONE - Icona per Report di dettaglio di Questionario
	 */
	QLF_QUESTIONNAIRE_DETAIL("reportQuestionnaireDetail"),
	/**
	 * SI - Icona per Distribuzione SI prodotto-tecnologia
	 */
	SI_DISTRIBUTION("reportStrategicImportanceDistribution"),

	/**
	 * RISK - Icon for Risk Assessment Index Portfolio Report
	 */
	RISK_PORTFOLIO("reportRiskIndexPortfolio"),

	/**
	 * RISK - Icon for Risk Summary Report
	 */
	RISK_SUMMARY("reportRiskSummaryReport"),

	/**
	 * Category icon for risk reports; it uses the same "SGOMINI:" prefixed form as the other
	 * category icons.
	 */
	CATEGORY_RISK_PORTFOLIO("SGOMINI:ris");

	private final String name;

	private ReportIcon(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Grids use the same name as everywhere else; there is no grid-specific icon name.
	 */
	public String getNameForGrid() {
		return getName();
	}

}
