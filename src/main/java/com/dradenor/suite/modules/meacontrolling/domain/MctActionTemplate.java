/*
 * Stores an audited template for an action: multilingual texts, a type, maturity level and main
 * focus, start and release flags, a within-date, scope sets of organizations, categories and
 * regions, and the template's own tasks. The unique code sits in a transient UniqueCode object and
 * reaches its column through property access on getCode and setCode. Text objects and tasks are
 * saved and deleted with the template, while type, maturity level, main focus and the scope
 * entries are only referenced and checked for existence when validating the Flush group. The type
 * also serves as the scope configurator, and the title's translation is the string representation.
 */
package com.dradenor.suite.modules.meacontrolling.domain;

import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.kernel.domain.IUniqueCodeConfigObject;
import com.dradenor.suite.kernel.domain.UniqueCode;
import com.dradenor.suite.kernel.util.IStringRepresentable;
import com.dradenor.suite.kernel.validation.constrants.ExistsInDB;
import com.dradenor.suite.kernel.validation.constrants.MaxCollectionSizeConstraint;
import com.dradenor.suite.kernel.validation.groups.Flush;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.meacontrolling.frontend.model.scope.IScopeConfigurator;
import com.dradenor.suite.modules.meacontrolling.frontend.model.scope.IScopeSupports;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.postfunction.services.IPostFunctionHolder;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.CascadeType;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.envers.AuditJoinTable;
import org.hibernate.envers.Audited;

@Audited
@Entity(name = "MCT_ACTIONTEMPLATE")
@XGOEntity(name = "mctActionTemplate",
        keyAttributeString = "[title]")
public class MctActionTemplate extends BasicEntity implements IUniqueCodeConfigObject, IStringRepresentable, IParticipantsSupport, IScopeSupports, IPostFunctionHolder {

  /**
   * Kept out of field mapping; the getter and setter delegate to this object, and creating it up
   * front means they never meet a null wrapper.
   */
  @Transient
  @Attribute
  private UniqueCode code = new UniqueCode();

  /**
   * Each text is a separate row linked by this column, persisted, updated and deleted along with
   * the template; new templates start with an empty instance rather than null.
   */
  @ManyToOne
  @Cascade( {
          CascadeType.PERSIST, CascadeType.SAVE_UPDATE, CascadeType.DELETE
  } )
  @JoinColumn( name = "TITLE" )
  private MctMultilanguageString title = new MctMultilanguageString();
  @ManyToOne
  @Cascade( {
          CascadeType.PERSIST, CascadeType.SAVE_UPDATE, CascadeType.DELETE
  } )
  @JoinColumn( name = "DESCRIPTION" )
  private MctMultilanguageString description = new MctMultilanguageString();

  @Column( name = "CONFIDENTIAL" )
  private boolean confidential;

  @Column( name = "ACTIVE" )
  private boolean active;


  /**
   * Plain reference without cascade: the target must exist, checked only in the Flush validation
   * group, and Relation marks it with the forbidden-deletion mode. Null is allowed, in which case
   * getScopeConfigurator also returns null.
   */
  @ManyToOne
  @JoinColumn( name = "FKMCTTYPE_ID", nullable = true )
  @Relation( forbiddenDeletion = Relation.DeletionMode.FORBIDDEN_DELETION )
  @ExistsInDB( groups = { Flush.class } )
  private MctType type;

  /**
   * The next four texts follow the same cascade and default rules as title and description.
   */
  @ManyToOne
  @Cascade( {
          CascadeType.PERSIST, CascadeType.SAVE_UPDATE, CascadeType.DELETE
  } )
  @JoinColumn( name = "ML_TARGETDEFINITION" )
  private MctMultilanguageString targetDefinition = new MctMultilanguageString();
  @ManyToOne
  @Cascade( {
          CascadeType.PERSIST, CascadeType.SAVE_UPDATE, CascadeType.DELETE
  } )
  @JoinColumn( name = "ML_COURSEOFACTION" )
  private MctMultilanguageString courseOfAction = new MctMultilanguageString();
  @ManyToOne
  @Cascade( {
          CascadeType.PERSIST, CascadeType.SAVE_UPDATE, CascadeType.DELETE
  } )
  @JoinColumn( name = "ML_RISKESTIMATION" )
  private MctMultilanguageString riskEstimation = new MctMultilanguageString();
  @ManyToOne
  @Cascade( {
          CascadeType.PERSIST, CascadeType.SAVE_UPDATE, CascadeType.DELETE
  } )
  @JoinColumn( name = "ML_PROBLEMDESCRIPTION" )
  private MctMultilanguageString problemDescription = new MctMultilanguageString();

  /**
   * Maturity level and main focus are referenced the same way as type, without cascade and with
   * existence checked at flush.
   */
  @ManyToOne
  @JoinColumn( name = "FKACTEMPLATE_MATLEVEL_ID" )
  @Relation( forbiddenDeletion = Relation.DeletionMode.FORBIDDEN_DELETION )
  @ExistsInDB( groups = { Flush.class } )
  private MctMaturityLevel maturityLevel;

  @ManyToOne
  @JoinColumn( name = "FKACTTEMPLATE_MFOCUS_ID" )
  @Relation( forbiddenDeletion = Relation.DeletionMode.FORBIDDEN_DELETION )
  @ExistsInDB( groups = { Flush.class } )
  private MctMainFocus mainFocus;

  /**
   * New templates auto-start by default, whereas autoRelease keeps Java's default of false.
   */
  @Column( name = "AUTOSTART" )
  private boolean autoStart = true;

  @Column( name = "AUTORELEASE" )
  private boolean autoRelease;

  /**
   * Date-only temporal type, so any time of day on the value is not stored.
   */
  @Column( name = "WITHINDATE" )
  @Temporal( TemporalType.DATE )
  private Date withinDate;



  /**
   * Each scope set has its own join table keyed by the template, loads eagerly with a separate
   * select, and has no cascade, so every member must already exist in the database when the Flush
   * group is validated.
   */
  @OneToMany( fetch = FetchType.EAGER )
  @Fetch( value = FetchMode.SELECT )
  @JoinTable(
          name = "MCTACTTEMPLATE_ORG",
          joinColumns = @JoinColumn( name = "FKMCTORG_ACTTEMP_ID", nullable = false ),
          inverseJoinColumns = @JoinColumn( name = "FKMCTORG_ORG_ID" )
  )
  @Relation
  @ExistsInDB( groups = { Flush.class } )
  private Set< Organization > organizations = new HashSet<Organization>();

  /**
   * Same mapping pattern for material groups, exposed as categories.
   */
  @OneToMany( fetch = FetchType.EAGER )
  @Fetch( value = FetchMode.SELECT )
  @JoinTable(
          name = "MCTACTTEMPLATE_CAT",
          joinColumns = @JoinColumn( name = "FKMCTCAT_ACTTEMP_ID", nullable = false ),
          inverseJoinColumns = @JoinColumn( name = "FKMCTCAT_CAT_ID" )
  )
  @Relation
  @ExistsInDB( groups = { Flush.class } )
  private Set< MaterialGroup > categories = new HashSet<MaterialGroup>();

  @OneToMany( fetch = FetchType.EAGER )
  @Fetch( value = FetchMode.SELECT )
  @JoinTable(
          name = "MCTACTTEMPLATE_REG",
          joinColumns = @JoinColumn( name = "FKMCTREG_ACTTEMP_ID", nullable = false ),
          inverseJoinColumns = @JoinColumn( name = "FKMCTREG_REG_ID" )
  )
  @Relation
  @ExistsInDB( groups = { Flush.class } )
  private Set< Region > regions = new HashSet<Region>();

  /**
   * Tasks are owned by the template: every operation cascades, dropping a task from the set
   * deletes it, and the foreign key sits in the task table. Envers records the links in its own
   * audit join table, and validation caps the set at 100 tasks.
   */
  @OneToMany(
          cascade ={javax.persistence.CascadeType.ALL},
          fetch =FetchType.EAGER,
          orphanRemoval = true
  )
  @JoinColumn( name = "FKMCTTEMPTASK_ACTTEMP_ID", nullable = false )
  @AuditJoinTable( name = "AUDIT_MCT_ACTIONTEMPLATE_TASK", inverseJoinColumns = @JoinColumn( name = "FKMCTTEMPTASK_TASK_ID" ) )
  @Relation
  @MaxCollectionSizeConstraint( maxSize = 100, entityClass = MctTemplateTask.class )
  private Set< MctTemplateTask > tasks = new HashSet<MctTemplateTask>();

  /**
   * Property access maps the code column through this getter, so uniqueness, the 256-character
   * length and the non-null check apply to the value held in the wrapper.
   */
  @NotNull
  @Access( AccessType.PROPERTY )
  @Column( name = "code", length = 256, unique = true )
  public String getCode() {
    return code.getCode();
  }
  /**
   * Writes into the existing wrapper instead of replacing it.
   */
  public void setCode( String code ) {
    this.code.setCode( code );
  }
  public MctMultilanguageString getTitle() {
    return title;
  }
  public void setTitle( MctMultilanguageString title ) {
    this.title = title;
  }
  public MctMultilanguageString getDescription() {
    return description;
  }
  public void setDescription( MctMultilanguageString description ) {
    this.description = description;
  }
  public boolean isConfidential() {
    return confidential;
  }
  public void setConfidential( boolean confidential ) {
    this.confidential = confidential;
  }

  public boolean isActive() {
    return active;
  }
  public void setActive( boolean active ) {
    this.active = active;
  }

  public MctType getType() {
    return type;
  }
  public void setType( MctType type ) {
    this.type = type;
  }
  public MctMultilanguageString getTargetDefinition() {
    return targetDefinition;
  }
  public void setTargetDefinition( MctMultilanguageString targetDefinition ) {
    this.targetDefinition = targetDefinition;
  }
  public MctMultilanguageString getCourseOfAction() {
    return courseOfAction;
  }
  public void setCourseOfAction( MctMultilanguageString courseOfAction ) {
    this.courseOfAction = courseOfAction;
  }
  public MctMultilanguageString getRiskEstimation() {
    return riskEstimation;
  }
  public void setRiskEstimation( MctMultilanguageString riskEstimation ) {
    this.riskEstimation = riskEstimation;
  }
  public MctMultilanguageString getProblemDescription() {
    return problemDescription;
  }
  public void setProblemDescription( MctMultilanguageString problemDescription ) {
    this.problemDescription = problemDescription;
  }
  public MctMaturityLevel getMaturityLevel() {
    return maturityLevel;
  }
  public void setMaturityLevel( MctMaturityLevel maturityLevel ) {
    this.maturityLevel = maturityLevel;
  }
  public MctMainFocus getMainFocus() {
    return mainFocus;
  }
  public void setMainFocus( MctMainFocus mainFocus ) {
    this.mainFocus = mainFocus;
  }
  public boolean isAutoStart() {
    return autoStart;
  }
  public void setAutoStart( boolean autoStart ) {
    this.autoStart = autoStart;
  }
  public boolean isAutoRelease() {
    return autoRelease;
  }
  public void setAutoRelease( boolean autoRelease ) {
    this.autoRelease = autoRelease;
  }
  public Date getWithinDate() {
    return withinDate;
  }
  public void setWithinDate( Date withinDate ) {
    this.withinDate = withinDate;
  }

  /**
   * Returns the mapped set itself, so callers that add or remove organizations change what is
   * persisted; the category and region getters below behave the same.
   */
  @Override
  public Set< Organization > getOrganizations() {
    return organizations;
  }
  /**
   * Replaces the set reference outright, unlike setTasks.
   */
  public void setOrganizations( Set< Organization > organizations ) {
    this.organizations = organizations;
  }

  @Override
  public Set< MaterialGroup > getCategories() {
    return categories;
  }
  public void setCategories( Set< MaterialGroup > materialGroups ) {
    this.categories = materialGroups;
  }

  @Override
  public Set< Region > getRegions() {
    return regions;
  }
  public void setRegions( Set< Region > regions ) {
    this.regions = regions;
  }
  public Set< MctTemplateTask > getTasks() {
    return tasks;
  }
  /**
   * Copies into the existing collection instead of swapping the reference, so orphan removal can
   * see which tasks left. Example: current {a, b} and argument {b, c} leave {b, c}, and a is
   * removed as an orphan; a null argument empties the set.
   */
  public void setTasks( Set< MctTemplateTask > tasks ) {
    // The identity check matters: if the argument is the same set, clearing first would also empty
    // the argument and lose every task.
    if ( this.tasks != tasks ) {
      this.tasks.clear();
      if ( tasks != null ) {
        this.tasks.addAll( tasks );
      }
    }
  }

  /**
   * Derived from the title's current translation; a null title would throw NullPointerException
   * here.
   */
  public String getStringRepresentation() {
    return getTitle().getTranslation();
  }

  /**
   * The template's type serves as its scope configurator, so scope configuration comes from the
   * assigned type.
   */
  @Override
  public IScopeConfigurator getScopeConfigurator() {
    return getType();
  }
}
