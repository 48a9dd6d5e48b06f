/*
 * Wraps a result class icon in a StiClassIcon cell by storing the icon's string form as the cell
 * value.
 */
package com.dradenor.suite.modules.sti.restws.segments;

import com.dradenor.suite.modules.restws.core.converters.IConverter;
import com.dradenor.suite.modules.sti.domain.type.StiResultClassIcon;
import com.dradenor.suite.modules.sti.restws.segments.dto.StiClassIcon;

public class StiClassIconConverter implements IConverter<StiResultClassIcon, StiClassIcon> {
    @Override
    public StiClassIcon convert(StiResultClassIcon stiResultClassIcon) {
        StiClassIcon stiClassIcon = new StiClassIcon();
        // String.valueOf stores the text "null" for a null icon instead of throwing; otherwise it
        // stores the icon's toString() result.
        stiClassIcon.setCellValue(String.valueOf(stiResultClassIcon));
        return stiClassIcon;
    }
}
