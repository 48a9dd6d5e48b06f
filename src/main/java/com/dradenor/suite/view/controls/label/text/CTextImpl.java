package com.dradenor.suite.view.controls.label.text;

import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.controls.base.CControlImpl;
import com.dradenor.suite.view.model.common.color.IColor;
import com.dradenor.suite.view.utils.IconsUtil;
import com.dradenor.suite.view.wicket.components.common.WComponent;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.dojo.attribute.ColorAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.TextAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.TextIdAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import org.apache.wicket.util.string.Strings;

/**
 * A basic implementation of CText
 *
 * @see {@link com.dradenor.suite.view.controls.label.text.CText}
 */
public class CTextImpl extends CControlImpl<TranslatableLabel, WComponent<TranslatableLabel>> implements CText {
	/**
	 * Put in front of a non-empty icon name, e.g. icon name "save" becomes "#save".
	 */
	protected static final String ICON_NAME_PREFIX = "#";
	private IIcon icon;
	private IColor color;

	/**
	 * Attaches the text, textId, iconClass and color attributes. Each one reads the current model,
	 * icon or color through its holder, so setters called after construction are reflected.
	 */
	protected CTextImpl(final String wicketId, final String dojoType) {
		super(wicketId, dojoType);

		// add necessary dojo attribute "text" with defined value (takes translation string)
		getWrappedComponent().add(
				new TextAttributeWriter(
						new IValueHolder<String>() {
							@Override
							public String getValue() {
								// Relies on a non-null model object; createWrappedComponent puts
								// in an empty TranslatableLabel for this reason, and a model later
								// set to null would fail here.
								return getObjectFromModel().getTranslation();
							}
						}));

		// add necessary dojo attribute "textId" with defined value (takes translation key string)
		getWrappedComponent().add(
				new TextIdAttributeWriter(
						new IValueHolder<String>() {
							@Override
							public String getValue() {
								return getObjectFromModel().getKey();
							}
						}));

		// add necessary dojo attribute "iconClass" with defined value (takes icon name from given
		// getIcon() result)
		getWrappedComponent().add(
				new BaseAttributeModifier("iconClass",
						new IValueHolder<String>() {
							@Override
							public String getValue() {
								String iconName =
										IconsUtil.getIconName(getIcon());
								// A null icon or an empty name gives "VA_REMOVE" rather than a
								// bare prefix.
								if (Strings.isEmpty(iconName)) {
									iconName = "VA_REMOVE";
								} else {
									iconName = ICON_NAME_PREFIX + iconName;
								}

								return iconName;
							}
						}));

		// add necessary dojo attribute "color" with defined value (takes color - instance of IColor)
		getWrappedComponent().add(new ColorAttributeWriter(
				new IValueHolder<String>() {
					@Override
					public String getValue() {
						final IColor color = getColor();
						return (color == null) ? "VA_REMOVE" : color.getValue();
					}
				}));
	}

	public CTextImpl(final String wicketId) {
		this(wicketId, DojoType.TEXT.getName());
	}

	public CTextImpl() {
		this("control");
	}

	@Override
	protected WComponent<TranslatableLabel> createWrappedComponent(final String wicketId) {
		final WComponent<TranslatableLabel> wrappedComponent = new WComponent<TranslatableLabel>(wicketId);
		// Starts with an empty TranslatableLabel so the text and textId holders have an object to
		// read before any model is set.
		wrappedComponent.setDefaultModelObject(new TranslatableLabel());
		return wrappedComponent;
	}

	/**
	 * Gets the icon which is currently shown by this text
	 *
	 * @return the icon instance or null if none is set
	 */
	@Override
	public IIcon getIcon() {
		return this.icon;
	}

	/**
	 * Sets the new icon instance
	 *
	 * @param icon the new icon instance or null which removes icon from the text
	 */
	@Override
	public CText setIcon(final IIcon icon) {
		this.icon = icon;
		return this;
	}

	@Override
	public IColor getColor() {
		return this.color;
	}

	@Override
	public CText setColor(final IColor color) {
		this.color = color;
		return this;
	}
}
