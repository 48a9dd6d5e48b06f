/*
 * Grid panel for containers that guards the New toolbar action with the same container-limit check
 * the form panel applies to copying. After the base initialisation builds the toolbar, the New
 * button's command is wrapped so that creation is refused with feedback when the limit for the
 * grid's entity class is reached.
 */
package com.dradenor.suite.modules.container.frontend.model.mainframe.content.gridpanel;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.NewBasicEntityGridPanel;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.container.ContainerUtil;
import com.dradenor.suite.modules.container.domain.Container;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.AbstractToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.NewToolbarButton;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Base grid panel for {@link Container}
 * 
 */
public class ContainerGridPanel extends NewBasicEntityGridPanel<Container>
{

    @Autowired
    private ContainerUtil containerUtil;

    // Checks the container limit before running the default new action.
    @Override
    protected void onAfterInit()
    {
        super.onAfterInit();
        final AbstractToolbarButton newToolbarButton = this.getToolbarButton(NewToolbarButton.class);
        // Read before it is replaced, so the wrapper can still run the default new action after
        // the check passes.
        final ICommand clickCommand = newToolbarButton.getOnClickCommand();
        newToolbarButton.setOnClickCommand(new ICommand()
        {

            @Override
            public void execute()
            {
                // The class checked is the one registered in the metadata under this grid's entity
                // name.
                if (!containerUtil.isContainerCreationAllowed(getContainerClass()))
                {
                    containerUtil.containerMessagesUtil.showContainerLimitFeedback();
                    return;
                }
                clickCommand.execute();
            }
        });
    }

    private Class getContainerClass()
    {
        return MetadataUtil.getStaticEntityByName(this.getEntityName()).getEntityClass();
    }

    /**
     * Replaces the autowired instance; because the wrapper reads the field at click time, a value
     * set any time before a click takes effect.
     */
    public void setContainerUtil(ContainerUtil containerUtil)
    {
        this.containerUtil = containerUtil;
    }

}
