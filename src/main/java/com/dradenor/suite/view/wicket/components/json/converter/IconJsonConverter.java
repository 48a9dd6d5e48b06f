/*
 * Jackson converter that writes an IIcon as the name string IconsUtil.getIconName returns for it,
 * so icon properties appear in JSON as plain names.
 */
package com.dradenor.suite.view.wicket.components.json.converter;

import com.fasterxml.jackson.databind.util.StdConverter;
import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.view.utils.IconsUtil;

/**
 * JSON convertor that extracts icon's name.
 * 
 */
public class IconJsonConverter extends StdConverter<IIcon, String> {

    /**
     * @see StdConverter#convert(Object)
     */
    @Override
    public String convert(final IIcon icon) {
        
        return IconsUtil.getIconName(icon);
        
    }

}
