/*
 * Manages supplier types as one list: lookups by code or translated name, building unsaved types,
 * and replacing the stored set in a single transaction. updateTypes runs a fixed sequence. It
 * deletes stored types missing from the submitted list, refusing if suppliers still use one, then
 * parks existing rows on placeholder codes and order numbers. It then renumbers the list from 0
 * and persists new entries while updating the rest. Deletes and placeholder writes are HQL
 * statements on the session from the injected HibernateTemplate; reads and final writes use the
 * two DAOs built in the field initializers.
 */
package com.dradenor.suite.modules.md.services.impl;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.translation.multilanguage.IMultilanguageString;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.md.domain.SupplierTypeEntity;
import com.dradenor.suite.modules.md.domain.components.MultiEntityType;
import com.dradenor.suite.modules.md.services.ISupplierTypeService;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.hibernate.Query;
import org.hibernate.classic.Session;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.transaction.annotation.Transactional;

public class SupplierTypeServiceImpl implements ISupplierTypeService {
    private static Logger logger = Log.getLogger(SupplierTypeServiceImpl.class);
    
    private DAO<Supplier> supplierDAO = DAOImpl.createDAO(Supplier.class);
    private DAO<SupplierTypeEntity> supplierTypeEntityDAO = DAOImpl.createDAO(SupplierTypeEntity.class);
    
    /**
     * Supplies the current Hibernate session for the HQL delete and update statements used by
     * updateTypes.
     */
    @Autowired
    protected HibernateTemplate template;
    
    @Override
    public SupplierTypeEntity findType(String type) {
        DetachedCriteria dc = supplierTypeEntityDAO.getDetachedCriteria();
        dc.add(Restrictions.eq("multiEntityType.type", type).ignoreCase());
        List<SupplierTypeEntity> supplierTypes = supplierTypeEntityDAO.findByCriteria(dc);
        // An unknown code is logged at info level and reported as null, not as an exception.
        if (supplierTypes.size()==0) {
            logger.info(String.format("Can not find supplier type with type code: %s. Admin should configure this supplier type in SLM to match VSM!", type));
            return null;
        }
        return supplierTypes.get(0);
    }
    
    @Override
    public SupplierTypeEntity findType(IMultilanguageString mlTypeName) {
        DetachedCriteria dc = supplierTypeEntityDAO.getDetachedCriteria();
        DetachedCriteria dctypeName = dc.createCriteria("mlTypeName");
        dctypeName.createCriteria("multilanguageSet").add(Restrictions.eq("translation", mlTypeName.getTranslation()));
        List<SupplierTypeEntity> supplierTypes = supplierTypeEntityDAO.findByCriteria(dc);
        if (supplierTypes.size()==0) {
            logger.info(String.format("Can not find supplier type with name : %s. Admin should configure this supplier type in SLM to match VSM!", mlTypeName.getTranslation()));
            return null;
        }
        return supplierTypes.get(0);
    }

    /**
     * Builds an unsaved type whose order number equals the count of stored types, e.g. 3 when
     * three exist, which places it after types numbered 0 to 2; the caller still has to persist
     * it, for instance through updateTypes.
     */
    @Override
    public SupplierTypeEntity instantiateSupplierType(){
        SupplierTypeEntity newType = new SupplierTypeEntity();
        newType.setMultiEntityType(new MultiEntityType());
        newType.setOrderNum(getNewOderNum());
        return newType;
    }
    
    /**
     * synchronized keeps concurrent calls on this instance from interleaving the steps.
     * rollbackFor makes the checked deletion exception roll back deletes already run in the same
     * call, which Spring would otherwise commit for a checked exception.
     */
    @Override
    @Transactional(rollbackFor = SupplierTypeDeletionForbiddenException.class)
    public synchronized void updateTypes(List<SupplierTypeEntity> modifiedSupplierTypes)
            throws SupplierTypeDeletionForbiddenException {
        doInternalUpdateTypes(modifiedSupplierTypes);
    }
    
    @Transactional
    private void doInternalUpdateTypes(List<SupplierTypeEntity> supplierTypes)
            throws SupplierTypeDeletionForbiddenException {
        // Deleting first stops removed rows from clashing with later values. The placeholders must
        // be written and flushed before reorder and the final updates assign real codes and order
        // numbers.
        removeDeleteTypes(supplierTypes);
        resetUniqueFields(supplierTypes);
        reorder(supplierTypes);
        updateNewlyAddedTypes(supplierTypes);
    }
    
    @Override
    public boolean isHasDependencies(Long deletedSupplierTypeId) {
        DetachedCriteria detachedCriteria = supplierDAO.getDetachedCriteria();
        detachedCriteria.add(Restrictions.eq("supplierType.id", deletedSupplierTypeId));
        detachedCriteria.setProjection(Projections.rowCount());
        // The row-count projection yields a single Long, so get(0) is the number of suppliers
        // pointing at this type.
        Long dependencyCount = (Long) supplierDAO.findByCriteria(detachedCriteria).get(0);
        if (dependencyCount > 0) {
            return true;
        } else {
            return false;
        }
    }
    
    private void updateNewlyAddedTypes(List<SupplierTypeEntity> supplierTypes) {
        for (SupplierTypeEntity supplierType : supplierTypes) {
            // Entries built by instantiateSupplierType are persisted. Stored ones are updated, so
            // their final code and order number replace the placeholders.
            if (supplierType.isNew()) {
                supplierTypeEntityDAO.persist(supplierType);
            } else {
                supplierTypeEntityDAO.update(supplierType);
            }
        }
    }
    
    /**
     * Walks every stored id. An id absent from the submitted list marks a removed type, which is
     * deleted unless suppliers reference it; in that case the exception ends the loop and
     * updateTypes rolls back earlier deletes.
     */
    private void removeDeleteTypes(List<SupplierTypeEntity> modifiedSupplierTypes)
            throws SupplierTypeDeletionForbiddenException {
        DetachedCriteria detachedCriteria = supplierTypeEntityDAO.getDetachedCriteria();
        detachedCriteria.setProjection(Projections.id());
        List<Long> originalSupplierTypesIds = supplierTypeEntityDAO.findByCriteria(detachedCriteria);
        for (final Long id : originalSupplierTypesIds) {
            if (isSupplierTypeExistInModified(modifiedSupplierTypes, id)) {
                if (isHasDependencies(id)) {
                    String errorMessage = String.format("Could not delete Supplier type with id: %d , "
                                                                + "because there are relations to it! Please remove related " + "entities first!",
                            id);
                    throw new SupplierTypeDeletionForbiddenException(new TranslatableLabel(errorMessage, false));
                }
                deleteSupplierTypeEntityById(id);
            }
        }
    }
    
    /**
     * Returns true when no list entry has this id, meaning the stored type was dropped from the
     * submitted list; entries without an id never match.
     */
    private boolean isSupplierTypeExistInModified(List<SupplierTypeEntity> modifiedSupplierTypes, final Long id) {
        SupplierTypeEntity supplierType = (SupplierTypeEntity) CollectionUtils.find(modifiedSupplierTypes, new Predicate() {
            @Override
            public boolean evaluate(Object object) {
                SupplierTypeEntity supplierType = (SupplierTypeEntity) object;   
                return id.equals(supplierType.getId());
            }
        });
        if (supplierType == null) {
            return true;
        }
        return false;
    }
    
    private void deleteSupplierTypeEntityById(final Long id) {
        Session session = template.getSessionFactory().getCurrentSession();
        // Bulk HQL delete by id on the SUPPLIER_TYPE entity. The flush sends the change before the
        // next id is checked.
        Query q = session.createQuery("delete from  SUPPLIER_TYPE where id=:id");
        q.setLong("id", id);
        q.executeUpdate();
        session.flush();
    }
    
    private void reorder(List<SupplierTypeEntity> supplierTypes) {
        for (int i = 0; i < supplierTypes.size(); i++) {
            supplierTypes.get(i).setOrderNum(i); // order numbers start from 0
        }
    }
    
    private void resetUniqueFields(List<SupplierTypeEntity> supplierTypes) {
        // to prevent uniqueness constraint violation
        for (int i = 0; i < supplierTypes.size(); i++) {
            SupplierTypeEntity supplierType = supplierTypes.get(i);
            if (!supplierType.isNew()) {
                 Session session = template.getSessionFactory().getCurrentSession();
                 Query q = session.createQuery("update SUPPLIER_TYPE set " +
                                                           "multiEntityType.type=:supplieTypeValue,orderNum=:orderNum where id=:id");
                 // Placeholders count down from Short.MAX_VALUE: index 0 gets order 32767 and code
                 // "32767", index 1 gets 32766 and "32766". No two parked rows share a value, and
                 // none meet the small order numbers that reorder assigns afterwards.
                 q.setInteger("orderNum", Short.MAX_VALUE-i);
                 q.setLong("id", supplierType.getId());
                 q.setString("supplieTypeValue", String.valueOf(Short.MAX_VALUE-i));
                 q.executeUpdate();
            } 
        }
        // Sends the placeholder values to the database before updateNewlyAddedTypes writes the
        // final ones.
        supplierTypeEntityDAO.flush();
    }
    
    private Integer getNewOderNum() {
        return supplierTypeEntityDAO.loadAll().size();
    }

    @Override
    public List<SupplierTypeEntity> loadAllSupplierTypes() {
        return supplierTypeEntityDAO.loadAll();
    }
}
