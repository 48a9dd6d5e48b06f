/*
 * Text label control whose wrapped Wicket component gets a dojo "color" attribute, computed from
 * the label's current IColor each time the attribute is written. Subclasses reuse the protected
 * constructor to swap only the dojo type.
 */
package com.dradenor.suite.view.controls.label;

import com.dradenor.suite.view.controls.base.CControlImpl;
import com.dradenor.suite.view.model.common.color.IColor;
import com.dradenor.suite.view.wicket.components.common.WComponent;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.dojo.attribute.ColorAttributeWriter;
import com.dradenor.suite.view.wicket.models.IValueHolder;

public class CLabelImpl extends CControlImpl<String, WComponent<String>> implements CLabel {
	private IColor color;

	/**
	 * Protected so that subclasses such as the bold and multi-line labels can pick their dojo type
	 * and still keep the color attribute writer.
	 */
	protected CLabelImpl(final String wicketId, final String dojoType) {
		super(wicketId, dojoType);

		// add necessary dojo attribute "color" with defined value (takes color - instance of IColor)
		getWrappedComponent().add(new ColorAttributeWriter(
				new IValueHolder<String>() {
					@Override
					public String getValue() {
						final IColor color = getColor();
						// The holder is read lazily, so a later setColor call is reflected. With
						// no color set, the writer receives VA_REMOVE instead of a color value.
						return (color == null) ? "VA_REMOVE" : color.getValue();
					}
				}));
	}

	public CLabelImpl(final String wicketId) {
		this(wicketId, DojoType.LABEL.getName());
	}

	public CLabelImpl() {
		// The default id "control" matches the id that WMarkupAdapter requires of the child it
		// wraps.
		this("control");
	}

	@Override
	protected WComponent<String> createWrappedComponent(final String wicketId) {
		return new WComponent<String>(wicketId);
	}

	@Override
	public IColor getColor() {
		return this.color;
	}

	@Override
	public CLabel setColor(final IColor color) {
		this.color = color;
		return this;
	}
}
