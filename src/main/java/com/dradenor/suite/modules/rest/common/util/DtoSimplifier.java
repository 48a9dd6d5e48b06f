package com.dradenor.suite.modules.rest.common.util;

import com.google.common.collect.Sets;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 *
 * Simplifies DTOs by removing all empty properties.
 *
 */
public class DtoSimplifier {

    /**
     * Constants are checked in declaration order by find, so order matters: NULL must come first
     * because the later checks call getClass on the value, and DTO must come last because it
     * matches everything.
     */
    private static enum ValueType {
        NULL {
            @Override
            boolean isTypeFor(Object value) {
                if(value == null) return true;
                return false;
            }

            @Override
            boolean isEmpty(Object value, Set<Object> notEmptyObjects) {
                return true;
            }
        },
        /**
         * A bare Object instance carries no properties and always counts as empty.
         */
        OBJECT {
            @Override
            boolean isTypeFor(Object value) {
                if(value.getClass() == Object.class) return true;
                return false;
            }

            @Override
            boolean isEmpty(Object value, Set<Object> notEmptyObjects) {
                return true;
            }
        },
        /**
         * Only exactly String matches; an empty string counts as empty, whitespace does not.
         */
        STRING {
            @Override
            boolean isTypeFor(Object value) {
                if(value.getClass() == String.class) return true;
                return false;
            }

            @Override
            boolean isEmpty(Object value, Set<Object> notEmptyObjects) {
                String stringValue = (String) value;
                return stringValue.isEmpty();
            }
        },
        COLLECTION {
            @Override
            boolean isTypeFor(Object value) {
                return value instanceof Collection;
            }

            @Override
            boolean isEmpty(Object value, Set<Object> notEmptyObjects) {
                Collection collection = (Collection) value;
                return collection.isEmpty();
            }
        },
        MAP {
            @Override
            boolean isTypeFor(Object value) {
                return value instanceof Map;
            }

            @Override
            boolean isEmpty(Object value, Set<Object> notEmptyObjects) {
                Map map = (Map) value;
                return map.isEmpty();
            }
        },
        ARRAY {
            @Override
            boolean isTypeFor(Object value) {
                return value.getClass().isArray();
            }

            @Override
            boolean isEmpty(Object value, Set<Object> notEmptyObjects) {
                // works for primitive arrays too
                if(Array.getLength(value) == 0) return true;
                return false;
            }
        },
        /**
         * Any remaining value from these java packages, such as Integer, BigDecimal or Date, is
         * never empty, so it is neither erased nor walked into.
         */
        JAVA_OBJECT {
            @Override
            boolean isTypeFor(Object value) {
                String name = value.getClass().getName();
                if(name.startsWith("java.lang") || name.startsWith("java.math") || name.startsWith("java.sql") || name.startsWith("java.util")) {
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            boolean isEmpty(Object value, Set<Object> notEmptyObjects) {
                return false; // is always non-empty
            }
        },
        /**
         * Matched by class name and never empty, so it is kept whole and never entered by
         * property.
         */
        MLSTRING {
            @Override
            boolean isTypeFor(Object value) {
                return value.getClass().getName().equals("com.dradenor.suite.modules.rest.v1.resource.dto.MLStringDto");
            }

            @Override
            boolean isEmpty(Object value, Set<Object> notEmptyObjects) throws Exception {
                return false;
            }
        },
        /**
         * Catch-all for every other object, treated as a bean.
         */
        DTO {
            @Override
            boolean isTypeFor(Object value) {
                return true;
            }

            @Override
            boolean isEmpty(Object value, Set<Object> notEmptyObjects) throws Exception {
                // An object already proven non-empty is not inspected again.
                if(notEmptyObjects.contains(value)) return false;
                // A bean is empty when every readable property is empty; for example a DTO whose
                // only properties are null and "" is empty, while one holding 0 in an Integer is
                // not.
                for(PropertyDescriptor descriptor: getPropertyDescriptors(value)){
                    Object propertyValue = getPropertyValue(descriptor, value);
                    ValueType type = ValueType.find(propertyValue);
                    if(!type.isEmpty(propertyValue, notEmptyObjects)) {
                        // Caching happens only on a non-empty result, so empty beans are rescanned
                        // each time they are met.
                        notEmptyObjects.add(value);
                        return false;
                    }
                }
                return true;
            }
        };

        abstract boolean isTypeFor(Object value);
        abstract boolean isEmpty(Object value, Set<Object> notEmptyObjects) throws Exception;

        static ValueType find(Object value) {
            for(ValueType valueType: values()) {
                if(valueType.isTypeFor(value)) return valueType;
            }
            // Unreachable in practice since DTO accepts every value.
            throw new IllegalArgumentException();
        }
    }

    /**
     * Simplifies DTO with simplifyValue
     *
     * @param dto DTO object
     */
    public void simplify(Object dto) {
        Set<Object> notEmptyObjects = Sets.newHashSet(); // accumulates objects which aren't empty to avoid re-processing
        try {
            simplifyValue(dto, notEmptyObjects);
        } catch (Exception e) {
            // Reflection failures surface as an unchecked IllegalArgumentException wrapping the
            // cause.
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Simplifies single value
     *
     * @param value value
     * @param notEmptyObjects set of objects which are not empty
     * @throws Exception when something goes wrong during reflection
     */
    private void simplifyValue(Object value, Set<Object> notEmptyObjects) throws Exception {
        // Values that are neither beans nor containers, such as strings and java types, are left
        // untouched at this level.
        ValueType type = ValueType.find(value);
        if(shouldIterateByProperties(type)) iterateByProperties(value, notEmptyObjects);
        else if(shouldIterateByElements(type)) iterateByElements(value, type, notEmptyObjects);
    }

    /**
     * Checks whether value should be iterated by elements
     *
     * @param type value type (collection? array? map?)
     * @return true if so, else false
     */
    private boolean shouldIterateByElements(ValueType type) {
        if(type == ValueType.COLLECTION || type == ValueType.MAP || type == ValueType.ARRAY) return true;
        else return false;
    }

    /**
     * Iterates value by properties (if it's a DTO)
     *
     * @param value value
     * @param notEmptyObjects set of objects which are not empty
     * @throws Exception when something goes wrong during reflection
     */
    private void iterateByProperties(Object value, Set<Object> notEmptyObjects) throws Exception {
        for (PropertyDescriptor descriptor : getPropertyDescriptors(value)) {
            simplifyProperty(value, descriptor, notEmptyObjects);
        }
    }

    /**
     * Iterates value by elements (if it's a collection/array/map)
     *
     * @param value value
     * @param type value type
     * @param notEmptyObjects set of objects which are not empty
     * @throws Exception when something goes wrong during reflection
     */
    private void iterateByElements(Object value, ValueType type, Set<Object> notEmptyObjects) throws Exception {
        // Elements of containers are simplified in place but never erased themselves, since only
        // bean properties can be set to null.
        if(type == ValueType.COLLECTION) iterateByCollection((Collection) value, notEmptyObjects);
        else if(type == ValueType.ARRAY) {
            // primitive arrays have no elements to simplify
            if(value instanceof Object[]) iterateByArray((Object[]) value, notEmptyObjects);
        }
        else if(type == ValueType.MAP) iterateByMap((Map) value, notEmptyObjects);
    }

    /**
     * Iterates collection with a simplifyValue
     *
     * @param value collection
     * @param notEmptyObjects set of objects which are not empty
     * @throws Exception when something goes wrong during reflection
     */
    @SuppressWarnings("unchecked")
    private void iterateByCollection(Collection value, Set<Object> notEmptyObjects) throws Exception {
        for (Object entry : value) {
            simplifyValue(entry, notEmptyObjects);
        }
    }

    /**
     * Iterates array with a simplifyValue
     *
     * @param value array
     * @param notEmptyObjects set of objects which are not empty
     * @throws Exception when something goes wrong during reflection
     */
    @SuppressWarnings("unchecked")
    private void iterateByArray(Object[] value, Set<Object> notEmptyObjects) throws Exception {
        iterateByCollection(Arrays.asList(value),notEmptyObjects);
    }

    /**
     * Iterates map with a simplifyValue
     *
     * @param value map
     * @param notEmptyObjects set of objects which are not empty
     * @throws Exception when something goes wrong during reflection
     */
    @SuppressWarnings("unchecked")
    private void iterateByMap(Map value, Set<Object> notEmptyObjects) throws Exception {
        // Keys are walked too, so bean keys have their own empty properties cleared.
        iterateByCollection(value.keySet(), notEmptyObjects);
        iterateByCollection(value.values(), notEmptyObjects);
    }

    /**
     * Processes single property
     * @param parent parent object (DTO)
     * @param descriptor property descriptor
     * @param notEmptyObjects set of objects which are not empty
     * @throws Exception when something goes wrong during reflection
     */
    private void simplifyProperty(Object parent, PropertyDescriptor descriptor, Set<Object> notEmptyObjects) throws Exception {
        // An empty value is nulled on the parent; a non-empty one is kept and simplified inside.
        Object value = getPropertyValue(descriptor, parent);
        ValueType type = ValueType.find(value);
        if(needsSimplifying(type)) {
            if(type.isEmpty(value, notEmptyObjects)) eraseProperty(parent, descriptor);
            else simplifyValue(value, notEmptyObjects);
        }
    }

    /**
     * Erases property (writes null to it)
     *
     * @param parent parent object (DTO)
     * @param descriptor property descriptor
     * @throws Exception when something goes wrong during reflection
     */
    private void eraseProperty(Object parent, PropertyDescriptor descriptor) throws Exception {
        setPropertyValue(descriptor, parent, null);
    }

    /**
     * Whether value with given type should be simplified
     *
     * @param type value type
     * @return true if yes, else false
     */
    private boolean needsSimplifying(ValueType type) {
        // JAVA_OBJECT, MLSTRING and NULL are absent here, so those properties are never erased or
        // descended into.
        if(type == ValueType.DTO ||
                type == ValueType.ARRAY ||
                type == ValueType.COLLECTION ||
                type == ValueType.STRING ||
                type == ValueType.OBJECT ||
                type == ValueType.MAP) return true;
        else return false;
    }

    /**
     * Whether value type requires iterating by properties
     *
     * @param valueType value type
     * @return true if so, else false
     */
    private boolean shouldIterateByProperties(ValueType valueType) {
        if(valueType == ValueType.DTO) return true;
        else return false;
    }

    /**
     * Returns descriptors of all object's properties
     *
     * @param value object
     * @return array of PropertyDescriptors
     * @throws Exception if something goes wrong
     */
    private static PropertyDescriptor[] getPropertyDescriptors(Object value) throws Exception {
        // Stopping at Object excludes getClass, so the class property is never read or written.
        BeanInfo info = Introspector.getBeanInfo(value.getClass(), Object.class);
        return info.getPropertyDescriptors();
    }

    /**
     * Gets actual value of property
     *
     * @param descriptor property descriptor
     * @param parent parent object (DTO)
     * @return value of property within parent object
     * @throws Exception if something goes wrong
     */
    private static Object getPropertyValue(PropertyDescriptor descriptor, Object parent) throws Exception {
        // A property without a getter makes getReadMethod return null, and the invoke then fails.
        return descriptor.getReadMethod().invoke(parent);
    }

    /**
     * Sets value of property
     *
     * @param descriptor property descriptor
     * @param object object within which new value will be set
     * @param value new value
     * @throws Exception if something goes wrong
     */
    private void setPropertyValue(PropertyDescriptor descriptor, Object object, Object value) throws Exception {
        // A read-only property that turns out empty has no write method, so it is left as it is.
        if (descriptor.getWriteMethod() != null) {
            descriptor.getWriteMethod().invoke(object, value);
        }
    }
}
