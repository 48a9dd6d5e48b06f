/*
 * Reads and writes properties of one target object through its get, is and set methods, indexed
 * once by lower-cased name at construction, so lookups ignore the case of property names. Fields
 * are made accessible and indexed by exact name, and they serve only the type queries. Every
 * property method accepts a dotted path: TypeUtil splits off the first name, getPropertyValue
 * reads its value, and a new FieldAccessor on that value handles the rest. A null step ends the
 * walk. Checked reflection failures are rethrown wrapped in RuntimeException.
 */
package com.dradenor.suite.datasource;

import com.dradenor.suite.common.util.TypeUtil;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.NotImplementedException;
import org.springframework.beans.AbstractPropertyAccessor;
import org.springframework.beans.BeansException;
import org.springframework.beans.NotReadablePropertyException;
import org.springframework.beans.NotWritablePropertyException;
import org.springframework.beans.TypeMismatchException;
import org.springframework.core.MethodParameter;
import org.springframework.core.convert.TypeDescriptor;
import org.springframework.util.Assert;
import org.springframework.util.ReflectionUtils;

/**
 * Allows access to properties using getters/setters if property their have.
 * Simple(SIC) lightweight analog of spring's {@link org.springframework.beans.BeanWrapperImpl}
 */
public class FieldAccessor extends AbstractPropertyAccessor {
	private static Logger logger = Log.getLogger(FieldAccessor.class);
	
	/**
	 * Object whose methods are invoked; the constructor asserts it is not null.
	 */
	private final Object target;

	/**
	 * Maps a lower-cased name such as getname or setname to its Method. Getters here take no
	 * arguments and setters take one.
	 */
	private final Map methodMap = new HashMap();
	/**
	 * При наличие кодогенератора, очень часто прозрачен тот факт, что скрытно генерируются специальные
	 * служебные методы с public+syntatic модификаторами либо сами эти служебные методы затираются.
	 * Данный набор хранит имена сгенерированных методов для определения таких ситуаций. 
	 */
	private final Set<String> methodSynthetic = new HashSet<String>();
	/**
	 * Maps a field name, in exact case, to its Field. A name seen again during the scan overwrites
	 * the earlier entry.
	 */
	private final Map fieldMap = new HashMap();

    /**
     * Looks up only a direct field by exact name, so dotted paths and names with no field give
     * null.
     */
    public TypeDescriptor getPropertyTypeDescriptor(String propertyName) throws BeansException {
	    Field field = (Field) this.fieldMap.get(propertyName);
		if (field != null) {
			return new TypeDescriptor(field);
		}
		return null;
    }


    public Object convertIfNecessary(Object o, Class aClass, MethodParameter methodParameter) throws TypeMismatchException {
        // Conversion is not supported; any call throws NotImplementedException.
        throw new NotImplementedException();
    }

    public FieldAccessor(Object target) {
		// Spring's Assert throws IllegalArgumentException for a null target.
		Assert.notNull(target, "Target object must not be null");

		this.target = target;

		// ReflectionUtils.doWithMethods visits the class's own methods and then those of its
		// superclasses, so for getters a name met again replaces the earlier entry.
		ReflectionUtils.doWithMethods(target.getClass(), new ReflectionUtils.MethodCallback() {
                 public void doWith(Method method) {
					 method.getReturnType().isAssignableFrom(Serializable.class);
	    	 			// Lower-casing makes getName, getname and GETNAME share one key. The
	    	 			// lookups below lower-case the property name to match it.
	    	 			String methodName = method.getName().toLowerCase();

                     if (!methodName.startsWith("get") && !methodName.startsWith("is") && !methodName.startsWith("set")) {
                         return;
                     }

                     // A get or is method counts as a getter only with no parameters, and a set
                     // method counts as a setter only with one. Other methods with these prefixes
                     // are ignored.
                     if ((methodName.startsWith("get") || methodName.startsWith("is")) && method.getParameterTypes().length == 0) {
                         methodMap.put(methodName, method);
                     } else if (methodName.startsWith("set") && method.getParameterTypes().length == 1) {
	    	 			// Synthetic setters, such as bridge methods, are recorded by name and not
	    	 			// stored. A non-synthetic setter of the same name is therefore kept
	    	 			// whatever the visiting order.
	    	 			if (method.isSynthetic()) {
	    	 				// это может быть служебный метод. сохраняем его и пропускаем.
	    	 				methodSynthetic.add(methodName);
	    	 				return;
	    	 			}
                         // If a non-synthetic setter of this name is already stored with a
                         // different parameter type, only a warning is logged, and the later
                         // setter then replaces it.
                         if (methodMap.containsKey(methodName) && !methodSynthetic.contains(methodName)) {
	    	 				Method findMethod = (Method) methodMap.get(methodName);
	    	 				if (!findMethod.getParameterTypes()[0].equals(method.getParameterTypes()[0])) {
	    	 					logger.warn("Class '" + method.getDeclaringClass() + "' contains methods '" +
	    	 							method.getName() + "' with different parameter types: '" + findMethod.getParameterTypes()[0] +
	    	 							"' and '" + method.getParameterTypes()[0] + "'."); 
	    	 				}
                         }
                         // перезаписываем метод, в том числе если предыдущий был синтетический.
                         methodMap.put(methodName, method);
                     }
                 }
             }
		);

		
		
		ReflectionUtils.doWithFields(target.getClass(), new ReflectionUtils.FieldCallback() {
                public void doWith(Field field) {
		        // setAccessible lets private fields be recorded. fieldMap is read only by
		        // getPropertyTypeDescriptor and getPropertyType.
		        field.setAccessible(true);
		        fieldMap.put(field.getName(), field);
		    }
		});

	}

	/**
	 * For a nested path each intermediate value is read, so the type comes from the runtime object
	 * at that step, and a null step gives null. The last step uses the declared type of a field
	 * found by exact name, not case-insensitively as getters are.
	 */
	public Class getPropertyType(String propertyPath) {
		if (TypeUtil.isNested(propertyPath)) {
			String name = TypeUtil.getFirstProperty(propertyPath);
			Object newTarget = getPropertyValue(name);
			if (newTarget == null) {
				return null;
			}
			FieldAccessor accessor = new FieldAccessor(newTarget);
			return accessor.getPropertyType(TypeUtil.getNestedPart(propertyPath));
		}
		Field field = (Field) this.fieldMap.get(propertyPath);
		if (field != null) {
			return field.getType();
		}
		return null;
		
	}

	/**
	 * getPropertyValue is called first for a nested path. A missing getter at an intermediate step
	 * therefore throws NotReadablePropertyException instead of returning false, and a null
	 * intermediate value gives false.
	 */
	public boolean isReadableProperty(String property) {
		if (TypeUtil.isNested(property)) {
			String name = TypeUtil.getFirstProperty(property);
			Object newTarget = getPropertyValue(name);
			if (newTarget == null) {
				return false;
			}
			FieldAccessor accessor = new FieldAccessor(newTarget);
			return accessor.isReadableProperty(TypeUtil.getNestedPart(property));
		}
		// Readability depends only on a stored get or is method; no field is required.
		if (!this.methodMap.containsKey("get" + property.toLowerCase()) &&
				!this.methodMap.containsKey("is" + property.toLowerCase())) {
			return false;
		}
		return true;
	}

	public boolean isWritableProperty(String property) {
		if (TypeUtil.isNested(property)) {
			String name = TypeUtil.getFirstProperty(property);
			Object newTarget = getPropertyValue(name);
			if (newTarget == null) {
				return false;
			}
			FieldAccessor accessor = new FieldAccessor(newTarget);
			return accessor.isWritableProperty(TypeUtil.getNestedPart(property));
		}
		// Only a stored one-argument set method makes a property writable.
		return this.methodMap.containsKey("set" + property.toLowerCase());
	}

	public Object getPropertyValue(String propertyName) throws BeansException {
		// Example: for "owner.name", owner is read through its getter, and a new accessor on that
		// value answers for "name".
		if (TypeUtil.isNested(propertyName)) {
			String name = TypeUtil.getFirstProperty(propertyName);
			Object newTarget = getPropertyValue(name);
			if (newTarget == null) {
				return null;
			}
			FieldAccessor accessor = new FieldAccessor(newTarget);
			return accessor.getPropertyValue(TypeUtil.getNestedPart(propertyName));
		}
		// The get form is tried before the is form, so when both getActive and isActive exist,
		// getActive is used.
		String getterMethodName = "get" + propertyName.toLowerCase();
		Method method = (Method) this.methodMap.get(getterMethodName);
		if (method == null) {
			String isMethodName = "is" + propertyName.toLowerCase();
			method = (Method) this.methodMap.get(isMethodName);
			if (method == null) {
			throw new NotReadablePropertyException(
				this.target.getClass(), propertyName, "Methods '" + getterMethodName + "and" +
				                                      isMethodName + "' do not exist");
			}
		}
		try {
			// Private getters are still invoked after setAccessible; the warning only records that
			// this happened.
			if (Modifier.isPrivate(method.getModifiers())) {
				logger.warn("FieldAccessor invoke error: Class '" + this.target.getClass() + "' invoke private method '" + method.getName() + "'");
			}
			method.setAccessible(true);
			return method.invoke(this.target);
		} catch (IllegalAccessException e) {
			// An exception thrown by the getter itself arrives inside InvocationTargetException
			// and also leaves as RuntimeException.
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e);
		}
	}

	public void setPropertyValue(String propertyName, Object value) throws BeansException {
		if (TypeUtil.isNested(propertyName)) {
			String name = TypeUtil.getFirstProperty(propertyName);
			Object newTarget = getPropertyValue(name);
			// A null intermediate value makes the write a no-op; the caller gets no signal that
			// nothing was set.
			if (newTarget == null) {
				return;
			}
			FieldAccessor accessor = new FieldAccessor(newTarget);
			accessor.setPropertyValue(TypeUtil.getNestedPart(propertyName), value);
			return;
		}
		String methodName = "set" + propertyName.toLowerCase();
		Method setterMethod = (Method) this.methodMap.get(methodName);
		if (setterMethod == null) {
			throw new NotWritablePropertyException(
					this.target.getClass(), propertyName, "Method '" + methodName + "' does not exist");
		}
		try {
			if (Modifier.isPrivate(setterMethod.getModifiers())) {
				logger.warn("FieldAccessor invoke error: Class '" + this.target.getClass() + "' invoke private method '" + setterMethod.getName() + "'");
			}
			setterMethod.setAccessible(true);
			// The value is passed unconverted. A value of the wrong type makes Method.invoke throw
			// IllegalArgumentException, which is not caught here.
			setterMethod.invoke(this.target, new Object[] {value});
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e);
		}
	}

    
}
