/*
 * Domain object for the forkOperation entity that carries one fork operation: its description,
 * summary text, step results, outcome, elapsed time and put date. The description, step list and
 * outcome are marked transient, while the rest are plain fields with getters and setters. Identity
 * and lifecycle methods return fixed answers instead of tracked state, and the displayed name is a
 * translation of the description's name.
 */
package com.dradenor.suite.forks.obj.domain;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.forks.obj.ForkDescription;
import com.dradenor.suite.forks.obj.StepResults;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.account.domain.components.DateTime;

import java.util.Date;
import java.util.List;

@XGOEntity(name = "forkOperation", keyAttributeString = "[name]")
public class OperationData implements IDomainObject {

    @TransientField
    private ForkDescription opDesc;
    private String operationSummary;

    @TransientField
    private List<StepResults> stepResultList;

    @TransientField
    private OperationResult result;

    /**
     * Defaults to 0 until setElapsedTime is called.
     */
    private long elapsedTime = 0;
    private DateTime putDateTime;

    public OperationData() {
    }

    /**
     * Sets only the description and step list; summary, result and put date stay null.
     */
    public OperationData(ForkDescription opDesc, List<StepResults> stepResultList) {
        this.opDesc = opDesc;
        this.stepResultList = stepResultList;
    }

    /**
     * Every instance reports id 1 and setId ignores its argument, so toIdClassPair always yields
     * the pair of 1 and OperationData.
     */
    @Override
    public Long getId() {
        return 1L;
    }

    @Override
    public void setId(Long id) {
    }

    /**
     * Returns false for any class, including OperationData itself.
     */
    @Override
    public boolean isInstanceOf(Class clazz) {
        return false;
    }

    @Override
    public boolean isNew() {
        return false;
    }

    @Override
    public String getEntityName() {
        return "forkOperation";
    }

    /**
     * copy and getChangeDate return null, and setChangeDate discards its argument.
     */
    @Override
    public <T extends IDomainObject> T copy() {
        return null;
    }

    @Override
    public void setChangeDate(Date changeDate) {

    }

    @Override
    public Date getChangeDate() {
        return null;
    }

    @Override
    public IdClassPair toIdClassPair() {
        return new IdClassPair(1L, OperationData.class);
    }

    /**
     * The key path points into the description's name rather than a field of this class.
     */
    @Override
    public String getKeyAttributeString() {
        return "[opDesc#name]";
    }

    @Override
    public Class getReferenceClass() {
        // Returns the runtime class, so a subclass would report itself.
        return this.getClass();
    }

    @Override
    public boolean isDeleted() {
        return false;
    }

    /**
     * Needs opDesc set: after the no-arg constructor, calling this before setOpDesc throws
     * NullPointerException.
     */
    @Attribute
    public String getName() {
        return new TranslatableLabel(opDesc.getName()).getTranslation();
    }

    public ForkDescription getOpDesc() {
        return opDesc;
    }

    public void setOpDesc(ForkDescription opDesc) {
        this.opDesc = opDesc;
    }

    public String getOperationSummary() {
        return operationSummary;
    }

    public void setOperationSummary(String operationSummary) {
        this.operationSummary = operationSummary;
    }

    public OperationResult getResult() {
        return result;
    }

    public void setResult(OperationResult result) {
        this.result = result;
    }

    public long getElapsedTime() {
        return elapsedTime;
    }

    public void setElapsedTime(long elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public DateTime getPutDateTime() {
        return putDateTime;
    }

    public void setPutDateTime(DateTime putDateTime) {
        this.putDateTime = putDateTime;
    }

}
