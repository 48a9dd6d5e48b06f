/*
 * Reports which evaluators in a new rating contribution container have finished their work, using
 * a processor built over that container and the add-evaluator persister. getFinishedEvaluators
 * scans the inherited evaluator-to-handler map and keeps each account whose handler status is
 * FINISHED.
 */
package com.dradenor.suite.modules.rating.services.processor.impl;

import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.rating.domain.process.contribution.ContributionStatus;
import com.dradenor.suite.modules.rating.services.processor.IAddEvaluatorProcessor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Map.Entry;

import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class AddEvaluatorProcessor extends BaseNewEvaluatorProcessor implements IAddEvaluatorProcessor {

    public AddEvaluatorProcessor(NewRatingContributionContainer container, AddEvaluatorRatingContributionContainerPersister containerPersister) {
        super(container, containerPersister);
    }

    @Override
    public Collection<Account> getFinishedEvaluators() {
        Collection<Account> fin = new ArrayList<Account>();
        Map<Account, ContributionHandler> evCont = container.getEvaluatorContributions();
        for (Entry<Account, ContributionHandler> e : evCont.entrySet()) {
            ContributionStatus cs = e.getValue().getContributionStatus();
            // Calling equals on the constant means a null status does not throw, and that
            // evaluator is simply left out.
            if (ContributionStatus.FINISHED.equals(cs)) {
                fin.add(e.getKey());
            }
        }
        return fin;
    }

}
