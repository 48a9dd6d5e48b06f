/*
 * Dispatches a mapping request to the convertor registered for the source's exact class and a
 * compatible destination class. setApp and then init must run before map, because init pulls every
 * IOpenTaskScopeConvertor bean from the application context.
 */
package com.dradenor.suite.modules.restws.opentask.converter;

import com.dradenor.suite.common.App;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.modules.restws.opentask.dto.OpenTaskScope;

import java.util.Map;

public class OpenTaskScopeMapper implements IOpenTaskScopeMapper {
	private App app;
	private Map<String, IOpenTaskScopeConvertor> convertors;

	public void init() {
		convertors = app.getContext().getBeansOfType(IOpenTaskScopeConvertor.class);
	}

	public void setApp(App app) {
		this.app = app;
	}

	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public <T> T map(Object source, T destination) {

		// source and destination must be non-null; when no convertor matches,
		// IllegalArgumentException is thrown.
		IOpenTaskScopeConvertor findedConvertor = findConvertor(source.getClass(), destination.getClass());

		if (findedConvertor != null) {
			return (T) findedConvertor.convert((IWorkflowObject) source, (OpenTaskScope) destination);
		} else {
			throw new IllegalArgumentException("Unsupported convertor usage");
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private IOpenTaskScopeConvertor findConvertor(Class sourceClass, Class destinationClass) {
		for (IOpenTaskScopeConvertor convertor : convertors.values()) {
			// Every registered convertor must extend AbstractOpenTaskScopeConvertor, or this cast
			// throws. The source class must match exactly, while the destination may be a subtype
			// of the convertor's type; the first match in map iteration order wins.
			AbstractOpenTaskScopeConvertor abstractOpenTaskScopeConvertor = (AbstractOpenTaskScopeConvertor) convertor;
			if ((abstractOpenTaskScopeConvertor.getSourceClass().equals(sourceClass))
					&& (abstractOpenTaskScopeConvertor.getDestinationClass().isAssignableFrom(destinationClass))) {

				return convertor;
			}
		}
		return (null);
	}
}
