/*
 * Copies a module configuration into entity configurations that wrap the originals, swaps the copy
 * into the shared dataExporter bean for one runExport, and afterwards restores the bean's regular
 * provider. When the export asks a wrapped entity for its exporter, the wrapper reaches through a
 * Spring proxy to the EntityExporter behind it. It then replaces that exporter's provider with one
 * that drops every object whose id is not above the mark. The caller takes the mark before it
 * creates its objects and calls run after those creations.
 */
package com.dradenor.suite.modules.data.exp;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.data.EntityConfiguration;
import com.dradenor.suite.modules.data.IModuleConfigurationProvider;
import com.dradenor.suite.modules.data.ModuleConfiguration;
import com.dradenor.suite.modules.data.imp.IEntityImporter;
import com.dradenor.suite.start.SuiteServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.springframework.aop.framework.Advised;

/**
 * Runs the code's export (dataExporter, as dataExportContextStarter runs it) for one module configuration and, of
 * each entity, only the objects made after a mark (an id of the sequence SQC_DO taken before a test made its
 * configuration): the tests share one database, and the configurations other tests make are not written.
 */
public final class OwnConfigurationExport {

    /**
     * Only the static run is used, so the class is never instantiated.
     */
    private OwnConfigurationExport() {
    }

    /**
     * Only objects whose id is strictly greater than mark are written; for example, with mark 500
     * and ids 498, 500, 501 and 502, only 501 and 502 are exported.
     */
    public static void run(String moduleConfiguration, final long mark) throws Exception {
        ModuleConfiguration all = SuiteServer.bean(moduleConfiguration, ModuleConfiguration.class);
        final ModuleConfiguration own = new ModuleConfiguration();
        own.setModuleName(all.getModuleName());
        for (final EntityConfiguration entity : all.getEntityConfigurationsAsc()) {
            // An anonymous subclass lets the filter be installed at the moment the export asks for
            // the exporter, rather than while the copy is built.
            EntityConfiguration ownEntity = new EntityConfiguration() {
                @Override
                public IEntityExporter getEntityExporter() {
                    IEntityExporter exporter = entity.getEntityExporter();
                    try {
                        // A Spring proxy implements Advised and hides its target, and the provider
                        // field lives on the target object, so reflection has to work on the
                        // target and not on the proxy.
                        Object target = exporter instanceof Advised ? ((Advised) exporter).getTargetSource().getTarget() : exporter;
                        if (target instanceof EntityExporter) {
                            // The private provider is read by reflection so that the filtering
                            // provider can delegate to the one it replaces.
                            Field field = EntityExporter.class.getDeclaredField("provider");
                            field.setAccessible(true);
                            final IEntityProvider provider = (IEntityProvider) field.get(target);
                            ((EntityExporter) target).setProvider(new IEntityProvider() {
                                @Override
                                public Collection<IDomainObject> getAllEntities(Class<? extends IDomainObject> type) {
                                    List<IDomainObject> made = new ArrayList<IDomainObject>();
                                    for (IDomainObject object : provider.getAllEntities(type)) {
                                        // The comparison is strict, so an object whose id equals
                                        // the mark is left out.
                                        if (object.getId() > mark) {
                                            made.add(object);
                                        }
                                    }
                                    return made;
                                }
                            });
                        }
                    } catch (Exception e) {
                        // The overridden method cannot throw checked exceptions, so any reflection
                        // or proxy failure is rethrown unchecked and ends the export.
                        throw new IllegalStateException(e);
                    }
                    return exporter;
                }

                @Override
                public IEntityImporter getEntityImporter() {
                    return entity.getEntityImporter();
                }
            };
            // Only the entity type and the DTO classes are carried over. Entities are added in the
            // same ascending order in which the loop reads them.
            ownEntity.setEntityType(entity.getEntityType());
            ownEntity.setDtoClasses(entity.getDtoClasses());
            own.getEntityConfigurationsAsc().add(ownEntity);
        }
        DataExporter exporter = SuiteServer.bean("dataExporter", DataExporter.class);
        // While this provider is set, runExport sees only the filtered copy of the one module.
        exporter.setConfigurationProvider(new IModuleConfigurationProvider() {
            @Override
            public Collection<ModuleConfiguration> getModuleConfigurations() {
                return Collections.singletonList(own);
            }
        });
        try {
            exporter.runExport();
        } finally {
            // The finally block puts the moduleConfigurationProvider bean back even if runExport
            // throws, so later exports on the shared server see all configurations again.
            exporter.setConfigurationProvider(SuiteServer.bean("moduleConfigurationProvider", IModuleConfigurationProvider.class));
        }
    }
}
