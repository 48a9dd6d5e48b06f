/*
 * Thumbnail control that renders external-person widget data through the custom HTML widget base;
 * the only thing it adds is the default wicket id.
 */
package com.dradenor.suite.modules.persons.frontend.controls.widget.thumbnail;

import com.dradenor.suite.modules.persons.frontend.model.components.widget.thumbnail.ExternalPersonWidgetData;
import com.dradenor.suite.view.controls.widget.html.CCustomHtmlWidgetImpl;

public class CExternalPersonThumbnailWidgetImpl extends CCustomHtmlWidgetImpl<ExternalPersonWidgetData> {
    /**
     * Konstruktor
     * 
     * @param id
     *            wicketId komponenty
     */
    public CExternalPersonThumbnailWidgetImpl(String id) {
        super(id);
    }

    public CExternalPersonThumbnailWidgetImpl() {
        // Without an id it uses the default wicket id "control".
        this("control");
    }
}
