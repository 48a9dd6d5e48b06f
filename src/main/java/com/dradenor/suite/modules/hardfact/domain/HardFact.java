/*
 * Audited entity for one hard fact: a record with a unique code, a Scope, a HardFactType, a set of
 * HardFactValue children and source fields (source, source URL and source message code). It may
 * also point at a linked object and an additional object, each by class name and id, and at an
 * AbstractHardFactGenerator. The values are owned from the HardFactValue side, while the scope is
 * cascaded from here. The public string constants match field names, for code that refers to
 * properties by name.
 */
package com.dradenor.suite.modules.hardfact.domain;

import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.kernel.domain.IUniqueCodeConfigObject;
import com.dradenor.suite.kernel.domain.UniqueCode;
import com.dradenor.suite.kernel.util.DateUtil;
import com.dradenor.suite.kernel.validation.constrants.ExistsInDB;
import com.dradenor.suite.kernel.validation.groups.Flush;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.CascadeType;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;
import org.hibernate.envers.RelationTargetAuditMode;
import org.hibernate.validator.constraints.Length;

@Audited
@Entity(name = "HF_HARD_FACT")
@XGOEntity(name = "hfHardFact", keyAttributeString = "[code], [hardFactType#title] ([createOn])")
public class HardFact extends BasicEntity implements IUniqueCodeConfigObject {

    /**
     * These constants equal the field names, and HARDFACT_ENTITY equals the XGOEntity name, so
     * renaming a field means updating its constant.
     */
    public static final String SCOPE = "scope";

	public static final String CODE = "code";
    public static final String SOURCE = "source";
    public static final String CREATE_ON = "createOn";
    public static final String SOURCE_MESSAGE_CODE = "sourceMessageCode";
    public static final String SOURCE_URL = "sourceUrl";
    public static final String HARDFACT_VALUES = "hardFactValues";
    public static final String HARDFACT_TYPE = "hardFactType";
    public static final String HARDFACT_ENTITY = "hfHardFact";
    
    /**
     * Transient wrapper; CODE is persisted through the property-access getCode/setCode pair.
     */
    @Transient
    @Attribute
    private UniqueCode code = new UniqueCode();

    /**
     * Persist, save, delete and refresh cascade to the Scope, so deleting a fact deletes its
     * scope. Envers stores the reference in revisions without auditing Scope itself.
     */
    @ManyToOne
    @JoinColumn(name = "SCOPE_ID")
    @Cascade({ CascadeType.PERSIST, CascadeType.SAVE_UPDATE, CascadeType.DELETE, CascadeType.REFRESH })
    @Fetch(FetchMode.SELECT)
	@Relation
	@Audited(targetAuditMode = RelationTargetAuditMode.NOT_AUDITED)
    private Scope scope;
    @ManyToOne
	@JoinColumn(name = "HARD_FACT_TYPE_ID")
	@Fetch(FetchMode.SELECT)
	@Relation
	@ExistsInDB(groups = {Flush.class})
	private HardFactType hardFactType = null;
    
    @Column(name = "HF_SOURCE")
    private String source;
    @Column(name = "SOURCE_URL")
    private String sourceUrl;
    @Column(name = "SOURCE_MESSAGE_CODE")
    private String sourceMessageCode;
    
    /**
     * A stored string column, unrelated to Object.hashCode; getHashCode does not override
     * anything. The column is excluded from auditing.
     */
    @Column(name = "HASH_CODE")
    @NotAudited
    private String hashCode;
    
    @Column(name = "CREATE_ON")
    private Date createOn;
    
    /**
     * mappedBy makes HardFactValue.hardFact the owning side, so a value added to this set is
     * linked only if its hardFact is set too. Values dropped from the set are deleted as orphans.
     */
    @OneToMany(cascade = { javax.persistence.CascadeType.PERSIST, javax.persistence.CascadeType.REFRESH, javax.persistence.CascadeType.REMOVE }
    , orphanRemoval = true, mappedBy = "hardFact")
    @Cascade(CascadeType.SAVE_UPDATE)
	@Relation
    private Set<HardFactValue> hardFactValues = new HashSet<HardFactValue>(); 
    
    /**
     * A reference to any entity by class name and id instead of a mapped relation, so no foreign
     * key or existence check applies. Both columns are left out of auditing.
     */
    @Column(name = "LINKED_OBJECT_CLASS")
    @NotAudited
    private String linkedObjectClass; 
    
    @Column(name = "LINKED_OBJECT_ID")
    @NotAudited
    private Long linkedObjectId; 
    
    /**
     * A second class-name and id pair, handled the same way as the linked object.
     */
    @Column(name = "ADDITIONAL_OBJECT_CLASS")
    @NotAudited
    private String additionalObjectClass; 
    
    @Column(name = "ADDITIONAL_OBJECT_ID")
    @NotAudited
    private Long additionalObjectId; 
    
    /**
     * targetEntity is the abstract base, so any generator subclass stored in HF_GENERATOR can be
     * referenced. The reference is checked in the Flush group and not audited.
     */
    @ManyToOne(targetEntity = AbstractHardFactGenerator.class)
    @JoinColumn(name = "GENERATOR_ID")
    @ExistsInDB(groups = {Flush.class})
    @Relation
    @NotAudited
    private AbstractHardFactGenerator hardFactGenerator;
    
    public HardFact() {
        super();
    }

    /**
     * Length(max = 256) matches the column length, so an over-long code fails validation rather
     * than at the database.
     */
    @NotNull
    @Access(AccessType.PROPERTY)
    @Column(name = "CODE", length = 256, unique = true)
    @Length(max = 256)
    public String getCode() {
        return code.getCode();
    }

    public void setCode(String code) {
        this.code.setCode(code);
    }

    /**
     * Both date accessors pass the value through DateUtil.safeCopy on the way in and out.
     */
    public Date getCreateOn() {
        return DateUtil.safeCopy(createOn);
    }

    public void setCreateOn(Date createOn) {
        this.createOn = DateUtil.safeCopy(createOn);
    }

    public HardFactType getHardFactType() {
        return hardFactType;
    }

    public void setHardFactType(HardFactType hardFactType) {
        this.hardFactType = hardFactType;
    }

    public Scope getScope() {
        return scope;
    }

    public void setScope(Scope scope) {
        this.scope = scope;
    }

    /**
     * Validation caps source at 1000 characters; sourceUrl below has the same cap.
     */
    @Length(max = 1000)
    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Length(max = 1000)
    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public Set<HardFactValue> getHardFactValues() {
        return hardFactValues;
    }

    public void setHardFactValues(Set<HardFactValue> hardFactValues) {
        this.hardFactValues = hardFactValues;
    }

    public String getHashCode() {
        return hashCode;
    }

    public void setHashCode(String hashCode) {
        this.hashCode = hashCode;
    }

    public String getLinkedObjectClass() {
        return linkedObjectClass;
    }

    public void setLinkedObjectClass(String linkedObjectClass) {
        this.linkedObjectClass = linkedObjectClass;
    }

    public Long getLinkedObjectId() {
        return linkedObjectId;
    }

    public void setLinkedObjectId(Long linkedObjectId) {
        this.linkedObjectId = linkedObjectId;
    }

    public AbstractHardFactGenerator getHardFactGenerator() {
        return hardFactGenerator;
    }

    public void setHardFactGenerator(AbstractHardFactGenerator hardFactGenerator) {
        this.hardFactGenerator = hardFactGenerator;
    }

	/**
	 * Overridden only to map the inherited change date to a non-null CHANGEDATE column via
	 * property access.
	 */
	@Override
	@Column(name = "CHANGEDATE", nullable = false)
	@Access(AccessType.PROPERTY)
	public Date getChangeDate() {
		return super.getChangeDate();
	}

    public Long getAdditionalObjectId() {
        return additionalObjectId;
    }

    public void setAdditionalObjectId(Long additionalObjectId) {
        this.additionalObjectId = additionalObjectId;
    }

    public String getAdditionalObjectClass() {
        return additionalObjectClass;
    }

    public void setAdditionalObjectClass(String additionalObjectClass) {
        this.additionalObjectClass = additionalObjectClass;
    }

    public String getSourceMessageCode() {
        return sourceMessageCode;
    }

    public void setSourceMessageCode(String sourceMessageCode) {
        this.sourceMessageCode = sourceMessageCode;
    }

}
