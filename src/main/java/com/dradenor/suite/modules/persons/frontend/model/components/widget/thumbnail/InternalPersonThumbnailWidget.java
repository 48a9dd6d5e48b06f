/*
 * Builds a thumbnail widget for an internal person by rendering InternalPersonWidgetData through a
 * fixed HTML template, with the internal-person icon on its caption.
 */
package com.dradenor.suite.modules.persons.frontend.model.components.widget.thumbnail;

import com.dradenor.suite.view.model.components.widget.WidgetIcon;
import com.dradenor.suite.view.model.components.widget.html.BaseCustomHtmlWidget;

public class InternalPersonThumbnailWidget extends BaseCustomHtmlWidget<InternalPersonWidgetData> {

    public InternalPersonThumbnailWidget(String captionTranslationKey, InternalPersonWidgetData object) {
        super(captionTranslationKey, object, "/com/dradenor/suite/modules/persons/frontend/controls/widget/thumbnail/WInternalPersonThumbnailWidget.html");
        setCaptionIcon(WidgetIcon.INTERNAL_PERSON);
    }

    /**
     * Uses the default internal-person caption key and delegates to the constructor above.
     */
    public InternalPersonThumbnailWidget(InternalPersonWidgetData object) {
        this("widget.thumbnail.internalPerson.caption", object);
    }
}
