/*
 * Builds pagination links by taking the current request path and query parameters and appending
 * the link's URL template, whose page and count placeholders are filled from the DTO's currentPage
 * and pageSize properties. BaseLinkGenerator calls createResourcePath, then adds mandatory
 * parameters and turns the path into the final link URL.
 */
package com.dradenor.suite.modules.restws.core.link.generator;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.UrlUtils;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.restws.core.exceptions.ResourceLinkException;
import com.dradenor.suite.modules.restws.core.link.description.ResourceLinkDescription;
import com.dradenor.suite.modules.restws.core.resources.ResourceContext;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.NestedNullException;
import org.apache.commons.lang.text.StrLookup;
import org.apache.commons.lang.text.StrSubstitutor;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Value;

/**
 * pagination link generator
 */
@Configurable
public class PaginationLinkGenerator extends BaseLinkGenerator {

    private static Logger log = Log.getLogger(PaginationLinkGenerator.class);

    /**
     * page and count are left out of the restored query string so that only the template's values
     * for them appear, not the request's old ones as well.
     */
    private static final List<String> PARAMETERS_FOR_SKIP;

    static {
        PARAMETERS_FOR_SKIP = new LinkedList<String>();
        PARAMETERS_FOR_SKIP.add("page");
        PARAMETERS_FOR_SKIP.add("count");
    }

    /**
     * Kept as a separate field because the matching field in BaseLinkGenerator is private.
     */
    @Value("${request.characterEncoding}")
    private String requestCharacterEncoding;

    @Override
    protected String createResourcePath(Object dtoObject, ResourceLinkDescription linkDescription,
            ResourceContext resourceContext, Map<String, String> extraParameters) {
        String urlTemplate = parseResourceUrlTemplate(dtoObject, linkDescription);

        // Example: path "/items", request parameters sort=name&page=2, template
        // "page=${page}&count=${count}", link _nextPage, currentPage 2 and pageSize 10 give
        // "/items?sort=name&page=3&count=10". With no other parameters the result holds "?&", and
        // a null path becomes the text "null".
        return new StringBuilder(String.valueOf(resourceContext.getPathInfo())).append("?")
                .append(restoreQueryString(resourceContext.getParameterMap())).append("&").append(urlTemplate).toString();
    }

    /**
     * Values are cast to String[], as in a servlet request's parameter map, and each value of a
     * multi-valued parameter becomes its own name=value pair, encoded with the request character
     * encoding.
     */
    private String restoreQueryString(Map parameterMap) {
        String result = "";

        Set parameterEntrySet = parameterMap.entrySet();
        for (Object entry : parameterEntrySet) {
            String parameterName = (String) ((Map.Entry) entry).getKey();

            if (PARAMETERS_FOR_SKIP.contains(parameterName)) {
                continue;
            }

            String parameterValues[] = (String[]) ((Map.Entry) entry).getValue();

            for (String parameterValue : parameterValues) {
                result += "&" + parameterName + "=" + UrlUtils.encodeParameter(parameterValue, requestCharacterEncoding);
            }
        }

        // Drops the "&" put before the first pair; an empty result is returned unchanged.
        return StringUtil.isNullOrBlank(result) ? result : result.substring(1);
    }

    private String parseResourceUrlTemplate(final Object dtoObject, final ResourceLinkDescription linkDescription) {
        // StrSubstitutor calls lookup once for each placeholder in the template, using its default
        // ${...} markers.
        StrSubstitutor strSubstitutor = new StrSubstitutor(new StrLookup() {
            @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "REC_CATCH_EXCEPTION", justification = "Runtime exception always thrown from catch clause")
            public String lookup(String key) {
                String value = null;
                String errMsg = new StringBuilder("Can't generate resource link for key'").append(key)
                        .append(" ' for link description '").append(linkDescription).append("'").toString();
                try {
                    // For _prevPage the page is currentPage minus one, so currentPage 1 gives "0";
                    // for _nextPage it is currentPage plus one.
                    if ("_prevPage".equals(linkDescription.getLinkId())) {
                        if (key.equals("page")) {
                                Integer currentPage = Integer.valueOf(BeanUtils.getProperty(dtoObject,
                                    "currentPage"));
                            value = String.valueOf(currentPage - 1);
                        }

                        if ("count".equals(key)) {
                            value = BeanUtils.getProperty(dtoObject, "pageSize");
                        }
                    } else if ("_nextPage".equals(linkDescription.getLinkId())) {
                        if ("page".equals(key)) {
                                Integer currentPage = Integer.valueOf(BeanUtils.getProperty(dtoObject,
                                    "currentPage"));
                            value = String.valueOf(currentPage + 1);
                        }

                        if ("count".equals(key)) {
                            value = BeanUtils.getProperty(dtoObject, "pageSize");
                        }
                    } else {
                        log.warn("Unsupported linkId for pagination links");
                    }
                } catch (NestedNullException nnex) {
                    log.warn(errMsg, nnex);
                } catch (Exception ex) {
                    throw new ResourceLinkException(new TranslatableLabel(errMsg), ex);
                }
                // Unknown keys, unsupported link ids and unresolved properties all become empty
                // strings, so "page=${page}" would turn into "page=".
                return value != null ? value : "";
            }
        });

        return strSubstitutor.replace(linkDescription.getUrlTemplate());
    }
}
