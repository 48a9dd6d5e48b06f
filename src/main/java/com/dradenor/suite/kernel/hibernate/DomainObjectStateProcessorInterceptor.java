package com.dradenor.suite.kernel.hibernate;

import com.dradenor.suite.common.util.TypeUtil;
import com.dradenor.suite.kernel.connection.UsageOfClosedTransactionException;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.IDomainObjectVersionable;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Collections;
import java.util.EmptyStackException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.hibernate.CallbackException;
import org.hibernate.EmptyInterceptor;
import org.hibernate.EntityMode;
import org.hibernate.HibernateException;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.collection.PersistentBag;
import org.hibernate.collection.PersistentCollection;
import org.hibernate.collection.PersistentList;
import org.hibernate.collection.PersistentMap;
import org.hibernate.collection.PersistentSet;
import org.hibernate.collection.PersistentSortedMap;
import org.hibernate.collection.PersistentSortedSet;

/**
 * This interceptor implements some business rules on data modification.
 * It restores a state of entities from detached state of those entities in hibernate session
 * during transaction rollback and saves original Id and Version in case of entity was modified,
 * so its Id and Version might have changed accordingly.
 * The interceptor also restores collections original data elements (objects inside collection) during rollback.
 * Two schemes of collections restore are used.
 */
public class DomainObjectStateProcessorInterceptor extends EmptyInterceptor implements org.hibernate.Interceptor {
    
    /**
     * Snapshot of an entity's version and not-yet-saved flag, captured the first time the entity
     * is processed in a transaction and written back on rollback.
     */
    private static class DomainObjectSavedState {
        /**
         * Used for both VersionedDomainObject and not.
         */
        Long version;
        /**
         * Original not-yet-saved flag of the entity.
         */
        boolean notSaved;
    }
    
    /**
     * Per-transaction bookkeeping; one instance is pushed per begun transaction and popped when it
     * completes, so nested transactions on one thread each keep their own data.
     */
    protected class TxData {
        protected Transaction tx;
        protected Map<IDomainObject, DomainObjectSavedState> entitiesToRestore = new IdentityHashMap<>();
        protected Set<PersistentCollection> persistentCollectionsToRestore = Collections.newSetFromMap(new IdentityHashMap<PersistentCollection, Boolean>());
        /**
         * This data allows to restore attached collections.
         */
        protected IdentityHashMap<PersistentCollection, PersistentCollectionRestoreData> persistentCollectionsToRestoreAccordingToDirtyData = new IdentityHashMap<>();
        
        protected TxData(Transaction tx) {
            this.tx = tx;
        }
    }

    Logger log = Log.getLogger( DomainObjectStateProcessorInterceptor.class );
    DomainObjectUtil util;
    
    /**
     * Per-thread stack of open transactions; the top entry must always belong to the session's
     * current transaction, otherwise failOnIncorrectTxUsage is called.
     */
    protected ThreadLocal<Stack<TxData>> transactionsStack = new ThreadLocal<Stack<TxData>>();
    
    protected SessionFactory sessionFactory;
    
    @Override
    public boolean onLoad(Object entity, Serializable id, Object[] state, String[] propertyNames, org.hibernate.type.Type[] types) throws CallbackException {
        // Anything loaded from the database is already stored, so the not-yet-saved flag is
        // cleared.
        if (entity instanceof IDomainObject) {
            DomainObjectUtil.setNotYetSaved((IDomainObject)entity, false);
        }
        return super.onLoad(entity, id, state, propertyNames, types);
    }
    
    @Override
    public void postFlush(Iterator entities) throws CallbackException {
        // After a flush every flushed domain object exists in the database, so its not-yet-saved
        // flag is cleared.
        while(entities.hasNext()) {
            Object entity = entities.next();
            if (entity instanceof IDomainObject) {
                DomainObjectUtil.setNotYetSaved((IDomainObject)entity, false);
            }
        }
    }
    
    @Override
    public boolean onFlushDirty(Object entity, Serializable id, Object[] currentState, Object[] previousState, String[] propertyNames, org.hibernate.type.Type[] types) {
        processEntity(entity);
        // Returning false tells Hibernate the interceptor did not change the state array.
        return false;
    }
    
    @Override
    public boolean onSave(Object entity, Serializable id, Object[] state, String[] propertyNames, org.hibernate.type.Type[] types) {
        processEntity(entity);
        return super.onSave(entity, id, state, propertyNames, types);
    }

    /**
     * Stores to a transaction related hibernate session version of the entity in case of it has been saved.
     * Saving of the entity is performed via using onSave and onFlushDirty methods of Interceptor.
     * Such a way data base and hibernate session consistency is supported.
     * Also stores and the entity collections, to restore a state of element of the collection.
     */
    protected void processEntity(Object entity) {
        // Returns null when no current session exists; an empty stack or a mismatched or finished
        // transaction throws instead.
        TxData txData = getTxStackPeek(null);
        // We don't perform any restore actions in case of code was executed outside any transaction
        if (txData == null) {
            return;
        }
        Map<IDomainObject, DomainObjectSavedState> domainObjects = txData.entitiesToRestore;
        if (!(entity instanceof IDomainObject)) {
            return;
        }
        assert entity != null;
        IDomainObject object = (IDomainObject)entity;
        // Only the first capture per transaction is kept, so a second flush of the same entity
        // cannot overwrite the pre-transaction version with an intermediate one.
        if (!domainObjects.containsKey(object)) {
            DomainObjectSavedState state = new DomainObjectSavedState();
            if (object instanceof IDomainObjectVersionable) {
                state.version = ((IDomainObjectVersionable) object).getVersion();
            } else {
                state.version = null;
            }
            // Assumes every IDomainObject is a DomainObject; any other implementation fails here
            // with ClassCastException.
            state.notSaved = ((DomainObject)object).isNotYetSaved();
            domainObjects.put(object, state);
        }
        // Store info about the entity collections to be able to restore every collection in case of transaction rollback
        Collection<Field> fields = TypeUtil.getAllDeclaredFields(object.getClass());
        // Walks inherited fields too, so collections declared in superclasses are also recorded.
        for (Field curField : fields) {
            try {
                curField.setAccessible(true);
                Object fieldValue = curField.get(object);
                if (fieldValue instanceof PersistentCollection) {
                    saveCollectionRestoreData(object, curField.getName(), (PersistentCollection)fieldValue);
                }
            } catch (IllegalAccessException e) {
                // A reflective access failure aborts the flush instead of silently skipping the
                // collection.
                throw new RuntimeException(e);
            }
        }
    }
    
    /**
     * Extracts collection data for their future restore in case of transaction rollback.
     */
    private void saveCollectionRestoreData(Object owner, String fieldName, PersistentCollection collection) {
        TxData txData = getTxStackPeek(null);
        if (txData == null) {
            return;
        }
        // Uninitialized collections have no loaded elements to restore, and identity lookup keeps
        // only the first snapshot of a given collection instance per transaction.
        if (collection.wasInitialized() && !txData.persistentCollectionsToRestoreAccordingToDirtyData.containsKey(collection)) {
            PersistentCollectionRestoreData persistentCollectionRestoreData;
            // Snapshot contains original state of elements of the collection
            persistentCollectionRestoreData = new PersistentCollectionRestoreData(collection.getStoredSnapshot(), collection.isDirty());
            txData.persistentCollectionsToRestoreAccordingToDirtyData.put(collection, persistentCollectionRestoreData);
        }
    }
    
    /**
     * Restores original values of version and not-yet-saved flag of the entity.
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings(value="WMI - WMI_WRONG_MAP_ITERATOR", justification="key is used in business logic")
    public void restoreDomainObjectVersion(TxData txData) {
        Map<IDomainObject, DomainObjectSavedState> domainObjects = txData.entitiesToRestore;
        // Nothing was saved in this transaction, so there is nothing to roll back.
        if (domainObjects == null || domainObjects.size() <= 0) {
            return;
        }
        for (IDomainObject domainObject : domainObjects.keySet()) {
            // A non-null version implies the entity is versionable, because versions are only
            // captured for IDomainObjectVersionable.
            if (domainObjects.get(domainObject).version != null) {
                DomainObjectUtil.setVersion((IDomainObjectVersionable)domainObject, domainObjects.get(domainObject).version);
            } else {
                if (domainObject instanceof IDomainObjectVersionable) {
                    // A versionable entity that had a null version before the transaction gets
                    // that null back, undoing a version assigned during the failed flush.
                    DomainObjectUtil.setVersion((IDomainObjectVersionable)domainObject, null);
                }
            }
            DomainObjectUtil.setNotYetSaved(domainObject, domainObjects.get(domainObject).notSaved);
        }
    }
    
    /**
     * Two restore schemes: recreated collections are unwrapped back to the plain collection they
     * wrap, and initialized collections get their snapshot and dirty flag reset.
     */
    public void restorePersistentCollection(TxData txData) {
        Set<PersistentCollection> persistentCollections = txData.persistentCollectionsToRestore;
        if (persistentCollections != null) {
            for (PersistentCollection curPersistentCollection : persistentCollections) {
                Object owner = curPersistentCollection.getOwner();
                assert owner != null;
                Collection<Field> fields = TypeUtil.getAllDeclaredFields(owner.getClass());
                for (Field curField : fields) {
                    try {
                        curField.setAccessible(true);
                        Object fieldValue = curField.get(owner);
                        // Identity comparison finds the exact field holding this wrapper; the loop
                        // stops at the first match.
                        if (fieldValue == curPersistentCollection) {
                            // Replace the persistent collection by the collection it wraps
                            CollectionAccessor collectionAccessor = CollectionAccessorFactory.createCollectionCreator(curPersistentCollection);
                            Object originalCollection = collectionAccessor.getOriginalCollection();
                            curField.set(owner, originalCollection);
                            break;
                        }
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
        IdentityHashMap<PersistentCollection, PersistentCollectionRestoreData> collectionsToRestore = txData.persistentCollectionsToRestoreAccordingToDirtyData;
        if (collectionsToRestore == null || collectionsToRestore.size() <= 0) {
            return;
        }
        for (Map.Entry<PersistentCollection, PersistentCollectionRestoreData> entry : collectionsToRestore.entrySet()) {
            PersistentCollection curPersistentCollection = entry.getKey();
            PersistentCollectionRestoreData persistentCollectionRestoreData = entry.getValue();
            // Re-applying the saved snapshot makes Hibernate compute dirtiness against the
            // pre-transaction elements on the next flush.
            curPersistentCollection.setSnapshot(curPersistentCollection.getKey(), curPersistentCollection.getRole(), persistentCollectionRestoreData.getStoredSnapshot());
            if (persistentCollectionRestoreData.isDirty()) {
                curPersistentCollection.dirty();
            } else {
                curPersistentCollection.clearDirty();
            }
        }
    }
    
    /**
     * Prepares a stack where a data is stored during modification of entities and their versions.
     */
    @Override
    public void afterTransactionBegin(Transaction tx) {
        // Must run for every begun transaction, since every completion pops exactly one entry.
        Stack<TxData> txs = getTxStack();
        txs.push(new TxData(tx));
    }

    /**
     * In case of transaction rollback, we need to restore the original version and collections content of every entity,
     * which was processed in method processEntity.
     * If rollback did not take place, we simply need to rid of all saved references in tx data.
     */
    @Override
    public void afterTransactionCompletion(Transaction tx) {
        // Popping happens on commit as well as rollback, which releases the references held for
        // this transaction.
        TxData mustBeTx = getTxStackPop(tx);
        if (tx.wasRolledBack()) {
            // Restores original interceptedEntity version and notYetSaved
            restoreDomainObjectVersion(mustBeTx);
            // Restores original collections data
            restorePersistentCollection(mustBeTx);
        }
    }
    
    private void failOnIncorrectTxUsage() {
        // Drops the whole thread's stack so later transactions on this thread start clean, then
        // throws.
        transactionsStack.remove();
        String msg = "infrastructure error: somebody has called manually commit or rollback on session and continues to work farther within the same transaction";
        log.error(msg);
        throw new UsageOfClosedTransactionException(msg);
    }

    protected Stack<TxData> getTxStack() {
        Stack<TxData> txs = transactionsStack.get();
        if (txs == null) {
            transactionsStack.set(txs = new Stack<TxData>());
        }
        return txs;
    }

    /**
     * @param expectedTx pass null to use current transaction
     */    
    protected TxData getTxStackPop(Transaction expectedTx) {
        try {
            if (expectedTx == null) {
                // Unlike peek, a missing current session is not caught here and propagates.
                expectedTx = sessionFactory.getCurrentSession().getTransaction();
            }
            TxData txData = getTxStack().pop();
            // Reference comparison: the completing transaction must be the one on top of this
            // thread's stack.
            if (expectedTx != txData.tx) {
                failOnIncorrectTxUsage();
            }
            return txData;
        } catch (EmptyStackException e){
            failOnIncorrectTxUsage();
            // Unreachable in practice, as failOnIncorrectTxUsage always throws.
            return null;
        }
    }
    
    /**
     * @param expectedTx pass null to use current transaction
     */    
    protected TxData getTxStackPeek(Transaction expectedTx) {
        try {
            if (expectedTx == null) {
                try {
                    expectedTx = sessionFactory.getCurrentSession().getTransaction();
                } catch (HibernateException e) {
                    // Fired when no transactive session exists in the current thread
                    return null;
                }
            }
            TxData txData = getTxStack().peek();
            if (expectedTx != txData.tx) {
                failOnIncorrectTxUsage();
            }
            // A transaction already committed or rolled back is still on top, meaning someone
            // ended it by hand and kept working inside it.
            if (expectedTx.wasCommitted() || expectedTx.wasRolledBack()) {
                failOnIncorrectTxUsage();
            }
            return txData;
        } catch (EmptyStackException e){
            failOnIncorrectTxUsage();
            return null;
        }
    }
    
    @Override
    public Object instantiate(String entityName, EntityMode entityMode, Serializable id) {
        log.trace( "instantiate {} with id:{}", entityName, id );
        try {
            final Class clazz = Class.forName( entityName );
            // Returning null lets Hibernate instantiate non-domain entities itself.
            if (!DomainObject.class.isAssignableFrom( clazz ))
                return null;
            // Id generation is switched off while constructing, since the id comes from the
            // database; the finally block always switches it back, even on failure.
            util.setGenerateId( false );
            Object obj = clazz.newInstance();
            ((DomainObject)obj).setId( (Long) id );
            return obj;
        } catch (ClassNotFoundException e) {
            // An entity without a class of its own (the audit trail's revisions, Supplier_AUD ...) is
            // Hibernate's to instantiate, as the other non-domain entities.
            return null;
        } catch (IllegalAccessException e) {
            throw new RuntimeException( e );
        } catch (InstantiationException e) {
            throw new RuntimeException( e );
        } finally {
            util.resetGenerateId();
        }
    }

    public void setUtil( DomainObjectUtil util ) {
        this.util = util;
    }

    /**
     * Registers a recreated persistent collection of a domain object to be restored on rollback.
     */
    @Override
    public void onCollectionRecreate(Object collection, Serializable key)
            throws CallbackException {
        super.onCollectionRecreate(collection, key);
        // Plain java collections are not restored
        if (collection instanceof PersistentCollection) {
            if (!(((PersistentCollection)collection).getOwner() instanceof IDomainObject)) {
                return;
            }
            TxData txData = getTxStackPeek(null);
            if (txData == null) {
                return;
            }
            Set<PersistentCollection> persistentCollections = txData.persistentCollectionsToRestore;
            // Set membership means this collection's owner field will be reset to the wrapped
            // plain collection on rollback.
            persistentCollections.add((PersistentCollection)collection);
        }
    }

    /**
     * Holds the stored snapshot and dirty flag of a hibernate persistent collection,
     * so it could be recovered in future.
     */
    public static class PersistentCollectionRestoreData {
        Serializable storedSnapshot;
        boolean dirty;

        public PersistentCollectionRestoreData(Serializable storedSnapshot, boolean dirty) {
            this.storedSnapshot = storedSnapshot;
            this.dirty = dirty;
        }

        public Serializable getStoredSnapshot() {
            return storedSnapshot;
        }
        public void setStoredSnapshot(Serializable storedSnapshot) {
            this.storedSnapshot = storedSnapshot;
        }
        public boolean isDirty() {
            return dirty;
        }
        public void setDirty(boolean dirty) {
            this.dirty = dirty;
        }
    }
    
    private static class CollectionAccessorFactory {
        static CollectionAccessor createCollectionCreator(PersistentCollection persistentCollection) {
            assert persistentCollection != null;
            // Sorted variants extend the unsorted wrappers, so the same accessor and field name
            // serve both.
            if (persistentCollection instanceof PersistentSet || persistentCollection instanceof PersistentSortedSet) {
                return new SetAccessor<>((PersistentSet)persistentCollection);
            } else if (persistentCollection instanceof PersistentList) {
                return new ListAccessor<>((PersistentList)persistentCollection);
            } else if (persistentCollection instanceof PersistentMap || persistentCollection instanceof PersistentSortedMap) {
                return new MapAccessor<>((PersistentMap)persistentCollection);
            } else if (persistentCollection instanceof PersistentBag) {
                return new BagAccessor<>((PersistentBag)persistentCollection);
            } else {
                return null;
            }
        }
        
    }
    
    /**
     * Helper class to get original collection during restore.
     * Every collection type has its own accessor naming the field that holds the wrapped collection.
     */
    private static abstract class CollectionAccessor<PC extends PersistentCollection> {
        PC persistentCollection;
        private String fieldNameAccessor;
        
         protected CollectionAccessor(String fieldNameAccessor, PC persistentCollection) {
            assert fieldNameAccessor != null;
            this.fieldNameAccessor = fieldNameAccessor;
            this.persistentCollection = persistentCollection;
        }

        /**
         * Reads the wrapper's internal field by name through reflection; any failure is rethrown
         * unchecked.
         */
        protected Object getOriginalCollection() {
            Object originalSet = null;
            try {
                Field originalSetField = TypeUtil.getField(persistentCollection.getClass(), fieldNameAccessor);
                originalSetField.setAccessible(true);
                originalSet = originalSetField.get(persistentCollection);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            return originalSet;
        }
        
    }

    private static class SetAccessor<PC extends PersistentSet> extends CollectionAccessor<PC> {
        private SetAccessor(PC persistentCollection) {
            super("set", persistentCollection);
        }
    }

    private static class ListAccessor<PC extends PersistentList> extends CollectionAccessor<PC> {
        private ListAccessor(PC persistentCollection) {
            super("list", persistentCollection);
        }
    }

    private static class MapAccessor<PC extends PersistentMap> extends CollectionAccessor<PC> {
        private MapAccessor(PC persistentCollection) {
            super("map", persistentCollection);
        }
    }

    private static class BagAccessor<PC extends PersistentBag> extends CollectionAccessor<PC> {
        private BagAccessor(PC persistentCollection) {
            super("bag", persistentCollection);
        }
    }

    public SessionFactory getSessionFactory() {
        return sessionFactory;
    }

    public void setSessionFactory(SessionFactory sessionFactory) {
        this.sessionFactory = sessionFactory;
    }

}
