/*
 * Base for main-menu items that open a content panel and carry permission data. getOpeningPanel
 * asks the factory for a panel, then runs initOpeningPanel on it. Subclasses extend
 * initOpeningPanel and call super first, so the panel receives the menu's main frame before their
 * own steps. The item also holds a permission map, an always-permitted flag and the Spring bean
 * name handed in through BeanNameAware.
 */
package com.dradenor.suite.view.model.mainframe.components.menu.mainmenu;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.domain.ProtectedObjectType;
import com.dradenor.suite.view.model.components.menu.ClickableMenuItem;
import com.dradenor.suite.view.model.mainframe.content.base.IMContentPanel;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.BeanNameAware;

public abstract class MainClickableMenuItem<P extends IMContentPanel>
        extends ClickableMenuItem
        implements IAutomaticMenuVisibilityItem, BeanNameAware {

    /**
     * Must be set by the constructor or the setter before getOpeningPanel, which dereferences it
     * without a check.
     */
    private IMenuPanelFactory<P> menuPanelFactory;
    /**
     * Protected so subclasses can read it; ReportGridPanelClickableMenuItem overrides the getter
     * instead and ignores this field.
     */
    protected Map<ProtectedObjectType, List<PermissionLevel>> protectedObjectPermissionLevels;
    private boolean alwaysPermitted;
    private String beanName;

    protected MainClickableMenuItem(TranslatableLabel title, IMenuPanelFactory menuPanelFactory) {
        super(title, true);
        setMenuPanelFactory(menuPanelFactory);
    }

    protected MainClickableMenuItem(TranslatableLabel title) {
        super(title, true);
    }

    protected void initOpeningPanel(P openingPanel) {
        // Requires the item to be attached to a menu with a main frame, because getMenu is read
        // here.
        openingPanel.setMainFrame(getMenu().getMainFrame());
    }

    @Override
    public IMMainMenu getMenu() {
        // Narrows the parent menu, so the item must be added to an IMMainMenu; any other parent
        // fails this cast.
        return (IMMainMenu) super.getMenu();
    }

    protected P getOpeningPanel() {
        // Creation always comes before initialization, so subclass init code can rely on a
        // non-null panel.
        P openingPanel = menuPanelFactory.createPanel();
        initOpeningPanel(openingPanel);
        return openingPanel;
    }

    public void setMenuPanelFactory(IMenuPanelFactory menuPanelFactory) {
        this.menuPanelFactory = menuPanelFactory;
    }

    public Map<ProtectedObjectType, List<PermissionLevel>> getProtectedObjectPermissionLevels() {
        return protectedObjectPermissionLevels;
    }

    public void setProtectedObjectPermissionLevels(Map<ProtectedObjectType, List<PermissionLevel>> protectedObjectPermissionLevels) {
        this.protectedObjectPermissionLevels = protectedObjectPermissionLevels;
    }

    public boolean isAlwaysPermitted() {
        return alwaysPermitted;
    }

    public void setAlwaysPermitted(boolean alwaysPermitted) {
        this.alwaysPermitted = alwaysPermitted;
    }

    public String getBeanName() {
        return beanName;
    }

    /**
     * Spring calls this with the bean's name. GridPanelClickableMenuItem uses it to match open
     * tabs, and ReportMenuItemPermissions copies it.
     */
    public void setBeanName(String beanName) {
        this.beanName = beanName;
    }
}
