/*
 * Imports responsibility area types by converting every DTO in the batch and adding the entities
 * to a single InternalProfileSettings record. That profile is loaded if it exists or created
 * otherwise, then persisted or updated. The profile operators have @Operator markers and are
 * filled outside the shown setters. The converter must be injected, and it receives this
 * importer's translation filler at the start of each import.
 */
package com.dradenor.suite.modules.data.backend.imp;

import com.google.common.collect.Sets;
import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.kernel.services.newapproach.Updator;
import com.dradenor.suite.modules.data.backend.dto.ResponsibilityAreaTypeDto;
import com.dradenor.suite.modules.data.dto.IEntityDto;
import com.dradenor.suite.modules.data.imp.CodeRegistry;
import com.dradenor.suite.modules.data.imp.IEntityImporter;
import com.dradenor.suite.modules.data.imp.ITranslationFiller;
import com.dradenor.suite.modules.resparea.domain.InternalProfileSettings;
import com.dradenor.suite.modules.resparea.domain.ResponsibilityAreaType;

import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Required;

class ResponsibilityAreaTypeImporter implements IEntityImporter {

    @Operator(InternalProfileSettings.class)
    private Loader<InternalProfileSettings> profileLoader;
    @Operator(InternalProfileSettings.class)
    private Updator<InternalProfileSettings> profileUpdater;
    @Operator(InternalProfileSettings.class)
    private Persister<InternalProfileSettings> profilePersister;

    private ITranslationFiller translationFiller;
    private ResponsibilityAreaTypeDtoConverter converter;

    @Override
    public void setCodeRegistry(CodeRegistry codeRegistry) {
        // do nothing
    }

    @Override
    public void setTranslationFiller(ITranslationFiller translationFiller) {
        this.translationFiller = translationFiller;
    }

    @Override
    public void importEntities(List<IEntityDto> dtoList) {
        // The filler is handed on first because convert calls it for every title, and the
        // converter has no other source for it.
        converter.setTranslationFiller(translationFiller);
        InternalProfileSettings profile = getInternalProfileSettings();
        Set<ResponsibilityAreaType> types = convertTypes(dtoList);
        // Types are added to those the profile already holds; none are removed.
        profile.getAreaTypes().addAll(types);
        createOrUpdateProfile(profile);
    }

    private InternalProfileSettings getInternalProfileSettings() {
        InternalProfileSettings profile;
        try {
            // The profile is looked up under the fixed id -1. A NoSuchObjectException from the
            // loader means none is stored yet, so a new profile is started.
            profile = profileLoader.load(-1L);
        } catch (NoSuchObjectException e) {
            profile = new InternalProfileSettings();
        }
        return profile;
    }

    private Set<ResponsibilityAreaType> convertTypes(List<IEntityDto> dtoList) {
        Set<ResponsibilityAreaType> types = Sets.newHashSet();
        for (IEntityDto dto : dtoList) {
            ResponsibilityAreaType type = converter.convert((ResponsibilityAreaTypeDto) dto);
            types.add(type);
        }
        return types;
    }

    private void createOrUpdateProfile(InternalProfileSettings profile) {
        // isNew decides the path: a profile created in the catch above is persisted, and a loaded
        // one is updated.
        if (profile.isNew()) {
            profilePersister.persist(profile);
        } else {
            profileUpdater.update(profile);
        }
    }

    @Required
    public void setConverter(ResponsibilityAreaTypeDtoConverter converter) {
        this.converter = converter;
    }
}
