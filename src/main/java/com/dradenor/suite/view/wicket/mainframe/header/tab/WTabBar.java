/*
 * Renders the server side of a Dojo tab bar from an ITabContainer held in the panel's model. The
 * constructor writes the Dojo type and the close-all label attributes, adds an Ajax behavior that
 * closes every tab and refreshes the page, and adds a list view of tab components. That list view
 * rebuilds its contents before each render through getTabComponents, so tabs opened or closed in
 * the container since the last render show up. The home tab, when visible, always comes first and
 * reads its label, id, selection and action from the container's home action each time it is
 * rendered.
 */
package com.dradenor.suite.view.wicket.mainframe.header.tab;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.dradenor.suite.view.model.common.action.IAction;
import com.dradenor.suite.view.model.components.tab.ITab;
import com.dradenor.suite.view.model.components.tab.ITabContainer;
import com.dradenor.suite.view.wicket.behavior.ajax.submit.DisabledComponentSubmittingAjaxBehavior;
import com.dradenor.suite.view.wicket.components.common.WComponent;
import com.dradenor.suite.view.wicket.components.common.WOptionalMarkupPanel;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.dojo.attribute.DojoTypeAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.EntityClassAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.IdAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.LabelAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.LabelIdAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;
import com.dradenor.suite.view.wicket.mainframe.header.tab.item.WTabBarItem;
import com.dradenor.suite.view.wicket.models.IValueHolder;
import com.dradenor.suite.view.wicket.models.ListModel;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

import java.util.Collections;
import java.util.List;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.markup.html.list.ListItem;
import org.apache.wicket.markup.html.list.ListView;
import org.apache.wicket.model.Model;

/**
 * Implements the 'server side' part of the Tab Bar Dojo widget.
 *
 */
public class WTabBar extends WOptionalMarkupPanel<ITabContainer> {

    /**
     * The raw Model built in the super call below is what makes this suppression necessary.
     */
    @SuppressWarnings("unchecked")
    public WTabBar(final String wicketId, final ITabContainer tabContainer) {
        super(wicketId, new Model(tabContainer), true);

        // provides the dojo type of the tab bar
        add(new DojoTypeAttributeWriter(DojoType.TAB_BAR.getName()));

        // features
        add(new BaseAttributeModifier("labelCloseAll", new IValueHolder<String>() {
            // Writes the translated close-all text, while labelIdCloseAll below writes the
            // untranslated key, so both come from the same getCloseAllLabel value.
            @Override
            public String getValue() {
                return WicketUtility.getInstance().getTranslation(getCloseAllLabel());
            }
        }));
        add(new BaseAttributeModifier("labelIdCloseAll", new IValueHolder<String>() {
            @Override
            public String getValue() {
                return getCloseAllLabel();
            }
        }));

        // events
        add(new DisabledComponentSubmittingAjaxBehavior("onCloseAll") {
            // Tabs are closed before the refresh so that the refreshed page already shows the
            // empty tab bar.
            @Override
            protected void onSubmit(final AjaxRequestTarget target) {
                WTabBar.this.onCloseAll();
                refreshPage(target);
            }
        });

        add(new TabsContainer("tabs"));
    }

    /**
     * Triggered when closeall event is received.
     * <p>
     * Same as <code>getTabContainer().closeAllTabs();</code>
     * </p>
     */
    protected void onCloseAll() {
        final ITabContainer tabContainer = getTabContainer();
        // A missing container makes close-all a no-op.
        if (tabContainer != null) {
            tabContainer.closeAllTabs();
        }
    }

    /**
     * The bar's visibility follows the container's own visibility flag, read on every call.
     */
    @Override
    public boolean isVisible() {
        return getTabContainer().isVisible();
    }

    protected final ITabContainer getTabContainer() {
        return (ITabContainer) this.getDefaultModelObject();
    }

    /**
     * Translation key for the close-all action; overriding it changes both the label and the label
     * id attributes.
     */
    public String getCloseAllLabel() {
        return "tab-bar.close.all";
    }

    /**
     * Lists the tab components; it starts with an empty list because the real list is only known
     * at render time.
     */
    protected class TabsContainer extends ListView<Component>{

        public TabsContainer(final String wicketId) {
            super(wicketId, new ListModel<Component>(Collections.<Component>emptyList()));
        }

        /**
         * The list must be replaced before super.onBeforeRender, because the ListView builds its
         * items from the model during that call.
         */
        protected void onBeforeRender() {
            //set actual list of tabs
            ( (ListModel) getModel() ).setObject( getTabComponents("tab") );
            super.onBeforeRender();
        }

        @Override
        protected void populateItem(final ListItem<Component> listItem) {
            final Component tabComponent = listItem.getModelObject();
            // Only the tab component's markup is emitted, not a wrapper tag for the list item;
            // every tab component uses the id "tab" so it matches the markup inside the item.
            listItem.setRenderBodyOnly(true);
            listItem.add(tabComponent);
        }
    }

    protected boolean isHomeTabVisible(){
        return WicketUtility.getInstance().isHomeTabVisible();
    }

    protected Component createHomeTabComponent(final String wicketId){
        return new WHomeTab(wicketId);
    }

    /**
     * For example, with the home tab visible and two tabs in the container the result is [home,
     * item for tab 1, item for tab 2]; with the home tab hidden it is just the two items. addAll
     * walks the transformed view once, so each WTabBarItem is created here and new components are
     * built on every call.
     */
    protected final List<Component> getTabComponents(final String tabWicketId) {
        //home tab is always first element in list
        final List<Component> tabComponents = Lists.newArrayList();
        if (isHomeTabVisible()) {
            tabComponents.add(createHomeTabComponent(tabWicketId));
        }
        tabComponents.addAll(Lists.transform(getTabContainer().getTabs(), new Function<ITab, Component>() {
            @Override
            public Component apply(final ITab tab) {
                // Each item gets the container as well so it can tell whether its tab is the
                // selected one.
                return new WTabBarItem(tabWicketId, tab, getTabContainer());
            }
        }));
        return tabComponents;
    }

    /**
     * Home tab entry shown in the bar, backed by the container's home action rather than by an
     * ITab.
     */
    protected class WHomeTab extends WComponent<Object> {

        @SuppressWarnings("unchecked")
        public WHomeTab(final String wicketId) {
            super(wicketId);
            add(new DojoTypeAttributeWriter(DojoType.TAB_BAR_ITEM.getName()));

            add(new LabelAttributeWriter(new IValueHolder<String>() {
                @Override
                public String getValue() {
                    return getHomeTab().getName().getTranslation();
                }
            }));
            add(new LabelIdAttributeWriter(new IValueHolder<String>() {
                @Override
                public String getValue() {
                    return getHomeTab().getName().getKey();
                }
            }));

            add(new DisabledComponentSubmittingAjaxBehavior("onClick") {

                @Override
                protected void onSubmit(final AjaxRequestTarget target) {
                    // The home action runs first, and then the components it lists as related on
                    // success are handled for this Ajax request.
                    getHomeTab().getExecutable().execute();
                    handleRelatedComponents(getHomeTab().getRelatedComponentsOnSuccess(), target);
                }
            });

            // The boolean selected state is written without replacing markup escape characters.
            add(new BaseAttributeModifier("selected", new IValueHolder<Boolean>() {
                @Override
                public Boolean getValue() {
                    return getHomeTab().isSelected();
                }
            }).setShouldReplaceEscapeMarkupCharacters(false));

            // entity icon
            add(new EntityClassAttributeWriter("dashboard"));

            // html identifier
            add(new IdAttributeWriter(new IValueHolder<String>() {
                @Override
                public String getValue() {
                    return getHomeTab().getId();
                }
            }));
        }

        /**
         * Looked up from the container on each call instead of being stored, so the attribute
         * writers always see the current home action.
         */
        protected final IAction getHomeTab() {
            return getTabContainer().getHomeTab();
        }
    }



}
