package com.dradenor.suite.view.model.mainframe;

import com.dradenor.suite.kernel.branding.BrandingServiceProvider;
import com.dradenor.suite.view.controls.userinfobox.IUserInfo;
import com.dradenor.suite.view.exception.handler.IExceptionHandler;
import com.dradenor.suite.view.model.components.async.AsyncDataCheckingResult;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;
import com.dradenor.suite.view.model.components.menu.IMenu;
import com.dradenor.suite.view.model.components.tab.ITabContainer;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.IModalDialog;
import com.dradenor.suite.view.ui.configuration.UIConfiguration;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import java.io.Serializable;
import java.util.Collection;
import java.util.Map;

/**
 * Read-facing main frame; serializable, so implementations should keep their state serializable.
 */
public interface IMainFrame extends Serializable {

    /**
     * The name of URL parameter containing version.
     */
    String VERSION_PARAMETER_NAME = "_version_";

    /**
     * Gets the main menu.
     *
     * @return the menu.
     */
    IMenu getMenu();

    ITabContainer getTabContainer();

    IModalDialog getModalDialog();

    IMainFrame setInputProcessingExecutor(IValueHolder<Boolean> inputProcessingExecutor);

    /**
     * Gets user info.
     *
     * @return not null user info.
     */
    IUserInfo getUserInfo();

    /**
     * Updates the menu.
     *
     * @return the updated main menu.
     */
    IMenu updateMenu();

    /**
     * Decimal string of the current counter, e.g. "42".
     */
    String getVersion();

    UIConfiguration getUiConfiguration();

    /**
     * Processes the URL parameters.
     *
     * @param parameters a not null map of parameters.
     */
    void processUrl(Map<String, String[]> parameters);

    IExceptionHandler getExceptionHandler();

    /**
     * Gets the branding info provider.
     *
     * @return the branding info provider.
     */
    BrandingServiceProvider getBrandingProvider();

    boolean isSidebarExpanded();

    IViewComponentReference getFocusTargetComponent();

    void resetFocusTargetComponent();

    /**
     * Collection of results; may be empty.
     */
    Collection<AsyncDataCheckingResult> checkAsyncData();
}
