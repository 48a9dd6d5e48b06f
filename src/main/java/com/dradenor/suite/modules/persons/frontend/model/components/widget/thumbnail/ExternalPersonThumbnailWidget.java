/*
 * Builds a thumbnail widget for an external person by rendering the given ExternalPersonWidgetData
 * through a fixed HTML template, with the external-person icon on its caption.
 */
package com.dradenor.suite.modules.persons.frontend.model.components.widget.thumbnail;

import com.dradenor.suite.view.model.components.widget.WidgetIcon;
import com.dradenor.suite.view.model.components.widget.html.BaseCustomHtmlWidget;

public class ExternalPersonThumbnailWidget extends BaseCustomHtmlWidget<ExternalPersonWidgetData> {

    /**
     * Uses the default external-person caption key and leaves the template and icon setup to the
     * two-argument constructor.
     */
    public ExternalPersonThumbnailWidget(ExternalPersonWidgetData object) {
        this("widget.thumbnail.externalPerson.caption", object);
    }

    public ExternalPersonThumbnailWidget(String captionTranslationKey, ExternalPersonWidgetData object) {
        super(captionTranslationKey, object, "/com/dradenor/suite/modules/persons/frontend/controls/widget/thumbnail/WExternalPersonThumbnailWidget.html");
        setCaptionIcon(WidgetIcon.EXTERNAL_PERSON);
    }
}
