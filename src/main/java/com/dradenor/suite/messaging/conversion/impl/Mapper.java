/*
 * Maps an object to another class by searching the application context's IConvertor beans for one
 * that converts forward or, failing that, in reverse.
 */
package com.dradenor.suite.messaging.conversion.impl;

import com.dradenor.suite.common.App;
import com.dradenor.suite.messaging.conversion.IConvertor;
import com.dradenor.suite.messaging.conversion.IMapper;

import java.util.Iterator;
import java.util.Map;

public class Mapper implements IMapper {

	private App app;

	private Map<String, IConvertor> convertors;
	
	private boolean inited = false;

	/**
	 * Runs on every map call, so the convertor map is fetched again from the context each time;
	 * app must be set first.
	 */
	public synchronized void init() {
		inited = true;
		convertors = app.getContext().getBeansOfType(IConvertor.class);
	}

	@Override
	public <T> T map(Object object, Class<T> destinationClass) {
		// load convertors
		init();

		// Forward match: a convertor whose SO equals the object's exact class and whose DO is the
		// requested class or one of its supertypes.
		IConvertor findedConvertor = findConvertor(object.getClass(),
				destinationClass);

		if (findedConvertor != null) {

			return (T) findedConvertor.convert(object);
		}

		// Reverse match: for example, for a convertor from A to B, mapping a B instance to A.class
		// finds it here and calls reverseConvert.
		findedConvertor = findConvertor(destinationClass, object.getClass());

		if (findedConvertor != null) {
			return (T) findedConvertor.reverseConvert(object);
		}

		throw new IllegalArgumentException("Unsupported convertor usage");
	}

	@Override
	public <T> T map(Object sourceObject, T destinationObject) {

		// load convertors
		init();

		IConvertor findedConvertor = findConvertor(sourceObject.getClass(),
				destinationObject.getClass());

		if (findedConvertor != null) {

			return (T) findedConvertor.convert(sourceObject, destinationObject);

		}

		findedConvertor = findConvertor(destinationObject.getClass(),
				sourceObject.getClass());

		if (findedConvertor != null) {
			return (T) findedConvertor.reverseConvert(sourceObject,
					destinationObject);
		}

		throw new IllegalArgumentException("Unsupported convertor usage");
	}

	private IConvertor findConvertor(Class sourceClass, Class desctinationClass) {
		for (IConvertor convertor : convertors.values()) {
			// Every IConvertor bean must extend AbstractConvertor or this cast throws; the first
			// match in the map's iteration order wins.
			AbstractConvertor abstractConvertor = (AbstractConvertor) convertor;

			if (abstractConvertor.getSourceClass().equals(sourceClass)
					&& abstractConvertor.getDesctinationClass().isAssignableFrom(
							desctinationClass)) {
				return convertor;
			}

		}
		return null;
	}

	
	public void setApp(App app) {
		this.app = app;
	}
	 
}
