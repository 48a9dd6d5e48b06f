/*
 * Renders one entry of the Dojo tab bar for an ITab held in its model. Label, label id, icon,
 * selected state and id are attribute writers that read the tab each time they run. Clicking
 * selects the tab unless it is already selected and then refreshes the page. Closing closes the
 * tab and refreshes unless a modal dialog is present and the closed tab was the selected one. The
 * tab container passed in decides which tab counts as selected.
 */
package com.dradenor.suite.view.wicket.mainframe.header.tab.item;

import com.dradenor.suite.view.model.components.tab.ITab;
import com.dradenor.suite.view.model.components.tab.ITabContainer;
import com.dradenor.suite.view.utils.IconsUtil;
import com.dradenor.suite.view.wicket.behavior.ajax.submit.DisabledComponentSubmittingAjaxBehavior;
import com.dradenor.suite.view.wicket.behavior.ajax.submit.SubmittingAjaxBehavior;
import com.dradenor.suite.view.wicket.components.common.WComponent;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.dojo.attribute.DojoTypeAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.EntityClassAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.IdAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.LabelAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.LabelIdAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;

public class WTabBarItem extends WComponent<ITab> {

    /**
     * Used only to read the selected tab, both for the selected attribute and for the close
     * decision.
     */
    private ITabContainer tabContainer;

    public WTabBarItem(final String wicketId, final IModel<ITab> tabModel, final ITabContainer tabContainer) {
        super(wicketId);
        this.setDefaultModel(tabModel);
        this.tabContainer = tabContainer;
        add(new DojoTypeAttributeWriter(DojoType.TAB_BAR_ITEM.getName()));

        add(new LabelAttributeWriter(new IValueHolder<String>() {
            @Override
            public String getValue() {
                return getTab().getTitle().getTranslation();
            }
        }));
        add(new LabelIdAttributeWriter(new IValueHolder<String>() {
            @Override
            public String getValue() {
                return getTab().getTitle().getKey();
            }
        }));

        add(new DisabledComponentSubmittingAjaxBehavior("onClick") {
            @Override
            protected void onSubmit(final AjaxRequestTarget target) {
                WTabBarItem.this.onClick();
                refreshPage(target);
            }
        });

        add(new SubmittingAjaxBehavior("onClose") {
            @Override
            protected void onSubmit(final AjaxRequestTarget target) {
                // Captured before close, because closing may change which tab is selected.
                final ITab initiallySelectedTab = WTabBarItem.this.tabContainer.getSelectedTab();
                getTab().close();
                // Trace: with a modal dialog present and the closed tab previously selected, no
                // refresh happens; with no dialog, or with a different tab selected, the page is
                // refreshed.
                if (getTab().getMainFrame().getModalDialog() == null || !getTab().equals(initiallySelectedTab)) {
                    refreshPage(target);
                }
            }
        });

        // entity icon
        add(new EntityClassAttributeWriter(new IValueHolder<String>() {
            @Override
            public String getValue() {
                return IconsUtil.getIconName(getTab().getEntityIcon());
            }
        }));
        add(new BaseAttributeModifier("selected", new IValueHolder<Boolean>() {
            @Override
            public Boolean getValue() {
                return isSelected();
            }
        }));

        // html identifier
        add(new IdAttributeWriter(new IValueHolder<String>() {
            @Override
            public String getValue() {
                return getTab().getId();
            }
        }));
    }

    /**
     * Convenience form that wraps the tab in a plain Model.
     */
    public WTabBarItem(final String wicketId, final ITab tab, final ITabContainer tabContainer) {
        this(wicketId, new Model<ITab>(tab), tabContainer);
    }

    protected void onClick() {
        // Clicking the tab that is already selected does nothing.
        if (!isSelected()) {
            getTab().click();
        }
    }

    protected final ITab getTab() {
        return (ITab) getDefaultModelObject();
    }

    protected final boolean isSelected() {
        // Compares with the container's selected tab using the tab's equals, so an item is
        // selected only when it matches that tab.
        return getTab().equals(tabContainer.getSelectedTab());
    }

}
