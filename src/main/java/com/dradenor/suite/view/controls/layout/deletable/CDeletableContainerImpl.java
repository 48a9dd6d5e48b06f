/*
 * Container of controls rendered as a deletable Dojo block, whose client-side delete request runs
 * a configurable action. The constructor attaches an Ajax behaviour named onDelete to the wrapped
 * component. The behaviour is enabled only while the container is ACTIVE and its action has an
 * executable. On submit it runs that executable and then defers to the superclass handling. The
 * action can be replaced through the fluent setter at any time, because the behaviour reads it
 * again on each request.
 */
package com.dradenor.suite.view.controls.layout.deletable;

import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.base.CAutoControlsContainerImpl;
import com.dradenor.suite.view.controls.layout.base.WControlsContainer;
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.common.action.IAction;
import com.dradenor.suite.view.model.common.action.descriptor.IActionDescriptor;
import com.dradenor.suite.view.wicket.behavior.ajax.submit.DisabledComponentSubmittingAjaxBehavior;
import com.dradenor.suite.view.wicket.dojo.DojoType;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;

public class CDeletableContainerImpl<C extends CMControl> extends CAutoControlsContainerImpl<C> implements CMDeletableContainer<C> {

	/**
	 * Starts as a plain Action so the getter returns an object by default; whether delete is
	 * enabled then depends on whether that action's executable is set.
	 */
	private IAction onDeleteAction = new Action();

	public CDeletableContainerImpl(String wicketId) {
		super(wicketId, DojoType.DELETABLE_BLOCK.getName());
		getWrappedComponent().add(new DisabledComponentSubmittingAjaxBehavior("onDelete") {
			@Override
			public boolean isEnabled(Component component) {
				if (CControl.ControlState.ACTIVE.equals(getState()) && getOnDeleteAction().getExecutable() != null) {
					return true;
				}
				return false;
			}

			@Override
			protected void onSubmit(AjaxRequestTarget target) {
				// The executable runs before super.onSubmit, so any model changes it makes are
				// already applied when the superclass step runs.
				CDeletableContainerImpl.this.getOnDeleteAction().getExecutable().execute();
				super.onSubmit(target);

			}

			@Override
			protected IActionDescriptor getActionDescriptor() {
				// The same action also serves as the behaviour's action descriptor.
				return getOnDeleteAction();
			}
		});
	}

	public CDeletableContainerImpl() {
		// Defaults the wicket id to "control".
		this("control");
	}
	
	@Override
	protected WControlsContainer<C> createWrappedComponent(String wicketId) {
		return new WControlsContainer<C>(wicketId, new ControlsContainerModel());
	}

	@Override
	public CMDeletableContainer<C> setOnDeleteAction(IAction onDeleteAction) {
		this.onDeleteAction = onDeleteAction;
		return this;
	}

	@Override
	public IAction getOnDeleteAction() {
		return onDeleteAction;
	}
}
