package com.dradenor.suite.modules.account.domain;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.kernel.util.DateUtil;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;

import java.util.Date;

import javax.persistence.Cacheable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.ForeignKey;
import org.hibernate.envers.Audited;

/**
 * This class represents the entity which allows to grant access of one user account (the 'substitute') to some of the services provided
 * to another account (the 'principal').
 *
 */
@Audited
@Entity
@org.hibernate.annotations.Entity(dynamicInsert = true, dynamicUpdate = true)
@RelatedEntity(name = "substitute", keyAttributeString = "[startDate], [endDate]", XGOClass = Account.class)
@Cacheable
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class Substitute extends DomainObjectVersionable {

   /**
    * Represents the replacer.
    */
   @ManyToOne
   @JoinColumn(name = "substitute")
   @ForeignKey(name = "FKSubstituteAccount")
   // Represents account as an outer-object.
   @Relation(forbiddenDeletion = Relation.DeletionMode.FORBIDDEN_DELETION, isOuter = true)
   private Account substitute = null;

   /**
    * Represents the one who is being replaced.
    */
   @ManyToOne
   @JoinColumn(name = "principal")
   @ForeignKey(name = "FKPrincipalAccount")
   @Relation(forbiddenDeletion = Relation.DeletionMode.FORBIDDEN_DELETION)
   private Account principal = null;

   /**
    * A mandatory date at which the substitution starts.
    */
   @NotNull
   @Column(name = "startDate", nullable = false)
   @Temporal(TemporalType.DATE)
   private Date startDate = null;

   /**
    * A transient field which holds an original <code>{@link #startDate}</code> value.
    */
   @Column(name = "startDate", insertable = false, updatable = false)
   @Temporal(TemporalType.DATE)
   @TransientField
   private Date originalStartDate = null;

   /**
    * A transient field which holds an original <code>{@link #getPrincipal() principal}</code>'s id.
    */
   @Column(name = "principal", insertable = false, updatable = false)
   @TransientField
   private Long originalPrincipalId = null;

   /**
    * A transient field which holds an original <code>{@link #getSubstitute() substitute}</code>'s id.
    */
   @Column(name = "substitute", insertable = false, updatable = false)
   @TransientField
   private Long originalSubstituteId = null;

   /**
    * A transient field which holds an original <code>{@link #changePolicy}</code> value.
    */
   @Column(name = "changePolicy", insertable = false, updatable = false)
   @Enumerated(EnumType.STRING)
   @TransientField
   private SubstituteChangePolicy originalChangePolicy = SubstituteChangePolicy.DENY;

   /**
    * A transient field which holds an original <code>{@link #emailPolicy}</code> value.
    */
   @Column(name = "emailPolicy", insertable = false, updatable = false)
   @Enumerated(EnumType.STRING)
   @TransientField
   private SubstituteEmailPolicy originalEmailPolicy = SubstituteEmailPolicy.BOTH;

   /**
    * An optional date at which the substitution ends.
    */
   @Column(name = "endDate")
   @Temporal(TemporalType.DATE)
   private Date endDate = null;

   /**
    * A transient field which holds an original <code>{@link #endDate}</code> value.
    */
   @Column(name = "endDate", insertable = false, updatable = false)
   @Temporal(TemporalType.DATE)
   @TransientField
   private Date originalEndDate = null;

   /**
    * A boolean value which indicates whether to forward emails or not.
    */
   @Column(name = "forwardEmail")
   private Boolean forwardEmail = false;

   /**
    * If {@link SubstituteChangePolicy#ALLOW} the replacer is allowed to act on behalf of the one who is being replaced.
    */
   @Column(name = "changePolicy", nullable = false)
   @Enumerated(EnumType.STRING)
   private SubstituteChangePolicy changePolicy = SubstituteChangePolicy.DENY;

   /**
    * Which emails should be sent
    */
   @Column(name = "emailPolicy", nullable = false)
   @Enumerated(EnumType.STRING)
   private SubstituteEmailPolicy emailPolicy = SubstituteEmailPolicy.BOTH;

   /**
    * A transient field that identifies the deletion mode.
    */
   @Column(name = "deleteFlag")
   @TransientField
   private boolean deleteFlag = false;

   /**
    *
    * @return <code>substitute</code>.
    */
   @NotNull
   public Account getSubstitute() {
      return substitute;
   }

   /**
    * Defines
    * <code>substitute</code>.
    *
    * @param substitute The new property value.
    */
   public void setSubstitute(Account substitute) {
      this.substitute = substitute;
   }

   /**
    *
    * @return <code>principal</code>.
    */
   @NotNull
   public Account getPrincipal() {
      return principal;
   }

   /**
    * Defines <code>principal</code>.
    *
    * @param principal The new property value.
    */
   public void setPrincipal(Account principal) {
      this.principal = principal;
   }

   /**
    *
    * @return <code>startDate</code>.
    */
   public Date getStartDate() {
      // Hands out a copy via DateUtil so callers cannot mutate the stored date; the setter, by
      // contrast, stores the caller's instance directly.
      return DateUtil.safeCopy(startDate);
   }

   /**
    * Defines
    * <code>startDate</code>.
    *
    * @param startDate The new property value.
    */
   public void setStartDate(Date startDate) {
      this.startDate = startDate;
   }

   /**
    *
    * @return <code>endDate</code>.
    */
   public Date getEndDate() {
      return DateUtil.safeCopy(endDate);
   }

   /**
    * Defines
    * <code>endDate</code>.
    *
    * @param endDate The new property value.
    */
   public void setEndDate(Date endDate) {
      this.endDate = endDate;
   }

   /**
    * Identifies whether at least one of the dates associated with this object was changed.
    *
    * @return <code>true</code> if at least one of the dates associated with this object was changed, <code>false</code> otherwise.
    */
   public boolean isDateChanged() {
      // True when either start or end date differs from the value loaded from the database.
      if (doIsDateChanged(originalStartDate, startDate) || doIsDateChanged(originalEndDate, endDate)) {
         return true;
      } else {
         return false;
      }
   }

   public boolean isPrincipalChanged() {
      // Compares by id because only the original id, not the original Account, is held in a
      // read-only column mapping.
      return doIsAccountChanged(principal, originalPrincipalId);
   }

   public boolean isSubstituteChanged() {
      return doIsAccountChanged(substitute, originalSubstituteId);
   }

   public boolean isStartDateChanged() {
      return doIsDateChanged(originalStartDate, startDate);
   }

   public boolean isEndDateChanged() {
      return doIsDateChanged(originalEndDate, endDate);
   }

   /**
    *
    * @return <code>forwardEmail</code>.
    */
   public Boolean getForwardEmail() {
      return forwardEmail;
   }

   /**
    * Defines <code>forwardEmail</code>.
    *
    * @param forwardEmail The new property value.
    */
   public void setForwardEmail(Boolean forwardEmail) {
      this.forwardEmail = forwardEmail;
   }

   /**
    *
    * @return <code>deleteFlag</code>.
    */
   public boolean getDeleteFlag() {
      return deleteFlag;
   }

   /**
    * Defines
    * <code>deleteFlag</code>.
    *
    * @param deleteFlag The new property value.
    */
   public void setDeleteFlag(boolean deleteFlag) {
      this.deleteFlag = deleteFlag;
   }

   /**
    *
    * @return <code>changePolicy</code>.
    */
   public SubstituteChangePolicy getChangePolicy() {
      return changePolicy;
   }

   /**
    * Defines
    * <code>changePolicy</code>.
    *
    * @param changePolicy The new property value.
    */
   public void setChangePolicy(SubstituteChangePolicy changePolicy) {
      this.changePolicy = changePolicy;
   }

   public SubstituteEmailPolicy getEmailPolicy() {
      return emailPolicy;
   }

   public void setEmailPolicy(SubstituteEmailPolicy emailPolicy) {
      this.emailPolicy = emailPolicy;
   }

   public Long getOriginalPrincipalId() {
      return originalPrincipalId;
   }

   public Long getOriginalSubstituteId() {
      return originalSubstituteId;
   }

   public Date getOriginalStartDate() {
      return originalStartDate;
   }

   public SubstituteChangePolicy getOriginalChangePolicy() {
      return originalChangePolicy;
   }

   public SubstituteEmailPolicy getOriginalEmailPolicy() {
      return originalEmailPolicy;
   }

   public Date getOriginalEndDate() {
      return originalEndDate;
   }

   // ------------------------------------------------------------------------------------------------------
   // private methods.
   // ------------------------------------------------------------------------------------------------------

   private boolean doIsDateChanged(Date original, Date current) {
      // Null on both sides counts as unchanged; null on one side only counts as changed.
      if (original == null && current == null) {
         // two dates are undefined.
         return false;
      } else if (original == null || current == null) {
         // original or current date is undefined.
         return true;
      }

      // Uses Date.equals, i.e. millisecond comparison, so a time part added to a DATE column value
      // reports a change.
      return !original.equals(current);
   }

   private boolean doIsAccountChanged(Account currentAccount, Long originalId) {
      if (originalId == null && currentAccount == null) {
         // two ids are undefined.
         return false;
      } else if (originalId == null || currentAccount == null) {
         // one of the ids is undefined.
         return true;
      }

      // The current account's id may itself be null for an unsaved account, which then counts as
      // changed.
      return !originalId.equals(currentAccount.getId());
   }

   public static enum SubstituteChangePolicy {

      ALLOW,
      DENY
   }

   public static enum SubstituteEmailPolicy {

      BOTH,
      SUBSTITUTE_ONLY,
      PRINCIPAL_ONLY
   }

   /**
    * Builds a detached snapshot of the stored state: current values are taken from the original
    * fields, and the principal and substitute accounts stay null while only their ids are copied.
    */
   public static Substitute copyFromOriginal(Substitute that) {
      Substitute s = new Substitute();

      s.originalSubstituteId = that.originalSubstituteId;
      s.originalPrincipalId = that.originalPrincipalId;
      s.startDate = that.originalStartDate;
      s.endDate = that.originalEndDate;
      s.changePolicy = that.originalChangePolicy;
      s.emailPolicy = that.originalEmailPolicy;
      s.originalStartDate = that.originalStartDate;
      s.originalEndDate = that.originalEndDate;
      s.originalChangePolicy = that.originalChangePolicy;
      s.originalEmailPolicy = that.originalEmailPolicy;
      return s;
   }

   public void fillPreviousVersionsOfFields() {
      // Call after loading or saving so the change checks compare against this state; the original
      // fields are also mapped read-only to the same columns, so they track the database after
      // reload.
      originalPrincipalId = principal == null ? null : principal.getId();
      originalSubstituteId = substitute == null ? null : substitute.getId();
      originalChangePolicy = changePolicy;
      originalEmailPolicy = emailPolicy;
      // Stores the same Date instances, so later mutation of these objects would be seen in both
      // fields.
      originalStartDate = startDate;
      originalEndDate = endDate;
   }

}
