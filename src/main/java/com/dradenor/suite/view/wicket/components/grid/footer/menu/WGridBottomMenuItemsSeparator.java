/*
 * A footer menu separator that wraps the separator in a static Model and renders only its body.
 */
package com.dradenor.suite.view.wicket.components.grid.footer.menu;

import com.dradenor.suite.view.model.components.menu.IMenuItemSeparator;
import com.dradenor.suite.view.wicket.mainframe.components.menu.item.WMenuItemsSeparator;

import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;

public class WGridBottomMenuItemsSeparator extends WMenuItemsSeparator {

    public WGridBottomMenuItemsSeparator(String wicketId, IModel<IMenuItemSeparator> model) {
        super(wicketId, null, model);

        // Only the body is rendered, so the separator's own tag is not written out.
        setRenderBodyOnly(true);
    }

    public WGridBottomMenuItemsSeparator(String wicketId, IMenuItemSeparator separator) {
        this(wicketId, new Model<IMenuItemSeparator>(separator));
    }
}
