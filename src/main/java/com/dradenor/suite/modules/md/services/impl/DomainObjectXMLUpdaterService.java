/*
 * Writes a string-keyed value into a domain object by reflection, walking dotted property paths
 * one segment at a time. For a nested segment it reads the getter and, if that gives null,
 * instantiates the setter's parameter type and stores it before recursing on the rest of the path.
 * At the leaf it merges the value into the existing multilanguage string for the requested
 * language, or maps it to an enum constant, then invokes the setter. getPropertiesList turns an
 * XML element's children into a name-to-text map.
 */
package com.dradenor.suite.modules.md.services.impl;

import com.dradenor.suite.common.translation.multilanguage.IMultilanguageString;
import com.dradenor.suite.common.translation.multilanguage.IMultilanguageTranslation;
import com.dradenor.suite.common.util.ReflectUtil;
import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.kernel.exception.business.LanguageNotFoundException;
import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.services.impl.LanguageLoaderImpl;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.util.LanguageUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DomainObjectXMLUpdaterService {

	@Operator(Language.class)
	private Loader<Language> languageLoader;

	public void updateDomainObjectProperty(Object object, String property, Object value,
			String langugeCode) {

		Object internalObject = object;

		Method writeMethod = null;

		// The path splits at the first dot only, so "address.city.name" reads address and recurses
		// with "city.name".
		if (property.contains(".")) {

			String internalProperty = property.substring(0, property.indexOf("."));

			Method readMethod = getReadMethod(object.getClass(), internalProperty);
			if (readMethod != null) {

				try {
					internalObject = readMethod.invoke(object);
					if (internalObject == null) {
						writeMethod = getWriteMethod(object.getClass(), internalProperty);
						if (writeMethod != null) {

							// The new child comes from the no-argument constructor of the setter's
							// parameter type; a class without one raises InstantiationException,
							// rethrown unchecked.
							Class propertyClass = writeMethod.getParameterTypes()[0];
							try {
								internalObject = propertyClass.newInstance();
								writeMethod.invoke(object, internalObject);
							} catch (InstantiationException e) {
								throw new RuntimeException(e);
							}
						}
					}
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				} catch (InvocationTargetException e) {
					throw new RuntimeException(e);
				}
			}
			internalProperty = property.substring(property.indexOf(".") + 1);

			// The language code is passed on to nested properties, so multilanguage strings below
			// the top level get the same language.
			updateDomainObjectProperty(internalObject, internalProperty, value, langugeCode);
		} else {

			writeMethod = getWriteMethod(object.getClass(), property);

			// A leaf with no setter is skipped without error.
			if (writeMethod == null) {
				return;
			}

			Class propertyClass = writeMethod.getParameterTypes()[0];

			if (IMultilanguageString.class.isAssignableFrom(propertyClass)) {

				Method readMethod = getReadMethod(object.getClass(), property);
				try {
					IMultilanguageString mlString = (IMultilanguageString) readMethod.invoke(object);

					Language language = null;
					try {
						// The code is lowercased before lookup; with no code, or a null from the
						// loader, the system language is used, while NoSuchObjectException becomes
						// LanguageNotFoundException.
						if (langugeCode != null) {
							language = ((LanguageLoaderImpl) languageLoader).load(langugeCode.toLowerCase());
						}

						if (language == null) {
							language = LanguageUtil.getInstance().getSystemLanguage();
						}
					} catch (NoSuchObjectException e) {
						throw new LanguageNotFoundException();
					}

					if (language != null) {

						// An existing translation for the language is overwritten in place,
						// otherwise a new one is added, and the same multilanguage instance is
						// then handed to the setter.
						IMultilanguageTranslation translation = mlString
								.findTranslationByLanguageId(language.getId());
						if (translation != null) {
							translation.setTranslation(value.toString());
						} else {
							mlString.addTranslation(language, value.toString());
						}
					}

					value = mlString;
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				} catch (InvocationTargetException e) {
					throw new RuntimeException(e);
				}

			}

			// Enum values are matched by toString against the value; with no match the original
			// value goes to the setter unchanged.
			if (propertyClass.isEnum()) {
				for (int j = 0; j < propertyClass.getEnumConstants().length; j++) {
					if (propertyClass.getEnumConstants()[j].toString().equals(value)) {
						value = propertyClass.getEnumConstants()[j];
						break;
					}
				}
			}
			
			try {
				writeMethod.invoke(object, value);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	public static Method getWriteMethod(final Class object, final String property) {
		return ReflectUtil.getWriteMethod(object, property);
	}

	public static Method getReadMethod(final Class object, final String property) {
		return ReflectUtil.getReadMethod(object, property);
	}
	
	public Map<String,String> getPropertiesList(Node node) {
		
		// Parameters are read from the children of the node's first child, one level below the
		// given node; a child with no content is skipped and a repeated name keeps the last value.
		NodeList children = node.getFirstChild().getChildNodes();
		Map<String,String> parameters = new HashMap<String,String>();
		for ( int i=0; i<children.getLength(); i++) {
			Node conditionNode = children.item(i);
		
			if ( conditionNode.getFirstChild() != null ) {
				parameters.put(conditionNode.getNodeName(), conditionNode.getFirstChild().getNodeValue());
			}
		}
		return parameters;
		
	}
	
}
