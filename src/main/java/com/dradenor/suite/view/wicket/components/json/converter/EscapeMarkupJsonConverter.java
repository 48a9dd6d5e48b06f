/*
 * Jackson converter that runs each string through WicketUtility.replaceEscapeMarkupCharacters
 * before it is written; LabelMixIn attaches it to the label text with @JsonSerialize.
 */
package com.dradenor.suite.view.wicket.components.json.converter;

import com.fasterxml.jackson.databind.util.StdConverter;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

/**
 * Converter for escaping markup.
 * 
 */
public class EscapeMarkupJsonConverter extends StdConverter<String, String> {

    /**
     * @see StdConverter#convert(Object)
     */
    @Override
    public String convert(final String value) {
        return WicketUtility.replaceEscapeMarkupCharacters(value);
    }
    
}
