/*
 * Declares the shared contract for inquiries and their configuration templates. It covers creation
 * date, initiator, supplier, questionnaire, type and code, plus a scope made of suppliers,
 * material groups, organizations and contracts. IInquiry adds operational state on top of this
 * contract, and ITemplate adds configuration periods. Inquiries can be linked to each other
 * through IInquiryDependencyRecord objects, each holding a source and a target inquiry.
 */
package com.dradenor.suite.modules.qlf.domain.process.interfaces;

import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.domain.historizable.IHistorizableObjectPointer;
import com.dradenor.suite.kernel.util.IStringRepresentable;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.contract.domain.ContractInfo;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.qlf.domain.process.QLFInquiryType;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IAbstractQuestionnaire;

import java.util.Collection;
import java.util.Date;
import java.util.Set;

/**
 * Common interface for all classes of inquiries.
 */
public interface IAbstractInquiry extends Cloneable, IBasicEntity, IParticipantsSupport, IStringRepresentable {

    Date getCreatedDate();

    void setCreatedDate(Date date);

    /**
     * The getter is typed with a wildcard, but the setter takes the raw type, so any questionnaire
     * parameterisation is accepted on write.
     */
    IAbstractQuestionnaire<?> getQuestionnaire();

    void setQuestionnaire(IAbstractQuestionnaire questionnaire);

    Account getInitiator();

    void setInitiator(Account initiator);

    Supplier getSupplier();

    void setSupplier(Supplier supplier);

    /**
     * Scope getters return a Collection while the setters take a Set, so callers that need set
     * semantics copy the result, as PostFunctionDataProvider does.
     */
    Collection<Supplier> getScopeSuppliers();

    void setScopeSuppliers(Set<Supplier> scopeSuppliers);

    Collection<MaterialGroup> getScopeMaterialGroups();

    void setScopeMaterialGroups(Set<MaterialGroup> scopeMaterialGroups);

    Collection<Organization> getScopeOrganizations();

    void setScopeOrganizations(Set<Organization> scopeOrganizations);

    Collection<ContractInfo> getScopeContracts();

    void setScopeContracts(Set<ContractInfo> scopeContracts);

    QLFInquiryType getType();

    void setType(QLFInquiryType type);

    /**
     * Only a getter is declared, so the pointer cannot be set through this interface.
     */
    IHistorizableObjectPointer getQuestionnairePointer();

    MaterialGroup getMaterialGroup();

    void setMaterialGroup(MaterialGroup materialGroup);

    Organization getOrganization();

    void setOrganization(Organization organization);

    String getCode();

    ITemplate getSpontaneousTemplate();

    Set<IInquiryDependencyRecord> getSourceDependencyRecords();

    Set<IInquiryDependencyRecord> getTargetDependencyRecords();

    void addSourceDependencyToInquiry(IAbstractInquiry source);
}
