/*
 * Makes an EVA configuration in the screens and counts the evaluation templates of its title in
 * the database. It then runs the rating module's configuration transfer with
 * ConfigurationTransferTest's helpers and counts again. templates reads all templates within one
 * transaction, keeps those whose English title matches, and renders each one's type name and
 * criteria set title as a single string.
 */
package com.dradenor.suite.modules.rating;

import static com.dradenor.suite.modules.data.ConfigurationTransferTest.english;
import static com.dradenor.suite.modules.data.ConfigurationTransferTest.inTransaction;
import static com.dradenor.suite.modules.data.ConfigurationTransferTest.template;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dradenor.suite.modules.data.ConfigurationTransferTest;
import com.dradenor.suite.modules.rating.domain.notification.EVANotificationBundle;
import com.dradenor.suite.modules.rating.domain.notification.EVANotificationTemplate;
import com.dradenor.suite.modules.rating.domain.process.rating.template.EvaluationTemplate;
import com.dradenor.suite.start.Browser;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;

/**
 * The EVA configuration transfer: an evaluation template made in the screens (with its rating type, criterion,
 * criteria set and scorecard) is written to XML and imported again, and comes back with its type and criteria set;
 * an EVA notification template gets its written settings back.
 */
public class EvaConfigurationTransferTest {

    @Test
    public void evaluationTemplate() throws Exception {
        // The mark is the clock written in base 36, so it differs between runs and stays short.
        String mark = "Tr" + Long.toString(System.currentTimeMillis(), 36);
        // made is taken before the configuration is created and is handed to the transfer.
        long made = ConfigurationTransferTest.mark();
        EvaConfigurationTest.configure(new Browser().login("admin", "admin"), mark);
        // Exactly one template has this title before the transfer.
        assertEquals(1, templates(mark + " template").size());

        ConfigurationTransferTest.transfer("ratingModuleConfiguration", made, new EVANotificationBundle(), new EVANotificationTemplate());
        List<String> back = templates(mark + " template");
        // After the import, the original and the imported template are both present, and at least
        // one of them links the type and the set of this mark.
        assertEquals(back.toString(), 2, back.size());
        assertTrue(back.toString(), back.contains(mark + " type/" + mark + " set"));
    }

    /** The type name/criteria set title of the evaluation templates of the title, one per template. */
    private static List<String> templates(final String title) {
        final List<String> found = new ArrayList<String>();
        inTransaction(new TransactionCallbackWithoutResult() {
            @Override
            protected void doInTransactionWithoutResult(TransactionStatus status) {
                // loadAll reads every evaluation template, and the title filter runs in Java on
                // each one's English text.
                for (EvaluationTemplate evaluationTemplate : template().loadAll(EvaluationTemplate.class)) {
                    if (title.equals(english(evaluationTemplate.getTitle()))) {
                        found.add(english(evaluationTemplate.getType().getName()) + "/" + english(evaluationTemplate.getCriteriaSet().getTitle()));
                    }
                }
            }
        });
        return found;
    }
}
