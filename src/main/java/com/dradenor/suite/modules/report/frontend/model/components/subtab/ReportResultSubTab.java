/*
 * Shows a report's result as content loaded from the form panel's HTML preview filename, inside a
 * single-column container, with lazy display turned off. When there is no content,
 * getEmptyContentText picks the message key. Migrated reports get the migrated-preview text. Other
 * reports get "nocontent" or "nopreview", depending on whether their registry entry allows preview
 * mode.
 */
package com.dradenor.suite.modules.report.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.modules.report.definition.IReportRegistryUtil;
import com.dradenor.suite.modules.report.definition.ReportRegistryEntry;
import com.dradenor.suite.modules.report.domain.process.Report;
import com.dradenor.suite.modules.report.frontend.model.mainframe.content.formpanel.ReportFormPanel;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.model.components.subtab.report.IReportBox;

public class ReportResultSubTab extends AbstractDomainObjectSubTab<Report> implements IReportBox {


    public ReportResultSubTab() {
        super(new TranslatableLabel("subtab.report.result"));
    }

    @Override
    protected void initControlContainer() {
        setControlContainer(new CSingleColumnLayoutImpl());
    }

    @Override
    public String getContentLocationURL() {
        // The content location is whatever filename the form panel currently holds for its HTML
        // preview.
        return ((ReportFormPanel) getFormPanel()).getHtmlPreviewFilename();
    }

    @Override
    public TranslatableLabel getEmptyContentText() {
        if (getObject().isMigrate()) {
            return new TranslatableLabel("report.tab.result.migrated.preview");
        } else {
            // In this branch the report is not migrated, so the registry flag read below replaces
            // this panel value before it is used.
            boolean previewModeAvailable = ((ReportFormPanel) (Object) getPanel()).isHtmlPreviewMode();

            if (!getObject().isMigrate()) {
                IReportRegistryUtil registryUtil = ((ReportFormPanel) (Object) getPanel()).getReportRegistryUtil();
                previewModeAvailable = ((ReportRegistryEntry) registryUtil.getReportRegistryEntryByReportClass(getObject().getClass())).isPreviewModeAvailable();
            }

            // For example, a report class whose registry entry allows preview gets
            // "report.tab.result.nocontent"; otherwise it gets "report.tab.result.nopreview".
            return new TranslatableLabel(previewModeAvailable ? "report.tab.result.nocontent" : "report.tab.result.nopreview");
        }
    }

    @Override
    public boolean isContentLazyDisplayingSupported() {
        return false;
    }

}
