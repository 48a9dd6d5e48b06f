/*
 * Specializes the generic Container to hold Rating objects, marked with discriminator value EVA.
 * Its only member re-declares the inherited collection getter so the mapping can be attached to
 * it. That mapping is a lazy many-to-many through the CONTAINER_OBJECT join table, with audit rows
 * in AUDIT_CONTAINER_CONT_OBJECT. It also adds a read-write second-level cache and an ExistsInDB
 * check run in the Flush validation group.
 */
package com.dradenor.suite.modules.rating.domain.container;

import com.dradenor.suite.kernel.validation.constrants.ExistsInDB;
import com.dradenor.suite.kernel.validation.groups.Flush;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.container.domain.Container;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;

import java.util.Set;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.envers.AuditJoinTable;
import org.hibernate.envers.Audited;

/**
 * Extends {@link Container} by {@link Rating}s.
 *
 */
@Audited
@Entity
@DiscriminatorValue("EVA")
@XGOEntity(name = "evaContainer", keyAttributeString = "[code], [name]")
public class EvaContainer extends Container<Rating> {

  /**
   * Extends {@link Container#getContainerObjectCollection()} by
   * AuditJoinTable.
   */
  @Access(AccessType.PROPERTY)
  @ManyToMany(fetch = FetchType.LAZY, targetEntity = Rating.class)
  @Relation(forbiddenDeletion = Relation.DeletionMode.NOT_FORBIDDEN_DELETION)
  @JoinTable(
      name = "CONTAINER_OBJECT",
      joinColumns = {
          @JoinColumn(name = "FKCONTAINEROBJECTCONT_ID")},
      inverseJoinColumns = {
          @JoinColumn(name = "OBJECT_ID")})
  @AuditJoinTable(
      name = "AUDIT_CONTAINER_CONT_OBJECT",
      inverseJoinColumns = @JoinColumn(name = "OBJECT_ID"))
  @ExistsInDB(groups = Flush.class)
  @Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
  public Set<Rating> getContainerObjectCollection() {
    // With property access the provider reads the collection through this getter; it hands back
    // the inherited field itself, so a caller that changes the returned set changes the mapped
    // collection.
    return containerObjectCollection;
  }

}
