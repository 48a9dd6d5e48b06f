/*
 * Abstract panel base for main menus. It tags its markup with a Dojo type and, when the subclass
 * shows a label, writes the label's translation and key as attributes and wires an Ajax click on
 * it. Subclasses supply the label, whether it is shown and clickable, and the click action. The
 * panel's visibility follows the menu model.
 */
package com.dradenor.suite.view.wicket.mainframe.header.mainmenu.base;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.model.components.menu.IMenu;
import com.dradenor.suite.view.wicket.application.request.listener.IClickListener;
import com.dradenor.suite.view.wicket.behavior.ajax.submit.DisabledComponentSubmittingAjaxBehavior;
import com.dradenor.suite.view.wicket.components.common.WOptionalMarkupPanel;
import com.dradenor.suite.view.wicket.dojo.attribute.DojoTypeAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.LabelAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.LabelIdAttributeWriter;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.model.IModel;

public abstract class WBaseMainMenu<M extends IMenu> extends WOptionalMarkupPanel<M> implements IClickListener {

	protected WBaseMainMenu(final String wicketId, final String dojoType, 
			final IModel<M> model, boolean hasAssociatedMarkup) {
		super(wicketId, model, hasAssociatedMarkup);
		add(new DojoTypeAttributeWriter(dojoType));
		// Checked only once, in the constructor, so a later change does not add or remove the
		// label writers. Overrides run before subclass fields are initialised.
		if (isLabelVisible()) {
			// The value holders call getLabel each time they are read, so translation and key
			// reflect the label at that moment.
			add(new LabelAttributeWriter(new IValueHolder<String>() {
				@Override
				public String getValue() {
					return getLabel().getTranslation();
				}
			}));
			add(new LabelIdAttributeWriter(new IValueHolder<String>() {
				@Override
				public String getValue() {
					return getLabel().getKey();
				}
			}));
			// The behavior stays enabled only while isLabelClickable holds. On submit it runs the
			// subclass click, then refreshes the page through the Ajax target.
			add(new DisabledComponentSubmittingAjaxBehavior("onClick") {
				@Override
				public boolean isEnabled(final Component component) {
					return isLabelClickable();
				}
				
				@Override
				protected void onSubmit(final AjaxRequestTarget target) {
					WBaseMainMenu.this.onClick();
					refreshPage(target);
				}
			});
		}
	}

	@Override
	public abstract void onClick();
	
	@Override
	public boolean isVisible() {
		// The panel is hidden whenever the menu reports itself invisible.
		return getMenu().isVisible();
	}

	protected abstract boolean isLabelVisible();

	public abstract TranslatableLabel getLabel();

	protected abstract boolean isLabelClickable();
	
	@SuppressWarnings("unchecked")
	protected final M getMenu() {
		return (M) getDefaultModelObject();
	}
	
}
