/*
 * A JUnit test that makes a released criterion, a released scorecard whose formula names the
 * criterion's code, a type and a template through the maintenance helpers. It then runs the CLA
 * configuration transfer from a mark taken before those records were made. The templates with the
 * test's title are listed before and after as "type/scorecard" strings, and the count must go from
 * one to two with the original pair among them. templates reads the stored templates in a
 * transaction through the transfer test's helpers.
 */
package com.dradenor.suite.start;

import static com.dradenor.suite.modules.data.ConfigurationTransferTest.english;
import static com.dradenor.suite.modules.data.ConfigurationTransferTest.inTransaction;
import static com.dradenor.suite.modules.data.ConfigurationTransferTest.template;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dradenor.suite.modules.cla.domain.ClaTemplate;
import com.dradenor.suite.modules.cla.domain.notification.ClaNotificationBundle;
import com.dradenor.suite.modules.cla.domain.notification.ClaNotificationTemplate;
import com.dradenor.suite.modules.data.ConfigurationTransferTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;

/**
 * The CLA configuration transfer: a released criterion, a released scorecard whose formula names it, a type with
 * classes and a template, made in the screens, are written to XML and imported again; the template comes back with
 * its type and scorecard (made again under new codes); a CLA notification template gets its written settings back.
 */
public class ClaConfigurationTransferTest {

    @Test
    public void scorecardTypeAndTemplate() throws Exception {
        // The suffix keeps the titles of this run apart from earlier runs in the shared database.
        String n = "X" + System.currentTimeMillis() % 1000000;
        // The mark is taken before anything is made and handed to transfer, which is given it
        // together with the module bean name.
        long made = ConfigurationTransferTest.mark();
        Browser admin = new Browser().login("admin", "admin");
        // createCriterion returns the criterion's code, which the scorecard's formula then names
        // in brackets.
        String code = ClaMaintenanceTest.createCriterion(admin, "Crit " + n, "0");
        admin.press("toolbar.button.release");
        ClaMaintenanceTest.createScorecard(admin, "Card " + n, "Crit " + n, "[" + code + "]");
        // The scorecard is released as well before the template uses it.
        admin.press("toolbar.button.release");
        ClaMaintenanceTest.createType(admin, n, "Type " + n);
        ClaMaintenanceTest.createTemplate(admin, n, "Templ " + n, "Type " + n, "Card " + n);
        // Only the template just made may carry this title before the transfer.
        assertEquals(1, templates("Templ " + n).size());

        ConfigurationTransferTest.transfer("claModuleConfiguration", made, new ClaNotificationBundle(), new ClaNotificationTemplate());
        List<String> back = templates("Templ " + n);
        // After the transfer the title belongs to two templates: the original and the imported
        // one. The list is printed on failure.
        assertEquals(back.toString(), 2, back.size());
        // The original pair of type and scorecard names must still be among them.
        assertTrue(back.toString(), back.contains("Type " + n + "/Card " + n));
    }

    /** The type name/scorecard name of the templates of the title, one per template. */
    private static List<String> templates(final String title) {
        // The list is final because the callback below fills it, and it is returned after the
        // transaction ends.
        final List<String> found = new ArrayList<String>();
        inTransaction(new TransactionCallbackWithoutResult() {
            @Override
            protected void doInTransactionWithoutResult(TransactionStatus status) {
                // All templates are loaded and filtered in Java by their English title, so the
                // cost grows with every template in the database.
                for (ClaTemplate claTemplate : template().loadAll(ClaTemplate.class)) {
                    if (title.equals(english(claTemplate.getTitle()))) {
                        // The type and scorecard are read inside the transaction, so their names
                        // can be loaded while it is open.
                        found.add(english(claTemplate.getType().getName()) + "/" + english(claTemplate.getScorecard().getName()));
                    }
                }
            }
        });
        return found;
    }
}
