/*
 * Report box control that renders either a content URL or a placeholder text, chosen at render
 * time from its model. Two attribute modifiers on the wrapped component read the model lazily
 * through value holders. Their enabled checks are exact complements on the same URL, so for a
 * given URL only one of src and emptyContentText is written.
 */
package com.dradenor.suite.view.controls.box.report;

import com.dradenor.suite.view.controls.box.CBoxImpl;
import com.dradenor.suite.view.model.components.subtab.report.IReportBox;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import org.apache.wicket.Component;
import org.apache.wicket.util.string.Strings;

/**
 * Report box component implementation.
 *
 */
public class CReportBoxImpl extends CBoxImpl<IReportBox> implements CReportBox {

    public CReportBoxImpl(final String wicketId) {
        super(wicketId, DojoType.REPORT_BOX.getName());
        // The URL is written without markup escaping, and only when it is not empty. Wicket's
        // Strings.isEmpty counts null, "" and whitespace-only strings as empty.
        this.getWrappedComponent().add(new BaseAttributeModifier<String>("src", new IValueHolder<String>() {
            @Override
            public String getValue() {
                return CReportBoxImpl.this.getObjectFromModel().getContentLocationURL();
            }
        }) {
            public boolean isEnabled(final Component component) {
                return !Strings.isEmpty(CReportBoxImpl.this.getObjectFromModel().getContentLocationURL());
            }
        }.setShouldReplaceEscapeMarkupCharacters(false));
        // The translated empty-content text is the fallback and is written only when there is no
        // usable URL. Unlike src, it keeps the default escaping.
        this.getWrappedComponent().add(new BaseAttributeModifier<String>("emptyContentText", new IValueHolder<String>() {
            @Override
            public String getValue() {
                return CReportBoxImpl.this.getObjectFromModel().getEmptyContentText().getTranslation();
            }
        }) {
            public boolean isEnabled(final Component component) {
                return Strings.isEmpty(CReportBoxImpl.this.getObjectFromModel().getContentLocationURL());
            }
        });
    }

    public CReportBoxImpl() {
        this("control");
    }
}
