package com.dradenor.suite.view.utils.url;

import com.dradenor.suite.kernel.util.StringUtil;

import java.io.Serializable;

import org.apache.wicket.util.string.Strings;

/**
 * Helper to consolidate external URL calls related logic.
 */
public class UrlUtil implements Serializable {

    /**
     * This prefix is prepended to every own attribute name, e.g. "action" becomes "nSRM:action".
     */
    public static final String URL_ATTRIBUTE_NAMESPACE = "nSRM:";
    public static final String HTTP_PREFIX = "http://";
    public static final String HTTPS_PREFIX = "https://";

    /**
     * Underlying namespace for Url attribute.
     *
     * @param ownAttributeName name of own attribute
     * @return namespace as a string, including ':'; NULL if argument is not valid
     */
    public static String getQualifiedAttributeName(final String ownAttributeName) {
        // An empty or null name gives null, and a map lookup on a null key then finds nothing.
        // ConcurrentHashMap, however, throws NullPointerException on a null key.
        return Strings.isEmpty(ownAttributeName)? null : URL_ATTRIBUTE_NAMESPACE + ownAttributeName;
    }//getQualifiedAttributeName()

    /**
     * Expand input URL with HTTP schema, if necessary.
     *
     * @param url URL to handle
     * @return URL with HTTP schema.
     */
    public static String getUrlWihHTTPSchema(final String url) {
        return StringUtil.isNullOrBlank(url) ||
                    url.toLowerCase().startsWith(HTTP_PREFIX) ||
                url.toLowerCase().startsWith(HTTPS_PREFIX) ?
                    url : HTTP_PREFIX + url;
    }//getUrlWihHTTPSchema()

    /**
     * Service method to extract single attribute value.
     * Intended to extract attributes which assumed no to have multiple values, that is attributes
     * with multiple values are not expected.
     * <br><br>Treat multiple values as error, requires TRIM for single value.
     *
     * @param attributeValues argument to check, e.g. received using {@link java.util.Map#get(Object)}
     * @return single attribute value, or NULL if attribute is not present
     * @throws IllegalArgumentException if multiple values are provided
     */
    public static String getSingleAttributeValue(final String[] attributeValues) throws IllegalArgumentException {
        // no values
        if (attributeValues == null || attributeValues.length == 0) {
            // An absent parameter and an empty array are treated the same way.
            return null;
        } else
            // multiple values are not allowed
            if (attributeValues.length > 1) {
                // A parameter repeated in the query string, e.g. "?nSRM:action=a&nSRM:action=b",
                // ends up here.
                throw new IllegalArgumentException();
            } else {
                // only one value, must be trimmed
                final String result = attributeValues[0];
                // An empty string gives null, but a whitespace-only value trims to "" and is
                // returned as that, not as null.
                return Strings.isEmpty(result) ? null : result.trim();
            }
    }//getSingleAttributeValue()

}//UrlUtil
