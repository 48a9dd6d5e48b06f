/*
 * Represents one supplier rating of an evaluation summary report with a flat list of criteria, and
 * can split itself into several display rows. prepareData groups the criteria into columns, each
 * opened by a level-one criterion, then lays the columns out columnCount at a time and emits one
 * copy of this object per row, holding that row's criteria. The copies come from the copy
 * constructor, so header values are shared across a rating's rows and only criterias and
 * ratingRowId differ. The date accessors also offer text forms formatted for the current user.
 */
package com.dradenor.suite.modules.report.generate.data;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.dradenor.suite.kernel.converter.impl.DateConverter;
import com.dradenor.suite.kernel.security.CurrentUser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class EvaluationSummaryDetail {

    private String ratingName;
    private String supplier;
    private String contract;
    private boolean contractEn;
    private String organization;
    private boolean organizationEn;
    private String materialGroup;
    private boolean materialGroupEn;
    private String region;
    private boolean regionEn;
    private String volume;
    private boolean volumeEn;
    private String overallResult;
    private String evaluationClass;
    private Date ratingFrom;
    private Date ratingTo;

    /**
     * Starts at 0; prepareData overwrites it with the index of the first column of the block being
     * laid out, and the copies inherit that value.
     */
    private Integer ratingRowId = 0;

    /**
     * Flat list in display order: a level-one entry opens a new group and the deeper entries after
     * it belong to that group. prepareData reads it but leaves it unchanged.
     */
    private Collection<EvaluationSummaryCriteriaDetail> criterias = new ArrayList<EvaluationSummaryCriteriaDetail>();

    public EvaluationSummaryDetail() {
    }

    /**
     * Shallow copy: criterias and the dates are shared by reference with the source, so
     * prepareData replaces criterias on each copy instead of editing the shared list.
     */
    public EvaluationSummaryDetail(EvaluationSummaryDetail evaluationSummaryDetail) {
        this.ratingName = evaluationSummaryDetail.ratingName;
        this.supplier = evaluationSummaryDetail.supplier;
        this.contract = evaluationSummaryDetail.contract;
        this.contractEn = evaluationSummaryDetail.contractEn;
        this.organization = evaluationSummaryDetail.organization;
        this.organizationEn = evaluationSummaryDetail.organizationEn;
        this.materialGroup = evaluationSummaryDetail.materialGroup;
        this.materialGroupEn = evaluationSummaryDetail.materialGroupEn;
        this.overallResult = evaluationSummaryDetail.overallResult;
        this.evaluationClass = evaluationSummaryDetail.evaluationClass;
        this.ratingFrom = evaluationSummaryDetail.ratingFrom;
        this.ratingTo = evaluationSummaryDetail.ratingTo;
        this.criterias = evaluationSummaryDetail.criterias;
        this.ratingRowId = evaluationSummaryDetail.ratingRowId;
        this.region = evaluationSummaryDetail.region;
        this.regionEn = evaluationSummaryDetail.regionEn;
        this.volume = evaluationSummaryDetail.volume;
        this.volumeEn = evaluationSummaryDetail.volumeEn;
    }

    public String getRatingName() {
        return ratingName;
    }

    public void setRatingName(String ratingName) {
        this.ratingName = ratingName;
    }

    public String getSupplier() {
        return supplier;
    }

    public void setSupplier(String supplier) {
        this.supplier = supplier;
    }

    public String getContract() {
        return contract;
    }

    public void setContract(String contract) {
        this.contract = contract;
    }

    public boolean isContractEn() {
        return contractEn;
    }

    public void setContractEn(boolean contractEn) {
        this.contractEn = contractEn;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getMaterialGroup() {
        return materialGroup;
    }

    public void setMaterialGroup(String materialGroup) {
        this.materialGroup = materialGroup;
    }

    public String getOverallResult() {
        return overallResult;
    }

    public void setOverallResult(String overallResult) {
        this.overallResult = overallResult;
    }

    public String getEvaluationClass() {
        return evaluationClass;
    }

    public void setEvaluationClass(String evaluationClass) {
        this.evaluationClass = evaluationClass;
    }

    public Date getRatingFrom() {
        return ratingFrom;
    }

    public void setRatingFrom(Date ratingFrom) {
        this.ratingFrom = ratingFrom;
    }

    public Date getRatingTo() {
        return ratingTo;
    }

    public void setRatingTo(Date ratingTo) {
        this.ratingTo = ratingTo;
    }

    /**
     * Returns null for a missing date; otherwise builds a new DateConverter on each call and
     * formats the date for the user from CurrentUser.get().
     */
    public String getRatingFromFormatted() {
        if(ratingFrom == null) {
            return null;
        }
        DateConverter converter = new DateConverter();
        return converter.convertToString(ratingFrom, CurrentUser.get());
    }

    public String getRatingToFormatted() {
        if(ratingTo == null) {
            return null;
        }
        DateConverter converter = new DateConverter();
        return converter.convertToString(ratingTo, CurrentUser.get());
    }

    public Integer getRatingRowId() {
        return ratingRowId;
    }

    public void setRatingRowId(Integer ratingRowId) {
        this.ratingRowId = ratingRowId;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public boolean isOrganizationEn() {
        return organizationEn;
    }

    public void setOrganizationEn(boolean organizationEn) {
        this.organizationEn = organizationEn;
    }

    public boolean isMaterialGroupEn() {
        return materialGroupEn;
    }

    public void setMaterialGroupEn(boolean materialGroupEn) {
        this.materialGroupEn = materialGroupEn;
    }

    public boolean isRegionEn() {
        return regionEn;
    }

    public void setRegionEn(boolean regionEn) {
        this.regionEn = regionEn;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public boolean isVolumeEn() {
        return volumeEn;
    }

    public void setVolumeEn(boolean volumeEn) {
        this.volumeEn = volumeEn;
    }

    public Collection<EvaluationSummaryCriteriaDetail> getCriterias() {
        return criterias;
    }

    public void setCriterias(Collection<EvaluationSummaryCriteriaDetail> criterias) {
        this.criterias = criterias;
    }

    /**
     * Splits this rating into display rows, each covering at most columnCount criteria groups;
     * columnCount must be at least 1 or the block loop never advances. A block has as many rows as
     * its deepest group, and a group that runs out early gets empty placeholder cells. Example
     * with columnCount 2 and group sizes 3, 1, 2: the first block gives three rows, with
     * placeholders in column two of rows two and three; the second block gives two one-cell rows,
     * five rows in all.
     */
    public Collection<EvaluationSummaryDetail> prepareData( int columnCount) {
        List<EvaluationSummaryDetail> evaluationSummaryDetails = Lists.newArrayList();

        // The group lists are built fresh, so removing their heads below consumes them without
        // touching criterias.
        List<List<EvaluationSummaryCriteriaDetail>> criteriaList = getCriteriaByLevelOne();

        for (int i = 0; i < criteriaList.size(); i += columnCount) {
            int maxCount = getMaxDeep(criteriaList, i, columnCount);
            // Set on this before copying, so each row of a block carries the block's starting
            // column index, 0 and then 2 in the example.
            this.ratingRowId = i;
            for (; 0 < maxCount; maxCount--) {
                List<EvaluationSummaryCriteriaDetail> criteriaRow = Lists.newArrayList();
                for (int j = i; j < i + columnCount; j++) {
                    // In the last block j can run past the group count; those slots are skipped
                    // rather than padded, so that block's rows are narrower.
                    if (j < criteriaList.size()) {
                        if (!criteriaList.get(j).isEmpty()) {
                            criteriaRow.add(criteriaList.get(j).get(0));
                            criteriaList.get(j).remove(0);
                        } else {
                            // While rows remain, maxCount is at least 1, so an exhausted group
                            // always gets a placeholder here and the later cells keep their
                            // columns.
                            if (criteriaList.get(j).size() < maxCount) {
                                criteriaRow.add(new EvaluationSummaryCriteriaDetail(false));
                            }
                        }
                    }
                }
                EvaluationSummaryDetail evaluationSummaryDetail = new EvaluationSummaryDetail(this);
                evaluationSummaryDetail.setCriterias(criteriaRow);
                evaluationSummaryDetails.add(evaluationSummaryDetail);
            }
        }

        // With no level-one criterion there are no groups; this object itself, not a copy, is
        // returned with its full criteria so the rating still appears once.
        if(evaluationSummaryDetails.isEmpty()) {
            evaluationSummaryDetails.add(this);
        }

        return evaluationSummaryDetails;
    }

    /**
     * Entries before the first level-one criterion have no open group and are dropped. Example:
     * levels 2, 1, 2, 3, 1 give the groups [1, 2, 3] and [1].
     */
    private List getCriteriaByLevelOne() {
        List<List<EvaluationSummaryCriteriaDetail>> criteriaList = Lists.newArrayList();
        List<EvaluationSummaryCriteriaDetail> criteriaDetails = null;
        for (EvaluationSummaryCriteriaDetail detail : criterias) {
            if (detail.getLevel().intValue() == 1) {
                criteriaDetails = Lists.newArrayList();
                criteriaList.add(criteriaDetails);
            }
            if (criteriaDetails != null) {
                criteriaDetails.add(detail);
            }
        }
        return criteriaList;
    }

    /**
     * Returns the size of the largest group among the columns from columnIndexStart, limited to
     * the groups that remain, and 0 when the start is past the end. Example: sizes 3, 1, 2 with
     * start 2 and columnCount 2 check only the last group and return 2.
     */
    private Integer getMaxDeep(List<List<EvaluationSummaryCriteriaDetail>> criteriaList, int columnIndexStart, int columnCount) {
        Preconditions.checkNotNull(criteriaList);

        if (columnIndexStart >= criteriaList.size()) {
            return 0;
        }

        int maxCount = 0;
        int columnCountInternal = Math.min(criteriaList.size() - columnIndexStart, columnCount);

        for (int i = columnIndexStart; i < columnCountInternal + columnIndexStart; i++) {
            maxCount = Math.max(maxCount, criteriaList.get(i).size());
        }
        return maxCount;
    }
}
