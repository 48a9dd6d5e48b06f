package com.dradenor.suite.view.controls.layout;

import com.dradenor.suite.view.wicket.components.common.WComponent;

import org.apache.wicket.Component;
import org.apache.wicket.behavior.IBehavior;

/**
 * Wraps a single child component with the id "control" and forwards
 * behaviors added to or removed from this adapter onto that child.
 * <p/>
 */
public class WMarkupAdapter<MO> extends WComponent<MO> {
	public static final String ADAPTABLE_COMPONENT_ID = "control";
	private Component adaptableComponent;

	/**
	 * Construct
	 *
	 * @param adaptingWicketId   the wicket id of this adapter
	 * @param adaptableComponent the wrapped instance, which must have the wicket ID "control"
	 * @throws IllegalArgumentException in case of given adaptableComponent
	 *                                  has not required ID
	 */
	public WMarkupAdapter(final String adaptingWicketId, final Component adaptableComponent) {
		super(adaptingWicketId, true);
		this.adaptableComponent = adaptableComponent;
		// Only the child's markup is rendered, so the adapter itself adds no tag.
		setRenderBodyOnly(true);

		// The id is checked after the field is assigned, so a wrong id still fails in the
		// constructor.
		if (ADAPTABLE_COMPONENT_ID.equals(adaptableComponent.getId())) {
			// link object to HTML
			add(adaptableComponent);
		} else {
			throw new IllegalArgumentException("This adapter can adapt only components with id = '" +
					ADAPTABLE_COMPONENT_ID + "', but given adaptable component has id = '" +
					adaptableComponent.getId() + "'.");
		}
	}

	/**
	 * this method remaps new behaviors and attribute modifiers onto child component
	 *
	 * @see {@link org.apache.wicket.Component#add(org.apache.wicket.behavior.IBehavior[])}
	 */
	@Override
	public Component add(final IBehavior... behaviors) {
		// Behaviors go to the child, so attributes end up on the rendered child tag, not on the
		// adapter.
		this.adaptableComponent.add(behaviors);
		return this;
	}

	/**
	 * this method remaps new behaviors and attribute modifiers onto child component
	 *
	 * @see {@link org.apache.wicket.Component#remove(org.apache.wicket.behavior.IBehavior)}
	 */
	@Override
	public Component remove(final IBehavior behavior) {
		// Removal is forwarded too, so it must target the child that received the behavior.
		this.adaptableComponent.remove(behavior);
		return this;
	}
}
