/*
 * Loads DocumentType entities through a DAO created with each service instance.
 * findAllByBusinessObject keeps the types whose id appears among the documentType values of
 * attachment types matching the class name; the subquery comes from
 * DocumentConfigurationCriteriaUtils with alias "a". load fetches a single type by id. Both
 * queries fetch name with separate selects.
 */
package com.dradenor.suite.modules.attachment.services.configuration.impl;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.attachment.domain.DocumentType;
import com.dradenor.suite.modules.attachment.services.configuration.ITypeService;
import com.dradenor.suite.modules.attachment.util.DocumentConfigurationCriteriaUtils;

import java.util.List;

import org.hibernate.FetchMode;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Property;
import org.hibernate.criterion.Restrictions;

public class DocumentTypeService implements ITypeService<DocumentType>
{
    DAO<DocumentType> dao  = DAOImpl.createDAO(DocumentType.class);

    @SuppressWarnings("unchecked")
    @Override
    public List<DocumentType> findAllByBusinessObject(Class<? extends IDomainObject> businessObject)
    {
        // The IN test runs per DocumentType row, so a type used by several matching attachment
        // types is returned only once.
        List<DocumentType> list = dao.loadByCriteria(DetachedCriteria.forClass(DocumentType.class).add(
                        Property.forName("id").in(
                                DocumentConfigurationCriteriaUtils.createCriteriaForAttachmentTypeForSupportedBO(
                                        businessObject.getName(), "a").setProjection(Projections.property("a.documentType")))
                        ).setFetchMode("name", FetchMode.SELECT));
        return list;
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public DocumentType load( Long id) {
        List<DocumentType> types = dao.loadByCriteria(  DetachedCriteria.forClass(DocumentType.class)
                                                                        .add( Restrictions.idEq(id))
                                                                        .setFetchMode("name", FetchMode.SELECT));
        // Returns null rather than throwing when no row has the id.
        if( types.size() > 0)
            return types.get(0);
        return null;
    }

}
