/*
 * A filter item for a plain entity class that resolves an attribute path's type by reflection. The
 * class comes from an explicit constructor argument or from the generic type argument of a
 * subclass's superclass. getAttributeClass prefers the type found by the read-method lookup and
 * falls back to the declared field's type. Any failure surfaces as InappropriateUsageException.
 */
package com.dradenor.suite.view.model.mainframe.content.gridpanel.filter;

import com.dradenor.suite.common.exception.infrastructure.InappropriateUsageException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ReflectUtil;
import com.dradenor.suite.common.util.TypeUtil;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;

public class DefaultPlainFilterItem<T> extends DefaultFilterItem {

    private Class<T> entityClass = null;

    public DefaultPlainFilterItem() {
        try {
            // Works only when called from a subclass such as class X extends
            // DefaultPlainFilterItem<Foo>, where the generic superclass is
            // DefaultPlainFilterItem<Foo> and Foo becomes the entity class; a failed cast or
            // lookup is rethrown.
            ParameterizedType pt = (ParameterizedType) getClass().getGenericSuperclass();
            entityClass = (Class<T>) pt.getActualTypeArguments()[0];
        } catch (Exception e) {
            throw new InappropriateUsageException(e);
        }
    }

    /**
     * Takes a raw Class and stores it unchecked.
     */
    public DefaultPlainFilterItem(Class entityClass) {
        this.entityClass = entityClass;
    }

    @Override
    protected Class getAttributeClass(String strAttributePath) {
        // Checked only when assertions are enabled.
        assert strAttributePath != null && !strAttributePath.isEmpty();

        try {
            return processAttributeClassSearch(strAttributePath);
        } catch (Exception ex) {
            // For example, a path naming no existing field ends up here, with the path in the
            // message and the cause attached.
            throw new InappropriateUsageException(new TranslatableLabel("Attribute path '" + strAttributePath + "' parsing exception. "
                    + "Check that field name provided is an existing field of corresponding class.", false), ex);
        }
    }

    /**
     * Process attribute class search.
     *
     * @param name attribute name
     * @return attribute type
     */
    private Class processAttributeClassSearch(String name) throws NoSuchFieldException {
        Class readMethodType = ReflectUtil.getReadMethodTypeRecursively(entityClass, name);
        // A null result means no read method was found, so the lookup falls through to the field.
        if (readMethodType != null) {
            return readMethodType;
        }
        // No read method found, try to obtain attribute instead
        Field field = TypeUtil.getField(entityClass, name);
        return field.getType();
    }
}
