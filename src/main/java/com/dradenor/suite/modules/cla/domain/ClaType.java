package com.dradenor.suite.modules.cla.domain;

import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.kernel.domain.IUniqueCodeConfigObject;
import com.dradenor.suite.kernel.domain.UniqueCode;
import com.dradenor.suite.kernel.util.IStringRepresentable;
import com.dradenor.suite.kernel.validation.constrants.MaxCollectionSizeConstraint;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.cla.domain.notification.ClaNotificationBundle;
import com.dradenor.suite.modules.cla.frontend.model.scope.IScopeConfigurator;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.CascadeType;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.envers.AuditJoinTable;
import org.hibernate.envers.Audited;

/**
 * CLA type;
 */
@Audited
@Entity(name = "CLA_TYPE")

@org.hibernate.annotations.Entity(
   selectBeforeUpdate = true
)
@XGOEntity(name = "claType", keyAttributeString = "[name]")
public class ClaType extends BasicEntity implements IUniqueCodeConfigObject, IStringRepresentable, IScopeConfigurator {

   /**
    * Workflow
    */
   @Column(name = "CLATYP_WORKFLOW")
   @Enumerated(EnumType.STRING)
   @Attribute
   private ClaWorkflow workflow;

   /**
    * Optional notification bundle; the join column allows null.
    */
   @ManyToOne
   @JoinColumn(name = "FKCLATYP_NBUNDLE_ID")
   private ClaNotificationBundle notificationBundle;

   /**
    * Unique identifier of the object.
    */
   @Transient
   @Attribute
   private UniqueCode code;

   /**
    * Constructor.
    */
   public ClaType() {
      // Name, code and description start non-null so code access and getStringRepresentation work
      // on a new type.
      this.name = new ClaMultilanguageString();
      this.code = new UniqueCode();
      this.description = new ClaMultilanguageString();
   }

   /**
    * The unique identifier of the object, by which can be used by external systems.
    *
    * @return The unique identifier of the object.
    */
   @NotNull
   @Access(AccessType.PROPERTY)
   @Column(name = "code", length = 256, unique = true)
   public String getCode() {
      // Persisted through property access because the UniqueCode field is transient; the value
      // must be non-null and unique, with at most 256 characters.
      return code.getCode();
   }

   /**
    * The unique identifier of the object, by which can be used by external systems.
    *
    * @param code The unique identifier of the object.
    */
   public void setCode(String code) {
      this.code.setCode(code);
   }

   /**
    * Name of type, translated.
    */
   @ManyToOne
   @Cascade({CascadeType.PERSIST, CascadeType.SAVE_UPDATE, CascadeType.DELETE})
   @JoinColumn(name = "CLATYP_NAME")
   private ClaMultilanguageString name;

   /**
    * Description of type, translated.
    */
   @Attribute
   @ManyToOne(fetch = FetchType.EAGER, cascade = {javax.persistence.CascadeType.PERSIST, javax.persistence.CascadeType.REMOVE})
   @JoinColumn(name = "CLATYP_DESCRIPTION")
   @Fetch(FetchMode.JOIN)
   @Cascade({org.hibernate.annotations.CascadeType.SAVE_UPDATE})
   private ClaMultilanguageString description;

   /**
    * Organization scope
    */
   @Column(name = "CLATYP_ORGSCOPE")
   @Enumerated(EnumType.STRING)
   @Attribute
   public Multiplicity organizationScope = Multiplicity.NONE;

   /**
    * Category scope
    */
   @Column(name = "CLATYP_CATSCOPE")
   @Enumerated(EnumType.STRING)
   @Attribute
   public Multiplicity categoryScope = Multiplicity.NONE;

   /**
    * Classes defined in the type
    */
   @OneToMany(fetch = FetchType.EAGER, orphanRemoval = true, cascade = javax.persistence.CascadeType.ALL)
   @JoinColumn(name = "FKCLA_TYPE_ID")
   @Relation(forbiddenDeletion = Relation.DeletionMode.NOT_FORBIDDEN_DELETION)
   @AuditJoinTable(name = "AUDIT_CLA_TYPE_CLA_CLASS", inverseJoinColumns = @JoinColumn(name = "FKCLA_CLASS_ID"))
   @MaxCollectionSizeConstraint(maxSize = 20, entityClass = ClaClass.class)
   private Set<ClaClass> classes = new HashSet<>();

   /**
    * Allowed scorecard activation
    */
   @Column(name = "ALLOW_SCORECARD")
   private boolean allowScorecard = true;

   /**
    * Last element modification date.
    *
    * @return date.
    */
   @Access(AccessType.PROPERTY)
   @Override
   @Column(name = "CHANGEDATE", nullable = false)
   public Date getChangeDate() {
      // Overridden only to map the inherited change date as a non-null column.
      return super.getChangeDate();
   }

   /**
    * Getter for name.
    *
    * @return name.
    */
   public ClaMultilanguageString getName() {
      return name;
   }

   /**
    * Setter for name.
    *
    * @param name name.
    */
   public void setName(ClaMultilanguageString name) {
      this.name = name;
   }

   /**
    * Uses the name translation; this fails if the name has been set to null.
    */
   public String getStringRepresentation() {
      return getName().getTranslation();
   }

   /**
    * Workflow
    */
   public ClaWorkflow getWorkflow() {
      return workflow;
   }

   public void setWorkflow(ClaWorkflow workflow) {
      this.workflow = workflow;
   }

   /**
    * Return bundle which should be used to send notifications.
    *
    * @return - notification bundle
    */
   public ClaNotificationBundle getNotificationBundle() {
      return notificationBundle;
   }

   /**
    * Set bundle which should be used to send notifications.
    *
    * @param notificationBundle - notification bundle
    */
   public void setNotificationBundle(ClaNotificationBundle notificationBundle) {
      this.notificationBundle = notificationBundle;
   }

   /**
    * Classes defined in the type
    */
   public Set<ClaClass> getClasses() {
      // Returns the live set. Orphan removal deletes classes dropped from it, and the size
      // constraint limits it to 20 entries.
      return classes;
   }

   /**
    * Classes defined in the type
    */
   public void setClasses(Set<ClaClass> classes) {
      // When replacing the set, orphan removal can only track the old one if it is the same
      // collection instance. Prefer clearing and refilling the existing set.
      this.classes = classes;
   }

   @Override
   public Multiplicity getOrganizationScope() {
      return organizationScope;
   }

   public void setOrganizationScope(Multiplicity organizationScope) {
      this.organizationScope = organizationScope;
   }

   @Override
   public Multiplicity getCategoryScope() {
      return categoryScope;
   }
   
   /**
    * Always returns mandatory single supplier scope, whatever the type's configuration; unlike the
    * other scopes there is no field or setter for it.
    */
   @Override
   public Multiplicity getSupplierScope() {
     return Multiplicity.ONE_MANDATORY;
   }

   public void setCategoryScope(Multiplicity categoryScope) {
      this.categoryScope = categoryScope;
   }

   /**
    * Allowed scorecard activation
    */
   public boolean isAllowScorecard() {
      return allowScorecard;
   }

   /**
    * Allowed scorecard activation
    */
   public void setAllowScorecard(boolean allowScorecard) {
      this.allowScorecard = allowScorecard;
   }

   /**
    * Description of type, getter.
    *
    * @return description
    */
   public ClaMultilanguageString getDescription() {
      return description;
   }

   /**
    * Description of type, setter.
    *
    * @param description description
    */
   public void setDescription(ClaMultilanguageString description) {
      this.description = description;
   }
}
