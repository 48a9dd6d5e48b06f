/*
 * Thumbnail widget for a material group. It passes the caption key, the MaterialGroupWidgetData
 * and the classpath path of its HTML template to the base class, then sets the material group
 * icon.
 */
package com.dradenor.suite.modules.md.frontend.model.components.widget.thumbnail;

import com.dradenor.suite.view.model.components.widget.WidgetIcon;
import com.dradenor.suite.view.model.components.widget.html.BaseCustomHtmlWidget;

/**
 * Thumbnail widget for the material group.
 */
public class MaterialGroupThumbnailWidget extends BaseCustomHtmlWidget<MaterialGroupWidgetData>
{
    public MaterialGroupThumbnailWidget(MaterialGroupWidgetData widgetData)
    {
        super("widget.thumbnail.material.group.caption", widgetData,
            "/com/dradenor/suite/modules/md/frontend/controls/widget/thumbnail/WMaterialGroupThumbnailWidget.html");
        setCaptionIcon(WidgetIcon.MATERIAL_GROUP);
    }
}
