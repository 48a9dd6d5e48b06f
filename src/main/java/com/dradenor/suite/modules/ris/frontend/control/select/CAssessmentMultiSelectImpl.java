/*
 * Multi-select control for risk assessments. Its modal panel's candidate grid and selected grid
 * both draw risk result cells through the same representer type. Its open command reads the
 * current selection and, only when the enclosing form panel is a domain-object form panel, opens
 * assessments in the analysis form through that panel's open processor. The wrapped view component
 * is made adjustable.
 */
package com.dradenor.suite.modules.ris.frontend.control.select;

import com.dradenor.suite.frontend.controls.select.multi.CPermittableEntityMultiSelectImpl;
import com.dradenor.suite.frontend.controls.select.open.OpenSelectedEntitiesCommand;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntityMultiSelectionModalPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.OpenProcessor;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.ris.frontend.util.RiskResultCellRepresenter;
import com.dradenor.suite.view.controls.select.multi.WMultiSelect;
import com.dradenor.suite.view.controls.utils.ControlUtility;
import com.dradenor.suite.view.model.components.grid.simple.PermittableDomainObjectCollectionGrid;
import com.dradenor.suite.view.model.mainframe.IMMainFrame;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import java.util.List;

public class CAssessmentMultiSelectImpl extends CPermittableEntityMultiSelectImpl<Assessment, NewEntityMultiSelectionModalPanel<Assessment>> {

    protected static final String MODAL_PANEL_BEAN_NAME = "risAssessmentMultiSelectFormModalPanel";

    protected static final String ENTITY_ICON_NAME = "ris";

    public CAssessmentMultiSelectImpl(PermittableDomainObjectCollectionGrid<Assessment> abstractCollectionGrid) {
        super("control", MODAL_PANEL_BEAN_NAME, abstractCollectionGrid, ENTITY_ICON_NAME);
        // Each grid gets its own representer instance, so result cells look the same in either
        // list; the modal panel must already exist once super returns.
        getFormModalPanel().getGrid().getRepresentersRegistry().add(new RiskResultCellRepresenter());
        getFormModalPanel().getSelectedGrid().getRepresentersRegistry().add(new RiskResultCellRepresenter());

        // The holder calls getSelectedValues only when asked, so the command sees the selection as
        // it is at execute time, not at construction.
        setOnOpenCommand(new OpenSelectedEntitiesCommand<Assessment>(new IValueHolder<List<Assessment>>() {
            @Override
            public List<Assessment> getValue() {
                return getSelectedValues();
            }
        }) {
            // Searches for the enclosing form panel from this control on every call, rather than
            // caching it.
            public IMFormPanel getFormPanel() {
                return ControlUtility.findFormPanel(CAssessmentMultiSelectImpl.this);
            }

            @Override
            public void execute() {
                IMFormPanel formPanel = getFormPanel();
                // instanceof is false for null and for any other panel type, so opening then does
                // nothing; the cast in processSelectedValue depends on this check.
                if (formPanel instanceof IDomainObjectFormPanel) {
                    super.execute();
                }
            }

            @Override
            protected void processSelectedValue(Assessment selectedEntity) {

                // The same analysis form panel that CAssessmentSingleSelect names for its info
                // button.
                String formPanelName = "risAnalyzeAssessmentFormPanel";

                IMMainFrame mainFrame = getFormPanel().getMainFrame();

                // A fresh open processor is created for each entity, bound to the form panel's
                // main frame.
                OpenProcessor openProcessor = ((IDomainObjectFormPanel) getFormPanel()).getProcessorFactory().createOpenProcessor(mainFrame);

                // The assessment is handed over as its id/class pair rather than as the object.
                openProcessor.process(selectedEntity.toIdClassPair(), formPanelName);
            }
        });
    }

    @Override
    protected WMultiSelect<Assessment> createWrappedComponent(final String wicketId) {
        // Keeps the superclass's component setup and only adds adjustability; setAdjustable
        // returns the component, which is why its result can be returned directly.
        return super.createWrappedComponent(wicketId).setAdjustable(true);
    }
}
