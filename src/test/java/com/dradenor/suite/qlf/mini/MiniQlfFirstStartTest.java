/*
 * A JUnit test against the shared server that runs the Mini-QLF start-up subsystem twice with the
 * switch on. It compares row counts read by one SQL query before, after the first start and after
 * the second. Before starting, it frees the codes the start-up data will use and runs the start-up
 * rows. The finally block then restores the switch flag, the inquiry preferences and the QLF
 * bundle for the other tests. Last, a logged-in admin finds the created inquiry type and
 * questionnaire in the grids.
 */
package com.dradenor.suite.qlf.mini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dradenor.suite.kernel.spring.subsystem.ISubsystem;
import com.dradenor.suite.kernel.spring.subsystem.impl.SubsystemStarter;
import com.dradenor.suite.kernel.spring.subsystem.lifecycle.impl.SimpleSubsystemStartLifecycle;
import com.dradenor.suite.modules.qlf.domain.process.QLFInquiryType;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestionPointer;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFChapterPointer;
import com.dradenor.suite.modules.qlf.domain.process.registration.SpontaneousRegistrationTemplate;
import com.dradenor.suite.modules.qlf.domain.process.template.SpontaneousAssessmentTemplate;
import com.dradenor.suite.qlf.mini.state.util.MiniQlfStateUtil;
import com.dradenor.suite.qlf.mini.system.lifecycle.MiniQlfStoreSwitchStartLifecycleDecorator;
import com.dradenor.suite.start.Browser;
import com.dradenor.suite.start.GridPanels;
import com.dradenor.suite.start.SuiteServer;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.apache.commons.lang3.StringUtils;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.init.DatabasePopulator;
import org.springframework.jdbc.datasource.init.DatabasePopulatorUtils;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * The shared server starts with the edition off. The Mini-QLF start-up subsystem of that server, started as
 * miniQlfSubsystemStarter starts it but with mini.qlf.enabled on (after the rows that a start with the edition on makes,
 * miniQlfStartUpRows: the QLF bundle "Standard notifications"), creates the internal users' group, the two inquiry
 * types, the questionnaire, both templates and their post-function on the first start and nothing on the second; the
 * admin then finds them in the Qualification menu.
 */
public class MiniQlfFirstStartTest {

    /**
     * One query returns four counts joined by spaces in a fixed order: the internal users' group,
     * the rating types, the questionnaires and the post-functions of type QLF_CREATE_SERIES.
     * Splitting on spaces gives them as strings by position.
     */
    private static final String COUNTS = "select (select count(*) from AccountGroup where NAME = 'Mini QLF internal users')"
            + " || ' ' || (select count(*) from LSA_RATINGTYPE) || ' ' || (select count(*) from LSA_QUESTIONNAIRE)"
            + " || ' ' || (select count(*) from POST_FUNCTION where ACTION_TYPE = 'QLF_CREATE_SERIES') from dual";

    @Test
    public void theFirstStartCreatesTheDataOnceAndTheAdminReachesIt() {
        // Called before any bean lookup, so the beans below come from the started shared server.
        SuiteServer.base();
        ISubsystem subsystem = SuiteServer.bean("miniQlfSubsystem", ISubsystem.class);
        MiniQlfStateUtil state = SuiteServer.bean("miniQlfStateUtil", MiniQlfStateUtil.class);
        JdbcTemplate db = SuiteServer.bean("jdbcTemplate", JdbcTemplate.class);
        // The test starts from the edition being off; otherwise the counts taken next would not be
        // the "before" state.
        assertFalse("the edition is off at the start", state.readProperty(MiniQlfStateUtil.MINI_QLF_ENABLED_PROPERTY_KEY));
        String[] before = db.queryForObject(COUNTS, String.class).split(" ");
        // The group must not exist yet, so the first start is the one that makes it.
        assertEquals("0", before[0]);
        // The highest preference ID now, or 0 if the table is empty; the cleanup deletes every row
        // above it.
        long lastPreferences = db.queryForLong("select coalesce(max(ID), 0) from LSA_INQUIRYPREF");
        // a question's code has at most 10 characters
        freeCodes("-" + Long.toString(System.currentTimeMillis() % 2176782336L, 36));
        // Runs the start-up rows on the data source before the first start, which needs the bundle
        // they insert.
        DatabasePopulatorUtils.execute(SuiteServer.bean("miniQlfStartUpRows", DatabasePopulator.class), SuiteServer.bean("dataSource", DataSource.class));
        // The bundle's ID is read after the rows exist; queryForLong fails unless exactly one row
        // matches.
        long bundle = db.queryForLong("select ID from NOTIFICATION_BUNDLE where CODE = ?", "Standard notifications");
        try {
            // First start, with the edition switched on through the decorator in start.
            start(subsystem, state);
            String[] first = db.queryForObject(COUNTS, String.class).split(" ");
            assertEquals("1", first[0]);
            // The first start adds two rating types, one questionnaire and one post-function. For
            // example, before counts "0 5 3 1" would have to become "1 7 4 2".
            assertEquals(Integer.parseInt(before[1]) + 2, Integer.parseInt(first[1]));
            assertEquals(Integer.parseInt(before[2]) + 1, Integer.parseInt(first[2]));
            assertEquals(Integer.parseInt(before[3]) + 1, Integer.parseInt(first[3]));
            // The initialized flag is what lets the second start skip the creation.
            assertTrue(state.readProperty(MiniQlfStateUtil.MINI_QLF_INITIALIZED_PROPERTY_KEY));

            start(subsystem, state);
            // The whole count string must match the first start's, so any extra row of any kind
            // fails.
            assertEquals("the second start creates nothing", String.join(" ", first), db.queryForObject(COUNTS, String.class));
        } finally {
            // as found for the other tests: the shared server's record of its own switch, the anonymous account's QLF
            // preferences (the Mini-QLF data points them at its self-registration template), the full QLF's one QLF
            // notification bundle (the Mini-QLF inquiry types take it instead of the edition's)
            state.storeProperty(MiniQlfStateUtil.MINI_QLF_ENABLED_PROPERTY_KEY, false);
            // Deletes only the preferences added since the mark taken before the start; this
            // relies on new rows getting higher IDs.
            db.update("delete from LSA_INQUIRYPREF where ID > ?", lastPreferences);
            // The rating types pointing at the inserted bundle are moved to the lowest-ID other
            // QLF bundle first, so the delete below leaves no row referring to it.
            db.update("update LSA_RATINGTYPE set FKQLFBUNDLE_ID = (select min(ID) from NOTIFICATION_BUNDLE where MODULE = ? and ID <> ?)"
                    + " where FKQLFBUNDLE_ID = ?", "QLF", bundle, bundle);
            db.update("delete from NOTIFICATION_BUNDLE where ID = ?", bundle);
        }

        // A new session after the cleanup, so the grids are read with the restored data.
        Browser admin = new Browser().login("admin", "admin");
        // the grids filtered by the names (other tests' rows come first), the filters emptied again (kept per user)
        GridPanels.search(admin.press("mainMenu.qlf.inquiryTypes"), "tableColumn.qlfInquiryType.name", "Supplier self-registration");
        assertTrue(admin.html().contains("Supplier self-registration"));
        // Emptying the filter keeps it from carrying over into later use of the same grid.
        GridPanels.search(admin, "tableColumn.qlfInquiryType.name", "");
        GridPanels.search(admin.press("mainMenu.qlf.questionnaires"), "tableColumn.qlfQuestionnaire.title", "Sourcing registration");
        assertTrue(admin.html().contains("Sourcing registration"));
        // Same reset for the questionnaire grid's filter.
        GridPanels.search(admin, "tableColumn.qlfQuestionnaire.title", "");
    }

    /**
     * A first start runs on a database without QLF data (the setup refuses a database with full QLF data) and gives its
     * inquiry types, templates, chapters and questions the codes "1" to "50": in the shared database, the ones other
     * tests made under those codes get the suffix.
     */
    private static void freeCodes(final String suffix) {
        // All five bulk updates run in one transaction, so either every clashing code gets the
        // suffix or none does.
        new TransactionTemplate(SuiteServer.bean("transactionManager", PlatformTransactionManager.class)).execute(new TransactionCallbackWithoutResult() {
            @Override
            protected void doInTransactionWithoutResult(TransactionStatus status) {
                HibernateTemplate hibernate = SuiteServer.bean("hibernateTemplate", HibernateTemplate.class);
                List<String> codes = new ArrayList<String>();
                // The codes "1" to "50" as strings, which is what the start-up data uses.
                for (int code = 1; code <= 50; code++) {
                    codes.add(Integer.toString(code));
                }
                // The same update runs on each of the five entity types that carry such codes.
                for (Class<?> type : new Class<?>[] {QLFInquiryType.class, SpontaneousAssessmentTemplate.class, SpontaneousRegistrationTemplate.class,
                        QLFChapterPointer.class, QLFQuestionPointer.class}) {
                    // The IN list gets one placeholder per code. Lists.asList puts the suffix
                    // first, matching the order of the placeholders: concat's parameter comes
                    // before the fifty codes.
                    hibernate.bulkUpdate("update " + type.getName() + " set code = concat(code, ?) where code in (" + StringUtils.repeat("?", ", ", codes.size()) + ")",
                            Lists.asList(suffix, codes.toArray()).toArray());
                }
            }
        });
    }

    private static void start(ISubsystem subsystem, MiniQlfStateUtil state) {
        // The decorator is given true and the state, so the subsystem starts as it would with the
        // edition switch on, then the plain start lifecycle runs.
        new SubsystemStarter(subsystem, new MiniQlfStoreSwitchStartLifecycleDecorator(new SimpleSubsystemStartLifecycle(), true, state)).start();
    }
}
