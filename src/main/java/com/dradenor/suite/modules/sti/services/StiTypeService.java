package com.dradenor.suite.modules.sti.services;

import com.dradenor.suite.kernel.notification.services.ITypeNotificationBundleService;
import com.dradenor.suite.modules.sti.domain.type.StiType;

import java.util.Collection;
import java.util.List;

/**
 * Interface for retrieval, saving, deleting of {@link StiType} etc.
 */
public interface StiTypeService extends ITypeNotificationBundleService {

    /**
     * Checks whether result classes of the type cover the range.
     *
     * @param stiType
     * @return true if ranges are correct.
     */
    public boolean checkResultClassesCoverTheRange(StiType stiType);

    /**
     * Check the usage of current type in any StiTemplate.
     *
     * @param type
     * @return
     */
    boolean isTypeUsedInAnyStiTemplate(StiType type);

    /**
     * Return all active types.
     *
     * @return collection of active types
     */
    Collection<StiType> findAllActiveTypes();

    /**
     * Find all types which are not deleted.
     *
     * @return collection of type
     */
    List<StiType> findAllNotDeletedTypes();

    /**
     * Find most used active {@link StiType}.
     *
     * @return active {@link StiType}
     */
    StiType findMostUsedActiveType();
}
