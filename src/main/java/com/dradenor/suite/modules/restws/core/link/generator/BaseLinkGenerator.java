package com.dradenor.suite.modules.restws.core.link.generator;

import com.dradenor.suite.common.util.UrlUtils;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.restws.core.link.ResourceLink;
import com.dradenor.suite.modules.restws.core.link.description.ResourceLinkDescription;
import com.dradenor.suite.modules.restws.core.resources.ResourceContext;
import com.dradenor.suite.modules.restws.core.util.LinkGeneratorUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

/**
 * Contains a part of common logic for different implementations of the {@link ILinkGenerator}.
 */
public abstract class BaseLinkGenerator implements ILinkGenerator {
    
    private static Logger log = Log.getLogger(BaseLinkGenerator.class);

    @Value("${rest.max.parameters.count}")
    private Integer maxParametersCount;

    @Value("${rest.max.link.url.length}")
    private Integer maxLinkUrlLength;

    @Value("${request.characterEncoding}")
    private String requestCharacterEncoding;

    @Autowired
    private LinkGeneratorUtil linkGeneratorUtil;

    public Integer getMaxParametersCount() {
        return maxParametersCount;
    }

    public Integer getMaxLinkUrlLength() {
        return maxLinkUrlLength;
    }

    @Override
    public ResourceLink generateLink(Object dtoObject, ResourceLinkDescription linkDescription,
            ResourceContext resourceContext) {
        // A fresh empty map keeps the four-argument overload from ever seeing a null
        // extraParameters.
        Map<String, String> extraParameters = new HashMap<String, String>();
        return generateLink(dtoObject, linkDescription, resourceContext, extraParameters);
    }

    @Override
    public ResourceLink generateLink(Object dtoObject, ResourceLinkDescription linkDescription,
            ResourceContext resourceContext, Map<String, String> extraParameters) {
        // Order matters: mandatory parameters are added after the template is expanded so they can
        // skip names the path already carries, and before the URL is built.
        String resourcePath = createResourcePath(dtoObject, linkDescription, resourceContext, extraParameters);
        resourcePath = addMandatoryParameters(resourcePath, resourceContext);
        String linkUrl = linkGeneratorUtil.buildLinkUrl(resourcePath);
        ResourceLink resourceLink = new ResourceLink(linkDescription.getLinkId(), linkUrl);
        log.debug(new StringBuilder("Link generated: ").append(resourceLink).toString());
        return resourceLink;
    }

    /**
     * Alter resource path: insert mandatory parameters to resource path.
     * 
     * @param resourcePath
     *            - resource path
     * @return altered resource path with inserted mandatory parameters to
     *         resource path
     */
    protected String addMandatoryParameters(String resourcePath, ResourceContext resourceContext) {
        Map<String, String> mandatoryParameters = getMandatoryParameters(resourceContext);
        if (MapUtils.isNotEmpty(mandatoryParameters)) {

            // A null path becomes "" so a path holding only mandatory parameters, such as
            // "?&userId=42", can still be produced.
            resourcePath = resourcePath != null ? resourcePath : "";

            // Ensures a query part exists; parameters are then always appended with a leading "&",
            // so "/items" becomes "/items?&userId=42".
            if (!StringUtils.contains(resourcePath, "?")) {
                resourcePath = new StringBuilder(resourcePath).append("?").toString();
            }

            StringBuilder sb = new StringBuilder(resourcePath);
            Set<Map.Entry<String, String>> entries = mandatoryParameters.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                // A name already present in the path is kept as is and not appended again, so
                // values from the template win over mandatory ones.
                if (!isParameterInPath(resourcePath, entry.getKey())) {
                    sb.append("&").append(entry.getKey()).append("=")
                            .append(UrlUtils.encodeParameter(entry.getValue(), requestCharacterEncoding));
                }
            }
            return sb.toString();
        }
        return resourcePath;
    }

    /**
     * Plain substring test on "?name" or "&name": it also matches longer names sharing the prefix,
     * so "&userIdx=1" counts as userId being present.
     */
    private boolean isParameterInPath(String resourcePath, String parameterName) {
        if (resourcePath.contains(new StringBuilder("?").append(parameterName).toString())
                || resourcePath.contains(new StringBuilder("&").append(parameterName).toString())) {
            return true;
        }
        return false;
    }

    /**
     * Get mandatory parameters, which should be presented in the resource path.
     * Provides content/map of mandatory parameters for resource path.
     * 
     * @return mandatory parameters for resource path
     */
    protected Map<String, String> getMandatoryParameters(ResourceContext resourceContext) {
        Map<String, String> mandatoryParameters = new HashMap<String, String>();
        // userId is mandatory only when the request runs under the SSO machine user; otherwise the
        // map is empty and the path is left unchanged.
        if (resourceContext.isLoggedUnderSsoMachineUser()) {
            mandatoryParameters.put("userId", resourceContext.getUserIdUsedByMachineUser());
        }
        return mandatoryParameters;
    }

    /**
     * Generate resource path for requested resource link.
     * 
     * @param dtoObject
     *            source DTO object
     * @param linkDescription
     *            link description for which resource path must be created
     * @param resourceContext
     *            resource context
     * @param extraParameters
     *            map with extra-parameters which can be used in most of the
     *            url-templates (userId, locale, timeZone, etc).<br/>
     *            NOTE map can contains doubles, if in result url path some
     *            parameter presents it must be replaced with the value from
     *            source dto not from the map. The idea of map to allow pass
     *            additional parameters needed to generate url for link
     *            (sorting, locale, timezone, etc).
     * @return resource path
     */
    protected abstract String createResourcePath(Object dtoObject, ResourceLinkDescription linkDescription,
            ResourceContext resourceContext, Map<String, String> extraParameters);

/**
     * Select appropriate URL-template for the source dto object. This
     * methods use property {@link ResourceLinkDescription#getUrlTemplateSelector()} to
     * select how to process this link.
     * 
     * @param dtoObject
     *            instance of DTO-object for which link must be built.
     * @return selected URL-template
     */
    protected String selectUrlTemplate(Object dtoObject, ResourceLinkDescription linkDescription,
            ResourceContext resourceContext) {
        // Without a selector the description's fixed template is used; with one, the selector
        // decides and may return a template per DTO.
        if (linkDescription.getUrlTemplateSelector() == null) {
            return linkDescription.getUrlTemplate();
        } else {
            return linkDescription.getUrlTemplateSelector().selectUrlTemplate(dtoObject, linkDescription,
                    resourceContext);
        }
    }
}
