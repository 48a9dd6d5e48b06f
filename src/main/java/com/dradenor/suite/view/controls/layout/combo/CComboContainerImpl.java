/*
 * A base for combo containers that draw action bars ahead of their child controls. On each render,
 * the wrapped component asks getActionsComponents for one WActions bar per action group, then
 * appends the usual child components. Groups come from getActionsGroups, which by default builds a
 * single "actions" group filled by the subclass hook initDefaultActionsList. Each bar gets an id
 * made from the container's rendering id and its group key, and hides itself when its list is
 * empty.
 */
package com.dradenor.suite.view.controls.layout.combo;

import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.base.CAutoControlsContainerImpl;
import com.dradenor.suite.view.controls.layout.base.WControlsContainer;
import com.dradenor.suite.view.model.common.action.IAction;
import com.dradenor.suite.view.wicket.components.actions.WActions;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.dojo.attribute.IdAttributeWriter;
import com.dradenor.suite.view.wicket.models.IValueHolder;
import com.dradenor.suite.view.wicket.models.ListModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.wicket.Component;

public abstract class CComboContainerImpl<C extends CMControl> extends CAutoControlsContainerImpl<C> implements CMComboContainer<C> {

    protected CComboContainerImpl(String wicketId, String dojoType) {
        super(wicketId, dojoType);
    }

    protected CComboContainerImpl(String wicketId) {
        this(wicketId, DojoType.COMBO_CONTAINER.getName());
    }

    protected CComboContainerImpl() {
        this("control");
    }

    /**
     * Wraps the children in a WControlsContainer whose rendering list puts the action bars first;
     * the order of the two addAll calls below sets the on-page order.
     */
    @Override
    protected WControlsContainer<C> createWrappedComponent(String wicketId) {
        return new WControlsContainer<C>(wicketId, new ControlsContainerModel()){
            @Override
            protected List<Component> getComponentsForRendering() {
                List<Component> componentsForRendering = new ArrayList<>();
                componentsForRendering.addAll(getActionsComponents());
                componentsForRendering.addAll(super.getComponentsForRendering()); // (usually) list of child components
                return componentsForRendering;
            }
        };
    }

    /**
     * The subclass fills the empty list it is given. This runs again on each getActionsGroups
     * call, so it should add the same actions each time rather than relying on earlier state.
     */
    protected abstract void initDefaultActionsList(List<IAction> actions);

    /**
     * Builds a new WActions bar per group on each call, all using the wicket id "control". With
     * the default getActionsGroups this yields exactly one bar.
     */
    protected List<WActions> getActionsComponents() {
        List<WActions> actionsComponents = new ArrayList<>();

        for (Map.Entry<String, List<IAction>> actionsGroup : getActionsGroups().entrySet()) {
            actionsComponents.add(createActionsComponent("control", actionsGroup.getValue(), actionsGroup.getKey())
            );
        }

        return actionsComponents;
    }

    protected WActions createActionsComponent(String wicketId, List<IAction> actions, final String actionsGroupId) {
        // A bar with no actions is hidden, so a subclass that adds nothing to the default list
        // renders no empty toolbar.
        WActions actionsComponent = new WActions(wicketId, new ListModel<>(actions)) {
            @Override
            public boolean isVisible() {
                return !getActions().isEmpty();
            }
        };

        // The id is worked out each time it is read, so it follows the current rendering id: for
        // rendering id "combo1" and group "actions" it becomes "combo1.actions".
        actionsComponent.add(new IdAttributeWriter(new IValueHolder<String>() {
            @Override
            public String getValue() {
                return getRenderingId() + "." + actionsGroupId;
            }
        }));
        return actionsComponent;
    }

    /**
     * A fresh HashMap is built on each call, so overriders can add groups, but the order of
     * several groups, and so of their bars, is not fixed.
     */
    protected Map<String, List<IAction>> getActionsGroups() {
        Map<String, List<IAction>> actionsGroups = new HashMap<>();

        List<IAction> defaultActions = new ArrayList<>();
        initDefaultActionsList(defaultActions);
        actionsGroups.put("actions", defaultActions);

        return actionsGroups;
    }
}
