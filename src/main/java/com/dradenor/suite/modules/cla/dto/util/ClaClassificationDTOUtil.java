package com.dradenor.suite.modules.cla.dto.util;

import com.dradenor.suite.modules.cla.domain.ClaClassification;
import com.dradenor.suite.modules.cla.domain.ClaResult;
import com.dradenor.suite.modules.cla.dto.ClaClassificationDTO;

import java.util.Date;

/**
 * Implementation of {@link BaseClaDTOUtil}.
 */
public class ClaClassificationDTOUtil extends BaseClaDTOUtil<ClaClassification, ClaClassificationDTO> {

    /**
     * @see BaseClaDTOUtil#initializeDTO(IClaDTO, IDomainObject)
     */
    @Override
    public void initializeDTO(ClaClassificationDTO dto, ClaClassification domainObject) {
        initializeDTOMasterData(dto, domainObject);
    }

    /**
     * Initializes the data transfer object with the master data of the domain object.
     *
     * @param dto
     *            none initialized data transfer object
     * @param domainObject
     *            domain object
     */
    public void initializeDTOMasterData(ClaClassificationDTO dto, ClaClassification domainObject) {
        // The domain object itself is stored in the DTO alongside the copied values.
        dto.setClassification(domainObject);
        dto.setCode(domainObject.getCode());
        dto.setName(domainObject.getName());
        dto.setStatus(domainObject.getStatus());
        dto.setType(domainObject.getType());
        dto.setSupplier(domainObject.getSupplier());
    }

    /**
     * Initializes the data transfer object with the type and result of the domain object.
     *
     * @param dto
     *            none initialized data transfer object
     * @param domainObject
     *            domain object
     */
    public void initializeDTOResultClass(ClaClassificationDTO dto, ClaClassification domainObject) {
        dto.setType(domainObject.getType());

        // The DTO always receives a non-null result, so the view can bind to it when no result
        // exists yet. Only the classification and the result class are copied.
        ClaResult result = new ClaResult();
        // In case no result was determined, new blank object needed.
        if (domainObject.getResult() != null) {
            result.setClassification(domainObject.getResult().getClassification());
            result.setResultClass(domainObject.getResult().getResultClass());
        }
        dto.setResult(result);
    }

    /**
     * Determines if the resulted class has changed (was added or changed).
     *
     * @param dtoResult
     *            the result from the data transfer object
     * @param domainObjectResult
     *            the result from the domain object
     * @return true, if the resulted set differs from each other. false, if there aren't changes
     */
    public boolean isResultClassModified(ClaResult dtoResult, ClaResult domainObjectResult) {
        if (dtoResult == null) {
            if (domainObjectResult != null) {
                return true;
            }
        } else {
            if (domainObjectResult == null) {
                return true;
            }

            // A null result class on the DTO side counts as changed only if the domain side has
            // one.
            if (dtoResult.getResultClass() == null && domainObjectResult.getResultClass() != null) {
                return true;
            }
            if (dtoResult.getResultClass() != null
                    && !dtoResult.getResultClass().equals(domainObjectResult.getResultClass())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Copy the result of the data transfer object into the corresponding domain object.
     * <p>
     * The result is copied if the domain object is new or if the result has changed.
     *
     * @param domainObject
     *            the domain object which will get the changes.
     * @param dto
     *            the data transfer object from the view.
     */
    public void initializeDOResultClass(ClaClassification domainObject, ClaClassificationDTO dto) {
        // The date is stamped only when the result is actually taken over, so an unchanged result
        // keeps its original date. This requires dto.getResult() to be non-null.
        if (domainObject.isNew() || isResultChanged(dto.getResult(), domainObject.getResult())) {
            dto.getResult().setDate(new Date());
            domainObject.setResult(dto.getResult());
        }
    }

    /**
     * Copies the master data of the {@link ClaClassificationDTO} into the {@link ClaClassification}.
     *
     * @param domainObject
     *            {@link ClaClassification} object
     * @param dto
     *            {@link ClaClassificationDTO} object
     */
    public void initializeDOMasterData(ClaClassification domainObject, ClaClassificationDTO dto) {
        domainObject.setCode(dto.getCode());
        domainObject.setName(dto.getName());
        domainObject.setStatus(dto.getStatus());
        domainObject.setSupplier(dto.getSupplier());
    }

    /**
     * @see BaseClaDTOUtil#initializeDO(IDomainObject, IClaDTO)
     */
    @Override
    public void initializeDO(ClaClassification domainObject, ClaClassificationDTO dto) {
        initializeDOMasterData(domainObject, dto);
    }

    /**
     * @see BaseClaDTOUtil#isModified(IClaDTO, IDomainObject)
     */
    @Override
    public boolean isModified(ClaClassificationDTO dto, ClaClassification domainObject) {
        if (dto.getName() == null) {
            if (domainObject.getName() != null) {
                return true;
            }
        } else {
            if (!dto.getName().equals(domainObject.getName())) {
                return true;
            }
        }

        if (dto.getStatus() == null) {
            if (domainObject.getStatus() != null) {
                return true;
            }
        } else {
            // Status is compared by reference with !=, so only identical instances, for example
            // enum constants, count as equal.
            if (dto.getStatus() != domainObject.getStatus()) {
                return true;
            }
        }

        if (dto.getCode() == null) {
            if (domainObject.getCode() != null) {
                return true;
            }
        } else {
            if (!dto.getCode().equals(domainObject.getCode())) {
                return true;
            }
        }

        if (dto.getType() == null) {
            if (domainObject.getType() != null) {
                return true;
            }
        } else {
            if (!dto.getType().equals(domainObject.getType())) {
                return true;
            }
        }

        if (isResultChanged(dto.getResult(), domainObject.getResult())) {
            return true;
        }

        if (dto.getStatus() == null && domainObject.getStatus() != null) {
            return true;
        }

        // A null supplier on the DTO side counts as changed only if the domain side has one.
        if (dto.getSupplier() == null ? domainObject.getSupplier() != null
                : !dto.getSupplier().equals(domainObject.getSupplier())) {
            return true;
        }

        // Organizations and categories take part in change detection but are not copied by
        // initializeDO.
        if (!domainObject.getOrganizations().equals(dto.getOrganizations())) {
            return true;
        }
        if (!domainObject.getCategories().equals(dto.getCategories())) {
            return true;
        }
        return false;
    }

    /**
     * @see BaseClaDTOUtil#merge(IDomainObject, IClaDTO)
     */
    @Override
    public void merge(ClaClassification domainObject, ClaClassificationDTO dtoObject) {
    }

    /**
     * Comparing a result of data transfer object with one from domain object.
     *
     * @param dtoResult
     *            the result from the data transfer object.
     * @param domainObjectResult
     *            the result from domain object.
     * @return true, if domain object and data transfer object differ from each other.
     */
    private boolean isResultChanged(ClaResult dtoResult, ClaResult domainObjectResult) {
        // This has the same logic as isResultClassModified, but is private and used by isModified
        // and initializeDOResultClass.
        if (dtoResult == null) {
            if (domainObjectResult != null) {
                return true;
            }
        } else {
            if (domainObjectResult == null) {
                return true;
            }

            if (dtoResult.getResultClass() == null && domainObjectResult.getResultClass() != null) {
                return true;
            }
            else if (dtoResult.getResultClass() != null
                    && !dtoResult.getResultClass().equals(domainObjectResult.getResultClass())) {
                return true;
            }
        }

        return false;
    }
}
