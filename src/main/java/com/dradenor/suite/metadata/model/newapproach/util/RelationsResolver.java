/*
 * Builds relation metadata for one entity class by reflecting over its accessible members and
 * sorting each relation into a real or a transient set. resolveRelations handles the superclass
 * chain first, so a subclass member can replace an equal inherited relation. It then recurses into
 * component members, giving them a dotted path prefix. createRelation picks the related class for
 * each relation member and uses the XGO and RelatedEntity annotations on both sides to choose an
 * inner or an outer relation. Both kinds look up their referenced IMEntity in the shared
 * EntitiesHolder. For historizable entities, a pointer class found in a generic superclass
 * replaces the related class on HistoryDescription members.
 */
package com.dradenor.suite.metadata.model.newapproach.util;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.metadata.exception.MetadataException;
import com.dradenor.suite.metadata.model.newapproach.IMEntity;
import com.dradenor.suite.metadata.model.newapproach.IMRelation;
import com.dradenor.suite.metadata.model.newapproach.InnerRelation;
import com.dradenor.suite.metadata.model.newapproach.OuterRelation;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * One instance serves one original entity class, which every relation is classified against,
 * including relations found inside superclasses and components; the pointer class it caches
 * carries over between calls.
 */
public class RelationsResolver {
    /**
     * These three types are loaded by name with Class.forName at each use; if one cannot be
     * loaded, a warning is logged and historization handling is skipped rather than failing.
     */
    public static final String CLASSNAME_IHISTORIZABLE_OBJECTPOINTER = "com.dradenor.suite.kernel.domain.historizable.IHistorizableObjectPointer";
    public static final String CLASSNAME_IHISTORIZABLE = "com.dradenor.suite.kernel.domain.historizable.IHistorizable";
    public static final String CLASSNAME_HISTORYDESCRIPTION = "com.dradenor.suite.kernel.domain.historizable.HistoryDescription";

    /**
     * Keys of the map returned by resolveRelations; a relation goes under TRANSIENT when its
     * member carries ANNOTATION_TRANSIENT_FIELD, otherwise under REAL.
     */
    public enum RELATION_VISIBILITY {
        REAL, TRANSIENT
    }

    Logger log = Log.getLogger(RelationsResolver.class);

    /**
     * Set once in the constructor: true only if IHistorizable can be loaded and is a supertype of
     * the original entity class; it gates both the pointer search and the pointer substitution.
     */
    boolean isHistorizable = false;
    private Class originalEntityClass;
    /**
     * Stays null until a visited class has a parameterized generic superclass with a type argument
     * implementing IHistorizableObjectPointer; once set, later calls skip the search.
     */
    private Class pointerClass;
    private EntitiesHolder<IMEntity> entitiesHolder;

    /**
     * The holder is not checked here but is asserted before use. It must already contain an entity
     * for every class that a relation can reference, or creating the relation fails.
     */
    public RelationsResolver(Class originalEntityClass, EntitiesHolder<IMEntity> entitiesHolder) {
        assert originalEntityClass != null;
        this.originalEntityClass = originalEntityClass;
        this.entitiesHolder = entitiesHolder;

        try {
            isHistorizable = Class.forName(CLASSNAME_IHISTORIZABLE).isAssignableFrom(originalEntityClass);
        } catch (ClassNotFoundException e) {
            log.warn("Historizable Class not found :: " + CLASSNAME_IHISTORIZABLE);
        }
    }

    /**
     * The root call. A null or empty prefix yields unprefixed relation names, while a prefix "p"
     * yields names of the form "p.name".
     */
    public Map<RELATION_VISIBILITY, Collection<IMRelation>> resolveRelations(String metadataPathPrefix) {
        return resolveRelations(null, metadataPathPrefix);
    }

    private Map<RELATION_VISIBILITY, Collection<IMRelation>> resolveRelations(Class entityClass, String metadataPathPrefix) {
        assert entitiesHolder != null;

        // A null class marks the root call; recursive calls pass a superclass or a component type
        // instead.
        if (entityClass == null) {
            entityClass = originalEntityClass;
        }

        // The type arguments of the generic superclass are scanned in order, and the first one
        // that is a Class assignable to the pointer interface is kept.
        if (isHistorizable && pointerClass == null
                && entityClass.getGenericSuperclass() instanceof ParameterizedType) {
            ParameterizedType type = (ParameterizedType) entityClass.getGenericSuperclass();
            for (Type pointerClassType : type.getActualTypeArguments()) {
                try {
                    if (pointerClassType instanceof Class
                            && Class.forName(CLASSNAME_IHISTORIZABLE_OBJECTPOINTER).isAssignableFrom(
                                    (Class) pointerClassType)) {
                        pointerClass = (Class) pointerClassType;
                        break;
                    }
                } catch (ClassNotFoundException e) {
                    log.warn("Pointer Class not found :: " + CLASSNAME_IHISTORIZABLE_OBJECTPOINTER);
                }
            }
        }

        Collection<IMRelation> realRelations = null;
        Collection<IMRelation> transientRelations = null;
        // Recursion along the superclass chain stops at a class that directly extends Object,
        // which starts with fresh empty sets.
        if (entityClass.getSuperclass().equals(Object.class)) {
            realRelations = new HashSet<IMRelation>();
            transientRelations = new HashSet<IMRelation>();
        } else {
            // The parent's sets are reused and filled further, so the result holds relations from
            // the whole chain, and this class's members are handled after those of its ancestors.
            Map<RELATION_VISIBILITY, Collection<IMRelation>> parentsRelations = resolveRelations(
                    entityClass.getSuperclass(), metadataPathPrefix);
            realRelations = parentsRelations.get(RELATION_VISIBILITY.REAL);
            transientRelations = parentsRelations.get(RELATION_VISIBILITY.TRANSIENT);
        }

        // Members are dispatched in priority order: attributable members are skipped, relation
        // members become relations, component members are expanded recursively, and anything else
        // must be transient.
        for (AccessibleObject curField : AnnotationMetadataUtil.getAccessibleObjects(entityClass)) {
            if (AnnotationMetadataUtil.isAttributableField(curField)) {
                continue;
            }
            if (AnnotationMetadataUtil.isRelationedField(curField)) {
                IMRelation rel = createRelation(curField, metadataPathPrefix);
                // Removing from both sets before adding matters because HashSet.add keeps an
                // existing equal element. Without the removal, an inherited relation would stay in
                // place and possibly in the wrong set.
                if (curField.getAnnotation(AnnotationMetadataUtil.ANNOTATION_TRANSIENT_FIELD) != null) {
                    transientRelations.remove(rel);
                    realRelations.remove(rel);
                    transientRelations.add(rel);
                } else {
                    realRelations.remove(rel);
                    transientRelations.remove(rel);
                    log.debug(entityClass.getName() + " :: " + curField.getName() + " :: "
                            + rel.getReferencedEntity().getName());
                    realRelations.add(rel);
                }
            } else if (AnnotationMetadataUtil.isComponentField(curField)) {
                // Nested prefix example: prefix "order" and component name "address" give
                // "order.address"; a null or empty prefix gives just "address".
                String nMetadataPathPrefix = (metadataPathPrefix != null && !metadataPathPrefix
                        .equals("") ? metadataPathPrefix + "." : "")
                        + MetadataNameResolver.resolveMetadataName(curField);
                // A collection component is resolved on its element type taken from the type
                // argument, and any other component on its declared type. Unlike relation members,
                // these results are merged with addAll, which keeps an equal element already
                // present.
                if (Collection.class.isAssignableFrom(curField.getType())) {
                    Map<RELATION_VISIBILITY, Collection<IMRelation>> parentsRelations = resolveRelations(
                            AnnotationMetadataUtil.getClassFromTypeArgument(curField), nMetadataPathPrefix);
                    realRelations.addAll(parentsRelations.get(RELATION_VISIBILITY.REAL));
                    transientRelations.addAll(parentsRelations.get(RELATION_VISIBILITY.TRANSIENT));
                } else {
                    Map<RELATION_VISIBILITY, Collection<IMRelation>> parentsRelations = resolveRelations(
                            curField.getType(), nMetadataPathPrefix);
                    realRelations.addAll(parentsRelations.get(RELATION_VISIBILITY.REAL));
                    transientRelations.addAll(parentsRelations.get(RELATION_VISIBILITY.TRANSIENT));
                }
            } else if (!AnnotationMetadataUtil.isFieldTransient(curField)
                    && !AnnotationMetadataUtil.isAttributableField(curField)) {
                // Any member that is not attributable, relationed, a component or transient stops
                // the whole resolution with a translated message naming the original class and the
                // member.
                throw new MetadataException(new TranslatableLabel(new TranslatableLabel(
                        "exception.infrastructure.metadata.inappropriateFieldUsage").getTranslation() + " "
                        + originalEntityClass + " :: " + curField.getName(), false));
            }
        }
        // A new map is built on each call, but the sets in it are the ones shared with the parent
        // and caller calls.
        Map<RELATION_VISIBILITY, Collection<IMRelation>> relations = new HashMap<RELATION_VISIBILITY, Collection<IMRelation>>();
        relations.put(RELATION_VISIBILITY.REAL, realRelations);
        relations.put(RELATION_VISIBILITY.TRANSIENT, transientRelations);
        return relations;
    }

    /**
     * The related class comes from one of three sources, checked in order. An explicit
     * relatedEntityClass wins, with void.class meaning it is unset. Next comes the element type of
     * a parameterized collection, used only when that type is relationed or a component. Otherwise
     * the generic type is resolved against the original class.
     */
    protected IMRelation createRelation(AccessibleObject field, String metadataPathPrefix) {
        assert field != null;

        Class entityClassOfField = null;
        // retrieve real related class
        // related class defined into Relation annotation
        if (field.getAnnotation(AnnotationMetadataUtil.ANNOTATION_RELATION) != null
                && !field.getAnnotation(AnnotationMetadataUtil.ANNOTATION_RELATION).relatedEntityClass()
                        .equals(void.class)) {
            entityClassOfField = field.getAnnotation(AnnotationMetadataUtil.ANNOTATION_RELATION)
                    .relatedEntityClass();
        }
        // related class is parameter type
        else if (Collection.class.isAssignableFrom(field.getType())
                && field.getGenericType() instanceof ParameterizedType) {
            // For example, a List<Foo> member without relatedEntityClass gives Foo when Foo is
            // relationed or a component; otherwise the class stays null and the assertion below
            // rejects it.
            Class collectionParameterizedType = AnnotationMetadataUtil.getClassFromTypeArgument(field);
            // if parameter type is a relationed or component class
            if (AnnotationMetadataUtil.isRelationedClass(collectionParameterizedType)
                    || AnnotationMetadataUtil.isComponentClass(collectionParameterizedType)) {
                entityClassOfField = collectionParameterizedType;
            }
        }
        // else related class will be init from field generic type
        else {
            entityClassOfField = AnnotationMetadataUtil.resolveGenericType(field, originalEntityClass);
        }

        try {
            // For historizable entities, a related class implementing the pointer interface is
            // replaced by the cached pointer class. This happens only on members declared by
            // HistoryDescription or one of its supertypes.
            if (isHistorizable && Class.forName(CLASSNAME_IHISTORIZABLE_OBJECTPOINTER).isAssignableFrom(
                    entityClassOfField)
                    && field.getDeclaringClass().isAssignableFrom(Class.forName(CLASSNAME_HISTORYDESCRIPTION))) {

                entityClassOfField = pointerClass;
            }
        } catch (ClassNotFoundException e) {
            log.warn("Pointer Class not found :: " + CLASSNAME_IHISTORIZABLE_OBJECTPOINTER + " :: "
                    + e.getMessage());
        }

        assert entityClassOfField != null : "exception.infrastructure.metadata.inappropriateFieldClass";

        // Only members with a Relation annotation or pointing at a relationed class are
        // classified; every case that no branch returns from falls through to the exception at the
        // end.
        if (field.getAnnotation(AnnotationMetadataUtil.ANNOTATION_RELATION) != null
                || AnnotationMetadataUtil.isRelationedClass(entityClassOfField)) {
            // An explicit isOuter on the annotation wins over every annotation-based rule below.
            if (field.getAnnotation(AnnotationMetadataUtil.ANNOTATION_RELATION) != null
                    && field.getAnnotation(AnnotationMetadataUtil.ANNOTATION_RELATION).isOuter()) {

                return createOuterRelation(field, entityClassOfField, metadataPathPrefix);
            } else if (AnnotationMetadataUtil.isXGOEntityClass(originalEntityClass)) {

                // With an XGO original class, a RelatedEntity target is inner when its XGOClass is
                // the original class, a supertype of it or unset (void), and outer otherwise. An
                // XGO target is always outer.
                if (AnnotationMetadataUtil.isRelatedEntityClass(entityClassOfField)) {
                    RelatedEntity relatedEntityAnnotation = ((RelatedEntity) entityClassOfField
                            .getAnnotation(AnnotationMetadataUtil.ANNOTATION_ENTITY_RELATED));
                    if (relatedEntityAnnotation.XGOClass().equals(originalEntityClass)
                            || relatedEntityAnnotation.XGOClass().isAssignableFrom(originalEntityClass)
                            || relatedEntityAnnotation.XGOClass().equals(void.class)) {

                        return createInnerRelation(field, entityClassOfField, metadataPathPrefix);
                    } else if (!relatedEntityAnnotation.XGOClass().equals(void.class)) {

                        return createOuterRelation(field, entityClassOfField, metadataPathPrefix);
                    }
                } else if (AnnotationMetadataUtil.isXGOEntityClass(entityClassOfField)) {

                    return createOuterRelation(field, entityClassOfField, metadataPathPrefix);
                }

            } else if (AnnotationMetadataUtil.isRelatedEntityClass(originalEntityClass)) {
                // With a RelatedEntity original class of XGOClass X, the relation is inner in two
                // cases: the target is X or a subclass of X, or the target is a RelatedEntity
                // whose XGOClass is unset, equal to X, or related to X by inheritance in either
                // direction.
                RelatedEntity originalClassRelatedEntityAnnotation = ((RelatedEntity) originalEntityClass
                        .getAnnotation(AnnotationMetadataUtil.ANNOTATION_ENTITY_RELATED));
                if ((AnnotationMetadataUtil.isXGOEntityClass(entityClassOfField) && (originalClassRelatedEntityAnnotation
                        .XGOClass().equals(entityClassOfField) || originalClassRelatedEntityAnnotation
                        .XGOClass().isAssignableFrom(entityClassOfField)))
                        || (AnnotationMetadataUtil.isRelatedEntityClass(entityClassOfField) && (((RelatedEntity) entityClassOfField
                                .getAnnotation(AnnotationMetadataUtil.ANNOTATION_ENTITY_RELATED)).XGOClass()
                                .equals(void.class)
                                || originalClassRelatedEntityAnnotation
                                        .XGOClass()
                                        .equals(((RelatedEntity) entityClassOfField
                                                .getAnnotation(AnnotationMetadataUtil.ANNOTATION_ENTITY_RELATED))
                                                .XGOClass())
                                || ((RelatedEntity) entityClassOfField
                                        .getAnnotation(AnnotationMetadataUtil.ANNOTATION_ENTITY_RELATED))
                                        .XGOClass().isAssignableFrom(
                                                originalClassRelatedEntityAnnotation.XGOClass())
                                || originalClassRelatedEntityAnnotation.XGOClass().isAssignableFrom(
                                        ((RelatedEntity) entityClassOfField
                                                .getAnnotation(AnnotationMetadataUtil.ANNOTATION_ENTITY_RELATED))
                                                .XGOClass())))) {
                    return createInnerRelation(field, entityClassOfField, metadataPathPrefix);
                } else if ((AnnotationMetadataUtil.isXGOEntityClass(entityClassOfField) && !originalClassRelatedEntityAnnotation
                        .XGOClass().equals(entityClassOfField))
                        || (AnnotationMetadataUtil.isRelatedEntityClass(entityClassOfField) && !originalClassRelatedEntityAnnotation
                                .XGOClass()
                                .equals(((RelatedEntity) entityClassOfField
                                        .getAnnotation(AnnotationMetadataUtil.ANNOTATION_ENTITY_RELATED))
                                        .XGOClass()))) {
                    return createOuterRelation(field, entityClassOfField, metadataPathPrefix);
                }
            }
        }
        throw new MetadataException(
                new TranslatableLabel("Inappropriate field usage  " + originalEntityClass.getName() + " :: "
                        + field.getName(), false));

    }

    /**
     * An inner relation is deletable by default: deletion is forbidden only when the Relation
     * annotation says FORBIDDEN_DELETION, so a member without the annotation gives false.
     */
    protected IMRelation createInnerRelation(AccessibleObject field, Class entityClassOfField,
            String metadataPathPrefix) {
        assert field != null;
        assert entitiesHolder != null;

        assert entityClassOfField != null;

        InnerRelation relation = new InnerRelation();

        boolean isForbiddenDeletion = false;
        if (field.getAnnotation(AnnotationMetadataUtil.ANNOTATION_RELATION) != null) {
            isForbiddenDeletion = field.getAnnotation(AnnotationMetadataUtil.ANNOTATION_RELATION)
                    .forbiddenDeletion().equals(Relation.DeletionMode.FORBIDDEN_DELETION);
        }
        // The name is the optional prefix plus the name resolved from both the member and its
        // related class.
        relation.setName((metadataPathPrefix != null && !metadataPathPrefix.equals("") ? metadataPathPrefix + "."
                : "") + MetadataNameResolver.resolveMetadataName(field, entityClassOfField));
        // The holder must already hold the related class's entity; a missing one throws instead of
        // producing a relation without a target.
        IMEntity referencedEntity = entitiesHolder.getEntity(entityClassOfField);

        if (referencedEntity == null) {
            throw new MetadataException(new TranslatableLabel(
                    "exception.infrastructure.metadata.relation.referencedEntityNotFound"));
        }
        relation.setReferencedEntity(referencedEntity);
        relation.setForbiddenDeletion(isForbiddenDeletion);

        if (relation.getReferencedEntity() == null) {
            throw new MetadataException(new TranslatableLabel(
                    "exception.infrastructure.metadata.relation.inappropriateRelationInvariant"));
        }

        return relation;
    }

    /**
     * An outer relation has the opposite default: deletion is forbidden unless the Relation
     * annotation says NOT_FORBIDDEN_DELETION, so a member without the annotation gives true.
     */
    protected IMRelation createOuterRelation(AccessibleObject field, Class entityClassOfField,
            String metadataPathPrefix) {
        assert field != null;
        assert entitiesHolder != null;

        assert entityClassOfField != null;

        OuterRelation relation = new OuterRelation();

        boolean isForbiddenDeletion = true;
        if (field.getAnnotation(AnnotationMetadataUtil.ANNOTATION_RELATION) != null) {
            isForbiddenDeletion = !field.getAnnotation(AnnotationMetadataUtil.ANNOTATION_RELATION)
                    .forbiddenDeletion().equals(Relation.DeletionMode.NOT_FORBIDDEN_DELETION);
        }
        relation.setName((metadataPathPrefix != null && !metadataPathPrefix.equals("") ? metadataPathPrefix + "."
                : "")

                + MetadataNameResolver.resolveMetadataName(field,
                        entityClassOfField.equals(void.class) ? null : entityClassOfField));

        // As for inner relations, an entity missing from the holder aborts with a
        // referencedEntityNotFound MetadataException.
        IMEntity referencedEntity = entitiesHolder.getEntity(entityClassOfField);

        if (referencedEntity == null) {
            throw new MetadataException(new TranslatableLabel(
                    "exception.infrastructure.metadata.relation.referencedEntityNotFound"));
        }
        relation.setReferencedEntity(referencedEntity);
        relation.setForbiddenDeletion(isForbiddenDeletion);

        if (relation.getReferencedEntity() == null) {
            throw new MetadataException(new TranslatableLabel(
                    "exception.infrastructure.metadata.relation.inappropriateRelationInvariant"));
        }

        return relation;
    }
}
