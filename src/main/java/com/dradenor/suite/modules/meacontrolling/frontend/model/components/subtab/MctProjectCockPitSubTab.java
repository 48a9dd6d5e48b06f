/*
 * Builds the project cockpit by adding three widgets to the container in a fixed order: a project
 * summary, a thumbnail of the responsible project manager and a navigation widget with the project
 * icon. Before that, a project that is present and not new has its scopes loaded through the
 * injected loader. The loader is cast to MctProjectLoaderImpl, so it must be of that type. The
 * manager is looked up through the injected MctProjectService, and the form panel's type decides
 * where the lookup starts.
 */
package com.dradenor.suite.modules.meacontrolling.frontend.model.components.subtab;

import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.meacontrolling.domain.MctProject;
import com.dradenor.suite.modules.meacontrolling.frontend.controls.widget.thumbnail.CMctProjectSummaryThumbnailWidgetImpl;
import com.dradenor.suite.modules.meacontrolling.frontend.model.components.widget.thumbnail.MctProjectSummaryThumbnailWidget;
import com.dradenor.suite.modules.meacontrolling.frontend.model.components.widget.thumbnail.MctProjectSummaryWidgetData;
import com.dradenor.suite.modules.meacontrolling.frontend.model.mainframe.content.formpanel.MctProjectFormPanel;
import com.dradenor.suite.modules.meacontrolling.frontend.model.mainframe.content.formpanel.MctProjectResultView;
import com.dradenor.suite.modules.meacontrolling.services.MctProjectService;
import com.dradenor.suite.modules.meacontrolling.services.impl.daoservices.MctProjectLoaderImpl;
import com.dradenor.suite.modules.persons.domain.InternalPerson;
import com.dradenor.suite.modules.persons.frontend.controls.widget.thumbnail.CInternalPersonThumbnailWidgetImpl;
import com.dradenor.suite.modules.persons.frontend.model.components.widget.thumbnail.InternalPersonThumbnailWidget;
import com.dradenor.suite.modules.persons.frontend.model.components.widget.thumbnail.InternalPersonWidgetData;
import com.dradenor.suite.modules.workflow.frontend.model.components.subtab.CockpitSubTab;
import com.dradenor.suite.view.controls.widget.container.CMWidgetsContainer;
import com.dradenor.suite.view.controls.widget.navi.CGoToWidgetImpl;
import com.dradenor.suite.view.model.components.widget.WidgetIcon;
import com.dradenor.suite.view.model.components.widget.navi.GoToWidget;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * The cockpit subTab content for {@link MctProjectCockPitSubTab}.
 */
public class MctProjectCockPitSubTab extends CockpitSubTab<MctProject> {

	// ----------------------------------------------------------------------------------
	// FIELDS
	// ----------------------------------------------------------------------------------

	@Operator(MctProject.class)
	private Loader projectLoader;

    /**
     * Spring-injected; used here only to find the project manager for the responsible widget.
     */
    @Autowired
    private MctProjectService projectService;

	// ----------------------------------------------------------------------------------
	// OVERRIDEN METHODS
	// ----------------------------------------------------------------------------------

	@Override
	protected void initWidgetsContainer(
			CMWidgetsContainer widgetsContainer) {
		// Loading scopes
        if (getObject() != null && !getObject().isNew()) 
        {
        	((MctProjectLoaderImpl)projectLoader).loadMctProjectScopes(getObject());
        }

		// Summary
        MctProjectSummaryThumbnailWidget projectSummaryWidget = new MctProjectSummaryThumbnailWidget(
        		new MctProjectSummaryWidgetData(getPermissionService(), getObject()));
        // The summary data gets the permission service and the current object even when that
        // object is null or new, because only the scope loading above is guarded.
        CMctProjectSummaryThumbnailWidgetImpl projectSummaryThumbnailWidget = new CMctProjectSummaryThumbnailWidgetImpl();
        projectSummaryThumbnailWidget.setObjectToModel(projectSummaryWidget);
        widgetsContainer.addControl(projectSummaryThumbnailWidget);

        // Responsible
        InternalPerson manager = null;
        // For an MctProjectFormPanel the manager is taken from the panel's participant store
        // service, not from the domain object.
        if(getFormPanel() instanceof MctProjectFormPanel)
        {
        	MctProjectFormPanel formPanel = ((MctProjectFormPanel)getFormPanel());
        	manager = projectService
        		.getProjectManager(formPanel.getParticipantStoreStatefullService()).getPerson();
        }
        else if(getFormPanel() instanceof MctProjectResultView)
        {
        	// For an MctProjectResultView the manager is taken from the object that the form panel
        	// holds.
        	manager = projectService
        		.getProjectManager(getFormPanel().getObject()).getPerson();
        }
		// If the form panel is neither type, manager stays null and the responsible widget is
		// built with no person.
		InternalPersonThumbnailWidget internalPersonWidget
			= new InternalPersonThumbnailWidget("widget.thumbnail.responsible.caption",
				new InternalPersonWidgetData(getPermissionService(), getPermissionsMetadataService(), manager));
		CInternalPersonThumbnailWidgetImpl internalPersonThumbnailWidget = new CInternalPersonThumbnailWidgetImpl();
		internalPersonThumbnailWidget.setObjectToModel(internalPersonWidget);
		widgetsContainer.addControl(internalPersonThumbnailWidget);


		// GoTo widget
		GoToWidget gtWidget = new GoToWidget();
		// The GoTo widget gets only a caption icon here; no target is set in this method.
		gtWidget.setCaptionIcon(WidgetIcon.OPT_PROJECT);
		CGoToWidgetImpl goToWidget = new CGoToWidgetImpl();
		goToWidget.setObjectToModel(gtWidget);
		widgetsContainer.addControl(goToWidget);
	}

}
