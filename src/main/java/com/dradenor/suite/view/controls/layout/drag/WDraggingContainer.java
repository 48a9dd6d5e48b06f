/*
 * Wicket container that renders two hidden inputs ahead of its controls, so the browser can post
 * back the controls' new order and the id of the control last clicked. On form submission, the
 * order field forwards the posted order to onControlsReordered, a no-op hook that subclasses
 * override. The active-id field keeps its posted value until the next render. Both inputs take
 * their element ids from getIdentifier, which is the markup id by default, with the suffixes
 * .order and .clicked.
 */
package com.dradenor.suite.view.controls.layout.drag;

import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.layout.base.WControlsContainer;
import com.dradenor.suite.view.wicket.components.common.editable.WEditable;
import com.dradenor.suite.view.wicket.dojo.attribute.IdAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.NameAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.TypeAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.ValueAttributeWriter;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import java.util.List;

import org.apache.wicket.Component;
import org.apache.wicket.model.IModel;

public class WDraggingContainer<C extends CControl> extends WControlsContainer<C> {

	private final ControlsOrderField controlsOrderField = new ControlsOrderField("control");
	private final ActiveControlIdField activeControlIdField = new ActiveControlIdField("control");

	public WDraggingContainer(String wicketId, IModel<List<C>> model) {
		super(wicketId, model);
	}

	@Override
	protected List<Component> getComponentsForRendering() {
		List<Component> components = super.getComponentsForRendering();
		// Inserted at indexes 0 and 1 so both hidden inputs render before the controls; this needs
		// super to return a modifiable list.
		components.add(0, controlsOrderField);
		components.add(1, activeControlIdField);
		return components;
	}

	protected void onControlsReordered(String reorderedControlsIds) {
		/* do nothing */
	}

	protected String getIdentifier() {
		return getMarkupId();
	}

	public String getActiveControlId() {
		return activeControlIdField.getActiveControlId();
	}

	protected class ControlsOrderField extends WEditable {
		/**
		 * Sentinel written as the initial value; a submission that still carries it means no
		 * reorder took place.
		 */
		protected static final String DEFAULT_VALUE = "{(default-value)}";

		@SuppressWarnings("serial")
		public ControlsOrderField(String wicketId) {
			super(wicketId);
			setTagName("input");
			add(new TypeAttributeWriter("hidden"));
			add(new IdAttributeWriter(new IValueHolder<String>() {
				@Override
				public String getValue() {
					return new StringBuilder(String.valueOf(getIdentifier())).append(".order").toString();
				}
			}));
			add(new NameAttributeWriter(new IValueHolder<String>() {
				@Override
				public String getValue() {
					return getInputName();
				}
			}));
			add(new ValueAttributeWriter(DEFAULT_VALUE).setShouldReplaceEscapeMarkupCharacters(false));
		}

		@Override
		public void onFormSubmitted() {
			super.onFormSubmitted();
			String orderInput = getRequest().getParameter(getInputName());
			// Reads the raw request parameter to tell an absent or unchanged field from a real
			// order; the sentinel comparison ignores case.
			if (orderInput != null && !DEFAULT_VALUE.equalsIgnoreCase(orderInput)) {
				onControlsReordered(getInput());
			}
		}
	}

	protected class ActiveControlIdField extends WEditable<String> {
		private String activeControlId;

		@SuppressWarnings("serial")
		public ActiveControlIdField(String wicketId) {
			super(wicketId);
			setTagName("input");
			add(new TypeAttributeWriter("hidden"));
			add(new IdAttributeWriter(new IValueHolder<String>() {
				@Override
				public String getValue() {
					return new StringBuilder(String.valueOf(getIdentifier())).append(".clicked").toString();
				}
			}));
			add(new NameAttributeWriter(new IValueHolder<String>() {
				@Override
				public String getValue() {
					return getInputName();
				}
			}));
		}

		@Override
		public void onFormSubmitted() {
			super.onFormSubmitted();
			// Holds the posted id for the rest of the request; onAfterRender clears it, so a later
			// read without a new submission returns null.
			activeControlId = getInput();
		}

		@Override
		protected void onAfterRender() {
			super.onAfterRender();
			activeControlId = null;
		}

		public String getActiveControlId() {
			return activeControlId;
		}
	}
}
