/*
 * Multi-select control for Assessment entities that adds an open command, which opens each
 * selected assessment in an analysis form. The command reads the current selection lazily through
 * a value holder and looks up the enclosing form panel when it needs it. It proceeds only when
 * that panel is a domain object form panel, whose processor factory supplies the open processor.
 * The wrapped multi-select widget is built by the parent and then marked adjustable.
 */
package com.dradenor.suite.modules.qlf.frontend.model.controls.select.multiple;

import com.dradenor.suite.frontend.controls.select.multi.CPermittableEntityMultiSelectImpl;
import com.dradenor.suite.frontend.controls.select.open.OpenSelectedEntitiesCommand;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntityMultiSelectionModalPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.OpenProcessor;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.view.controls.select.multi.WMultiSelect;
import com.dradenor.suite.view.controls.utils.ControlUtility;
import com.dradenor.suite.view.model.components.grid.simple.PermittableDomainObjectCollectionGrid;
import com.dradenor.suite.view.model.mainframe.IMMainFrame;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import java.util.List;

public class CAssessmentMultiSelectImpl extends CPermittableEntityMultiSelectImpl<Assessment, NewEntityMultiSelectionModalPanel<Assessment>> {

  protected static final String MODAL_PANEL_BEAN_NAME = "qlfAssessmentMultiSelectFormModalPanel";
  protected static final String ENTITY_ICON_NAME = "qlfAssessment";

  public CAssessmentMultiSelectImpl(PermittableDomainObjectCollectionGrid<Assessment> abstractCollectionGrid) {
    super("control", MODAL_PANEL_BEAN_NAME, abstractCollectionGrid, ENTITY_ICON_NAME);
        // getSelectedValues() is called anew on every getValue(), so the command sees the
        // selection at the moment it reads it rather than a snapshot taken in the constructor.
        final IValueHolder<List<Assessment>> selectedEntitiesValue = new IValueHolder<List<Assessment>>() {
            @Override public List<Assessment> getValue() {
                return CAssessmentMultiSelectImpl.this.getSelectedValues();
            }
        };
        setOnOpenCommand(new OpenSelectedEntitiesCommand<Assessment>(selectedEntitiesValue) {
            public IMFormPanel getFormPanel () {
                // Searches from this control for the enclosing form panel on every call; the
                // result is not cached, so processSelectedValue performs the lookup twice.
                return ControlUtility.findFormPanel(CAssessmentMultiSelectImpl.this);
            }

            public void execute() {
                IMFormPanel formPanel = getFormPanel();
                // If no panel is found or it is of another type, instanceof is false and the
                // command silently does nothing.
                if (formPanel instanceof IDomainObjectFormPanel) {
                    super.execute();
                }
            }
            
            @Override
            protected void processSelectedValue(Assessment selectedEntity) {
                String formPanelName = "qlfAnalyzeAssessmentFormPanel";
                IMMainFrame mainFrame = getFormPanel().getMainFrame();
                // The cast relies on the enclosing panel being an IDomainObjectFormPanel, the same
                // condition execute checks before delegating; with another panel type it would
                // throw ClassCastException, and with no panel the previous line already fails on
                // null.
                OpenProcessor openProcessor = ((IDomainObjectFormPanel)getFormPanel()).getProcessorFactory().createOpenProcessor(mainFrame);
                // The entity goes in as its id/class pair with a fixed form panel name, so every
                // selected assessment opens in the same analysis form.
                openProcessor.process(selectedEntity.toIdClassPair(), formPanelName);
            }
        });
  }

  @Override
  protected WMultiSelect<Assessment> createWrappedComponent(String wicketId) {
    // setAdjustable(true) is applied to the widget the parent built, and its return value is what
    // this method hands back.
    return super.createWrappedComponent(wicketId)
      .setAdjustable(true);
  }
}
