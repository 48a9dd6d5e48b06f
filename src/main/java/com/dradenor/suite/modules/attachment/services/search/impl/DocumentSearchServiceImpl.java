/*
 * Turns search attributes into a Hibernate DetachedCriteria on Document and runs it through a DAO,
 * either as a row count or as a sorted list. Both public methods first reject null attributes or
 * null document attributes, then build their query with createCriteria, so the count and the list
 * match the same rows. A given document id alone decides the match; otherwise the business
 * entity's class name and id, an optional document type and a false deleteFlag must all hold.
 */
package com.dradenor.suite.modules.attachment.services.search.impl;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.modules.attachment.domain.Document;
import com.dradenor.suite.modules.attachment.model.DocumentSearchAttributes;
import com.dradenor.suite.modules.attachment.services.search.IDocumentSearchService;

import java.util.List;

import org.hibernate.criterion.Conjunction;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.transaction.annotation.Transactional;

public class DocumentSearchServiceImpl implements IDocumentSearchService {

    /**
     * Obtained from DAOImpl.createDAO for the Document entity in the constructor rather than
     * injected.
     */
    DAO<Document> dao;

    public DocumentSearchServiceImpl() {
        this.dao = DAOImpl.createDAO(Document.class);
    }

    @Transactional(readOnly = true)
    @Override
    public int getDocumentsCount(DocumentSearchAttributes documentSearchAttributes) {

        verifyDocumentSearchAttributes(documentSearchAttributes);

        DetachedCriteria criteria = createCriteria(documentSearchAttributes);
        // Replacing the selection with a count of ids makes the query return a single Long instead
        // of Document rows.
        criteria.setProjection(Projections.count("id"));
        List<Object> list = dao.findByCriteria(criteria); // because projection

        // The count arrives as a Long and is narrowed to int for the interface's return type.
        return ((Long)list.get(0)).intValue();
    }

    @Transactional(readOnly = true)
    @Override
    public List<Document> getDocuments(DocumentSearchAttributes documentSearchAttributes) {

        verifyDocumentSearchAttributes(documentSearchAttributes);

        DetachedCriteria criteria = createCriteria(documentSearchAttributes);
        // The sort order is not checked by verifyDocumentSearchAttributes, so callers must supply
        // one; its property name and direction choose the single ordering added here.
        if (documentSearchAttributes.getSortOrder().getDirectionAsc()) {
            criteria.addOrder(org.hibernate.criterion.Order
                              .asc(documentSearchAttributes.getSortOrder().getPropertyName()));
        }
        else {
            criteria.addOrder(org.hibernate.criterion.Order
                              .desc(documentSearchAttributes.getSortOrder().getPropertyName()));
        }
        List<Document> retList = dao.findByCriteria(criteria);

        return retList;
    }

    /**
     * Runs before createCriteria, which reads getDocumentAttributes without its own null check; a
     * failure surfaces as a BusinessException with a translatable label.
     */
    private void verifyDocumentSearchAttributes(DocumentSearchAttributes documentSearchAttributes) {

        if (documentSearchAttributes == null || documentSearchAttributes.getDocumentAttributes() == null) {
            throw new BusinessException(new TranslatableLabel("attachment.exception.wrong.searchattributes"));
        }
    }

    private DetachedCriteria createCriteria(DocumentSearchAttributes documentSearchAttributes) {

        DetachedCriteria docCriteria = DetachedCriteria.forClass(Document.class);
        // An id short-circuits every other filter: with an id set, business entity, document type
        // and deleteFlag are ignored, so a document with deleteFlag true is still found by id.
        if (documentSearchAttributes.getDocumentAttributes().getId() != null) {
            docCriteria.add(Restrictions.idEq(documentSearchAttributes.getDocumentAttributes().getId()));
            return docCriteria;
        }

        Conjunction conjunction = Restrictions.conjunction();
        IdClassPair businessEntity = documentSearchAttributes.getDocumentAttributes().getBusinessEntity();
        // Without an id, the business entity is the one required filter; the same error label as
        // the null-attributes check is reused.
        if (null == businessEntity) {
            throw new BusinessException(new TranslatableLabel("attachment.exception.wrong.searchattributes"));
        }

        // Matching uses the fully qualified class name from Class.getName together with the entity
        // id, stored in the document's dynamic reference.
        conjunction.add(Restrictions.eq("dynamicReference.domainObjectClassName", businessEntity.getClazz().getName()));
        conjunction.add(Restrictions.eq("dynamicReference.domainObjectId", businessEntity.getId()));
        if (documentSearchAttributes.getDocumentAttributes().getDocumentType() != null) {
            conjunction.add(Restrictions.eq("documentType", documentSearchAttributes.getDocumentAttributes()
                                            .getDocumentType()));
        }
        // Keeps documents with deleteFlag set out of both the count and the list.
        conjunction.add(Restrictions.eq("deleteFlag", false));

        docCriteria.add(conjunction);

        return docCriteria;
    }
}
