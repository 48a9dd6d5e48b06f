/*
 * Holds a contribution's per-question values and its status, starting as an empty map with status
 * CREATED.
 */
package com.dradenor.suite.modules.rating.services.processor.impl;

import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.process.contribution.ContributionStatus;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class ContributionDTO {
    private Map<IQuestionReference, BigDecimal> contributionItems = new HashMap<>();
    private ContributionStatus contributionStatus = ContributionStatus.CREATED;

    public ContributionDTO() {
    }

    /**
     * Keeps the given map itself, so later changes the caller makes to it show through here.
     */
    public ContributionDTO(Map<IQuestionReference, BigDecimal> contributionItems, ContributionStatus contributionStatus) {
        this.contributionItems = contributionItems;
        this.contributionStatus = contributionStatus;
    }

    /**
     * The new map holds the same entries but is a separate map, while the question keys and
     * BigDecimal values are shared with the source.
     */
    public ContributionDTO(ContributionDTO contributionDTO) {
        this.contributionItems = new HashMap<>(contributionDTO.getContributionItems());
        this.contributionStatus = contributionDTO.getContributionStatus();
    }

    public Map<IQuestionReference, BigDecimal> getContributionItems() {
        return contributionItems;
    }

    /**
     * Stores the given map itself rather than a copy.
     */
    public void setContributionItems(Map<IQuestionReference, BigDecimal> contributionItems) {
        this.contributionItems = contributionItems;
    }

    public ContributionStatus getContributionStatus() {
        return contributionStatus;
    }

    public void setContributionStatus(ContributionStatus contributionStatus) {
        this.contributionStatus = contributionStatus;
    }
}
