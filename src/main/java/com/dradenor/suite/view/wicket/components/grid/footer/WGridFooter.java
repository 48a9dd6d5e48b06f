/*
 * Builds a grid's footer, which renders only its body and holds one WGridBottomMenu built from the
 * given menu model and control-state holder. The menu's id attribute is derived from the grid's
 * markup id.
 */
package com.dradenor.suite.view.wicket.components.grid.footer;

import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.model.components.menu.IMenu;
import com.dradenor.suite.view.wicket.components.common.WComponent;
import com.dradenor.suite.view.wicket.components.grid.footer.menu.WGridBottomMenu;
import com.dradenor.suite.view.wicket.dojo.attribute.IdAttributeWriter;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import org.apache.wicket.model.IModel;

public class WGridFooter extends WComponent {

    public WGridFooter(String wicketId, IModel<IMenu> bottomMenuModel, final String gridMarkupId, final IValueHolder<CControl.ControlState> stateHolder) {
        super(wicketId, true);

        setRenderBodyOnly(true);

        WGridBottomMenu wBottomMenu = new WGridBottomMenu("bottomMenu", bottomMenuModel, stateHolder);
        // For example, a gridMarkupId of "grid7" gives "grid7.linkButtons"; String.valueOf turns a
        // null id into "null".
        wBottomMenu.add(new IdAttributeWriter(new StringBuilder(String.valueOf(gridMarkupId)).append(".linkButtons").toString()));

        add(wBottomMenu);
    }
}
