/*
 * Supplies text for a material group widget from the wrapped MaterialGroup; each getter returns an
 * empty string instead of null.
 */
package com.dradenor.suite.modules.md.frontend.model.components.widget.thumbnail;

import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.view.model.components.widget.html.BaseCustomHtmlWidgetData;

import org.apache.commons.lang.StringUtils;

/**
 * Provides content for material group widgets.
 */
public class MaterialGroupWidgetData extends BaseCustomHtmlWidgetData<MaterialGroup>
{
    public MaterialGroupWidgetData(PermissionService service, MaterialGroup domainObject)
    {
        super(service, domainObject);
    }

    /**
     * The id.
     *
     */
    public String getId()
    {
        return StringUtils.defaultString(getDomainObject().getCode());
    }

    /**
     * The name.
     *
     */
    public String getName()
    {
        // The name object itself is not null-checked, unlike the keywords below; only a null
        // translation becomes "".
        return StringUtils.defaultString(getDomainObject().getName().getTranslation());
    }

    /**
     * The keywords.
     *
     */
    public String getKeywords()
    {
        // Keywords may be absent: a null keywords object and a null translation both give "".
        return getDomainObject().getKeywords() == null
            ? ""
            : StringUtils.defaultString(getDomainObject().getKeywords().getTranslation());
    }
}
