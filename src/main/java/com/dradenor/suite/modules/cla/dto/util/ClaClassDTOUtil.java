/*
 * Converts between a class domain object and its DTO using the base class's reflective field copy.
 * The id is added explicitly, and merge does nothing.
 */
package com.dradenor.suite.modules.cla.dto.util;

import com.dradenor.suite.modules.cla.domain.ClaClass;
import com.dradenor.suite.modules.cla.dto.ClaClassDTO;

/**
 * DTO util for class.
 */
public class ClaClassDTOUtil extends BaseClaDTOUtil<ClaClass, ClaClassDTO> {

    /**
     * @see BaseClaDTOUtil#initializeDTO(IClaDTO, IDomainObject)
     */
    @Override
    public void initializeDTO(ClaClassDTO claClassDTO, ClaClass claClass) {
        super.initializeDTO(claClassDTO, claClass);
        // The base copy reads only fields declared on the domain class itself, so the id is set
        // here on its own.
        claClassDTO.setId(claClass.getId());
    }

    /**
     * @see BaseClaDTOUtil#merge(IDomainObject, IClaDTO)
     */
    @Override
    public void merge(ClaClass claClass, ClaClassDTO dtoObject) {
    }
}
