/*
 * Persists one rating ("R" in the shared inquiry hierarchy) and holds its scoring results: overall
 * score, percentage, result class, and per-question and per-chapter scores. It also holds
 * scheduling dates, the role-person dependencies, the periodic template it came from, and
 * read-only scope trees loaded from database views. Followup, participant and comment interfaces
 * are served by delegating to inherited scope, supplier and template data. The copy chain (copy
 * and copy_3 both lead to copy_4) starts from the parent's copy_3 and then clears every result,
 * schedule and owned collection, so a copy starts unscored. Transient fields such as the
 * bonus/malus sums, KO flag, followup request and publishing details hold values only in memory
 * and are not restored when the entity is reloaded.
 */
package com.dradenor.suite.modules.rating.domain.process.rating;

import com.google.common.base.Preconditions;
import com.dradenor.suite.kernel.hibernate.JoinTableAsViewCollectionPersister;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.comment.ICommentable;
import com.dradenor.suite.modules.comment.domain.Comment;
import com.dradenor.suite.modules.comment.util.CommentCopyUtil;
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
import com.dradenor.suite.modules.rating.definition.RatingModule;
import com.dradenor.suite.modules.rating.domain.container.EvaContainer;
import com.dradenor.suite.modules.rating.domain.criteriaSet.CriterionReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.EVChapterReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IChapterReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.process.InquiryStatus;
import com.dradenor.suite.modules.rating.domain.process.PublishingDetails;
import com.dradenor.suite.modules.rating.domain.process.rating.template.EvaluationRolePersonDependency;
import com.dradenor.suite.modules.rating.domain.process.rating.template.PeriodicRatingTemplate;
import com.dradenor.suite.modules.rating.services.AbstractRatingService;
import com.dradenor.suite.postfunction.services.IPostFunctionSupport;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.MapKeyClass;
import javax.persistence.MapKeyJoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;
import javax.validation.constraints.Digits;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;
import org.hibernate.annotations.Persister;
import org.hibernate.envers.AuditJoinTable;
import org.hibernate.envers.AuditMappedBy;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

@Audited
@Entity
@DiscriminatorValue(value = "R")
@XGOEntity(name = "rating", keyAttributeString = "[code], [name]")
public class Rating extends AbstractRating implements IInquiry, IWorkflowObject, ICommentable,
    IFollowupRequestNewParticipants, IPostFunctionSupport, IFollowupDTOHolder, IParentTemplateLocator, IParticipantsSupport {
  /**
   * Stored as a date only; any time part is dropped on persist.
   */
  @Column(name = "plannedStart")
  @Temporal(TemporalType.DATE)
  private Date plannedStart;

  /**
   * Full timestamp of the release; the same column is also mapped a second time as a date-only
   * grid attribute below.
   */
  @Attribute
  @Column(name = "RELEASE_DATE")
  @Temporal(TemporalType.TIMESTAMP)
  private Date releaseDate;

  /**
   * A placeholder attribute for 'Released On' column in datagrid. The attribute mapping refers to 'releaseDate'.
   */
  @Access(AccessType.PROPERTY)
  @Column(name = "RELEASE_DATE", insertable = false, updatable = false)
  @Temporal(TemporalType.DATE)
  public Date getReleasedOnDateGrid() {
    // The getter is the mapping, not a separate field, and the column is neither inserted nor
    // updated through it, so RELEASE_DATE is written only from releaseDate.
    return this.releaseDate;
  }
  
  /**
   * Deliberately empty so that binding the grid attribute can never overwrite releaseDate; the
   * value always reflects releaseDate.
   */
  public void setReleasedOnDateGrid(Date dt) {}

  /**
   * Returns many-to-many unidirectional relation with {@link EvaContainer} entity.
   */
  @ManyToMany(fetch = FetchType.LAZY, targetEntity = EvaContainer.class)
  @Fetch(value = FetchMode.SELECT)
  @Relation(forbiddenDeletion = Relation.DeletionMode.NOT_FORBIDDEN_DELETION)
  @JoinTable(name = "CONTAINER_OBJECT", joinColumns = { @JoinColumn(name = "OBJECT_ID") },
      inverseJoinColumns = { @JoinColumn(name = "FKCONTAINEROBJECTCONT_ID") })
  @AuditJoinTable(name = "AUDIT_CONTAINER_CONT_OBJECT",
                  inverseJoinColumns = { @JoinColumn(name = "FKCONTAINEROBJECTCONT_ID") })
  @Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
  private Set<EvaContainer> evaContainers = new HashSet<>();

  /**
   * Static fields are never persisted; the annotations only keep metadata scanning from treating
   * these as attributes. Joins a code with its name, as in "S1, Steel".
   */
  @Transient
  @TransientField
  private static final String COMMA = ", ";
  /**
   * Separates one "code, name" entry from the next in the scope listings.
   */
  @Transient
  @TransientField
  private static final String COMMA_DOT = "; ";

  // this is the "R" volume
  @Column(name = "R_VOLUME")
  @Digits(integer = 22, fraction = 12)
  private BigDecimal volume;
  
  // the score defaults to zero instead of NULL
  @Column(name = "SCORE")
  @Attribute
  @Digits(integer = 22, fraction = 12)
  private BigDecimal score = AbstractRatingService.ZERO;

  // the resultPercentage defaults to zero instead of NULL
  @Column(name = "RESPERCENTAGE")
  @Attribute
  @Digits(integer = 22, fraction = 12)
  private BigDecimal resultPercentage = AbstractRatingService.ZERO;

  /**
   * Typed as the interface but mapped to RatingClass, so any value stored here must be a
   * RatingClass at flush time.
   */
  @ManyToOne(fetch = FetchType.LAZY, targetEntity = RatingClass.class)
  @JoinColumn(name = "RESULT_CLASS_ID")
  @Relation(relatedEntityClass = RatingClass.class,
      forbiddenDeletion = Relation.DeletionMode.FORBIDDEN_DELETION, isOuter = true)
  @NotAudited
  private IInquiryClass resultClass;

  /**
   * In-memory sum only; resets to zero on every new instance and is not saved.
   */
  @Transient
  @TransientField
  @Digits(integer = 22, fraction = 12)
  private BigDecimal summBonus = AbstractRatingService.ZERO;

  @Transient
  @TransientField
  @Digits(integer = 22, fraction = 12)
  private BigDecimal summMalus = AbstractRatingService.ZERO;

  /**
   * Not persisted: false after every load until set again.
   */
  @Transient
  @TransientField
  private boolean hasKO = false;

  /**
   * Not persisted; holds the followup request only while this instance is in memory.
   */
  @Transient
  @TransientField
  private FollowupRequest followupRequest;

  /**
   * Owned map keyed by criterion reference: with orphanRemoval, removing an entry or replacing the
   * map deletes the stored question scores.
   */
  @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
  @JoinColumn(name = "FKQINQINQ_ID")
  @MapKeyJoinColumn(name = "FKQINQUIREQREF_ID")
  @MapKeyClass(CriterionReference.class)
  @NotAudited
  @TransientField
  private Map<IQuestionReference, EVAQuestionScore> questionsScores;

  /**
   * Same ownership rule as the question scores, keyed by chapter reference.
   */
  @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
  @JoinColumn(name = "FKINQCHAPTERINQ_ID")
  @MapKeyJoinColumn(name = "FKINQCHAPTERCHREF_ID")
  @MapKeyClass(EVChapterReference.class)
  @NotAudited
  @TransientField
  private Map<IChapterReference, EVAChapterScore> chaptersScores;

  /**
   * Owned by this rating: dependencies dropped from the set are deleted on flush.
   */
  @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
  @JoinColumn(name = "FKEVARPD_INQUIRY_ID")
  @AuditMappedBy(mappedBy = "rating")
  private Set<EvaluationRolePersonDependency> evaluationRolePersonDependencies = new HashSet<>();

  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn(name = "SERIA_ID")
  @Relation(relatedEntityClass = PeriodicRatingTemplate.class,
      forbiddenDeletion = Relation.DeletionMode.FORBIDDEN_DELETION, isOuter = true)
  @NotAudited
  private PeriodicRatingTemplate seria;

  /**
   * Cleared by copy_4 so a copied rating gets its own instance id.
   */
  @Column(name = "instanceUUID")
  @TransientField
  private String instanceUUID;
  
  /**
   * Initialised from the module on construction, so a new rating carries the module's rating
   * workflow unless set otherwise.
   */
  @Column(name = "WorkflowId")
  @TransientField
  public String workflowId = RatingModule.getRatingWorkflow();

  /**
   * Never null after construction; hasResult checks the value inside it.
   */
  @Embedded
  @NotAudited
  private PresentationScore presentationScore = new PresentationScore();
  
  @Transient
  @TransientField
  private PublishingDetails publishingDetails;
  
  /**
   * Loaded from a view through the custom persister; it is read data, and copy_4 replaces it with
   * an empty set.
   */
  @OneToMany
  @JoinTable(name = "vINQORGH",
      joinColumns = {@JoinColumn(name = "INQ_ID", nullable = false)},
      inverseJoinColumns = {@JoinColumn(name = "ORG_ID")})
  @LazyCollection(LazyCollectionOption.TRUE)
  @Persister(impl = JoinTableAsViewCollectionPersister.class)
  @Relation(forbiddenDeletion = Relation.DeletionMode.FORBIDDEN_DELETION)
  @NotAudited
  private Set<Organization> scopeOrganizationsTree = new HashSet<>();


  @OneToMany
  @JoinTable(name = "vINQMATERIALGROUPH",
      joinColumns = {@JoinColumn(name = "INQ_ID", nullable = false)},
      inverseJoinColumns = {@JoinColumn(name = "MG_ID")})
  @LazyCollection(LazyCollectionOption.TRUE)
  @Persister(impl = JoinTableAsViewCollectionPersister.class)
  @Relation(forbiddenDeletion = Relation.DeletionMode.FORBIDDEN_DELETION)
  @NotAudited
  private Set<MaterialGroup> scopeMaterialGroupsTree = new HashSet<>();

  @OneToMany
  @JoinTable(name = "vINQREGIONH",
      joinColumns = {@JoinColumn(name = "INQ_ID", nullable = false)},
      inverseJoinColumns = {@JoinColumn(name = "REG_ID")})
  @LazyCollection(LazyCollectionOption.TRUE)
  @Persister(impl = JoinTableAsViewCollectionPersister.class)
  @Relation(forbiddenDeletion = Relation.DeletionMode.FORBIDDEN_DELETION)
  @NotAudited
  private Set<Region> scopeRegionsTree = new HashSet<>();

  @OneToMany
  @JoinTable(name = "vINQSUPPLIERH",
      joinColumns = {@JoinColumn(name = "INQ_ID", nullable = false)},
      inverseJoinColumns = {@JoinColumn(name = "SUP_ID")})
  @LazyCollection(LazyCollectionOption.TRUE)
  @Persister(impl = JoinTableAsViewCollectionPersister.class)
  @Relation(forbiddenDeletion = Relation.DeletionMode.FORBIDDEN_DELETION)
  @NotAudited
  private Set<Supplier> scopeSuppliersTree = new HashSet<>();
  
  /**
   * Not mapped by JPA; comments live only in this set and are copied to new owners by copy_4.
   */
  @Transient
  @Relation
  private Set<Comment> comments = new HashSet<>();

  public FollowupRequest getFollowupRequest() {
    return followupRequest;
  }

  public void setFollowupRequest(FollowupRequest followupRequest) {
    this.followupRequest = followupRequest;
  }
  
  @Override
  public String getFollowupTitle() {
    // The followup title is simply the rating name.
    return getName();
  }

  @Override
  public InquiryStatus getFollowupStatus() {
    return getStatus();
  }


  @Override
  public BigDecimal getVolume() {
    return volume;
  }

  @Override
  public void setVolume(BigDecimal volume) {
    // A null volume is kept as null, unlike score and percentage which fall back to zero.
    this.volume = volume;
    if (volume != null) {
      int scale = volume.scale();
      // Only widens the scale, so setScale needs no rounding mode: 5 becomes 5.00, 3.1 becomes
      // 3.10, and 3.14159 is kept as is.
      if (scale < 2) {
        this.volume = volume.setScale(2);
      }
    }
  }


  public Date getPlannedStart() {
    return plannedStart;
  }

  public void setPlannedStart(Date plannedStart) {
    this.plannedStart = plannedStart;
  }


  public Date getReleaseDate() {
    return releaseDate;
  }

  public void setReleaseDate(Date releaseDate) {
    this.releaseDate = releaseDate;
  }

  @Override
  public BigDecimal getScore() {
    return score;
  }

  @Override
  public void setScore(BigDecimal score) {
    // Same scale rule as volume: 7 becomes 7.00, 2.456 stays 2.456.
    this.score = score;
    if (score != null) {
      int scale = score.scale();
      if (scale < 2) {
        this.score = score.setScale(2);
      }
    } else {
      // Null is replaced with zero, which is how copy_4 resets the score by passing null.
      this.score = AbstractRatingService.ZERO;
    }
  }

  /**
   * @return score of the rating in percentages
   */
  @Override
  public BigDecimal getResultPercentage() {
    // A null loaded straight from the column bypasses the setter, so the getter also falls back to
    // zero.
    return resultPercentage != null ? resultPercentage : AbstractRatingService.ZERO;
  }

  @Override
  public void setResultPercentage(BigDecimal resultPercentage) {
    this.resultPercentage = resultPercentage;
    if (resultPercentage != null) {
      int scale = resultPercentage.scale();
      if (scale < 2) {
        this.resultPercentage = resultPercentage.setScale(2);
      }
    } else {
      // Null resets to zero, as the score setter does.
      this.resultPercentage = AbstractRatingService.ZERO;
    }

  }

  public Rating copy_4() {
    // Calls the parent's copy_3 explicitly; calling this.copy_3 here would come back into copy_4
    // and recurse until the stack overflows.
    Rating copy = (Rating) super.copy_3();
    copy.setInstanceUUID(null);
    // Passing null resets score and percentage to zero through their setters.
    copy.setScore(null);
    copy.setResultPercentage(null);
    copy.setResultClass(null);
    // Fresh owned collections keep the copy from sharing orphan-removal collections with the
    // original, which would let changes on one delete rows of the other.
    copy.setEvaluationRolePersonDependencies(new HashSet<EvaluationRolePersonDependency>());
    copy.setSeria(null);
    copy.setReleaseDate(null);
    copy.setPlannedStart(null);
    copy.setPresentationScore(new PresentationScore());
    copy.setQuestionsScores(new HashMap<IQuestionReference, EVAQuestionScore>());
    copy.setChaptersScores(new HashMap<IChapterReference, EVAChapterScore>());
    
    // Comments are duplicated and attached to the new rating rather than shared.
    copy.setComments(CommentCopyUtil.getCopy(getComments(), copy));
    
    
    // View-backed scope trees and container links start empty on the copy.
    copy.setScopeOrganizationsTree(new HashSet<Organization>());
    copy.setScopeMaterialGroupsTree(new HashSet<MaterialGroup>());
    copy.setScopeRegionsTree(new HashSet<Region>());
    copy.setScopeSuppliersTree(new HashSet<Supplier>());
    copy.setEvaContainers(new HashSet<EvaContainer>());

    return copy;
  }

  @Override
  public BigDecimal getSummBonus() {
    return summBonus;
  }

  @Override
  public void setSummBonus(BigDecimal summBonus) {
    this.summBonus = summBonus;
  }

  @Override
  public BigDecimal getSummMalus() {
    return summMalus;
  }

  @Override
  public void setSummMalus(BigDecimal summMalus) {
    this.summMalus = summMalus;
  }

  /**
   * No-argument constructor needed by JPA; field initialisers set zero scores and the default
   * workflow.
   */
  public Rating() {}
  
  public Rating(Long id) {
    super(id);
  }

  @Override
  public boolean isHasKO() {
    return hasKO;
  }

  @Override
  public void setHasKO(boolean hasKO) {
    this.hasKO = hasKO;
  }

  public String getInstanceUUID() {
    return instanceUUID;
  }

  public void setInstanceUUID(String instanceUUID) {
    this.instanceUUID = instanceUUID;
  }
  
  public String getWorkflowId() {
    return workflowId;
  }

  public void setWorkflowId(String workflowId) {
    this.workflowId = workflowId;
  }

  public String getSupplierCodeAndName() {
    // Expects a supplier to be set, since it reads code and name from getSupplier() directly; the
    // result looks like "S1, Steel".
    return new StringBuilder().append(getSupplier().getCode())
        .append(COMMA).append(getSupplier().getName()).toString();
  }

  /**
   * Builds "code, translated name" for each scope organization, joined by "; ": two organizations
   * give "O1, North; O2, South"; none gives an empty string.
   */
  public String getOrganizationCodeAndName() {
    StringBuilder codesAndNames = new StringBuilder();
    if (getScopeOrganizations() != null) {
      for (Organization org : scopeOrganizations) {
        // Organizations without a name are skipped, and no separator is added for them.
        if (org.getName() != null) {
          if (codesAndNames.length() > 0) {
            codesAndNames.append(COMMA_DOT);
          }
          codesAndNames.append(org.getCode()).append(COMMA)
          .append(org.getName().getTranslation());
        }
      }
    }
    return codesAndNames.toString();
  }

  /**
   * Same format and skipping rule as the organization listing, over the material groups.
   */
  public String getCategoryCodeAndName() {
    StringBuilder codesAndNames = new StringBuilder();
    if (getScopeMaterialGroups() != null) {
      for (MaterialGroup category : scopeMaterialGroups) {
        if (category.getName() != null) {
          if (codesAndNames.length() > 0) {
            codesAndNames.append(COMMA_DOT);
          }
          codesAndNames.append(category.getCode()).append(COMMA)
          .append(category.getName().getTranslation());
        }
      }
    }
    return codesAndNames.toString();
  }
  
  public Map<IQuestionReference, EVAQuestionScore> getQuestionsScores() {
    // Created on first access so callers can always read or put without a null check, even when
    // the field was left null.
    if (questionsScores == null) {
      this.questionsScores = new HashMap<>();
    }
    return questionsScores;
  }

  public void setQuestionsScores(Map<IQuestionReference, EVAQuestionScore> questionsScores) {
    this.questionsScores = questionsScores;
  }

  public Map<IChapterReference, EVAChapterScore> getChaptersScores() {
    // Lazily created, as for the question scores.
    if (chaptersScores == null) {
      this.chaptersScores = new HashMap<>();
    }
    return chaptersScores;
  }

  public void setChaptersScores(Map<IChapterReference, EVAChapterScore> chaptersScores) {
    this.chaptersScores = chaptersScores;
  }

  public Set<EvaluationRolePersonDependency> getEvaluationRolePersonDependencies() {
    return evaluationRolePersonDependencies;
  }

  public void setEvaluationRolePersonDependencies(Set<EvaluationRolePersonDependency> evaluationRolePersonDependencies) {
    this.evaluationRolePersonDependencies = evaluationRolePersonDependencies;
  }

  public PeriodicRatingTemplate getSeria() {
    return seria;
  }

  public void setSeria(PeriodicRatingTemplate seria) {
    this.seria = seria;
  }

  @Override
  public IInquiryClass getResultClass() {
    return resultClass;
  }

  @Override
  public void setResultClass(IInquiryClass resultClass) {
    this.resultClass = resultClass;
  }

  @Override
  public boolean hasResult() {
    // True only when a presentation score object exists and it actually holds a value.
    return this.presentationScore != null && this.presentationScore.getPresentationScore() != null;
  }

  public PresentationScore getPresentationScore() {
    return this.presentationScore;
  }

  public void setPresentationScore(PresentationScore presentationScore) {
    this.presentationScore = presentationScore;
  }

  public BigDecimal getScore(IQuestionReference questionReference) {
    // A null reference fails at once with IllegalArgumentException instead of a map lookup.
    Preconditions.checkArgument(questionReference != null);

    EVAQuestionScore questionScore = this.getQuestionsScores().get(questionReference);
    // Returns null, not zero, when the question has no stored score, so callers can tell "not
    // scored" from a zero score.
    return questionScore != null ? questionScore.getScore() : null;
  }

  public BigDecimal getScore(IChapterReference chapterReference) {
    Preconditions.checkArgument(chapterReference != null);

    EVAChapterScore chapterScore = this.getChaptersScores().get(chapterReference);
    // Null when the chapter has no stored score.
    return chapterScore != null ? chapterScore.getScore() : null;
  }

  public PresentationScore getPresentationScore(IQuestionReference questionReference) {
    Preconditions.checkArgument(questionReference != null);

    PresentationScore presentationScore = null;
    // Looks the entry up twice; null when the question has no score entry.
    if (this.getQuestionsScores().get(questionReference) != null) {
      presentationScore = this.getQuestionsScores().get(questionReference).getPresentationScore();
    }

    return presentationScore;
  }

  public PresentationScore getPresentationScore(IChapterReference chapterReference) {
    Preconditions.checkArgument(chapterReference != null);

    PresentationScore presentationScore = null;
    EVAChapterScore chapterScore = this.getChaptersScores().get(chapterReference);

    if (chapterScore != null) {
      // Null when the chapter has no entry; otherwise the chapter score's own presentation score.
      presentationScore = chapterScore.getPresentationScore();
    }

    return presentationScore;
  }

  public PublishingDetails getPublishingDetails() {
    return publishingDetails;
  }

  public void setPublishingDetails(PublishingDetails publishingDetails) {
    this.publishingDetails = publishingDetails;
  }

  @Override
  public IParticipantsSupport getParticipantTemplate() {
    // The participant template is the evaluation template inherited from the parent.
    return this.getEvaluationTemplate();
  }

  @Override
  public IdClassPair getTemplateIdClassPair() {
    // Dereferences the evaluation template, so it must be set before this is called.
    return this.getEvaluationTemplate().toIdClassPair();
  }
  
  @Override
  public IFollowupDTO getFollowupDto() {
    // The followup data carries the original supplier found by SupplierScopeUtil, wrapped in a
    // one-element set, or an empty set when no supplier is assigned; the other scope sets are
    // passed as they are.
    return new FollowupDTO(getId(), getClass(),
        getName(),
        getSupplier() == null ? new HashSet<Supplier>() : 
          new HashSet<Supplier>(Arrays.asList(SupplierScopeUtil.findOriginalSupplier(getSupplier()))),
        this.getScopeOrganizations(), 
        this.getScopeMaterialGroups(), 
        this.getScopeRegions(), 
        this.getScopeContracts()
        );
  }

  public Set<Organization> getScopeOrganizationsTree() {
    return scopeOrganizationsTree;
  }

  public Set<MaterialGroup> getScopeMaterialGroupsTree() {
    return scopeMaterialGroupsTree;
  }

  public Set<Region> getScopeRegionsTree() {
    return scopeRegionsTree;
  }

  public Set<Supplier> getScopeSuppliersTree() {
    return scopeSuppliersTree;
  }
  
  public void setScopeOrganizationsTree(Set<Organization> scopeOrganizationsTree) {
    this.scopeOrganizationsTree = scopeOrganizationsTree;
  }

  public void setScopeMaterialGroupsTree(Set<MaterialGroup> scopeMaterialGroupsTree) {
    this.scopeMaterialGroupsTree = scopeMaterialGroupsTree;
  }
  
  public void setScopeRegionsTree(Set<Region> scopeRegionsTree) {
    this.scopeRegionsTree = scopeRegionsTree;
  }
  
  public void setScopeSuppliersTree(Set<Supplier> scopeSuppliersTree) {
    this.scopeSuppliersTree = scopeSuppliersTree;
  }
  
  public Set<Comment> getComments() {
    return comments;
  }

  public void setComments(Set<Comment> comments) {
    this.comments = comments;
  }

  public Set<EvaContainer> getEvaContainers() {
    return evaContainers;
  }

  public void setEvaContainers(Set<EvaContainer> evaContainers) {
    this.evaContainers = evaContainers;
  }
  @Override
  public IInquiry copy() {
    // Both copy entry points end in copy_4, so a Rating copy is always reset in the same way.
    return this.copy_4();
  }

  @Override
  public AbstractRating copy_3() {
    // Overrides the parent's copy_3 so a call through the parent type also gets the
    // Rating-specific reset.
    return this.copy_4();
  }
}
