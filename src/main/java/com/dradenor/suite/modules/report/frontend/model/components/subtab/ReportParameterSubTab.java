/*
 * Builds the parameter sub tab of a report form by picking the report form strategy that matches
 * the edited report and showing that strategy's form. initControlContainer asks the Spring context
 * for every AbstractReportFormStrategy bean and keeps the one whose forReportClass equals the
 * report's concrete class. It binds that strategy to the report and to this sub tab, then places
 * its form in a single-column layout inside a transparent container. The application context must
 * be injected before initControlContainer runs. The after-init, after-open and after-copy hooks
 * may then run the form panel's reload command to refresh the HTML preview. createBoxButtons
 * builds the box toolbar and, as side effects, sets the panel's preview mode and hides the audit
 * sub tab for new reports.
 */
package com.dradenor.suite.modules.report.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.modules.report.definition.IReportRegistryUtil;
import com.dradenor.suite.modules.report.definition.ReportRegistryEntry;
import com.dradenor.suite.modules.report.domain.process.Report;
import com.dradenor.suite.modules.report.frontend.model.components.subtab.strategy.AbstractReportFormStrategy;
import com.dradenor.suite.modules.report.frontend.model.controls.button.ReloadToolbarButton;
import com.dradenor.suite.modules.report.frontend.model.mainframe.content.formpanel.ReportFormPanel;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.singlecolumn.CMSingleColumnLayout;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.model.components.controlcontainer.IMControlContainer;
import com.dradenor.suite.view.model.controls.button.base.IButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.AbstractToolbarButton;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class ReportParameterSubTab extends AbstractDomainObjectSubTab<Report> implements ApplicationContextAware {

    /**
     * Chosen in initControlContainer; reloadHtmlPreview dereferences it, so the lifecycle hooks
     * rely on initialisation having run first.
     */
    private AbstractReportFormStrategy reportFormStrategy;

    /**
     * Injected by Spring through setApplicationContext and read only by findReportFormStrategy.
     */
    private ApplicationContext applicationContext;

    private IReportRegistryUtil reportRegistryUtil;

    public ReportParameterSubTab() {
        super(new TranslatableLabel("subtab.report.parameter"));
    }

    @Required
    public void setReportRegistryUtil(IReportRegistryUtil reportRegistryUtil) {
        assert reportRegistryUtil != null;
        this.reportRegistryUtil = reportRegistryUtil;
    }

    @Override
    protected void initControlContainer() {
        // The transparent container becomes the sub tab's control container, and the strategy's
        // form goes into the single-column layout nested inside it.
        CMAutoControlsContainer<CMControl> controlsContainer = new CTransparentLayoutImpl();
        setControlContainer(controlsContainer);

        CMSingleColumnLayout<CMControl> singleColumnLayout = new CSingleColumnLayoutImpl();
        controlsContainer.addControl(singleColumnLayout);

        reportFormStrategy = findReportFormStrategy();

        // Failing here stops the sub tab from opening with no form; the message names the concrete
        // report class that has no matching strategy.
        if (reportFormStrategy == null)
            throw new IllegalArgumentException("There is no found strategy for " + "[" + getObject().getClass().getName() + "] report.");

        // The strategy receives its back reference to this sub tab before its form is requested.
        reportFormStrategy.setReportParameterSubTab(this);

        singleColumnLayout.addControls(reportFormStrategy.getForm());
    }

    /**
     * Shared by the three lifecycle hooks. The reload runs only when all three conditions hold:
     * the strategy asks for generation on open, the report is not migrated, and the registry entry
     * for the report class allows preview mode.
     */
    private void reloadHtmlPreview() {
        // Generate the HTML preview right away when the strategy asks for it and the report type supports a preview
        if (reportFormStrategy.processHtmlGenerateOnOpen() && !getObject().isMigrate()) {
            // The cast assumes the registry returns a ReportRegistryEntry for the report's class.
            boolean previewModeAvailable = ((ReportRegistryEntry) reportRegistryUtil.getReportRegistryEntryByReportClass(getObject().getClass())).isPreviewModeAvailable();

            if (previewModeAvailable) {
                ((ReportFormPanel) getFormPanel()).getReloadCommand().execute();
            }
        }
    }

    @Override
    public void onAfterInit() {
        super.onAfterInit();
        reloadHtmlPreview();
    }

    @Override
    public void onAfterOpen() {
        super.onAfterOpen();
        reloadHtmlPreview();
    }

    @Override
    public void onAfterCopy() {
        super.onAfterCopy();
        reloadHtmlPreview();
    }

    /**
     * The result keeps this order: this tab's own reload button, then visible reload,
     * switch-controlled and save buttons taken from the form panel toolbar in toolbar order, then
     * the superclass buttons for reports that are not new.
     */
    @Override
    protected List<IButton> createBoxButtons() {
        List<IButton> boxRelatedButtons = new ArrayList<IButton>();

        boolean previewModeAvailable = ((ReportRegistryEntry) reportRegistryUtil.getReportRegistryEntryByReportClass(getObject().getClass())).isPreviewModeAvailable();

        // For migrated reports the panel's preview mode is left as it was.
        if (!getObject().isMigrate())
            ((ReportFormPanel) getFormPanel()).setHtmlPreviewMode(previewModeAvailable);

        // A new report gets no reload button here, because it has no saved content to preview yet.
        if (!getObject().isNew() && !getObject().isMigrate()) {
            if (previewModeAvailable) boxRelatedButtons.add(new ReloadToolbarButton(((ReportFormPanel) getFormPanel()).getReloadCommand()));
        }

        // The toolbar list is raw, so each entry is type-checked before it is cast to IButton.
        List buttons = getFormPanel().getToolbarButtons();
        for (Object button : buttons) {
            if (button instanceof ReloadToolbarButton && ((AbstractToolbarButton) button).isVisible()) {
                boxRelatedButtons.add((IButton) button);
            }

            if (button instanceof ReportFormPanel.SwitchControlledToolbarButton && ((AbstractToolbarButton) button).isVisible()) {
                boxRelatedButtons.add((IButton) button);
            }

            if (button instanceof ReportFormPanel.SaveReportToolbarButton && ((AbstractToolbarButton) button).isVisible()) {
                boxRelatedButtons.add((IButton) button);
            }
        }

        if (getObject().isNew()) {
            // for new report don't show AuditSubTab
            ((ReportFormPanel) getFormPanel()).setAuditSubTabVisible(false);
        } else {
            // The inherited box buttons are appended only for reports that already exist, after
            // the report-specific ones.
            boxRelatedButtons.addAll(super.createBoxButtons());
        }

        return boxRelatedButtons;
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }

    /**
     * Matching uses exact class equality, so a strategy registered for a superclass does not match
     * a subclass report. The first match in the map's iteration order is bound to the report and
     * returned. The method returns null when there are no beans or no match.
     */
    private AbstractReportFormStrategy findReportFormStrategy() {

        Map<String, AbstractReportFormStrategy> formStrategyMap = applicationContext.getBeansOfType(AbstractReportFormStrategy.class);

        if (formStrategyMap != null && !formStrategyMap.isEmpty()) {
            Iterator iterator = formStrategyMap.values().iterator();

            while (iterator.hasNext()) {

                AbstractReportFormStrategy reportFormStrategy = (AbstractReportFormStrategy) iterator.next();
                assert reportFormStrategy.forReportClass() != null;

                if (reportFormStrategy.forReportClass().equals(getObject().getClass())) {
                    reportFormStrategy.setReport(getObject());
                    return reportFormStrategy;
                }
            }
        }

        return null;
    }
}
