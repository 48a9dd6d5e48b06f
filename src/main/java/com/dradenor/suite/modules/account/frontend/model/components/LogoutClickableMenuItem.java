/*
 * Menu entry that logs the user out through ApplicationUtil when clicked.
 */
package com.dradenor.suite.modules.account.frontend.model.components;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.view.model.components.menu.ClickableMenuItem;
import com.dradenor.suite.view.wicket.application.utils.ApplicationUtil;

public class LogoutClickableMenuItem extends ClickableMenuItem {

    public LogoutClickableMenuItem(TranslatableLabel title) {
        // The click behaviour is an anonymous command passed to the base item instead of an
        // overridden click.
        super(title, new ICommand() {

            @Override
            public void execute() {
                ApplicationUtil.logout();
            }
        }, true);
    }
}
