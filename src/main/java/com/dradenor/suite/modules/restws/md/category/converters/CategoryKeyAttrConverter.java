/*
 * Copies a material group's id, translated name, code and VSM id into a new KeyAttrCategory, one
 * new object per call.
 */
package com.dradenor.suite.modules.restws.md.category.converters;

import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.restws.core.converters.AbstractConverter;
import com.dradenor.suite.modules.restws.md.category.dto.KeyAttrCategory;

/**
 * Maps a category (material group) to its key-attribute REST view.
 */
public class CategoryKeyAttrConverter extends AbstractConverter<MaterialGroup, KeyAttrCategory> {

    @Override
    public KeyAttrCategory convert(MaterialGroup category) {
        KeyAttrCategory keyAttrCategory = new KeyAttrCategory();
        keyAttrCategory.setResourceId(String.valueOf(category.getId()));
        // The category must have a name object; its translation is read without a null check.
        keyAttrCategory.setName(category.getName().getTranslation());
        // The entity's code is exposed under the slmCode element.
        keyAttrCategory.setSlmCode(category.getCode());
        keyAttrCategory.setVsmId(category.getVsmId());
        return keyAttrCategory;
    }
}
