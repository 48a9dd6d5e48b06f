package com.dradenor.suite.modules.md.frontend.controls.widget.thumbnail;

import com.dradenor.suite.modules.md.frontend.model.components.widget.thumbnail.OrganizationWidgetData;
import com.dradenor.suite.view.controls.widget.html.CCustomHtmlWidgetImpl;

/**
 * Thumbnail control for an organization; adds nothing to the generic custom HTML widget beyond
 * binding it to OrganizationWidgetData.
 */
public class COrganizationThumbnailWidgetImpl extends CCustomHtmlWidgetImpl<OrganizationWidgetData> {


    /**
     * Creates a control with the provided id.
     *
     * @param wicketId wicket:id to use
     */
    public COrganizationThumbnailWidgetImpl(String wicketId) {
        super(wicketId);
    }

    /**
     * Creates a control with the default id
     */
    public COrganizationThumbnailWidgetImpl() {
        // Delegates with the id "control", so the host markup must declare that wicket:id.
        this("control");
    }


}
