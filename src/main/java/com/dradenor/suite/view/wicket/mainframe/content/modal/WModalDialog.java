/*
 * Renders a modal dialog bound to an IModalDialog as a dojo dialog widget that wraps a single
 * form. The form holds a pane, filled with a feedback component and the dialog's controls
 * container, and a list of buttons read from the dialog on each render. Behaviors added to this
 * component are redirected to the form, so the dojo type, title and showOnLoad attributes set in
 * the constructor land on the form. Subclasses can change the dojo type, feedback, content, button
 * creation and pane contents through the protected constructor and hooks.
 */
package com.dradenor.suite.view.wicket.mainframe.content.modal;

import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.button.CButtonImpl;
import com.dradenor.suite.view.controls.layout.WControlsContainerLayoutManager;
import com.dradenor.suite.view.controls.layout.base.WControlsContainer;
import com.dradenor.suite.view.model.controls.button.base.IButton;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.IModalDialog;
import com.dradenor.suite.view.wicket.components.common.WComponent;
import com.dradenor.suite.view.wicket.components.common.ajax.WAjaxLazyLoadingComponent;
import com.dradenor.suite.view.wicket.components.common.form.WGeneralForm;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.dojo.attribute.DojoTypeAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeAppender;
import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;
import com.dradenor.suite.view.wicket.mainframe.components.feedback.WNewFeedback;
import com.dradenor.suite.view.wicket.models.IValueHolder;
import com.dradenor.suite.view.wicket.models.ListModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.wicket.Component;
import org.apache.wicket.behavior.IBehavior;
import org.apache.wicket.markup.html.list.ListItem;
import org.apache.wicket.markup.html.list.ListView;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;

/**
 * Generic modal dialog.
 */
public class WModalDialog<D extends IModalDialog> extends WComponent<D> {

	protected static final DojoType DOJO_TYPE = DojoType.DRADENOR_DATA_FORM_DIALOG;

	/**
	 * Every instance reports this same markup id through getMarkupId.
	 */
	public static final String MARKUP_ID = "modal#dialog#id";
	protected static final String PANE_ID = "pane";

	/**
	 * Receives every behavior passed to add and remove, so it must be assigned before the first
	 * add(IBehavior) call.
	 */
	private WGeneralForm dialogForm;

	private final Component feedback;
	private final Component content;


	public WModalDialog(String wicketId, IModel<D> model) {
		this(wicketId, DOJO_TYPE.getName(), model);
	}

	protected WModalDialog(String wicketId, String dojoType, IModel<D> model) {
		super(wicketId, true);

		// The model is set before createContent runs, because createContent reads the controls
		// container from it.
		setDefaultModel(model);

		setOutputMarkupId(true);

		// Created first because the overridden add(IBehavior...) forwards to this form.
		dialogForm = new WGeneralForm<>("dialogForm");
		add(dialogForm);

		// createFeedback and createContent are overridable and run during construction, so a
		// subclass override still sees its own instance fields uninitialized.
		this.feedback = createFeedback("control");

		this.content = createContent("control");

		WAjaxLazyLoadingComponent pane = new WAjaxLazyLoadingComponent(PANE_ID) {

			@Override
			protected Component getLazyLoadingComponent(String wicketId) {
				WControlsContainer<CControl> container = new WControlsContainer<CControl>(wicketId, new ListModel<>()) {
					@Override
					protected List<Component> getComponentsForRendering() {
						return WModalDialog.this.getPaneComponentsForRendering();
					}
				};
				// Only the container's body is rendered, so feedback and content sit directly
				// inside the pane's tag.
				container.setRenderBodyOnly(true);

				return container;
			}

			@Override
			protected boolean isLazyLoadingSupported() {
				return false;
			}
		};
		pane.add(new BaseAttributeModifier("href", "VA_REMOVE"));

		dialogForm.add(pane);

		dialogForm.add(new ButtonsContainer("buttonContainer", new ListModel<IButton>() {
			@Override
			public List<IButton> getObject() {

				// The raw cast accepts whatever list type getButtons returns; a null list becomes
				// an empty one, so the ListView renders no buttons.
				List<IButton> result = (List) WModalDialog.this.getModalDialog().getButtons();

				return result != null ? result : new ArrayList<IButton>(0);
			}
		}));

		// Passes through the overridden add, so the dojo type attribute is written on the form,
		// not on this component's own tag.
		add(new DojoTypeAttributeWriter(dojoType));
		
		add(new BaseAttributeModifier("title", new IValueHolder<String>(){
			@Override
			public String getValue() {
				// Resolved at render time from the translation of the dialog's title.
				return WModalDialog.this.getModalDialog().getTitle().getTranslation();
			}
		}));
		
		add(new BaseAttributeModifier("showOnLoad", new IValueHolder<Boolean>(){
			@Override
			public Boolean getValue() {
				// Reflects this component's visibility at render time.
				return WModalDialog.this.isVisible();
			}
		}));

	}

	public WModalDialog(String wicketId, D modalDialog) {
		this(wicketId, new Model<>(modalDialog));
	}

	@Override
	public Component add(IBehavior... behaviors) {
		// Returns this rather than the form, so chained calls stay on the dialog.
		dialogForm.add(behaviors);
		return this;
	}

	@Override
	public Component remove(IBehavior behavior) {
		dialogForm.remove(behavior);
		return this;
	}

	@Override
	public String getMarkupId() {
		return MARKUP_ID;
	}

	protected Component createFeedback(String wicketId) {
		return new WNewFeedback(wicketId) {
			@Override
			protected boolean isVisibleWithOpenedDialog() {
				return true;
			}
		};
	}

	protected Component createContent(String wicketId) {
		return new WControlsContainerLayoutManager().createControlContainer(wicketId, this.getModalDialog().getControlsContainer());
	}

	protected Component createButton(String wicketId, IButton button) {
		CButtonImpl<IButton> buttonControl = new CButtonImpl<>(wicketId);
		buttonControl.setObjectToModel(button);
		return buttonControl.getWrappedComponent();
	}

	protected List<Component> getPaneComponentsForRendering() {
		// The list order sets the render order: feedback comes before content.
		return Arrays.asList(WModalDialog.this.feedback, WModalDialog.this.content);
	}

	public final D getModalDialog() {
		return (D) this.getDefaultModelObject();
	}

	public final Component getPaneComponent() {
		return dialogForm.get(PANE_ID);
	}

	public final WGeneralForm getFormComponent() {
		return dialogForm;
	}

	protected class ButtonsContainer extends ListView<IButton> {

		public ButtonsContainer(String wicketId, IModel<List<IButton>> model) {
			super(wicketId, model);
		}

		@Override
		protected void populateItem(ListItem<IButton> buttonItem) {
			final IButton button = buttonItem.getModelObject();

			final Component buttonComponent = createButton("button", button);

			// A button floats left only when the dialog groups its control buttons and the button
			// has no id; every other button keeps the default flow.
			if ((getModalDialog().isGroupControlButtons())
					&& (button.getId() == null)) {
				// The style is appended with a semicolon separator, and escape replacement is
				// turned off so the CSS text is written unchanged.
				buttonComponent.add(new BaseAttributeAppender<String>("style", "float: left", ";").setShouldReplaceEscapeMarkupCharacters(false));
			}

			// The ListItem's own tag is not rendered, which leaves only the button markup.
			buttonItem.setRenderBodyOnly(true);
			buttonItem.add(buttonComponent);
		}

	}

}
