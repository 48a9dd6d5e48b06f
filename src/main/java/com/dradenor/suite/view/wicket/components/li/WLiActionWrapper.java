/*
 * Container rendered as an li tag that holds exactly one action component. The child's id must
 * equal ACTION_COMPONENT_ID and is checked before the child is added, so a wrong component is
 * never attached; a mismatch throws IllegalArgumentException naming both ids.
 */
package com.dradenor.suite.view.wicket.components.li;

import com.dradenor.suite.view.wicket.components.common.WComponent;

import org.apache.wicket.Component;

/**
 * List item wrapper for the action components.
 * 
 */
public class WLiActionWrapper extends WComponent<Object> {

    public static final String ACTION_COMPONENT_ID = "action";

    public WLiActionWrapper(final String wicketId, final Component actionComponent) {
        super(wicketId, true);
        setTagName("li");
        if (ACTION_COMPONENT_ID.equals(actionComponent.getId())) {
            add(actionComponent);
        } else {
            throw new IllegalArgumentException(String.format("This wrapper can wrap only components with id = '%s', but the "
                    + "given action component has id = '%s'", ACTION_COMPONENT_ID, actionComponent.getId()));
        }
    }

}
