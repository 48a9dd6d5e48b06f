package com.dradenor.suite.adapter.vsm.ws.groups.initialization;

import com.dradenor.suite.kernel.spring.initializer.Initializable;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;

import java.util.Date;
import java.util.List;
import java.util.concurrent.ScheduledFuture;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.scheduling.TaskScheduler;

/**
 * Verifies if {@link com.dradenor.suite.modules.account.domain.AccountGroup} entities should be created and synchronized
 * with vsm side. In case if import of initial data has been done and group synchronization
 * hasn't been performed yet, checks for SLM AUTH to be available and in case of success creates account groups
 * on VSM side.
 *
 * @see VsmAccountGroupCreator
 */
public class VsmAccountGroupCreationStarter implements Initializable {

    private static Logger logger = Log.getLogger(VsmAccountGroupCreationStarter.class);

    static final String IMPORT_PERFORMED_PROPERTY_KEY = "data.import.performed";
    static final String IMPORT_SYNCHRONIZATION_PERFORMED_PROPERTY_KEY = "data.import.synchronization.performed";

    private SlmAuthRestResourceScanner slmAuthRestResourceScanner;
    private JdbcTemplate template;
    private TaskScheduler taskScheduler;
    private boolean vsmAvailable;
    private long scanningInterval;
    private long scannerTimeToLive;

    /** {@inheritDoc}. */
    @Override
    public void init() throws Exception {
        logger.info("VsmAccountGroupCreationStarter.init() checks if accountGroup creation is required on VSM side");
        if (vsmAvailable && importHasBeenPerformed() && synchronizationHasNotBeenPerformed()) {
            // The flag is stored as not performed yet; VsmAccountGroupCreator sets it once every
            // group has been handled, so until then each startup schedules the scan again.
            storeProperty(IMPORT_SYNCHRONIZATION_PERFORMED_PROPERTY_KEY, false);
            scheduleSlmAuthRestResourceScanner();
        }
    }

    private void scheduleSlmAuthRestResourceScanner() {
        // Delay is counted from the end of one run to the start of the next, so slow GETs never
        // overlap.
        final ScheduledFuture future =
                taskScheduler.scheduleWithFixedDelay(slmAuthRestResourceScanner, scanningInterval);
        // Cancels the repeating scan after scannerTimeToLive milliseconds, e.g. 600000 stops it
        // ten minutes after init; cancel(true) may interrupt a run that is in progress.
        taskScheduler.schedule(new Runnable() {
            @Override
            public void run() {
                //stop the scanner once its time to live has passed
                future.cancel(true);
            }
        }, new Date(System.currentTimeMillis() + scannerTimeToLive));
    }

    private boolean importHasBeenPerformed() {
        return readProperty(IMPORT_PERFORMED_PROPERTY_KEY);
    }

    private boolean synchronizationHasNotBeenPerformed() {
        return !readProperty(IMPORT_SYNCHRONIZATION_PERFORMED_PROPERTY_KEY);
    }

    private void storeProperty(final String key, final boolean value) {
        final Integer propertyCount = template.queryForObject("select count(*) from system_properties where property_key= ?",
                Integer.class, key);
        // Upsert by count then insert or update; it is not atomic, so two concurrent callers could
        // both insert the same key.
        if (propertyCount == null || propertyCount == 0) {
            template.update("insert into system_properties (property_key, property_value) values (?,?)", key, Boolean.toString(value));
        } else {
            template.update("update system_properties set property_value=? where property_key=?", Boolean.toString(value), key);
        }
    }

    private boolean readProperty(final String key) {
        final List<String> result = template.queryForList("select property_value from system_properties where property_key=?",
                String.class, key);
        // A missing key reads as false, so with no rows the import counts as not performed and
        // synchronization as not performed.
        if (CollectionUtils.isEmpty(result)) {
            return false;
        } else {
            // Only the first row is used; any text other than "true" (case ignored) reads as
            // false.
            return Boolean.parseBoolean(result.get(0));
        }
    }

    /**
     * Setup JDBC template.
     *
     * @param template datasource jdbc template.
     */
    @Required
    public void setTemplate(final JdbcTemplate template) {
        this.template = template;
    }

    /**
     * Is VSM used or not.
     *
     * @param vsmAvailable true if VSM is used, false otherwise.
     */
    @Required
    public void setVsmAvailable(final boolean vsmAvailable) {
        this.vsmAvailable = vsmAvailable;
    }

    /**
     * Setup resource scanner.
     *
     * @param slmAuthRestResourceScanner resource scanner.
     */
    @Required
    public void setSlmAuthRestResourceScanner(final SlmAuthRestResourceScanner slmAuthRestResourceScanner) {
        this.slmAuthRestResourceScanner = slmAuthRestResourceScanner;
    }

    /**
     * Setup task scheduler.
     *
     * @param taskScheduler task scheduler.
     */
    @Required
    public void setTaskScheduler(final TaskScheduler taskScheduler) {
        this.taskScheduler = taskScheduler;
    }

    /**
     * Setup scanning interval.
     *
     * @param scanningInterval scanning period in milliseconds.
     */
    @Required
    public void setScanningInterval(final long scanningInterval) {
        this.scanningInterval = scanningInterval;
    }

    /**
     * Setup scanner time to live.
     *
     * @param scannerTimeToLive scanner working time period.
     */
    @Required
    public void setScannerTimeToLive(final long scannerTimeToLive) {
        this.scannerTimeToLive = scannerTimeToLive;
    }
}
