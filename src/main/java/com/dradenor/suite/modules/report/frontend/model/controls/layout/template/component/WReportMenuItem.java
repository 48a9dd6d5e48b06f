/*
 * Wicket component for one report entry in the report menu. It writes caption, description and
 * icon attributes taken from the menu item and renders a content block of description text, a line
 * break and the item's button. The item counts as clickable only while that button exists, is
 * visible and is enabled, and a submit clicks the button. A separate editable field carries the
 * expanded state: the item's flag is written out as its value, and the posted value is written
 * back to the item when the form is submitted.
 */
package com.dradenor.suite.modules.report.frontend.model.controls.layout.template.component;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.report.frontend.model.components.menu.item.IReportMenuItem;
import com.dradenor.suite.view.controls.base.CControlImpl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.button.CButton;
import com.dradenor.suite.view.controls.button.CButtonImpl;
import com.dradenor.suite.view.controls.label.text.CText;
import com.dradenor.suite.view.controls.label.text.CTextImpl;
import com.dradenor.suite.view.controls.layout.virtual.CVirtualLayoutImpl;
import com.dradenor.suite.view.model.common.action.descriptor.IActionDescriptor;
import com.dradenor.suite.view.model.controls.button.base.Button;
import com.dradenor.suite.view.model.controls.button.base.IButton;
import com.dradenor.suite.view.utils.IconsUtil;
import com.dradenor.suite.view.wicket.components.common.WComponent;
import com.dradenor.suite.view.wicket.components.common.editable.WEditable;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.dojo.attribute.CaptionAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.IconClassAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.NameAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.ValueAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.DradenorRoleAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;
import com.dradenor.suite.view.wicket.mainframe.components.menu.item.base.WBaseMenuItem;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import org.apache.wicket.Component;
import org.apache.wicket.markup.ComponentTag;
import org.apache.wicket.markup.MarkupStream;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.util.convert.converters.BooleanConverter;

public class WReportMenuItem
		extends WBaseMenuItem<IReportMenuItem> {
	/**
	 * Each attribute writer gets a value holder that reads the menu item when asked, so attributes
	 * follow the item's current state instead of values copied here.
	 */
	public WReportMenuItem(String wicketId, final IModel<IReportMenuItem> menuItemModel) {
		super(wicketId, DojoType.REPORT_MENU_SUB_ITEM.getName(), menuItemModel, true);

		// Set localized caption text
		add(new CaptionAttributeWriter(new IValueHolder<String>() {
			@Override
			public String getValue() {
				return getLabel().getTranslation();
			}
		}));
		//Set description text

		add(new BaseAttributeModifier("description", new IValueHolder<String>()
		{

			@Override
			public String getValue() {
				// The description attribute holds the item's question text; the description shown
				// inside the content comes from getDescription instead.
				return getMenuItem().getQuestion().getTranslation();
			}
		}));

		// Set sub report icon
		add(new IconClassAttributeWriter(new IValueHolder<String>()
		{

			@Override
			public String getValue() {
					// IconsUtil turns the item's icon into the name written as the icon class
					// attribute.
					String iconName = IconsUtil.getIconName(getMenuItem().getIcon());
					return iconName;
			}
		}));

		// Create text component
		add(createContentComponent("content"));

		// Create indicator component for report expand state
		add(createExpandedStateComponent("expandedStateField"));
	}


	/**
	 * Convenience constructor that wraps a plain menu item in a static Model.
	 */
	public WReportMenuItem(String wicketId, IReportMenuItem menuItemModel) {
		this(wicketId, new Model<IReportMenuItem>(menuItemModel));
	}



	@Override
	protected boolean isClickable() {
		// A missing, hidden or disabled button all make the item not clickable.
		IButton button = getMenuItem().getButton();
		return (button != null && button.isVisible() && button.isEnabled());
	}


	@Override
	protected void handleSubmit() {

		// The click goes to the item's own button, so that button decides what submitting the menu
		// item does.
		getMenuItem().getButton().click();
	}

	@Override
	protected IActionDescriptor getSubmitActionDescriptor() {
		// The same button also serves as the action descriptor for the submit.
		return getMenuItem().getButton();
	}


	/**
	 * Creates the content component: description text, a line break and the item's button.
	 */
	protected Component createContentComponent(String wicketId) {

		// The virtual layout holds the three controls in order; only its wrapped component is
		// returned and added.
		CVirtualLayoutImpl<CMControl> contentLayout = new CVirtualLayoutImpl<CMControl>(wicketId);

		{
			CText descriptionControl = new CTextImpl();
			// The model fetches the description on every getObject, so the text follows changes to
			// the menu item.
			descriptionControl.setModel(new Model<TranslatableLabel>() {
				@Override
				public TranslatableLabel getObject() {
					return getMenuItem().getDescription();
				}
			});
			contentLayout.addControl((CMControl) descriptionControl);
		}

		{
			// Control with a null model whose only job is to put a line break between the
			// description and the button.
			contentLayout.addControl(new CControlImpl<Object, Component>(null) {
				@Override
				protected Component createWrappedComponent(String wicketId) {
					return new WComponent<Object>(wicketId) {
						@Override
						protected void onComponentTagBody(MarkupStream markupStream, ComponentTag openTag) {
							// The body is replaced by a line break, and setRenderBodyOnly drops
							// the component's own tag, so only the break reaches the page.
							replaceComponentTagBody(markupStream, openTag, "<br/>");
						}
					}
					.setRenderBodyOnly(true);
				}
			});
		}

		{
			CButton<IButton> buttonControl = new CButtonImpl<IButton>("control", DojoType.FLAT_BUTTON.getName()) {

			};
			// A hidden placeholder Button is the model's default object; when the item has no
			// button, getObject returns it, so the control never gets null.
			buttonControl.setModel(new Model<IButton>(new Button(null, false).setVisible(false)) {
				@Override
				public IButton getObject() {
					IButton button = getMenuItem().getButton();

					return button == null ? super.getObject() : button;
				}
			});
			contentLayout.addControl((CMControl) buttonControl);
		}

		return contentLayout.getWrappedComponent();
	}

	/**
	 * The field is tagged with the role "subrepstateholder"; WReportSubMenuItem uses
	 * "repstateholder" for its own state field.
	 */
	protected Component createExpandedStateComponent(String wicketId) {
		return new ExpandedStateField(wicketId)
						.add(new DradenorRoleAttributeWriter("subrepstateholder"));
	}

	/**
	 * Editable field named by its Wicket input name whose value is the item's expanded flag; on
	 * submit the posted value goes back into the item.
	 */
	protected class ExpandedStateField extends WEditable {

		public ExpandedStateField(String wicketId) {
			super(wicketId);

			add(new NameAttributeWriter(new IValueHolder<String>() {
				@Override
				public String getValue() {
					// Using the input name as the field name lets the posted value be found again
					// under that name when the form is submitted.
					return getInputName();
				}
			}));

			add(new ValueAttributeWriter(new IValueHolder<Boolean>() {
				@Override
				public Boolean getValue() {
					return getMenuItem().isExpanded();
				}
			}));
		}

		@Override
		public void onFormSubmitted() {
			super.onFormSubmitted();
			// The posted text is converted with the component's locale, so a value of "true" marks
			// the item expanded and "false" collapses it.
			getMenuItem().setExpanded((Boolean) BooleanConverter.INSTANCE.convertToObject(getInput(), getLocale()));
		}

	}


	@Override
	public boolean getDefaultFormProcessing()
	{
		// Whether the form is processed on submit follows the item's button, so a button can turn
		// form processing off for its menu item.
		return getMenuItem().getButton().shouldProcessFormOnSubmit();
	}

}
