/*
 * Renders a form content panel from an IFormPanel model that supplies toolbar buttons, subtabs,
 * box dividers and an entity icon. The base content panel builds the parts through the create
 * methods. createDataArea makes one box control per subtab, adds a separator after a box when its
 * divider asks for one, and records each box's wrapped component in a map. That map is shared
 * state read by getBoxComponent, getBoxComponents and the feedback visibility check, so those
 * depend on createDataArea having been called first.
 */
package com.dradenor.suite.view.wicket.mainframe.content.formpanel;

import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.view.controls.box.CBox;
import com.dradenor.suite.view.controls.box.WBox;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.controls.separator.C360ViewSeparatorImpl;
import com.dradenor.suite.view.controls.separator.CObjectInformationSeparatorImpl;
import com.dradenor.suite.view.controls.utils.ControlUtility;
import com.dradenor.suite.view.model.components.box.BoxDivider;
import com.dradenor.suite.view.model.components.box.IBox;
import com.dradenor.suite.view.model.components.subtab.ISubTab;
import com.dradenor.suite.view.model.mainframe.content.base.toolbar.IToolbar;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IFormPanel;
import com.dradenor.suite.view.model.mainframe.content.formpanel.wizard.IMWizardFormPanel;
import com.dradenor.suite.view.utils.factory.BoxControlFactory;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.dojo.attribute.DojoTypeAttributeWriter;
import com.dradenor.suite.view.wicket.mainframe.components.feedback.WNewFeedback;
import com.dradenor.suite.view.wicket.mainframe.content.base.WBaseContentPanel;
import com.dradenor.suite.view.wicket.mainframe.content.base.toolbar.WToolbar;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.wicket.Component;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;

/**
 * Main form panel.
 *
 */
public class WFormPanel extends WBaseContentPanel<IFormPanel> {
    /**
     * Maps each subtab, used as its IBox, to the wrapped Wicket component of its box control; it
     * stays null until createDataArea runs.
     */
    private Map<IBox, Component> boxComponents;

    public WFormPanel(final String id, final IModel<IFormPanel> model) {
        super(id, model);

        // The holder is read whenever the attribute is written, and always yields the content
        // panel Dojo type name.
        add(new DojoTypeAttributeWriter(new IValueHolder<String>() {
            @Override
            public String getValue() {
                return DojoType.CONTENT_PANEL.getName();
            }
        }));
    }

    public WFormPanel(final String id, IFormPanel formPanel) {
        // Convenience form that wraps the panel in a plain Model.
        this(id, new Model<>(formPanel));
    }

    @Override
    protected Component createToolbar(final String id) {
        return new WToolbar<IToolbarButton, IToolbar<IToolbarButton>>(id,
                new IToolbar<IToolbarButton>() {
                    @Override
                    public List<IToolbarButton> getButtons() {
                        final List<IToolbarButton> formPanelRelatedButtons = new ArrayList<>();
                        // The list is rebuilt on every call, so it tracks the current buttons. For
                        // example, buttons A (box related) and B (not) yield only [B].
                        for (final IToolbarButton toolbarButton : getContentPanel().getToolbarButtons()) {
                            if (!toolbarButton.isBoxRelated()) {
                                formPanelRelatedButtons.add(toolbarButton);
                            }
                        }
                        return formPanelRelatedButtons;
                    }
                }) {
            @Override
            public boolean isVisible() {
                // Hides the toolbar when no panel-level button remains, for instance when every
                // button is box related.
                return getToolbar().getButtons() != null
                        && !getToolbar().getButtons().isEmpty();
            }
        };
    }

    @Override
    protected Component createFeedback(final String id) {
        return new WNewFeedback(id) {
            /**
             * Returns true if the content is visible and no box of the panel is edited.
             *
             * @return true if the content is visible and no box of the panel is edited.
             */
            @Override
            public boolean isContentVisible() {
                // Keeps messages hidden while any box is being edited, on top of the base
                // visibility rule.
                return super.isContentVisible() && !isAnyBoxEdited();
            }
        };
    }

    @Override
    protected Component createDataArea(final String id) {
        // Created only on the first call; later calls put into the same map, overwriting entries
        // for the same subtab.
        if (boxComponents == null) {
            boxComponents = new ConcurrentHashMap<>();
        }

        final CTransparentLayoutImpl boxesContainer = new CTransparentLayoutImpl(id);
        for (final ISubTab subTab : getContentPanel().getSubTabContainer().getSubTabs()) {
            final CBox boxControl = BoxControlFactory.createBoxControl(subTab);
            boxesContainer.addControl(boxControl);
            // Keyed by the subtab so getBoxComponent can find the box from its model object.
            boxComponents.put(subTab, ControlUtility.getWrappedComponent(boxControl));

            // a separator follows the box depending on its divider
            switch (getContentPanel().getBoxDivider(subTab)) {
                case VIEW_360:
                    boxesContainer.addControl(new C360ViewSeparatorImpl());
                    break;

                case OBJECT_INFORMATION:
                    boxesContainer.addControl(new CObjectInformationSeparatorImpl());
                    break;

                // Any other divider adds no separator after the box.
                default:
                    break;
            }
        }
        // Only the children are emitted, not the container's own tag; setRenderBodyOnly returns
        // the component itself.
        return boxesContainer.getWrappedComponent().setRenderBodyOnly(true);
    }

    @Override
    protected IIcon getEntityIcon() {
        return this.getContentPanel().getEntityIcon();
    }

    /**
     * Returns box component by the Box implementation.
     *
     * @param box
     *            {@link IBox} implementation.
     * @return box component.
     */
    public Component getBoxComponent(final IBox box) {
        // The null check is needed because ConcurrentHashMap.get throws on a null key; an unknown
        // box yields null.
        return box == null ? null : boxComponents.get(box);
    }

    /**
     * Returns true if at least one box has been edited.
     *
     * @return true if at least one box has been edited.
     */
    protected boolean isAnyBoxEdited() {
        for (final Component boxComponent : getBoxComponents()) {
            // Components that are not WBox are skipped, and an empty map gives false.
            if (boxComponent instanceof WBox
                    && ((WBox) boxComponent).isEdited()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns all boxes components.
     *
     * @return boxes components.
     */
    public final Collection<Component> getBoxComponents() {
        // Returns the map's live values view, not a snapshot.
        return this.boxComponents.values();
    }

    @Override
    protected String getPanelType() {
        // Wizard form panels report "wizard", and all others report "object".
        return getContentPanel() instanceof IMWizardFormPanel ? "wizard" : "object";
    }
}
