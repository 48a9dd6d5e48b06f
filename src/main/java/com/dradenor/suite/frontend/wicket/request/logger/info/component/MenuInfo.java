/*
 * Labels a menu item for the request logger. The title comes from the item when it carries one,
 * and main menu items also add the bean name they point to.
 */
package com.dradenor.suite.frontend.wicket.request.logger.info.component;

import com.dradenor.suite.view.model.components.menu.IMenuItem;
import com.dradenor.suite.view.model.components.menu.ITitledMenuItem;
import com.dradenor.suite.view.model.mainframe.components.menu.mainmenu.MainClickableMenuItem;
import com.dradenor.suite.view.wicket.application.request.logger.ComponentInfo;

import org.apache.wicket.Component;

public class MenuInfo extends ComponentInfo<Component, IMenuItem> {

    public MenuInfo(Component provider, IMenuItem item) {
        super(provider, item, "menu");
    }

    @Override
    protected String represent(IMenuItem item) {
        String title = getTitle(item);
        String beanName = getBeanName(item);

        // A null bean name marks a non-main item, which logs as the title alone. Main items read
        // "main <title> {beanName: <name>}".
        return beanName == null ? title : String.format("main %s {beanName: %s}", title, beanName);
    }

    protected String getTitle(IMenuItem item) {
        // Items without a title fall back to their fully qualified class name.
        return item instanceof ITitledMenuItem ? getQuotedString(formatTranslatableLabel(((ITitledMenuItem) item).getTitle())) :
                item.getClass().getName();
    }

    protected String getBeanName(IMenuItem item) {
        // Only a MainClickableMenuItem has a bean name. Every other item returns null, which
        // represent treats as the non-main marker.
        return item instanceof MainClickableMenuItem ? ((MainClickableMenuItem) item).getBeanName() : null;
    }

}
