/*
 * Imports configuration data module by module, running the whole import through the authentication
 * runner as the user name supplied by the account configurer. runImport wraps doImport in a
 * command; doImport prepares the deserializer, obtains a code registry from the subclass, then
 * walks each module's entity configurations in ascending order. For every entity the deserializer
 * returns an optional DTO: a present one is handed with the code registry to the DTO importer, an
 * absent one only logs a warning. One registry serves all entities of a run, so code changes
 * registered while importing one entity can be looked up by later ones.
 */
package com.dradenor.suite.modules.data.imp;

import com.google.common.base.Optional;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.security.AuthenticationRunner;
import com.dradenor.suite.kernel.security.configuration.IAccountConfigurer;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.data.EntityConfiguration;
import com.dradenor.suite.modules.data.IModuleConfigurationProvider;
import com.dradenor.suite.modules.data.ModuleConfiguration;
import com.dradenor.suite.modules.data.dto.DataDto;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;

/**
 * Abstract implementation of {@link IDataImporter}.
 * <p>
 * Takes module configurations from the {@link IModuleConfigurationProvider} and executes an import
 * command. Import command is executed as the user specified by {@link IAccountConfigurer#getUserName()}.
 * 
 */
abstract class DataImporter implements IDataImporter {

    private static Logger logger = Log.getLogger(DataImporter.class);

    private IModuleConfigurationProvider configurationProvider;

    private IDataDeserializer deserializer;

    private DataDtoImporter dataImporter;

    /**
     * Assigned only by initCodeRegistry at the start of each import run, not through a setter.
     */
    private CodeRegistry codeRegistry;

    private AuthenticationRunner authenticationRunner;

    private IAccountConfigurer accountConfigurer;

    /**
     * {@inheritDoc}
     */
    @Override
    public void runImport() {
        String userName = accountConfigurer.getUserName();
        authenticationRunner.runAs(getImportCommand(), userName);
    }
    
    protected abstract CodeRegistry getCodeRegistry();

    @Transactional
    private void doImport() {
        logger.info("Starting data import.");

        deserializer.prepare();
        // Must run before the module loop so every entity import in this run receives the same
        // registry instance.
        initCodeRegistry();

        for (ModuleConfiguration mConfig : configurationProvider.getModuleConfigurations()) {
            importModule(mConfig);
        }

        logger.info("Data import finished.");
    }

    private void initCodeRegistry() {
        codeRegistry = getCodeRegistry();
    }

    private void importModule(ModuleConfiguration moduleConfig) {
        String moduleName = moduleConfig.getModuleName();

        logger.info("Importing module '{}'.", moduleName);

        // The ascending order of entity configurations fixes the import sequence within a module.
        for (EntityConfiguration eConfig : moduleConfig.getEntityConfigurationsAsc()) {
            importEntity(eConfig);
        }

        logger.info("Importing module '{}' finished.", moduleName);
    }

    private void importEntity(EntityConfiguration eConfig) {
        Class entityType = eConfig.getEntityType();

        logger.info("Importing entity '{}'.", entityType);

        Optional<DataDto> optDto = deserializer.deserialize(eConfig);

        // An absent DTO means the deserializer found no data for this entity; the import carries
        // on with the next configuration instead of failing.
        if (optDto.isPresent()) {
            DataDto dto = optDto.get();
            dataImporter.importData(dto, eConfig, codeRegistry);
        } else {
            logger.warn("No data found for entity '{}'. Nothing imported.", entityType);
        }

        logger.info("Importing entity '{}' finished.", entityType);
    }

    private ICommand getImportCommand() {
        // Wrapping doImport in a command lets the authentication runner execute it under the
        // configured user.
        return new ICommand() {
            public void execute() {
                doImport();
            }
        };
    }

    // ///////////////////////////
    // //// SPRING SETTER ///////
    // ///////////////////////////

    @Required
    public void setConfigurationProvider(IModuleConfigurationProvider configurationProvider) {
        this.configurationProvider = configurationProvider;
    }

    @Required
    public void setDeserializer(IDataDeserializer deserializer) {
        this.deserializer = deserializer;
    }

    @Required
    public void setDataImporter(DataDtoImporter dataImporter) {
        this.dataImporter = dataImporter;
    }

    @Required
    public void setAuthenticationRunner(AuthenticationRunner authenticationRunner) {
        this.authenticationRunner = authenticationRunner;
    }

    @Required
    public void setAccountConfigurer(IAccountConfigurer accountConfigurer) {
        this.accountConfigurer = accountConfigurer;
    }

}
