package com.dradenor.suite.modules.md.frontend.controls.widget.thumbnail;

import com.dradenor.suite.modules.md.frontend.model.components.widget.thumbnail.MaterialGroupWidgetData;
import com.dradenor.suite.view.controls.widget.html.CCustomHtmlWidgetImpl;

/**
 * Thumbnail control for a material group; all rendering comes from the generic custom HTML widget,
 * typed to MaterialGroupWidgetData.
 */
public class CMaterialGroupThumbnailWidgetImpl extends CCustomHtmlWidgetImpl<MaterialGroupWidgetData> {

    /**
     * Creates a control with the provided id.
     *
     * @param wicketId wicket:id to use
     */
    public CMaterialGroupThumbnailWidgetImpl(String wicketId) {
        super(wicketId);
    }

    /**
     * Creates a control with the default id
     */
    public CMaterialGroupThumbnailWidgetImpl() {
        // Delegates with the id "control", so the markup that hosts this control must use that
        // wicket:id.
        this("control");
    }


}
