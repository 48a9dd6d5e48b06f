/*
 * Builds a dialog layout that holds one filter box control and one grid box control, each added to
 * its role slot in the constructor. Both controls are created once and kept in final fields, so
 * the setters only push new model objects into them and never replace the controls. setFilterBox
 * and setSearchBox return the layout so their calls can be chained.
 */
package com.dradenor.suite.view.controls.select.single.openable.dialog.layout;

import com.dradenor.suite.view.controls.box.filter.CFilterBox;
import com.dradenor.suite.view.controls.box.filter.CFilterBoxImpl;
import com.dradenor.suite.view.controls.box.grid.CGridBox;
import com.dradenor.suite.view.controls.box.grid.CGridBoxImpl;
import com.dradenor.suite.view.controls.layout.role.CRoleDrivenLayoutImpl;
import com.dradenor.suite.view.model.mainframe.content.formpanel.modalpanel.dialog.box.DialogFilterBox;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.GridBox;
import com.dradenor.suite.view.wicket.dojo.DojoType;

/**
 * The implementation of the simple layout for using on the openable single select dialog.
 *
 */
public class CSingleSelectDialogLayoutImpl
    extends CRoleDrivenLayoutImpl<CMSingleSelectDialogLayout.SingleSelectDialogControlRole>
    implements CMSingleSelectDialogLayout {

    private final CFilterBox filterBoxControl;
    private final CGridBox searchBoxControl;


    /**
     * @param wicketId the wicket id
     */
    public CSingleSelectDialogLayoutImpl(String wicketId) {
        super(wicketId, DojoType.SELECT_LAYOUT.getName());
        // The filter box gets the filter-panel dojo type, while the grid box uses its own
        // no-argument default.
        filterBoxControl = new CFilterBoxImpl("control", DojoType.FILTER_PANEL.getName());
        addControl(filterBoxControl, CMSingleSelectDialogLayout.SingleSelectDialogControlRole.FILTER_BOX);
        searchBoxControl = new CGridBoxImpl();
        addControl(searchBoxControl, CMSingleSelectDialogLayout.SingleSelectDialogControlRole.GRID_BOX);
    }


    public CSingleSelectDialogLayoutImpl() {
        this("control");
    }


    @Override
    public CMSingleSelectDialogLayout setFilterBox(DialogFilterBox filterBoxModel) {
        // Only the model object changes here; the filter control and its FILTER_BOX slot stay as
        // set in the constructor.
        filterBoxControl.setObjectToModel(filterBoxModel);
        return this;
    }


    @Override
    public CMSingleSelectDialogLayout setSearchBox(GridBox searchBoxModel) {
        searchBoxControl.setObjectToModel(searchBoxModel);
        return this;
    }

}
