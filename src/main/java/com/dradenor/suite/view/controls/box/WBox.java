/*
 * Renders a box as a form that holds, in this order, an expanded-state field, an edit button, a
 * layout drop-down button, a toolbar, the lazily loaded content control, a row of buttons and
 * feedback. Every child reads the IBox default model through getBox on each call, so visibility,
 * buttons and content follow the model at render time. Behaviors added to the box are redirected
 * to the form, and the form's markup id is derived from the box id. The expanded-state field
 * writes its submitted value back to the model.
 */
package com.dradenor.suite.view.controls.box;

import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.button.CButtonImpl;
import com.dradenor.suite.view.controls.button.base.CBaseButtonImpl;
import com.dradenor.suite.view.controls.layout.base.WControlsContainer;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.box.IBox;
import com.dradenor.suite.view.model.controls.button.base.Button;
import com.dradenor.suite.view.model.controls.button.base.IButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbar.IToolbar;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.ToolbarSeparator;
import com.dradenor.suite.view.wicket.application.base.BaseSRMApplication;
import com.dradenor.suite.view.wicket.components.common.WComponent;
import com.dradenor.suite.view.wicket.components.common.ajax.WAjaxLazyLoadingComponent;
import com.dradenor.suite.view.wicket.components.common.editable.WEditable;
import com.dradenor.suite.view.wicket.components.common.form.WGeneralForm;
import com.dradenor.suite.view.wicket.components.common.submitable.WSubmitting;
import com.dradenor.suite.view.wicket.components.dropdownbutton.DropDownButton;
import com.dradenor.suite.view.wicket.components.dropdownbutton.IDropDownButton;
import com.dradenor.suite.view.wicket.components.dropdownbutton.WDropDownButton;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.dojo.attribute.DojoTypeAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.NameAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.ValueAttributeWriter;
import com.dradenor.suite.view.wicket.mainframe.components.feedback.WNewFeedback;
import com.dradenor.suite.view.wicket.mainframe.content.base.toolbar.WToolbar;
import com.dradenor.suite.view.wicket.mainframe.content.base.toolbar.button.WToolbarSeparator;
import com.dradenor.suite.view.wicket.models.IValueHolder;
import com.dradenor.suite.view.wicket.models.ListModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.wicket.Component;
import org.apache.wicket.behavior.IBehavior;
import org.apache.wicket.model.Model;
import org.apache.wicket.util.convert.converters.BooleanConverter;

/**
 * Box element UI definition.
 */
public class WBox extends WComponent<IBox> {

	/**
	 * Ids used both when the children are added and when getContentComponent and
	 * getFeedbackComponent look them up in the form.
	 */
	protected static final String CONTENT_ID = "content";
	protected static final String FEEDBACK_ID = "feedback";

	private final WGeneralForm form;

	public WBox(String wicketId) {
		super(wicketId, true);
		// The box emits only its body, so the form is the outer rendered element.
		setRenderBodyOnly(true);

		form = new WGeneralForm("form") {

			@Override
			public String getMarkupId() {
				// Example: a box with id 7 gives the form id "box_7".
				return String.format("box_%s", getBox().getId());
			}

		};

		add(form);

		form.add(new ExpandedStateField("expandedState"));
		form.add(createEditButtonComponent("editButton"));
		form.add(createLayoutButtonComponent("layoutButton"));
		form.add(createToolbarComponent("toolbar"));
		form.add(createContentComponent(CONTENT_ID));
		form.add(createButtonsComponent("buttons"));
		form.add(createFeedbackComponent(FEEDBACK_ID));

	}

	@Override
	public Component add(final IBehavior... behaviors) {
		// Since the box renders its body only, its behaviors are attached to the form; the box
		// itself is still returned for chaining.
		form.add(behaviors);
		return this;
	}

	@Override
	public Component remove(final IBehavior behavior) {
		// Removal targets the form to match add.
		form.remove(behavior);
		return this;
	}

	@Override
	public boolean isVisible() {
		return getBox().isVisible();
	}

	protected Component createFeedbackComponent(String wicketId) {
		return new WNewFeedback(wicketId) {

			@Override
			public boolean isContentVisible() {
				// Feedback content is shown only while the box is edited, in addition to the base
				// condition.
				return super.isContentVisible() && isEdited();
			}

		};
	}

	protected Component createEditButtonComponent(String wicketId) {
		CBaseButtonImpl<IButton, WSubmitting<IButton>> editButtonControl = new CBaseButtonImpl<IButton, WSubmitting<IButton>>(wicketId,
																															  DojoType.TOOLBAR_BUTTON.getName()) {};
		// While the box has no edit button, the model falls back to a hidden placeholder Button,
		// so the control always gets a non-null object.
		editButtonControl.setModel(new Model<IButton>(new Button(null, false).setVisible(false)) {

			@Override
			public IButton getObject() {
				return isEditButtonVisible() ? getBox().getEditButton() : super.getObject();
			}

		});
		return editButtonControl.getWrappedComponent();
	}

	protected Component createLayoutButtonComponent(String wicketId) {
		// Same fallback as the edit button: an empty DropDownButton stands in when the box has
		// none, and the component is also hidden then.
		return new WDropDownButton(wicketId, new Model<IDropDownButton>(new DropDownButton()) {

			@Override
			public IDropDownButton getObject() {
				return isLayoutButtonVisible() ? getBox().getLayoutButton() : super.getObject();
			}

		}, DojoType.TOOLBAR_DROP_DOWN_BUTTON.getName()) {

			@Override
			public boolean isVisible() {
				return isLayoutButtonVisible();
			}

		};
	}

	protected Component createToolbarComponent(String wicketId) {
		// The anonymous toolbar fetches the box's toolbar buttons on each call rather than copying
		// them.
		return new WToolbar<IToolbarButton, IToolbar<IToolbarButton>>(wicketId, new IToolbar<IToolbarButton>() {

			@Override
			public List<IToolbarButton> getButtons() {
				return getBox().getToolbarButtons();
			}

		}) {

			@Override
			public boolean isVisible() {
				return isToolbarVisible();
			}

		};
	}

	protected Component createContentComponent(String wicketId) {
		return new WAjaxLazyLoadingComponent(wicketId) {

			@SuppressWarnings("unchecked")
			@Override
			protected Component getLazyLoadingComponent(String wicketId) {
				// The list is created once with room for one entry and is cleared and refilled on
				// every getObject, so it holds the current content control or is empty.
				WControlsContainer<CControl> contentComponent = new WControlsContainer<CControl>(wicketId,
																								 new ListModel<CControl>(new ArrayList<CControl>(1)) {

																													   @Override
																													   public List<CControl> getObject() {
																														   List<CControl> singleControlList = super.getObject();
																														   singleControlList.clear();
																														   CControl contentControl = getBox().getContentControl();
																														   if (contentControl != null) {
																															   singleControlList.add(contentControl);
																														   }
																														   return singleControlList;
																													   }

																												   });
				contentComponent.setRenderBodyOnly(true);
				return contentComponent;
			}

			@Override
			protected boolean isLazyLoadingSupported() {
				// Lazy loading is switched off in test mode and otherwise follows the box's own
				// setting, both only after the base check allows it.
				if (!super.isLazyLoadingSupported()) {
					return false;
				} else {
					return BaseSRMApplication.get().isTestMode() ? false : getBox().isContentLazyDisplayingSupported();
				}
			}

			@Override
			public String getMarkupId() {
				// Example: box id 7 gives "lazy_7".
				return String.format("lazy_%s", getBox().getId());
			}

		};
	}

	protected Component createButtonsComponent(String wicketId) {
		return new WControlsContainer<CControl>(wicketId, new ListModel<CControl>()) {

			@Override
			public boolean isVisible() {
				// Hidden when the box has no buttons.
				return !getBox().getButtons().isEmpty();
			}

			@Override
			protected List<Component> getComponentsForRendering() {
				// Components are rebuilt on each render, with a separator between neighbours:
				// three buttons give button, separator, button, separator, button.
				List<Component> buttonComponents = new ArrayList<Component>();
				Iterator<? extends IButton> buttonsIterator = getBox().getButtons().iterator();
				while (buttonsIterator.hasNext()) {
					buttonComponents.add(createButtonComponent("control", buttonsIterator.next()));
					if (buttonsIterator.hasNext()) {
						buttonComponents.add(new WToolbarSeparator("control", new ToolbarSeparator()));
					}
				}
				return buttonComponents;
			}

		}.add(new DojoTypeAttributeWriter(DojoType.TOOLBAR.getName()));
	}

	protected Component createButtonComponent(String wicketId, IButton button) {
		// Each button gets its own toolbar-button control, and only that control's wrapped
		// component is placed in the container.
		@SuppressWarnings("rawtypes")
		CButtonImpl<IButton> buttonControl = new CButtonImpl<IButton>(wicketId, DojoType.TOOLBAR_BUTTON.getName()) {};
		buttonControl.setObjectToModel(button);
		return buttonControl.getWrappedComponent();
	}

	public final IBox getBox() {
		// Casts the default model object, so a model object of any other type fails with a
		// ClassCastException.
		return (IBox) getDefaultModelObject();
	}

	protected boolean isEditButtonVisible() {
		return getBox().getEditButton() != null;
	}

	protected boolean isLayoutButtonVisible() {
		return getBox().getLayoutButton() != null;
	}

	protected boolean isToolbarVisible() {
		List<IToolbarButton> toolbarButtons = getBox().getToolbarButtons();
		// A null or empty list hides the toolbar.
		return (toolbarButtons != null) && !toolbarButtons.isEmpty();
	}

	public final Component getContentComponent() {
		return form.get(CONTENT_ID);
	}

	public final Component getFeedbackComponent() {
		return form.get(FEEDBACK_ID);
	}

	protected final WGeneralForm getForm() {
		return form;
	}

	public boolean isEdited() {
		// Only EDIT counts; a box in EDIT_SUSPENDED mode or a hidden box is not edited.
		return BoxMode.EDIT.equals(getBox().getBoxMode()) && isVisible();
	}

	/**
	 * Form field that carries the box's expanded flag: its name is the input name, and its value
	 * is read from the model at render time.
	 */
	protected class ExpandedStateField extends WEditable {

		public ExpandedStateField(String wicketId) {
			super(wicketId);
			add(new NameAttributeWriter(new IValueHolder<String>() {

				@Override
				public String getValue() {
					return getInputName();
				}

			}));
			add(new ValueAttributeWriter(new IValueHolder<Boolean>() {

				@Override
				public Boolean getValue() {
					return getBox().isExpanded();
				}

			}));
		}

		@Override
		public void onFormSubmitted() {
			// The base handling runs first; then the raw input is converted to a Boolean with the
			// current locale and stored back into the box.
			super.onFormSubmitted();
			getBox().setExpanded((Boolean) BooleanConverter.INSTANCE.convertToObject(getInput(), getLocale()));
		}
	}

}
