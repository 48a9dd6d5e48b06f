/*
 * Audited persistent template holding a unique code, multilanguage title and description, active
 * and auto-start flags, a type, a questionnaire pointer and three scope sets kept in join tables.
 * The single-value scope accessors read the first element of a set or replace the whole set with
 * one element. Scorecard access resolves through the questionnaire pointer. Copying produces a new
 * code, copied texts and scopes, and an inactive result.
 */
package com.dradenor.suite.modules.sti.domain.template;

import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.domain.IUniqueCodeBusinessObject;
import com.dradenor.suite.kernel.domain.UniqueCode;
import com.dradenor.suite.kernel.domain.utils.UniqueCodeUtil;
import com.dradenor.suite.kernel.util.IStringRepresentable;
import com.dradenor.suite.kernel.validation.constrants.ExistsInDB;
import com.dradenor.suite.kernel.validation.groups.Flush;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantTemplatePolicyProvider;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.sti.domain.StiMultilanguageString;
import com.dradenor.suite.modules.sti.domain.scorecard.StiQuestionnairePointer;
import com.dradenor.suite.modules.sti.domain.scorecard.StiScorecard;
import com.dradenor.suite.modules.sti.domain.type.StiType;
import com.dradenor.suite.modules.sti.services.StiCopyUtil;
import com.dradenor.suite.postfunction.services.IPostFunctionHolder;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Transient;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.LazyToOne;
import org.hibernate.annotations.LazyToOneOption;
import org.hibernate.annotations.OptimisticLock;
import org.hibernate.envers.Audited;

@Entity(name = "STI_TEMPLATE")
@Audited
@XGOEntity(name = "stiTemplate",
        keyAttributeString = "[title]")
public class StiTemplate extends BasicEntity implements IUniqueCodeBusinessObject,
        IStringRepresentable,
        IParticipantTemplatePolicyProvider,
        IParticipantsSupport,
        IPostFunctionHolder {

    /**
     * This field is not mapped itself. The code reaches the database through the getCode/setCode
     * property pair, which delegates to this holder.
     */
    @Attribute
    @Transient
    private UniqueCode code = new UniqueCode();

    /**
     * Saving or deleting the template cascades to this string, through both JPA persist/remove and
     * Hibernate save-update.
     */
    @ManyToOne(cascade = {CascadeType.PERSIST, CascadeType.REMOVE})
    @Cascade(org.hibernate.annotations.CascadeType.SAVE_UPDATE)
    @JoinColumn(name = "ML_TITLE")
    @Attribute
    private StiMultilanguageString title = new StiMultilanguageString();

    /**
     * Loaded eagerly in the template's own join, with the same cascades as title.
     */
    @ManyToOne(fetch = FetchType.EAGER, cascade = {CascadeType.PERSIST, CascadeType.REMOVE})
    @Fetch(FetchMode.JOIN)
    @Cascade(org.hibernate.annotations.CascadeType.SAVE_UPDATE)
    @JoinColumn(name = "ML_DESCRIPTION")
    private StiMultilanguageString description = new StiMultilanguageString();

    /**
     * Defaults to false, and copyTemplate forces copies back to false.
     */
    @Attribute
    @Column(name = "ACTIVE")
    private boolean active;

    @Attribute
    @Column(name = "AUTOSTART")
    private boolean autoStart = true;

    /**
     * Validation in the Flush group requires an existing type, and the relation blocks deleting a
     * referenced type.
     */
    @ManyToOne(fetch = FetchType.LAZY, targetEntity = StiType.class)
    @Fetch(FetchMode.JOIN)
    @JoinColumn(name = "FK_TYPE_ID")
    @Relation(relatedEntityClass = StiType.class, forbiddenDeletion = Relation.DeletionMode.FORBIDDEN_DELETION)
    @ExistsInDB(groups = Flush.class)
    private StiType type;

    /**
     * Loaded through a proxy with a separate select on first access. getScorecard and setScorecard
     * translate between this pointer and a scorecard.
     */
    @ManyToOne
    @LazyToOne(LazyToOneOption.PROXY)
    @Fetch(FetchMode.SELECT)
    @JoinColumn(name = "FK_QNRPOINTER_ID")
    @Relation(relatedEntityClass = StiQuestionnairePointer.class, forbiddenDeletion = Relation.DeletionMode.FORBIDDEN_DELETION)
    @ExistsInDB(groups = Flush.class)
    private StiQuestionnairePointer questionnairePointer;

    /**
     * Each scope set has its own join table keyed by template id. Subselect fetching loads the
     * sets for a whole result list in one extra query. The region and organization sets below work
     * the same way.
     */
    @OneToMany
    @JoinTable(name = "STI_TEMPLATEMG",
            joinColumns = @JoinColumn(name = "FK_TEMPLATE_ID", nullable = false),
            inverseJoinColumns = @JoinColumn(name = "FK_MATERIALGROUP_ID"))
    @Fetch(FetchMode.SUBSELECT)
    @Relation(forbiddenDeletion = Relation.DeletionMode.FORBIDDEN_DELETION)
    @ExistsInDB(groups = Flush.class)
    private Set<MaterialGroup> scopeMaterialGroups = new HashSet<>();

    @OneToMany
    @JoinTable(name = "STI_TEMPLATEREGION",
            joinColumns = @JoinColumn(name = "FK_TEMPLATE_ID", nullable = false),
            inverseJoinColumns = @JoinColumn(name = "FK_REGION_ID"))
    @Fetch(FetchMode.SUBSELECT)
    @Relation(forbiddenDeletion = Relation.DeletionMode.FORBIDDEN_DELETION)
    @ExistsInDB(groups = Flush.class)
    private Set<Region> scopeRegions = new HashSet<>();

    @OneToMany
    @JoinTable(name = "STI_TEMPLATEORG",
            joinColumns = @JoinColumn(name = "FK_TEMPLATE_ID", nullable = false),
            inverseJoinColumns = @JoinColumn(name = "FK_ORG_ID"))
    @Fetch(FetchMode.SUBSELECT)
    @Relation(forbiddenDeletion = Relation.DeletionMode.FORBIDDEN_DELETION)
    @ExistsInDB(groups = Flush.class)
    private Set<Organization> scopeOrganizations = new HashSet<>();

    public StiTemplate() {
    }

    public StiTemplate(Long id) {
        super(id);
    }

    /**
     * The column is unique and at most 10 characters long, which is why copyTemplate generates a
     * new code for each copy.
     */
    @Access(AccessType.PROPERTY)
    @Column(name = "code", length = 10, unique = true)
    public String getCode() {
        return code.getCode();
    }

    public void setCode(String code) {
        this.code.setCode(code);
    }

    public StiMultilanguageString getTitle() {
        return title;
    }

    public void setTitle(StiMultilanguageString title) {
        this.title = title;
    }

    public StiMultilanguageString getDescription() {
        return description;
    }

    public void setDescription(StiMultilanguageString description) {
        this.description = description;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isAutoStart() {
        return autoStart;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public StiType getType() {
        return type;
    }

    public void setType(StiType type) {
        this.type = type;
    }

    public StiQuestionnairePointer getQuestionnairePointer() {
        return questionnairePointer;
    }

    public void setQuestionnairePointer(StiQuestionnairePointer questionnairePointer) {
        this.questionnairePointer = questionnairePointer;
    }

    public StiScorecard getScorecard() {
        return questionnairePointer!=null?questionnairePointer.getQuestionnaire():null;
    }

    /**
     * Stores the pointer from the scorecard's history description, not the scorecard. A later
     * getScorecard returns whatever that pointer's getQuestionnaire yields. Null clears the
     * pointer.
     */
    public void setScorecard(StiScorecard scorecard) {
        if(scorecard!=null){
            this.questionnairePointer = scorecard.getHistoryDescription().getHistorizableObjectPointer();
        } else {
            this.questionnairePointer = null;
        }
    }

    public Set<MaterialGroup> getScopeMaterialGroups() {
        return scopeMaterialGroups;
    }

    public void setScopeMaterialGroups(Set<MaterialGroup> scopeMaterialGroups) {
        this.scopeMaterialGroups = scopeMaterialGroups;
    }

    /**
     * A null or empty set gives null. Otherwise this returns the iterator's first element, which
     * in a HashSet with several entries does not follow insertion order. getOrganization and
     * getRegion follow the same rule.
     */
    public MaterialGroup getMaterialGroup() {
        if (getScopeMaterialGroups() == null || getScopeMaterialGroups().size() == 0) {
            return null;
        }
        return getScopeMaterialGroups().iterator().next();
    }

    /**
     * Clears the set and then adds the given group, so the set must not be null. A null argument
     * is stored as a null element.
     */
    public void setMaterialGroup(MaterialGroup materialGroup) {
        getScopeMaterialGroups().clear();
        getScopeMaterialGroups().add(materialGroup);
    }

    public Set<Organization> getScopeOrganizations() {
        return scopeOrganizations;
    }

    public void setScopeOrganizations(Set<Organization> scopeOrganizations) {
        this.scopeOrganizations = scopeOrganizations;
    }

    public Organization getOrganization() {
        if (getScopeOrganizations() == null || getScopeOrganizations().size() == 0) {
            return null;
        }
        return getScopeOrganizations().iterator().next();
    }

    public void setOrganization(Organization organization) {
        getScopeOrganizations().clear();
        getScopeOrganizations().add(organization);
    }

    public Set<Region> getScopeRegions() {
        return scopeRegions;
    }

    public void setScopeRegions(Set<Region> scopeRegions) {
        this.scopeRegions = scopeRegions;
    }

    public Region getRegion() {
        if (getScopeRegions() == null || getScopeRegions().size() == 0) {
            return null;
        }
        return getScopeRegions().iterator().next();
    }

    public void setRegion(Region region) {
        getScopeRegions().clear();
        getScopeRegions().add(region);
    }

    /**
     * Maps the change date as a non-null property column. Because it is excluded from optimistic
     * locking, changing only this value does not increment the version.
     */
    @Override
    @Access(AccessType.PROPERTY)
    @Column(name = "CHANGEDATE", nullable = false)
    @OptimisticLock(excluded = true)
    public Date getChangeDate() {
        return super.getChangeDate();
    }

    public StiTemplate copyTemplate() {
        StiTemplate copy = (StiTemplate) super.copy();
        // A freshly generated code keeps the copy from clashing with the source on the unique code
        // column.
        copy.code = new UniqueCode(UniqueCodeUtil.getInstance().generateCode(copy));
        copy.setTitle(StiCopyUtil.copyMLString(getEntityName(), getTitle()));
        // The description is copied only when present; the title is always passed to copyMLString
        // with this entity's name.
        if(getDescription()!=null) {
            copy.setDescription(getDescription().copy());
        }

        // The copy's scope sets are assigned from copyScope applied to each source set, replacing
        // whatever the base copy left in them.
        copy.setScopeMaterialGroups(StiCopyUtil.copyScope(getScopeMaterialGroups()));
        copy.setScopeOrganizations(StiCopyUtil.copyScope(getScopeOrganizations()));
        copy.setScopeRegions(StiCopyUtil.copyScope(getScopeRegions()));

        // the copy always starts inactive
        copy.setActive(false);
        return copy;
    }

    public String getStringRepresentation() {
        // Expects title to be non-null, since setTitle accepts null.
        return this.title.getTranslation();
    }

    /**
     * All three participant-policy answers are fixed at false.
     */
    public boolean isInitiatorMustBeAsReleaser() {
        return false;
    }

    public boolean isReleasersMayBeAdjusted() {
        return false;
    }

    public boolean isAutoRelease() {
        return false;
    }

    @Override
    public IBasicEntity copy(){
        // Sends the generic copy through copyTemplate, so copying via the base type also gets a
        // new code and an inactive result.
        return copyTemplate();
    }
}
