/*
 * Builds the start page's content from two panes, contactPane and helpdeskPane, each carrying a
 * modifier on its existing url attribute.
 */
package com.dradenor.suite.view.wicket.mainframe.content.startpanel.data;

import com.dradenor.suite.view.wicket.components.common.WComponent;
import com.dradenor.suite.view.wicket.dojo.attribute.base.ExistingMarkupAttributeModifier;

import org.apache.wicket.markup.html.panel.Panel;

public class WStartContentPanel extends Panel {

    public WStartContentPanel(String wicketId) {
        super(wicketId);
        add(new WComponent("contactPane").add(new ExistingMarkupAttributeModifier("url") {
            // Returning true for any attribute name means no name is excluded from being treated
            // as referencing. The helpdesk pane repeats the same override.
            @Override
            protected boolean isReferencingAttribute(String attributeName) {
                return true;
            }
        }));
        add(new WComponent("helpdeskPane").add(new ExistingMarkupAttributeModifier("url") {
            @Override
            protected boolean isReferencingAttribute(String attributeName) {
                return true;
            }
        }));
    }
}
