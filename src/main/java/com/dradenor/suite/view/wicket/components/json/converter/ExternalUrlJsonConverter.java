package com.dradenor.suite.view.wicket.components.json.converter;

import com.fasterxml.jackson.databind.util.StdConverter;
import com.dradenor.suite.view.utils.url.UrlUtil;

import org.apache.wicket.util.string.Strings;

/**
 * JSON convertor that turns an external URL into a {@code window.open} call.
 * 
 */
public class ExternalUrlJsonConverter extends StdConverter<String, String> {

    /**
     * @see StdConverter#convert(Object)
     */
    @Override
    public String convert(final String url) {
        // Null and empty URLs pass through unchanged; any other value gets an HTTP scheme and is
        // wrapped in a window.open call.
        return Strings.isEmpty(url) ? url : String.format("window.open('%s')", UrlUtil.getUrlWihHTTPSchema(url));
    }

}
