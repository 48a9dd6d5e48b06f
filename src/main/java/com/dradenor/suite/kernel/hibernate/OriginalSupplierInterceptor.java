package com.dradenor.suite.kernel.hibernate;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.md.domain.Supplier;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;

import org.hibernate.EmptyInterceptor;
import org.hibernate.SessionFactory;
import org.hibernate.engine.EntityEntry;
import org.hibernate.engine.PersistenceContext;
import org.hibernate.engine.SessionImplementor;
import org.hibernate.persister.entity.EntityPersister;
import org.hibernate.type.Type;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * It exists to maintain the suppliers search scope (table SUPPLIER_SEARCH_SCOPE).
 */
public class OriginalSupplierInterceptor extends EmptyInterceptor implements ApplicationContextAware {

    /**
     * Only the original supplier property is watched; a supplier whose mapping lacks it is skipped
     * in onFlushDirty.
     */
    private static Logger logger = Log.getLogger(OriginalSupplierInterceptor.class.getName());
    private static final String SUPPLIER_SEARCH_SCOPE_TABLE_NAME = "SUPPLIER_SEARCH_SCOPE";
    private static final String ORIGINAL_SUPPLIER_PROPERTY_NAME = "originalSupplier";
    private JdbcTemplate template;
    private SessionFactory factory;
    private ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }

    public void setTemplate(JdbcTemplate template) {
        this.template = template;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onSave(Object entity, Serializable id, Object[] state, String[] propertyNames, Type[] types) {
        // Every new supplier gets the self entry, plus two cross entries when it points at a
        // different original supplier. getOriginalSupplier() must not be null here, or the call
        // throws NullPointerException.
        if (entity instanceof Supplier) {
            final Long originalSupplierId = ((Supplier) entity).getOriginalSupplier().getId();
            setNewOriginalSupplier(id, originalSupplierId, true); // create new records
        }
        // if not Supplier do nothing
        // the entity state is never modified here
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onFlushDirty(Object entity, Serializable id, Object[] currentState, Object[] previousState, String[] propertyNames, Type[] types) {

        if (entity instanceof Supplier) {

            // The index is looked up by name on each flush, because the same index is used to read
            // both currentState and previousState.
            final int originalSupplierIndex = findSearchScopePropertyIndex(propertyNames);

            if (originalSupplierIndex < 0) {
                return false;
            }
            changeOriginalSupplier(originalSupplierIndex, (Supplier) entity, id, currentState, previousState);// update existing records
        }

        // if not Supplier do nothing
        // the entity state is never modified here
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDelete(Object entity, Serializable id, Object[] state, String[] propertyNames, Type[] types) {

        if (entity instanceof Supplier) {
            final Long originalSupplierId = ((Supplier) entity).getOriginalSupplier().getId();
            // A full delete removes the self entry and both cross entries, so no scope rows for
            // this supplier are left behind.
            deleteSupplier(id, originalSupplierId, true); // delete from records
        }
        // if not Supplier do nothing
    }

    /**
     * Searches through all properties names for originalSupplier
     *
     * @param propertyNames
     * @return index of {@link #ORIGINAL_SUPPLIER_PROPERTY_NAME} in the
     * {@code propertyNames} array or -1 if {@link #ORIGINAL_SUPPLIER_PROPERTY_NAME} doesn't present in the {@code propertyNames} array.
     */
    private int findSearchScopePropertyIndex(String[] propertyNames) {

        for (int i = 0; i < propertyNames.length; i++) {
            final String property = propertyNames[i];
            if (ORIGINAL_SUPPLIER_PROPERTY_NAME.equals(property)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Updates the search scope records when the original supplier of {@code supplier} changes
     *
     * @param originalSupplierIndex index of original supplier {@link #findSearchScopePropertyIndex(String[])}
     * @param supplier              Supplier instance which was just updated, though it is possible that his Id wasn't changed
     * @param id                    supplier ID
     * @param currentState
     * @param previousState
     * @throws InfrastructureException if the current or previous original supplier is missing
     */
    private void changeOriginalSupplier(int originalSupplierIndex, Supplier supplier, Serializable id, Object[] currentState, Object[] previousState) {
        // previousState may be null; load the database snapshot of the entity instead
        if (previousState == null) {
            // Hibernate may pass a null previousState, for example for a detached entity that was
            // merged or updated. The database snapshot then serves as the previous values.
            SessionImplementor currentSession = (SessionImplementor) getFactory().getCurrentSession();

            PersistenceContext persistenceContext = currentSession.getPersistenceContext();
            EntityEntry entityEntry = persistenceContext.getEntry(supplier);

            if (entityEntry != null) {
                EntityPersister entityPersister = entityEntry.getPersister();
                // The snapshot holds the value read from the database. For an association that may
                // be the raw id rather than a Supplier, which is why the Long check below exists.
                previousState = persistenceContext.getDatabaseSnapshot(supplier.getId(), entityPersister);
            }
        }

        // If there is no entry and no snapshot, the old value cannot be known, so the scope table
        // is left unchanged.
        if (previousState == null) {
            return;
        }

        //check for originalSupplier
        if (currentState[originalSupplierIndex] == null || previousState[originalSupplierIndex] == null) {
            // The original supplier is mandatory on both sides. A null on either side aborts the
            // flush rather than leaving scope rows half updated.
            throw new InfrastructureException(new TranslatableLabel("exception.business.reference.mandatory"));
        }

        final Long currOriginalSupplierId = ((Supplier) currentState[originalSupplierIndex]).getId();

        final Long prevOriginalSupplierId;
        if (previousState[originalSupplierIndex] instanceof Long) {
            prevOriginalSupplierId = (Long) previousState[originalSupplierIndex];
        } else {
            prevOriginalSupplierId = ((Supplier) previousState[originalSupplierIndex]).getId();
        }
        // An unchanged reference needs no work. This also avoids deleting and re-inserting the
        // same rows on every dirty flush.
        if (currOriginalSupplierId.equals(prevOriginalSupplierId)) {
            return;
        }
        // The delete must come before the insert. With A->B changing to A->C, the A<->B rows go
        // and then the A<->C rows are added. The A->A self row is kept by both calls.
        deleteSupplier(id, prevOriginalSupplierId, false); // delete the records associated with the previous value
        setNewOriginalSupplier(id, currOriginalSupplierId, false); // create the records for the new value
    }

    /**
     * Creates new scope search for the given ID
     *
     * @param id                 supplier ID
     * @param originalSupplierId original supplier ID
     * @param createNew          true to also create the id->id entry, otherwise only the cross entries
     */
    private void setNewOriginalSupplier(final Serializable id, final Serializable originalSupplierId, boolean createNew) {
        logger.info("setting new original supplier Id");
        Preconditions.checkNotNull(id);
        Preconditions.checkNotNull(originalSupplierId);

        if (createNew) {
            // A supplier that is its own original gets a single row. Using the three-way union
            // would yield duplicate id->id rows.
            if (id.equals(originalSupplierId)) {
                template.update("insert into " + SUPPLIER_SEARCH_SCOPE_TABLE_NAME + " (ownerId, refId) values(?,?)", new Object[]{id, id});
            } else {
                template.update("insert into " + SUPPLIER_SEARCH_SCOPE_TABLE_NAME + " (ownerId, refId) "
                        // create entries for id->id, id->originalSupplierId, originalSupplierId->id
                        + " select ?, ? from dual "
                        + " union  select ?, ? from dual "
                        + " union  select ?, ? from dual",
                        new Object[]{id, id, id, originalSupplierId, originalSupplierId, id});
            }
        } else {
            // If the new original supplier is the supplier itself, the self row already exists, so
            // nothing is inserted.
            if (!id.equals(originalSupplierId)) {
                template.update("insert into " + SUPPLIER_SEARCH_SCOPE_TABLE_NAME + " (ownerId, refId) "
                        // create entries for  id->originalSupplierId, originalSupplierId->id
                        + " select ?, ? from dual "
                        + " union  select ?, ? from dual",
                        new Object[]{id, originalSupplierId, originalSupplierId, id});
            }
        }

    }

    /**
     * Delete a supplier entry
     *
     * @param id                 supplier ID
     * @param originalSupplierId original supplier ID
     * @param deleteFull         true to also delete the id->id entry, otherwise only the cross entries
     */
    private void deleteSupplier(final Serializable id, final Serializable originalSupplierId, boolean deleteFull) {
        logger.info("delete supplier");

        if (deleteFull) {
            template.update("delete from " + SUPPLIER_SEARCH_SCOPE_TABLE_NAME + " where (ownerId=? and refId=?) or (ownerId=? and refId=?) or (ownerId=? and refId=?)",
                    new Object[]{id, id, id, originalSupplierId, originalSupplierId, id});
        } else {
            // Mirrors setNewOriginalSupplier: with id equal to originalSupplierId only the self
            // row exists, and a partial delete must keep it.
            if (!id.equals(originalSupplierId)) {
                template.update("delete from " + SUPPLIER_SEARCH_SCOPE_TABLE_NAME + " where (ownerId=? and refId=?) or (ownerId=? and refId=?)",
                        new Object[]{id, originalSupplierId, originalSupplierId, id});
            }
        }
    }

    private SessionFactory getFactory() {
        // The first SessionFactory bean found is cached. With several factories, which one is
        // picked depends on the map order. If none exists, null is returned and the caller fails.
        if (factory == null) {
            final Collection<SessionFactory> sfs = applicationContext.getBeansOfType(SessionFactory.class).values();
            final Iterator iterator = sfs.iterator();
            if (iterator.hasNext()) {
                final SessionFactory sf = (SessionFactory) iterator.next();
                factory = sf;
            }
        }

        return factory;
    }
}
