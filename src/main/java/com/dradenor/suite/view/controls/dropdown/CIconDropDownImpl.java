/*
 * Dropdown whose options are icons: each option carries an Icon named by IconsUtil for its value,
 * and the displayed text is blanked. The wrapped component's createOption is redirected to the
 * control's own createOption, so both sides build the same kind of icon option.
 */
package com.dradenor.suite.view.controls.dropdown;

import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.view.controls.base.selectable.option.IOption;
import com.dradenor.suite.view.controls.base.selectable.option.Option;
import com.dradenor.suite.view.controls.base.selectable.renderer.DefaultOptionRenderer;
import com.dradenor.suite.view.controls.base.selectable.single.WSingleSelectable;
import com.dradenor.suite.view.model.common.icon.Icon;
import com.dradenor.suite.view.utils.IconsUtil;

public class CIconDropDownImpl<ICI extends IIcon> extends CDropDownImpl<ICI> implements CDropDown<ICI>
{
    public CIconDropDownImpl(String wicketId)
    {
        super(wicketId);
        // Renders every value as an empty string with localisation switched off, so only the icon
        // identifies an option.
        setValueRenderer(new DefaultOptionRenderer<ICI>()
        {
            @Override
            protected String representForDisplaying(ICI classIcon)
            {
                return "";
            }
        }.setLocalizeDisplayingRepresentation(false));
    }

    public CIconDropDownImpl()
    {
        this("control");
    }

    @Override
    protected WSingleSelectable<ICI> createWrappedComponent(String wicketId)
    {
        return new WSingleSelectable<ICI>(wicketId)
        {
            @Override
            protected IOption<ICI> createOption(ICI classIcon)
            {
                return CIconDropDownImpl.this.createOption(classIcon);
            }
        };
    }

    @Override
    protected IOption<ICI> createOption(final ICI classIcon)
    {
        return new Option<ICI>(classIcon)
        {
            @Override
            public Icon getIcon()
            {
                // Builds a new Icon on each call from the name IconsUtil derives for the captured
                // value.
                return new Icon(IconsUtil.getIconName(classIcon));
            }
        };
    }

}
