package com.dradenor.suite.modules.data.imp;

import com.dradenor.suite.modules.data.EntityConfiguration;
import com.dradenor.suite.modules.data.EntityConfigurationAnalyzer;
import com.dradenor.suite.modules.data.IConfigurationAware;
import com.dradenor.suite.modules.data.dto.DataDto;

import org.springframework.beans.factory.annotation.Required;

/**
 * Utility class for importing {@link DataDto} instances.
 * <p>
 * Creates and injects a {@link TranslationFiller} instance for importing translations.
 * 
 */
abstract class DataDtoImporter {

    private EntityConfigurationAnalyzer configAnalyzer;

    /**
     * Imports passed in {@link DataDto} into the system.
     * 
     * @param dto
     *            - holder of entities and {@link TranslationPack} which will be imported into the
     *            system.
     * @param config
     *            - configuration for the type of importing entity
     * @param codeRegistry
     *            - registry for the code regeneration.
     */
    void importData(DataDto dto, EntityConfiguration config, CodeRegistry codeRegistry) {
        // The importer instance comes from the configuration and is reconfigured on each call, so
        // its state reflects the last imported DTO.
        IEntityImporter importer = config.getEntityImporter();

        TranslationFiller filler = getConfiguredTranslationFiller(dto, config);

        // Configuration, filler and registry are all set on the importer before importEntities,
        // which may depend on them.
        provideConfiguration(importer, config);
        importer.setTranslationFiller(filler);
        importer.setCodeRegistry(codeRegistry);

        importer.importEntities(dto.getEntities());
    }

    protected abstract TranslationFiller getTranslationFiller();

    private void provideConfiguration(IEntityImporter importer, EntityConfiguration config) {
        if (importer instanceof IConfigurationAware) {
            ((IConfigurationAware) importer).setConfig(config);
        }
    }

    private TranslationFiller getConfiguredTranslationFiller(DataDto dto, EntityConfiguration config) {
        // The filler comes from the subclass; it receives the DTO's translation pack and the
        // entity name as key prefix, matching the per-entity translation files.
        TranslationFiller filler = getTranslationFiller();
        filler.setTranslationPack(dto.getTranslationPack());

        String entityName = configAnalyzer.getEntityName(config);
        filler.setKeyPrefix(entityName);
        
        return filler;
    }

    // ///////////////////////////
    // //// SPRING SETTERS ///////
    // ///////////////////////////

    @Required
    public void setConfigAnalyzer(EntityConfigurationAnalyzer configAnalyzer) {
        this.configAnalyzer = configAnalyzer;
    }
}
