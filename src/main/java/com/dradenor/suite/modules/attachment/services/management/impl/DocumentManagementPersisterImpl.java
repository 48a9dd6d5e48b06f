/*
 * Saves a Document after giving it the next order number for the object it is attached to. persist
 * asks the order service for that number, sets it on the entity, stores the entity through the
 * injected Persister and flushes the DAO.
 */
package com.dradenor.suite.modules.attachment.services.management.impl;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.modules.attachment.domain.Document;
import com.dradenor.suite.modules.attachment.services.management.AbstractDocumentManagementPersister;
import com.dradenor.suite.modules.attachment.services.management.order.IOrderableService;

public class DocumentManagementPersisterImpl extends AbstractDocumentManagementPersister {


    private Persister<Document> persister;

    private IOrderableService orderableService;

    private DAO dao;

    @Override
    protected void persist(Document entity) {
        setOrderNumAndSaveDocument(entity);
    }

    /**
     * Reading the next number and saving run under this instance's lock, so two saves through the
     * same instance cannot both read the same maximum and get equal order numbers.
     */
    private synchronized void setOrderNumAndSaveDocument(Document entity) {
        Integer orderNum = orderableService.getNextOrderNum(entity);
        entity.setOrderNum(orderNum);
        saveDocument(entity);
    }


    public void saveDocument(Document entity) {
        persister.persist(entity);
        // Flushing sends the pending insert to the database now, so the next order-number query in
        // the same session counts this row.
        getDao().flush();
    }


    public void setPersister(Persister<Document> persister) {
        this.persister = persister;
    }


    public void setOrderableService(IOrderableService orderableService) {
        this.orderableService = orderableService;
    }


    /**
     * Creates a Document DAO on first use when none was injected, and reuses it afterwards.
     */
    public DAO getDao() {
        if (dao == null) {
            dao = DAOImpl.createDAO(Document.class);
        }
        return dao;
    }


    public void setDao(DAO dao) {
        this.dao = dao;
    }
}
