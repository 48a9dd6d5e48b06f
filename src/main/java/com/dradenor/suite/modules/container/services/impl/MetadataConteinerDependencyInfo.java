/*
 * Adapts a metadata DependencyInfo to ContainerDependencyInfo and pairs it with a separately
 * supplied reference class. The entity class and the referencing objects come from the wrapped
 * info. Internal objects are read by walking the wrapped info's relation names as a dotted getter
 * path on the given object, using reflection.
 */
package com.dradenor.suite.modules.container.services.impl;

import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.services.DependencyInfo;
import com.dradenor.suite.kernel.services.newapproach.impl.MetadataDependencyInfo;
import com.dradenor.suite.metadata.model.newapproach.IRelation;
import com.dradenor.suite.modules.container.services.ContainerDependencyInfo;
import com.dradenor.suite.modules.md.services.impl.DomainObjectXMLUpdaterService;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public class MetadataConteinerDependencyInfo implements ContainerDependencyInfo {

    /**
     * getInternalObjects casts this field to MetadataDependencyInfo, so that method works only
     * when the field holds that type.
     */
    private DependencyInfo metadataDependencyInfo;
    private Class reference;

    public MetadataConteinerDependencyInfo(DependencyInfo metadataDependencyInfo, Class reference) {
        this.metadataDependencyInfo = metadataDependencyInfo;
        this.reference = reference;
    }

    @Override
    public Class getEntityClass() {
        return this.metadataDependencyInfo.getEntityClass();
    }

    @Override
    public Class getReferenceEntityClass() {
        return this.reference;
    }

    @Override
    public Collection<IBasicEntity> getInternalObjects(IBasicEntity object) {
        // Relation names are joined with dots and the leading dot is dropped: relations a then b
        // give "a.b".
        StringBuffer property = new StringBuffer();
        for (IRelation curRelation : ((MetadataDependencyInfo) metadataDependencyInfo).getRelations()) {
            property.append("." + curRelation.getName());
        }

        Object result = getInnerObject(object, property.substring(1));
        // A collection is returned as it is, and a single entity is wrapped in a one-element list.
        // Null or any other value gives an empty list.
        if (result instanceof Collection) {
            return (Collection<IBasicEntity>) result;
        } else if (result instanceof IBasicEntity) {
            return (Collection<IBasicEntity>) Arrays.asList((IBasicEntity) result);
        }

        return new ArrayList<IBasicEntity>();
    }

    @Override
    public Collection<IBasicEntity> getReferenceObjects(IBasicEntity object) {
        return this.metadataDependencyInfo.getReferencingObjects(object, false);

    }

    /**
     * Reads the first path segment through its getter and recurses on the rest with the value it
     * got. Reflection failures are rethrown as RuntimeException.
     */
    private Object getInnerObject(Object object, String property) {
        if (property.contains(".")) {
            Object innerObject = object;
            String innerProperty = property.substring(0, property.indexOf("."));
            Method readMethod = DomainObjectXMLUpdaterService.getReadMethod(innerObject.getClass(), innerProperty);
            // When no getter is found for the first segment, the whole dotted path is tried below
            // as one property name.
            if (readMethod != null) {
                try {
                    innerObject = readMethod.invoke(object);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                } catch (InvocationTargetException e) {
                    throw new RuntimeException(e);
                }
                // A null value part way through the path ends the walk with null.
                if (innerObject == null) {
                    return null;
                }
                innerProperty = property.substring(property.indexOf(".") + 1);
                return getInnerObject(innerObject, innerProperty);
            }
        }
        try {
            Method readMethod = DomainObjectXMLUpdaterService.getReadMethod(object.getClass(), property);
            return readMethod.invoke(object);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }
}
