/*
 * Performs the reflection lookups directly, with no caching. getField walks a dotted path segment
 * by segment using isNested, getFirstProperty and getNestedPart, and getFieldName scans the list
 * built by getAllDeclaredFields.
 */
package com.dradenor.suite.common.util.generic;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.translation.TranslatableLabel;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GenericReflectionProvider implements IGenericReflectionProvider {

    public static final char NESTED_PROPERTY_DELIMITER = '.';
    public static final String DELIMETER = "#";
    public static final String COLUMN_DELIMITER = ".";

    /**
     * Takes the first argument of the nearest parameterized superclass that is a Class, after
     * replacing a type variable by its first bound; parameterized arguments such as List<X> are
     * skipped. E.g. for UserDao extends BaseDao<User, Long>, User is returned if returningType is
     * assignable from it, else an InfrastructureException is thrown.
     */
    @Override
    public <T extends Class> T getGenericDomainObjectClass(Class clazz, T returningType) {
        for (Type entityClass : getParametrizedType(clazz).getActualTypeArguments()) {
            Type classToProcess = entityClass;
            if (entityClass instanceof TypeVariable) {
                classToProcess = ((TypeVariable) classToProcess).getBounds()[0];
            }

            if (classToProcess instanceof Class) {
                if (!returningType.isAssignableFrom((Class) classToProcess)) {
                    throw new InfrastructureException(new TranslatableLabel("exception.generic.class.notFound.as.first.generic.param"));
                }

                return (T) classToProcess;
            }
        }

        throw new InfrastructureException(new TranslatableLabel("exception.generic.domain.object.class.notFound"));
    }

    /**
     * Climbs superclasses until one is declared with type arguments.
     */
    private ParameterizedType getParametrizedType(Class clazz) {
        final Type genericSuperclass = clazz.getGenericSuperclass();
        if (genericSuperclass instanceof ParameterizedType) {
            return (ParameterizedType) genericSuperclass;
        } else {
            return getParametrizedType((Class) genericSuperclass);
        }
    }

    /**
     * "address.city" finds address, then city on address's declared type. Names match ignoring
     * case, private fields included, and the search climbs superclasses; a miss throws
     * NoSuchFieldException naming the missing segment.
     */
    @Override
    public Field getField(Class clazz, String fieldName) throws NoSuchFieldException {
        assert clazz != null;

        if (isNested(fieldName)) {
            String firstProp = getFirstProperty(fieldName);
            String nestedPart = getNestedPart(fieldName);

            Field firstField = getField(clazz, firstProp);
            return getField(firstField.getType(), nestedPart);
        } else {

            for (Field curField : clazz.getDeclaredFields()) {
                if (curField.getName().toUpperCase().equals(fieldName.toUpperCase())) {
                    return curField;
                }
            }

            final Class superClass = clazz.getSuperclass();

            if (superClass != null) {
                return getField(superClass, fieldName);
            } else {
                throw new NoSuchFieldException(fieldName);
            }
        }

    }

    /**
     * Returns the first field, subclass fields before superclass ones, whose declared type is the
     * given type or a supertype of it, so a field typed Object matches any request.
     */
    @Override
    public String getFieldName(Class classToInvestigate, Class typeOfFieldToFind) throws NoSuchFieldException {
        for (Field field : getAllDeclaredFields(classToInvestigate)) {
            if (field.getType().isAssignableFrom(typeOfFieldToFind)) {
                return field.getName();
            }
        }
        throw new NoSuchFieldException(
                "Field of type " + typeOfFieldToFind.getName()
                        + " was not found in class " + classToInvestigate.getName());
    }

    @Override
    public List<Field> getAllDeclaredFields(Class clazz) {
        final List<Field> declaredFields = new ArrayList<>();
        if (clazz != null) {
            declaredFields.addAll(Arrays.asList(clazz.getDeclaredFields()));
            declaredFields.addAll(getAllDeclaredFields(clazz.getSuperclass()));
        }
        return declaredFields;
    }

    /**
     * With no '.', indexOf gives -1 and the whole name is returned.
     */
    @Override
    public String getNestedPart(String fieldName) {
        return fieldName.substring(fieldName.indexOf(NESTED_PROPERTY_DELIMITER) + 1);
    }

    /**
     * Requires a '.', otherwise substring(0, -1) throws StringIndexOutOfBoundsException; getField
     * checks isNested first.
     */
    @Override
    public String getFirstProperty(String fieldName) {
        return fieldName.substring(0, fieldName.indexOf(NESTED_PROPERTY_DELIMITER));
    }

    @Override
    public boolean isNested(String fieldName) {
        if (fieldName.indexOf(NESTED_PROPERTY_DELIMITER) > -1) {
            return true;
        }
        return false;
    }

}
