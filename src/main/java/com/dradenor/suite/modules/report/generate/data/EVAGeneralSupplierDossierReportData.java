/*
 * Supplies the parameter map and data for the EVA section of the general supplier dossier report.
 * initParameters puts translated labels, a logo image stream and the list of scorecard records
 * under fixed parameter keys. getSubreportTemplateName gives the classpath path of the subreport
 * template. Records are collected through addRecord or setRecords before the map is built.
 */
package com.dradenor.suite.modules.report.generate.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EVAGeneralSupplierDossierReportData extends AbstractModuleGeneratorReportData {

    public String getSubreportTemplateName() {

        return "/com/dradenor/suite/modules/report/generate/template/" + "GeneralSupplierDossier_EVA_Subreport" + ".jrxml";
    }
    
    private static final String GENERAL_SUPPLIER_DOSSIER_EVA_LOGO_FILE_NAME = "/com/dradenor/suite/modules/report/generate/img/eva-reporting-icon-report.png";

    public Map initParameters() {
        Map parameters = new HashMap();

        parameters.put("pTitle_EVA_headline_eva", translate("supplier.dossier.title.eva.headline.eva"));
        parameters.put("pTitle_EVA_headline_scorecard", translate("supplier.dossier.title.eva.headline.scorecard"));
        parameters.put("pTitle_EVA_title", translate("report.definition.title"));
        parameters.put("pTitle_EVA_category", translate("supplier.class.distribution.eva.title.category"));
        parameters.put("pTitle_EVA_organization", translate("supplier.class.distribution.eva.chart.title.organization"));
        parameters.put("pTitle_EVA_validFrom", translate("report.parameter.valid.from"));
        parameters.put("pTitle_EVA_validTo", translate("report.parameter.valid.to"));
        parameters.put("pTitle_EVA_result", translate("supplier.dossier.title.eva.result"));
        parameters.put("pTitle_EVA_class", translate("report.anportf.label.ratingClass"));
        // getResourceAsStream opens a new stream on every call and yields null if the image is not
        // on the classpath.
        parameters.put("pImg_EVA_reporting", this.getClass().getResourceAsStream(GENERAL_SUPPLIER_DOSSIER_EVA_LOGO_FILE_NAME));
        // The map holds the records list itself, not a copy: records added later still appear, but
        // a later setRecords leaves the map pointing at the old list.
        parameters.put("pDataset_EVA_scorecardRatings", records);
        
        return parameters;
    }

    private List<EVAGeneralSupplierDossierReportData_Scorecards> records = new ArrayList<>();


    public List<EVAGeneralSupplierDossierReportData_Scorecards> getRecords()
    {
        return records;
    }


    public void setRecords(List<EVAGeneralSupplierDossierReportData_Scorecards> records)
    {
        this.records = records;
    }


    public void addRecord(EVAGeneralSupplierDossierReportData_Scorecards record)
    {
        this.records.add(record);
    }

}
