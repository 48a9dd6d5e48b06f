/*
 * Picks a URL template in two mapping steps. First, the value of one DTO property is mapped to a
 * key. Then that key is looked up in the link description's extraUrlTemplatesMap. Whenever a step
 * is not configured or finds nothing, the description's default urlTemplate is returned.
 */
package com.dradenor.suite.modules.restws.core.link.description;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.restws.core.resources.ResourceContext;

import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;

public class PropertyValueMapUrlTemplateSelector implements IUrlTemplateSelector
{
    private static Logger log = Log.getLogger(PropertyValueMapUrlTemplateSelector.class);

    private String propertyName;

    private Map<String, String> dtoValueToUrlTemplateKeyMap;

    public PropertyValueMapUrlTemplateSelector() {}

    public Map<String, String> getDtoValueToUrlTemplateKeyMap() {
        return dtoValueToUrlTemplateKeyMap;
    }

    public void setDtoValueToUrlTemplateKeyMap(
            Map<String, String> dtoValueToUrlTemplateKeyMap) {
        this.dtoValueToUrlTemplateKeyMap = dtoValueToUrlTemplateKeyMap;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    @Override
    public String selectUrlTemplate(Object dtoObject,
                                    ResourceLinkDescription linkDescription,
                                    ResourceContext resourceContext)
    {
        String urlTemplate = linkDescription.getUrlTemplate();
        // Without a property name or a value-to-key map, the selector is inactive and returns the
        // default.
        if (StringUtils.isEmpty(propertyName) || MapUtils.isEmpty(dtoValueToUrlTemplateKeyMap))
            return urlTemplate;

        String value=null;
        try {
            value = BeanUtils.getProperty(dtoObject, propertyName);
        } catch (Exception ex) {
            log.error("Can't get property value for '" + propertyName+"'", ex);
        }
        // A read failure or null value becomes "", so the map can hold a "" key for that case.
        value = (value!=null) ? value: "";
        // For example, with propertyName "status", the map {"NEW":"placement"} and extra templates
        // {"placement":"/PaymentOrderPlacement/{id}"}, a DTO with status NEW gets
        // "/PaymentOrderPlacement/{id}". A status of CLOSED finds no key, is logged at info level,
        // and gets the default template.
        String urlTemplateKey = dtoValueToUrlTemplateKeyMap.get(value);
        if (urlTemplateKey != null)
        {
            Map<String, String> extraUrlTemplatesMap = linkDescription.getExtraUrlTemplatesMap();
            if (MapUtils.isNotEmpty(extraUrlTemplatesMap) && extraUrlTemplatesMap.containsKey(urlTemplateKey))
            {
                urlTemplate = extraUrlTemplatesMap.get(urlTemplateKey);
            }
            else
            {
                log.info(String.format("Link description doesn't contain extra url template for key '%s' - (%s). Default urlTemplate will be used '%s'", urlTemplateKey, linkDescription, urlTemplate));
            }
        }
        else
        {
            log.info(String.format("DtoValueToUrlTemplateKeyMap doesn't contain urlTemplateKey when property '%s' has value '%s'. Default urlTemplate will be used '%s'", propertyName, value, urlTemplate));
        }
        return urlTemplate;
    }

}
