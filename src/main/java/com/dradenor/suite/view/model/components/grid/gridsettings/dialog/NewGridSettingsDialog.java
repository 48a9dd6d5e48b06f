/*
 * Builds a modal input dialog that shows one grid settings component bound to the given search
 * panel settings and service. Both constructors create the same four buttons, in the order
 * approve, save default for internal, save default for external and decline, and pass them to the
 * base dialog as one group. The two save buttons work out their visibility each time it is asked
 * for, through a permission check on the current user; the external button also needs the
 * allowSaveForExternal flag. The permission service is filled in by Spring because the class is
 * marked @Configurable, so Spring's configurable support must be active where the dialog is
 * created.
 */
package com.dradenor.suite.view.model.components.grid.gridsettings.dialog;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.searchpanel.DefaultSearchPanelCofigurationProtectedObject;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.base.CAutoControlsContainerImpl;
import com.dradenor.suite.view.controls.layout.base.WControlsContainer;
import com.dradenor.suite.view.controls.layout.virtual.CVirtualLayoutImpl;
import com.dradenor.suite.view.model.components.controlcontainer.IMControlContainer;
import com.dradenor.suite.view.model.controls.button.base.Button;
import com.dradenor.suite.view.model.controls.button.base.IMButton;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.input.InputDialog;
import com.dradenor.suite.view.services.GridSearchPanelSettings;
import com.dradenor.suite.view.services.ISearchPanelSettingsService;
import com.dradenor.suite.view.wicket.components.settings.grid.WNewGridSettings;

import java.util.ArrayList;
import java.util.List;

import org.apache.wicket.Component;
import org.apache.wicket.model.Model;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;

@Configurable
public class NewGridSettingsDialog extends InputDialog implements IGridSettingsDialog
{
	private ISearchPanelSettingsService searchPanelSettingsService;
	private GridSearchPanelSettings gridSearchPanelSettings;
	
	/**
	 * Only the save buttons' isVisible methods use this service, so it does not need to be set
	 * while the constructor is creating those buttons.
	 */
	@Autowired
	@Qualifier("permissionService")
	private PermissionService permissionService;
	
	private IMButton approveButton;
	private IMButton declineButton;
	private IMButton saveDefaultButtonForInternal;
	private IMButton saveDefaultButtonForExternal;
	
	/**
	 * Read by the external save button whenever its visibility is checked, not at the time the
	 * button is created.
	 */
	private boolean allowSaveForExternal;
	
	
	
	public NewGridSettingsDialog(TranslatableLabel title, GridSearchPanelSettings gridSearchPanelSettings, 
								   ISearchPanelSettingsService settingsService, boolean allowSaveForExternal)
	{
		super(title);
    	this.searchPanelSettingsService = settingsService;
		this.gridSearchPanelSettings = gridSearchPanelSettings;
		
		// This order is the order in which the buttons are handed to setButtons.
		List<IMButton> buttonList = new ArrayList<>();
		approveButton = createApproveButton();
    	buttonList.add(approveButton);
    	saveDefaultButtonForInternal = createSaveAsDefaultForInternalButton();
    	buttonList.add(saveDefaultButtonForInternal);
    	saveDefaultButtonForExternal = createSaveAsDefaultForExternalButton();
    	buttonList.add(saveDefaultButtonForExternal);
    	declineButton = createDeclineButton();
    	buttonList.add(declineButton);
    	setButtons(buttonList);
    	
    	// Assigned after the buttons exist, which works because it is only read later from
    	// isVisible.
    	this.allowSaveForExternal = allowSaveForExternal;
    	setGroupControlButtons(true);
	}
    
    /**
     * Same as the other constructor, but the title comes from the fixed key tableLayout.title.
     */
    public NewGridSettingsDialog(GridSearchPanelSettings gridSearchPanelSettings, ISearchPanelSettingsService settingsService, 
    							 boolean allowSaveForExternal)
    {
       	super(new TranslatableLabel("tableLayout.title"));
    	this.searchPanelSettingsService = settingsService;
		this.gridSearchPanelSettings = gridSearchPanelSettings;
		
		List<IMButton> buttonList = new ArrayList<>();
		approveButton = createApproveButton();
    	buttonList.add(approveButton);
    	saveDefaultButtonForInternal = createSaveAsDefaultForInternalButton();
    	buttonList.add(saveDefaultButtonForInternal);
    	saveDefaultButtonForExternal = createSaveAsDefaultForExternalButton();
    	buttonList.add(saveDefaultButtonForExternal);
    	declineButton = createDeclineButton();
    	buttonList.add(declineButton);
    	setButtons(buttonList);
    	
    	this.allowSaveForExternal = allowSaveForExternal;
    	setGroupControlButtons(true);
    }
	
	@Override
	protected IMControlContainer createControlsContainer()
	{
		// The model calls getGridSettings on each getObject instead of holding the value, so the
		// component always sees the dialog's current settings object.
		final WNewGridSettings gridSettingsComponent = new WNewGridSettings("control", new Model<GridSearchPanelSettings>()
        {
			@Override
            public GridSearchPanelSettings getObject()
            {
            	return getGridSettings();
            }
        })
		{
			// Overridden so that the component uses the service passed to this dialog.
			@Override
			public ISearchPanelSettingsService getSearchPanelSettingsService()
			{
				return searchPanelSettingsService;
			}
		};
		
		// Wraps the settings component in a virtual layout whose container renders only that one
		// component.
		return new CVirtualLayoutImpl<CMControl>()
		{
				@Override
				protected WControlsContainer<CMControl> createWrappedComponent(String wicketId)
				{
					return new WControlsContainer<CMControl>(wicketId, new CAutoControlsContainerImpl.ControlsContainerModel())
					{
						@Override
						protected List<Component> getComponentsForRendering()
						{
							// The list has capacity 1 because exactly one component is rendered.
							List<Component> componentsForRendering = new ArrayList<Component>(1);

							componentsForRendering.add(gridSettingsComponent);

							return componentsForRendering;
						}
					};
				}
		};
	}
	
    public GridSearchPanelSettings getGridSettings()
    {
    	return gridSearchPanelSettings;
    }
    
    public ISearchPanelSettingsService getSearchPanelSettingsService()
    {
    	return searchPanelSettingsService;
    }
    
    @Override
    public IMButton getApproveButton()
    {
    	return approveButton;
    }
    
    @Override
    public IMButton getDeclineButton()
    {
    	return declineButton;
    }
    
    @Override
    public IMButton getSaveDefaultButtonForInternal()
    {
    	return saveDefaultButtonForInternal;
    }
    
    @Override
    public IMButton getSaveDefaultButtonForExternal()
    {
    	return saveDefaultButtonForExternal;
    }
	
	protected IMButton createSaveAsDefaultForInternalButton()
	{
		return new Button("button.gsetting.table.default.save.internal")
        {     
			@Override
            public boolean isVisible()
            {
				// Shown only when the current user holds EDIT permission on the default search
				// panel configuration; the check runs on every isVisible call, so it reflects the
				// current permission.
				if (permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.EDIT, DefaultSearchPanelCofigurationProtectedObject.class))
				{
					return true;
				}
				return false;
            }
        };
	}
	
	protected IMButton createSaveAsDefaultForExternalButton()
	{
		return new Button("button.gsetting.table.default.save.external")
        {     
			@Override
            public boolean isVisible()
            {
				// Needs both allowSaveForExternal and the same EDIT permission; the flag is tested
				// first, so the permission service is not called when the flag is false.
				if (allowSaveForExternal && permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.EDIT, DefaultSearchPanelCofigurationProtectedObject.class))
				{
					return true;
				}
				return false;
            }
        };
	}
}
