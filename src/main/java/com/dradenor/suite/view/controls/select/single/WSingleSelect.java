/*
 * A Wicket component for a single-value select that renders its model value as escaped text
 * through a pluggable representer. The constructor adds an auto-complete result field, whose
 * visibility and name attribute come from overridable hooks. It also adds a placeholder
 * sub-controls child that callers may later swap out. The info and select button commands are only
 * stored here so that other code can read them.
 */
package com.dradenor.suite.view.controls.select.single;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.view.controls.select.WSelect;
import com.dradenor.suite.view.controls.select.representer.IValueRepresenter;
import com.dradenor.suite.view.wicket.components.common.WEmptyComponent;
import com.dradenor.suite.view.wicket.dojo.attribute.NameAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.ValueAttributeWriter;
import com.dradenor.suite.view.wicket.models.IValueHolder;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

import org.apache.wicket.Component;
import org.apache.wicket.markup.html.WebComponent;

public class WSingleSelect<V> extends WSelect<V, V> {

	/**
	 * Any component that replaces the sub-controls child must carry this id.
	 */
	public static final String SUB_CONTROLS_CONTAINER_WICKET_ID = "subControlsContainer";

	private IValueRepresenter<V> valueRepresenter;

	private ICommand infoButtonClickingCommand;

	private ICommand selectButtonClickingCommand;

	private Component defaultSubControlsContainerComponent;

	@SuppressWarnings("serial")
	public WSingleSelect(final String wicketId, final IValueRepresenter<V> valueRepresenter) {
		super(wicketId, true);

		// The representer must be non-null whenever the model holds a value, because getModelValue
		// calls it without a check.
		setValueRepresenter(valueRepresenter);

		final Component autoCompleteSelectionResult = new WebComponent("autoCompleteSelectionResult") {

			@Override
			public boolean isVisible() {
				// Visibility is asked through the hook at each check, so a subclass decides it at
				// render time.
				return isAutoCompleteSelectionResultFieldVisible();
			}
		};
		// The name comes from an anonymous value holder, so it is read through the hook each time
		// rather than fixed at construction.
		autoCompleteSelectionResult.add(
				new NameAttributeWriter(
						new IValueHolder<String>() {

							@Override
							public String getValue() {
								return getAutoCompleteSelectionResultFieldName();
							}
						}
						));
		// The value attribute is fixed at 0 and written without escaping.
		autoCompleteSelectionResult.add(
				new ValueAttributeWriter<Long>(0L)
				.setShouldReplaceEscapeMarkupCharacters(false)
				);
		add(autoCompleteSelectionResult);
		
		// Rendering only the body means the placeholder adds no tag of its own to the markup; the
		// field keeps it so getDefaultSubControlsContainerComponent can return it after a
		// replacement.
		defaultSubControlsContainerComponent = new WEmptyComponent(SUB_CONTROLS_CONTAINER_WICKET_ID).setRenderBodyOnly(true);
		add(defaultSubControlsContainerComponent);
	}

	@Override
	protected String getModelValue() {
		final V value = getModelObject();
		// A null model gives null; otherwise the representer's text is returned with markup
		// characters escaped.
		return value != null ? WicketUtility.replaceEscapeMarkupCharacters(getValueRepresenter().getRepresentation(value)) : null;
	}

	/**
	 * Hidden by default; a subclass overrides this to show the field.
	 */
	protected boolean isAutoCompleteSelectionResultFieldVisible() {
		return false;
	}

	protected String getAutoCompleteSelectionResultFieldName() {
		return null;
	}
	
	public WSingleSelect<V> replaceSubControlsContainerComponent(final Component newComponent) {
		// The assert runs only when assertions are enabled; replace swaps out the existing child
		// that has the same id.
		assert (SUB_CONTROLS_CONTAINER_WICKET_ID.equals(newComponent.getId()));
		replace(newComponent);
		return this;
	}
	
	public Component getDefaultSubControlsContainerComponent() {
		return defaultSubControlsContainerComponent;
	}

	@Override
	public boolean isValueSelected() {
		if (getModelObject() != null) {
			return true;
		}
		return false;
	}

	public WSingleSelect<V> setInfoButtonClickingCommand(final ICommand infoButtonClickingCommand) {
		this.infoButtonClickingCommand = infoButtonClickingCommand;
		return this;
	}

	public WSingleSelect<V> setSelectButtonClickingCommand(final ICommand selectButtonClickingCommand) {
		this.selectButtonClickingCommand = selectButtonClickingCommand;
		return this;
	}

	public WSingleSelect<V> setValueRepresenter(final IValueRepresenter<V> valueRepresenter) {
		this.valueRepresenter = valueRepresenter;
		return this;
	}

	public final IValueRepresenter<V> getValueRepresenter() {
		return valueRepresenter;
	}

	public final ICommand getInfoButtonClickingCommand() {
		return infoButtonClickingCommand;
	}

	public final ICommand getSelectButtonClickingCommand() {
		return selectButtonClickingCommand;
	}
}
