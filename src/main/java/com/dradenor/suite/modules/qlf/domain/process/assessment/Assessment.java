/*
 * Defines the assessment inquiry entity, stored with discriminator value A, which sets its
 * workflow id on construction and on copy and narrows the inherited spontaneous template to a
 * SpontaneousAssessmentTemplate. Its contract scope is a set, but getContract and setContract
 * treat it as holding at most one contract. The template's auto-start and auto-release strategies,
 * together with isRenewOnlyInternal, decide the results of shouldAutoStart and shouldAutoRelease.
 */
package com.dradenor.suite.modules.qlf.domain.process.assessment;

import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.contract.domain.ContractInfo;
import com.dradenor.suite.modules.contract.domain.IContractSupport;
import com.dradenor.suite.modules.followup.domain.FollowupDTO;
import com.dradenor.suite.modules.followup.domain.IFollowupDTO;
import com.dradenor.suite.modules.md.services.newapproach.impl.SupplierScopeUtil;
import com.dradenor.suite.modules.qlf.domain.process.BaseInquiry;
import com.dradenor.suite.modules.qlf.domain.process.enums.AutoProcessingStrategy;
import com.dradenor.suite.modules.qlf.domain.process.template.PeriodicAssessmentTemplate;
import com.dradenor.suite.modules.qlf.domain.process.template.SpontaneousAssessmentTemplate;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.envers.Audited;

@Entity
@DiscriminatorValue("A")
@XGOEntity(name = "qlfAssessment", keyAttributeString = "[code], [name]")
@Audited
public class Assessment extends BaseInquiry implements IContractSupport {

    public Assessment() {
        super();
        this.workflowId = "QLFSupplierAssessment";
    }

    public Assessment(Long id) {
        super(id);
        this.workflowId = "QLFSupplierAssessment";
    }

    @Override
    public Assessment copy() {
        // The cast requires the inherited copy to return an Assessment; any other type would throw
        // ClassCastException here.
        Assessment copy = (Assessment) super.copy();
        copy.workflowId = "QLFSupplierAssessment";
        // The supplier and template references are shared with the original, while the contract
        // set is copied into a new HashSet, so adding or removing contracts on one assessment
        // leaves the other's set unchanged even though the ContractInfo elements are shared.
        copy.setSupplier(this.getSupplier());
        if(scopeContracts != null) {
            Set<ContractInfo> copyScopeContracts = new HashSet<>(this.scopeContracts);
            copy.setScopeContracts(copyScopeContracts);
        }
        copy.setSpontaneousTemplate((SpontaneousAssessmentTemplate) this.spontaneousTemplate);
        return copy;
    }

    /**
     * Builds a follow-up view from the id, class, name and scopes; scope suppliers are first
     * mapped through SupplierScopeUtil.findOriginalSuppliers and passed as a raw Set, and a new
     * empty set fills the fifth scope argument.
     */
    public IFollowupDTO getFollowupDto() {
            return new FollowupDTO(this.getId(), this.getClass(), this.getName(),
                    (Set) SupplierScopeUtil.findOriginalSuppliers(this.getScopeSuppliers()),
                    this.getScopeOrganizations(),
                    this.getScopeMaterialGroups(), new HashSet<>(),
                    this.getScopeContracts());
    }

    /**
     * Returns null for a null or empty set; with several contracts it returns whichever element
     * the set's iterator yields first.
     */
    public ContractInfo getContract () {
        return getScopeContracts() == null || getScopeContracts().size() == 0 ? null :
                getScopeContracts().iterator().next();
    }
    /**
     * Clears before adding, so afterwards the set holds only the given contract, or nothing for
     * null; unlike getContract, this needs a non-null set.
     */
    public void setContract (ContractInfo in) {
        getScopeContracts().clear();
        if (in != null) scopeContracts.add(in);
    }

    @Override
    public Set<ContractInfo> getScopeContracts() {
        return scopeContracts;
    }

    @Override
    public void setScopeContracts(Set<ContractInfo> scopeContracts) {
        this.scopeContracts = scopeContracts;
    }

    @Override
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name="SPONTANEOUS_TEMPLATE_ID")
    @Access(AccessType.PROPERTY)
    @Relation
    public SpontaneousAssessmentTemplate getSpontaneousTemplate() {
        return (SpontaneousAssessmentTemplate) spontaneousTemplate;
    }

    public void setSpontaneousTemplate(SpontaneousAssessmentTemplate spontaneousAssessmentTemplate) {
        this.spontaneousTemplate = spontaneousAssessmentTemplate;
    }

    /**
     * The periodic series this assessment was generated in, or null.
     */
    public PeriodicAssessmentTemplate getSeria() {
        // Unwraps the inherited series value, giving null when it holds none.
        return getSeries().orNull();
    }

    /**
     * True only when a spontaneous template is set and its auto-start strategy is ALWAYS, or is
     * AFTER_INTERNAL_ONLY_RENEWAL while isRenewOnlyInternal() is true; no template or any other
     * strategy gives false.
     */
    @Override
    public boolean shouldAutoStart() {
        if(getSpontaneousTemplate() != null
                && ( getSpontaneousTemplate().getAutoStartStrategy() == AutoProcessingStrategy.ALWAYS
                || ( getSpontaneousTemplate().getAutoStartStrategy() == AutoProcessingStrategy.AFTER_INTERNAL_ONLY_RENEWAL
                && isRenewOnlyInternal() ) ) ) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same rule as shouldAutoStart, applied to the template's auto-release strategy.
     */
    @Override
    public boolean shouldAutoRelease() {
        if(getSpontaneousTemplate() != null
                && ( getSpontaneousTemplate().getAutoReleaseStrategy() == AutoProcessingStrategy.ALWAYS
                || ( getSpontaneousTemplate().getAutoReleaseStrategy() == AutoProcessingStrategy.AFTER_INTERNAL_ONLY_RENEWAL
                && isRenewOnlyInternal() ) ) ) {
            return true;
        } else {
            return false;
        }
    }
}
