package com.dradenor.suite.modules.qlf.domain.process;

import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.kernel.domain.UniqueCode;
import com.dradenor.suite.kernel.domain.utils.UniqueCodeUtil;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.validation.constrants.ExistsInDB;
import com.dradenor.suite.kernel.validation.groups.Flush;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.comment.ICommentable;
import com.dradenor.suite.modules.comment.domain.Comment;
import com.dradenor.suite.modules.comment.util.CommentCopyUtil;
import com.dradenor.suite.modules.contract.domain.ContractInfo;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.qlf.domain.process.assessment.SeriaAttribute;
import com.dradenor.suite.modules.qlf.domain.process.enums.InquiryStatus;
import com.dradenor.suite.modules.qlf.domain.process.enums.TransferRule;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IAbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiryDependencyRecord;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.ITemplate;
import com.dradenor.suite.modules.qlf.domain.process.template.enums.AdhocRenewal;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionnairePointer;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IAbstractQuestionnaire;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.CascadeType;
import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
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
import org.hibernate.annotations.OptimisticLock;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

/**
 * All inquiry subclasses share one table, told apart by the OBJECT_TYPE column, so subclass fields
 * must be nullable columns.
 */
@Entity(name = "LSA_INQUIRY")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "OBJECT_TYPE", discriminatorType = DiscriminatorType.STRING)
@XGOEntity(name = "abstractQlfInquiry", keyAttributeString="[id]")
@Audited
public abstract class AbstractInquiry extends BasicEntity implements IAbstractInquiry, ICommentable {

	/** The {@link QLFInquiryType}. */
	@ManyToOne(fetch = FetchType.LAZY, targetEntity = QLFInquiryType.class)
	@Fetch(FetchMode.JOIN)
	@JoinColumn(name = "FKLSAINQRATINGTYPE_ID")
	@Relation(relatedEntityClass=QLFInquiryType.class, forbiddenDeletion = Relation.DeletionMode.FORBIDDEN_DELETION)
	@ExistsInDB(groups = Flush.class)
	protected QLFInquiryType type;
	
	/** One questionnaire. */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "FKINQQNRPTR_ID")
	@Relation(forbiddenDeletion = Relation.DeletionMode.FORBIDDEN_DELETION)
	private QLFQuestionnairePointer questionnairePointer;

	/** Seria attributes for inquiries use. */
	@Transient
	@TransientField
	@NotAudited
	protected Set<SeriaAttribute> seriaAttribute = new HashSet<SeriaAttribute>();

	/**
	 * Records naming the inquiries (templates, series) this inquiry was created from; saved and
	 * deleted with the inquiry.
	 */
	@OneToMany(mappedBy = "target", targetEntity = QLFInquiryDependencyRecord.class, cascade = CascadeType.ALL)
	@Relation(relatedEntityClass = QLFInquiryDependencyRecord.class)
	@NotAudited
	protected Set<IInquiryDependencyRecord> sourceDependencyRecords = new HashSet<IInquiryDependencyRecord>();

	/** Records naming the inquiries created from this one. */
	@OneToMany(mappedBy = "source", targetEntity = QLFInquiryDependencyRecord.class)
	@Relation(relatedEntityClass = QLFInquiryDependencyRecord.class)
	@NotAudited
	protected Set<IInquiryDependencyRecord> targetDependencyRecords = new HashSet<IInquiryDependencyRecord>();

	/** The planned starting date */
	@Column(name = "PLANNEDSTARTDATE")
	@Temporal(TemporalType.DATE)
	Date plannedStart;

	/**
	 * Defaults to NOTHING; getTransferRule also maps a null loaded value to NOTHING.
	 */
	@Column(name = "TRANSFERRULE")
	@Enumerated(EnumType.STRING)
	TransferRule transferRule = TransferRule.NOTHING;

	/**
	 * Indicates whether the renewal of ad hoc assessment, not periodically, has been allowed. If so, you need to
	 * specify which change will activate renewal.
	 */
	@Column(name = "ADHOCRENEWAL")
	@Enumerated(EnumType.STRING)
	AdhocRenewal adhocRenewal = AdhocRenewal.NONE;
	
	/**
	 * Held in memory only, never stored, so it is lost once the entity is reloaded.
	 */
	@Transient
	@TransientField
	private String taskComment;

	@Column(name = "SCORE")
	@Attribute
	private BigDecimal score;

	@Override
	public Set<IInquiryDependencyRecord> getSourceDependencyRecords() {
		return sourceDependencyRecords;
	}

	@Override
	public Set<IInquiryDependencyRecord> getTargetDependencyRecords() {
		return targetDependencyRecords;
	}

	/**
	 * Records that this inquiry was created from the given source.
	 */
	@Override
	public void addSourceDependencyToInquiry(IAbstractInquiry source) {
		IInquiryDependencyRecord dependencyRecord = new QLFInquiryDependencyRecord(this, source);
		sourceDependencyRecords.add(dependencyRecord);
		source.getTargetDependencyRecords().add(dependencyRecord);
	}

	public String getTaskComment() {
		return taskComment;
	}

	public void setTaskComment(String taskComment) {
		this.taskComment = taskComment;
	}

	/**
	 * Not mapped as a field; it is stored through the getCode/setCode property, which must return
	 * a non-null, unique value of at most 256 characters.
	 */
	@Transient
	@Attribute
	private UniqueCode code = new UniqueCode();

	public BigDecimal getScore() {
		return score;
	}

	public void setScore(BigDecimal score) {
		this.score = score;
		if (score != null) {
			// Raises the scale to at least two decimals without rounding, e.g. 7 becomes 7.00 and
			// 7.5 becomes 7.50; a scale above two, such as 7.125, is kept as it is.
			if (score.scale() < 2) {
				this.score = score.setScale(2);
			}
		}
	}

	/** Number of marked critical field */
	@TransientField
	private Integer criticalMarkings;

	/** Number of marked ko field */
	@TransientField
	private Integer KOMarkings;

	public Integer getCriticalMarkings() {
		return criticalMarkings;
	}

	public void setCriticalMarkings(Integer criticalMarkings) {
		this.criticalMarkings = criticalMarkings;
	}

	public Integer getKOMarkings() {
		return KOMarkings;
	}

	public void setKOMarkings(Integer KOMarkings) {
		this.KOMarkings = KOMarkings;
	}

	/**
	 * Constructor.
	 */
	protected AbstractInquiry() {
	}

	/**
	 * Constructor by unique ID.
	 * 
	 * @param id
	 *            Initial unique id
	 */
	protected AbstractInquiry(Long id) {
		super(id);
	}

	/** The date the inquiry has been created. */
	@Column(name = "CREATEDDATE")
	@Temporal(TemporalType.TIMESTAMP)
	protected Date createdDate;

	/** The {@link Account} who created the inquiry. */
	@ManyToOne(fetch = FetchType.EAGER)
	@Fetch(FetchMode.JOIN)
	@JoinColumn(name = "FKINQRACCOUNT_ID")
	protected Account initiator;

	/** The suppliers that are in scope of the inquiry. */
	@OneToMany(cascade = { CascadeType.REFRESH })
	@JoinTable(name = "LSA_INQSUPPLIER", joinColumns = @JoinColumn(name = "FKISINQ_ID", nullable = false), inverseJoinColumns = @JoinColumn(name = "ID"))
	@Relation(forbiddenDeletion = Relation.DeletionMode.FORBIDDEN_DELETION)
	@ExistsInDB(groups = Flush.class)
	protected Set<Supplier> scopeSuppliers = new HashSet<Supplier>();

	/** The material groups that are in scope. */
	@OneToMany(cascade = { CascadeType.REFRESH })
	@JoinTable(name = "LSA_INQMATERIALGROUP", joinColumns = @JoinColumn(name = "FKIMGINQ_ID", nullable = false), inverseJoinColumns = @JoinColumn(name = "ID"))
	@Relation(forbiddenDeletion = Relation.DeletionMode.FORBIDDEN_DELETION)
	@ExistsInDB(groups = Flush.class)
	protected Set<MaterialGroup> scopeMaterialGroups = new HashSet<MaterialGroup>();

	/** The organizations that are in scope of the inquiry. */
	@OneToMany(cascade = { CascadeType.REFRESH })
	@JoinTable(name = "LSA_INQORG", joinColumns = @JoinColumn(name = "FKIOINQ_ID", nullable = false), inverseJoinColumns = @JoinColumn(name = "ID"))
	@Relation(forbiddenDeletion = Relation.DeletionMode.FORBIDDEN_DELETION)
	@ExistsInDB(groups = Flush.class)
	protected Set<Organization> scopeOrganizations = new HashSet<Organization>();
	
	/**
	 * Loaded eagerly with a subselect so the contracts of many inquiries come from one extra query
	 * instead of one per inquiry. Not audited.
	 */
	@ElementCollection(fetch = FetchType.EAGER)
	@CollectionTable(name = "LSA_INQCONTRACT", joinColumns = @JoinColumn(name = "FKIOINQ_ID"))
	@Fetch(value = FetchMode.SUBSELECT)
	@AttributeOverrides({
		 @AttributeOverride(name = "uuid", column = @Column(name = "UUID"))
	 })
	@NotAudited
	@TransientField
	protected Set<ContractInfo> scopeContracts = new HashSet<ContractInfo>();

	/** The current status of the inquiry. */
	@Column(name = "INQ_STATUS", length = 50)
	@Enumerated(EnumType.STRING)
	protected InquiryStatus status = InquiryStatus.CREATED;

	@Transient
	@TransientField
	protected ITemplate spontaneousTemplate;

	@Override
	public Date getCreatedDate() {
		return createdDate;
	}

	@Override
	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	@Override
	public Account getInitiator() {
		return initiator;
	}

	@Override
	public void setInitiator(Account initiator) {
		this.initiator = initiator;
	}

	@Override
	public Set<Supplier> getScopeSuppliers() {
		return scopeSuppliers;
	}

	@Override
	public void setScopeSuppliers(Set<Supplier> scopeSuppliers) {
		this.scopeSuppliers = scopeSuppliers;
	}

	@Override
	/**
	 * If the inquirySet contains a supplier, return it. Else null.
	 */
	public Supplier getSupplier() {
		// A set has no fixed order, so when more than one supplier is in scope, which one is
		// returned is arbitrary.
		if (getScopeSuppliers() != null && getScopeSuppliers().size() != 0) {
			return getScopeSuppliers().iterator().next();
		}
		return null;
	}

	@Override
	/**
	 * Add only one supplier into inquirySet. If there are more, replace.
	 * 
	 * @param supplier
	 *            the supplier
	 * @see AbstractInquiry#getSupplier()
	 */
	public void setSupplier(Supplier supplier) {
		// clear the inner set
		getScopeSuppliers().clear();

		// set new inner set with 1 supplier
		scopeSuppliers = new HashSet<Supplier>();
		// A null supplier leaves the scope empty.
		if (supplier != null) {
			scopeSuppliers.add(supplier);
		}
	}

	@Override
	/**
	 * If the inquirySet contains a materialGroup, return it. Else null.
	 */
	public MaterialGroup getMaterialGroup() {
		if (getScopeMaterialGroups() != null && getScopeMaterialGroups().size() != 0) {
			return getScopeMaterialGroups().iterator().next();
		}
		return null;
	}

	@Override
	/**
	 * Add only one materialGroup into inquirySet. If there are more, replace.
	 * 
	 * @param materialGroup
	 *            the materialGroup
	 * @see AbstractInquiry#getMaterialGroup()
	 */
	public void setMaterialGroup(MaterialGroup materialGroup) {
		// clear the inner set
		getScopeMaterialGroups().clear();

		// Unlike setSupplier, this clears and refills the existing set in place, so a set passed
		// earlier to setScopeMaterialGroups is emptied too. A null scope set here throws
		// NullPointerException.
		if (materialGroup != null) {
			scopeMaterialGroups.add(materialGroup);

		}
	}

	@Override
	/**
	 * If the inquirySet contains a organization, return it. Else null.
	 */
	public Organization getOrganization() {
		if (getScopeOrganizations() != null && getScopeOrganizations().size() != 0) {
			return getScopeOrganizations().iterator().next();
		}
		return null;
	}

	@Override
	/**
	 * Add only one organization into inquirySet. If there are more, replace.
	 * 
	 * @param organization
	 *            the organization
	 * @see AbstractInquiry#getOrganization()
	 */
	public void setOrganization(Organization organization) {
		// clear the inner set
		getScopeOrganizations().clear();

		// Like setMaterialGroup, this changes the existing set in place; a null argument leaves it
		// empty.
		if (organization != null) {
			scopeOrganizations.add(organization);

		}
	}

	@Override
	public Set<MaterialGroup> getScopeMaterialGroups() {
		return scopeMaterialGroups;
	}

	@Override
	public void setScopeMaterialGroups(Set<MaterialGroup> scopeMaterialGroups) {
		this.scopeMaterialGroups = scopeMaterialGroups;
	}

	@Override
	public Set<Organization> getScopeOrganizations() {
		return scopeOrganizations;
	}

	@Override
	public void setScopeOrganizations(Set<Organization> scopeOrganizations) {
		this.scopeOrganizations = scopeOrganizations;
	}

	public InquiryStatus getStatus() {
		return status;
	}

	public void setStatus(InquiryStatus status) {
		this.status = status;
	}

	@Transient
	@Relation
	private Set<Comment> comments = new HashSet<Comment>();

	public Set<Comment> getComments() {
		return comments;
	}

	public void setComments(Set<Comment> comments) {
		this.comments = comments;
	}

	/**
	 * Returns the codes of all organizations assigned to the inquiry in a comma-separated string.
	 */
	public String getOrganizationsIdAttributes() {
		StringBuilder orgsSb = new StringBuilder();
		if (getScopeOrganizations() != null) {
			for (Organization org : this.scopeOrganizations) {
				// A separator goes only between entries, e.g. codes A and B give "A, B"; an empty
				// or null scope gives an empty string.
				if (orgsSb.length() != 0) {
					orgsSb.append(", ");
				}
				orgsSb.append(org.getCode());
			}
		}
		return orgsSb.toString();
	}

	/**
	 * Returns the names of all organizations assigned to the inquiry in a comma-separated string.
	 */
	public String getOrganizationsNameAttributes() {
		StringBuilder orgsSb = new StringBuilder();
		if (getScopeOrganizations() != null) {
			for (Organization org : this.scopeOrganizations) {
				// Organizations with no name are skipped entirely, so no empty entry or extra
				// separator appears.
				if (org.getName() != null) {
					if (orgsSb.length() != 0) {
						orgsSb.append(", ");
					}
					orgsSb.append(org.getName().getTranslation());
				}
			}
		}
		return orgsSb.toString();
	}

	/**
	 * Returns the codes of all material groups assigned to the inquiry in a comma-separated string.
	 */
	public String getMaterialGroupsIdAttributes() {
		StringBuilder catsSb = new StringBuilder();
		if (getScopeMaterialGroups() != null) {
			for (MaterialGroup cat : this.scopeMaterialGroups) {
				if (catsSb.length() != 0) {
					catsSb.append(", ");
				}
				catsSb.append(cat.getCode());
			}
		}
		return catsSb.toString();
	}

	/**
	 * Returns the names of all material groups assigned to the inquiry in a comma-separated string.
	 */
	public String getMaterialGroupsNameAttributes() {
		StringBuilder catsSb = new StringBuilder();
		if (getScopeMaterialGroups() != null) {
			for (MaterialGroup cat : this.scopeMaterialGroups) {
				if (cat.getName() != null) {
					if (catsSb.length() != 0) {
						catsSb.append(", ");
					}
					catsSb.append(cat.getName().getTranslation());
				}
			}
		}
		return catsSb.toString();
	}

	@Override
	public IAbstractQuestionnaire<?> getQuestionnaire() {
		return questionnairePointer != null ? questionnairePointer.getQuestionnaire() : null;
	}

	@Override
	public void setQuestionnaire(IAbstractQuestionnaire questionnaire) {
		// reference the questionnaire through its history pointer
		if (questionnaire != null) {
			// Stores the history pointer, not the questionnaire itself, so the inquiry reads the
			// questionnaire through that pointer. This requires the questionnaire to have a
			// history description.
			this.questionnairePointer = (QLFQuestionnairePointer) questionnaire.getHistoryDescription().getHistorizableObjectPointer();

			// set the creation date of a new inquiry to now
			if (this.isNew()) {
				this.setCreatedDate(Calendar.getInstance().getTime());
			}
		} else {
			this.questionnairePointer = null;
		}
	}

	@Override
	public QLFQuestionnairePointer getQuestionnairePointer() {
		return this.questionnairePointer;
	}

	public void setQuestionnairePointer(QLFQuestionnairePointer questionnairePointer) {
		this.questionnairePointer = questionnairePointer;
		// set the creation date of a new inquiry to now
		if (this.isNew()) {
			this.setCreatedDate(Calendar.getInstance().getTime());
		}
	}

	@Override
	public IAbstractInquiry copy() {
		AbstractInquiry copy = (AbstractInquiry) super.copy();
		// The copy gets a fresh code because the code column is unique; keeping the source's code
		// would break the next save.
		copy.code = new UniqueCode(UniqueCodeUtil.getInstance().generateCode(copy));
		// set status
		copy.setStatus(InquiryStatus.CREATED);
		// A copy starts without dependency records; sharing the source's sets would break on save.
		copy.sourceDependencyRecords = new HashSet<IInquiryDependencyRecord>();
		copy.targetDependencyRecords = new HashSet<IInquiryDependencyRecord>();

		// set date
		copy.setCreatedDate(Calendar.getInstance().getTime());
		// set initiator
		if (this.initiator != null) {
			// The initiator becomes the current user, but only when the source had one; a source
			// with no initiator keeps none.
			copy.setInitiator(CurrentUser.get());
		}

		// give the copy new scope sets holding the same referenced entities
		if (this.scopeSuppliers != null) {
			Set<Supplier> copyScopeSuppliers = new HashSet<>(this.scopeSuppliers);
			// Set to null first so the setter takes a new set, and the copy never shares a
			// collection instance with the source, which the ORM does not allow.
			copy.scopeSuppliers = null;
			copy.setScopeSuppliers(copyScopeSuppliers);
		}

		if (this.scopeOrganizations != null) {
			Set<Organization> copyScopeOrganizations = new HashSet<>(this.scopeOrganizations);
			copy.scopeOrganizations = null;
			copy.setScopeOrganizations(copyScopeOrganizations);
		}

		if (this.scopeMaterialGroups != null) {
			Set<MaterialGroup> materialGroups = new HashSet<>(this.scopeMaterialGroups);
			copy.scopeMaterialGroups = null;
			copy.setScopeMaterialGroups(materialGroups);
		}

		// reset score and marks
		copy.setScore(null);
		// Derived values of the source do not carry over to the new inquiry.
		copy.setCriticalMarkings(null);
		copy.setKOMarkings(null);

		// set comments
		copy.setComments(CommentCopyUtil.getCopy(this.getComments(), copy));

		return copy;
	}

	public Date getPlannedStart() {
		return plannedStart;
	}

	public void setPlannedStart(Date plannedStart) {
		this.plannedStart = plannedStart;
	}

	@Override
	public QLFInquiryType getType() {
		return this.type;
	}

	@Override
	public void setType(QLFInquiryType type) {
		this.type = type;
	}

	public void setSeriaAttribute(Set<SeriaAttribute> seriaAttribute) {
		this.seriaAttribute = seriaAttribute;
	}

	@Override
	@Access(AccessType.PROPERTY)
	@Column(name = "CHANGEDATE")
	@OptimisticLock(excluded = true)
	public Date getChangeDate() {
		return super.getChangeDate();
	}

	public TransferRule getTransferRule() {
		// Rows loaded with a null column value are read as NOTHING and the field is changed to
		// match.
		if (transferRule == null) {
			transferRule = TransferRule.NOTHING;
		}
		return transferRule;
	}

	public void setTransferRule(TransferRule transferRule) {
		this.transferRule = transferRule;
	}

	@NotAudited
	public Set<SeriaAttribute> getSeriaAttribute() {
		return seriaAttribute;
	}

	public AdhocRenewal getAdhocRenewal() {
		return adhocRenewal;
	}

	public void setAdhocRenewal(AdhocRenewal adhocRenewal) {
		this.adhocRenewal = adhocRenewal;
	}
	
	@Override
	@NotNull
	@Access(AccessType.PROPERTY)
	@Column(name = "code", length = 256, unique = true)
	public String getCode() {
		return this.code.getCode();
	}

	public void setCode(String code) {
		this.code.setCode(code);
	}

	@Override
	public Set<ContractInfo> getScopeContracts() {
		return this.scopeContracts;
	}
	
	@Override
	public void setScopeContracts(Set<ContractInfo> scopeContracts) {
		this.scopeContracts = scopeContracts;
	}
}
