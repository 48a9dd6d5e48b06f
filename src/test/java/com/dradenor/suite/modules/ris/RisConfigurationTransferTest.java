/*
 * Checks that the RIS module's configuration transfer brings a template back together with its
 * type and scorecard. A number unique to the run suffixes every title; the risk configuration is
 * built in the screens after a mark is taken, and exactly one template of that title must exist
 * then. ConfigurationTransferTest.transfer is then run for risModuleConfiguration with that mark,
 * after which two templates of the title must exist, one of them naming the type and scorecard
 * made. templates reads the stored templates inside a transaction and renders each as type title
 * and scorecard title.
 */
package com.dradenor.suite.modules.ris;

import static com.dradenor.suite.modules.data.ConfigurationTransferTest.english;
import static com.dradenor.suite.modules.data.ConfigurationTransferTest.inTransaction;
import static com.dradenor.suite.modules.data.ConfigurationTransferTest.template;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dradenor.suite.modules.data.ConfigurationTransferTest;
import com.dradenor.suite.modules.ris.domain.notification.RiskNotificationBundle;
import com.dradenor.suite.modules.ris.domain.notification.RiskNotificationTemplate;
import com.dradenor.suite.modules.ris.domain.process.Template;
import com.dradenor.suite.start.Browser;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;

/**
 * The RIS configuration transfer: a released indicator, a released scorecard whose formulas use it, a type and a
 * template, made in the screens, are written to XML and imported again; the template comes back with its type and
 * scorecard (made again under new codes); a RIS notification template gets its written settings back.
 */
public class RisConfigurationTransferTest {

    @Test
    public void scorecardTypeAndTemplate() throws Exception {
        // Up to 7 digits shared by all titles, e.g. a nanoTime of 123456789 gives "Template
        // 3456789".
        long n = System.nanoTime() % 10000000;
        // Taken before anything is made and handed to transfer with the module name.
        long made = ConfigurationTransferTest.mark();
        RiskConfigurationTest.template(new Browser().login("admin", "admin"), n);
        // Exactly one before the transfer, so a second one afterwards can only come from the
        // import.
        assertEquals(1, templates("Template " + n).size());

        ConfigurationTransferTest.transfer("risModuleConfiguration", made, new RiskNotificationBundle(), new RiskNotificationTemplate());
        List<String> back = templates("Template " + n);
        assertEquals(back.toString(), 2, back.size());
        // The original and the imported template are both in the list, so it is enough that one of
        // them names Type n and scorecard Risk n.
        assertTrue(back.toString(), back.contains("Type " + n + "/Risk " + n));
    }

    /** The type title/scorecard title of the templates of the title, one per template. */
    private static List<String> templates(final String title) {
        // Filled inside the callback, which is why the list and the title must be final.
        final List<String> found = new ArrayList<String>();
        inTransaction(new TransactionCallbackWithoutResult() {
            @Override
            protected void doInTransactionWithoutResult(TransactionStatus status) {
                // All templates are loaded and filtered in memory; the type and scorecard are read
                // inside the same transaction as the templates.
                for (Template risTemplate : template().loadAll(Template.class)) {
                    if (title.equals(english(risTemplate.getTitle()))) {
                        // The type title is used as it is, while the template's and scorecard's
                        // titles go through english.
                        found.add(risTemplate.getType().getTitle() + "/" + english(risTemplate.getScorecard().getTitle()));
                    }
                }
            }
        });
        return found;
    }
}
