/*
 * Grid control whose rendered component rebuilds its bottom menu on every render, so the menu
 * holds only an opening entry bound to the current open command. By default that command collects
 * the selected rows as domain objects and finds the nearest enclosing form panel. It picks the
 * panel name from the configured bean name when one is set, and otherwise from the per-entity
 * strategy. setOpenCommand swaps in another command, which the next render picks up.
 */
package com.dradenor.suite.frontend.controls.select.open;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.transfer.object.IReference;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.grid.CGridImpl;
import com.dradenor.suite.view.controls.utils.ControlUtility;
import com.dradenor.suite.view.model.components.grid.IGridRow;
import com.dradenor.suite.view.model.components.grid.IMGrid;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;
import com.dradenor.suite.view.wicket.components.grid.WGrid;
import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import java.util.ArrayList;
import java.util.List;

import org.apache.wicket.behavior.IBehavior;

/**
 * Grid whose bottom menu offers an open action for the selected rows.
 */
public class COpenableGridImpl extends CGridImpl implements COpenableGrid {

    private String formPanelToOpenBeanName;
    private ICommand openCommand;

    /**
     * The behavior and the default command are set up only after the super constructor has built
     * the wrapped component.
     */
    public COpenableGridImpl(String wicketId) {
        super(wicketId);
        getWrappedComponent().add(new IBehavior[]{new BaseAttributeModifier("vertScroll", true)});
        openCommand = new OpenSelectedEntitiesCommand<IDomainObject>(new IValueHolder<List<IDomainObject>>() {
            @Override
            public List<IDomainObject> getValue() {
                List<IDomainObject> selected = new ArrayList<IDomainObject>();
                // Rows are read at execution time, so the command always acts on the current
                // selection; each row object must be an IDomainObject.
                for (IGridRow gridRow : COpenableGridImpl.this.getValue().getSelectedRows()) {
                    // A row whose object is not an IDomainObject makes this cast throw when the
                    // command runs.
                    selected.add((IDomainObject) gridRow.getObject());
                }
                return selected;
            }
        }) {
            @Override
            public String getInfoButtonFormPanelName(IDomainObject selectedEntity) {
                // A configured bean name overrides the per-entity naming strategy for every row.
                if (COpenableGridImpl.this.getFormPanelToOpenBeanName() != null) {
                    return COpenableGridImpl.this.getFormPanelToOpenBeanName();
                } else {
                    return super.getInfoButtonFormPanelName(selectedEntity);
                }
            }

            @Override
            public IMFormPanel getFormPanel() {
                // The nearest enclosing form panel; if none is found the base command opens
                // nothing.
                return ControlUtility.findFormPanel(COpenableGridImpl.this);
            }
        };
    }

    /**
     * Uses the fixed wicket id "control".
     */
    public COpenableGridImpl() {
        this("control");
    }

    protected WGrid createWrappedComponent(String wicketId) {
        // The state is read on each call, so the component always follows the control's current
        // state.
        return new WGrid(wicketId, new IValueHolder<CControl.ControlState>() {
            @Override
            public CControl.ControlState getValue() {
                return COpenableGridImpl.this.getState();
            }
        }) {
            // Clearing first keeps repeated renders from stacking opening entries, and reading the
            // field here lets a command set after construction take effect. The super call comes
            // last so the menu is complete before rendering goes on.
            @Override
            protected void onBeforeRender() {
                ((IMGrid) getGrid()).getBottomMenu().getMenuItems().clear();
                ((IMGrid) getGrid()).addOpening(COpenableGridImpl.this.openCommand);
                super.onBeforeRender();
            }
        };
    }

    /**
     * A replacement drops the default command, along with its bean-name override and its
     * form-panel lookup.
     */
    public void setOpenCommand(ICommand command) {
        this.openCommand = command;
    }

    public String getFormPanelToOpenBeanName() {
        return formPanelToOpenBeanName;
    }

    /**
     * Setting null brings back the per-entity panel naming of the default command.
     */
    @Override
    public void setFormPanelToOpenBeanName(String name) {
        formPanelToOpenBeanName = name;
    }

}
