package com.dradenor.suite.modules.cla.dto.util;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.cla.domain.ClaClass;
import com.dradenor.suite.modules.cla.domain.ClaType;
import com.dradenor.suite.modules.cla.dto.ClaClassDTO;
import com.dradenor.suite.modules.cla.dto.ClaTypeDTO;
import com.dradenor.suite.modules.cla.dto.IClaDTO;

import java.util.HashSet;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Util for {@link ClaTypeDTO}.
 * <p>
 * Provides a {@link #merge(ClaType, ClaTypeDTO)} method to merge the class sub-entity correctly.
 */
public class ClaTypeDTOUtil extends BaseClaDTOUtil<ClaType, ClaTypeDTO> {

    @Autowired
    ClaClassDTOUtil classInitializer;

    /**
     * Used only for isModified, while the injected classInitializer performs the copies. The two
     * instances are separate objects.
     */
    ClaClassDTOUtil classDTOUtil = new ClaClassDTOUtil();

    /**
     * @see BaseClaDTOUtil#initializeDTO(IClaDTO, IDomainObject)
     */
    @Override
    public void initializeDTO(ClaTypeDTO typeDTO, ClaType type) {
        super.initializeDTO(typeDTO, type);
        typeDTO.setId(type.getId());
    }

    /**
     * @see BaseClaDTOUtil#initializeDO(IDomainObject, IClaDTO)
     */
    @Override
    public void initializeDO(ClaType type, ClaTypeDTO typeDTO) {
        super.initializeDO(type, typeDTO);
    }

    /**
     * Merges the classes of the data transfer object into the domain object.
     *
     * Modified {@link ClaClass} are updated, new ones are added and those missing in the data transfer object are
     * removed from the domain object.
     *
     * @param type
     *            {@link ClaType} object
     * @param claTypeDTO
     *            {@link ClaTypeDTO}
     */
    @Override
    public void merge(ClaType type, ClaTypeDTO claTypeDTO) {
        Set<IClaDTO> notModifiedDTO = new HashSet<IClaDTO>();
        Set<IClaDTO> updateDTO = new HashSet<IClaDTO>();
        Set<IDomainObject> delete = new HashSet<IDomainObject>();

        Set<ClaClassDTO> typeDTOClasses = new HashSet<ClaClassDTO>();

        // This works on a copy so that removing matched entries later does not change the DTO's
        // own set.
        typeDTOClasses.addAll(claTypeDTO.getClasses());

        for (ClaClass typeClass : type.getClasses()) {
            boolean isTypeClassInDTO = false;
            for (ClaClassDTO typeClassDTO : typeDTOClasses) {
                // A DTO without an id cannot match an existing class, so it survives the removals
                // below and is added as new.
                if (typeClassDTO.getId() == null) {
                    continue;
                }
                if (typeClassDTO.getId().equals(typeClass.getId())) {
                    isTypeClassInDTO = true;

                    if (classDTOUtil.isModified(typeClassDTO, typeClass)) {
                        updateDTO.add(typeClassDTO);

                        // Changes are written into the existing domain instance, keeping its
                        // identity in the type's collection.
                        classInitializer.initializeDO(typeClass, typeClassDTO);
                    }
                    else {
                        notModifiedDTO.add(typeClassDTO);
                    }
                    break;
                }
            }

            if (!isTypeClassInDTO) {
                delete.add(typeClass);
            }
        }

        // Remove classes already present in the domain object; the rest are new.
        typeDTOClasses.removeAll(updateDTO);
        typeDTOClasses.removeAll(notModifiedDTO);

        // Deletions run only after the loop over type.getClasses(), so the collection is never
        // changed while it is being iterated.
        type.getClasses().removeAll(delete);

        for (ClaClassDTO classDTO : typeDTOClasses) {
            ClaClass newTypeClass = new ClaClass();

            classInitializer.initializeDO(newTypeClass, classDTO);
            // The DTO's id is carried over, which can be null for a newly created class. A class
            // whose id matches no existing class also ends up here as new.
            newTypeClass.setId(classDTO.getId());
            newTypeClass.setType(type);

            type.getClasses().add(newTypeClass);
        }
    }

    /**
     * Overrides the parent method to provide special logic for class collections.
     * <p>
     * First compares domain type and data transfer object type.<br/>
     * Then it compares the size of class collections of them.<br />
     * Only if they are equal processing continues.
     * <p>
     * Currently all elements of both must have a database identification so they can be associated with each other.
     * That means while comparing elements first search for a element of the same identification. If none can be found
     * isClassesSetModified will be set to true.
     *
     * @see BaseClaDTOUtil#isModified(IClaDTO, IDomainObject)
     */
    @Override
    public boolean isModified(ClaTypeDTO claTypeDTO, ClaType claType) {
        boolean isPropertiesModified = super.isModified(claTypeDTO, claType);
        if (isPropertiesModified) {
            return isPropertiesModified;
        }

        boolean isClassesSetModified = false;

        // Sets of different sizes are modified by definition. For equal sizes, every DTO class
        // must match a domain class by id.
        if (claTypeDTO.getClasses().size() == claType.getClasses().size()) {
            for (ClaClassDTO claClassDTO : claTypeDTO.getClasses()) {
                boolean isInClassesOfDomainObject = false;
                for (ClaClass claClass : claType.getClasses()) {
                    // A DTO class without an id never matches, so the set is reported as modified.
                    if (claClassDTO.getId() == null) {
                        continue;
                    }

                    // This assumes every domain class has a non-null id; a null id throws
                    // NullPointerException here.
                    if (claClass.getId().equals(claClassDTO.getId())) {
                        isInClassesOfDomainObject = true;
                        if (new ClaClassDTOUtil().isModified(claClassDTO, claClass)) {
                            isClassesSetModified = true;
                            break;
                        }
                    }
                }
                if (!isInClassesOfDomainObject) {
                    isClassesSetModified = true;
                }

                // Is enough for finding out, that the set itself is modified.
                if (isClassesSetModified) {
                    break;
                }
            }
        }
        else {
            isClassesSetModified = true;
        }

        if (isClassesSetModified) {
            return isClassesSetModified;
        }

        return false;
    }
}
