package com.dradenor.suite.modules.md.services;

import com.dradenor.suite.common.translation.multilanguage.IMultilanguageString;
import com.dradenor.suite.modules.md.domain.SupplierTypeEntity;
import com.dradenor.suite.modules.md.services.impl.SupplierTypeDeletionForbiddenException;

import java.util.List;

/**
 * Service for controlling supplier types.
 */
public interface ISupplierTypeService {

    /**
     * Load all supplier types.
     * 
     * @return list of types or empty list.
     */
    List<SupplierTypeEntity> loadAllSupplierTypes();

    /**
     * Update list of entries.
     * 
     * @param supplierTypes
     *            the entities to updates
     * @throws SupplierTypeDeletionForbiddenException
     */
    void updateTypes(List<SupplierTypeEntity> supplierTypes) throws SupplierTypeDeletionForbiddenException;

    /**
     * Create new supplier type.
     * 
     * @return supplier type
     */
    SupplierTypeEntity instantiateSupplierType();

    /**
     * Find supplier type by its name.
     * 
     * @param typeName
     *            the type name
     * @return found supplier type or null
     */
    SupplierTypeEntity findType(String typeName);

    /**
     * Find supplier type by its name in symbolic key form.
     * 
     * @param typeName
     *            the type name in symbolic key form
     * @return found supplier type or null
     */
    SupplierTypeEntity findType(IMultilanguageString typeName);

    /**
     * Whether or not Supplier Type has dependent phone types or address types.
     * 
     * @param Id
     *            Id of supllier type
     * @return TRUE if dependencies exists, FALSE if there is no dependent phone and address types.
     */
    boolean isHasDependencies(Long Id);
}
