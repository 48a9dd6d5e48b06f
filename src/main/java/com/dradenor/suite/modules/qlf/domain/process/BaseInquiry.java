/*
 * Abstract, persistent and audited base for inquiries, holding a name, release date, workflow id,
 * series attributes and scope sets of organizations, material groups and suppliers that load
 * lazily through join tables handled by JoinTableAsViewCollectionPersister and are not audited.
 * The template is resolved in two stages: a periodic template taken from the first series
 * attribute wins, otherwise the spontaneous template that each subclass supplies is used, while
 * the participant and template-id lookups always use the spontaneous one. Auto-start and
 * internal-only renewal decisions are likewise read from the first series attribute. copy() builds
 * on the superclass copy and resets what should not carry over to a new inquiry.
 */
package com.dradenor.suite.modules.qlf.domain.process;

import com.google.common.base.Optional;
import com.dradenor.suite.kernel.hibernate.JoinTableAsViewCollectionPersister;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.followup.IFollowupRequestNewParticipants;
import com.dradenor.suite.modules.followup.domain.FollowupRequest;
import com.dradenor.suite.modules.followup.domain.IFollowupDTOHolder;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.participant.decomposed.domain.IParentTemplateLocator;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.qlf.domain.process.assessment.SeriaAttribute;
import com.dradenor.suite.modules.qlf.domain.process.enums.AutoProcessingStrategy;
import com.dradenor.suite.modules.qlf.domain.process.enums.InquiryStatus;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IAbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.ITemplate;
import com.dradenor.suite.modules.qlf.domain.process.template.PeriodicAssessmentTemplate;
import com.dradenor.suite.modules.qlf.services.interfaces.IAutoProcessingManageable;
import com.dradenor.suite.postfunction.services.IPostFunctionSupport;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.OneToMany;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;
import org.hibernate.annotations.Persister;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

@Entity
@XGOEntity(name = "qlfBaseInquiry")
@Audited
public abstract class BaseInquiry extends AbstractInquiry implements IInquiry, IParentTemplateLocator,
        IFollowupRequestNewParticipants, IWorkflowObject, IFollowupDTOHolder, IPostFunctionSupport, IAutoProcessingManageable
{

    @Attribute
    @Column(name = "INQ_NAME", length = 100)
    protected String name;

    @Column(name = "RELEASEDATE")
    @Temporal(TemporalType.TIMESTAMP)
    protected Date releaseDate;

    /**
     * Property access makes Hibernate read and write the set through this getter and the matching
     * setter; series attributes join on LSA_ASSESSMENT_ID, are saved and deleted with the inquiry,
     * removed once dropped from the set, and not audited.
     */
    @OneToMany(cascade =
    { CascadeType.PERSIST, CascadeType.REFRESH, CascadeType.REMOVE }, orphanRemoval = true)
    @JoinColumn(name = "LSA_ASSESSMENT_ID")
    @Cascade(org.hibernate.annotations.CascadeType.SAVE_UPDATE)
    @Access(AccessType.PROPERTY)
    @NotAudited
    @Relation
    @Override
    public Set<SeriaAttribute> getSeriaAttribute()
    {
        return this.seriaAttribute;
    }

    @Column(name = "workflowId")
    protected String workflowId;

    protected BaseInquiry(Long inquiryId)
    {
        super(inquiryId);
    }

    /**
     * Constructor
     */
    protected BaseInquiry()
    {
    }

    @Override
    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getStringRepresentation()
    {
        return name;
    }

    @Override
    public Date getReleaseDate()
    {
        return releaseDate;
    }

    public void setReleaseDate(Date releaseDate)
    {
        this.releaseDate = releaseDate;
    }

    ////////////////////////
    // Scope Organization
    ////////////////////////
    @OneToMany
    @JoinTable(name = "V_LSA_INQORGH", joinColumns =
    { @JoinColumn(name = "INQ_ID", nullable = false) }, inverseJoinColumns =
    { @JoinColumn(name = "ORG_ID") })
    @LazyCollection(LazyCollectionOption.TRUE)
    @Persister(impl = JoinTableAsViewCollectionPersister.class)
    @Relation(forbiddenDeletion = Relation.DeletionMode.FORBIDDEN_DELETION)
    @NotAudited
    private Set<Organization> scopeOrganizationsTree = new HashSet<>();

    ////////////////////////////////
    // Scope MaterialGroups (MG)
    ////////////////////////////////
    @OneToMany
    @JoinTable(name = "V_LSA_INQMATERIALGROUPH", joinColumns =
    { @JoinColumn(name = "INQ_ID", nullable = false) }, inverseJoinColumns =
    { @JoinColumn(name = "MG_ID") })
    @LazyCollection(LazyCollectionOption.TRUE)
    @Persister(impl = JoinTableAsViewCollectionPersister.class)
    @Relation(forbiddenDeletion = Relation.DeletionMode.FORBIDDEN_DELETION)
    @NotAudited
    private Set<MaterialGroup> scopeMaterialGroupsTree = new HashSet<>();

    ////////////////////////////////
    // Scope Suppliers
    ////////////////////////////////
    @OneToMany
    @JoinTable(name = "V_LSA_INQSUPPLIERH", joinColumns =
    { @JoinColumn(name = "INQ_ID", nullable = false) }, inverseJoinColumns =
    { @JoinColumn(name = "SUP_ID") })
    @LazyCollection(LazyCollectionOption.TRUE)
    @Persister(impl = JoinTableAsViewCollectionPersister.class)
    @Relation(forbiddenDeletion = Relation.DeletionMode.FORBIDDEN_DELETION)
    @NotAudited
    private Set<Supplier> scopeSuppliersTree = new HashSet<>();

    /**
     * Transient: held only in memory for follow-up handling and never written to the database, so
     * it starts as null on every loaded inquiry.
     */
    @Transient
    @TransientField
    private FollowupRequest followupRequest;

    public FollowupRequest getFollowupRequest()
    {
        return followupRequest;
    }

    public void setFollowupRequest(FollowupRequest followupRequest)
    {
        this.followupRequest = followupRequest;
    }

    /**
     * Follow-up views reuse the inquiry name and status instead of keeping their own.
     */
    public String getFollowupTitle()
    {
        return getName();
    }

    @Override
    public InquiryStatus getFollowupStatus()
    {
        return getStatus();
    }

    /**
     * Each subclass supplies the spontaneous template; getTemplate falls back to it, and
     * getTemplateIdClassPair and getParticipantTemplate always use it.
     */
    @Override
    public abstract ITemplate getSpontaneousTemplate();

    @Override
    public IAbstractInquiry copy()
    {
        // The superclass produces the copied object; the following steps overwrite fields so the
        // copy starts fresh.
        BaseInquiry copy = (BaseInquiry) super.copy();
        // For example, the name "Audit 1" becomes "Copy of Audit 1".
        copy.name = "Copy of " + name;
        // No release date and new empty sets for series attributes and all three scope trees, so
        // the copy shares no collections with the original and belongs to no series.
        copy.setReleaseDate(null);
        copy.setSeriaAttribute(new HashSet<>());
        copy.scopeOrganizationsTree = new HashSet<>();
        copy.scopeMaterialGroupsTree = new HashSet<>();
        copy.scopeSuppliersTree = new HashSet<>();
        return copy;
    }

    public IdClassPair getTemplateIdClassPair()
    {
        // The id-class pair comes from the spontaneous template even when a series template
        // exists.
        return getSpontaneousTemplate().toIdClassPair();
    }

    @Override
    public IParticipantsSupport getParticipantTemplate()
    {
        return getSpontaneousTemplate();
    }

    @Override
    public String getWorkflowId()
    {
        return workflowId;
    }

    public void setWorkflowId(String workflowId)
    {
        this.workflowId = workflowId;
    }

    public Set<Region> getScopeRegions()
    {
        return null;
    }

    public Optional<PeriodicAssessmentTemplate> getSeries()
    {

        // A Set has no fixed first element, so with several series attributes the template
        // returned depends on the set's iteration order; with none the result is absent.
        if (!seriaAttribute.isEmpty())
        {
            return Optional.of(seriaAttribute.iterator().next().getTemplate());

        }

        return Optional.absent();

    }

    @Override
    public boolean isRenewOnlyInternal()
    {

        // Same first-element rule as getSeries; an inquiry with no series attribute never counts
        // as internal-only renewal.
        if (!seriaAttribute.isEmpty())
        {
            return seriaAttribute.iterator().next().isInternalRenewal();

        }

        return false;

    }

    @Override
    public ITemplate getTemplate()
    {
        // Prefer the periodic template from a series, falling back to the subclass's spontaneous
        // template.
        Optional<PeriodicAssessmentTemplate> periodicAssessmentTemplateOptional = getSeries();

        if (periodicAssessmentTemplateOptional.isPresent())
        {
            return periodicAssessmentTemplateOptional.get();
        }

        return getSpontaneousTemplate();
    }

    @Override
    public boolean shouldAutoStartFromSeria()
    {
        // Precondition: a series attribute must exist, since Guava's Optional.get throws
        // IllegalStateException when the value is absent.
        final PeriodicAssessmentTemplate seria = getSeries().get();
        // True when the series strategy is ALWAYS, or when it is AFTER_INTERNAL_ONLY_RENEWAL and
        // the first series attribute marks internal renewal; any other strategy gives false.
        return (seria.getAutoStartStrategy() == AutoProcessingStrategy.ALWAYS)
                || ((seria.getAutoStartStrategy() == AutoProcessingStrategy.AFTER_INTERNAL_ONLY_RENEWAL) && this.isRenewOnlyInternal());
    }
}
