/*
 * Checks or rewrites audit history data in the database, either at startup as a subsystem
 * initializer or from the command line through main. runUpdater chooses the action from the mode
 * string. Both actions build one script by joining the output of five SQL generators fed with the
 * Hibernate configuration, split it on '/' and run each non-blank statement through a
 * JdbcTemplate. Check mode gathers every string row the queries return and fails if there are any.
 * Update mode first gets a RevisionModifier revision number and passes it to the generators. A
 * static flag turns later runs into no-ops until setInited(false) clears it.
 */
package com.dradenor.suite.modules.audit.newapproach.services;

import com.dradenor.suite.common.App;
import com.dradenor.suite.kernel.spring.subsystem.processors.ISubsystemInitializer;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.audit.newapproach.domain.RevisionModifier;
import com.dradenor.suite.modules.audit.newapproach.sql.generator.EntityJoinsSQLGenerator;
import com.dradenor.suite.modules.audit.newapproach.sql.generator.EntitySQLGenerator;
import com.dradenor.suite.modules.audit.newapproach.sql.generator.GenerationMode;
import com.dradenor.suite.modules.audit.newapproach.sql.generator.JoinColumnTableSQLGenerator;
import com.dradenor.suite.modules.audit.newapproach.sql.generator.JoinTableSQLGenerator;
import com.dradenor.suite.modules.audit.newapproach.sql.generator.SimpleElementCollectionSQLGenerator;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.hibernate.envers.AuditReader;
import org.hibernate.envers.AuditReaderFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.orm.hibernate3.LocalSessionFactoryBean;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;

public class AuditDataUpdater implements ISubsystemInitializer, ApplicationContextAware {

    private final Logger logger = Log.getLogger(getClass());

    // operating variables
    private String mode;
    /**
     * Built in setDataSource, which must run before any script is executed.
     */
    private JdbcTemplate template;
    /**
     * Static, so it is shared by every instance: once any runUpdater call sets it, later calls do
     * nothing until setInited(false) resets it.
     */
    private static boolean inited;

    // modes
    public static final String MODE_UPDATER_OFF = "AuditDataUpdaterOff";
    /**
     * Mode values are matched case-insensitively, both in runUpdater and in main.
     */
    public static final String MODE_UPDATER_CHECK = "AuditDataUpdaterCheck";
    public static final String MODE_UPDATER_UPDATE = "AuditDataUpdaterUpdate";

    /**
     * Null until getLocalSessionFactory first looks it up in the application context, then cached.
     */
    private LocalSessionFactoryBean localSessionFactory;
    private ApplicationContext applicationContext;

    @Override
    public void initialize() throws Exception {
        runUpdater();
    }

    //TODO: inited flag in instance method
    @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "ST - ST_WRITE_TO_STATIC_FROM_INSTANCE_METHOD", justification = "correct usage of satic field")
    public void runUpdater() throws SQLException {
        logger.trace("AuditDataUpdater started mode: {}, inited:{}.", mode, inited);
        if (!inited) {
            // The flag is set before dispatch, so an off mode, an unknown mode or a run that
            // throws still counts as done and is not repeated.
            inited = true;
			// A null mode would throw here; setMode is marked required so the container supplies
			// it.
			if (mode.equalsIgnoreCase(MODE_UPDATER_OFF)) {
                return;
            } else if (mode.equalsIgnoreCase(MODE_UPDATER_CHECK)) {
                executeCheckAuditDataScript();
            } else if (mode.equalsIgnoreCase(MODE_UPDATER_UPDATE)) {
                executeUpdateAuditDataScript();
            } else {
                // An unknown mode only logs a warning and raises no exception.
                logger.warn("Unknown audit updater mode!");
            }
        }
    }

    /**
     * Joins the scripts in a fixed order: entities, entity joins, join tables, join-column tables,
     * then simple element collections. Every generator gets the same Configuration, mode and
     * revision number, which is null in check mode. Callers split the result on '/'.
     */
    private String generateSQL(GenerationMode mode, Long revisionNumber) {
        StringBuilder builder = new StringBuilder();
        builder.append(new EntitySQLGenerator(getLocalSessionFactory().getConfiguration()).generateSQL(mode, revisionNumber));
        builder.append(new EntityJoinsSQLGenerator(getLocalSessionFactory().getConfiguration()).generateSQL(mode, revisionNumber));
        builder.append(new JoinTableSQLGenerator(getLocalSessionFactory().getConfiguration()).generateSQL(mode, revisionNumber));
        builder.append(new JoinColumnTableSQLGenerator(getLocalSessionFactory().getConfiguration()).generateSQL(mode, revisionNumber));
        builder.append(new SimpleElementCollectionSQLGenerator(getLocalSessionFactory().getConfiguration()).generateSQL(mode, revisionNumber));
        return builder.toString();
    }

    private void executeCheckAuditDataScript() {
        List<String> checkMessageList = new ArrayList<String>();
        try {
            String scriptCheck = generateSQL(GenerationMode.CHECK, null);
            // Each '/' ends a statement; whitespace-only pieces, such as the one after a trailing
            // '/', are skipped below.
            String[] sqls = StringUtils.delimitedListToStringArray(scriptCheck, "/");
            for (String sql : sqls) {
                String sqlTrimmed = StringUtils.trimWhitespace(sql);
                if (sqlTrimmed.length() > 0) {
                    logger.trace("Execute: " + sqlTrimmed);
                    // Every check query must return one string column, and each returned row is
                    // kept as a problem message.
                    checkMessageList.addAll(template.queryForList(sqlTrimmed, String.class));
                }
            }
        } catch (Exception e) {
            StringBuffer excMessage = new StringBuffer();
            excMessage.append("Error during execution audit check scripts\n").append(getExceptionMessage(e));
            throw new AuditDataUpdaterException(excMessage.toString());
        }
        // Problems found fail the run with one message per line; for example, rows 'a' and 'b'
        // give "a\nb\n".
        if (!checkMessageList.isEmpty()) {
            StringBuffer excMessage = new StringBuffer();
            for (String checkMsg : checkMessageList) {
                excMessage.append(checkMsg + "\n");
            }
            throw new AuditDataUpdaterException(excMessage.toString());
        }
    }

    /**
     * Gets the current Envers revision entity of type RevisionModifier, with the true flag asking
     * Envers to persist it if it is not yet persisted, and returns its id. If none comes back, 1
     * is used. getCurrentSession needs a session bound to the current context.
     */
    @Transactional
    private Long generateAndPersistRevisionModifier() {
        Long result;
        AuditReader auditReader = AuditReaderFactory.get(getLocalSessionFactory().getObject().getCurrentSession());
        RevisionModifier revisionModifier = auditReader.getCurrentRevision(RevisionModifier.class, true);
        if (revisionModifier == null) { // no data, first entry will be used by default
            result = new Long(1);
        } else {
            result = revisionModifier.getId();
        }
        return result;
    }

    private void executeUpdateAuditDataScript() {

        try {
            // The revision number is fetched first because the update scripts are generated with
            // it.
            Long revisionNumber = generateAndPersistRevisionModifier();
            String scriptUpdate = generateSQL(GenerationMode.UPDATE, revisionNumber);

            String[] sqls = StringUtils.delimitedListToStringArray(scriptUpdate, "/");
            for (String sql : sqls) {
                String sqlTrimmed = StringUtils.trimWhitespace(sql);
                if (sqlTrimmed.length() > 0) {
                    logger.trace("Execute: " + sqlTrimmed);
                    // Statements run one at a time, in script order; the affected row count is
                    // only logged.
                    int recordCount = template.update(sqlTrimmed);
                    logger.trace("Update " + recordCount + " records.");
                }
            }
        } catch (Exception e) {
            StringBuffer excMessage = new StringBuffer();
            excMessage.append("Error during execution audit update scripts\n").append(getExceptionMessage(e));
            throw new AuditDataUpdaterException(excMessage.toString());
        }
    }

    /**
     * Clears the shared flag so that the next runUpdater call acts again; main calls it before
     * running.
     */
    public static void setInited(boolean inited) {
        AuditDataUpdater.inited = inited;
    }

    @Required
    public void setMode(String mode) {
        this.mode = mode;
    }

    @Required
    public void setDataSource(DataSource dataSource) {
        // Each call replaces the template; check and update both run through it.
        this.template = new JdbcTemplate(dataSource);
    }


    /**
     * Joins the exception's message and its direct cause's message with a newline. Deeper causes
     * are left out, and a null message is appended as the text "null".
     */
    private String getExceptionMessage(Exception e) {
        StringBuffer excMessage = new StringBuffer();
        excMessage.append(e.getMessage());
        if (e.getCause() != null) {
            excMessage.append("\n").append(e.getCause().getMessage());
        }
        return excMessage.toString();
    }


    /**
     * Unchecked, so it can leave initialize and main without being declared; getMessage returns
     * the stored field.
     */
    static class AuditDataUpdaterException extends RuntimeException {

        private String message;

        AuditDataUpdaterException(String message) {
            super(message);
            setMessage(message);
        }

        public void setMessage(String message) {
            this.message = message;
        }

        @Override
        public String getMessage() {
            return message;
        }
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext=applicationContext;
    }

    public LocalSessionFactoryBean getLocalSessionFactory() {
        if (localSessionFactory == null) {
            // Takes whichever LocalSessionFactoryBean the context's map yields first. This needs
            // setApplicationContext to have run, and next() throws NoSuchElementException if the
            // context has no such bean.
            localSessionFactory = applicationContext.getBeansOfType(LocalSessionFactoryBean.class).values().iterator().next();
        }
        return localSessionFactory;
    }

    //TODO: more descriptive args description
    public static void main(String[] args) {

        // Needs exactly one argument naming a mode in any letter case, e.g.
        // "auditdataupdatercheck".
        if (args.length != 1) {
            throw new IllegalArgumentException("'args' should contains one argument.");
        }

        String mode = args[0];

        if (!(MODE_UPDATER_OFF.equalsIgnoreCase(mode) || MODE_UPDATER_CHECK.equalsIgnoreCase(mode) || MODE_UPDATER_UPDATE.equalsIgnoreCase(mode))) {
            throw new IllegalArgumentException("The following mode is not supported: " + mode);
        }

        ApplicationContext context = new App().getContext();

        AuditDataUpdater auditDataUpdater = (AuditDataUpdater) context.getBean("auditDataUpdater");
        if (auditDataUpdater == null) {
            throw new IllegalArgumentException("'auditDataUpdater' cannot be null.");
        }

        auditDataUpdater.setMode(mode);
        // Clears any earlier run in this JVM so that runUpdater acts with the mode given here.
        setInited(false);
        try {
            auditDataUpdater.runUpdater();
        } catch (SQLException e) {
            // The checked SQLException is rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

}
