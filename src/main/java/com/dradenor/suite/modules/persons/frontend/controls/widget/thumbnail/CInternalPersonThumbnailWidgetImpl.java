/*
 * Thumbnail control that renders internal-person widget data through the custom HTML widget base;
 * the only thing it adds is the default wicket id.
 */
package com.dradenor.suite.modules.persons.frontend.controls.widget.thumbnail;

import com.dradenor.suite.modules.persons.frontend.model.components.widget.thumbnail.InternalPersonWidgetData;
import com.dradenor.suite.view.controls.widget.html.CCustomHtmlWidgetImpl;

public class CInternalPersonThumbnailWidgetImpl extends CCustomHtmlWidgetImpl<InternalPersonWidgetData> {
    /**
     * Konstruktor
     * 
     * @param id
     *            wicketId komponenty
     */
    public CInternalPersonThumbnailWidgetImpl(String id) {
        super(id);
    }

    public CInternalPersonThumbnailWidgetImpl() {
        // Without an id it uses the default wicket id "control".
        this("control");
    }
}
