/*
 * Toolbar button that opens an external address in a new browser window from its onclick attribute
 * rather than by acting on submit. Its handleSubmit is empty, while the inherited Ajax behaviour
 * and the label, icon and disabled attributes still apply.
 */
package com.dradenor.suite.view.wicket.mainframe.content.base.toolbar.button;

import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IExternalToolbarButton;
import com.dradenor.suite.view.utils.url.UrlUtil;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.dojo.attribute.OnclickAttributeWriter;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import org.apache.wicket.model.IModel;
import org.apache.wicket.util.string.Strings;

public class WExternalToolbarButton extends WToolbarButton<IExternalToolbarButton> {
    public WExternalToolbarButton(String wicketId, String dojoType, IModel<IExternalToolbarButton> model) {
        super(wicketId, dojoType, model);

        add(new OnclickAttributeWriter(new IValueHolder<String>() {
            @Override
            public String getValue() {
                // Read at render time. A disabled button, or a URL that is null or empty, gets the
                // fixed fallback value; otherwise the attribute calls window.open with the URL as
                // returned by UrlUtil.getUrlWihHTTPSchema.
                String url = getToolbarButton().getUrl();
                return !getToolbarButton().isEnabled() || Strings.isEmpty(url)
                        ? "VA_REMOVE"
                        : "window.open('" + UrlUtil.getUrlWihHTTPSchema(url) + "')";
            }
        }));
    }

    public WExternalToolbarButton(String wicketId, IModel<IExternalToolbarButton> model) {
        this(wicketId, DojoType.TOOLBAR_BUTTON.getName(), model);
    }

    @Override
    protected void handleSubmit() {
    }
}
