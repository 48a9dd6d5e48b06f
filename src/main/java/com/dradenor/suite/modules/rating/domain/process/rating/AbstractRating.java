/*
 * Persists an inquiry (rating) as a row of the single INQUIRY table, with the concrete subclass
 * chosen by the OBJECT_TYPE discriminator. It holds the evaluation template, status, type, dates
 * and scope sets of suppliers, organizations, material groups, regions and contracts. The
 * questionnaire and criteria set are not stored but derived from the evaluation template's
 * questionnaire pointer, and the setters for type and questionnaire throw. copy, copy_2 and copy_3
 * all produce the same fresh copy with a new code, status CREATED, a new created date and newly
 * built scope sets. Some columns are mapped a second time through read-only getters for date-only
 * display.
 */
package com.dradenor.suite.modules.rating.domain.process.rating;

import com.dradenor.suite.common.exception.infrastructure.InappropriateUsageException;
import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.kernel.domain.CreationDateAware;
import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.domain.IUniqueCodeBusinessObject;
import com.dradenor.suite.kernel.domain.UniqueCode;
import com.dradenor.suite.kernel.domain.utils.UniqueCodeUtil;
import com.dradenor.suite.kernel.validation.constrants.ExistsInDB;
import com.dradenor.suite.kernel.validation.groups.Flush;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.contract.domain.ContractInfo;
import com.dradenor.suite.modules.contract.domain.IContractSupport;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.rating.domain.criteriaSet.CriteriaSet;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractQuestionnaire;
import com.dradenor.suite.modules.rating.domain.criteriaSet.QuestionnairePointer;
import com.dradenor.suite.modules.rating.domain.criteriaSet.ScorecardTemplate;
import com.dradenor.suite.modules.rating.domain.process.InquiryStatus;
import com.dradenor.suite.modules.rating.domain.process.rating.template.EvaluationTemplate;
import com.dradenor.suite.modules.rating.domain.process.rating.template.IInquiryDependencyRecord;
import com.dradenor.suite.modules.rating.services.EvaCopyUtil;
import com.dradenor.suite.view.utils.StringsUtil;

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

import org.apache.commons.collections.CollectionUtils;
import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.LazyToOne;
import org.hibernate.annotations.LazyToOneOption;
import org.hibernate.annotations.OptimisticLock;
import org.hibernate.envers.AuditMappedBy;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

@Audited
@Entity(name = "INQUIRY")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "OBJECT_TYPE", discriminatorType = DiscriminatorType.STRING)
@XGOEntity(name = "abstractRating")
public abstract class AbstractRating extends BasicEntity implements IAbstractInquiry, IUniqueCodeBusinessObject, IParticipantsSupport, IContractSupport, CreationDateAware {

	/**
	 * Property names as strings; the scope, template, status, type, id, code and name constants
	 * each match a field or getter of this class, so renaming one means changing the other.
	 */
	public static final String SCOPE_SUPPLIERS = "scopeSuppliers";
	public static final String SCOPE_ORGANIZATIONS = "scopeOrganizations";
	public static final String SCOPE_MATERIAL_GROUPS = "scopeMaterialGroups";
	public static final String SCOPE_REGIONS = "scopeRegions";
	public static final String SCOPE_FROM = "scopeFrom";
	public static final String SCOPE_TO = "scopeTo";
	public static final String EVA_TEMPLATE = "evaluationTemplate";
	public static final String STATUS = "status";
	public static final String TYPE = "type";
	public static final String ID = "id";
	public static final String CODE = "code";
	public static final String NAME = "name";
	public static final String RESULT_CLASS = "evaluationClass";
	public static final String RESULT_PERCENTAGE = "resultPercentage";
	public static final String RESULT_PRESENTATION_SCORE = "presentationScore.presentationScore";

	/**
	 * Loaded eagerly with a join; getQuestionnaire and getCriteriaSet read the questionnaire
	 * through this template.
	 */
	@ManyToOne
	@LazyToOne(LazyToOneOption.FALSE)
	@Fetch(FetchMode.JOIN)
	@JoinColumn(name = "FK_EVATEMPLATE_ID")
	@Relation(relatedEntityClass = EvaluationTemplate.class, forbiddenDeletion = Relation.DeletionMode.FORBIDDEN_DELETION)
	@ExistsInDB(groups = Flush.class)
	private EvaluationTemplate evaluationTemplate;

	/**
	 * Set to the current time by setEvaluationTemplate and by copy_3; this is a different column
	 * from creationDate below.
	 */
	@Column(name = "CREATEDDATE")
	@Temporal(TemporalType.TIMESTAMP)
	protected Date createdDate;

	/**
	 * Same column that getCreatedOnDateGrid maps again read-only as a date without time.
	 */
	@Column(name = "CREATED_ON_DATE")
	@Temporal(TemporalType.TIMESTAMP)
	protected Date creationDate;

	/**
	 * Date-only bounds of the scope; nothing here checks that scopeFrom is before scopeTo.
	 */
	@Column(name = "SCOPEFROM")
	@Temporal(TemporalType.DATE)
	protected Date scopeFrom;

	@Column(name = "SCOPETO")
	@Temporal(TemporalType.DATE)
	protected Date scopeTo;

	/**
	 * At most 50 characters in the column; copy_3 passes it through EvaCopyUtil.copyString rather
	 * than reusing it.
	 */
	@Column(name = "INQ_NAME", length = 50)
	protected String name;

	/**
	 * Has no initializer and may be null; addInquiryDependencyRecord creates the set on first use.
	 * Because of orphanRemoval, a record removed from this set is deleted with the next flush.
	 */
	@OneToMany(fetch = FetchType.EAGER, cascade = { CascadeType.REFRESH, CascadeType.REMOVE },orphanRemoval = true, targetEntity = RatingDependencyRecord.class)
	@Cascade(value = { org.hibernate.annotations.CascadeType.DELETE,
			org.hibernate.annotations.CascadeType.SAVE_UPDATE, org.hibernate.annotations.CascadeType.PERSIST })
	@JoinColumn(name = "FKINQUIRYSOURCE_ID")
	@AuditMappedBy(mappedBy = "source")
	@Relation(relatedEntityClass = RatingDependencyRecord.class)
	protected Set<IInquiryDependencyRecord> dependencyRecords;

	/**
	 * Written through INQSUPPLIER; the supplier field reads the same table read-only, and
	 * getSupplier/setSupplier work on this set instead.
	 */
	@OneToMany
	@JoinTable(name = "INQSUPPLIER", joinColumns = @JoinColumn(name = "FKISINQ_ID", nullable = false), inverseJoinColumns = @JoinColumn(name = "ID"))
	@Fetch(FetchMode.SUBSELECT)
	@ExistsInDB(groups = Flush.class)
	@Relation(forbiddenDeletion = Relation.DeletionMode.FORBIDDEN_DELETION)
	protected Set<Supplier> scopeSuppliers = new HashSet<Supplier>();
	
	// read-only mapping onto the same supplier join table
	@ManyToOne(optional = true)
	@JoinTable(name = "INQSUPPLIER", joinColumns = @JoinColumn(name = "FKISINQ_ID", updatable = false, insertable = false), inverseJoinColumns = @JoinColumn(name = "ID", updatable = false, insertable = false))
	@ExistsInDB(groups = Flush.class)
	@Relation(forbiddenDeletion = Relation.DeletionMode.FORBIDDEN_DELETION)
	@NotAudited
	private Supplier supplier;

	/**
	 * Like the other scope sets, this one is loaded for all inquiries of a query at once by
	 * subselect, and referenced rows must exist when flushing.
	 */
	@OneToMany
	@JoinTable(name = "INQMATERIALGROUP", joinColumns = @JoinColumn(name = "FKIMGINQ_ID", nullable = false), inverseJoinColumns = @JoinColumn(name = "ID"))
	@Fetch(FetchMode.SUBSELECT)
	@ExistsInDB(groups = Flush.class)
	@Relation(forbiddenDeletion = Relation.DeletionMode.FORBIDDEN_DELETION)
	protected Set<MaterialGroup> scopeMaterialGroups = new HashSet<MaterialGroup>();

	@OneToMany
	@JoinTable(name = "INQREGION", joinColumns = @JoinColumn(name = "FKIRINQ_ID", nullable = false), inverseJoinColumns = @JoinColumn(name = "ID"))
	@Fetch(FetchMode.SUBSELECT)
	@ExistsInDB(groups = Flush.class)
	@Relation(forbiddenDeletion = Relation.DeletionMode.FORBIDDEN_DELETION)
	protected Set<Region> scopeRegions = new HashSet<Region>();

	@OneToMany
	@JoinTable(name = "INQORG", joinColumns = @JoinColumn(name = "FKIOINQ_ID", nullable = false), inverseJoinColumns = @JoinColumn(name = "ID"))
	@Fetch(FetchMode.SUBSELECT)
	@ExistsInDB(groups = Flush.class)
	@Relation(forbiddenDeletion = Relation.DeletionMode.FORBIDDEN_DELETION)
	protected Set<Organization> scopeOrganizations = new HashSet<Organization>();

	/**
	 * Embeddable contract entries kept in EVA_SCOPE_CONTRACT; not audited, unlike the other scope
	 * sets.
	 */
	@ElementCollection
	@CollectionTable(name = "EVA_SCOPE_CONTRACT", joinColumns = @JoinColumn(name = "FKEVA_ID"))
	@AttributeOverrides({
			@AttributeOverride(name = "uuid", column = @Column(name = "UUID")) })
	@Fetch(FetchMode.SUBSELECT)
	@NotAudited
	@TransientField
	protected Set<ContractInfo> scopeContracts = new HashSet<ContractInfo>();

	/**
	 * Stored as the enum constant name; new inquiries and every copy start as CREATED.
	 */
	@Column(name = "INQ_STATUS", length = 50)
	@Enumerated(EnumType.STRING)
	protected InquiryStatus status = InquiryStatus.CREATED;

	/**
	 * Stored separately from the template's pointer; getQuestionnaire uses the template's pointer,
	 * not this field.
	 */
	@ManyToOne
	@LazyToOne(LazyToOneOption.PROXY)
	@Fetch(FetchMode.JOIN)
	@JoinColumn(name = "FKINQQNRPTR_ID")
	@Relation(relatedEntityClass = QuestionnairePointer.class, forbiddenDeletion = Relation.DeletionMode.FORBIDDEN_DELETION)
	@ExistsInDB(groups = Flush.class)
	protected QuestionnairePointer questionnairePointer;

	/**
	 * Declared by interface but mapped to RatingType, so the cast in getType holds for loaded
	 * values; setType throws, so it can't be changed through the setter.
	 */
	@ManyToOne(fetch = FetchType.EAGER, targetEntity = RatingType.class)
	@Fetch(FetchMode.JOIN)
	@JoinColumn(name = "FKINQRATINGTYPE_ID")
	@Relation(relatedEntityClass = RatingType.class, forbiddenDeletion = Relation.DeletionMode.FORBIDDEN_DELETION)
	@ExistsInDB(groups = Flush.class)
	protected IInquiryType type;

	/**
	 * Non-null column, false unless set.
	 */
	@Column(name = "CONFIDENTIAL", nullable = false)
	private boolean confidential = false;

	/**
	 * Not persisted as a field; the value reaches the unique CODE column through getCode with
	 * property access.
	 */
	@Transient
	@Attribute
	private UniqueCode code = new UniqueCode();
	
	@Override
	public EvaluationTemplate getEvaluationTemplate() {
		return evaluationTemplate;
	}

	@Override
	public void setEvaluationTemplate(EvaluationTemplate evaluationTemplate) {
		this.evaluationTemplate = evaluationTemplate;
		// Each call, including reassigning the same or another template, overwrites createdDate
		// with the current time.
		setCreatedDate(Calendar.getInstance().getTime());
	}

	protected AbstractRating() {
		// No-arg constructor to be used by JPA parser.
	}

	protected AbstractRating(final Long id) {
		super(id);
	}

	@Override
	public RatingType getType() {
		// Cast is safe only because type is mapped with targetEntity RatingType and setType never
		// assigns it.
		return (RatingType) type;

	}

	@Override
	public void setType(final IInquiryType type) {
		// Throws unconditionally; the type is not meant to be set through this interface method.
		throw new InappropriateUsageException();
	}

	@Override
	@Transient
	@TransientField
	public IAbstractQuestionnaire getQuestionnaire() {
		// Returns null when there is no template or the template has no pointer; otherwise the
		// pointer's questionnaire.
		return (evaluationTemplate != null && evaluationTemplate.getQuestionnairePointer() != null)
				? evaluationTemplate.getQuestionnairePointer().getQuestionnaire() : null;
	}

	@Override
	public void setQuestionnaire(final IAbstractQuestionnaire questionnaire) {
		// Throws unconditionally, since the questionnaire is derived from the template.
		throw new InappropriateUsageException();
	}

	@Override
	public QuestionnairePointer getQuestionnairePointer() {
		return questionnairePointer;
	}

	public void setQuestionnairePointer(final QuestionnairePointer questionnairePointer) {
		this.questionnairePointer = questionnairePointer;
	}

	/**
	 * 
	 * @return copied rating
	 */
	public AbstractRating copy_3() {
		// Starts from the base copy and then overrides what must not be shared. Template, type,
		// confidential flag, scope dates and creationDate are not touched here.
		final AbstractRating copyRating = (AbstractRating) super.copy();
		// The code is generated for the copy itself, so copy and original never end up with the
		// same code.
		copyRating.code = new UniqueCode(UniqueCodeUtil.getInstance().generateCode(copyRating));
		if (name != null) {
			// A null name stays as set by the base copy.
			copyRating.name = EvaCopyUtil.copyString(this.getEntityName(), name);
		}
		copyRating.setStatus(InquiryStatus.CREATED);
		copyRating.setCreatedDate(Calendar.getInstance().getTime());
		// Cleared because supplier is only a read-only view of INQSUPPLIER; the copy's supplier
		// comes from its copied scopeSuppliers.
		copyRating.supplier = null;
		if (dependencyRecords != null) {
			// The copy gets an empty set, so it has none of the original's dependency records; if
			// the original had null, the base copy's value stays.
			copyRating.setDependencyRecords(new HashSet<IInquiryDependencyRecord>());
		}
		copyRating.setScopeSuppliers(EvaCopyUtil.copyScope(scopeSuppliers));
		copyRating.setScopeMaterialGroups(EvaCopyUtil.copyScope(scopeMaterialGroups));
		copyRating.setScopeOrganizations(EvaCopyUtil.copyScope(scopeOrganizations));
		copyRating.setScopeRegions(EvaCopyUtil.copyScope(scopeRegions));
		// A new set holding the same ContractInfo elements, so adding or removing contracts on the
		// copy leaves the original's set unchanged.
		if (scopeContracts != null) {
			copyRating.setScopeContracts(new HashSet<ContractInfo>(scopeContracts));
		}
		return copyRating;
	}

	@Override
	public IInquiryDependencyRecord createInquirydependencyRecord() {
		// Creates the record type that dependencyRecords is mapped to through targetEntity.
		return new RatingDependencyRecord();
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
	public Supplier getSupplier() {
		// CollectionUtils.isEmpty treats null like empty, so both yield null.
		if (CollectionUtils.isEmpty(getScopeSuppliers())) {
			return null;
		}
		// With several suppliers in the HashSet, which one comes first is not defined.
		return getScopeSuppliers().iterator().next();
	}

	@Override
	public void setSupplier(Supplier supplier) {
		// Replaces the whole supplier scope with this one supplier; scopeSuppliers must not be
		// null here.
		getScopeSuppliers().clear();
		getScopeSuppliers().add(supplier);
	}

	@Override
	public Set<Organization> getScopeOrganizations() {
		return scopeOrganizations;
	}

	@Override
	public void setScopeOrganizations(Set<Organization> scopeOrganizations) {
		this.scopeOrganizations = scopeOrganizations;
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
	public Set<Region> getScopeRegions() {
		return scopeRegions;
	}

	@Override
	public void setScopeRegions(Set<Region> scopeRegions) {
		this.scopeRegions = scopeRegions;
	}

	@Override
	public Set<IInquiryDependencyRecord> getDependencyRecords() {
		return dependencyRecords;
	}

	@Override
	public void setDependencyRecords(Set<IInquiryDependencyRecord> dependencyRecords) {
		this.dependencyRecords = dependencyRecords;
	}

	@Override
	@Access(AccessType.PROPERTY)
	@Column(name = "CHANGEDATE", nullable = false)
	@OptimisticLock(excluded = true)
	public Date getChangeDate() {
		// Mapped through the getter with property access; excluded from optimistic locking, so a
		// change of only this date does not increment the version.
		return super.getChangeDate();
	}

	public boolean isConfidential() {
		return confidential;
	}

	public void setConfidential(boolean confidential) {
		this.confidential = confidential;
	}

	@NotNull
	@Access(AccessType.PROPERTY)
	@Column(name = "code", length = 256, unique = true)
	public String getCode() {
		// Non-null, unique, up to 256 characters; read from the UniqueCode holder, which is
		// created at construction.
		return code.getCode();
	}

	/**
	 * @param code
	 *            the code to set
	 */
	public void setCode(String code) {
		this.code.setCode(code);
	}

	@Override
	public Date getCreatedDate() {
		return createdDate;
	}

	@Override
	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	@Override
	public Date getScopeFrom() {
		return scopeFrom;
	}

	@Override
	public void setScopeFrom(Date scopeFrom) {
		this.scopeFrom = scopeFrom;
	}

	@Override
	public Date getScopeTo() {
		return scopeTo;
	}

	@Override
	public void setScopeTo(Date scopeTo) {
		this.scopeTo = scopeTo;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public void addInquiryDependencyRecord(IInquiryDependencyRecord dependencyRecord) {
		// Creates the set lazily, because the field has no initializer and may be null after
		// loading.
		if (dependencyRecords == null) {
			dependencyRecords = new HashSet<IInquiryDependencyRecord>();
		}
		dependencyRecords.add(dependencyRecord);
	}

	@Override
	public void removeInquiryDependencyRecord(IInquiryDependencyRecord dependencyRecord) {
		// Does nothing when no set exists yet.
		if (dependencyRecords != null) {
			dependencyRecords.remove(dependencyRecord);
		}
	}

	@Override
	public InquiryStatus getStatus() {
		return status;
	}

	@Override
	public void setStatus(InquiryStatus status) {
		this.status = status;
	}

	/**
	 * 
	 * @return string containing all ids of assigned organizations
	 */
	public String getOrganizationsIdAttributes() {
		// Joins the organization codes with ", " in set iteration order, e.g. codes A and B give
		// "A, B"; a null or empty set gives "".
		final StringBuilder attributes = new StringBuilder();

		if (getScopeOrganizations() != null) {
			for (final Organization org : scopeOrganizations) {
				if (attributes.length() != 0) {
					attributes.append(", ");
				}
				attributes.append(org.getCode());
			}
		}
		return attributes.toString();
	}

	/**
	 * 
	 * @return string containing all names of assigned organizations
	 */
	public String getOrganizationsNameAttributes() {
		// Skips organizations without a name; each name's translation goes through
		// StringsUtil.representString before joining with ", ".
		final StringBuilder attributes = new StringBuilder();

		if (getScopeOrganizations() != null) {
			for (final Organization org : scopeOrganizations) {
				if (org.getName() != null) {
					if (attributes.length() != 0) {
						attributes.append(", ");
					}
					attributes.append(StringsUtil.representString(org.getName().getTranslation()));
				}
			}
		}
		return attributes.toString();
	}

	/**
	 * 
	 * @return string containing all ids of assigned material groups
	 */
	public String getMaterialGroupsIdAttributes() {
		// Same joining as for organizations, using material group codes.
		final StringBuilder attributes = new StringBuilder();

		if (getScopeMaterialGroups() != null) {
			for (final MaterialGroup cat : scopeMaterialGroups) {
				if (attributes.length() != 0) {
					attributes.append(", ");
				}
				attributes.append(cat.getCode());
			}
		}
		return attributes.toString();

	}

	/**
	 * 
	 * @return string containing all names of assigned material groups
	 */
	public String getMaterialGroupsNameAttributes() {
		// Material groups with a null name are left out rather than shown as empty entries.
		final StringBuilder attributes = new StringBuilder();

		if (getScopeMaterialGroups() != null) {
			for (final MaterialGroup cat : scopeMaterialGroups) {
				if (cat.getName() != null) {
					if (attributes.length() != 0) {
						attributes.append(", ");
					}
					attributes.append(StringsUtil.representString(cat.getName().getTranslation()));
				}
			}
		}
		return attributes.toString();
	}

	/**
	 * 
	 * @return string containing all ids of assigned regions
	 */
	public String getRegionsIdAttributes() {
		// Region codes joined with ", "; "" when there are no regions.
		final StringBuilder attributes = new StringBuilder();

		if (getScopeRegions() != null) {
			for (final Region region : scopeRegions) {
				if (attributes.length() != 0) {
					attributes.append(", ");
				}
				attributes.append(region.getCode());
			}
		}
		return attributes.toString();
	}

	/**
	 * 
	 * @return string containing all names of assigned regions
	 */
	public String getRegionsNameAttributes() {
		// Region names via their translation, skipping regions without a name.
		final StringBuilder attributes = new StringBuilder();

		if (getScopeRegions() != null) {
			for (final Region region : scopeRegions) {
				if (region.getName() != null) {
					if (attributes.length() != 0) {
						attributes.append(", ");
					}
					attributes.append(StringsUtil.representString(region.getName().getTranslation()));
				}
			}
		}
		return attributes.toString();
	}

	@Override
	public Set<ContractInfo> getScopeContracts() {
		return scopeContracts;
	}

	public void setScopeContracts(final Set<ContractInfo> scopeContracts) {
		this.scopeContracts = scopeContracts;
	}

	@Override
	public CriteriaSet getCriteriaSet() {
		// For a scorecard template the questionnaire it is based on is used instead; null when
		// there is no questionnaire.
		IAbstractQuestionnaire abstractQuestionnaire = getQuestionnaire();
		if (abstractQuestionnaire != null && abstractQuestionnaire.isScorecardTemplate()) {
			abstractQuestionnaire = ((ScorecardTemplate) abstractQuestionnaire).getBasedOnQuestionnaire();
		}
		// Assumes that the remaining questionnaire is a CriteriaSet; any other type makes this
		// cast throw.
		return (CriteriaSet) abstractQuestionnaire;
	}

	@Override
	public boolean isBasedOnEnhancedScorecard() {
		// True only when a questionnaire exists and it is a scorecard template.
		IAbstractQuestionnaire abstractQuestionnaire = getQuestionnaire();
		if (abstractQuestionnaire != null && abstractQuestionnaire.isScorecardTemplate()) {
			return true;
		}
		return false;
	}

	public Date getCreationDate() {
		return this.creationDate;
	}

	public void setCreationDate(final Date creationDate) {
		this.creationDate = creationDate;
	}
	
	
	/**
	 * Second, read-only mapping of CREATED_ON_DATE as a date without time; it always returns
	 * creationDate.
	 */
	@Access(AccessType.PROPERTY)
	@Column(name = "CREATED_ON_DATE", insertable = false, updatable = false)
	@Temporal(TemporalType.DATE)
	public Date getCreatedOnDateGrid() {
		return this.creationDate;
	}

	public void setCreatedOnDateGrid(final Date dt) {
		// Intentionally empty: the value is always taken from creationDate.
	}
	
	/**
	 * Read-only date view of CHANGEDATE, returning the same value as getChangeDate.
	 */
	@Access(AccessType.PROPERTY)
	@Column(name = "CHANGEDATE", insertable = false, updatable = false)
	@Temporal(TemporalType.DATE)
	public Date getUpdatedOnDateGrid() {
		return this.getChangeDate();
	}
	
	public void setUpdatedOnDateGrid(final Date dt) {
		// Intentionally empty: the value is always taken from the change date.
	}

	@Override
	public IAbstractInquiry copy() {
		// Delegates to copy_3, so this and copy_2 return the same kind of copy.
		return this.copy_3();
	}

	public IBasicEntity copy_2() {
		return this.copy_3();
	}

}
