/*
 * Backs a dialog that exchanges evaluator accounts on a rating. It holds the rating, a mode flag
 * for internal evaluators, the new account and a list of per-account entries.
 * getExcludeAccountList derives from that list the entries marked for exclusion.
 */
package com.dradenor.suite.modules.rating.domain.bulk;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.ccc.domain.IBulkDTO;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;

import java.util.ArrayList;
import java.util.List;

/**
 * All-in-one dialog representation
 */
public class BulkEVAExchangeActionDTO extends DomainObjectVersionable implements IBulkDTO<IDomainObject> {

    /**
     * Starts false until setInternalEvaluatorsMode is called.
     */
    private boolean internalEvaluatorsMode;

    private Rating rating;
    private List<BulkEVAExchangeAccountActionDTO> exchangeAccountList;
    private Account newAccount;

    public Account getNewAccount() {
        return newAccount;
    }

    public void setNewAccount(Account newAccount) {
        this.newAccount = newAccount;
    }

    public List<BulkEVAExchangeAccountActionDTO> getExchangeAccountList() {
        return exchangeAccountList;
    }

    /**
     * Builds a new list on each call holding the entries whose isExclude is true, in their
     * original order; for entries A, B, C with only B flagged, the result is [B]. The exchange
     * list must have been set first, since it is iterated without a null check.
     */
    public List<BulkEVAExchangeAccountActionDTO> getExcludeAccountList() {
        List<BulkEVAExchangeAccountActionDTO> excludeList = new ArrayList<BulkEVAExchangeAccountActionDTO>();
        for (BulkEVAExchangeAccountActionDTO action : getExchangeAccountList()) {
            if (action.isExclude()) {
                excludeList.add(action);
            }
        }
        return excludeList;
    }

    public void setExchangeAccountList(List<BulkEVAExchangeAccountActionDTO> exchangeAccountList) {
        this.exchangeAccountList = exchangeAccountList;
    }

    public BulkEVAExchangeActionDTO() {
        super();
    }

    public boolean isInternalEvaluatorsMode() {
        return internalEvaluatorsMode;
    }

    public void setInternalEvaluatorsMode(boolean internalEvaluatorsMode) {
        this.internalEvaluatorsMode = internalEvaluatorsMode;
    }

    public Rating getRating() {
        return rating;
    }

    public void setRating(Rating rating) {
        this.rating = rating;
    }
}
