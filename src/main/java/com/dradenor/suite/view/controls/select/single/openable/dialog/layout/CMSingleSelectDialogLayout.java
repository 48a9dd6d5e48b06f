package com.dradenor.suite.view.controls.select.single.openable.dialog.layout;

import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.role.CMRoleDrivenLayout;
import com.dradenor.suite.view.controls.layout.role.IControlRole;
import com.dradenor.suite.view.model.mainframe.content.formpanel.modalpanel.dialog.box.DialogFilterBox;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.GridBox;

/**
 * Definition interface of the openable single select dialog layout.
 *
 */
public interface CMSingleSelectDialogLayout extends
    CSingleSelectDialogLayout<CMControl>,
    CMRoleDrivenLayout<CMControl, CMSingleSelectDialogLayout.SingleSelectDialogControlRole>{


    /**
     * The roles of the controls that the open select single dialog layout can contain.
     * These role are decisive for the location of the controls in the layout.
     */
    public enum SingleSelectDialogControlRole implements IControlRole {

        /**
         * The slot that is used to place the filter control in the layout.
         */
        FILTER_BOX("filterbox"),

        /**
         * The slot that is used to place the grid control in the layout.
         */
        GRID_BOX("gridbox");


        /**
         * Role name used as the slot identifier in the layout; each constant must keep a distinct
         * name.
         */
        private final String name;

        /**
         * @param name name of the role
         */
        private SingleSelectDialogControlRole(String name) {
            this.name = name;
        }

        /**
         * @return the name of this role
         */
        @Override
        public String getName() {
            return name;
        }

    }


    /**
     * Set the filter panel control to the Layout.
     *
     * @param filterBoxModel the filter box model
     * @return the layout
     */
    public CMSingleSelectDialogLayout setFilterBox(DialogFilterBox filterBoxModel);


    /**
     * Set the gridbox panel control to the Layout.
     *
     * @param searchBoxModel the grid box model
     * @return the layout
     */
    public CMSingleSelectDialogLayout setSearchBox(GridBox searchBoxModel);

}
