/*
 * Renders a single-choice control like a radio choice, using div elements for the control and for
 * each option. Each option's body text is its description translation. createOptionComponent
 * builds each option from its model and index and adds a label attribute that is read lazily from
 * the option's text. Selection, conversion and option listing come from WSingleSelectable.
 */
package com.dradenor.suite.view.controls.base.selectable.single;

import com.dradenor.suite.view.controls.base.selectable.WSelectable;
import com.dradenor.suite.view.controls.base.selectable.option.IOption;
import com.dradenor.suite.view.wicket.components.common.WComponent;
import com.dradenor.suite.view.wicket.dojo.attribute.LabelAttributeWriter;
import com.dradenor.suite.view.wicket.models.IValueHolder;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

import org.apache.wicket.model.IModel;

/**
 * {@link RadioChoice} analogue with custom options components.
 *
 * @param <V> the type of the value object
 */
public class WAnswerChoice<V> extends WSingleSelectable<V> {

	public WAnswerChoice(String wicketId) {
		super(wicketId);
		setTagName("div");
	}

	@Override
	protected WComponent<IOption<V>> createOptionComponent(String wicketId, IModel<IOption<V>> optionModel,
														   final int index) {
		final WSelectable<V, V>.WOption optionComponent = new WSelectable<V, V>.WOption(wicketId, optionModel, index) {

			@Override
			protected String getOptionBodyText() {
				// The translation is passed through the escape replacement before it becomes the
				// option's body text.
				return WicketUtility.replaceEscapeMarkupCharacters(getOption().getDescription().getTranslation());
			}

		};
		optionComponent.setTagName("div");
		// The label value is fetched through the holder at render time, so it follows the option's
		// current text; escape replacement is switched off for this attribute.
		optionComponent.add(new LabelAttributeWriter(new IValueHolder<String>() {

			@Override
			public String getValue() {
				return optionComponent.getOptionText();
			}

		}).setShouldReplaceEscapeMarkupCharacters(false));
		return optionComponent;
	}

}
