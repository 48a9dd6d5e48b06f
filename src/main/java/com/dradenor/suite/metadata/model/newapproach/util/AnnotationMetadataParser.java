package com.dradenor.suite.metadata.model.newapproach.util;

import com.dradenor.suite.common.App;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.metadata.exception.MetadataException;
import com.dradenor.suite.metadata.model.newapproach.Attribute;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.IMAttribute;
import com.dradenor.suite.metadata.model.newapproach.IMEntity;
import com.dradenor.suite.metadata.model.newapproach.IMRelation;
import com.dradenor.suite.metadata.model.newapproach.IMXGOEntity;
import com.dradenor.suite.metadata.model.newapproach.IRelation;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.AnnotatedBeanDefinition;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.type.filter.AnnotationTypeFilter;

/**
 * Entity management implementation for new approach.<br>
 */
public class AnnotationMetadataParser implements IMetadataParser {

  /**
   * Looked up by name, so the parser still runs when this class is not on the classpath.
   */
  public static final String CLASSNAME_DYNAMIC_REFERENCE = "com.dradenor.suite.kernel.domain.DynamicReference";

  public enum ATTRIBUTE_TYPE {REAL, DYNAMIC}

  ;

  private App app;
  private Logger logger = Log.getLogger(AnnotationMetadataParser.class);

  @Required
  public void setApp(App app) {
    this.app = app;
  }

  public Collection<IEntity> loadEntities() {
    final ClassPathScanningCandidateComponentProvider classPathScanning = new ClassPathScanningCandidateComponentProvider(
            false) {

      // Only top-level or static nested concrete classes qualify; interfaces and inner classes are
      // skipped.
      protected boolean isCandidateComponent(
              AnnotatedBeanDefinition beanDefinition) {

        if (!beanDefinition.getMetadata().isIndependent()
                || beanDefinition.getMetadata().isInterface()) {
          return false;
        }
        return true;
      }
    };

    // find entities
    classPathScanning.addIncludeFilter(new AnnotationTypeFilter(AnnotationMetadataUtil.ANNOTATION_ENTITY_XGO));
    classPathScanning.addIncludeFilter(new AnnotationTypeFilter(AnnotationMetadataUtil.ANNOTATION_ENTITY_RELATED));
    // Exclusion wins over inclusion, so a TransientEntity class is dropped even with an entity
    // annotation.
    classPathScanning.addExcludeFilter(new AnnotationTypeFilter(AnnotationMetadataUtil.ANNOTATION_TRANSIENT_ENTITY));

    Set<BeanDefinition> candidatesSet = classPathScanning
            .findCandidateComponents("com.dradenor.suite.**.domain");
    Set<Class> entityClasses = new HashSet<Class>();
    for (BeanDefinition beanDefinition : candidatesSet) {
      try {
        // A class that cannot be loaded is logged and skipped, so loading goes on without it.
        entityClasses.add(Class.forName(beanDefinition.getBeanClassName()));
      } catch (ClassNotFoundException e) {
        logger.warn("Class not found during entities resolving :: "
                + beanDefinition.getBeanClassName());

      }
    }

    // All entities must exist before relations are resolved, since relation targets are looked up
    // in entitiesHolder.
    Collection<IMEntity> entities = createEntities(entityClasses);

    // {@link EntitiesHolder} needed to perform resolving of related to each other entities
    EntitiesHolder<IMEntity> entitiesHolder = new EntitiesHolder<IMEntity>(entities);

    for (IMEntity curEntity : entities) {
      // Resolve real and transient relations of each entity
      Map<RelationsResolver.RELATION_VISIBILITY, Collection<IMRelation>> relations = new RelationsResolver(curEntity.getEntityClass(),
              entitiesHolder).resolveRelations(null);
      if (relations != null) {
        if (relations.get(RelationsResolver.RELATION_VISIBILITY.REAL) != null) {
          for (IMRelation curRelation : relations.get(RelationsResolver.RELATION_VISIBILITY.REAL)) {
            curEntity.addRelation(curRelation);
          }
        }

        if (relations.get(RelationsResolver.RELATION_VISIBILITY.TRANSIENT) != null) {
          for (IMRelation curRelation : relations.get(RelationsResolver.RELATION_VISIBILITY.TRANSIENT)) {
            curEntity.addTransientRelation(curRelation);
          }
        }
      }

      Class parentClass = null;
      // The parent is the nearest annotated superclass, which was scanned too, so the holder
      // should have it.
      if ((parentClass = resolveParentForEntity(curEntity.getEntityClass())) != null) {
        curEntity.setParent(entitiesHolder.getEntity(parentClass));
      }

    }

    // Now need to determine reverse relations
    Set<IEntity> operatedEntities = new HashSet<IEntity>();
    for (IMEntity curEntity : entities) {
      // Entities already handled through a child's parent walk are not processed again.
      if (operatedEntities.contains(curEntity)) {
        continue;
      }
      resolveReferencingEntities(curEntity, entitiesHolder.getEntities(), operatedEntities);
    }
    return (Collection<IEntity>) (Collection<?>) entities;
  }


  /**
   * Verifies if {@code IEntity source} has the relation with the {@code IEntity related}
   *
   * @param source
   * @param related
   * @return
   */
  private boolean entityHasRelation(IEntity source, IEntity related) {
    // Relations compare by the equals of the referenced entity; the first match ends the search.
    if (source.getRelations() != null && !source.getRelations().isEmpty()) {
      Iterator iterator = source.getRelations().iterator();
      while (iterator.hasNext()) {
        IRelation relation = (IRelation) iterator.next();
        if (relation.getReferencedEntity().equals(related)) {
          return true;
        }
      }

    }

    return false;
  }

  /**
   * Resolves all the {@link IRelation} of "back relations" type for {@link IEntity entity}, having {@link IEntity loadedEntities} as a base<br>
   * for instance to specify which refs this entity
   */
  private Collection<IEntity> resolveReferencingEntities(IEntity entity, final Collection<IMEntity> loadedEntities, Set<IEntity> operatedEntities) {
    assert loadedEntities != null;

    // Protection against cyclic traversing
    if (operatedEntities.contains(entity)) {
      // An entity already handled returns its stored set, which also holds the entries inherited
      // from its parents, not just its direct ones.
      return entity.getReferencingEntities();
    }

    // Go through all ancestors of the current entity and
    // look for the relation having this ancestor as a target
    Collection<IEntity> parentsReferencingEntities = new HashSet<IEntity>();
    if (entity.getParent() != null) {
      parentsReferencingEntities.addAll(resolveReferencingEntities(entity.getParent(), loadedEntities, operatedEntities));
    }
    for (IEntity parentsReferencingEntity : parentsReferencingEntities) {
      if (!entityHasRelation(entity, parentsReferencingEntity)) {
        entity.getReferencingEntities().add(parentsReferencingEntity);
      }
    }

    Collection<IEntity> referencingEntities = new ArrayList<IEntity>();
    // An entity that both references and is referenced by another is not listed as referencing it,
    // since the forward relation already covers the pair.
    for (IEntity loadedEntity : loadedEntities) {

      // First check
      // skip if current entity already has a relation with the loaded one
      if (entityHasRelation(entity, loadedEntity)) {
        continue;
      }

      // Second check
      // is referencing entity has any relation with current one
      if (entityHasRelation(loadedEntity, entity)) {
        referencingEntities.add(loadedEntity);
      }
    }

    entity.getReferencingEntities().addAll(referencingEntities);
    // Marked only after its parents, so recursion through getParent ends at the top of the
    // hierarchy.
    operatedEntities.add(entity);

    return entity.getReferencingEntities();
  }

  /**
   * Method returning collection of non-parsed entities
   *
   * @param allEntityClasses
   * @return
   */
  private Collection<IMEntity> createEntities(Collection<Class> allEntityClasses) {
    // A HashSet, so the order of the entities returned is not fixed.
    Collection<IMEntity> entities = new HashSet<IMEntity>(allEntityClasses.size());
    for (Class curEntityClass : allEntityClasses) {
      entities.add(createEntity(curEntityClass));
    }
    return entities;
  }

  private Class getTargetClass(AccessibleObject curField, EntitiesHolder<IMEntity> entitiesHolder) {
    Relation relation = curField.getAnnotation(AnnotationMetadataUtil.ANNOTATION_RELATION);
    // void.class is the annotation's way of saying no class was given; the field's own type is
    // then used if it is an entity class.
    if (relation != null && !relation.relatedEntityClass().equals(void.class)) {
      assert AnnotationMetadataUtil.isRelationedClass(relation.relatedEntityClass());
      return relation.relatedEntityClass();
    } else if (AnnotationMetadataUtil.isRelationedClass(curField.getType())) {
      return curField.getType();
    } else {
      return null;
    }

  }

  /**
   * Creates single {@link IMEntity} based on given {@code entityClass}<br>
   * {@link IMEntity} name and attributes are taken from {@code entityClass} using according annotations.
   *
   * @param entityClass Class of persistent entity we need to convert to {@link IMEntity}
   * @return
   */
  protected IMEntity createEntity(Class entityClass) {
    assert entityClass != null;

    IMEntity entity = null;

    if (AnnotationMetadataUtil.isXGOEntityClass(entityClass)) {
      XGOEntity xgoEntityAnnotation = (XGOEntity) entityClass
              .getAnnotation(AnnotationMetadataUtil.ANNOTATION_ENTITY_XGO);

      entity = new com.dradenor.suite.metadata.model.newapproach.XGOEntity(
              entityClass);
      ((IMXGOEntity) entity).setHierarchical(xgoEntityAnnotation.hierarchical());
      if (xgoEntityAnnotation.hEntityName() != null
              && !xgoEntityAnnotation.hEntityName().equals("")) {
        ((IMXGOEntity) entity).setHEntityName(xgoEntityAnnotation
                .hEntityName());
      }

      entity.setKeyAttributeString(xgoEntityAnnotation.keyAttributeString());
    } else {
      RelatedEntity relatedEntityAnnotation = (RelatedEntity) entityClass
              .getAnnotation(AnnotationMetadataUtil.ANNOTATION_ENTITY_RELATED);

      entity = new com.dradenor.suite.metadata.model.newapproach.RelatedEntity(
              entityClass);
      // Reached only for classes that carry RelatedEntity, since the scan admits only the two
      // entity annotations.
      entity.setKeyAttributeString(relatedEntityAnnotation.keyAttributeString());
    }

    // Set after construction in both branches, so entity names come from one resolver.
    entity.setName(MetadataNameResolver.resolveMetadataName(entityClass));

    Map<ATTRIBUTE_TYPE, Collection<IMAttribute>> attributes = this
            .resolveAttributes(entityClass, null);

    for (IMAttribute curAttribute : attributes.get(ATTRIBUTE_TYPE.REAL)) {
      entity.addAttribute(curAttribute);
    }
    for (IMAttribute curAttribute : attributes.get(ATTRIBUTE_TYPE.DYNAMIC)) {
      entity.addDynamicAttribute(curAttribute);
    }

    return entity;
  }

  /**
   * Returns parent Entity Class for given {@code entityClass}<br>
   * Provides common protected method for inherited classes
   *
   * @param entityClass
   * @return
   */
  protected Class resolveParentForEntity(Class entityClass) {
    // No more parents
    if (entityClass.getSuperclass().equals(Object.class)) {
      return null;
    } else if (AnnotationMetadataUtil.isRelationedClass(entityClass.getSuperclass())) {
      return entityClass.getSuperclass();
    } else {
      return resolveParentForEntity(entityClass.getSuperclass());
    }
  }

  /**
   * Method resolves single <i>real</i> attribute for current field<br>
   * Here we store dynamic attributes too cause they use metadata names resolving
   *
   * @param field              {@link AccessibleObject} field or getter from the class
   * @param metadataPathPrefix if attributes with given prefix relate to another class, we should write the prefix(path) to them
   * @return
   */
  protected IMAttribute createAttribute(AccessibleObject field, String metadataPathPrefix) {
    assert field != null;
    IMAttribute attribute = new Attribute();
    // A nested attribute gets a dotted path, e.g. prefix "address" and field "city" give
    // "address.city".
    attribute.setName((((metadataPathPrefix != null)
            && (!metadataPathPrefix.equals(""))) ? metadataPathPrefix
            + "." : "")
            + MetadataNameResolver.resolveMetadataName(field));
    return attribute;
  }

  /**
   * Resolves collection of attributes of {@code entityClass} entity<br>
   * Collect all attributes of type {@link Attribute} for current class<br>
   * and feeds to them attributes and dynamic attributes from all parent classes<br>
   *
   * @param entityClass
   * @param metadataPathPrefix if attributes with given prefix relate to another class, we should write the prefix(path) to them
   * @return
   * @throws MetadataException
   */
  protected Map<ATTRIBUTE_TYPE, Collection<IMAttribute>> resolveAttributes(
          Class entityClass, String metadataPathPrefix) throws MetadataException {
    assert entityClass != null;

    Collection<IMAttribute> realAttributes = null;
    Collection<IMAttribute> dynamicAttributes = null;

    // Recursion stops at direct subclasses of Object; attributes from every superclass below that
    // are collected into the same sets.
    if (entityClass.getSuperclass().equals(Object.class)) {
      realAttributes = new HashSet<IMAttribute>();
      dynamicAttributes = new HashSet<IMAttribute>();
    } else {
      Map<ATTRIBUTE_TYPE, Collection<IMAttribute>> parentAttributes = resolveAttributes(
              entityClass.getSuperclass(), metadataPathPrefix);
      realAttributes = parentAttributes.get(ATTRIBUTE_TYPE.REAL);
      dynamicAttributes = parentAttributes.get(ATTRIBUTE_TYPE.DYNAMIC);
    }

    for (AccessibleObject curField : AnnotationMetadataUtil
            .getAccessibleObjects(entityClass)) {
      // Names with '$' are synthetic members made by the compiler or tools, not mapped properties.
      if (curField.getName().contains("$")
              || curField.getAnnotation(AnnotationMetadataUtil.ANNOTATION_TRANSIENT_FIELD) != null) {
        continue;
      }

      // Checked before isAttributableField, so a component field of the dynamic reference type
      // becomes a dynamic attribute, never a real one.
      if (AnnotationMetadataUtil.isComponentField(curField)
              && getDynamicReferenceClass() != null
              && getDynamicReferenceClass().isAssignableFrom(curField.getType())) {
        // DYNAMIC attribute
        dynamicAttributes.add(createAttribute(curField, metadataPathPrefix));

      } else if (AnnotationMetadataUtil.isAttributableField(curField)) {
        // ATTRIBUTE
        realAttributes.add(createAttribute(curField, metadataPathPrefix));
      } else if (AnnotationMetadataUtil.isComponentField(curField)) {
        // COMPONENT

        String nMetadataPathPrefix = (((metadataPathPrefix != null)
                && (!metadataPathPrefix.equals(""))) ? metadataPathPrefix
                + "." : "")
                + MetadataNameResolver.resolveMetadataName(curField);

        // For a collection component the element type comes from the generic argument, so the
        // field needs a parameterized type.
        if (Collection.class.isAssignableFrom(curField.getType())) {
          // check if Collection
          Map<ATTRIBUTE_TYPE, Collection<IMAttribute>> parentAttributes = resolveAttributes(
                  AnnotationMetadataUtil.getClassFromTypeArgument(curField), nMetadataPathPrefix);
          realAttributes.addAll(parentAttributes.get(ATTRIBUTE_TYPE.REAL));
          dynamicAttributes.addAll(parentAttributes
                  .get(ATTRIBUTE_TYPE.DYNAMIC));
        } else {
          Map<ATTRIBUTE_TYPE, Collection<IMAttribute>> parentAttributes = resolveAttributes(
                  curField.getType(), nMetadataPathPrefix);
          realAttributes.addAll(parentAttributes.get(ATTRIBUTE_TYPE.REAL));
          dynamicAttributes.addAll(parentAttributes
                  .get(ATTRIBUTE_TYPE.DYNAMIC));
        }
      } else if (AnnotationMetadataUtil.isRelationedField(curField)) {
        // RELATED ELEMENT: handled by relation resolving

      } else {
        // Every field that is not skipped must fall into one of these kinds; otherwise parsing of
        // the whole model stops.
        throw new MetadataException(new TranslatableLabel("Wrong metadata definition for field '" + curField.getName() + "' of class '" + entityClass.getCanonicalName() + "'. Consider using @Attribute or @Relation annotation", false));
      }
    }

    Map<ATTRIBUTE_TYPE, Collection<IMAttribute>> attributes = new HashMap<ATTRIBUTE_TYPE, Collection<IMAttribute>>();
    attributes.put(ATTRIBUTE_TYPE.REAL, realAttributes);
    attributes.put(ATTRIBUTE_TYPE.DYNAMIC, dynamicAttributes);

    return attributes;
  }

  private Class getDynamicReferenceClass() {
    try {
      // Looked up again on every call; a missing class logs a warning each time and disables
      // dynamic attributes.
      Class<?> dynamicReferenceClass = Class.forName(CLASSNAME_DYNAMIC_REFERENCE);
      return dynamicReferenceClass;
    } catch (ClassNotFoundException ex) {
      logger.warn("DynamicReference Class not found :: " + CLASSNAME_DYNAMIC_REFERENCE);
      return null;
    }
  }

}
