/*
 * Saves ClaClass-related objects and looks up Document attachments whose dynamic reference points
 * at ClaClass rows. Spring configures instances through @Configurable, supplying the two operators
 * used by saveOrUpdate. The other three methods build Hibernate criteria against Document, match
 * on both the referenced id and the ClaClass class name, and run them through the shared classDao.
 */
package com.dradenor.suite.modules.cla.services.impl;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.kernel.services.newapproach.Updator;
import com.dradenor.suite.modules.attachment.domain.Document;
import com.dradenor.suite.modules.cla.domain.ClaClass;
import com.dradenor.suite.modules.cla.domain.ClaType;

import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.aspectj.ConfigurableObject;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class ClaClassServiceImpl implements ConfigurableObject {

	/**
	 * Although typed for ClaClass, this DAO also runs the Document and count queries, so
	 * findByCriteria returns whatever each criteria projects.
	 */
	protected DAO<ClaClass> classDao = DAOImpl.createDAO(ClaClass.class);
	
	@Operator(ClaClass.class) Persister claClassPersister;
	
	@Operator(ClaClass.class) Updator claClassUpdator;

	@Transactional
	public void saveOrUpdate(ClaType object) {
		// New objects go through the persister and existing ones through the updater, so isNew
		// decides which operator runs.
		if (object.isNew()) {
			claClassPersister.persist(object);
		} else {
			claClassUpdator.update(object);
		}
	}
	
	
	/**
	 * An attachment is a Document whose dynamic reference holds this object's id and the ClaClass
	 * name. Proxies and subclasses are matched by the ClaClass name as well.
	 */
	public boolean hasAttachment(ClaClass claClass) {
		DetachedCriteria criteria = DetachedCriteria.forClass(Document.class);

		criteria.add(Restrictions.eq("dynamicReference.domainObjectId", claClass.getId()));
		criteria.add(Restrictions.eq("dynamicReference.domainObjectClassName", ClaClass.class.getName()));
		// The rowCount projection makes the query return one Long, so a count above zero means at
		// least one attachment; an empty result list is treated as none.
		criteria.setProjection(Projections.rowCount());

		List<Object> nums = classDao.findByCriteria(criteria);

		if (nums.size() > 0) {
			Long num = (Long)nums.get(0);
			if (num > 0) {
				return true;
			}	else {
				return false;			
			}
		}		
		
		return false;	
	}
	
	public List<Document> listAllDocumentsForClassAttachments(ClaType claType) {
		
		// The subquery selects the ids of every ClaClass whose type has the given id; documents
		// referencing any of those ids are returned.
		DetachedCriteria forClass = DetachedCriteria.forClass(ClaClass.class);
		
		forClass.createAlias("type", "type");
		forClass.add(Restrictions.eq("type.id", claType.getId()));
		forClass.setProjection(Projections.id());
				
		DetachedCriteria criteria = DetachedCriteria.forClass(Document.class);

		criteria.add(Subqueries.propertyIn("dynamicReference.domainObjectId", forClass));		
		// The referenced id alone could coincide with an id of another entity type, so the class
		// name must match too.
		criteria.add(Restrictions.eq("dynamicReference.domainObjectClassName", ClaClass.class.getName()));

		List<Document> result = classDao.findByCriteria(criteria);
		return result; 
	}	

	public Document getDocumentsForClass(Long claClassId) {
		DetachedCriteria forClass = DetachedCriteria.forClass(ClaClass.class);
		
		// The subquery yields the id only if that ClaClass exists, so documents referencing an
		// unknown id are not found.
		forClass.add(Restrictions.eq("id", claClassId));
		forClass.setProjection(Projections.id());

		DetachedCriteria criteria = DetachedCriteria.forClass(Document.class);

		criteria.add(Subqueries.propertyIn("dynamicReference.domainObjectId", forClass));
		criteria.add(Restrictions.eq("dynamicReference.domainObjectClassName", ClaClass.class.getName()));

		List<Document> result = classDao.findByCriteria(criteria);
		// Only the first matching document is returned; null when there is none.
		if (result.size() > 0) {
			return result.get(0);
		} else {
			return null;
		}
	}
}
