/*
 * Fills the master-data section of the supplier dossier from the report's supplier: name, extra
 * name, code, e-mail, phone, fax, additional code and house address, with each null text replaced
 * by an empty string.
 */
package com.dradenor.suite.modules.report.general.analysis;

import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.report.general.domain.GeneralSupplierDossierReport;
import com.dradenor.suite.modules.report.general.generator.data.GeneralSupplierDossierReportData_MasterData;

public class GeneralSupplierDossierAnalysis_MasterData
		extends AbstractModuleReportAnalysis<GeneralSupplierDossierReport, GeneralSupplierDossierReportData_MasterData> {

	@Override
	public GeneralSupplierDossierReportData_MasterData analyze() {

		GeneralSupplierDossierReportData_MasterData reportData = new GeneralSupplierDossierReportData_MasterData();

		GeneralSupplierDossierReport report = getReport();
		Supplier supplier = report.getSupplier();

		reportDataInit(reportData);
		reportData.setMd_additionalName(safeString(supplier.getNameExtension()));
		reportData.setMd_code(safeString(supplier.getCode()));
		reportData.setMd_email(safeString(supplier.getEmail()));
		// Fax and phone are set only when the number object exists; otherwise those fields keep
		// whatever the new data object starts with.
		if (supplier.getFax() != null) {
			reportData.setMd_fax(safeString(supplier.getFax().getNumberValue()));
		}
		reportData.setMd_name(safeString(supplier.getName()));
		if (supplier.getPrimaryPhone() != null) {
			reportData.setMd_phone(safeString(supplier.getPrimaryPhone().getNumberValue()));
		}
		reportData.setMd_sapIdent(safeString(supplier.getAdditionalCode1()));
		// Without a house address, country, street and zip/city all become empty strings.
		if(supplier.getHouseAddress() != null) {
			if(supplier.getHouseAddress().getCountry() != null) {
				reportData.setMd_country(safeString(convertDomainObjectToString(supplier.getHouseAddress().getCountry())));
			}
			else {
				reportData.setMd_country("");
			}
			reportData.setMd_street(safeString(supplier.getHouseAddress().getStreet()));
			// Joins zip and city with a slash: zip 12345 with a null city gives "12345/", and a
			// null zip with city X gives "/X".
			reportData
					.setMd_zipCity(safeString(supplier.getHouseAddress().getZipCode()) + "/" + safeString(supplier.getHouseAddress().getCity()));
			// When both parts are missing the joined value is just "/", which becomes a single
			// space, unlike the empty string used when there is no address at all.
			if (reportData.getMd_zipCity().equals("/")) {
				reportData.setMd_zipCity(" ");
			}
		} else {
			reportData.setMd_country("");
			reportData.setMd_street("");
			reportData.setMd_zipCity("");
		}

		return reportData;
	}

}
