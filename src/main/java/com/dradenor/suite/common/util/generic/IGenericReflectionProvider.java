/*
 * Contract shared by GenericReflectionProvider and its decorators, letting TypeUtil hold a caching
 * wrapper behind one type.
 */
package com.dradenor.suite.common.util.generic;

import java.lang.reflect.Field;
import java.util.List;

// This interface provides generic reflection functionality
public interface IGenericReflectionProvider {
    /**
     * returningType is a Class that the found argument must be assignable to.
     */
    public <T extends Class> T getGenericDomainObjectClass(Class clazz, T returningType);

    Field getField(Class clazz, String fieldName) throws NoSuchFieldException;
    
    String getFieldName(Class classToInvestigate, Class typeOfFieldToFind) throws NoSuchFieldException;
    
    List<Field> getAllDeclaredFields(Class clazz);
    
    String getNestedPart(String fieldName);
    
    String getFirstProperty(String fieldName);
    
    boolean isNested(String fieldName);
    
}
