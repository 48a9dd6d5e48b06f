/*
 * Participant step of the bulk assignment wizard. It preloads suggested evaluators into the bulk
 * participant store before the inherited participant controls are built. The administrator role is
 * set as the role that responsibility shifts onto.
 */
package com.dradenor.suite.modules.rating.frontend.model.components.subtab.bulkactions;

import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.participant.IParticipantRole;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.participant.frontend.model.components.subtab.participant.decomposed.NewParticipantsBulkBoxDecomposed;
import com.dradenor.suite.modules.rating.domain.participants.EvaRatingParticipantRole;
import com.dradenor.suite.modules.rating.domain.process.PollingMethod;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public class BulkActionAssignParticipantsSubTab extends NewParticipantsBulkBoxDecomposed {

    private Collection<Account> suggestedEvaluators;

    private static final List<IParticipantRole> EVALUATOR_ROLE_LIST = Arrays.asList((IParticipantRole) EvaRatingParticipantRole.EVALUATOR);

    public BulkActionAssignParticipantsSubTab() {
        super();
        setShiftResponsibleOnRole(EvaRatingParticipantRole.ADMINISTRATOR);
    }

    @Override
    protected void initControlContainer() {
        // Must run before the parent builds its controls, so that the controls show the store
        // after it is rebuilt and the suggestions are applied.
        updateSuggestedEvaluators();
        super.initControlContainer();
    }

    private void updateSuggestedEvaluators() {
        getParticipantBulkStoreService().rebuild();
        getParticipantBulkStoreService().resetParticipantChanges();
        // With null suggestions, only the rebuild and reset happen; with an empty collection,
        // nothing is removed or added. For example, suggestions {a, b} under single polling strip
        // the evaluator role from everyone and then give it to a and b; under other polling, a and
        // b are added beside the existing evaluators.
        if (suggestedEvaluators != null) {
            if (suggestedEvaluators.size() > 0 && isEvaluatorsShouldBeReplaced()) {
                getParticipantBulkStoreService().removeRoleFromAll(EvaRatingParticipantRole.EVALUATOR);
            }
            for (Account account : suggestedEvaluators) {
                getParticipantBulkStoreService().addRoles(account, EVALUATOR_ROLE_LIST);
            }
        }
    }

    public void setSuggestedEvaluators(Collection<Account> suggestedEvaluators) {
        this.suggestedEvaluators = suggestedEvaluators;
    }

    /**
     * Checks only the first bulk object. It returns true when that object is a Rating whose
     * evaluation template's polling method is SINGLE, and false for an empty set or for any other
     * object.
     */
    private boolean isEvaluatorsShouldBeReplaced() {
        Set bulkObjects = getObject().getBulkObjects();
        if (bulkObjects.iterator().hasNext()) {
            IParticipantsSupport bulkObj = (IParticipantsSupport) bulkObjects.iterator().next();
            if (bulkObj instanceof Rating) {
                if (((Rating) bulkObj).getEvaluationTemplate().getType().getPollingMethod().equals(PollingMethod.SINGLE)) {
                    return true;
                }
            }
        }
        return false;
    }

}
