/*
 * Builds the general supplier dossier by running each registered section analysis in order and
 * collecting the results. When Spring supplies the application context, beans of type
 * AbstractModuleReportAnalysis with the GENERAL_REPORTS category and SUPPLIER_DOSSIER icon are
 * indexed by module order. analyze walks them in ascending order and skips any section whose
 * module class the current user lacks VIEWALL permission for. Each remaining section gets the
 * report through init, and its result is stored under its order. Translations are attached last.
 */
package com.dradenor.suite.modules.report.general.analysis;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.impl.PermissionServiceImpl;
import com.dradenor.suite.modules.report.analysis.AbstractReportAnalysis;
import com.dradenor.suite.modules.report.frontend.model.components.subtab.CategoryReportType;
import com.dradenor.suite.modules.report.frontend.model.icon.ReportIcon;
import com.dradenor.suite.modules.report.general.domain.GeneralSupplierDossierReport;
import com.dradenor.suite.modules.report.general.generator.data.GeneralSupplierDossierReportData;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.annotation.Resource;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class GeneralSupplierDossierAnalysis
		extends AbstractReportAnalysis<GeneralSupplierDossierReport> implements ApplicationContextAware {

	@Resource(name = "permissionService")
	private PermissionServiceImpl permissionService;
	
	/**
	 * Runs during bean setup, before analyze can use the map. Two sections with the same module
	 * order share one key, and only the one put last is kept.
	 */
	public void setApplicationContext(ApplicationContext applicationContext) {
		Map<String, AbstractModuleReportAnalysis> subGeneratorAnalysisMap = applicationContext
				.getBeansOfType(AbstractModuleReportAnalysis.class);
		for (AbstractModuleReportAnalysis subReportAnalysis : subGeneratorAnalysisMap.values()) {
			if (subReportAnalysis.getCategoryReportType().equals(CategoryReportType.GENERAL_REPORTS)
					&& subReportAnalysis.getReportIcon().equals(ReportIcon.SUPPLIER_DOSSIER)) {
				moduleReportAnalysises.put(subReportAnalysis.getModuleOrder(), subReportAnalysis);
			}
		}
	}

	/**
	 * A TreeMap makes keySet iterate in ascending module order, so orders 3, 1, 2 are analyzed as
	 * 1, 2, 3.
	 */
	TreeMap<Integer, AbstractModuleReportAnalysis> moduleReportAnalysises = new TreeMap<Integer, AbstractModuleReportAnalysis>();

	public List<TranslatableLabel> validate() {
		/* generator does not need any validation or values checks */
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object analyze() {
		GeneralSupplierDossierReport report = getReport();

		GeneralSupplierDossierReportData reportData = new GeneralSupplierDossierReportData();
		reportData.setReportTitle(report.getTitle());

		for (Integer moduleReportOrder : moduleReportAnalysises.keySet()) {
			AbstractModuleReportAnalysis subReportAnalysis = moduleReportAnalysises.get(moduleReportOrder);
			Class moduleClassPermCheck = subReportAnalysis.getModuleClass();
			// A section whose module class is null is always included.
			boolean isAuthorized = true;
			if (moduleClassPermCheck != null) {
				isAuthorized = permissionService.isAuthorizedFor(CurrentUser.get(),
						PermissionLevel.VIEWALL, moduleClassPermCheck);
			}
			if (isAuthorized) {
				// init must come before analyze because the section reads the report it was given;
				// every section receives the same report object.
				subReportAnalysis.init(report);
				reportData.addSubReportData(subReportAnalysis.getModuleOrder(), subReportAnalysis.analyze());
			}
		}
		reportData.setTranslations(getReportTranslations());

		return reportData;
	}

	/**
	 * Starts from the common report translations and adds the key for the no-data message.
	 */
	public Map<String, String> getReportTranslations() {
		Map<String, String> translations = getCommonReportTranslations();
		translations.put("pTitle_noDataMessage", translate("supplier.dossier.no.data.message"));

		return translations;
	}
}
