/*
 * Computes attribute-level differences between two Hibernate Envers revisions of a business
 * object, and reads its revision history and last revision date. The public compareRevisions picks
 * the top-level metadata entity, chooses between a Spring walk-rule bean and an AuditHelper,
 * reloads both revisions through the current session's audit reader, then walks the object
 * recursively. The walk covers attributes, dynamic attributes, relations, referencing entities,
 * dynamic-reference objects and workflow task deadlines, and hands each pair of values to a
 * simple, collection, map or multilanguage comparison. Differences collect in the shared result
 * field until maxSize is reached, when a private exception unwinds the recursion. The instance
 * fields xgoEntity, auditHelper, ruleExists, result and maxSize are set by the public
 * compareRevisions and createAuditHelper before the walk and read throughout it.
 */
package com.dradenor.suite.modules.audit.newapproach.services;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.exception.infrastructure.UnsupportedException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.translation.language.ILanguage;
import com.dradenor.suite.common.translation.multilanguage.IMultilanguageString;
import com.dradenor.suite.common.translation.multilanguage.IMultilanguageTranslation;
import com.dradenor.suite.datasource.FieldAccessor;
import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.domain.DynamicReference;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.historizable.IHistorizableObjectPointer;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.services.HistorizableObjectUtil;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.kernel.workflow.IBusinessProcessInstance;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.kernel.workflow.IWorkflowTaskDefinition;
import com.dradenor.suite.kernel.workflow.WorkflowFacadeServiceFactory;
import com.dradenor.suite.kernel.workflow.domain.TaskDueDate;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.metadata.model.newapproach.IAttribute;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.IMAttribute;
import com.dradenor.suite.metadata.model.newapproach.IRelation;
import com.dradenor.suite.metadata.model.newapproach.InnerRelation;
import com.dradenor.suite.metadata.model.newapproach.OuterRelation;
import com.dradenor.suite.metadata.model.newapproach.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.Relation;
import com.dradenor.suite.metadata.model.newapproach.XGOEntity;
import com.dradenor.suite.metadata.model.newapproach.util.AnnotationMetadataUtil;
import com.dradenor.suite.metadata.model.newapproach.util.IMetadataProvider;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.attachment.domain.Document;
import com.dradenor.suite.modules.audit.newapproach.business.BusinessObjectChangeLog;
import com.dradenor.suite.modules.audit.newapproach.business.CompareAttribute;
import com.dradenor.suite.modules.audit.newapproach.business.EntityWalkRule;
import com.dradenor.suite.modules.audit.newapproach.utils.AuditHelper;
import com.dradenor.suite.modules.audit.newapproach.utils.AuditPresenterUtils;
import com.dradenor.suite.modules.participant.decomposed.domain.impl.BaseParticipant;
import com.dradenor.suite.modules.postfunction.domain.PostFunction;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.WeakHashMap;

import javax.annotation.Resource;
import javax.persistence.NoResultException;

import org.apache.commons.beanutils.NestedNullException;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.commons.lang.ObjectUtils;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.engine.SessionFactoryImplementor;
import org.hibernate.envers.AuditReader;
import org.hibernate.envers.AuditReaderFactory;
import org.hibernate.envers.NotAudited;
import org.hibernate.envers.RevisionType;
import org.hibernate.envers.query.AuditEntity;
import org.hibernate.envers.query.AuditQuery;
import org.hibernate.envers.query.criteria.InAuditExpression;
import org.hibernate.envers.query.property.OriginalIdPropertyName;
import org.hibernate.envers.tools.Tools;
import org.hibernate.proxy.HibernateProxy;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.ReflectionUtils;

/**
 * Spring hands in the application context through ApplicationContextAware, and createAuditHelper
 * uses that context to look up walk-rule beans by entity name.
 */
public class AuditServiceImpl implements AuditService, ApplicationContextAware {

    /**
     * The following names are appended to the current attribute path to label result rows that do
     * not come from a metadata attribute.
     */
    private static final String PARTICIPANT_ATTRIBUTE_NAME = "participant";

    private static final String ATTACHMENT_ATTRIBUTE_NAME = "attachment";

    private static final String POSTFUNCTION_ATTRIBUTE_NAME = "postfunction";

    private static final String CLASS_TYPE_ATTRIBUTE_NAME = "type";

    /**
     * The trailing dot lets the translated task label follow directly, giving a row name of the
     * form "deadline.<label>".
     */
    private static final String WORKFLOW_DEADLINE_ATTRIBUTE_NAME = "deadline.";

    /**
     * This is the name of the first row of every comparison, added by
     * generateAdditionalCompareAttributes without any equality check.
     */
    private static final String CHANGE_DATE_ATTRIBUTE_NAME = "changeDate";


    /**
     * The context stays null until Spring calls setApplicationContext, and createAuditHelper reads
     * it on every comparison.
     */
    private ApplicationContext applicationContext;

    /**
     * The helper is built only when no walk-rule bean exists and is null otherwise.
     * isReferencedRelationAvailable and getAvailableReferencingRelation consult it only while
     * ruleExists is false.
     */
    private AuditHelper auditHelper;

    /**
     * This flag is true when createAuditHelper found a walk-rule bean. It selects between
     * navigating by walk rules and navigating by auditHelper throughout the walk.
     */
    private boolean ruleExists = false;

    /**
     * This holds the top-level entity found by findXgoEntityTopLevel, or null when the changed
     * object's metadata is not an XGOEntity. getAvailableReferencingRelation compares referencing
     * entities against it when rules exist.
     */
    private IEntity xgoEntity;

    private static Logger log = Log.getLogger(AuditServiceImpl.class);

    @Autowired
    private DomainObjectUtil domainObjectUtil;

    @Autowired
    @Qualifier("hibernateSessionFactory")
    private SessionFactory sessionFactory;

    @Resource(name = "metadata")
    private IMetadataProvider metadataProvider;

    @Autowired
    protected HistorizableObjectUtil historizableObjectUtil;

    @Autowired
    private AuditPresenterUtils auditPresenterUtils;

    @Autowired
    @Qualifier("workflowFacadeServiceFactory")
    private WorkflowFacadeServiceFactory workflowFacadeServiceFactory;

    /**
     * One AuditReader per Hibernate session. Entries of closed sessions are removed on the next
     * lookup, because each reader holds its session and keeps the weak key reachable.
     */
    private Map<Session, AuditReader> weakReaderMap = Collections.synchronizedMap(new WeakHashMap<Session, AuditReader>());

    /**
     * Rows accumulate here across the whole recursive walk. The public compareRevisions clears the
     * list first and returns it directly.
     */
    private Collection<CompareAttribute> result = new LinkedList<>();

    /**
     * This is the row limit copied from the caller. simpleCompare throws MaxSizeReachException
     * once the result list reaches this size.
     */
    private long maxSize;

    /**
     * Returns the AuditReader bound to the current session and creates it on first use. Readers
     * of sessions that are no longer open are dropped first.
     */
    private AuditReader getAuditReader() {
        // This is the session bound to the current transaction context, and it is the key for the
        // per-session reader.
        Session session = sessionFactory.getCurrentSession();

        // The loop and the check-then-put both run under the map's own lock. Iterating a
        // Collections.synchronizedMap view must be synchronized by hand, and holding the lock
        // keeps two threads from creating two readers for one session.
        synchronized (weakReaderMap) {
            Iterator<Session> sessionIterator = weakReaderMap.keySet().iterator();
            while (sessionIterator.hasNext()) {
                Session cachedSession = sessionIterator.next();
                if (cachedSession != null && !cachedSession.isOpen()) {
                    sessionIterator.remove();
                }
            }

            // A reader is created only when this session has none, so repeated calls within one
            // session share a single AuditReader.
            if (!weakReaderMap.containsKey(session)) {
                weakReaderMap.put(session, AuditReaderFactory.get(session));
            }

            return weakReaderMap.get(session);
        }
    }

    /**
     * Reloads the changed domain object at the log's revision number through the current session's
     * reader, keeping the revision modifier and type. A null or non-domain entity is returned
     * unchanged. A missing object is accepted only for a deletion revision; for any other revision
     * type it raises InfrastructureException.
     */
    private BusinessObjectChangeLog getReassociatedObjectChangeLog(BusinessObjectChangeLog objectChangeLog) {
        Preconditions.checkNotNull(objectChangeLog);

        Object newAuditObject = null;

        if (objectChangeLog.getChangedEntity() != null && objectChangeLog.getChangedEntity() instanceof IDomainObject) {
            IDomainObject domainObject = (IDomainObject)objectChangeLog.getChangedEntity();

            newAuditObject = getAuditReader().find(domainObject.getClass(), domainObject.getId(), objectChangeLog.getRevNumber());
            if (newAuditObject == null && objectChangeLog.getRevisionType() != RevisionType.DEL) {
                throw new InfrastructureException(new TranslatableLabel("New Audit Object Not Found", false));
            }

            return new BusinessObjectChangeLog(newAuditObject, objectChangeLog.getRevisionModifier(), objectChangeLog.getRevisionType());
        }

        return objectChangeLog;
    }

    @Override
    @Transactional (readOnly=true)
    public Collection<BusinessObjectChangeLog> getChangeLogOfBusinessObject(IdClassPair idClassPair) {
        // forRevisionsOfEntity with selectEntitiesOnly false and selectDeletedEntities true yields
        // one Object[] per revision, including deletions, holding the entity, the revision entity
        // and the revision type. BusinessObjectChangeLog.collect turns these rows into change
        // logs.
        Preconditions.checkNotNull(idClassPair);

        @SuppressWarnings("unchecked")
        List<Object[]>changeLog = getAuditReader().createQuery()
                                    .forRevisionsOfEntity(idClassPair.getClazz(), false, true)
                                    .add(AuditEntity.id().eq(idClassPair.getId()))
                                    .getResultList();

        return BusinessObjectChangeLog.collect(changeLog);
    }

    @Override
    @Transactional (readOnly=true)
    public Collection<CompareAttribute> compareRevisions(BusinessObjectChangeLog firstRevChangeLog,
            BusinessObjectChangeLog secondRevChangeLog, String attrName, long maxSize) {
        // res stays null when a HibernateException is caught and logged, so that failure gives the
        // caller null instead of the partial list.
        Collection<CompareAttribute> res = null;

        // The metadata entity is found from the logs as passed in, before they are reloaded.
        // createAuditHelper rejects a null entity, so the changed object must map to an XGOEntity.
        xgoEntity = findXgoEntityTopLevel(firstRevChangeLog, secondRevChangeLog);
        EntityWalkRule walkRule = createAuditHelper(xgoEntity);

        // Both revisions are reloaded through this session's reader before the walk, so property
        // reads during the walk go through objects loaded here.
        firstRevChangeLog = getReassociatedObjectChangeLog(firstRevChangeLog);
        secondRevChangeLog = getReassociatedObjectChangeLog(secondRevChangeLog);

        // ID generation stays switched off while the revisions are compared
        try {
            domainObjectUtil.setGenerateId(false);

            result.clear();
            this.maxSize = maxSize;

            // The changeDate row is added before anything else and counts toward maxSize. Example:
            // with maxSize 2, the changeDate row plus the first difference reach size 2, and the
            // exception is thrown right after that difference is added.
            generateAdditionalCompareAttributes(firstRevChangeLog, secondRevChangeLog, attrName);
            compareRevisions(firstRevChangeLog, secondRevChangeLog, attrName, null, walkRule);
            res = result;
        } catch(MaxSizeReachException mse) {
            res = result;
        } catch (HibernateException he) {
            log.error("Compare audit error:", he);
        } finally {
            domainObjectUtil.setGenerateId(true);
        }
        return res;
    }

    @Override
    @Transactional (readOnly=true)
    public Date findLastRevisionDate(IdClassPair idClassPair) {
        Preconditions.checkNotNull(idClassPair);

        // Classes that Envers does not audit give null instead of a failing query.
        if(!getAuditReader().isEntityClassAudited(idClassPair.getClazz())) {
            return null;
        }
        // The max projection over all revisions of this id, deletions included, returns null when
        // the id has no revisions. In that case no revision date is looked up.
        Long revision = (Long)getAuditReader().createQuery()
                                    .forRevisionsOfEntity(idClassPair.getClazz(), false, true)
                                    .addProjection(AuditEntity.revisionNumber().max())
                                    .add(AuditEntity.id().eq(idClassPair.getId()))
                                    .getSingleResult();

        Date res = null;

        if (revision != null) {
            res = getAuditReader().getRevisionDate(revision);
        }

        return res;
    }

    private void generateAdditionalCompareAttributes(BusinessObjectChangeLog firstRevChangeLog,
            BusinessObjectChangeLog secondRevChangeLog, String attrName) {
        // A blank attrName leaves the plain name. Example: attrName "order" gives
        // "order.changeDate".
        String builtAttrName = CHANGE_DATE_ATTRIBUTE_NAME;
        if(StringUtil.notNullOrBlank(attrName)) {
            builtAttrName = attrName + "." + builtAttrName;
        }

        // A side whose log or entity is null contributes null in place of its timestamp.
        String firstVal = firstRevChangeLog != null && firstRevChangeLog.getChangedEntity() != null ?
                firstRevChangeLog.getTimestamp() : null;
        String secondVal = secondRevChangeLog != null && secondRevChangeLog.getChangedEntity() != null ?
                secondRevChangeLog.getTimestamp() : null;

        result.add(new CompareAttribute(builtAttrName, firstVal, secondVal));
    }

    /**
     * This is the recursive dispatcher: it converts both values, then chooses the comparison from
     * the first non-null value. Order matters, because a value converted to a presentment string
     * no longer counts as an audited class, a collection or a map.
     */
    private void compareRevisions(BusinessObjectChangeLog firstRevChangeLog,
            BusinessObjectChangeLog secondRevChangeLog, String attrName, Relation relation, EntityWalkRule walkRule) {

        // For an outer relation, two sides that point to the same persistent id produce no rows. A
        // referenced object is reported only when the reference moves to another object, not when
        // that object's own fields change.
        if (isChangedEntityIdsEqualForOuterRelation(firstRevChangeLog, secondRevChangeLog, relation)) {
            return;
        }

        // Proxies are unwrapped first, so getClass and instanceof below see the persistent class.
        firstRevChangeLog = deproxy(firstRevChangeLog);
        secondRevChangeLog = deproxy(secondRevChangeLog);

        // For outer relations, convertObjVal may replace a domain object with its presentment.
        // That replacement sends the pair to simpleCompare instead of a field walk.
        Object firstObj = convertObjVal(firstRevChangeLog, relation);
        Object secondObj = convertObjVal(secondRevChangeLog, relation);
        Object entiry = (firstObj == null ? secondObj : firstObj);

        // When both sides are null after conversion, no row is produced.
        if (entiry == null) {

        } else if (getAuditReader().isEntityClassAudited(entiry.getClass())) {
            if (entiry instanceof IMultilanguageString) {
                multilanguageStringCompare(firstRevChangeLog, secondRevChangeLog, attrName);
            } else {
                // A non-blank path gets a separator so child names can be appended. Example:
                // "customer" becomes "customer.", and its attribute "name" is then reported as
                // "customer.name".
                if (StringUtil.notNullOrBlank(attrName)) {
                    attrName = attrName + ".";
                }

                auditCompare(firstRevChangeLog, secondRevChangeLog, attrName, relation, walkRule);
            }
        } else if (entiry instanceof Collection) {
            // The collection and map branches receive the unconverted change logs and read the
            // collections from them again.
            collectionsCompare(firstRevChangeLog, secondRevChangeLog, attrName, false, relation, walkRule);
        } else if (entiry instanceof Map) {
            mapsCompare(firstRevChangeLog, secondRevChangeLog, attrName, relation, walkRule);
        } else {
            // simpleCompare receives the converted values, so outer-relation objects are compared
            // by their presentments.
            simpleCompare(firstObj, secondObj, attrName);
        }
    }

    @SuppressWarnings("unchecked")
    private void auditCompare(BusinessObjectChangeLog firstRevChangeLog,
            BusinessObjectChangeLog secondRevChangeLog, String attrName, Relation rel, EntityWalkRule walkRule) {
        Object firstObj = firstRevChangeLog.getChangedEntity();
        Object secondObj = secondRevChangeLog.getChangedEntity();

        //Entity inheritance support
        if (firstObj != null && secondObj != null && !firstObj.getClass().equals(secondObj.getClass())) {
            String firstVal = auditPresenterUtils.presentmentForClass(firstObj.getClass(), firstRevChangeLog);
            String secondVal = auditPresenterUtils.presentmentForClass(secondObj.getClass(), secondRevChangeLog);

            compareRevisions(new BusinessObjectChangeLog(firstVal, firstRevChangeLog.getRevisionModifier(), firstRevChangeLog.getRevisionType()),
                             new BusinessObjectChangeLog(secondVal, secondRevChangeLog.getRevisionModifier(), secondRevChangeLog.getRevisionType()),
                             attrName + CLASS_TYPE_ATTRIBUTE_NAME, null, null);
            return;
        }
        // The class of the first non-null side decides the metadata entity. resolveEntity falls
        // back to the relation's referenced entity when the class has no metadata of its own.
        Class entityClass = (firstObj != null ? firstObj.getClass() : (secondObj != null ? secondObj.getClass() : null));

        IEntity entity;
        if (entityClass == null) {
            return;
        } else {
            entity = resolveEntity(entityClass, rel);
            if (entity == null) {
                //TODO properly handle this situation
                return;
            }
        }

        //Audit attributes
        for (IAttribute attribute : entity.getAttributes()) {
            // Members marked NotAudited on a field or getter are skipped. For any other attribute,
            // both values are read (null for a null side) and compared recursively with no
            // relation and no walk rule.
            if (!isAttributeOrRelationAudited(entityClass, attribute.getName())) {
                continue;
            }
            Object firstVal = getPropVal(firstObj, attribute.getName());
            Object secondVal = getPropVal(secondObj, attribute.getName());

            compareRevisions(new BusinessObjectChangeLog(firstVal, firstRevChangeLog.getRevisionModifier(), firstRevChangeLog.getRevisionType()),
                             new BusinessObjectChangeLog(secondVal, secondRevChangeLog.getRevisionModifier(), secondRevChangeLog.getRevisionType()),
                             attrName + attribute.getName(), null, null);
        }

        //Audit dynamic attributes
        for (IAttribute attribute : entity.getDynamicAttributes()) {
            if (!isAttributeOrRelationAudited(entityClass, attribute.getName())) {
                continue;
            }
            // A dynamic attribute is compared through the presentment of the object it references
            // at each side's revision, not through the stored reference itself.
            Object firstVal = getPresentmentFromDynamicReference(firstRevChangeLog, attribute);
            Object secondVal = getPresentmentFromDynamicReference(secondRevChangeLog, attribute);
            simpleCompare(firstVal, secondVal, attrName + attribute.getName());
        }

        //Audit outer relations
        for (Relation relation : (Collection<Relation>) (Collection) entity.getRelations()) {
            if (!isAttributeOrRelationAudited(entityClass, relation.getName())) {
                continue;
            }

            if (!isReferencedRelationAvailable(entity, relation, walkRule)) {
                continue;
            }

            EntityWalkRule referencedWalkRule = findEntityWalkRuleByName(walkRule, relation.getName());
            Object firstVal = getPropVal(firstObj, relation.getName());
            Object secondVal = getPropVal(secondObj, relation.getName());

            compareRevisions(new BusinessObjectChangeLog(firstVal, firstRevChangeLog.getRevisionModifier(), firstRevChangeLog.getRevisionType()),
                             new BusinessObjectChangeLog(secondVal, secondRevChangeLog.getRevisionModifier(), secondRevChangeLog.getRevisionType()),
                             attrName + relation.getName(), relation, referencedWalkRule);

        }

        //Audit inner relations
        for (IEntity iEntity: entity.getReferencingEntities()) {
            // Only top-level referencing entities are used; entities that have a parent are
            // skipped.
            if (iEntity.getParent() != null) {
                continue;
            }

            // Skip referencing entities that are not audited
            if (!getAuditReader().isEntityClassAudited(iEntity.getEntityClass())) {
                continue;
            }

            // no sense to log those entities, because even we can't read/audit it value from here.
            IRelation currentRel = getAvailableReferencingRelation(entity, iEntity, walkRule);
            if (currentRel == null) {
                continue;
            }

            EntityWalkRule referencingWalkRule = findEntityWalkRuleByName(walkRule, currentRel.getName());

            // The referencing objects are loaded as they were at each side's revision, ordered by
            // id, and compared as a collection. Passing true makes collectionsCompare prefix each
            // element label with its entity name.
            Collection firstVal = getReferencingChangeLogOfBusinessObject(iEntity.getEntityClass(),
                    firstRevChangeLog.getRevNumber(), currentRel, firstObj);
            Collection secondVal = getReferencingChangeLogOfBusinessObject(iEntity.getEntityClass(),
                    secondRevChangeLog.getRevNumber(), currentRel, secondObj);

            collectionsCompare(new BusinessObjectChangeLog<Collection>(firstVal, firstRevChangeLog.getRevisionModifier(), firstRevChangeLog.getRevisionType()),
                    new BusinessObjectChangeLog<Collection>(secondVal, secondRevChangeLog.getRevisionModifier(), secondRevChangeLog.getRevisionType()),
                    attrName, true, null, referencingWalkRule);
        }

        //Audit objects attached through dynamic references

        auditObjectsForDynamicReference(firstRevChangeLog, secondRevChangeLog, attrName + PARTICIPANT_ATTRIBUTE_NAME,
                                        BaseParticipant.class,
                                        "dynamicReference");

        auditObjectsForDynamicReference(firstRevChangeLog, secondRevChangeLog, attrName + ATTACHMENT_ATTRIBUTE_NAME,
                                        Document.class,
                                        "dynamicReference");

        auditObjectsForDynamicReference(firstRevChangeLog, secondRevChangeLog, attrName + POSTFUNCTION_ATTRIBUTE_NAME,
                                        PostFunction.class,
                                        "template");

        //Audit Workflow.
        auditWorkflow(firstRevChangeLog, secondRevChangeLog, attrName);
    }

    /**
     * To process types of objects, that has and id and dynamicReferencePropertyName combined
     * @param firstRevChangeLog   first Revision
     * @param secondRevChangeLog  second Revision
     * @param attrName            is needed for UI.
     * @param forClass            entity class to select from
     * @param dynamicReferencePropertyName property name for dynamicReference ([your_name]_domainObjectClassName).
     */
    private void auditObjectsForDynamicReference(BusinessObjectChangeLog firstRevChangeLog,
                                                 BusinessObjectChangeLog secondRevChangeLog,
                                                 String attrName,
                                                 Class<? extends IDomainObject> forClass,
                                                 String dynamicReferencePropertyName) {
        Preconditions.checkNotNull(firstRevChangeLog);
        Preconditions.checkNotNull(secondRevChangeLog);
        Preconditions.checkNotNull(forClass);
        Preconditions.checkArgument(StringUtil.notNullOrBlank(dynamicReferencePropertyName));

        Object firstObj = firstRevChangeLog.getChangedEntity();
        Object secondObj = secondRevChangeLog.getChangedEntity();
        // The first non-null side supplies the owner. Only a domain object can be the target of a
        // dynamic reference, so anything else ends here.
        Object objectForDynRef = (firstObj != null ? firstObj : (secondObj != null ? secondObj : null));

        //Audit dynamic reference collections
        if (objectForDynRef == null) {
            return;
        }
        if (!(objectForDynRef instanceof IDomainObject)) {
            return;
        }

        IDomainObject domainObject = (IDomainObject) objectForDynRef;

        // A count over all audit rows, deletions included, avoids loading at both revisions when
        // no object of this class ever pointed at the owner.
        if (!hasObjectsForDynamicReference(forClass, dynamicReferencePropertyName, domainObject.toIdClassPair())) {
            return;
        }

        //If nothing was changed in object from dynamic reference - do not print first collection and "result" should be ONE column
        Collection firstVal = firstRevChangeLog.getRevNumber().equals(secondRevChangeLog.getRevNumber()) ? null :
                getObjectsForDynamicReference(forClass, dynamicReferencePropertyName, domainObject.toIdClassPair(),
                        firstRevChangeLog.getRevNumber());
        Collection secondVal = getObjectsForDynamicReference(forClass, dynamicReferencePropertyName, domainObject
                .toIdClassPair(), secondRevChangeLog.getRevNumber());

        //TODO For now we use inner relation as a high level indicator that process object in details view
        compareRevisions(new BusinessObjectChangeLog<Collection>(firstVal, firstRevChangeLog.getRevisionModifier(), firstRevChangeLog.getRevisionType()),
                new BusinessObjectChangeLog<Collection>(secondVal, secondRevChangeLog.getRevisionModifier(), secondRevChangeLog.getRevisionType()),
                attrName, new InnerRelation(), null);
    }


    /**
     * To check is exists for specific type and id combined in dynamic reference something
     * @param forClass  specific entity class
     * @return return is exists any dynamic reference.
     */
    private boolean hasObjectsForDynamicReference(Class<? extends IDomainObject> forClass,
                                                  String dynamicReferencePropertyName,
                                                  IdClassPair idClassPair) {
        Preconditions.checkNotNull(forClass);
        Preconditions.checkArgument(StringUtil.notNullOrBlank(dynamicReferencePropertyName));
        Preconditions.checkNotNull(idClassPair);

        // The two column names are built from the prefix. Example: the prefix "template" gives
        // "template_domainObjectClassName" and "template_domainObjectId". They are matched against
        // the owner's class name and id.
        AuditQuery auditQuery = getAuditReader().createQuery()
                .forRevisionsOfEntity(forClass, false, true)
                .add(AuditEntity.property(dynamicReferencePropertyName + "_domainObjectClassName").eq(idClassPair.getClazz().getName()))
                .add(AuditEntity.property(dynamicReferencePropertyName + "_domainObjectId").eq(idClassPair.getId()))
                .addProjection(AuditEntity.id().count("id"));

        Long objectsCount = (Long) auditQuery.getSingleResult();
        // The count is unboxed, and any positive count means at least one audit row referenced the
        // owner.
        if (objectsCount > 0) {
            return true;
        }
        return false;
    }

    /**
     * To get a list of object, that has and id and dynamicReferencePropertyName combined
     * @param forClass            entity class to select from
     * @param dynamicReferencePropertyName property name for dynamicReference ([your_name]_domainObjectClassName).
     * @param idClassPair         such object instance, which to contains.
     * @param revision            a revision in history
     * @return  collection of matching objects.
     */
    public Collection getObjectsForDynamicReference(Class<? extends IDomainObject> forClass,
                                                             String dynamicReferencePropertyName,
                                                             IdClassPair idClassPair,
                                                             Long revision) {
        Preconditions.checkNotNull(forClass);
        Preconditions.checkArgument(StringUtil.notNullOrBlank(dynamicReferencePropertyName));
        Preconditions.checkNotNull(idClassPair);
        Preconditions.checkNotNull(revision);

        // forEntitiesAtRevision returns the matching objects in the state they had at the given
        // revision, so each side sees its own set of referencing objects.
        @SuppressWarnings("unchecked")
        List<IDomainObject> actionTemplates = getAuditReader().
                createQuery().
                forEntitiesAtRevision(forClass, revision).
                add(AuditEntity.property(dynamicReferencePropertyName + "_domainObjectClassName").eq(idClassPair.getClazz().getName())).
                add(AuditEntity.property(dynamicReferencePropertyName + "_domainObjectId").eq(idClassPair.getId())).
                getResultList();

        return actionTemplates;
    }

    @SuppressWarnings("unchecked")
    @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "WMI - WMI_WRONG_MAP_ITERATOR", justification = "key is used in business logic")
    private void auditWorkflow(BusinessObjectChangeLog firstRevChangeLog,
                               BusinessObjectChangeLog secondRevChangeLog,
                               String attrName) {
        Preconditions.checkNotNull(firstRevChangeLog);
        Preconditions.checkNotNull(secondRevChangeLog);

        Object firstObj = firstRevChangeLog.getChangedEntity();
        Object secondObj = secondRevChangeLog.getChangedEntity();
        Object wfObject = (firstObj != null ? firstObj : (secondObj != null ? secondObj : null));

        //Audit task deadlines of workflow domain objects
        if (wfObject == null) {
            return;
        }

        if (!(wfObject instanceof IWorkflowObject)) {
            return;
        }

        // A blank identity means the lookup failed or no process instance exists, and in either
        // case nothing is compared.
        String processInstanceUUID = getWorkflowProcessInstanceUUID((IWorkflowObject) wfObject);
        if (StringUtil.isNullOrBlank(processInstanceUUID)) {
            return;
        }

        final Map<String, String> taskNameToLabelMap = getWorkflowNameToLabelMap((IWorkflowObject) wfObject);
        if (taskNameToLabelMap.isEmpty()) {
            return;
        }

        // The task names from the label map restrict both queries, so only due-date tasks are
        // loaded.
        final Collection<TaskDueDate> firstCollectionVal = getXWETaskDeadLinesForDomainObjectRevision(processInstanceUUID,
                taskNameToLabelMap.keySet(), firstRevChangeLog);
        final Collection<TaskDueDate> secondCollectionVal = getXWETaskDeadLinesForDomainObjectRevision(processInstanceUUID,
                taskNameToLabelMap.keySet(), secondRevChangeLog);

        // Each due-date task yields one row named by the path, "deadline." and the translated
        // label. Its two dates are looked up by task name and compared through the dispatcher. A
        // task missing on a side contributes null.
        for (Entry<String, String> taskEntry : taskNameToLabelMap.entrySet()) {
            compareRevisions(new BusinessObjectChangeLog(findDateByTaskName(firstCollectionVal, taskEntry.getKey()), firstRevChangeLog.getRevisionModifier(),
                                firstRevChangeLog.getRevisionType()),
                                    new BusinessObjectChangeLog(findDateByTaskName(secondCollectionVal, taskEntry.getKey()), secondRevChangeLog.getRevisionModifier(),
                                            secondRevChangeLog.getRevisionType()),
                    attrName + WORKFLOW_DEADLINE_ATTRIBUTE_NAME + new TranslatableLabel(taskEntry.getValue()).getTranslation(),
                    null,
                    null);
        }
    }

    private String getWorkflowProcessInstanceUUID(IWorkflowObject workflowObject) {
        Preconditions.checkNotNull(workflowObject);
        String processInstanceUUID = null;
        // Any exception from the facade lookup is treated like a missing process instance, so an
        // object without a usable workflow is skipped instead of failing the comparison.
        try {
            IBusinessProcessInstance bpi = workflowFacadeServiceFactory.getWorkflowFacadeServiceByObjectClass(workflowObject.getClass())
                    .getBusinessProcessInstance(workflowObject.toIdClassPair());
            if (bpi == null) {
                return null;
            }
            processInstanceUUID = bpi.getIdentity();
        } catch (Exception e) {
            return null;
        }
        return processInstanceUUID;
    }

    private Map<String, String> getWorkflowNameToLabelMap(IWorkflowObject workflowObject) {
        Preconditions.checkNotNull(workflowObject);
        Map<String, String> taskNameToLabelMap = new HashMap<>();
        for (IWorkflowTaskDefinition taskDefinition : workflowFacadeServiceFactory.getWorkflowFacadeServiceByObjectClass(workflowObject.getClass())
                .getRuntimeProcessDefinitionForObject(workflowObject.toIdClassPair()).getDueDateTaskDefinitions()) {
            // Task names are the keys that join deadlines to labels, so a repeated name stops the
            // comparison with an InfrastructureException instead of silently overwriting a label.
            if (taskNameToLabelMap.keySet().contains(taskDefinition.getTaskName())) {
                throw new InfrastructureException(new TranslatableLabel("Duplicate name for workflow task.", false));
            }
            taskNameToLabelMap.put(taskDefinition.getTaskName(), taskDefinition.getTaskLabel());
        }
        return taskNameToLabelMap;
    }

    private Collection<TaskDueDate> getXWETaskDeadLinesForDomainObjectRevision(String processInstanceUUID,
            Collection<String> taskNames,
            BusinessObjectChangeLog changeLog) {
        Preconditions.checkNotNull(processInstanceUUID);
        Preconditions.checkNotNull(taskNames);
        Preconditions.checkNotNull(changeLog);

        // A side whose entity is null, such as the missing side of a comparison, gets an empty
        // list, so findDateByTaskName returns null for it.
        if (changeLog.getChangedEntity() == null) {
            return new ArrayList<>();
        }

        @SuppressWarnings("unchecked")
        List<TaskDueDate> actionTemplates =
                getAuditReader().createQuery()
                .forEntitiesAtRevision(TaskDueDate.class, changeLog.getRevNumber())
                .add(AuditEntity.property("processInstanceUUID").eq(Long.valueOf(processInstanceUUID)))
                .add(AuditEntity.property("taskName").in(taskNames))
                .getResultList();

        return actionTemplates;
    }

    private Date findDateByTaskName(Collection<TaskDueDate> taskDueDates, final String taskName) {
        Preconditions.checkNotNull(taskDueDates);
        Preconditions.checkNotNull(taskName);


        // CollectionUtils.find returns the first due date whose task name matches, or null when
        // none matches.
        TaskDueDate taskDueDate = (TaskDueDate) CollectionUtils.find(taskDueDates, new Predicate() {
            @Override
            public boolean evaluate(final Object object) {
                return ((TaskDueDate) object).getTaskName().equals(taskName);
            }
        });

        if (taskDueDate != null) {
            return taskDueDate.getDueDate();
        }
        return null;
    }

    /**
     * Resolves a dynamic-reference attribute to the presentment of its target at the same revision
     * number. The result is null when the change log has no entity, the attribute is null or the
     * target class is not audited.
     */
    private Object getPresentmentFromDynamicReference(BusinessObjectChangeLog changeLog, IAttribute attribute) {
        Preconditions.checkNotNull(changeLog);
        Preconditions.checkNotNull(attribute);

        Object changeEntity = changeLog.getChangedEntity();

        if (changeEntity == null) {
            return null;
        }

        Object objectValue = getPropVal(changeEntity, attribute.getName());

        if (objectValue == null) {
            return null;
        }

        // A non-null value of a dynamic attribute must be a DynamicReference; otherwise checkState
        // throws IllegalStateException.
        Preconditions.checkState(objectValue instanceof DynamicReference);

        IdClassPair idClassPair = DomainObjectUtil.dynamicReferenceToIdClassPair((DynamicReference) objectValue);

        if (!getAuditReader().isEntityClassAudited(idClassPair.getClazz())) {
            return null;
        }

        // When the target is not found at that revision, convertObjVal receives a null entity and
        // returns null.
        IDomainObject domainObject = (IDomainObject) getAuditReader().find(idClassPair.getClazz(), idClassPair.getId(), changeLog.getRevNumber());

        // The OuterRelation makes convertObjVal turn the target into its presenter output instead
        // of returning the object.
        return convertObjVal(new BusinessObjectChangeLog(domainObject, changeLog.getRevisionModifier(), changeLog.getRevisionType()),
                new OuterRelation());
    }

    /**
     * This is the only place where difference rows, apart from the changeDate row, enter the
     * result list and where the size limit is enforced.
     */
    private void simpleCompare(Object firstVal, Object secondVal, String attrName) {
        CompareAttribute compareAttribute = new CompareAttribute(attrName, firstVal, secondVal);
        // A pair for which CompareAttribute reports no values produces no row.
        if (!compareAttribute.hasValues()) {
            return;
        }

        if (!compareAttribute.isValsEqual()) {
            result.add(compareAttribute);

            // The check runs after the add, so the row that reaches the limit is kept. Example:
            // with maxSize 3, the changeDate row plus two differences give size 3, and the second
            // difference triggers the exception.
            if (result.size() >= maxSize) {
                throw new MaxSizeReachException();
            }
        }
    }


    /**
     * The changed entities must be collections or null. A null or empty side is replaced by a new
     * empty list, so the resolver always receives two non-null collections.
     */
    @SuppressWarnings("unchecked")
    private void collectionsCompare(BusinessObjectChangeLog firstRevChangeLog, BusinessObjectChangeLog secondRevChangeLog,
            String attrName, boolean generateAttributeName, Relation relation, EntityWalkRule walkRule) {

        Collection firstCollection =  (Collection)firstRevChangeLog.getChangedEntity();
        Collection secondCollection = (Collection)secondRevChangeLog.getChangedEntity();

        // When both sides are empty, no row is produced.
        if (CollectionUtils.isEmpty(firstCollection)) {
            if (CollectionUtils.isEmpty(secondCollection)) {
                return;
            } else {
                firstCollection = new LinkedList();
            }
        } else if (CollectionUtils.isEmpty(secondCollection)) {
            secondCollection = new LinkedList();
        }

        CollectionResolver collectionResolver = new CollectionResolver(firstCollection, secondCollection);

        // For inner relations over domain objects of equal count, the element walk is skipped when
        // none of the ids received a revision between the two revision numbers.
        if (relation != null && relation instanceof InnerRelation && collectionResolver.isDomainObject()
                && firstCollection.size() == secondCollection.size() && collectionsWereNotChanged(firstRevChangeLog, secondRevChangeLog,
                                                                            collectionResolver.getDomainObjectClass(), collectionResolver.getDomainObjectIds())) {
            return;
        }

        // Once the resolver has aligned both domain-object collections, position i holds the
        // object with the i-th id on each side, or null where that side lacks it.
        firstCollection = collectionResolver.getFirstCollection();
        secondCollection = collectionResolver.getSecondCollection();

        if (collectionResolver.isDomainObject()) {

            Iterator firstIterator = firstCollection.iterator();
            Iterator secondIterator = secondCollection.iterator();
            // The two iterators advance together, and the shorter side is padded with null, so an
            // added or removed element is compared against null.
            while (firstIterator.hasNext() || secondIterator.hasNext()) {
                Object firstVal = null;
                Object secondVal = null;

                if (firstIterator.hasNext()) {
                    firstVal = firstIterator.next();
                }

                if (secondIterator.hasNext()) {
                    secondVal = secondIterator.next();
                }

                Long domainObjectId = null;
                // The label uses the id of the first non-null element. An element that is not a
                // domain object gets the "wrong id" text instead. Example: id 42 under attrName
                // "lines" gives "lines[42]".
                Object collectionDomainObject = (firstVal != null ? firstVal : (secondVal != null ? secondVal : null));

                if (collectionDomainObject instanceof IDomainObject) {
                    domainObjectId = ((IDomainObject)collectionDomainObject).getId();
                }

                String additionalAttrName = "";
                // With name generation on, the element's entity name comes before the id. Example:
                // an element of entity "OrderLine" with id 7 gives "OrderLine[7]" under an empty
                // path.
                if (generateAttributeName) {
                    IEntity elEntity = MetadataUtil.getStaticEntityByClass(collectionDomainObject.getClass());
                    if (elEntity != null) {
                        additionalAttrName = elEntity.getName();
                    }
                }

                compareRevisions(new BusinessObjectChangeLog(firstVal, firstRevChangeLog.getRevisionModifier(), firstRevChangeLog.getRevisionType()),
                                 new BusinessObjectChangeLog(secondVal, secondRevChangeLog.getRevisionModifier(), secondRevChangeLog.getRevisionType()),
                                 attrName + additionalAttrName + "[" + ObjectUtils.toString(domainObjectId, "wrong id") + "]", relation, walkRule);
            }
        } else {
            // Plain values are compared as multisets. CollectionUtils.subtract keeps cardinality,
            // so first [x, y] and second [y, z] give the row "[-]" for x and the row "[+]" for z.
            Collection noIntersectionFirstCollection = CollectionUtils.subtract(firstCollection, secondCollection);
            for (Object firstVal : noIntersectionFirstCollection) {
                simpleCompare(firstVal, null, attrName + "[-]");
            }

            Collection noIntersectionSecondCollection = CollectionUtils.subtract(secondCollection, firstCollection);
            for (Object secondVal : noIntersectionSecondCollection) {
                simpleCompare(null, secondVal, attrName + "[+]");
            }
        }
    }

    /**
     * Checks that none of the given objects got a revision after the first and up to the second revision.
     */
    private boolean collectionsWereNotChanged(BusinessObjectChangeLog firstRevChangeLog,
            BusinessObjectChangeLog secondRevChangeLog, Class<? extends IDomainObject> domainObjectClass,
            Collection<Long> idCollection) {
        // Counts the distinct revision numbers above the first and up to the second that touch any
        // of the ids, deletions included. Example: revisions 5 and 9 look at revisions 6 through
        // 9, and only a count of 0 means unchanged.
        return getAuditReader().createQuery().forRevisionsOfEntity(domainObjectClass, true, true)
                .add(new InAuditExpression(new OriginalIdPropertyName("id"), idCollection.toArray()))
                .add(AuditEntity.revisionNumber().gt(firstRevChangeLog.getRevNumber()))
                .add(AuditEntity.revisionNumber().le(secondRevChangeLog.getRevNumber()))
                .addProjection(AuditEntity.revisionNumber().countDistinct()).getSingleResult().equals(0L);
    }


    /**
     * Decides from the first element of the first non-empty side whether the collections hold
     * domain objects. If so, it gathers the ordered union of persistent ids and the common root
     * entity class, and realigns both collections by that id order. Example: first [A(1), B(2)]
     * and second [B(2), C(3)] give ids [2, 3, 1], first [B, null, A] and second [B, C, null].
     */
    private static class CollectionResolver {

        private Collection firstCollection;
        private Collection secondCollection;
        private boolean domainObject = false;
        private Class<? extends IDomainObject> domainObjectClass;
        private Collection<Long> domainObjectIds = new LinkedList<Long>();

        private CollectionResolver(Collection s_firstCollection, Collection s_secondCollection) {
            Preconditions.checkNotNull(s_firstCollection);
            Preconditions.checkNotNull(s_secondCollection);

            firstCollection = s_firstCollection;
            secondCollection = s_secondCollection;

            // The ids and class are computed for every pair, but the realignment happens only when
            // both sides have elements. With one side empty, the collections keep their own order.
            calcDomainObjectState();
            if (!CollectionUtils.isEmpty(firstCollection) && !CollectionUtils.isEmpty(secondCollection)) {
                resolveCollections();
            }
        }

        public Collection getFirstCollection() {
            return firstCollection;
        }

        public Collection getSecondCollection() {
            return secondCollection;
        }

        public boolean isDomainObject() {
            return domainObject;
        }

        public Class<? extends IDomainObject> getDomainObjectClass() {
            return domainObjectClass;
        }

        public Collection<Long> getDomainObjectIds() {
            return domainObjectIds;
        }

        private void resolveCollections() {
            if (!isDomainObject()) {
                return;
            }

            Collection firstLinkedList = new LinkedList();
            Collection secondLinkedList = new LinkedList();

            for (Long id : domainObjectIds) {
                firstLinkedList.add(getDomainObject(firstCollection, id));
                secondLinkedList.add(getDomainObject(secondCollection, id));
            }

            firstCollection = firstLinkedList;
            secondCollection = secondLinkedList;
        }

        private void calcDomainObjectState() {
            if (firstCollection == null && secondCollection == null) {
                return;
            }

            if (firstCollection != null) {
                // Only the first element is inspected. Once a collection is classed as domain
                // objects, every element on both sides must be an IDomainObject, because the loops
                // below cast each one.
                if (firstCollection.iterator().hasNext()) {
                    domainObject = firstCollection.iterator().next() instanceof IDomainObject;
                }
            }

            if (!domainObject) {
                if (secondCollection != null) {
                    if (secondCollection.iterator().hasNext()) {
                        domainObject = secondCollection.iterator().next() instanceof IDomainObject;
                    }
                }
            }

            if (!domainObject) {
                return;
            }

            // Ids from the second collection are gathered first, so the result order follows the
            // second revision, and ids found only in the first collection are appended after them.
            for (Object object : secondCollection) {
                IDomainObject domainObject = (IDomainObject)object;

                Long doId = DomainObjectUtil.getPersistentId(domainObject);
                calcDomainObjectClass(DomainObjectUtil.getPersistentClass(domainObject));
                if (!domainObjectIds.contains(doId)) {
                    domainObjectIds.add(doId);
                }
            }

            for (Object object : firstCollection) {
                IDomainObject domainObject = (IDomainObject)object;

                Long doId = DomainObjectUtil.getPersistentId(domainObject);
                calcDomainObjectClass(DomainObjectUtil.getPersistentClass(domainObject));
                if (!domainObjectIds.contains(doId)) {
                    domainObjectIds.add(doId);
                }
            }
        }

        /**
         * Climbs the static metadata to the root entity. The stored class is replaced when it is
         * unset or when the new root is a supertype of it, so the most general root seen is kept.
         * Every element class must have static metadata.
         */
        private void calcDomainObjectClass(Class<? extends IDomainObject> doClass) {
            IEntity entity = MetadataUtil.getStaticEntityByClass(doClass);

            while (entity.getParent() != null) {
                entity = entity.getParent();
            }

            if (domainObjectClass == null ||
                    entity.getEntityClass().isAssignableFrom(domainObjectClass)) {
                domainObjectClass = entity.getEntityClass();
            }
        }


        /**
         * A linear search by id. Its null result is what pads a side that lacks that id.
         */
        private IDomainObject getDomainObject(Collection coll, Long id) {
            Preconditions.checkNotNull(coll);
            Preconditions.checkNotNull(id);

            for (Object object : coll) {
                IDomainObject domainObject = (IDomainObject)object;
                if (id.equals(domainObject.getId())) {
                    return domainObject;
                }
            }

            return null;
        }

    }

    /**
     * Unwraps a domain object and every Hibernate proxy along its key-attribute paths, leaving
     * those values as loaded instances.
     */
    private class HibernateProxyDOKeyAttributeInitializer {
        private IDomainObject domainObject;

        private HibernateProxyDOKeyAttributeInitializer(IDomainObject domainObject) {
            Preconditions.checkNotNull(domainObject);

            this.domainObject = domainObject;
        }

        /**
         * Initialize unique key attributes
         */
        public void initialize() {
            // Proxies are replaced by their targets before the metadata lookup, so getClass
            // returns the entity class.
            if (domainObject instanceof HibernateProxy) {
                domainObject = (IDomainObject) Tools.getTargetFromProxy((SessionFactoryImplementor) sessionFactory,
                        (HibernateProxy) domainObject);
            }

            IEntity entity = metadataProvider.getEntity(domainObject.getClass());
            if (entity == null || entity.getKeyAttributes() == null) {
                return;
            }

            for (IMAttribute attribute : entity.getKeyAttributes()) {
                // Key attribute names use "#" as the path separator. Example: "address#city"
                // becomes the path "address.city".
                String attributeName = attribute.getName().replace("#", ".");
                initialize(domainObject, attributeName);
            }
        }

        /**
         * Follows a dotted path one segment per call. It stops at a null value, at the end of the
         * path, or at a segment that the current class's metadata knows neither as a relation nor
         * as an attribute.
         */
        private void initialize(Object value, String property) {
            if (value == null || StringUtil.isNullOrBlank(property)) {
                return;
            }

            Preconditions.checkArgument(!(value instanceof HibernateProxy));

            String currentProperty = property;
            String nextProperty = null;

            // The path is split at its first dot. Example: "address.city" reads "address" here and
            // passes "city" to the next call.
            int indexDot = property.indexOf('.');
            if (indexDot != -1) {
                nextProperty = currentProperty.substring(indexDot + 1);
                currentProperty = currentProperty.substring(0, indexDot);
            }

            IEntity entity = metadataProvider.getEntity(value.getClass());

            if (entity == null || (entity.getRelation(currentProperty) == null && entity.getAttribute(currentProperty) == null)) {
                return;
            }

            value = getPropVal(value, currentProperty);

            // The value is unwrapped before recursing, because the next call rejects proxies
            // through checkArgument.
            if (value instanceof HibernateProxy) {
                value = Tools.getTargetFromProxy((SessionFactoryImplementor) sessionFactory, (HibernateProxy) value);
            }

            initialize(value, nextProperty);
        }
    }

    /**
     * Walks the union of keys from both maps, so a key present on one side only is compared
     * against null.
     */
    private void mapsCompare(BusinessObjectChangeLog firstRevChangeLog, BusinessObjectChangeLog secondRevChangeLog,
            String attrName, Relation relation, EntityWalkRule walkRule) {

        Map firstMap = (Map)firstRevChangeLog.getChangedEntity();
        Map secondMap = (Map)secondRevChangeLog.getChangedEntity();

        Set keySet = new HashSet();
        if (firstMap != null) {
            keySet.addAll(firstMap.keySet());
        }

        if (secondMap != null) {
            keySet.addAll(secondMap.keySet());
        }

        for (Object key : keySet) {

            // Keys are labelled by their outer-relation presentment, built with the second
            // revision's modifier and type. Example: key "color" under "props" gives
            // "props[color]".
            Object keyConverted = convertObjVal(new BusinessObjectChangeLog(key, secondRevChangeLog.getRevisionModifier(), secondRevChangeLog.getRevisionType()), new OuterRelation());

            Object firstMapValue = firstMap != null ? firstMap.get(key): null;
            Object secondMapValue = secondMap != null ? secondMap.get(key): null;

            compareRevisions(new BusinessObjectChangeLog(firstMapValue, firstRevChangeLog.getRevisionModifier(), firstRevChangeLog.getRevisionType()),
                    new BusinessObjectChangeLog(secondMapValue, secondRevChangeLog.getRevisionModifier(), secondRevChangeLog.getRevisionType()),
                    attrName + "[" + keyConverted + "]", relation, walkRule);
        }
    }
    /**
     * Unwraps the entity while keeping the modifier and revision type, and returns a new change
     * log.
     */
    private BusinessObjectChangeLog deproxy(BusinessObjectChangeLog objChnageLog) {
        return new BusinessObjectChangeLog(DomainObjectUtil.unwrap(objChnageLog.getChangedEntity()),
                                           objChnageLog.getRevisionModifier(),
                                           objChnageLog.getRevisionType());
    }

    /**
     * Reads a property by field access first and falls back to bean getters through PropertyUtils
     * when FieldAccessor throws any runtime exception. A null object gives null.
     */
    private Object getPropVal(Object obj, String property) {
        Object result = null;
        if (obj == null) {
            return null;
        }

        //try to get value by reflection
        try {
            result = new FieldAccessor(obj).getPropertyValue(property);
        } catch (IllegalArgumentException iae) {
            result = getPropValueByPropertyUtils(obj, property);
        } catch (RuntimeException re) {
            // fall back to PropertyUtils on any other failure of FieldAccessor
            result = getPropValueByPropertyUtils(obj, property);
        }

        return result;
    }

    private Object getPropValueByPropertyUtils(Object obj, String property) {
        Object result = null;
        if (obj == null) {
            return null;
        }

        // PropertyUtils also resolves nested "a.b" paths. Reflection failures are rethrown as
        // UnsupportedException.
        try {
            result = PropertyUtils.getProperty(obj, property);
        } catch (IllegalAccessException e) {
            throw new UnsupportedException(e);
        } catch (InvocationTargetException e) {
            throw new UnsupportedException(e);
        } catch (NoSuchMethodException e) {
            throw new UnsupportedException(e);
        } catch (NestedNullException e) {
            // a null in the property path yields null
        }

        return result;
    }

    /**
     * Turns a value into what is compared, according to the relation. A null relation returns the
     * value unchanged.
     */
    private Object convertObjVal(BusinessObjectChangeLog objectChangeLog, Relation relation) {
        Preconditions.checkNotNull(objectChangeLog);

        Object result = objectChangeLog.getChangedEntity();

        if (result == null) {
            return null;
        }

        // For outer relations the first applicable case wins: a presenter registered for the exact
        // class, then the pointer presenter, then the generic domain-object presenter. Collections
        // and maps are left as they are so they can be walked, and anything else becomes its
        // string form.
        if (relation instanceof OuterRelation) {
            if (auditPresenterUtils.isPresenterForClassExists(result.getClass(), false)) {

                result = auditPresenterUtils.presentmentForClass(result.getClass(), objectChangeLog);

            } else if (result instanceof IHistorizableObjectPointer) {

                result = auditPresenterUtils.presentmentForClass(IHistorizableObjectPointer.class, objectChangeLog);

            } else if (result instanceof IDomainObject) {

                result = auditPresenterUtils.presentmentForClass(IDomainObject.class, objectChangeLog);

            } else if (result instanceof Collection || result instanceof Map) {

            } else {
                result = ObjectUtils.toString(result);
            }

        } else if (relation instanceof InnerRelation &&
                auditPresenterUtils.isPresenterForClassExists(result.getClass(), true)) {
            result = auditPresenterUtils.presentmentForClass(result.getClass(), objectChangeLog);
        }

        return result;
    }

    /**
     * Helper method for comparing two business objects.
     * @param firstRevChangeLog first revision to check.
     * @param secondRevChangeLog second revision to check.
     * @param relation If optimized for outer relation - optimize check of Ids.
     * @return true in case business objects IDs are the same.
     */
    private boolean isChangedEntityIdsEqualForOuterRelation(BusinessObjectChangeLog firstRevChangeLog,
                                                            BusinessObjectChangeLog secondRevChangeLog,
                                                            Relation relation) {
        if (relation instanceof OuterRelation) {
            Object firstObj = firstRevChangeLog.getChangedEntity();
            Object secondObj = secondRevChangeLog.getChangedEntity();

            Class objClass = (firstObj != null ? firstObj.getClass() : (secondObj != null ? secondObj.getClass() : null));
            // The shortcut applies only when both sides are present and the class is a domain
            // object. In that case the persistent ids decide the result.
            if (firstObj != null && secondObj != null && IDomainObject.class.isAssignableFrom(objClass)) {
                return (DomainObjectUtil.getPersistentId((IDomainObject)firstObj)
                        .equals(DomainObjectUtil.getPersistentId((IDomainObject)secondObj)));
            }
        }

        return false;
    }

    /**
     * Finds the highest revision number below the current one for the same id, then loads that
     * revision's row as a change log. NoResultException from the second query gives null.
     */
    @Deprecated
    private BusinessObjectChangeLog getPrevRev(BusinessObjectChangeLog<IDomainObject> curRevChangeLog) {
        Long entityId = curRevChangeLog.getChangedEntity().getId();
        Class entityClass = curRevChangeLog.getChangedEntity().getClass();

        Long prevRevNum = (Long)getAuditReader().createQuery()
                                     .forRevisionsOfEntity(entityClass, false, true)
                                     .add(AuditEntity.id().eq(entityId))
                                     .add(AuditEntity.revisionNumber().lt(curRevChangeLog.getRevNumber()))
                                     .addProjection(AuditEntity.revisionNumber().max())
                                     .getSingleResult();

        BusinessObjectChangeLog prevRev = null;
        try {
            Object[] arr = (Object[])getAuditReader().createQuery()
                                                  .forRevisionsOfEntity(entityClass, false, true)
                                                  .add(AuditEntity.id().eq(entityId))
                                                  .add(AuditEntity.revisionNumber().eq(prevRevNum))
                                                  .getSingleResult();

            prevRev = new BusinessObjectChangeLog(arr);

        } catch (NoResultException e) {
            // There is no Previous rev
            return null;
        }

        return prevRev;
    }

    private void multilanguageStringCompare(BusinessObjectChangeLog firstRevChangeLog,
            BusinessObjectChangeLog secondRevChangeLog, String attrName) {

        IMultilanguageString firstMultilanguageString = (IMultilanguageString)firstRevChangeLog.getChangedEntity();
        IMultilanguageString secondMultilanguageString = (IMultilanguageString)secondRevChangeLog.getChangedEntity();

        // The languages of both revisions are united, so a translation added or removed on one
        // side is compared against null.
        Set allLanguages = new HashSet();
        allLanguages.addAll(getMLLanguages(firstRevChangeLog));
        allLanguages.addAll(getMLLanguages(secondRevChangeLog));

        for (Object object : allLanguages) {
            ILanguage language = (ILanguage)object;
            // Each language gives one row, labelled by the language code. Example: "title" in the
            // language with code "en" gives "title[en]".
            simpleCompare(findTranslationByLanguage(firstMultilanguageString, language),
                          findTranslationByLanguage(secondMultilanguageString, language),
                          attrName + "[" + language.getCode() + "]");
        }
    }

    @SuppressWarnings("unchecked")
    private Set<ILanguage> getMLLanguages(BusinessObjectChangeLog revChangeLog) {
        // A null string or an empty translation set gives an empty set. Each translation's
        // language is unwrapped before it is added.
        IMultilanguageString<?> multilanguageString = (IMultilanguageString)revChangeLog.getChangedEntity();
        Set languages = new HashSet();
        if (multilanguageString == null || CollectionUtils.isEmpty(multilanguageString.getMultilanguageSet())) {
            return languages;
        } else {
            for (IMultilanguageTranslation multilanguageTranslation : multilanguageString.getMultilanguageSet()) {
                BusinessObjectChangeLog languageChangeLog = new BusinessObjectChangeLog(multilanguageTranslation.getLanguage(),
                        revChangeLog.getRevisionModifier(), revChangeLog.getRevisionType());
                languageChangeLog = deproxy(languageChangeLog);

                ILanguage language = (ILanguage)languageChangeLog.getChangedEntity();
                languages.add(language);
            }
        }

        return languages;
    }

    private String findTranslationByLanguage(IMultilanguageString multilanguageString, ILanguage language) {
        Preconditions.checkNotNull(language);
        if (multilanguageString == null) {
            return null;
        } else {
            // The translation is looked up by language id. The result is null when the string or
            // the translation for that language is missing.
            IMultilanguageTranslation tr = multilanguageString.findTranslationByLanguageId(language.getId());
            return tr == null ? null : tr.getTranslation();
        }
    }

    /**
     * Takes the class of the first non-null side and returns its metadata entity only when that
     * entity is an XGOEntity. In every other case, including two null sides, the result is null.
     */
    private IEntity findXgoEntityTopLevel(BusinessObjectChangeLog firstRevChangeLog, BusinessObjectChangeLog secondRevChangeLog) {
        Object firstObj = firstRevChangeLog.getChangedEntity();
        Object secondObj = secondRevChangeLog.getChangedEntity();

        Class entityClass = (firstObj != null ? firstObj.getClass() : (secondObj != null ? secondObj.getClass() : null));

        if (entityClass != null) {
            IEntity entity = resolveEntity(entityClass, null);
            if (entity != null && entity instanceof XGOEntity) {
                return entity;
            } else {
                return null;
            }
        }

        return null;
    }

    private IEntity resolveEntity(Class clazz, Relation relation) {
        IEntity entity = metadataProvider.getEntity(clazz);

        // Metadata registered for the class itself wins. The relation's referenced entity is used
        // only as a fallback.
        if (entity == null && relation != null) {
            entity = relation.getReferencedEntity();
        }

        return entity;
    }

    @SuppressWarnings("unchecked")
    private Collection getReferencingChangeLogOfBusinessObject(Class clazz, Long revisionNumber, IRelation relation, Object objectVal) {
        Preconditions.checkNotNull(clazz);
        Preconditions.checkNotNull(revisionNumber);
        Preconditions.checkNotNull(relation);

        Collection objectCollection = new LinkedList();

        // A side that is not a domain object, for example a null side, gets an empty list, so
        // every element of the other side is compared against null.
        if (!(objectVal instanceof IDomainObject)) {
            return objectCollection;
        }

        if (getAuditReader().isEntityClassAudited(clazz)) {
            // The query selects objects of the class as they were at that revision whose relation
            // points at this object's id. Ordering by id ascending gives both sides a stable order
            // before collectionsCompare aligns them.
            objectCollection.addAll(getAuditReader().createQuery().forEntitiesAtRevision(clazz, revisionNumber)
                    .add(AuditEntity.relatedId(relation.getName()).eq(((IDomainObject)objectVal).getId()))
                    .addOrder(AuditEntity.property("id").asc())
                    .getResultList());
        }
        return objectCollection;
    }

    private boolean isReferencedRelationAvailable(IEntity entity, IRelation relation, EntityWalkRule walkRuleIn) {
        Preconditions.checkNotNull(entity);
        Preconditions.checkNotNull(relation);

        //RelatedEntity may referent to different XGO's
        if (entity instanceof RelatedEntity &&
            ((com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity)entity.getEntityClass()
            .getAnnotation(AnnotationMetadataUtil.ANNOTATION_ENTITY_RELATED)).
            XGOClass().equals(void.class)) {
            //To allow audit relations for non-assigned RelatedEntity.
            return true;
        }

        // With walk rules, outer relations are always followed. Any other relation needs a nested
        // rule under its name whose entity class is assignable in either direction to the
        // relation's referenced class.
        if (ruleExists) {
            if (relation instanceof OuterRelation) {
                return true;
            }

            if (walkRuleIn == null) {
                return false;
            }

            EntityWalkRule walkRuleOut = walkRuleIn.getRelations().get(relation.getName());
            if (walkRuleOut == null) {
                return false;

            } else {
                if (!relation.getReferencedEntity().getEntityClass().isAssignableFrom(walkRuleOut.getEntityClass()) &&
                        !walkRuleOut.getEntityClass().isAssignableFrom(relation.getReferencedEntity().getEntityClass())) {
                    return false;
                }
            }

            return true;

        } else {
            // Without rules, auditHelper decides only for inner relations; every other relation is
            // allowed.
            return auditHelper.isAvailable(entity, relation.getReferencedEntity()) || !(relation instanceof InnerRelation);
        }
    }

    private IRelation getAvailableReferencingRelation(IEntity entityFrom, IEntity entityTo, EntityWalkRule walkRuleIn) {
        Preconditions.checkNotNull(entityFrom);
        Preconditions.checkNotNull(entityTo);

        // With rules, the referencing entity must be the top-level XGO itself or a RelatedEntity
        // in its inner scope.
        if (ruleExists) {
            if (entityTo instanceof XGOEntity) {
                if (!xgoEntity.equals(entityTo)) {
                    return null;
                }
            }

            if (entityTo instanceof RelatedEntity) {
                if (!AnnotationMetadataUtil.isRelatedEntityClassOfInnerScope(entityTo.getEntityClass(), xgoEntity.getEntityClass())) {
                    return null;
                }
            }

            // The first relation of the referencing entity that is named in the rule map, points
            // to a supertype of entityFrom's class and has no counterpart of the same name on
            // entityFrom is returned. An absent or empty rule map yields null.
            if (walkRuleIn != null && !walkRuleIn.getRelations().isEmpty()) {
                for (IRelation relation : entityTo.getRelations()) {
                    if (walkRuleIn.getRelations().containsKey(relation.getName()) &&
                            relation.getReferencedEntity().getEntityClass().isAssignableFrom(entityFrom.getEntityClass())) {
                        if (entityFrom.getRelation(relation.getName()) == null) {
                            return relation;
                        }
                    }
                }

                return null;

            } else {
                return null;
            }

        } else {
            // Without rules, auditHelper first checks the pair and then supplies the relation from
            // the referencing entity back to entityFrom.
            if (!auditHelper.isAvailable(entityFrom, entityTo)) {
                return null;
            }

            return auditHelper.findAvailableRelation(entityTo, entityFrom);
        }
    }

    private EntityWalkRule findEntityWalkRuleByName(EntityWalkRule walkRule, String relationName) {
        // Walk rules are only followed while a rule bean was found. Otherwise every nested rule is
        // null.
        if (!ruleExists || walkRule == null) {
            return null;
        }

        return walkRule.getRelations().get(relationName);
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;

    }

    /**
     * Looks up a bean named by the entity name plus "WalkRule"; for example, entity "Order" gives
     * "OrderWalkRule". When none exists, a new AuditHelper is initialized from the entity and
     * ruleExists is cleared; otherwise the helper is dropped and ruleExists is set. The shared
     * fields changed here steer the following comparison.
     */
    public EntityWalkRule createAuditHelper(IEntity entity) {
        Preconditions.checkNotNull(entity);

        EntityWalkRule walkRule = null;

        String beanName = entity.getName() + "WalkRule";
        if (applicationContext.containsBean(beanName)) {
            walkRule = (EntityWalkRule)applicationContext.getBean(beanName);
        }

        if (walkRule == null) {
            auditHelper = new AuditHelper();
            ruleExists = false;

            auditHelper.init(entity);
        } else {
            auditHelper = null;
            ruleExists = true;
        }

        return walkRule;
    }

    /**
     * Helper method to check if attribute is marked with {@link NotAudited} annotation or not.
     */
    private boolean isAttributeOrRelationAudited(Class entityClass, String attributeRelationName) {
        Preconditions.checkNotNull(entityClass);
        Preconditions.checkArgument(StringUtil.notNullOrBlank(attributeRelationName));

        //Check if field has the "NotAudited" annotation
        Field field = ReflectionUtils.findField(entityClass, attributeRelationName);
        if (field != null && field.isAnnotationPresent(NotAudited.class)) {
            return false;
        }

        //Check if there is no "isX()", "getY()" or "hasZ()" methods which has "NotAudited" annotation
        String methodName = attributeRelationName.substring(0, 1).toUpperCase() + attributeRelationName.substring(1);
        for (String prefix : new String[] {"is", "get", "has"}) {
            Method method = ReflectionUtils.findMethod(entityClass, prefix + methodName);
            if (method != null && method.isAnnotationPresent(NotAudited.class)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The exception is unchecked, so it passes through every level of the recursive walk without
     * declarations. Only the public compareRevisions catches it.
     */
    private class MaxSizeReachException extends RuntimeException { }

}
