/*
 * Region grid panel that adds a popup with three New buttons, each of which calls processNew with
 * a fresh Region of type REGION, COUNTRY or STATE. The popup is locked according to the
 * createPermisssion flag computed in the parent's onBeforeInit. ContainerUtil is held only to
 * satisfy the IContainerPanel contract.
 */
package com.dradenor.suite.frontend.model.mainframe.content.gridpanel;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.modules.container.ContainerUtil;
import com.dradenor.suite.modules.container.IContainerPanel;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.components.RegionType;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.NewToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.PopupToolbarButton;

public class RegionGridPanel extends NewBasicEntityGridPanel< Region> implements IContainerPanel {
    private ContainerUtil containerUtil;

    @Override
    public ContainerUtil getContainerUtil() {
        return containerUtil;
    }

    public void setContainerUtil( ContainerUtil containerUtil) {
        this.containerUtil = containerUtil;
    }

    @Override
    protected void initToolbarButtons() {
        // The parent first locks the standard New and Delete buttons; the popup is added after
        // that.
        super.initToolbarButtons();
        PopupToolbarButton popup = new PopupToolbarButton( "toolbar.button.new", IToolbarButton.ToolbarIcon.NEW);
        // Each command builds a new Region when clicked, so repeated clicks never share one
        // instance.
        popup.addPopupButton( new NewToolbarButton( "toolbar.button.region", new ICommand() {
            @Override
            public void execute() {
                processNew( new Region( RegionType.REGION));
            }
        }));
        popup.addPopupButton( new NewToolbarButton( "toolbar.button.country", new ICommand() {
            @Override
            public void execute() {
                processNew( new Region( RegionType.COUNTRY));
            }
        }));
        popup.addPopupButton( new NewToolbarButton( "toolbar.button.state", new ICommand() {
            @Override
            public void execute() {
                processNew( new Region( RegionType.STATE));
            }
        }));
        // The single create permission locks the whole popup; its three buttons are not locked one
        // by one.
        popup.setLocked( !createPermisssion);
        addToolbarButtonAfter( popup, null);
    }
}
