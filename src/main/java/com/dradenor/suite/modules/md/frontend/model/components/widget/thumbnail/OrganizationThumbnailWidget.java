/*
 * Thumbnail widget for an organization. The base class gets the caption key, the
 * OrganizationWidgetData to show and the template's classpath location, and the organization icon
 * is set afterwards.
 */
package com.dradenor.suite.modules.md.frontend.model.components.widget.thumbnail;

import com.dradenor.suite.view.model.components.widget.WidgetIcon;
import com.dradenor.suite.view.model.components.widget.html.BaseCustomHtmlWidget;

/**
 * Thumbnail widget for the organization.
 */
public class OrganizationThumbnailWidget extends BaseCustomHtmlWidget<OrganizationWidgetData>
{
    public OrganizationThumbnailWidget(OrganizationWidgetData widgetData)
    {
        super("widget.thumbnail.organization.caption", widgetData, "/com/dradenor/suite/modules/md/frontend/controls/widget/thumbnail/WOrganizationThumbnailWidget.html");
        setCaptionIcon(WidgetIcon.ORGANIZATION);
    }
}
