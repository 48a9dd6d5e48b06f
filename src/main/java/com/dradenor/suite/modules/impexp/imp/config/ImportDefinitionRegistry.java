/*
 * Keeps the import definitions available to one registry scope, keyed by id, and fills that map
 * once from every ImportDefinition bean in the Spring context when init runs. Registration drops
 * definitions of another scope, keeps the first definition seen for each id, and supplies a commit
 * block size when a definition lacks one. Lookups work by id, or by metadata through
 * ImportMetaDataUtils.compareMetaData, where more than one match is an error. The application
 * context, scope and global commit block size are all read during registration, so they must be
 * set before init.
 */
package com.dradenor.suite.modules.impexp.imp.config;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.impexp.exception.ImportDefinitionException;
import com.dradenor.suite.modules.impexp.imp.datasource.IImportMetaData;
import com.dradenor.suite.modules.impexp.imp.datasource.ImportMetaDataUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class ImportDefinitionRegistry implements ApplicationContextAware {
	private Logger log = Log.getLogger(ImportDefinitionRegistry.class);

	private ApplicationContext applicationContext;

    /**
     * A HashMap, so iteration order is unspecified: metadata lookups and the "first wins" rule for
     * duplicate ids depend on the order the context returns the beans.
     */
    private Map<String, ImportDefinition> importDefinitionsById = new HashMap<String, ImportDefinition>();

    private boolean isInitialized = false;
    /**
     * -1 marks "not configured"; any value below 1 makes registration fall back to
     * DEFAULT_COMMIT_BLOCK_SIZE.
     */
    private int globalCommitBlockSize = -1;

    private static final int DEFAULT_COMMIT_BLOCK_SIZE = 100;

    // по умолчанию - импорт
    ImportDefinitionScope scope = ImportDefinitionScope.IMPORT;

	/**
	 * Контекст используется для получения всех бинов описаний импорта при инициализации.
	 * @param applicationContext
	 * @throws org.springframework.beans.BeansException
	 */
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		// Only stored here; it is read once, in init.
		this.applicationContext = applicationContext;
	}

    /**
     * Must be called before init, because definitions filtered out at registration are never
     * reconsidered.
     */
    public void setScope(ImportDefinitionScope scope) {
        this.scope = scope;
    }

	/**
	 * Регистрирует все бины {@link ImportDefinition} из контекста; выполняется только один раз.
	 */
	public synchronized void init() {
        // The flag together with synchronized makes the bean scan happen once, even if several
        // threads call init.
        if(!isInitialized) {
			// The assert is checked only when assertions are enabled; otherwise a missing context
			// fails with a NullPointerException on the next line.
			assert applicationContext != null;
			Collection<ImportDefinition> importDefinitions = applicationContext.getBeansOfType(ImportDefinition.class).values();
            for (ImportDefinition importDefinition : importDefinitions) {
                registerDefinition(importDefinition);
            }
            // Set only after the loop completes, so an exception during registration leaves the
            // flag false; a later init would then skip the ids already stored, logging a warning
            // for each.
            isInitialized = true;
        }
	}

	private void registerDefinition(ImportDefinition defToReg) {
        assert defToReg != null;
        log.debug("Register import defintion: " + defToReg.toString());

        // Example: in a registry of scope EXPORT, a definition of scope IMPORT is skipped
        // silently, while one of scope IMPORT_EXPORT is registered.
        if(!(scope == defToReg.getScope() || defToReg.getScope() == ImportDefinitionScope.IMPORT_EXPORT)) {
            // такую не регистрируем
            return;
        }

        // Basis defToReg check
        boolean definitionRegistered = isDefinitionRegistered(defToReg.getId());
        // The definition registered earlier is kept and the newcomer is dropped.
        if (definitionRegistered) {
            log.warn("Import definition with id='" + defToReg.getId() +  "' is already registered. Skipped.");
            return;
        }
        if(!checkDefinitionProperties(defToReg)) {
            return;
        }
        // Mutates the bean itself. Example: a definition with size 0 gets 50 if the global value
        // is 50, or 100 if the global value is -1.
        if(defToReg.getCommitBlockSize() < 1) {
            defToReg.setCommitBlockSize(globalCommitBlockSize > 0 ? globalCommitBlockSize  : DEFAULT_COMMIT_BLOCK_SIZE);
        }

        importDefinitionsById.put(defToReg.getId(), defToReg);
	}

    private boolean checkDefinitionProperties(ImportDefinition importDefinitionToReg) {
        return true;
    }

	public ImportDefinition getImportDefinitionById(String importDefinitionId) {
        boolean definitionRegistered = isDefinitionRegistered(importDefinitionId);
        // An unknown id is only logged; the map then returns null.
        if(!definitionRegistered) {
            log.info(String.format("Import definition '%s' is not registered.", importDefinitionId));
        }

		return importDefinitionsById.get(importDefinitionId);
	}

    public ImportDefinition getImportDefinitionByMetaData(IImportMetaData metaData) {
        List<ImportDefinition> foundDefinitions = getImportDefinitionListByMetaData(metaData);
        boolean isStrongMatching = true;
        // Two or more matches throw, with the match count passed into the message; zero matches
        // yield null and exactly one yields that definition.
        if(isStrongMatching && foundDefinitions.size() > 1) {
            throw new ImportDefinitionException(new TranslatableLabel("exception.imp.definition.notregistered.metadata2").setSubstitutor(new SimpleSubstitutor(foundDefinitions.size())));
        }
        return CollectionUtils.isNotEmpty(foundDefinitions) ? foundDefinitions.get(0) : null;
    }

    /**
     * Returns the HashMap's live values view, so later registrations show through and removing
     * from it would alter the registry.
     */
    public Collection<ImportDefinition> getAllImportDefinitions() {
        return importDefinitionsById.values();
    }

    /**
     * Collects the types, versions and file types of all definitions into sets, so values shared
     * by several definitions appear once.
     */
    public ImportDefinitionRegistryInfo getAllSupportedDefinitionsInfo() {
        ImportDefinitionRegistryInfo defRegInfo = new ImportDefinitionRegistryInfo();
        Collection<ImportDefinition> allImportDefinitions = getAllImportDefinitions();
        for(ImportDefinition allImportDefinition : allImportDefinitions) {
            defRegInfo.getSupportedTypes().add(allImportDefinition.getType());
            defRegInfo.getSupportedVersions().add(allImportDefinition.getVersion());
            defRegInfo.getSupportedFileTypes().add(allImportDefinition.getFileType());
        }
        return defRegInfo;
    }

    /**
     * Returns all registered ImportDefinitions that fit the passed metaData
     */
    public List<ImportDefinition> getImportDefinitionListByMetaData(IImportMetaData metaData) {
        assert metaData != null;
        List<ImportDefinition> foundDefinitions = new ArrayList<>();

        // Every registered definition is tested against the metadata, and the order of the result
        // follows the map's unspecified iteration order.
        Set<String> ids = importDefinitionsById.keySet();
        for(String definitionId : ids) {
            ImportDefinition importDefinition = importDefinitionsById.get(definitionId);
            if(isMetaDataFitToDefinition(importDefinition, metaData)) {
                foundDefinitions.add(importDefinition);
            }
        }
        // The string of found definitions is built only when debug logging is on, so the loop
        // costs nothing otherwise.
        if(log.isDebugEnabled()) {
            StringBuilder sb = new StringBuilder();
            for(ImportDefinition definition : foundDefinitions) {
                sb.append(definition.toString());
            }
            log.debug(String.format("Found import definition for metaData=%s: %s", metaData, sb));
        }

        return foundDefinitions;
    }


    private boolean isMetaDataFitToDefinition(ImportDefinition importDefinition, IImportMetaData metaData) {
        return ImportMetaDataUtils.compareMetaData(importDefinition, metaData);
    }

    public boolean isDefinitionRegistered(String definitionId) {
        return importDefinitionsById.containsKey(definitionId);
    }

    /**
     * A null, empty or non-numeric value is ignored and the previous setting, -1 by default,
     * stays; a parsed value of zero or less also ends in the default of 100.
     */
    public void setGlobalCommitBlockSize(String globalCommitBlockSize) {
        if(StringUtils.isNotEmpty(globalCommitBlockSize)) {
            try {
                this.globalCommitBlockSize = Integer.parseInt(globalCommitBlockSize);
            } catch (NumberFormatException e) {
                // nothing to do
            }
        }
    }

    /**
     * A plain holder of three sets filled by getAllSupportedDefinitionsInfo; the getters return
     * the sets themselves, not copies.
     */
    public static class ImportDefinitionRegistryInfo {
        Set<String> supportedTypes = new HashSet<>();
        Set<String> supportedVersions = new HashSet<>();
        Set<DataFileType> supportedFileTypes = new HashSet<>();

        public Set<String> getSupportedTypes() {
            return supportedTypes;
        }

        public void setSupportedTypes(Set<String> supportedTypes) {
            this.supportedTypes = supportedTypes;
        }

        public Set<String> getSupportedVersions() {
            return supportedVersions;
        }

        public void setSupportedVersions(Set<String> supportedVersions) {
            this.supportedVersions = supportedVersions;
        }

        public Set<DataFileType> getSupportedFileTypes() {
            return supportedFileTypes;
        }

        public void setSupportedFileTypes(Set<DataFileType> supportedFileTypes) {
            this.supportedFileTypes = supportedFileTypes;
        }
    }
}
