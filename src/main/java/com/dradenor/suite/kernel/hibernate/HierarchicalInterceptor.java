/*
 * Keeps a per-hierarchy ancestor table of (id, parentId) rows in step with Hibernate events for
 * IHierarchical entities, with one row for each ancestor of each node, not only its direct parent.
 * onSave adds rows for a new child, onFlushDirty compares the old and new parent value to add,
 * drop or move rows, and onDelete drops the entity's own rows. All writes go straight through the
 * JdbcTemplate as SQL, beside Hibernate's own statements. The session factory and the historizable
 * helper are looked up lazily from the Spring context, so setApplicationContext and setTemplate
 * must have run before the first event.
 */
package com.dradenor.suite.kernel.hibernate;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.IHierarchical;
import com.dradenor.suite.kernel.domain.historizable.IHistorizable;
import com.dradenor.suite.kernel.domain.historizable.IHistorizableObjectPointer;
import com.dradenor.suite.kernel.domain.historizable.IHistorizableParentPointerAware;
import com.dradenor.suite.kernel.services.HistorizableObjectUtil;
import com.dradenor.suite.kernel.services.impl.HistorizableObjectFilter;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;

import java.io.Serializable;
import java.util.Collection;

import org.hibernate.EmptyInterceptor;
import org.hibernate.SessionFactory;
import org.hibernate.engine.EntityEntry;
import org.hibernate.engine.PersistenceContext;
import org.hibernate.engine.SessionImplementor;
import org.hibernate.persister.entity.EntityPersister;
import org.hibernate.persister.entity.UnionSubclassEntityPersister;
import org.hibernate.type.Type;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.jdbc.core.JdbcTemplate;

public class HierarchicalInterceptor extends EmptyInterceptor implements ApplicationContextAware {
    private static Logger logger = Log.getLogger(HierarchicalInterceptor.class.getName());
    /**
     * Runs all raw SQL on the ancestor tables; it must be set through setTemplate before any
     * hierarchical entity is saved, flushed or deleted.
     */
    private JdbcTemplate template;
    /**
     * Filled by getFactory on first use and null until then.
     */
    private SessionFactory factory;
    private ApplicationContext applicationContext;
    /**
     * Filled by getHistorizableObjectUtil on the first lookup of the bean named
     * historizableObjectUtil.
     */
    private HistorizableObjectUtil historizableObjectUtil;

    public void setApplicationContext(ApplicationContext context) throws BeansException {
        this.applicationContext = context;
    }

    public void setTemplate(JdbcTemplate template) {
        this.template = template;
    }

    /**
     * Only an entity with a non-null parent gets rows, so a root gets none. A historizable entity
     * takes its parent from the last slice of its parent pointer, and a plain one uses the id from
     * getParent. Returning false tells Hibernate the state array was not changed.
     */
    @Override
    public boolean onSave(
            final Object entity,
            final Serializable id,
            final Object[] state,
            final String[] propertyNames,
            final Type[] types) {
        if (entity instanceof IHierarchical) {
            IHierarchical hEntity = (IHierarchical) entity;
            IHierarchical parent = hEntity.getParent();
            if (parent != null) {
                if (isHistorizableEntity(hEntity)) {
                    setNewHistorizableParent(hEntity);
                }
                else {
                    final Long parentId = parent.getId();
                    setNewParent((IHierarchical) entity, parentId);
                }
            }
        }
        return false;
    }

    /**
     * Only the first property named parent or parentPointer is looked at, and entities without one
     * are skipped. It always returns false because the state is never changed here.
     */
    @Override
    public boolean onFlushDirty(
            Object entity,
            Serializable id,
            Object[] currentState,
            Object[] previousState,
            String[] propertyNames,
            Type[] types) {

        if (entity instanceof IHierarchical) {
            IHierarchical hEntity = (IHierarchical) entity;
            int parentIndex = findParentIndex(propertyNames);
            if (parentIndex < 0) {
                return false;
            }
            changeParent(parentIndex, hEntity, id, currentState, previousState);
        }
        return false;
    }

    /**
     * Removes only the rows whose id is the entity; rows in which the entity is the parentId are
     * not touched here.
     */
    @Override
    public void onDelete(
            final Object entity,
            final Serializable id,
            final Object[] state,
            final String[] propertyNames,
            final Type[] types) {
        if (entity instanceof IHierarchical) {
            IHierarchical hEntity = (IHierarchical) entity;
            parentBecomesNull(hEntity);
        }
    }

    /**
     * A linear scan that returns -1 when no name matches, which makes onFlushDirty skip the
     * entity.
     */
    private int findParentIndex(final String[] propertyNames) {
        for (int i = 0; i < propertyNames.length; i++) {
            final String property = propertyNames[i];
            if (property.equals("parent") || property.equals("parentPointer")) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Works out which of three changes happened from the parent slot of the two state arrays: none
     * to some, some to none, or some to a different one. Nothing is done when no previous state
     * can be found or when both values are null.
     */
    private void changeParent(
            final int parentIndex,
            final IHierarchical entity,
            final Serializable id,
            final Object[] currentState,
            final Object[] previousStateMaybeNull) {
        Object[] previousState = previousStateMaybeNull;

        // without a previous state, fall back to the database snapshot
        if (previousState == null) {
            SessionImplementor currentSession = (SessionImplementor) getFactory().getCurrentSession();
            PersistenceContext persistenceContext = currentSession.getPersistenceContext();
            // An entity missing from this session's persistence context has no entry, so
            // previousState stays null and none of the branches below run.
            EntityEntry entityEntry = persistenceContext.getEntry(entity);
            if (entityEntry != null) {
                EntityPersister entityPersister = entityEntry.getPersister();
                // The snapshot holds values as read from the database, so the parent slot may be a
                // bare id instead of an entity, which the Long branch below handles.
                previousState = persistenceContext.getDatabaseSnapshot(entity.getId(), entityPersister);
            }
        }

        //a parent was set where there was none before
        if (currentState[parentIndex] != null
            && previousState != null
            && previousState[parentIndex] == null) {
            IDomainObject parent = (IDomainObject) currentState[parentIndex];

            if (isHistorizableEntity(entity)) {
                setNewHistorizableParent(entity);
            }
            else {
                setNewParent(entity, parent.getId());
            }
            // This has to run after the entity's own rows exist, because the insert copies the
            // entity's ancestors, read by its id, onto each of its descendants.
            setPathToRootForChildren(entity);
        }

        //old parent was removed
        if (currentState[parentIndex] == null && previousState != null && previousState[parentIndex] != null) {
            // This must come before parentBecomesNull, because its subquery finds the ancestors to
            // drop through the entity's own rows, which parentBecomesNull deletes.
            deletePathToRootForChildren(entity);
            parentBecomesNull(entity);
        }
        //set new parent
        if (currentState[parentIndex] != null
            && previousState != null
            && previousState[parentIndex] != null) {
            IDomainObject cs = (IDomainObject) currentState[parentIndex];
            // Example: if the snapshot holds 7 and the new parent has id 7, nothing happens; a new
            // parent with id 9 calls parentChanged.
            if (previousState[parentIndex] instanceof Long) {
                if (!cs.getId().equals(previousState[parentIndex])) {
                    parentChanged(entity, cs.getId());
                }
            }
            else {
                IDomainObject ps = (IDomainObject) previousState[parentIndex];
                // This comparison depends on the equals method of the domain class.
                if (!cs.equals(ps)) {
                    parentChanged(entity, cs.getId());
                }
            }
        }
    }

    /**
     * Detaches the entity and then attaches it again: it drops the old ancestors from the entity
     * and its descendants, then writes the entity's new ancestors and copies them down. The order
     * matters, since each step reads the rows left by the one before it.
     */
    private void parentChanged(final IHierarchical entity, final Long parentId) {
        deletePathToRootForChildren(entity);
        parentBecomesNull(entity);

        if (isHistorizableEntity(entity)) {
            setNewHistorizableParent(entity);
        }
        else {
            setNewParent(entity, parentId);
        }

        setPathToRootForChildren(entity);
    }

    /**
     * For each descendant, meaning rows whose parentId is the entity's id or its pointer id when
     * historizable, and each ancestor of the entity, meaning rows whose id is the entity's id, it
     * inserts a descendant-to-ancestor row. Example: with (C,B) already present and new rows
     * (B,A), it adds (C,A).
     */
    private void setPathToRootForChildren(final IHierarchical entity) {
        Long id = entity.getId();
        Long parentId = isHistorizableEntity(entity)
            ? ((IHistorizable) entity).getHistoryDescription().getHistorizableObjectPointer().getId()
            : entity.getId();
        template.update(
            new StringBuilder()
                .append("insert into ")
                .append(getHTable(entity))
                .append("(id,parentId) ")
                .append(" select ht2.id , ht.parentId from ")
                .append(getHTable(entity))
                .append(" ht, ")
                .append(getHTable(entity))
                .append(" ht2 where ht.id = ?   and ht2.parentId = ? ")
                .toString(),
            new Object[] {
                    id,
                    parentId });
    }

    /**
     * Deletes the rows that link the entity's descendants to the entity's ancestors and keeps the
     * rows from descendants to the entity itself. Example: for entity B with rows (B,A), (C,B) and
     * (C,A), only (C,A) is removed. The historizable form matches descendants by pointer id and
     * also matches the entity's own id, so it removes the entity's own ancestor rows as well.
     */
    private void deletePathToRootForChildren(
            final IHierarchical entity) {
        final Long id = entity.getId();

        if (isHistorizableEntity(entity)) {
            Long parentId =
                ((IHistorizable) entity).getHistoryDescription().getHistorizableObjectPointer().getId();

            String sql = new StringBuilder()
                .append("delete from ")
                .append(getHTable(entity))
                .append(" where ")
                .append(" parentId in (select  parentid from ")
                .append(getHTable(entity))
                .append(" where id = ?)")
                .append(" and id in (select id from ")
                .append(getHTable(entity))
                .append(" where parentId = ? or id = ?)")
                .toString();

            template.update(sql, new Object[] {
                    id,
                    parentId, id });
        }
        else {
            String sql = new StringBuilder()
                .append("delete from ")
                .append(getHTable(entity))
                .append(" where ")
                .append(" parentId in (select  parentid from ")
                .append(getHTable(entity))
                .append(" where id = ?)")
                .append(" and id in (select id from ")
                .append(getHTable(entity))
                .append(" where parentId = ?)")
                .toString();

            template.update(sql, new Object[] {
                    id,
                    id });
        }
    }

    /**
     * Removes every ancestor row of the entity, which leaves it as a root in the table.
     */
    private void parentBecomesNull(final IHierarchical entity) {
        final Long id = entity.getId();

        template.update(
            new StringBuilder().append("delete from ").append(getHTable(entity)).append(" where id = ?")
                .toString(),
            new Object[] {
                    id });
    }

    /**
     * Example: with parent P holding row (P,R), saving E under P inserts (E,P) and then copies
     * (E,R) from P's rows. The cycle check runs first, so no rows are written when a cycle would
     * form.
     */
    private void setNewParent(final IHierarchical entity, final Long parentId) {
        logger.info("setting new parent");
        final Long id = entity.getId();

        checkCircularReference(getHTable(entity), id, parentId);

        // insert into the first level.
        template.update(
            new StringBuilder().append("insert into ").append(getHTable(entity))
                .append(" (id,parentId) values(?,?)").toString(),
            new Object[] {
                    id,
                    parentId });

        // copy the ancestors of the parent as ancestors of this entity
        template.update(
            new StringBuilder().append(" insert into ")
                .append(getHTable(entity))
                .append(" (id, parentId) ")
                .append(" (select ?,parentId from ")
                .append(getHTable(entity))
                .append(" where id=?)")
                .toString(),
            new Object[] {
                    id,
                    parentId });
    }

    /**
     * Works like setNewParent, but the direct row points at the parent's pointer id while the
     * ancestors are copied from the rows of the parent slice's id. It writes nothing when no
     * parent slice is found.
     */
    private void setNewHistorizableParent(final IHierarchical entity) {
        IHistorizable parentSlice = getHistorizableObjectParent(entity);
        logger.info("setting new parent");
        if (parentSlice == null) {
            logger.info("parent slice is null. May be parent object was delete.");
            return;
        }
        final Long id = entity.getId();
        final Long parentId = parentSlice.getHistoryDescription().getHistorizableObjectPointer().getId();
        final Long pointerId =
            ((IHistorizable) entity).getHistoryDescription().getHistorizableObjectPointer().getId();

        checkCircularReference(getHTable(entity), pointerId, parentSlice.getId());

        // insert into the first level.
        template.update(
            new StringBuilder().append("insert into ").append(getHTable(entity))
                .append(" (id,parentId) values(?,?)").toString(),
            new Object[] {
                    id,
                    parentId });

        template.update(
            new StringBuilder().append(" insert into ")
                .append(getHTable(entity))
                .append(" (id, parentId) ")
                .append(" (select ?,parentId from ")
                .append(getHTable(entity))
                .append(" where id=?)")
                .toString(),
            new Object[] {
                    id,
                    parentSlice.getId() });
    }

    /**
     * Rejects a parent equal to the entity, and a parent that already lists the entity as an
     * ancestor. Example: with row (B,A), making B the parent of A queries parentId=A and id=B,
     * finds 1 and throws. Longer cycles are also caught, because every ancestor has its own row.
     */
    private void checkCircularReference(
            final String hTableName, final Long id, final Long parentId) {
        if (id.equals(parentId)) {
            throw new InfrastructureException(
                new TranslatableLabel("exception.business.circularReferencesDependencies"));
        }
        if (template.queryForInt(new StringBuilder().append("select count(*) from ")
            .append(hTableName)
            .append(" where parentId=? and id=?").toString(),
            new Object[] {
                    id,
                    parentId }) != 0) {
            throw new InfrastructureException(new TranslatableLabel(
                "exception.business.circularReferencesDependencies"));
        }
    }

    /**
     * Finds the table from the entity's hierarchy entity name: a union-subclass persister gives
     * its table name, and otherwise the name itself is used as the table name, also when no
     * metadata matches.
     */
    private String getHTable(final IHierarchical entity) {
        String hEntityName = entity.getHEntityName();
        Object objEntityPersister = getFactory().getAllClassMetadata().get(hEntityName);
        if (objEntityPersister instanceof UnionSubclassEntityPersister) {
            UnionSubclassEntityPersister entityPersister = (UnionSubclassEntityPersister) objEntityPersister;
            return entityPersister.getTableName();
        }
        return hEntityName;
    }

    /**
     * Takes the first SessionFactory bean the context returns; when there are several, which one
     * is chosen depends on the iteration order of getBeansOfType. When there is none, the field
     * stays null and the lookup is tried again on the next call.
     */
    private SessionFactory getFactory() {
        if (this.factory == null) {
            @SuppressWarnings("rawtypes")
            Collection<SessionFactory> sfs = this.applicationContext.getBeansOfType(SessionFactory.class)
                .values();
            for (SessionFactory sf : sfs) {
                this.factory = sf;
                break;
            }
        }
        return factory;
    }

    private HistorizableObjectUtil getHistorizableObjectUtil() {
        if (historizableObjectUtil == null) {
            historizableObjectUtil =
                (HistorizableObjectUtil) applicationContext.getBean("historizableObjectUtil");
        }
        return historizableObjectUtil;
    }

    /**
     * The assertion only runs when assertions are enabled. It requires a historizable entity to
     * also expose a parent pointer, because getHistorizableObjectParent casts to that type.
     */
    private boolean isHistorizableEntity(final Object entity) {
        if (entity instanceof IHistorizable) {
            assert entity instanceof IHistorizableParentPointerAware : "Class "
                                                                     + entity.getClass()
                                                                     + " is defined as IHistorizable and IHierarchical, but doesnot implement IHistorizableParentPointerAware";
            return true;
        }
        return false;
    }

    /**
     * Takes the first slice the pointer's iterator returns and asks the helper for the last slice.
     * The pointer must have at least one slice, or next() throws NoSuchElementException.
     */
    private IHistorizable getHistorizableObjectParent(final IHierarchical hEntity) {
        IHistorizableObjectPointer parentPointer =
            ((IHistorizableParentPointerAware) hEntity).getParentPointer();

        IHistorizable parentSlice = getHistorizableObjectUtil().getFilteredObjectSlice(
            (IHistorizable) parentPointer.getSlices().iterator().next(), HistorizableObjectFilter.LAST_SLICE);
        return parentSlice;
    }

}
