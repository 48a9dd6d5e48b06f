/*
 * Gathers the fields of one imported measure record as raw strings and dates on top of
 * BasicImportInfo. Implementing IRegionSupportable and IMultipleSupplierSupportable lets code
 * written against those interfaces read and replace its region and supplier code sets. Comments,
 * tasks and both code sets start empty rather than null, and all of them keep insertion order.
 */
package com.dradenor.suite.modules.dev.importdefinition.measure.structure;

import com.dradenor.suite.modules.impexp.importdefinition.business.structure.BasicImportInfo;
import com.dradenor.suite.modules.impexp.importdefinition.business.structure.IMultipleSupplierSupportable;
import com.dradenor.suite.modules.impexp.importdefinition.business.structure.IRegionSupportable;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * One imported measure: besides the common import data, its key data, dates, comments and tasks (keyed by task number).
 */
public class MeasureInfo extends BasicImportInfo implements IRegionSupportable, IMultipleSupplierSupportable {

    /**
     * Confidentiality, main focus and maturity level stay as the text read in; nothing here maps
     * them to flags or entities.
     */
    private String confidential;
    private String mainFocus;
    private String maturityLevel;
    private String problemDescription;
    /**
     * Nothing here checks that a start lies before its end or that actual dates follow planned
     * ones.
     */
    private Date plannedStart;
    private Date plannedEnd;
    private Date actualStart;
    private Date actualEnd;
    /**
     * Adding the same comment text twice keeps only the first occurrence, in its original place.
     */
    private Set<String> comments = new LinkedHashSet<>();
    /**
     * Putting a second task under an existing number replaces the first but keeps that number's
     * original position in iteration order.
     */
    private Map<String, TaskInfo> tasks = new LinkedHashMap<>();
    private Set<String> supplierCodes = new LinkedHashSet<>();
    private Set<String> regionCodes = new LinkedHashSet<>();

    public String getConfidential() {
        return confidential;
    }

    public void setConfidential(String confidential) {
        this.confidential = confidential;
    }

    public String getMainFocus() {
        return mainFocus;
    }

    public void setMainFocus(String mainFocus) {
        this.mainFocus = mainFocus;
    }

    public String getMaturityLevel() {
        return maturityLevel;
    }

    public void setMaturityLevel(String maturityLevel) {
        this.maturityLevel = maturityLevel;
    }

    public String getProblemDescription() {
        return problemDescription;
    }

    public void setProblemDescription(String problemDescription) {
        this.problemDescription = problemDescription;
    }

    public Date getPlannedStart() {
        return plannedStart;
    }

    public void setPlannedStart(Date plannedStart) {
        this.plannedStart = plannedStart;
    }

    public Date getPlannedEnd() {
        return plannedEnd;
    }

    public void setPlannedEnd(Date plannedEnd) {
        this.plannedEnd = plannedEnd;
    }

    public Date getActualStart() {
        return actualStart;
    }

    public void setActualStart(Date actualStart) {
        this.actualStart = actualStart;
    }

    public Date getActualEnd() {
        return actualEnd;
    }

    public void setActualEnd(Date actualEnd) {
        this.actualEnd = actualEnd;
    }

    /**
     * Returns the live set, so callers add comments to it directly.
     */
    public Set<String> getComments() {
        return comments;
    }

    /**
     * Stores the given set itself instead of copying into it, so a null argument makes getComments
     * return null and later changes to the caller's set show here.
     */
    public void setComments(Set<String> comments) {
        this.comments = comments;
    }

    public Map<String, TaskInfo> getTasks() {
        return tasks;
    }

    /**
     * Replaces the map itself in the same way; a null argument leaves getTasks returning null.
     */
    public void setTasks(Map<String, TaskInfo> tasks) {
        this.tasks = tasks;
    }

    @Override
    public Set<String> getSupplierCodes() {
        return supplierCodes;
    }

    @Override
    public void setSupplierCodes(Set<String> supplierCodes) {
        this.supplierCodes = supplierCodes;
    }

    @Override
    public Set<String> getRegionCodes() {
        return regionCodes;
    }

    @Override
    public void setRegionCodes(Set<String> regionCodes) {
        this.regionCodes = regionCodes;
    }
}
