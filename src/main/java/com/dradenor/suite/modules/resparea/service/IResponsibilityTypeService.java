/*
 * Reads active types and their count, counts the areas that use a type, checks permission before
 * an unsaved type is added to the settings, and removes all areas of given types. The types to
 * remove are passed as id and class pairs rather than as loaded entities.
 */
package com.dradenor.suite.modules.resparea.service;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.modules.resparea.domain.ResponsibilityAreaType;

import java.util.List;
import java.util.Set;

/**
 * Responsibility area types and the areas that use them.
 */
public interface IResponsibilityTypeService {

    /**
     * A list of entities, while the count below returns only a boxed number.
     */
    List<ResponsibilityAreaType> loadActiveResponsibilityAreaTypes();

    Long countActiveResponsibilityTypes();

    /**
     * Number of responsibility areas of the type.
     */
    Long countUsedType(ResponsibilityAreaType type);

    /**
     * Throws PermissionDeniedDataAccessException when the current user may not add the type to the settings.
     */
    void checkPermissionsForNewUnsavedType(IDomainObject settings, ResponsibilityAreaType type);

    /**
     * Deletes every responsibility area of the given types.
     */
    void removeTypeAreas(Set<IdClassPair> types);
}
