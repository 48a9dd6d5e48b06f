package com.dradenor.suite.modules.md.frontend.controls.widget.thumbnail;

import com.dradenor.suite.modules.md.frontend.model.components.widget.thumbnail.SupplierGoogleWidgetData;
import com.dradenor.suite.view.controls.widget.html.CCustomHtmlWidgetImpl;

/**
 * Custom HTML widget bound to SupplierGoogleWidgetData; all behaviour is inherited from the
 * generic widget.
 */
public class CSupplierGoogleWidgetImpl extends CCustomHtmlWidgetImpl<SupplierGoogleWidgetData> {

    /**
     * Creates a control with the provided id.
     *
     * @param wicketId wicket:id to use
     */
    public CSupplierGoogleWidgetImpl(String wicketId) {
        super(wicketId);
    }

    /**
     * Creates a control with the default id
     */
    public CSupplierGoogleWidgetImpl() {
        // Delegates with the id "control", which the host markup must match.
        this("control");
    }

}
