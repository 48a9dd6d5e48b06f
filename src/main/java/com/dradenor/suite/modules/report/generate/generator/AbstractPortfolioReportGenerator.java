/*
 * Generic base for portfolio reports that fill one main template embedding a sub-report. getData
 * supplies the data set's detail collection as rows, and prepareReport switches the design between
 * continuous preview and paged output with the product header or footer. initParameters merges
 * fixed entries, the data set's own parameters and translations, and refills the shared subReports
 * map that initSubReports returns, so that map holds the pSubReport template only after
 * initParameters has run.
 */
package com.dradenor.suite.modules.report.generate.generator;

import com.dradenor.suite.modules.report.generate.data.portfolio.AbstractPortfolioReportDataSet;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.design.JasperDesign;

import org.springframework.beans.factory.annotation.Required;

/**
 * Abstract Portfolio Report Generator.
 *
 */
public abstract class AbstractPortfolioReportGenerator<G extends AbstractPortfolioReportDataSet> extends AbstractReportGenerator<G> {

    static final String SUB_REPORT_TEMPLATE_NAME = "/com/dradenor/suite/modules/report/generate/template/bubble/PortfolioSubReport.jrxml";
    static final String REPORT_TEMPLATE_NAME = "/com/dradenor/suite/modules/report/generate/template/bubble/PortfolioReport.jrxml";
    /**
     * Injected through the required setter and returned unchanged by getFileName.
     */
    private String reportFileName;

    @Override
    protected Collection getData() {
        if (getGeneratorReportData() == null) {
            return null;
        }
        return getGeneratorReportData().getDetailCollection();
    }

    @Override
    protected void prepareReport() {
        final JasperDesign jasperDesign = getJasperDesign();
        if (jasperDesign != null) {
            if (isShowPreviewMode()) {
                jasperDesign.setIgnorePagination(true);
            }
            else {
                this.addProductA4LandscapeHeaderOrFooter(jasperDesign, this);
            }
        }
    }

    /**
     * The same map instance is returned on every initSubReports call; initParameters rebuilds its
     * contents.
     */
    Map<String, String> subReports = new HashMap<>();

    @Override
    protected Map<String, String> initSubReports() {
        return subReports;
    }

    @Override
    protected Map initParameters() {
        final Map<String, Object> parameters = new HashMap<>();

        this.fillReportLogoImageAndHeadLine(parameters);

        parameters.put("pData", this.getGeneratorReportData());
        parameters.put("pnow", getGeneratorReportData().getNowDateFormatted());
        parameters.put("pReportTitle", getGeneratorReportData().getReportTitle());
        // Later puts win: these data-set parameters can override pnow and pReportTitle, and
        // translations can override both.
        parameters.putAll(getGeneratorReportData().initParameters());

        final Map<String, String> translations = this.getGeneratorReportData().getTranslations();
        if ((translations != null)) {
              parameters.putAll(translations);
        }
        // Put again after the translations so pData always refers to the data set, even if a
        // translation or data-set parameter used that key.
        parameters.put("pData", this.getGeneratorReportData());
        
        // Cleared first so repeated calls leave a single pSubReport entry.
        this.subReports.clear();
        this.subReports.put("pSubReport", SUB_REPORT_TEMPLATE_NAME);
        
        return parameters;
    }

    @Override
    protected String getTemplateFileName() {
        return REPORT_TEMPLATE_NAME;
    }

    @Override
    public String getFileName() {
        return this.reportFileName;
    }

    @Required
    public void setReportFileName(final String rpt) {
        this.reportFileName = rpt;
    }

}
