/*
 * A toolbar button for one grid footer menu item. Three attribute writers supply the id, the label
 * and the label id, each read from the item when the writer asks for it. Default form processing
 * is turned on for the button.
 */
package com.dradenor.suite.view.wicket.components.grid.footer.menu;

import com.dradenor.suite.view.model.common.IIdentifiable;
import com.dradenor.suite.view.model.components.menu.IMenuItem;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.dojo.attribute.IdAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.LabelAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.LabelIdAttributeWriter;
import com.dradenor.suite.view.wicket.mainframe.components.menu.item.base.WBaseMenuItem;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;

public class WGridBottomMenuItem extends WBaseMenuItem<IMenuItem> {

    public WGridBottomMenuItem(String wicketId, IModel<IMenuItem> model) {
        super(wicketId, DojoType.TOOLBAR_BUTTON.getName(), model, false);

        add(new IdAttributeWriter(new IValueHolder<String>() {
            @Override
            public String getValue() {
                // An item implementing IIdentifiable supplies its own id; any other item falls
                // back to the component's markup id. For example, an item whose getId gives "save"
                // writes id "save".
                return getMenuItem() instanceof IIdentifiable ? ((IIdentifiable) getMenuItem()).getId() : getMarkupId();
            }
        }));

        add(new LabelAttributeWriter(new IValueHolder<String>() {
            @Override
            public String getValue() {
                // Writes the translated label text, while the writer below writes the label's key.
                return getLabel().getTranslation();
            }
        }));
        
        add(new LabelIdAttributeWriter(new IValueHolder<String>() {
            @Override
            public String getValue() {
                return getLabel().getKey();
            }
        }));

        setDefaultFormProcessing(true);
    }

    public WGridBottomMenuItem(String wicketId, IMenuItem menuItem) {
        this(wicketId, new Model<IMenuItem>(menuItem));
    }
}
