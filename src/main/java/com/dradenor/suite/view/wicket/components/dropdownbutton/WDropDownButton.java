/*
 * Renders an IDropDownButton as a Dojo widget whose type is chosen by the subclass through the
 * protected constructor. The constructor sets the model and writes the Dojo type, the label, the
 * label id and a nested "menu" list. All of these read the button lazily through
 * getDropDownButton(), so replacing the model object later changes the caption, key and menu on
 * the next render without rebuilding any children.
 */
package com.dradenor.suite.view.wicket.components.dropdownbutton;

import com.dradenor.suite.view.model.components.menu.IMenu;
import com.dradenor.suite.view.wicket.components.common.WComponent;
import com.dradenor.suite.view.wicket.dojo.attribute.DojoTypeAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.LabelAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.LabelIdAttributeWriter;
import com.dradenor.suite.view.wicket.mainframe.components.menu.ul.WUlMenu;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;

public class WDropDownButton extends WComponent<IDropDownButton> {

    protected WDropDownButton(final String wicketId, final IModel<IDropDownButton> model, final String dojoType) {
        super(wicketId, true);
        setDefaultModel(model);
        add(new DojoTypeAttributeWriter(dojoType));
        // The label attribute carries the caption's translated text, and the label id below
        // carries its untranslated key.
        add(new LabelAttributeWriter(new IValueHolder<String>() {
            @Override
            public String getValue() {
                return getDropDownButton().getCaption().getTranslation();
            }
        }));
        add(new LabelIdAttributeWriter(new IValueHolder<String>() {
            @Override
            public String getValue() {
                return getDropDownButton().getCaption().getKey();
            }
        }));
        add(new WUlMenu("menu", new Model<IMenu>() {
            @Override
            public IMenu getObject() {
                return getDropDownButton().getMenu();
            }
        }));
    }

    /**
     * Casts the default model object on every call, so each value holder and the menu model see
     * whatever object the model currently holds.
     */
    protected final IDropDownButton getDropDownButton() {
        return (IDropDownButton) getDefaultModelObject();
    }
}
