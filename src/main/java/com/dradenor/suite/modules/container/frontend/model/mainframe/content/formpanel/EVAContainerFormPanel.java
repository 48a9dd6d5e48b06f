/*
 * Adds a report-creation popup to the container form, placed after the copy button, with one entry
 * per comparison report that applies to the container's objects and that the current user may
 * create. The entries are rebuilt on every getPopupButtons call, which recomputes the supported
 * reports and reloads the container objects; isEnabled calls it as well. Clicking an entry opens
 * that report's form panel through an init processor, passing the container objects loaded again
 * at click time.
 */
package com.dradenor.suite.modules.container.frontend.model.mainframe.content.formpanel;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.InitProcessor;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.report.definition.IReportRegistryEntry;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.AbstractToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.CopyToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IMToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.PopupToolbarButton;

import java.util.ArrayList;
import java.util.List;

/**
 * The form panel for EVA containers
 */
public class EVAContainerFormPanel extends BaseContainerFormPanel
{
	@Override
	protected void initToolbarButtons()
	{
		super.initToolbarButtons();
		final PopupToolbarButton createReportPopup = new PopupToolbarButton("toolbar.button.createReport", IToolbarButton.ToolbarIcon.REPORT)
		{
			@Override
			public boolean isEnabled()
			{
				// Disabled when the base rule disables it or when no report passes both the
				// validator filter and the create-permission check.
				if (!super.isEnabled() || this.getPopupButtons().isEmpty())
				{
					return false;
				}
				return true;
			}

			@Override
			public List<IToolbarButton> getPopupButtons()
			{
				final List<IToolbarButton> toolbarButtons = new ArrayList<IToolbarButton>();

				for (IReportRegistryEntry reportEntry : getSupportedReportsForContainer(getObject()))
				{
					final IReportRegistryEntry reportRegistryEntry = reportEntry;
					if (frontendPermissionUtil.isReportCreateActionGranted(CurrentUser.get(), reportRegistryEntry.getReportClass()))
					{
						// Each button is labelled with the report class's fully qualified name;
						// the empty trailing body makes an anonymous subclass of the abstract
						// button.
						IMToolbarButton toolbarButton = new AbstractToolbarButton(reportRegistryEntry.getReportClass().getName(),
								null, new ICommand()
								{
									public void execute()
									{
										final InitProcessor initProcessor = processorFactory.createInitProcessor(getMainFrame());
										// The objects are reloaded when the button is clicked
										// rather than reusing those loaded while building the
										// list.
										initProcessor.process(reportRegistryEntry.getReportFormPanelName(),
												getBusinessObjectForContainer(getObject()));
									}
								})
						{
						};
						toolbarButtons.add(toolbarButton);
					}
				}
				return toolbarButtons;
			}
		};

		addToolbarButtonAfter(createReportPopup, CopyToolbarButton.class);
	}
}
