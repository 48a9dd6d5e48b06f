/*
 * Creates domain objects for an import, copies record column values onto them, and reads
 * properties back for checks. createObject asks the service register for the Instantiator of the
 * entity's class. setObjectProperties walks the entity's fields to update and finds each mapped
 * column in the record. It passes the resolved value either to a custom property setter or to
 * updateDomainObjectProperty. That method follows dotted paths one segment at a time, creating
 * missing intermediate objects, and turns values for multilanguage-string and enum setters into
 * the right type before calling the setter. Reads go through Commons BeanUtils, except that Map
 * instances are read by key.
 */
package com.dradenor.suite.modules.impexp.imp.command.process;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.translation.multilanguage.IMultilanguageString;
import com.dradenor.suite.common.translation.multilanguage.IMultilanguageTranslation;
import com.dradenor.suite.common.util.ReflectUtil;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.kernel.domain.UIMultilanguageString;
import com.dradenor.suite.kernel.exception.business.LanguageNotFoundException;
import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.services.impl.LanguageLoaderImpl;
import com.dradenor.suite.kernel.services.newapproach.Instantiator;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.impexp.exception.ImpExpException;
import com.dradenor.suite.modules.impexp.imp.config.ColumnToFieldInfo;
import com.dradenor.suite.modules.impexp.imp.config.DomainEntityInfo;
import com.dradenor.suite.modules.impexp.imp.config.ImportDefinitionUtil;
import com.dradenor.suite.modules.impexp.imp.datasource.IColumnValueResolver;
import com.dradenor.suite.modules.impexp.imp.datasource.IImportColumn;
import com.dradenor.suite.modules.impexp.imp.datasource.IRecord;
import com.dradenor.suite.modules.impexp.imp.util.ObjectWrapper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.NestedNullException;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class ImportObjectPropertiesUtils {

	private Logger log = Log.getLogger(ImportObjectPropertiesUtils.class);

	/**
	 * Modes for multilanguage properties when no language code is given: ADD_TRANSLATION_TO_ALL
	 * writes the value into every language from languageLoader, and ADD_TRANSLATION_TO_SYSTEM_ONLY
	 * writes it only into the system language.
	 */
	public final static int ADD_TRANSLATION_TO_ALL = 1;
	public final static int ADD_TRANSLATION_TO_SYSTEM_ONLY = 2;

	@Autowired
	NServiceRegister nServiceRegister;
	@Autowired
	HibernateTemplate template;

	/**
	 * When loading by code, setMultilangStringProperty casts this loader to LanguageLoaderImpl, so
	 * the injected loader must be that implementation.
	 */
	@Operator( value = Language.class)
	private Loader<Language> languageLoader;


	/**
	 * The new object comes from the Instantiator registered for the entity's class; no properties
	 * are set here.
	 */
	public Object createObject(DomainEntityInfo domainEntityInfo) {

		Class doClass = domainEntityInfo.getDoClass();
		Instantiator service = nServiceRegister.getService(doClass, Instantiator.class);

		IDomainObject object = service.instantiate();

		return object;

	}

	/**
	 * Fields are handled in the order of getDoFieldsToUpdate, and every name in that list is
	 * expected to have an entry in getFieldToColumnMap.
	 */
	public void setObjectProperties(DomainEntityInfo domainEntityInfo, Object object,
			IRecord recordToProcess) {

		List<String> doFieldsToUpdate = domainEntityInfo.getDoFieldsToUpdate();

		Map<String, ColumnToFieldInfo> fieldToColumnMap = domainEntityInfo.getFieldToColumnMap();

		for (String fieldToUpdate : doFieldsToUpdate) {

			ColumnToFieldInfo columnToFieldInfo = fieldToColumnMap.get(fieldToUpdate);
			IImportColumn definitionColumn = columnToFieldInfo.getColumn();

			// The definition column is looked up in the record by name; if the record lacks it,
			// only a warning is logged and the property keeps its current value.
			IImportColumn fileColumn = ImportDefinitionUtil.findColumnInRecordByName(
					definitionColumn, recordToProcess);


			if(fileColumn != null) {

				IColumnValueResolver customColumnValueResolver = columnToFieldInfo.getCustomColumnValueResolver();

				Object value = recordToProcess.getColumnValue(fileColumn, customColumnValueResolver);


				// A custom setter takes over completely and also receives the whole record, so it
				// can combine several columns.
				if(columnToFieldInfo.getCustomPropertySetter() != null) {
					columnToFieldInfo.getCustomPropertySetter().setProperty(object, fieldToUpdate,
							value, recordToProcess);
				} else {
					// No language code is passed, so a multilanguage field gets the value as its
					// system-language translation.
					updateDomainObjectProperty(object, fieldToUpdate, value, null, ADD_TRANSLATION_TO_SYSTEM_ONLY); 
				}

			} else {
				log.warn(String.format("Cant find column for property %s", fieldToUpdate));
			}

		}

	}

	/**
	 * Applies the same record to every object in the list, one after another.
	 */
	public void setObjectsProperties(DomainEntityInfo domainEntityInfo, List objectsToUpdate,
			IRecord recordToProcess) {
		for (Object objectToUpdate : objectsToUpdate) {
			setObjectProperties(domainEntityInfo, objectToUpdate, recordToProcess);
		}
	}



	/**
	 * The actual value is put into the wrapper before comparing, so callers can report it even
	 * when the check fails; for example actual "A" and expected "A" give true, and actual null and
	 * expected "" give false.
	 */
	public boolean checkObjectProperty(Object obj, String propertyName, Object expectedValue,
			ObjectWrapper actualValueWrapper) {
		Object actualValue = getObjectProperty(obj, propertyName);

		actualValueWrapper.setValue(actualValue);

		if(actualValue != null) {
			return actualValue.equals(expectedValue);
		}

		return expectedValue == null;
	}

	public boolean checkObjectPropertyNotNull(Object obj, String propertyName,
			ObjectWrapper actualValueWrapper) {
		Object actualValue = getObjectProperty(obj, propertyName);

		actualValueWrapper.setValue(actualValue);


		// Null and the empty string both count as missing, but " " counts as present, because
		// StringUtils.isEmpty does not trim.
		if(actualValue == null || ((actualValue instanceof String) && StringUtils.isEmpty(((String) actualValue)))) {
			return false;
		}


		return true;
	}


	public Object getObjectProperty(Object obj, String propertyName) {
		try {
			// A Map is read by key, so a dotted name is taken as one literal key and not as a
			// nested path.
			if(obj instanceof Map) {
				return ((Map) obj).get(propertyName);
			}

			// PropertyUtils resolves nested paths such as "a.b", and a null intermediate raises
			// NestedNullException, which is turned into a null result.
			return PropertyUtils.getProperty(obj, propertyName);
		} catch(NestedNullException e) {
			return null;
		} catch(Exception ex) {
			// Any other read failure is wrapped in ImpExpException, with the object's class and
			// the property name in the message.
			throw new ImpExpException(new TranslatableLabel(String.format(
					"Exception during reading %s, %s", obj.getClass(), propertyName), false), ex);
		}
	}

	public void setObjectProperty(Object obj, String propertyName, Object value) {
		try {
			// Unlike getObjectProperty, this has no Map case, so every target is set through
			// PropertyUtils.
			PropertyUtils.setProperty(obj, propertyName, value);
		} catch(Exception ex) {
			throw new ImpExpException(new TranslatableLabel(String.format(
					"Exception during set  %s, %s, %s", obj.getClass(), propertyName, value), false), ex);
		} 
	}


	/**
	 * A null array, as in asList((Object[]) null), gives a one-element list holding null, while
	 * asList() with no arguments gives an empty list.
	 */
	public static List<Object> asList(Object... args){
		List<Object> list = new ArrayList<>();
		if (args==null){
			list.add(null);
			return list;
		}else{
			for( Object arg : args){
				list.add(arg);
			}
			return list;
		}
	}


	public static Method getWriteMethod(final Class object, final String property) {
		return ReflectUtil.getWriteMethod(object, property);
	}

	public static Method getReadMethod(final Class object, final String property) {
		return ReflectUtil.getReadMethod(object, property);
	}


	/**
	 * Example "address.street": address is read through its getter, and if it is null, a new
	 * instance of the setter's parameter type is made with its no-argument constructor and set.
	 * The call then recurses with "street" on that instance.
	 */
	public void updateDomainObjectProperty(Object object, String propertyName, Object value, String langugeCode, int addMode) {
		if (propertyName.contains(".")) {
			Object innerObject = object;
			String innerProperty = propertyName.substring(0, propertyName.indexOf("."));
			Method readMethod = getReadMethod(object.getClass(), innerProperty);
			if (readMethod != null) {
				try {
					innerObject = readMethod.invoke(object);
					if (innerObject == null) {
						Method method = getWriteMethod(object.getClass(), innerProperty);
						if (method != null) {
							Class clazz = method.getParameterTypes()[0];
							try {
								innerObject = clazz.newInstance();
								method.invoke(object, innerObject);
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
			// Only the first segment is removed, so "a.b.c" recurses with "b.c" and deeper levels
			// are handled by successive calls.
			innerProperty = propertyName.substring(propertyName.indexOf(".") + 1);
			updateDomainObjectProperty(innerObject, innerProperty, value, langugeCode, addMode);
		} else {
			Method method = getWriteMethod(object.getClass(), propertyName);
			// A property with no setter is skipped without error.
			if (method == null) {
				return;
			}

			Class clazz = method.getParameterTypes()[0];

			if (IMultilanguageString.class.isAssignableFrom(clazz)) {
				// The value is replaced by the multilanguage object holding the translation, so
				// the setter gets that whole object rather than the raw value.
				value = setMultilangStringProperty(object, propertyName, value, langugeCode, addMode);
			}
			if (clazz.isEnum()) {
				// Enum constants are matched by toString against the value; if none matches, the
				// original value is passed to the setter unchanged.
				for (int j = 0; j < clazz.getEnumConstants().length; j++) {
					if (clazz.getEnumConstants()[j].toString().equals(value)) {
						value = clazz.getEnumConstants()[j];
						break;
					}
				}
			}
			try {
				method.invoke(object, value);
			} catch (Exception e){
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Returns the property's current multilanguage object, or a new UIMultilanguageString if it
	 * was null, after adding or updating translations. With an explicit code, that language is
	 * loaded in lower case. With no code, the system language is used in SYSTEM_ONLY mode, and
	 * every loaded language in ALL mode.
	 */
	private IMultilanguageString setMultilangStringProperty(Object object,
			String propertyName, Object value, String languageCode, int addMode) {
		IMultilanguageString mlString = null;


		Method readMethod = getReadMethod(object.getClass(), propertyName);
		try {

			Object o = (IMultilanguageString)readMethod.invoke(object);

			if(o == null) {
				log.error(String.format("For object '%s' multilang property '%s' is null. Will be created  'UIMultilanguageString'", object, propertyName));
				o = new UIMultilanguageString();

			}

			Language language = null;

			try {
				if(StringUtils.isNotEmpty(languageCode)) {
					language = ((LanguageLoaderImpl) languageLoader).load(languageCode.toLowerCase());
				} else if(addMode == ADD_TRANSLATION_TO_SYSTEM_ONLY) {

					language = LanguageUtil.getInstance().getSystemLanguage();
				}

			} catch (NoSuchObjectException e) {
				// An unknown language code ends the update with LanguageNotFoundException instead
				// of falling back to another language.
				throw new LanguageNotFoundException();
			}



			if(language != null) {
				addOrUpdateTranslation((IMultilanguageString) o, language, value);
			} else if(addMode == ADD_TRANSLATION_TO_ALL) {
				List<Language> allLanguages = languageLoader.loadAll();
				for(Language lang: allLanguages) {
					addOrUpdateTranslation((IMultilanguageString) o, lang, value);
				}
				return (IMultilanguageString) o;
			}

			// Without a code, with any mode other than the two constants, no translation is added
			// and the object is returned as it was.
			return (IMultilanguageString) o;


		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e);
		}

	}

	private void addOrUpdateTranslation(IMultilanguageString mlString, Language language,
			Object value) {
		// Translations are matched by language id: an existing one is overwritten, otherwise a new
		// one is added, both using value.toString().
		IMultilanguageTranslation translation = mlString.findTranslationByLanguageId(language.getId());
		if(translation != null) {
			translation.setTranslation(value.toString());
		} else {
			mlString.addTranslation(language, value.toString());
		}
	}

}
