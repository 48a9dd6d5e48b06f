/*
 * Import record of one evaluation on top of BasicImportInfo: header fields, the region codes that
 * IRegionSupportable requires, and a multimap from criterion code to imported entries.
 * isOldFormatUsed scans every entry to tell which file format the data came in.
 */
package com.dradenor.suite.modules.rating.importdefinition.structure;

import com.dradenor.suite.modules.impexp.importdefinition.business.structure.BasicImportInfo;
import com.dradenor.suite.modules.impexp.importdefinition.business.structure.IRegionSupportable;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;

import java.math.BigDecimal;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * One imported evaluation: its header data, scope and the imported values of its criteria, keyed
 * by criterion code.
 */
public class EvaluationInfo extends BasicImportInfo implements IRegionSupportable {

    private String title;

    private Date validFrom;

    private Date validUntil;

    private BigDecimal volumeValue;

    private boolean confidential;

    /**
     * LinkedHashSet keeps region codes in insertion order. setRegionCodes swaps in whatever Set it
     * is given, and that set need not keep this order.
     */
    private Set<String> regionCodes = new LinkedHashSet<>();

    /**
     * ArrayListMultimap lets one code map to several entries, kept in insertion order with
     * duplicates allowed. The getter returns the live map, so callers add entries through it.
     */
    private ListMultimap<String, CriterionData> criterionMap = ArrayListMultimap.create();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Date getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(Date validFrom) {
        this.validFrom = validFrom;
    }

    public Date getValidUntil() {
        return validUntil;
    }

    public void setValidUntil(Date validUntil) {
        this.validUntil = validUntil;
    }

    public BigDecimal getVolumeValue() {
        return volumeValue;
    }

    public void setVolumeValue(BigDecimal volumeValue) {
        this.volumeValue = volumeValue;
    }

    public boolean isConfidential() {
        return confidential;
    }

    public void setConfidential(boolean confidential) {
        this.confidential = confidential;
    }

    @Override
    public Set<String> getRegionCodes() {
        return regionCodes;
    }

    @Override
    public void setRegionCodes(Set<String> regionCodes) {
        this.regionCodes = regionCodes;
    }

    public ListMultimap<String, CriterionData> getCriterionMap() {
        return criterionMap;
    }

    public void setCriterionMap(ListMultimap<String, CriterionData> criterionMap) {
        this.criterionMap = criterionMap;
    }

    /**
     * The old file format names no evaluator on any criterion: the one evaluator of the
     * participant list rates them all.
     */
    public boolean isOldFormatUsed() {
        // entries() visits every value under every key, so a criterion with several entries is
        // checked on each of them.
        for (Map.Entry<String, CriterionData> entry : criterionMap.entries()) {
            // isNotEmpty is false for both null and "", so entries with evaluators null and ""
            // still count as the old format. A single entry that names a login returns false at
            // once.
            if (StringUtils.isNotEmpty(entry.getValue().getEvaluator())) {
                return false;
            }
        }
        // An empty map also reaches this line and counts as the old format.
        return true;
    }
}
