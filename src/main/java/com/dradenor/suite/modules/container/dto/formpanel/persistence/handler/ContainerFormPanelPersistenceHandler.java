/*
 * Builds the container form reference that a form panel edits. It starts from a reference to a
 * container entity. A null reference yields an empty reference; otherwise, after the base
 * handling, two Hibernate queries fill the shared formReference field. The first reads the
 * entity's code and name by id. The second finds the ContainerObject rows linked to that container
 * and turns each one into an ObjectReference of containerObjectClass. That class has to be set
 * before processing, because it becomes the class of every member reference.
 */
package com.dradenor.suite.modules.container.dto.formpanel.persistence.handler;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.AbstractFormPanelPersistenceHandler;
import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.kernel.hibernate.criteria.CriteriaBuilder;
import com.dradenor.suite.kernel.transfer.object.IReference;
import com.dradenor.suite.kernel.transfer.object.ObjectReference;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.container.domain.ContainerObject;
import com.dradenor.suite.modules.container.dto.formpanel.reference.ContainerFormReference;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * Persistence handler to create and process container form references.
 *
 * @see ContainerFormReference
 */
public class ContainerFormPanelPersistenceHandler<CT extends BasicEntity>
    extends AbstractFormPanelPersistenceHandler<ContainerFormReference> {

  @Autowired
  private HibernateTemplate hibernateTemplate;
  /**
   * Class given to each member ObjectReference; the setter below takes a raw Class.
   */
  private Class<CT> containerObjectClass;


  public void setHibernateTemplate(HibernateTemplate hibernateTemplate) {
    this.hibernateTemplate = hibernateTemplate;
  }

  @Required
  public void setContainerObjectClass(Class containerObjectClass) {
    this.containerObjectClass = containerObjectClass;
  }

  @Override
  protected ContainerFormReference createFormReference(IReference reference) {
    // Only the id is taken from the incoming reference; the class comes from this handler's
    // domainObjectClass.
    return new ContainerFormReference(reference.getId(), domainObjectClass);
  }


  @Override
  public ContainerFormReference onProcessorAction(IReference reference) {
    if (reference == null) {
      // A null reference stands for a new, unsaved container: the result has a null id and is also
      // kept in formReference.
      formReference = new ContainerFormReference(null, domainObjectClass);
      return formReference;
    }

    // The steps below write into formReference, which this class assigns only in the null branch,
    // so they depend on the state left by this base call.
    super.onProcessorAction(reference);
    // The assertion runs only when assertions are enabled; otherwise a missing id or class shows
    // up later, in the queries.
    assert (reference.getId() != null && reference.getReferenceClass() != null);


    // The entity name is looked up from the reference class through metadata, and the projection
    // makes each row an Object[] of code, then name.
    DetachedCriteria detachedCriteria = new CriteriaBuilder(hibernateTemplate).setEntityName(
        MetadataUtil.getStaticEntityByClass(reference.getReferenceClass()).getName())
        .createCustomDetachedCriteria();
    detachedCriteria.setProjection(Projections.projectionList().add(Projections.property("code"))
        .add(Projections.property("name")));
    detachedCriteria.add(Restrictions.idEq(reference.getId()));

    List result = hibernateTemplate.findByCriteria(detachedCriteria);
    // The first row is taken without a check; an empty result makes get(0) throw
    // IndexOutOfBoundsException.
    Object[] results = (Object[]) result.get(0);

    formReference.setCode((String) results[0]);
    formReference.setName((String) results[1]);


    // The subquery selects the containerObjectCollection ids of this one container, and the outer
    // query loads the ContainerObject entities whose ids are in that set.
    DetachedCriteria detachedCriteriaForContainerObjects = DetachedCriteria
        .forClass(ContainerObject.class);
    DetachedCriteria containerSubquery = DetachedCriteria.forClass(reference.getReferenceClass());
    containerSubquery.setProjection(Projections.property("containerObjectCollection.id"))
        .add(Restrictions.idEq(reference.getId()));
    detachedCriteriaForContainerObjects.add(Subqueries.propertyIn("id", containerSubquery));
    List<ContainerObject> containerObjects = hibernateTemplate
        .findByCriteria(detachedCriteriaForContainerObjects);

    // Each reference carries the member's domain object id, not the ContainerObject id; references
    // that ObjectReference's equals treats as equal are kept once.
    Set<ObjectReference> objectReferences = new HashSet<ObjectReference>();
    for (ContainerObject containerObject : containerObjects) {
      objectReferences.add(
          new ObjectReference(containerObject.getDomainObjectId(), containerObjectClass));
    }
    formReference.setContainerObjectCollection(objectReferences);

    return formReference;
  }
}
