package com.dradenor.suite.modules.ris.domain.process.assessment;

import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.kernel.domain.CreationDateAware;
import com.dradenor.suite.kernel.domain.IUniqueCodeBusinessObject;
import com.dradenor.suite.kernel.domain.UniqueCode;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.validation.constrants.ExistsInDB;
import com.dradenor.suite.kernel.validation.groups.Flush;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.comment.ICommentable;
import com.dradenor.suite.modules.comment.domain.Comment;
import com.dradenor.suite.modules.contract.domain.ContractInfo;
import com.dradenor.suite.modules.contract.domain.IContractSupport;
import com.dradenor.suite.modules.followup.IFollowupRequestNewParticipants;
import com.dradenor.suite.modules.followup.domain.FollowupDTO;
import com.dradenor.suite.modules.followup.domain.FollowupRequest;
import com.dradenor.suite.modules.followup.domain.IFollowupDTO;
import com.dradenor.suite.modules.followup.domain.IFollowupDTOHolder;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.md.services.newapproach.impl.SupplierScopeUtil;
import com.dradenor.suite.modules.participant.decomposed.domain.IParentTemplateLocator;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.ris.domain.ScopeContainer;
import com.dradenor.suite.modules.ris.domain.process.RiskResult;
import com.dradenor.suite.modules.ris.domain.process.Template;
import com.dradenor.suite.modules.ris.domain.process.Type;
import com.dradenor.suite.modules.ris.domain.scorecard.Scorecard;
import com.dradenor.suite.modules.ris.domain.scorecard.ScorecardPointer;
import com.dradenor.suite.postfunction.services.IPostFunctionSupport;
import com.dradenor.suite.view.utils.StringsUtil;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.AttributeOverride;
import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.JoinFormula;
import org.hibernate.annotations.OptimisticLock;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

/**
 * Persisted as RIS_ASSESSMENT and exposed to the metadata layer as risAssessment, keyed for
 * display by code and title. Scope is held in four parallel forms: the editable sets (suppliers,
 * material groups, organizations, regions), contract infos, and read-only hierarchy-expanded
 * "Tree" sets.
 */
@Entity(name = "RIS_ASSESSMENT")
@XGOEntity(name = "risAssessment", keyAttributeString = "[code], [title]")
@Audited
public class Assessment extends BasicEntity implements IWorkflowObject, IUniqueCodeBusinessObject, IFollowupRequestNewParticipants, IFollowupDTOHolder, ICommentable, ScopeContainer, IParticipantsSupport, IPostFunctionSupport,
									  IParentTemplateLocator, CreationDateAware, IContractSupport {
	@Column(name = "CREATIONDATE")
	@Temporal(TemporalType.TIMESTAMP)
	private Date creationDate;

	@Column(name = "UPDATEDDATE")
	@Temporal(TemporalType.TIMESTAMP)
	private Date updateDate = new Date();

	@ManyToOne
	@JoinColumn(name = "FK_CURRENTRESULT_ID")
	private RiskResult currentResult;

	@ManyToOne
	@JoinColumn(name = "FK_TEMPRESULT_ID")
	private RiskResult tempResult;

    /**
     * Read-only association computed in SQL: it resolves to the temporary result when one is set,
     * otherwise to the current one. Setting tempResult or currentResult does not update this field
     * until the entity is reloaded.
     */
    @JoinFormula("COALESCE(FK_TEMPRESULT_ID, FK_CURRENTRESULT_ID)")
    @ManyToOne
	@NotAudited
	private RiskResult tempOrCurrentResult;

	/**
	 * Not mapped directly; the column is written through the property accessors getCode/setCode,
	 * which delegate to this holder.
	 */
	@Transient
	@Attribute
	private UniqueCode code = new UniqueCode();

	@Column(name = "TITLE")
	private String title;

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "FK_TEMPLATE_ID")
	@ExistsInDB(groups = {Flush.class})
	private Template template;

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "FK_TYPE_ID")
	@ExistsInDB(groups = {Flush.class})
	private Type type;

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "FK_SCORECARDPTR_ID")
	@ExistsInDB(groups = {Flush.class})
	private ScorecardPointer scorecardPointer;

	/**
	 * Each join table links the assessment to master data by FK_ASS_ID; validation on Flush
	 * requires every referenced row to exist.
	 */
	@OneToMany
	@JoinTable(name = "RIS_ASS_SUP", joinColumns = @JoinColumn(name = "FK_ASS_ID", nullable = false), inverseJoinColumns = @JoinColumn(name = "ID"))
	@ExistsInDB(groups = {Flush.class})
	private Set<Supplier> scopeSuppliers = new HashSet<>();

	@OneToMany
	@JoinTable(name = "RIS_ASS_MG", joinColumns = @JoinColumn(name = "FK_ASS_ID", nullable = false), inverseJoinColumns = @JoinColumn(name = "ID"))
	@ExistsInDB(groups = {Flush.class})
	private Set<MaterialGroup> scopeMaterialGroups = new HashSet<>();

	@OneToMany
	@JoinTable(name = "RIS_ASS_ORG", joinColumns = @JoinColumn(name = "FK_ASS_ID", nullable = false), inverseJoinColumns = @JoinColumn(name = "ID"))
	@ExistsInDB(groups = {Flush.class})
	private Set<Organization> scopeOrganizations = new HashSet<>();

	@OneToMany
	@JoinTable(name = "RIS_ASS_REGION", joinColumns = @JoinColumn(name = "FK_ASS_ID", nullable = false), inverseJoinColumns = @JoinColumn(name = "ID"))
	@ExistsInDB(groups = {Flush.class})
	private Set<Region> scopeRegions = new HashSet<>();

	/**
	 * Stored as embeddables in RIS_ASS_CONTRACT, loaded for all assessments of a query in one
	 * subselect, and excluded from auditing.
	 */
	@ElementCollection
	@CollectionTable(name = "RIS_ASS_CONTRACT", joinColumns = @JoinColumn(name = "RIS_ASS_ID"))
	@Fetch(FetchMode.SUBSELECT)
	@AttributeOverride(name = "uuid", column = @Column(name = "UUID"))
	@NotAudited
	@TransientField
	private Set<ContractInfo> scopeContracts = new HashSet<>();

	/**
	 * Stored as the enum name, so renaming a constant breaks existing rows; new assessments start
	 * as CREATED.
	 */
	@Column(name = "RIS_STATUS", length = 50)
	@Enumerated(EnumType.STRING)
	private AssessmentStatus status = AssessmentStatus.CREATED;

	/**
	 * Comments and the followup request are never persisted with the assessment and are empty or
	 * null after loading.
	 */
	@Transient
	@TransientField
	protected Set<Comment> comments = new HashSet<>();

	@Transient
	@TransientField
	private FollowupRequest followupRequest;

	/**
	 * Property access makes the persistence layer read and write the code through this getter and
	 * setter; the code must be non-null and unique across assessments.
	 */
	@NotNull
	@Access(AccessType.PROPERTY)
	@Column(name = "code", length = 256, unique = true)
	public String getCode() {
		return code.getCode();
	}

	public void setCode(String code) {
		this.code.setCode(code);
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public Date getUpdateDate() {
		return updateDate;
	}


	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}

	/**
	 * Changes to the change date alone do not bump the optimistic lock version.
	 */
	@Override
	@Access(AccessType.PROPERTY)
	@Column(name = "CHANGEDATE")
	@OptimisticLock(excluded = true)
	public Date getChangeDate() {
		return super.getChangeDate();
	}

	/**
	 * These accessors return the same live sets as the getScope* methods, so changes through
	 * either are shared.
	 */
	@Override
	public Set<Supplier> getSuppliers() {
		return scopeSuppliers;
	}

	@Override
	public Set<MaterialGroup> getMaterialGroups() {
		return scopeMaterialGroups;
	}

	@Override
	public Set<Organization> getOrganizations() {
		return scopeOrganizations;
	}

	@Override
	public Set<Region> getRegions() {
		return scopeRegions;
	}

	@Override
	public Set<ContractInfo> getContracts() {
		return scopeContracts;
	}

	public String getName() {
		return title;
	}

	/**
	 * Throws NullPointerException when no template is set.
	 */
	public IdClassPair getTemplateIdClassPair() {
		return template.toIdClassPair();
	}

	
	@Override
	public Set<Supplier> getScopeSuppliers() {
		return scopeSuppliers;
	}

	public void setScopeSuppliers(Set<Supplier> scopeSuppliers) {
		this.scopeSuppliers = scopeSuppliers;
	}

	@Override
	public Set<MaterialGroup> getScopeMaterialGroups() {
		return scopeMaterialGroups;
	}

	public void setScopeMaterialGroups(Set<MaterialGroup> scopeMaterialGroups) {
		this.scopeMaterialGroups = scopeMaterialGroups;
	}

	@Override
	public Set<Organization> getScopeOrganizations() {
		return scopeOrganizations;
	}

	public void setScopeOrganizations(Set<Organization> scopeOrganizations) {
		this.scopeOrganizations = scopeOrganizations;
	}

	@Override
	public Set<Region> getScopeRegions() {
		return scopeRegions;
	}

	public void setScopeRegions(Set<Region> scopeRegions) {
		this.scopeRegions = scopeRegions;
	}

	/**
	 * With several suppliers the one returned depends on HashSet iteration order and is not
	 * stable. The single-value getters below return null on an empty set.
	 */
	public Supplier getSupplier() {
		if (getScopeSuppliers() != null && getScopeSuppliers().size() != 0) {
			return getScopeSuppliers().iterator().next();
		}
		return null;
	}

	/**
	 * Replaces the whole scope with at most one element; null leaves the set empty. Calling it
	 * after assigning a null set throws NullPointerException.
	 */
	public void setSupplier(Supplier supplier) {
		getScopeSuppliers().clear();
		if (supplier != null) {
			scopeSuppliers.add(supplier);
		}
	}

	public MaterialGroup getMaterialGroup() {
		if (getScopeMaterialGroups() != null && getScopeMaterialGroups().size() != 0) {
			return getScopeMaterialGroups().iterator().next();
		}
		return null;
	}

	public void setMaterialGroup(MaterialGroup materialGroup) {
		getScopeMaterialGroups().clear();
		if (materialGroup != null) {
			scopeMaterialGroups.add(materialGroup);
		}
	}

	public Organization getOrganization() {
		if (getScopeOrganizations() != null && getScopeOrganizations().size() != 0) {
			return getScopeOrganizations().iterator().next();
		}
		return null;
	}

	public void setOrganization(Organization organization) {
		getScopeOrganizations().clear();
		if (organization != null) {
			scopeOrganizations.add(organization);
		}
	}

	public Region getRegion() {
		if (getScopeRegions() != null && getScopeRegions().size() != 0) {
			return getScopeRegions().iterator().next();
		}
		return null;
	}

	public void setRegion(Region region) {
		getScopeRegions().clear();
		if (region != null) {
			scopeRegions.add(region);
		}
	}

	public AssessmentStatus getStatus() {
		return status;
	}

	public void setStatus(AssessmentStatus status) {
		this.status = status;
	}

	public RiskResult getCurrentResult() {
		return currentResult;
	}

	public void setCurrentResult(RiskResult currentResult) {
		this.currentResult = currentResult;
	}

	public RiskResult getTempResult() {
		return tempResult;
	}

	public void setTempResult(RiskResult tempResult) {
		this.tempResult = tempResult;
	}

	public Template getTemplate() {
		return template;
	}

	public void setTemplate(Template template) {
		this.template = template;
	}

	public void setFollowupRequest(FollowupRequest followupRequest) {
		this.followupRequest = followupRequest;
	}

	public FollowupRequest getFollowupRequest() {
		return followupRequest;
	}

	public String getFollowupTitle() {
		return getTitle();
	}

	public Enum getFollowupStatus() {
		return getStatus();
	}

	/**
	 * Suppliers are mapped back to their originals before building the DTO; the raw Set cast
	 * bridges the generic type returned by that utility.
	 */
	public IFollowupDTO getFollowupDto() {
		return new FollowupDTO(getId(), getClass(), getTitle(), (Set)SupplierScopeUtil.findOriginalSuppliers(getScopeSuppliers()), getScopeOrganizations(),
							   getScopeMaterialGroups(), getScopeRegions(), getScopeContracts());
	}

    /**
     * Joins the codes with ", ", for example two organizations with codes A and B give "A, B"; an
     * empty or null set gives "". Order follows HashSet iteration.
     */
    public String getOrganizationsIdAttributes(){
        StringBuilder attributes = new StringBuilder();
       	if(getScopeOrganizations() !=null){
            for(Organization org : scopeOrganizations){
                if (attributes.length()!=0)
                    attributes.append(", ");
                attributes.append(org.getCode());
            }
           }
        return attributes.toString();
    }

    public String getMaterialGroupsIdAttributes(){
        StringBuilder attributes = new StringBuilder();
        if (getScopeMaterialGroups()!= null){
            for(MaterialGroup cat : scopeMaterialGroups){
                if (attributes.length()!=0)
                    attributes.append(", ");

                attributes.append(cat.getCode());
            }
        }
        return attributes.toString();
    }

	public String getRegionsIdAttributes(){
        StringBuilder attributes = new StringBuilder();
        if (getScopeRegions()!=null) {
            for(Region region: scopeRegions){
                if (attributes.length()!=0)
                    attributes.append(", ");

                attributes.append(region.getCode());
            }
        }

        return attributes.toString();
    }

    public String getSuppliersCodeAttributes(){
        StringBuilder attributes = new StringBuilder();
        if (getScopeSuppliers()!=null){
            for(Supplier region: scopeSuppliers){
                if (attributes.length()!=0)
                    attributes.append(", ");
                attributes.append(region.getCode());
            }
        }

        return attributes.toString();
    }

    /**
     * Suppliers without a name are skipped, so the result can hold fewer entries than the scope.
     */
    public String getSuppliersNameAttributes(){
        StringBuilder attributes = new StringBuilder();
        if (getScopeSuppliers()!=null) {
            for(Supplier supplier: scopeSuppliers){
                if (supplier.getName()!= null){
                    if (attributes.length()!=0)
                        attributes.append(", ");
                    attributes.append(StringsUtil.representString(supplier.getName()));
                }
            }
        }
        return attributes.toString();
       }

    /**
     * Suppliers lacking an address or zip code are skipped rather than shown as blanks.
     */
    public String getSuppliersZipCodeAttributes(){
        StringBuilder attributes = new StringBuilder();

        if(getScopeSuppliers() !=null){
            for(Supplier supplier: scopeSuppliers){
                if (supplier.getHouseAddress() !=null && supplier.getHouseAddress().getZipCode()!=null){
                    if (attributes.length()!=0)
                        attributes.append(", ");
                    attributes.append(StringsUtil.representString(supplier.getHouseAddress().getZipCode()));
                }

            }
        }
        return attributes.toString();
    }

    public String getSuppliersCityAttributes(){
        StringBuilder attributes = new StringBuilder();
        if (getScopeSuppliers()!=null){
            for(Supplier supplier: scopeSuppliers){
                if (supplier.getHouseAddress() !=null && supplier.getHouseAddress().getCity()!=null){
                    if (attributes.length()!=0)
                        attributes.append(", ");
                    attributes.append(StringsUtil.representString(supplier.getHouseAddress().getCity()));
                }
            }
        }
        return attributes.toString();
    }

    /**
     * Uses the translated country name and skips suppliers whose address, country or name is
     * missing.
     */
    public String getSuppliersCountryAttributes(){
        StringBuilder attributes = new StringBuilder();
        if (getScopeSuppliers()!=null){
            for(Supplier supplier: scopeSuppliers){
                if (supplier.getHouseAddress() !=null && supplier.getHouseAddress().getCountry()!=null && supplier.getHouseAddress().getCountry().getName()!=null){
                    if (attributes.length()!=0)
                        attributes.append(", ");
                    attributes.append(StringsUtil.representString(supplier.getHouseAddress().getCountry().getName().getTranslation()));
                }

            }
        }
        return attributes.toString();
    }

	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	public Set<Comment> getComments() {
		return comments;
	}

	public void setComments(Set<Comment> comments) {
		this.comments = comments;
	}

	public ScorecardPointer getScorecardPointer() {
		return scorecardPointer;
	}

	public void setScorecardPointer(ScorecardPointer scorecardPointer) {
		this.scorecardPointer = scorecardPointer;
	}

	public Scorecard getScorecard() {
		return scorecardPointer != null ? scorecardPointer.getScorecard() : null;
	}

	/**
	 * Stores the pointer from the scorecard's history description instead of the scorecard itself,
	 * so the assessment follows that pointer; null clears it.
	 */
	public void setScorecard(Scorecard scorecard) {
		this.scorecardPointer = (scorecard != null) ? scorecard.getHistoryDescription().getHistorizableObjectPointer() : null;
	}

	/**
	 * The template provides the participant definitions for this assessment.
	 */
	public IParticipantsSupport getParticipantTemplate() {
		return template;
	}

	@Override
	public Set<ContractInfo> getScopeContracts() {
		return scopeContracts;
	}

	public void setScopeContracts(Set<ContractInfo> scopeContracts) {
		this.scopeContracts = scopeContracts;
	}

	/**
	 * Mapped to the vRIS_ASS_* join tables holding the scope expanded through the hierarchy. They
	 * are not audited, deletion of linked entries is forbidden, and the whole set is loaded in one
	 * subselect.
	 */
	@OneToMany
	@JoinTable(name = "vRIS_ASS_ORGH", joinColumns = @JoinColumn(name = "ASS_ID", nullable = false), inverseJoinColumns = @JoinColumn(name = "ORG_ID"))
	@Fetch(FetchMode.SUBSELECT)
	@ExistsInDB(groups = {Flush.class})
	@Relation(forbiddenDeletion = Relation.DeletionMode.FORBIDDEN_DELETION)
	@NotAudited
	private Set<Organization> scopeOrganizationsTree = new HashSet<>();

	@OneToMany
	@JoinTable(name = "vRIS_ASS_MGH", joinColumns = @JoinColumn(name = "ASS_ID", nullable = false), inverseJoinColumns = @JoinColumn(name = "MG_ID"))
	@Fetch(FetchMode.SUBSELECT)
	@ExistsInDB(groups = {Flush.class})
	@Relation(forbiddenDeletion = Relation.DeletionMode.FORBIDDEN_DELETION)
	@NotAudited
	private Set<MaterialGroup> scopeMaterialGroupsTree = new HashSet<>();

	@OneToMany
	@JoinTable(name = "vRIS_ASS_REGIONH", joinColumns = @JoinColumn(name = "ASS_ID", nullable = false), inverseJoinColumns = @JoinColumn(name = "REG_ID"))
	@Fetch(FetchMode.SUBSELECT)
	@ExistsInDB(groups = {Flush.class})
	@Relation(forbiddenDeletion = Relation.DeletionMode.FORBIDDEN_DELETION)
	@NotAudited
	private Set<Region> scopeRegionsTree = new HashSet<>();

	@OneToMany
	@JoinTable(name = "vRIS_ASS_SUPH", joinColumns = @JoinColumn(name = "ASS_ID", nullable = false), inverseJoinColumns = @JoinColumn(name = "SUP_ID"))
	@Fetch(FetchMode.SUBSELECT)
	@ExistsInDB(groups = {Flush.class})
	@Relation(forbiddenDeletion = Relation.DeletionMode.FORBIDDEN_DELETION)
	@NotAudited
	private Set<Supplier> scopeSuppliersTree = new HashSet<>();

	public Set<Organization> getScopeOrganizationsTree() {
		return scopeOrganizationsTree;
	}

	public void setScopeOrganizationsTree(Set<Organization> scopeOrganizationsTree) {
		this.scopeOrganizationsTree = scopeOrganizationsTree;
	}

	public Set<MaterialGroup> getScopeMaterialGroupsTree() {
		return scopeMaterialGroupsTree;
	}

	public void setScopeMaterialGroupsTree(Set<MaterialGroup> scopeMaterialGroupsTree) {
		this.scopeMaterialGroupsTree = scopeMaterialGroupsTree;
	}

	public Set<Region> getScopeRegionsTree() {
		return scopeRegionsTree;
	}

	public void setScopeRegionsTree(Set<Region> scopeRegionsTree) {
		this.scopeRegionsTree = scopeRegionsTree;
	}

	public Set<Supplier> getScopeSuppliersTree() {
		return scopeSuppliersTree;
	}

	public void setScopeSuppliersTree(Set<Supplier> scopeSuppliersTree) {
		this.scopeSuppliersTree = scopeSuppliersTree;
	}
}
