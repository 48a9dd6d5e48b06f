/*
 * Builds a modal input dialog whose only content is a WNewFilterSettings component editing the
 * FilterSearchPanelSettings passed in. The constructor creates four buttons, in the order approve,
 * save-default internal, save-default external, decline, and registers them as a group. The two
 * save-default buttons show only when the current user has EDIT permission on the default search
 * panel configuration; the external one also needs allowSaveForExternal. The component reads its
 * settings through getSettings and its service through this dialog.
 */
package com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.filtersettings.dialog;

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
import com.dradenor.suite.view.services.FilterSearchPanelSettings;
import com.dradenor.suite.view.services.ISearchPanelSettingsService;
import com.dradenor.suite.view.wicket.components.settings.filter.WNewFilterSettings;

import java.util.ArrayList;
import java.util.List;

import org.apache.wicket.Component;
import org.apache.wicket.model.Model;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;

@Configurable
public class NewFilterSettingsDialog extends InputDialog implements INewFilterSettingsDialog {

    @Autowired
    @Qualifier("permissionService")
    private PermissionService permissionService;

    private IMButton approveButton;

    private IMButton declineButton;

    private IMButton saveDefaultButtonForInternal;

    private IMButton saveDefaultButtonForExternal;

    private ISearchPanelSettingsService searchPanelSettingsService;

    private FilterSearchPanelSettings filterSearchPanelSettings;

    /**
     * Only gates the visibility of the external save-default button; the internal one ignores it.
     */
    private boolean allowSaveForExternal;

    public NewFilterSettingsDialog(FilterSearchPanelSettings filterSettings,
                                   ISearchPanelSettingsService searchPanelSettingsService, boolean allowSaveForExternal) {
        // Uses the translation key "filterLayout.title" as the default title.
        this(new TranslatableLabel("filterLayout.title"), filterSettings, searchPanelSettingsService, allowSaveForExternal);
    }

    public NewFilterSettingsDialog(TranslatableLabel title, FilterSearchPanelSettings filterSearchPanelSettings,
                                   ISearchPanelSettingsService searchPanelSettingsService, boolean allowSaveForExternal) {
        super(title);
        // The list order (approve, internal default, external default, decline) is the order
        // setButtons receives.
        final List<IMButton> buttonList = new ArrayList<>();
        this.approveButton = createApproveButton();
        buttonList.add(approveButton);
        this.saveDefaultButtonForInternal = createSaveAsDefaultForInternalButton();
        buttonList.add(saveDefaultButtonForInternal);
        this.saveDefaultButtonForExternal = createSaveAsDefaultForExternalButton();
        buttonList.add(saveDefaultButtonForExternal);
        this.declineButton = createDeclineButton();
        buttonList.add(declineButton);
        this.setButtons(buttonList);
        // These fields are set after the buttons and the superclass exist. The model and the
        // service override below read them at call time rather than capturing them, so they see
        // these values even if the container is built earlier.
        this.searchPanelSettingsService = searchPanelSettingsService;
        this.filterSearchPanelSettings = filterSearchPanelSettings;
        this.allowSaveForExternal = allowSaveForExternal;
        this.setGroupControlButtons(true);
    }

    @Override
    protected IMControlContainer createControlsContainer() {
        final WNewFilterSettings filterSettingsComponent = new WNewFilterSettings("control",
                new Model<FilterSearchPanelSettings>() {
                    @Override
                    public FilterSearchPanelSettings getObject() {
                        return getSettings();
                    }
                }) {

            @Override
            public ISearchPanelSettingsService getSearchPanelSettingsService() {
                return searchPanelSettingsService;
            }
        };

        // Wraps the single settings component in a virtual layout, whose container is created on
        // demand with the given Wicket id.
        return new CVirtualLayoutImpl<CMControl>() {
            @Override
            protected WControlsContainer<CMControl> createWrappedComponent(String wicketId) {
                return new WControlsContainer<CMControl>(wicketId, new CAutoControlsContainerImpl.ControlsContainerModel()) {
                    @Override
                    protected List<Component> getComponentsForRendering() {
                        // Only the settings component built above is listed for rendering; the
                        // list is rebuilt on each call and sized for that one entry.
                        List<Component> componentsForRendering = new ArrayList<>(1);
                        componentsForRendering.add(filterSettingsComponent);
                        return componentsForRendering;
                    }
                };
            }
        };
    }

    public FilterSearchPanelSettings getSettings() {
        return this.filterSearchPanelSettings;
    }

    public ISearchPanelSettingsService getSearchPanelSettingsService() {
        return this.searchPanelSettingsService;
    }

    @Override
    public IMButton getApproveButton() {
        return approveButton;
    }

    @Override
    public IMButton getDeclineButton() {
        return declineButton;
    }

    @Override
    public IMButton getSaveDefaultButtonForExternal() {
        return saveDefaultButtonForExternal;
    }

    @Override
    public IMButton getSaveDefaultButtonForInternal() {
        return saveDefaultButtonForInternal;
    }

    /**
     * Visibility is recomputed on every isVisible call against the current user, so a permission
     * change shows on the next check without rebuilding the dialog.
     */
    protected IMButton createSaveAsDefaultForInternalButton() {
        return new Button("button.gsetting.filter.default.save.internal") {
            @Override
            public boolean isVisible() {
                return permissionService.isAuthorizedFor(CurrentUser.get(),
                        PermissionLevel.EDIT, DefaultSearchPanelCofigurationProtectedObject.class);
            }
        };
    }

    protected IMButton createSaveAsDefaultForExternalButton() {
        return new Button("button.gsetting.filter.default.save.external") {
            @Override
            public boolean isVisible() {
                // The flag is checked first, so when it is false the permission service is never
                // asked.
                return allowSaveForExternal && permissionService.isAuthorizedFor(CurrentUser.get(),
                        PermissionLevel.EDIT, DefaultSearchPanelCofigurationProtectedObject.class);
            }
        };
    }
}
