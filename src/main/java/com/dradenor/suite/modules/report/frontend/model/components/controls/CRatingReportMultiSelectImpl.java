/*
 * Configures a rating multi-select for reports so that its open action shows the selected ratings
 * in an evaluation form panel. The constructor passes the grid and a report-specific modal panel
 * bean name to the parent. It then installs an open command that reads the current selection when
 * it runs and captures the enclosing domain object form panel. Each rating handled by that command
 * opens in the analyze panel if it is released, or in the manage panel otherwise.
 */
package com.dradenor.suite.modules.report.frontend.model.components.controls;

import com.dradenor.suite.frontend.controls.select.open.OpenSelectedEntitiesCommand;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.OpenProcessor;
import com.dradenor.suite.modules.rating.domain.process.InquiryStatus;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.frontend.controls.select.multi.CRatingMultiSelectImpl;
import com.dradenor.suite.view.controls.select.multi.WMultiSelect;
import com.dradenor.suite.view.model.components.grid.simple.PermittableDomainObjectCollectionGrid;
import com.dradenor.suite.view.model.mainframe.IMMainFrame;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import java.util.List;

/**
 * Extended multi select with preselected grid and grid entity open command.
 */
public class CRatingReportMultiSelectImpl extends CRatingMultiSelectImpl {

    /**
     * Specific modal panel name.
     */
    private static final String MODAL_PANEL_BEAN_NAME = "ratingReportMultiSelectFormModalPanel";

    /**
     * Constructor.
     *
     * @param abstractCollectionGrid Grid for the select
     */
    public CRatingReportMultiSelectImpl(final PermittableDomainObjectCollectionGrid<Rating> abstractCollectionGrid) {
        super(abstractCollectionGrid, MODAL_PANEL_BEAN_NAME);

        //set the OnOpenCommand to open the selected entities
        ((WMultiSelect) this.getWrappedComponent()).setOnOpenCommand(new OpenSelectedEntitiesCommand<Rating>(new IValueHolder<List<Rating>>() {

            /**
             * {@inheritDoc}
             */
            @Override
            public List<Rating> getValue() {
                // Read on each call, so the command sees the selection at the time it runs, not at
                // construction.
                return CRatingReportMultiSelectImpl.this.getSelectedValues();
            }
        }) {

            // Set in execute before the parent logic runs and read by processSelectedValue; it
            // stays null if no domain object form panel was found.
            private IDomainObjectFormPanel domainObjectFormPanel;

            @Override
            public void execute() {
                final IMFormPanel formPanel = CRatingReportMultiSelectImpl.this.findFormPanel();
                // If the enclosing form panel is not a domain object form panel, nothing is
                // opened, because the main frame and processor factory come from that panel.
                if (formPanel instanceof IDomainObjectFormPanel) {
                    this.domainObjectFormPanel = (IDomainObjectFormPanel) formPanel;
                    super.execute();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void processSelectedValue(final Rating selectedEntity) {
                //open the rating management or analyze form panel, depends on the status
                String formPanelName = "analyzeEvaluationFormPanel";

                // Only RELEASED ratings go to the analyze panel; any other status opens the manage
                // panel.
                if (!selectedEntity.getStatus().equals(InquiryStatus.RELEASED)) {
                    formPanelName = "manageEvaluationFormPanel";
                }
                IMMainFrame mainFrame = this.domainObjectFormPanel.getMainFrame();
                // Opens the entity by its id and class pair in the chosen panel of this main
                // frame.
                OpenProcessor openProcessor = this.domainObjectFormPanel.getProcessorFactory().createOpenProcessor(mainFrame);
                openProcessor.process(selectedEntity.toIdClassPair(), formPanelName);
            }
        });
    }
}
