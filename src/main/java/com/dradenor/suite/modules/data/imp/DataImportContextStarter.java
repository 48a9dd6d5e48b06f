/*
 * Runs the data import once at startup and records its progress as boolean flags in the
 * system_properties table through JDBC. init first checks an executed flag and returns if it is
 * set; otherwise it sets that flag, and only when import is enabled and the performed flag is not
 * yet true does it call the importer and then store the performed flag. If the import throws, the
 * application context is destroyed and the exception rethrown, so the performed flag is not
 * stored. Flags are written as the strings true or false and read back with Boolean.parseBoolean.
 */
package com.dradenor.suite.modules.data.imp;

import com.dradenor.suite.kernel.spring.initializer.Initializable;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.support.AbstractApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Class which will ultimately perform data import at the system start up time.
 * <p>
 * In case import need to be executed, its import is managed via {@link Initializable} interface,
 * called after Spring constructs bean injections. If the import fails, the application context is
 * destroyed.
 * 
 */
class DataImportContextStarter implements Initializable, ApplicationContextAware {

    static final String IMPORT_CONTEXT_STARTER_EXECUTED = "data.import.context.starter.executed";

    static final String IMPORT_PERFORMED_PROPERTY_KEY = "data.import.performed";

    static Logger logger = Log.getLogger(DataImportContextStarter.class);

    private DataImporter importer;

    private JdbcTemplate template;

    private AbstractApplicationContext applicationContext;

    /**
     * Parsed from a string by its setter; any value other than true, ignoring case, leaves import
     * disabled.
     */
    private boolean importEnabled = false;

    @Override
    public void init() throws Exception {
        if (starterHasBeenExecuted()) {
            return;
        }
        // Stored before the import runs, so every later init returns early at the check above
        // whatever the outcome of this import.
        storeProperty(IMPORT_CONTEXT_STARTER_EXECUTED, true);

        if (importEnabled && importHasNotBeenPerformed()) {

            try {
                importer.runImport();
            } catch (Exception e) {
                logger.error("Unable to import example configuration data, shutting down application", e);
                applicationContext.destroy();
                throw e;
            }

            storeProperty(IMPORT_PERFORMED_PROPERTY_KEY, true);
        }
    }

    private boolean starterHasBeenExecuted() {
        boolean value = readProperty(IMPORT_CONTEXT_STARTER_EXECUTED);
        return value;
    }

    private boolean importHasNotBeenPerformed() {
        boolean value = readProperty(IMPORT_PERFORMED_PROPERTY_KEY);
        return !value;
    }

    @Required
    public void setImporter(DataImporter importer) {
        this.importer = importer;
    }

    @Required
    public void setTemplate(JdbcTemplate template) {
        this.template = template;
    }

    @Required
    public void setImportEnabled(String importEnabled) {
        this.importEnabled = Boolean.parseBoolean(importEnabled);
    }

    private void storeProperty(String key, boolean value) {
        // Counts rows for the key to choose between insert and update: a null or zero count
        // inserts a new row, any other count updates the existing value.
        Integer propertyCount = template.queryForObject("select count(*) from system_properties where property_key= ?",
                Integer.class, key);

        if (propertyCount == null || propertyCount == 0) {
            template.update("insert into system_properties (property_key, property_value) values (?,?)", key,
                    Boolean.toString(value));
        } else {
            template.update("update system_properties set property_value=? where property_key=?",
                    Boolean.toString(value), key);
        }
    }

    private boolean readProperty(String key) {
        List<String> result = template.queryForList("select property_value from system_properties where property_key=?",
                String.class, key);

        // A missing key reads as false, which is what makes a fresh database run the starter and
        // the import.
        if (CollectionUtils.isEmpty(result)) {
            return false;
        }

        return Boolean.parseBoolean(result.get(0));
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        // Cast so destroy can be called when the import fails; a context that is not an
        // AbstractApplicationContext fails here with ClassCastException.
        this.applicationContext = (AbstractApplicationContext) applicationContext;
    }

}
