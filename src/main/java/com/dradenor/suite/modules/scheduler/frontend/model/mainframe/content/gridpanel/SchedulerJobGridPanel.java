/*
 * Grid panel that lists scheduler jobs. Its toolbar holds only a refresh button and a close
 * button, and it reports AbstractJob as its icon source and as its domain class for any entity
 * name.
 */
package com.dradenor.suite.modules.scheduler.frontend.model.mainframe.content.gridpanel;

import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.NewDSGridPanel;
import com.dradenor.suite.modules.scheduler.domain.AbstractJob;
import com.dradenor.suite.view.model.components.common.reference.GridPanelBoxesReference;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IMToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.RefreshToolbarButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class SchedulerJobGridPanel extends NewDSGridPanel {

    @Override
    protected void initToolbarButtons() {
        // Setting this list as the toolbar leaves only refresh and close.
        List<IMToolbarButton> toolbarButtons = new ArrayList<IMToolbarButton>();
        toolbarButtons.add((IMToolbarButton)new RefreshToolbarButton(new ICommand() {

            @Override
            public void execute() {
                // Refresh reruns the panel's search engine, which rebuilds the rows from the job
                // data source.
                getSearchEngine().refresh();
            }
        }).setRelatedComponentsOnSuccess(new IViewComponentReference[] { new GridPanelBoxesReference()
        }));
        toolbarButtons.add(createCloseButton());
        setToolbarButtons(toolbarButtons);
    }

    public IIcon getEntityIcon() {
        return entityIconsRegistry.getIcon(AbstractJob.class);
    }

    /**
     * The entityName argument is not used; every name maps to AbstractJob.
     */
    public Class getDomainObjectTypeClass(String entityName) {
        return AbstractJob.class;
    }

    public Collection<Class> getDomainObjectClasses() {
        return Arrays.asList(new Class[] { AbstractJob.class});
    }
}
