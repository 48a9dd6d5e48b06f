/*
 * Builds a released criterion, a released scorecard over it, a type and a template through the
 * screens, then runs the STI module configuration through the transfer and checks in the database
 * that a second template of the same title now exists with the same type and scorecard titles. The
 * mark taken before the screens create anything is handed to the transfer together with the
 * notification bundle and template objects. The helper templates reads every StiTemplate inside a
 * transaction, so each template's type and scorecard can be followed to their titles.
 */
package com.dradenor.suite.start;

import static com.dradenor.suite.modules.data.ConfigurationTransferTest.english;
import static com.dradenor.suite.modules.data.ConfigurationTransferTest.inTransaction;
import static com.dradenor.suite.modules.data.ConfigurationTransferTest.template;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dradenor.suite.modules.data.ConfigurationTransferTest;
import com.dradenor.suite.modules.sti.domain.notification.StiNotificationBundle;
import com.dradenor.suite.modules.sti.domain.notification.StiNotificationTemplate;
import com.dradenor.suite.modules.sti.domain.template.StiTemplate;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;

/**
 * The STI configuration transfer: a released criterion, a released scorecard of it, a type with result classes and a
 * template, made in the screens, are written to XML and imported again; the template comes back with its type and
 * scorecard (made again under new codes); an STI notification template gets its written settings back.
 */
public class StiConfigurationTransferTest {

    @Test
    public void scorecardTypeAndTemplate() throws Exception {
        // Suffix from the clock's last six decimal digits, e.g. 1700000123456 ms gives "Y123456",
        // so this run's titles differ from those left by earlier runs.
        String n = "Y" + System.currentTimeMillis() % 1000000;
        // Taken before any screen creates data, and passed to the transfer below.
        long made = ConfigurationTransferTest.mark();
        Browser admin = new Browser().login("admin", "admin");
        StiMaintenanceTest.createCriterion(admin, "Crit " + n);
        admin.press("toolbar.button.release");
        StiMaintenanceTest.createScorecard(admin, "Card " + n, "Crit " + n);
        admin.press("toolbar.button.release");
        StiMaintenanceTest.createType(admin, n, "Type " + n);
        StiMaintenanceTest.createTemplate(admin, n, "Templ " + n, "Type " + n, "Card " + n);
        // Exactly one template of this title before the transfer, so a count of two afterwards
        // shows that the import added one.
        assertEquals(1, templates("Templ " + n).size());

        ConfigurationTransferTest.transfer("stiModuleConfiguration", made, new StiNotificationBundle(), new StiNotificationTemplate());
        List<String> back = templates("Templ " + n);
        // The list's text is the failure message, so a failure shows which type/scorecard pairs
        // were found.
        assertEquals(back.toString(), 2, back.size());
        assertTrue(back.toString(), back.contains("Type " + n + "/Card " + n));
    }

    /** The type title/scorecard title of the templates of the title, one per template. */
    private static List<String> templates(final String title) {
        final List<String> found = new ArrayList<String>();
        inTransaction(new TransactionCallbackWithoutResult() {
            @Override
            protected void doInTransactionWithoutResult(TransactionStatus status) {
                // All templates are loaded and filtered here by their English title; this runs
                // inside the transaction so getType and getScorecard can be followed to their
                // titles.
                for (StiTemplate stiTemplate : template().loadAll(StiTemplate.class)) {
                    if (title.equals(english(stiTemplate.getTitle()))) {
                        found.add(english(stiTemplate.getType().getTitle()) + "/" + english(stiTemplate.getScorecard().getTitle()));
                    }
                }
            }
        });
        return found;
    }
}
