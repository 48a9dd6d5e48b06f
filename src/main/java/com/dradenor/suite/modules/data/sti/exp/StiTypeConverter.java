/*
 * Converts a domain StiType into a StiTypeDto. It copies scalar fields and multiplicities
 * directly, converts the texts through mlStringConverter and reduces the notification bundle to
 * its code. Result classes go through the injected StiResultClassConverter, which receives this
 * converter's mlStringConverter so that all texts use the same converter.
 */
package com.dradenor.suite.modules.data.sti.exp;

import com.dradenor.suite.modules.data.dto.EntityDto;
import com.dradenor.suite.modules.data.exp.EntityConverter;
import com.dradenor.suite.modules.data.sti.dto.StiResultClassDto;
import com.dradenor.suite.modules.data.sti.dto.StiTypeDto;
import com.dradenor.suite.modules.sti.domain.type.StiResultClass;
import com.dradenor.suite.modules.sti.domain.type.StiType;

import java.util.HashSet;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Converter for data exchange.
 * 
 * 
 */
public class StiTypeConverter extends EntityConverter<StiType> {

    /**
     * Spring injects this; convert needs it set before it handles any type that has result
     * classes.
     */
    @Autowired
    private StiResultClassConverter stiResultClassConverter;

    @Override
    public EntityDto convert(final StiType entity) {
        final StiTypeDto dto = new StiTypeDto();
        dto.setCode(entity.getCode());
        dto.setCategoryMultiplicity(entity.getCategoryMultiplicity());
        dto.setOrganizationMultiplicity(entity.getOrganizationMultiplicity());
        dto.setRegionMultiplicity(entity.getRegionMultiplicity());
        dto.setDescription(mlStringConverter.convert(entity.getDescription()));
        dto.setTitle(mlStringConverter.convert(entity.getTitle()));
        dto.setWorkflow(entity.getWorkflow());
        // Only the bundle's code is exported; a type without a notification bundle ends in a
        // NullPointerException here.
        dto.setNotificationBundleCode(entity.getNotificationBundle().getCode());
        dto.setResultClasses(buildResultClasses(entity.getResultClasses()));
        return dto;
    }

    private Set<StiResultClassDto> buildResultClasses(final Set<StiResultClass> resultClasses) {
        final Set<StiResultClassDto> resultClassDtos = new HashSet<>();
        for (final StiResultClass stiClass : resultClasses) {
            resultClassDtos.add(stiResultClassConverter.convertWithMlStringSupport(stiClass, mlStringConverter));
        }
        // An empty set of result classes gives null, so the DTO writes no resultClasses wrapper.
        return resultClassDtos.size() == 0 ? null : resultClassDtos;
    }
}
