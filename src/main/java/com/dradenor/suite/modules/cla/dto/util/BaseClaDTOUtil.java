package com.dradenor.suite.modules.cla.dto.util;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.exception.business.StateBusinessException;
import com.dradenor.suite.modules.cla.dto.IClaDTO;

import java.lang.reflect.Field;
import java.util.Collection;

import org.aspectj.lang.JoinPoint;

/**
 * This abstract class contains an implementation for the regular copy of properties by using reflection.
 *
 * @param <DO>
 *            Type of domain object
 * @param <DTO>
 *            Type of data transfer object
 */
public abstract class BaseClaDTOUtil<DO extends IDomainObject, DTO extends IClaDTO> {

    /**
     * This method copies all properties from the domain object to the data transfer object, with exception of all Java
     * collections.
     * <p>
     * This method should only be used, if the domain object also has the same properties as the data transfer object.
     * Same means also name and type of objects.
     * <p>
     * Override this method if there are members which violate these conditions.
     *
     * @param dtoObject
     *            DTO object
     * @param domainObject
     *            DO object
     */
    public void initializeDTO(DTO dtoObject, DO domainObject) {
        // Only fields declared on the runtime class itself are copied; inherited fields are not.
        // Fields present only on the DTO keep their values.
        try {
            Field[] domainFields = domainObject.getClass().getDeclaredFields();

            for (Field domainField : domainFields) {
                domainField.setAccessible(true);
                if (!skipField(domainField, dtoObject)) {
                    String fieldName = domainField.getName();

                    Field dtoField = dtoObject.getClass().getDeclaredField(fieldName);
                    dtoField.setAccessible(true);

                    // A field with the same name but an incompatible type throws here. The
                    // exception is wrapped in the catch below, and any fields copied before it
                    // keep their new values.
                    dtoField.set(dtoObject, domainField.get(domainObject));
                }
            }
        } catch (Exception e) {
            // Every reflection failure, including IllegalAccessException and
            // IllegalArgumentException, is turned into a single business exception with the same
            // label.
            throw new StateBusinessException(new TranslatableLabel("cla.dto.reflection.exception"), e);
        }
    }

    /**
     * This method copies all properties from the data transfer object to the domain object, with exception of all Java
     * collections.
     * <p>
     * This method should only be used, if the domain object also has the same properties as the data transfer object.
     * Same means also name and type of objects.
     * <p>
     * Override this method if there are members which violate these conditions.
     *
     * @param domainObject
     *            domain object
     * @param dtoObject
     *            data transfer object
     */
    public void initializeDO(DO domainObject, DTO dtoObject) {
        try {
            Field[] domainFields = domainObject.getClass().getDeclaredFields();

            for (Field domainField : domainFields) {
                domainField.setAccessible(true);
                if (!skipField(domainField, dtoObject)) {
                    String fieldName = domainField.getName();

                    Field dtoField = dtoObject.getClass().getDeclaredField(fieldName);
                    dtoField.setAccessible(true);

                    // This is the mirror of initializeDTO. It copies the same field set in the
                    // opposite direction, so collections are never written back.
                    domainField.set(domainObject, dtoField.get(dtoObject));
                }
            }
        } catch (Exception e) {
            throw new StateBusinessException(new TranslatableLabel("cla.dto.reflection.exception"), e);
        }
    }

    /**
     * Checks whether this field should be skipped.
     * <p>
     * The field should be skipped if is can't be found in the data transfer object or if it's a {@link Collection} or
     * {@link JoinPoint.StaticPart}.
     *
     * @param field
     *            field of domain object
     * @param dtoObject
     *            object of data transfer object
     * @return true if field should be skipped, false otherwise
     */
    private boolean skipField(Field field, DTO dtoObject) {
        // The lookup on the DTO class uses the same rule as the copy, only declared fields, so a
        // field inherited by the DTO counts as missing.
        boolean isInDTO = true;
        try {
            dtoObject.getClass().getDeclaredField(field.getName());
        } catch (NoSuchFieldException e) {
            isInDTO = false;
        }

        if (!isInDTO) {
            return true;
        } else if (Collection.class.isAssignableFrom(field.getType())) {
            return true;
        } else if (field.getType().isAssignableFrom(JoinPoint.StaticPart.class)) {
            return true;
        }

        return false;
    }

    /**
     * Check, whether the members of the parameter dto is different than the domain object and therefore was modified.
     * <p>
     * {@link Collection}s will be ignored.
     * <p>
     * By default this method calls the method {@link #isPropertiesModified(IDomainObject, IClaDTO)} with the parameters
     * domainObject and dataTransferObject.
     * <p>
     * Override this method if there are violations of this general approach.
     *
     * @param dataTransferObject
     *            the data transfer object.
     * @param domainObject
     *            the domain object to compare.
     * @return true, if the dto object differs from the domain object.
     */
    public boolean isModified(DTO dataTransferObject, DO domainObject) {
        return isPropertiesModified(domainObject, dataTransferObject);
    }

    /**
     * Validates, whether the members of the parameter dto is different than the domain object. (by using reflection)
     * <p>
     * The method starts by finding all the properties of the domain object (by using reflection). After initializing the
     * property array of DO, the adjacent field of DTO will be found and the equality of values will be checked. (Again
     * by using reflection)
     * <p>
     * The equality check only works properly for primitive types. For non-primitive classes an overridden equals method
     * is mandatory.
     *
     * @param domainObject
     *            domain object
     * @param dtoObject
     *            data transfer object
     * @return boolean
     *         <li><br />
     *         true - if at least one value of the dto is different from the field of the domain object.
     *         <li>false - if every value of the dto is the same as the field of the domain object.
     */
    protected boolean isPropertiesModified(DO domainObject, DTO dtoObject) {
        try {
            Field[] domainFields = domainObject.getClass().getDeclaredFields();
            boolean isPropertiesOfObjectModified = false;
            for (Field domainField : domainFields) {
                domainField.setAccessible(true);
                // The skip rules match the copy rules, so the only fields compared are those the
                // copy methods would transfer.
                if (!skipField(domainField, dtoObject)) {
                    String fieldName = domainField.getName();

                    Field dtoField = dtoObject.getClass().getDeclaredField(fieldName);
                    dtoField.setAccessible(true);

                    isPropertiesOfObjectModified = isPropertiesOfObjectModified(domainField.get(domainObject),
                            dtoField.get(dtoObject));
                    // Stops at the first difference, so the order of fields does not change the
                    // result.
                    if (isPropertiesOfObjectModified) {
                        return true;
                    }
                }
            }
            return false;
        } catch (Exception e) {
            throw new StateBusinessException(new TranslatableLabel("cla.dto.reflection.exception"), e);
        }
    }

    /**
     * Check, whether the properties of the object are the same.
     *
     * @param value1
     *            one of the values.
     * @param value2
     *            second value.
     * @return true, if the objects are not equal.
     */
    protected boolean isPropertiesOfObjectModified(Object value1, Object value2) {
        boolean isModified = false;

        // Two nulls count as equal, and exactly one null counts as modified. Otherwise the result
        // depends on equals, which for objects without an overridden equals means identity.
        if (value1 == null && value2 == null) {
            isModified = false;
        } else if (value1 != null && value2 == null) {
            isModified = true;
        } else if (value1 == null && value2 != null) {
            isModified = true;
        } else if (value1 != null && value2 != null) {
            isModified = !value1.equals(value2);
        }

        return isModified;
    }

    /**
     * Should only copy the merged properties from one data transfer object to the according domain object.
     *
     * @param domainObject
     *            the domain object which should become the same as the dto. The domain object will be changed.
     * @param dtoObject
     *            the dto to take the properties from.
     */
    public abstract void merge(DO domainObject, DTO dtoObject);

}
