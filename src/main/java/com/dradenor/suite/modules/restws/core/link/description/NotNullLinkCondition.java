/*
 * Link condition that passes only when every configured property of the DTO reads as non-empty
 * through BeanUtils.getProperty.
 */
package com.dradenor.suite.modules.restws.core.link.description;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.restws.core.link.IResourceLinkAware;
import com.dradenor.suite.modules.restws.core.resources.ResourceContext;

import java.util.List;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;

public class NotNullLinkCondition implements ILinkCondition
{
    private static Logger log = Log.getLogger(NotNullLinkCondition.class);

    private List<String> notNullFields;

    /**
     * Takes a raw List, so the element type is not checked here; the loop below requires String
     * property names.
     */
    public void setNotNullFields(List notNullFields) {
        this.notNullFields = notNullFields;
    }

    @Override
    public boolean checkCondition(IResourceLinkAware resourceDto,
                                  ResourceContext resourceContext) {
        // With no field names configured, the condition always passes.
        if (CollectionUtils.isNotEmpty(notNullFields))
        {
            for (String fieldName : notNullFields) {
                try
                {
                    String property = BeanUtils.getProperty(resourceDto, fieldName);
                    // Values are compared in their string form, so both a null and an empty string
                    // fail. For example, with fields ["id","name"] and name set to "", the result
                    // is false.
                    if (StringUtils.isEmpty(property))
                        return false;
                }
                catch (Exception e)
                {
                    // A property that cannot be read, such as a missing getter, is logged and
                    // treated as failing rather than thrown.
                    log.error(e.getMessage(), e);
                    return false;
                }
            }
        }
        return true;
    }
}
