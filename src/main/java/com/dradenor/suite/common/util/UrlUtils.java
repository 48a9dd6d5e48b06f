package com.dradenor.suite.common.util;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.exception.BaseException;
import com.dradenor.suite.common.translation.TranslatableLabel;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.web.util.UriTemplate;

/**
 * Url utility class.
 * Can be used to expand Url template and to get a map of parameters.
 */
public class UrlUtils {

    /**
     * Returns null for a null url. List values in urlVariables are expanded first, which changes
     * the map passed in.
     */
    public static URI expandUrl(String url, Map<String, Object> urlVariables) {
        if (url != null) {
            url = expandListParameters(url, urlVariables);
            UriTemplate uriTemplate = new UriTemplate(url);
            return uriTemplate.expand(urlVariables);
        } else
            return null;
    }

    /**
     * Expands the given Url template and returns it as a string, or null if url is null.
     *
     * @param url
     * @param urlVariables
     * @return
     */
    public static String expandUrlAsString(String url, Map<String, Object> urlVariables) {
        URI uri = expandUrl(url, urlVariables);
        return uri != null ? uri.toString() : null;
    }

    /**
     * This method finds '{param}' placeholders in the given resourceUrl whose value in params is a non-empty list,
     * and replaces each of them with '{param1}&param={param2}&param={param3}...'.
     * The list items are put into the params Map with keys 'param1, param2, ...' and the 'param' key is removed.
     * Such result Uri will be successfully parsed by #UriTemplate.
     * If there are no list parameters in the given resourceUrl, the method returns the same string as param
     *
     * @param resourceUrl an Uri as string, which can potentially contain list parameters
     * @param params      a map of all possible Uri's query parameters, where key is a parameter name, value is a parameter value
     * @return resourceUrl string, where list parameters are replaced with one placeholder per list item
     */
    public static String expandListParameters(String resourceUrl, Map<String, Object> params) {
        String newResourceUrl = resourceUrl;
        // Keys are copied first because the loop adds and removes map entries, and iterating the
        // live key set would then fail.
        List<String> paramNames = new ArrayList<String>(params.keySet());
        for (String paramTemplateName : paramNames) {
            Object paramValue = params.get(paramTemplateName);
            if (paramValue instanceof List) {
                StringBuilder sb = new StringBuilder();
                List paramValues = (List) paramValue;
                if (CollectionUtils.isNotEmpty(paramValues)) {
                    int additionalParamValuesAmount = 0;
                    for (Object anotherOneParamValue: paramValues) {
                        // Numbering starts at 1. A list ["a","b"] under "id" stores id1="a" and
                        // id2="b" and turns "{id}" into "{id1}&id={id2}".
                        String s = String.valueOf(++additionalParamValuesAmount);
                        String nextParamTemplateName1 = paramTemplateName + s;
                        String nextParamTemplateName2 = "{" + nextParamTemplateName1 + "}";
                        params.put(nextParamTemplateName1, anotherOneParamValue);
                        if (sb.length() > 0) {
                            sb.append("&")
                                    .append(paramTemplateName).append("=")
                                    .append(nextParamTemplateName2);
                        } else {
                            sb.append(nextParamTemplateName2);
                        }
                    }
                    // The original list entry is only removed when the list is non-empty. An empty
                    // list is left for UriTemplate to expand as is.
                    params.remove(paramTemplateName);
                    newResourceUrl = StringUtils.replace(
                            newResourceUrl,
                            "{" + paramTemplateName + "}",
                            sb.toString());
                }
            }
        }
        return newResourceUrl;
    }

    /**
     * Encodes the given URL parameter
     *
     * @param parameterValue a value of parameter to be encoded
     * @param charset        encoding charset
     * @return encoded parameter value as a string
     */
    public static String encodeParameter(String parameterValue, String charset) {
        try {
            return URLEncoder.encode(parameterValue, charset);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Encodes all the given URL parameters
     *
     * @param parameters a values of parameters to be encoded
     * @param charset    encoding charset
     * @return a modified instance of given parameters map after encoded values assignment
     */
    public static Map<String, String> encodeParameters(Map<String, String> parameters, String charset) {
        if (MapUtils.isNotEmpty(parameters)) {
            Set<Map.Entry<String, String>> entries = parameters.entrySet();
            // Putting a new value for an existing key does not change the map's structure, so
            // updating during iteration is allowed. Null values are left unencoded.
            for (Map.Entry<String, String> entry : entries) {
                if (entry.getValue() != null) {
                    parameters.put(entry.getKey(), encodeParameter(entry.getValue(), charset));
                }
            }
            return parameters;
        }
        return parameters;
    }

    /**
     * Returns query parameters map for the given query string query
     *
     * @param query   Url encoded query string
     * @param charset parameters encoding charset
     * @return parameters map
     */
    public static LinkedHashMap<String, List<String>> parseQuery(String query, String charset) {
        Preconditions.checkNotNull(query);
        query = query.trim();
        LinkedHashMap<String, List<String>> params = new LinkedHashMap<String, List<String>>();
        if (StringUtils.isEmpty(query)) {
            return params;
        }

        try {
            // StringUtils.split drops empty tokens, so "a=1&&b=2" yields two pairs. "a" alone maps
            // to an empty string, and repeated keys collect in order.
            for (String param : StringUtils.split(query, "&")) {
                // This split also skips empty tokens, so "=x" gives key "x" with an empty value,
                // and "a=b=c" keeps only "b".
                String pair[] = StringUtils.split(param, "=");
                if (ArrayUtils.isNotEmpty(pair)) {
                    String key = URLDecoder.decode(pair[0], charset);
                    String value = "";
                    if (pair.length > 1) {
                        value = URLDecoder.decode(pair[1], charset);
                    }

                    List<String> values = params.get(key);
                    if (values == null) {
                        values = new ArrayList<String>();
                        params.put(key, values);
                    }
                    values.add(value);
                }
            }

            return params;
        } catch (UnsupportedEncodingException e) {
            throw new BaseException(new TranslatableLabel("Can't parse query string '" + query + "'"), e);
        }
    }

    /**
     * {@link #parseQuery(String, String)} with the request character encoding.
     */
    public static LinkedHashMap<String, List<String>> parseQuery(String query) {
        return parseQuery(query, EncodingUtils.REQUEST_CHARACTER_ENCODING);
    }

    /**
     * {@link #getUrlQuery(String, String)} with the request character encoding.
     */
    public static LinkedHashMap<String, List<String>> getUrlQuery(String url) {
        return getUrlQuery(url, EncodingUtils.REQUEST_CHARACTER_ENCODING);
    }

    /**
     * Returns query parameters map for the given Url
     *
     * @param url     Url
     * @param charset parameters encoding charset
     * @return parameters map
     */
    public static LinkedHashMap<String, List<String>> getUrlQuery(String url, String charset) {
        Preconditions.checkNotNull(url);
        // Everything after the first '?' counts as the query, including any fragment.
        String queryString = StringUtils.substringAfter(url, "?");
        if (StringUtils.isNotEmpty(queryString)) {
            return parseQuery(queryString, charset);
        }
        return new LinkedHashMap<String, List<String>>();
    }

    /**
     * Appends additional parameter to url
     *
     * @param url            original url
     * @param parameterName  parameter name
     * @param parameterValue parameter value
     * @return modified url
     */
    public static String appendParameter(String url, String parameterName, String parameterValue) {
        if (StringUtils.isEmpty(url) || StringUtils.isEmpty(parameterName)) {
            return url;
        }

        StringBuilder result = new StringBuilder(url);
        // Uses '&' if the url already has a query. Name and value are appended unencoded.
        result.append(url.indexOf('?') == -1 ? '?' : '&');
        result.append(parameterName).append("=").append(parameterValue);
        return result.toString();
    }
}
