/*
 * Produces the dossier's parameter summary section. It copies the report's material group and
 * organization as display strings (empty when unset), their include-children flags and the time
 * period, then stamps the section's order, category and icon.
 */
package com.dradenor.suite.modules.report.general.analysis;

import com.dradenor.suite.kernel.converter.impl.TimePeriodConverter;
import com.dradenor.suite.modules.report.general.domain.GeneralSupplierDossierReport;
import com.dradenor.suite.modules.report.general.generator.data.GeneralSupplierDossierReportData_Details;

import org.springframework.beans.factory.annotation.Autowired;

public class GeneralSupplierDossierAnalysis_Details
		extends AbstractModuleReportAnalysis<GeneralSupplierDossierReport, GeneralSupplierDossierReportData_Details> {

	@Autowired
	private TimePeriodConverter timePeriodConverter;

	@Override
	public GeneralSupplierDossierReportData_Details analyze() {

		GeneralSupplierDossierReportData_Details reportData = new GeneralSupplierDossierReportData_Details();
		GeneralSupplierDossierReport report = getReport();

		reportData.setD_category(
				report.getMaterialGroup() != null ? convertDomainObjectToString(report.getMaterialGroup()) : "");
		reportData.setD_categoryIncludeChildren(report.isIncludeMaterialGroupChildren());
		// The time period converter is called with null as its second argument, whereas
		// dateToString passes the current user.
		reportData.setD_fromLast(timePeriodConverter.convertToString(report.getTimePeriod(), null));
		reportData
				.setD_organization(report.getOrganization() != null ? convertDomainObjectToString(report.getOrganization()) : "");
		reportData.setD_organizationIncludeChildren(report.isIncludeOrganizationChildren());

		reportDataInit(reportData);

		return reportData;
	}
}
