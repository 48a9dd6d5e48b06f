/*
 * Base for modal panels that open on a form panel. show records the owning IMFormPanel and asks it
 * to display this panel, and close detaches the panel and asks that owner to close its modal
 * panel. The owner field is the state both calls share, so close does nothing until show has run.
 */
package com.dradenor.suite.view.model.mainframe.content.formpanel.modalpanel;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;
import com.dradenor.suite.view.model.controls.button.base.IMButton;
import com.dradenor.suite.view.model.mainframe.content.base.AbstractModalPanel;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;

import java.util.List;

public abstract class AbstractFormModalPanel extends AbstractModalPanel implements IMFormModalPanel {

	private String moduleName;

	/**
	 * Reference to the form panel (could be the content panel as well) which the
	 * modal panel is attached to.
	 */
	protected IMFormPanel owner;

	/**
	 * The component that must be set as focused when the modal panel is closed.
	 */
	private IViewComponentReference focusTargetComponentOnClose;

	protected AbstractFormModalPanel(TranslatableLabel title, List<IMButton> buttons, String moduleName) {
		super(title, buttons);
		this.moduleName = moduleName;
	}

	protected AbstractFormModalPanel(TranslatableLabel title, String moduleName) {
		// Passes null for the button list.
		this(title, null, moduleName);
	}

	protected AbstractFormModalPanel() {
		super();
	}

	@Override
	public void show(IMFormPanel owner, IViewComponentReference focusTargetComponentOnClose) {
		// Delegates through the overridable show(owner), so any setup a subclass does there still
		// runs.
		setFocusTargetComponentOnClose(focusTargetComponentOnClose);
		show(owner);
	}

	@Override
	public void show(IMFormPanel owner) {
		// Checked only when assertions are enabled; otherwise a null owner fails with a
		// NullPointerException on the next line.
		assert owner != null;
		this.owner = owner;
		this.owner.showModalPanel(this);
	}

	@Override
	public void close() {
		if (owner != null) {
			IMFormPanel refFormPanel = owner;
			// Cleared before closeModalPanel, so a repeated or nested close finds null and does
			// nothing.
			owner = null;
			refFormPanel.closeModalPanel();
		}
	}

	public IMFormPanel getOwner() {
		return owner;
	}

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	protected void setFocusTargetComponentOnClose(IViewComponentReference focusTargetComponentOnClose) {
		this.focusTargetComponentOnClose = focusTargetComponentOnClose;
	}

	public IViewComponentReference getFocusTargetComponentOnClose() {
		return focusTargetComponentOnClose;
	}
}
