/*
 * Labels a content panel for the request logger as a type plus the panel's title and bean name.
 * The type comes from the Wicket panel class, and the rest comes from the content panel model
 * fetched at construction. The two-argument represent is overridden to put everything in one pair
 * of braces, calling the base version for the model part. The component-only represent returns an
 * empty string.
 */
package com.dradenor.suite.frontend.wicket.request.logger.info.component;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.view.model.mainframe.content.base.IContentPanel;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.IMGridPanel;
import com.dradenor.suite.view.wicket.application.request.logger.ComponentInfo;
import com.dradenor.suite.view.wicket.mainframe.content.base.WBaseContentPanel;
import com.dradenor.suite.view.wicket.mainframe.content.formpanel.WFormPanel;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.WGridPanel;
import com.dradenor.suite.view.wicket.mainframe.content.loginpanel.WLoginPanel;
import com.dradenor.suite.view.wicket.mainframe.content.startpanel.WStartPanel;

public class PanelInfo extends ComponentInfo<WBaseContentPanel, IContentPanel> {

    public PanelInfo(final WBaseContentPanel component) {
        super(component, component.getContentPanel(), "panel");
    }

    /**
     * The first matching check wins. Panels of any other class log their fully qualified class
     * name as the type.
     */
    protected String getPanelType(final WBaseContentPanel panelComponent) {
        if (panelComponent instanceof WFormPanel) {
            return "Form";
        } else if (panelComponent instanceof WGridPanel) {
            return "Grid";
        } else if (panelComponent instanceof WStartPanel) {
            return "Dashboard";
        } else if (panelComponent instanceof WLoginPanel) {
            return "Login";
        } else {
            return panelComponent.getClass().getName();
        }
    }

    /**
     * Form panels and grid panels keep their bean names under different getters, and any other
     * panel yields null.
     */
    protected String getBeanName(final IContentPanel panel) {
        if (panel instanceof IDomainObjectFormPanel) {
            return ((IDomainObjectFormPanel) panel).getBeanName();
        } else if (panel instanceof IMGridPanel) {
            return ((IMGridPanel) panel).getGridPanelBeanName();
        }

        return null;
    }

    @Override
    protected String represent(final WBaseContentPanel component, final IContentPanel contentPanel) {
        // The base result for this component and panel is appended only when it is not null or
        // blank, so the braces never end with a stray ", ".
        final String contentPanelDescription = super.represent(component, contentPanel);

        final StringBuilder result = new StringBuilder();

        result.append("{type: ").append(getPanelType(component));

        if (StringUtil.notNullOrBlank(contentPanelDescription)) {
            result.append(", ").append(contentPanelDescription);
        }

        // e.g. a grid panel whose base description is D gives "{type: Grid, D}", and one with a
        // blank description gives "{type: Grid}".
        result.append("}");

        return result.toString();
    }

    /**
     * Returns an empty string because the two-argument override already writes the type.
     */
    @Override
    protected String represent(final WBaseContentPanel component) {
        //empty
        return "";
    }

    @Override
    protected String represent(final IContentPanel panel) {
        // Unlike the other infos, the title is not quoted here, and %s prints a missing bean name
        // as "null".
        return String.format("title: %s, beanName: %s", formatTranslatableLabel(panel.getTitle()), getBeanName(panel));
    }
}
