/*
 * Binds a box model to a WBox component and publishes the model's state to the client as
 * attributes: caption, caption comment, edit mode and presentation state. Expand and collapse
 * requests arrive through submitting Ajax behaviors that run the model's executables. Mode changes
 * and validity checks are passed on to the box's content control, while visibility and lock state
 * live in the box model.
 */
package com.dradenor.suite.view.controls.box;

import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CControlImpl;
import com.dradenor.suite.view.model.common.action.IAction;
import com.dradenor.suite.view.model.common.action.descriptor.IActionDescriptor;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.box.IBox;
import com.dradenor.suite.view.wicket.behavior.ajax.submit.SubmittingAjaxBehavior;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;

/**
 * Control implementation.
 *
 * @param <B> meta data type
 */
public class CBoxImpl<B extends IBox> extends CControlImpl<B, WBox> implements CBox<B> {

	@Override
	protected WBox createWrappedComponent(String wicketId) {
		return new WBox(wicketId);
	}

	protected CBoxImpl(String wicketId, String dojoType) {
		super(wicketId, dojoType);

		// Behaviors added to the wrapped WBox go to its inner form, which carries these
		// attributes. A title detail "x" becomes "(x)", and a null translation yields null.
		getWrappedComponent().add(new BaseAttributeModifier("captionComment", new IValueHolder<String>() {

			@Override
			public String getValue() {
				String titleDetail = getObjectFromModel().getTitleDetail().getTranslation();
				return titleDetail == null ? null : "(" + titleDetail + ")";
			}

		}));

		getWrappedComponent().add(new BaseAttributeModifier("captionCommentId", new IValueHolder<String>() {

			@Override
			public String getValue() {
				return getObjectFromModel().getTitleDetail().getKey();
			}

		}));

		// True only in EDIT and EDIT_SUSPENDED modes; any other mode, including null, gives false.
		getWrappedComponent().add(new BaseAttributeModifier("editMode",
															BaseAttributeModifier.removeAttributeIfFalseAdapter(new IValueHolder<Boolean>() {

																														@Override
																														public Boolean getValue() {
																															BoxMode boxMode = getObjectFromModel().getBoxMode();
																															return BoxMode.EDIT.equals(boxMode) ||
																																   BoxMode.EDIT_SUSPENDED.equals(boxMode);
																														}

																													})));

		getWrappedComponent().add(new BaseAttributeModifier("state", new IValueHolder<String>() {

			@Override
			public String getValue() {
				// Only STATIC has a case; every other presentation mode returns the literal
				// "VA_REMOVE".
				switch (getObjectFromModel().getPresentationMode()) {
					case STATIC:
						return "static";
				}
				return "VA_REMOVE";
			}

		}));

		// Enabled only when the model has an expand action with an executable; on submit the
		// executable runs before the base submit handling.
		getWrappedComponent().add(new SubmittingAjaxBehavior("expandAction", getWrappedComponent().getForm()) {

			public boolean isEnabled(Component component) {
				IAction expandAction = getObjectFromModel().getExpandAction();
				return (expandAction != null) && (expandAction.getExecutable() != null);
			}

			@Override
			protected void onSubmit(AjaxRequestTarget target) {
				getObjectFromModel().getExpandAction().getExecutable().execute();
				super.onSubmit(target);
			}

			@Override
			protected IActionDescriptor getActionDescriptor() {
				return getObjectFromModel().getExpandAction();
			}

		});

		// Mirrors the expand behavior for the model's collapse action.
		getWrappedComponent().add(new SubmittingAjaxBehavior("collapseAction", getWrappedComponent().getForm()) {

			public boolean isEnabled(Component component) {
				IAction collapseAction = getObjectFromModel().getCollapseAction();
				return (collapseAction != null) && (collapseAction.getExecutable() != null);
			}

			@Override
			protected void onSubmit(AjaxRequestTarget target) {
				getObjectFromModel().getCollapseAction().getExecutable().execute();
				super.onSubmit(target);
			}

			@Override
			protected IActionDescriptor getActionDescriptor() {
				return getObjectFromModel().getCollapseAction();
			}

		});
	}

	public CBoxImpl(String wicketId) {
		this(wicketId, DojoType.BOX.getName());
	}

	public CBoxImpl() {
		this("control");
	}

	/**
	 * Only the content control receives the mode; with no content control the call does nothing,
	 * and the box returns itself either way.
	 */
	@Override
	public CBox<B> setMode(BoxMode mode) {
		CControl contentControl = getObjectFromModel().getContentControl();
		if (contentControl != null) {
			contentControl.setMode(mode);
		}
		return this;
	}

	@Override
	protected String getLabelAttributeName() {
		return "caption";
	}

	@Override
	protected String getLabelKey() {
		return getObjectFromModel().getTitle().getKey();
	}

	@Override
	protected String getTranslatedLabel() {
		return getObjectFromModel().getTitle().getTranslation();
	}

	/**
	 * A locked box reports INACTIVE; any other box reports ACTIVE.
	 */
	@Override
	public ControlState getState() {
		return getObjectFromModel().isLocked() ? ControlState.INACTIVE : ControlState.ACTIVE;
	}

	@Override
	protected boolean shouldRenderId() {
		return false;
	}

	/**
	 * Visibility is stored in the box model, which WBox.isVisible also reads, so the two stay in
	 * step.
	 */
	@Override
	public CBox<B> setVisible(boolean visible) {
		getObjectFromModel().setVisible(visible);
		return this;
	}

	@Override
	public boolean isVisible() {
		return getObjectFromModel().isVisible();
	}

	@Override
	public boolean isValid() {
		// Valid only when the base check passes and the content control, if present, is valid too.
		if (super.isValid()) {
			CControl contentControl = getObjectFromModel().getContentControl();
			if ((contentControl != null) && !contentControl.isValid()) {
				return false;
			}
			return true;
		} else {
			return false;
		}
	}

}
