package com.dradenor.suite.modules.cla.report.generator.data;

import com.dradenor.suite.modules.cla.report.generator.data.detail.ClaGeneralSupplierDossierReportData_Types;
import com.dradenor.suite.modules.report.generate.data.AbstractModuleGeneratorReportData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Bean for storing data for ClaGeneralSupplierDossier report. 
 * Initiates report parameters, that will be used on subreport.
 */
public class ClaGeneralSupplierDossierReportData extends AbstractModuleGeneratorReportData {

	/**
	 * Classpath resource for the section image, passed to the subreport as
	 * pImg_CLA_classifications.
	 */
	private static final String GENERAL_SUPPLIER_DOSSIER_CLA_LOGO_FILE_NAME =
			"/com/dradenor/suite/modules/cla/report/generate/img/cla-classification-icon_report.png";

	private List<ClaGeneralSupplierDossierReportData_Types> records = new ArrayList<ClaGeneralSupplierDossierReportData_Types>();

	public ClaGeneralSupplierDossierReportData() {
	}

	@Override
	public String getSubreportTemplateName() {
		// Classpath location of the JRXML template for the CLA subreport.
		return "/com/dradenor/suite/modules/cla/report/generate/template/GeneralSupplierDossier_Cla_Subreport.jrxml";
	}

	/**
	 * Initiates potential report parameters, that will be used on subreport.
	 * 
	 * If you want to use a parameter on subreport, add it to report and jxml source.
	 * 
	 * Parameter name for subreport: pTitle_CLA_parameter_name
	 * Parameter name for subreport: pImg_CLA_parameter_name
	 * Parameter name for subdataset: pDataset_CLA_parameter_name
	 *
	 * Do not change them, otherwise names will not fit, and errors will occur.
	 * @return parameters map of parameters for current module subreport
	 */
	public Map initParameters() {
		// Keys must match the parameter names declared in the subreport template. Titles are
		// translated when this method is called.
		Map<String, Object> parameters = new HashMap<String, Object>();

		parameters.put("pTitle_CLA_headline_cla", translate("supplier.dossier.title.cla.headline.classification"));
		parameters.put("pTitle_CLA_headline_type", translate("supplier.dossier.title.cla.headline.type"));
		
		parameters.put("pTitle_CLA_title", translate("supplier.dossier.title.cla.classification.title"));
		parameters.put("pTitle_CLA_category", translate("supplier.dossier.title.cla.classification.category"));
		parameters.put("pTitle_CLA_organization", translate("supplier.dossier.title.cla.classification.organization"));
		parameters.put("pTitle_CLA_lastUpdate", translate("supplier.dossier.title.cla.classification.lastUpdate"));
		parameters.put("pTitle_CLA_class", translate("supplier.dossier.title.cla.classification.class"));
		
		// A new stream is opened on each call. It is null if the resource is missing.
		parameters.put("pImg_CLA_classifications", this.getClass().getResourceAsStream(GENERAL_SUPPLIER_DOSSIER_CLA_LOGO_FILE_NAME));
		 
		// The list itself is passed, not a copy, so records added afterwards also reach the
		// subdataset.
		parameters.put("pDataset_CLA_typeClassifications", records);

		return parameters;
	}

	public List<ClaGeneralSupplierDossierReportData_Types> getRecords() {
		return records;
	}

	public void setRecords(List<ClaGeneralSupplierDossierReportData_Types> records) {
		this.records = records;
	}

	/**
	 * Throws if setRecords was given null.
	 */
	public void addRecord(ClaGeneralSupplierDossierReportData_Types claReportData) {
		this.records.add(claReportData);
	}
}
