/*
 * Turns an IControlContainer into a Wicket component by testing its type in order. An
 * IWicketControlContainer is instantiated reflectively from the class it names, and a
 * CAutoControlsContainer has its wrapped component placed inside a WMarkupAdapter. Any other
 * value, including null, becomes a WEmptyComponent. Because IWicketControlContainer is tested
 * first, a container implementing both interfaces takes the reflective path.
 */
package com.dradenor.suite.view.controls.layout;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.view.controls.layout.base.CAutoControlsContainer;
import com.dradenor.suite.view.controls.utils.ControlUtility;
import com.dradenor.suite.view.model.components.controlcontainer.IControlContainer;
import com.dradenor.suite.view.model.components.controlcontainer.IWicketControlContainer;
import com.dradenor.suite.view.wicket.components.common.WEmptyComponent;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.apache.wicket.Component;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;

/**
 * This layout manager builds the wicket component for a given controls container:
 * IWicketControlContainer-s are instantiated via their class, CAutoControlsContainer-s
 * are wrapped into a markup adapter, anything else results in an empty component.
 * <p/>
 */
public class WControlsContainerLayoutManager implements IWControlContainerLayoutManager {
	/**
	 * @see {@link com.dradenor.suite.view.controls.layout.IWControlContainerLayoutManager#createControlContainer(String, com.dradenor.suite.view.model.components.controlcontainer.IControlContainer)}
	 */
	@Override
	public Component createControlContainer(final String adaptingWicketId, final IControlContainer adaptableControlsContainer) {
        Component result;
		if (adaptableControlsContainer instanceof IWicketControlContainer) {
			@SuppressWarnings("unchecked")
			final Class formPanelClass = ((IWicketControlContainer)adaptableControlsContainer).getClazz();
			// This check runs only when assertions are enabled; without it, a null class fails in
			// getConstructor with a NullPointerException.
			assert formPanelClass != null;
			try {
				// The target class must declare a public constructor taking exactly (String,
				// IModel), since getConstructor only finds public constructors.
				final Constructor constructor =
						formPanelClass.getConstructor(String.class, IModel.class);

				// Each call wraps the container's object in a fresh Model, so created components
				// never share one model instance.
				result = (Component) constructor.newInstance(adaptingWicketId,
                        new Model(((IWicketControlContainer)adaptableControlsContainer).getObject()));
			} catch (NoSuchMethodException e) {
				// Every reflective failure, including an exception thrown inside the constructor
				// itself, is rethrown as an InfrastructureException wrapping the cause.
				throw new InfrastructureException(e);
			} catch (InvocationTargetException e) {
				throw new InfrastructureException(e);
			} catch (IllegalAccessException e) {
				throw new InfrastructureException(e);
			} catch (InstantiationException e) {
				throw new InfrastructureException(e);
			}
		} else if (adaptableControlsContainer instanceof CAutoControlsContainer) {
			// WMarkupAdapter throws IllegalArgumentException unless the adapted component's id is
			// "control".
			result = new WMarkupAdapter<>(adaptingWicketId, ControlUtility.getWrappedComponent((CAutoControlsContainer)adaptableControlsContainer));
		} else {
			result = new WEmptyComponent(adaptingWicketId);
		}
        return result;
	}
}
