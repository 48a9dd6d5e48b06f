/*
 * Checkbox control whose checked state, caption text and caption key are written as tag attributes
 * by value holders. The constructor registers these writers on the WCheckBox built by
 * createWrappedComponent. Each holder is evaluated at render time, so the attributes follow the
 * current state and caption rather than the values present at construction.
 */
package com.dradenor.suite.view.controls.checkbox;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.checkable.CCheckableImpl;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.dojo.attribute.CaptionAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.CaptionIdAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.CheckedAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;
import com.dradenor.suite.view.wicket.models.IValueHolder;

/**
 * {@link CCheckBox control} implementation.
 */
public class CCheckBoxImpl extends CCheckableImpl<Boolean, WCheckBox> implements CCheckBox {

	/**
	 * Defaults to an empty label, so the caption writers have a label to read before setCaption is
	 * called.
	 */
	private TranslatableLabel caption = new TranslatableLabel();

	public CCheckBoxImpl(String wicketId) {
		super(wicketId, DojoType.CHECKBOX.getName());

		// The value attribute gets a fixed marker string rather than a model-derived value; the
		// checked state goes through the writer below instead.
		getWrappedComponent().add(new BaseAttributeModifier("value", "VA_REMOVE"));
		getWrappedComponent().add(new CheckedAttributeWriter(new IValueHolder<Boolean>() {

			@Override
			public Boolean getValue() {
				if (CControl.ControlState.INACTIVE.equals(getState())) {
					// an inactive checkbox is never rendered as checked
					return false;
				}
				// For any other state, the checked flag comes from the component's renderable
				// value through WCheckBox.isChecked.
				return getWrappedComponent().isChecked();
			}
		}));
		getWrappedComponent().add(new CaptionAttributeWriter(new IValueHolder<String>() {

			@Override
			public String getValue() {
				// The translated text, for display.
				return getCaption().getTranslation();
			}
		}));
		getWrappedComponent().add(new CaptionIdAttributeWriter(new IValueHolder<String>() {

			@Override
			public String getValue() {
				// The untranslated caption key itself, written by the caption-id writer alongside
				// the text.
				return getCaption().getKey();
			}
		}));
	}

	public CCheckBoxImpl() {
		this("control");
	}

	@Override
	protected String getOnChangeAttributeName() {
		// The change handler is attached under onClick, the event a click on a checkbox raises.
		return "onClick";
	}

	@Override
	protected WCheckBox createWrappedComponent(String wicketId) {
		return new WCheckBox(wicketId);
	}

	/**
	 * @deprecated use {@link #setCaption(TranslatableLabel)}
	 */
	@Deprecated
	@Override
	public CCheckBox setTextKey(String textKey) {
		// Equivalent to calling setCaption with a label built from the key alone.
		setCaption(new TranslatableLabel(textKey));
		return this;
	}

	@Override
	public CCheckBox setCaption(TranslatableLabel caption) {
		// Read lazily by the caption writers, so changing the caption after construction still
		// affects the rendered attributes.
		this.caption = caption;
		return this;
	}

	@Override
	public TranslatableLabel getCaption() {
		return this.caption;
	}

}
