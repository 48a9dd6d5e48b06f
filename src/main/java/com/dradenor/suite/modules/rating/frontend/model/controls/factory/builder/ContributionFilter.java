/*
 * Each constant pairs an id equal to its own name, a translation key for the filter action label,
 * and the contribution statuses it admits. ALL_EVALUATORS admits CREATED, IN_PROGRESS and
 * FINISHED, and every other constant admits exactly one of them.
 */
package com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder;

import com.dradenor.suite.modules.rating.domain.process.contribution.ContributionStatus;

import java.util.Arrays;
import java.util.List;

/**
 * Contribution filter to filter the list of contribution depending on the status of the contribution
 */
public enum ContributionFilter {

    ALL_EVALUATORS("ALL_EVALUATORS", "evaluators.filtering.action.all", Arrays.asList(ContributionStatus.CREATED, ContributionStatus.IN_PROGRESS, ContributionStatus.FINISHED)),
    ONLY_FINISHED("ONLY_FINISHED", "evaluators.filtering.action.finished", Arrays.asList(ContributionStatus.FINISHED)),
    ONLY_IN_PROGRESS("ONLY_IN_PROGRESS", "evaluators.filtering.action.inprogress", Arrays.asList(ContributionStatus.IN_PROGRESS)),
    ONLY_NOT_STARTED("ONLY_NOT_STARTED", "evaluators.filtering.action.notstarted", Arrays.asList(ContributionStatus.CREATED));

    private String id;
    private String label;
    private List<ContributionStatus> contributionStatusList;

    ContributionFilter(String id, String label, List<ContributionStatus> contributionStatusList) {
        this.id = id;
        this.label = label;
        this.contributionStatusList = contributionStatusList;
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    /**
     * The list comes from Arrays.asList and is fixed-size, so callers cannot add or remove
     * elements; it is shared by every use of the constant.
     */
    public List<ContributionStatus> getContributionStatusList() {
        return contributionStatusList;
    }
}
