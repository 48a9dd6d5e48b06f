package com.dradenor.suite.start;

import static com.dradenor.suite.modules.data.ConfigurationTransferTest.inTransaction;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dradenor.suite.kernel.services.HistorizableObjectUtil;
import com.dradenor.suite.modules.cla.domain.criterion.ClaCriterion;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.hibernate.SessionFactory;
import org.junit.Test;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;

/**
 * Classification maintenance from the menu "Classification": a number criterion (its default value
 * left empty gets the code's message), released; a scorecard of it whose formula names the
 * criterion's code, released; a type with the classes A (0-50) and B (50-100); an active template
 * of that type and scorecard, which the templates grid lists.
 */
public class ClaMaintenanceTest {

    @Test
    public void criterionScorecardTypeAndTemplate() throws Exception {
        String n = "C" + System.currentTimeMillis() % 1000000;
        Browser admin = new Browser().login("admin", "admin");

        createCriterion(admin, "Crit " + n, "");
        assertEquals(Arrays.asList("A required field is empty."), admin.messages());
        String code = createCriterion(admin, "Crit " + n, "0");
        assertEquals(Arrays.asList("The changes were saved."), admin.messages());
        admin.press("toolbar.button.release");

        createScorecard(admin, "Card " + n, "Crit " + n, "[" + code + "]");
        assertEquals(Arrays.asList("The changes were saved."), admin.messages());
        admin.press("toolbar.button.release");
        admin.press("mainMenu.cla.scorecards").press("toolbar.button.refresh");
        assertTrue(StiMaintenanceTest.rows(admin).toString(), StiMaintenanceTest.hasRow(admin,
                "Card " + n + " | Released"));

        createType(admin, n, "Type " + n);
        assertEquals(Arrays.asList("The changes were saved."), admin.messages());
        createTemplate(admin, n, "Templ " + n, "Type " + n, "Card " + n);
        assertEquals(Arrays.asList("The changes were saved."), admin.messages());

        admin.press("mainMenu.cla.templates").press("toolbar.button.refresh");
        assertTrue(StiMaintenanceTest.rows(admin).toString(), StiMaintenanceTest.hasRow(admin, n + " | Templ " + n));
    }

    /**
     * A criterion released, then its new version: the release closes the first slice a second before the new one is
     * valid, and the last moment before the new version (a classification started just before it) still finds the
     * first slice.
     */
    @Test
    public void theLastMomentBeforeANewVersionFindsThePreviousSlice() throws Exception {
        Browser admin = new Browser().login("admin", "admin");
        final String code = createCriterion(admin, "Crit V" + System.currentTimeMillis() % 1000000, "0");
        admin.press("toolbar.button.release").press("toolbar.button.createNewVersion").press("toolbar.button.release");
        assertTrue(admin.messages().toString(), admin.messages().isEmpty());

        final SessionFactory sessions = SuiteServer.bean("hibernateSessionFactory", SessionFactory.class);
        final HistorizableObjectUtil slices = SuiteServer.bean("historizableObjectUtil", HistorizableObjectUtil.class);
        inTransaction(new TransactionCallbackWithoutResult() {
            @Override
            protected void doInTransactionWithoutResult(TransactionStatus status) {
                String query = "from CLA_CRITERION c where c.historyDescription.historizableObjectPointer.code = ?";
                ClaCriterion first = (ClaCriterion) sessions.getCurrentSession()
                        .createQuery(query + " and c.historyDescription.validTo is not null").setString(0, code).uniqueResult();
                ClaCriterion second = (ClaCriterion) sessions.getCurrentSession()
                        .createQuery(query + " and c.historyDescription.validTo is null").setString(0, code).uniqueResult();
                slices.enableViewSliceOnDate(new Date(second.getHistoryDescription().getValidFrom().getTime() - 1));
                List<?> found = sessions.getCurrentSession().createQuery(query).setString(0, code).list();
                assertEquals(Arrays.asList(first), found);
            }
        });
    }

    /** A number criterion (0 to 100) with the given default value, saved; its code. */
    static String createCriterion(Browser b, String title, String defaultValue) {
        b.press("mainMenu.cla.criteria").press("toolbar.button.new")
                .set("formPanel.claCriterion.title", title)
                .set("formPanel.claCriterion.criterionType.minimum", "0").set("formPanel.claCriterion.criterionType.maximum", "100")
                .set("formPanel.claCriterion.criterionType.defaultValue", defaultValue).press("toolbar.button.save");
        return b.value("formPanel.claCriterion.historyDescription.historizableObjectPointer.code");
    }

    /** A scorecard of the released criterion with the given formula, saved. */
    static void createScorecard(Browser b, String name, String criterion, String formula) throws Exception {
        b.press("mainMenu.cla.scorecards").press("toolbar.button.new")
                .set("claScorecard.masterDataSubTab.name", name).press("toolbar.button.save")
                .press("button.boxmode.edit", 1).press("criteriaSubTab.criteria.addCriterion");
        ClaStiPages.choose(b, "criterionModalPanel.criterion", criterion);
        b.press("button.saveClose").set("criteriaSubTab.formula", formula).press("toolbar.button.save");
    }

    /** A type (its code at most 10 characters) of the classification process with the classes A and B, saved. */
    static void createType(Browser b, String code, String name) {
        createType(b, code, name, true);
    }

    /** A type with the classes A and B, classifying by scorecard or not, saved. */
    public static void createType(Browser b, String code, String name, boolean allowScorecard) {
        b.press("mainMenu.cla.types").press("toolbar.button.new").press("grid.button.add")
                .set("formPanel.cla.claClass.name", "A").set("formPanel.cla.claClass.minResult", "0")
                .set("formPanel.cla.claClass.maxResult", "50").press("button.cla.saveNew")
                .set("formPanel.cla.claClass.name", "B").set("formPanel.cla.claClass.minResult", "50")
                .set("formPanel.cla.claClass.maxResult", "100").press("button.cla.saveClose")
                .set("formPanel.claType.code", code).set("formPanel.claType.name", name)
                .set("formPanel.claType.notificationBundle", "CLA standard").set("formPanel.claType.workflow", "0")
                .set("formPanel.claType.allowScorecard", String.valueOf(allowScorecard)).press("toolbar.button.save");
    }

    /** An active template of the type and the released scorecard (none when null), saved. */
    public static void createTemplate(Browser b, String code, String title, String type, String scorecard) {
        b.press("mainMenu.cla.templates").press("toolbar.button.new")
                .set("formPanel.claTemplate.code", code).set("formPanel.claTemplate.title", title)
                .set("formPanel.claTemplate.type", type);
        if (scorecard != null) {
            b.set("formPanel.claTemplate.scorecard", scorecard);
        }
        b.set("formPanel.claTemplate.active", "true").press("toolbar.button.save");
    }
}
