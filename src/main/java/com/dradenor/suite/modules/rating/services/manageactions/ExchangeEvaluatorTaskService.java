package com.dradenor.suite.modules.rating.services.manageactions;

import com.dradenor.suite.kernel.workflow.services.IMultiStepTaskService;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.frontend.model.components.subtab.EVAReleaseFinishSubTab;
import com.dradenor.suite.view.controls.radio.CRadioGroup;

import java.util.Map;

/**
 * Task service which handles exchange EV tasks
 */
public interface ExchangeEvaluatorTaskService<R extends Rating> extends IMultiStepTaskService<R> {

    /**
     * Initialize the select boxes..
     * @param radioButtonList
     */
    void setRadioButtonList(Map<CRadioGroup<Boolean>, EVAReleaseFinishSubTab.ContributionWrapper> radioButtonList);

    /**
     * Set Select Account if there is one.
     * @param account
     */
    void setAccount(Account account);

    /**
     * Process all the host responder contributions to have an exchange account instead old account.
     * For each of them it generates a task
     */
    void processFinish();
}
