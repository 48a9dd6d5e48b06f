/*
 * Resolves an import definition from the registry and, on request, overlays a dynamic
 * configuration on it. There are two entry points. The metadata-based overload takes the dynamic
 * configuration straight from the metadata. The IImpExp-based overload reads it through a callback
 * on the import's file source. Both then pass through mergeImportDefinition, which returns either
 * the merged result or the registry's definition unchanged. The registry is set through its
 * setter, while the configuration factory and the file source manager are injected by Spring; all
 * three must be present before any lookup.
 */
package com.dradenor.suite.modules.impexp.imp.config;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.impexp.imp.config.dynamic.DynamicImportConfigurationFactory;
import com.dradenor.suite.modules.impexp.imp.config.dynamic.IDynamicImportConfigurable;
import com.dradenor.suite.modules.impexp.imp.config.dynamic.IDynamicImportConfiguration;
import com.dradenor.suite.modules.impexp.imp.datasource.IImportMetaData;
import com.dradenor.suite.modules.impexp.imp.datasource.filesource.IFileSourceCallback;
import com.dradenor.suite.modules.impexp.imp.datasource.filesource.IImpExpFileSource;
import com.dradenor.suite.modules.impexp.imp.datasource.filesource.ImpExpFileSourceManager;
import com.dradenor.suite.modules.impexp.imp.domain.IImpExp;

import java.io.InputStream;

import org.springframework.beans.factory.annotation.Autowired;

public class ImportDefinitionManager {
    /**
     * Static and shared by all instances; it is used only for the trace message when no dynamic
     * configuration exists.
     */
    private static Logger log = Log.getLogger(ImportDefinitionManager.class);

    /**
     * Not autowired, so it must be wired through setImportDefinitionRegistry; every lookup
     * dereferences it first.
     */
    private ImportDefinitionRegistry importDefinitionRegistry;
    @Autowired
    protected DynamicImportConfigurationFactory dynamicImportConfigurationFactory;
    @Autowired
    private ImpExpFileSourceManager impExpFileSourceManager;

    /**
     * @see ImportDefinitionManager#getImportDefinition(IImpExp, boolean)
     */
    public ImportDefinition getImportDefinition(IImportMetaData importMetaData, boolean tryToMergeWithDynamicConfiguration) {
        // The registry returns null when no definition fits the metadata and throws
        // ImportDefinitionException when more than one fits.
        ImportDefinition originalImportDefinition = importDefinitionRegistry.getImportDefinitionByMetaData(importMetaData);
        if (!tryToMergeWithDynamicConfiguration) {
            return originalImportDefinition;
        }
        // No file source is opened on this path: the dynamic configuration comes from the metadata
        // object itself.
        return mergeImportDefinition(originalImportDefinition, importMetaData.getDynamicImportConfiguration());
    }


    /**
     * Извлекает дескриптор импорта по идентификатору бина типа импорта из {@link ImportDefinitionRegistry}
     * и опционально сливает его с динамической конфигурацией, полученной из файлового источника импорта.
     *
     * @param impExp                              объект, представляющий импорт
     * @param tryToMergeWithDynamicConfiguration  {@code true} - выполнить слияние с динамической конфигурацией,
     *                                            {@code false} - вернуть оригинальный дескриптор
     *
     * @return                                    дескриптор импорта (слитый, если динамическая конфигурация найдена)
     */
    public ImportDefinition getImportDefinition(final IImpExp impExp, boolean tryToMergeWithDynamicConfiguration) {
        String definitionTypeId = impExp.getTypeBeanId();
        // For an unregistered id the registry logs at info level and returns null.
        ImportDefinition originalImportDefinition = importDefinitionRegistry.getImportDefinitionById(definitionTypeId);
        if (!tryToMergeWithDynamicConfiguration) {
            return originalImportDefinition;
        }
        // Runs only when merging is requested, so the plain lookup never touches the file source.
        IDynamicImportConfiguration dynamicImportConfiguration = resolveDynamicConfiguration(impExp);
        return mergeImportDefinition(originalImportDefinition, dynamicImportConfiguration);
    }

    private IDynamicImportConfiguration resolveDynamicConfiguration(final IImpExp imp) {
        // The value returned by the callback becomes the method's result; the callback receives
        // the file source belonging to this import.
        return impExpFileSourceManager.doWithFileSourceSafe(imp, new IFileSourceCallback<IDynamicImportConfiguration>() {
            @Override
            public IDynamicImportConfiguration execute(IImpExpFileSource impExpFileSource) {
                // Only sources implementing IDynamicImportConfigurable can supply a configuration;
                // any other source yields null, and the original definition is kept.
                if (impExpFileSource instanceof IDynamicImportConfigurable) {
                    IDynamicImportConfigurable dynamicImportConfigurable = (IDynamicImportConfigurable)impExpFileSource;
                    InputStream dynamicImportCfgStream = dynamicImportConfigurable.getDynamicImportConfigurationStream();
                    // A null stream means the source carries no dynamic configuration, which is
                    // treated the same as a non-configurable source.
                    if (dynamicImportCfgStream != null) {
                        return dynamicImportConfigurationFactory.getDynamicImportConfiguration(dynamicImportCfgStream);
                    }
                }
                return null;
            }
        });
    }

    private ImportDefinition mergeImportDefinition(ImportDefinition originalImportDefinition, IDynamicImportConfiguration dynamicImportConfiguration) {
        ImportDefinition importDefinition;
        // Both the configuration and its data must be non-null before merging; if either is null,
        // the registry's definition is returned as is.
        if (dynamicImportConfiguration != null &&
            dynamicImportConfiguration.getConfigurationData() != null) {
            // merge is called on the dynamic data with the original definition as its argument,
            // and its return value replaces the original as the result.
            importDefinition = dynamicImportConfiguration.getConfigurationData().merge(originalImportDefinition);
        } else {
            importDefinition = originalImportDefinition;
            if (log.isTraceEnabled()) {
                log.trace(new StringBuilder("For import with conf bean id: '").append(originalImportDefinition.getId()).append("'  dynamic configuration is not exist").toString());
            }
        }
        return importDefinition;
    }

    public void setImportDefinitionRegistry(ImportDefinitionRegistry importDefinitionRegistry) {
        this.importDefinitionRegistry = importDefinitionRegistry;
    }
}
