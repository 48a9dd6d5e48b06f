/*
 * Drives a form panel over historizable (time-sliced) domain objects. Opening an object runs one
 * Hibernate query for the slice's valid-from date, status, delete flags and slice count, and
 * stores the results in a HistorizableFormReference. The save-new-version, release, discard and
 * undelete actions each load the slice, delegate to the historizable service or a deleter, and
 * then mostly adjust flags on the reference returned by getObject() without querying again. The
 * historizable service is injected by setter, while the service register and Hibernate template
 * are autowired.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.impl;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.AbstractFormPanelPersistenceHandler;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.IFormPanelHistorizablePersistenceHandler;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.dto.HistorizableFormReference;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.dto.IHistorizableFormReference;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.historizable.BaseHisrorizableEntity;
import com.dradenor.suite.kernel.domain.historizable.HistorizableObjectStatus;
import com.dradenor.suite.kernel.domain.historizable.IHistorizable;
import com.dradenor.suite.kernel.hibernate.criteria.CriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.services.IHistorizableService;
import com.dradenor.suite.kernel.services.newapproach.BasicEntityDeleter;
import com.dradenor.suite.kernel.services.newapproach.Deleter;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.services.newapproach.impl.HistorizableBasicEntityDeleterImpl;
import com.dradenor.suite.kernel.transfer.object.IReference;
import com.dradenor.suite.kernel.transfer.object.ObjectReference;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;

import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.transaction.annotation.Transactional;

public class HistorizableFormPersistenceHandler<R extends IHistorizableFormReference> extends AbstractFormPanelPersistenceHandler<R> implements
		IFormPanelHistorizablePersistenceHandler<R> {

	@Autowired
	private NServiceRegister serviceRegister;

	@Autowired
	private HibernateTemplate hibernateTemplate;
	
	private IHistorizableService historizableService;

	@Override
	public R onProcessorAction(IReference objectReference) {
		// A null reference means no object is open. The form reference gets a null id and the
		// handler's domain class, no query runs, and every status flag keeps its default.
		if (objectReference == null) {
			formReference = (R) new HistorizableFormReference(null, domainObjectClass);
			return formReference;
		}
		super.onProcessorAction(objectReference);
		assert objectReference.getId() != null && objectReference.getReferenceClass() != null;
		
        // Roots the criteria at the entity name that the metadata maps to the reference class, so
        // the projections below read from the opened slice.
        DetachedCriteria detachedCriteria = new CriteriaBuilder(hibernateTemplate)
                .setEntityName(MetadataUtil.getStaticEntityByClass(objectReference.getReferenceClass()).getName())
                .setAlias("rootAlias")
                .createCustomDetachedCriteria();

        // Joins the slice's object pointer as hdHp so that the pointer's delete flag can be
        // projected and its id can correlate the count subquery.
        detachedCriteria.createAlias("historyDescription.historizableObjectPointer", "hdHp");
        // This correlated subquery counts the slices that point to the same object pointer as the
        // outer row.
        DetachedCriteria criteriaForSlicesCount = DetachedCriteria.forClass(objectReference.getReferenceClass(), "slicesC");
        criteriaForSlicesCount.add(Restrictions.eqProperty("slicesC.historyDescription.historizableObjectPointer.id","hdHp.id"));
        criteriaForSlicesCount.setProjection(Projections.count("id"));
        // The projection order fixes the array indices read below: 0 valid-from, 1 status, 2
        // pointer delete flag, 3 slice delete flag, 4 slice count.
        detachedCriteria.setProjection(Projections.projectionList()
				.add(Projections.property("historyDescription.validFrom"))
				.add(Projections.property("historyDescription.status"))
				.add(Projections.property("hdHp.deleteFlag"))
				.add(Projections.property("deleteFlag"))
				.add(AdvancedProjections.subquery(criteriaForSlicesCount)));

        // Restricting by id yields at most one row. The read of element 0 below fails if the id
        // matches no row.
        detachedCriteria.add(Restrictions.idEq(objectReference.getId()));
        @SuppressWarnings("rawtypes")
		List result = hibernateTemplate.findByCriteria(detachedCriteria);
        // A non-null valid-from marks the slice available. The slice count drives
        // moreThanOneSlice: a count of 2 gives true, a count of 1 gives false.
        Object[] results = (Object[]) result.get(0);
		((HistorizableFormReference) formReference).setAvailable(results[0] != null);
		((HistorizableFormReference) formReference).setHistorizableObjectStatus((HistorizableObjectStatus) results[1]);
		((HistorizableFormReference) formReference).setPointerMarkedDeleted((Boolean) results[2]);
		((HistorizableFormReference) formReference).setMarkedDeleted((Boolean) results[3]);
		((HistorizableFormReference) formReference).setMoreThanOneSlice((Long) results[4] > 1 );
		((HistorizableFormReference) formReference).setKeyAttributeString(referenceConversionUtil.convertReferenceToString(objectReference));
		return formReference;
	}

	@Override
	protected R createFormReference(IReference reference) {
		// Copies the id and class of the given reference into a new HistorizableFormReference,
		// with an unchecked cast to R.
		return (R) new HistorizableFormReference(reference.getId(), reference.getReferenceClass());
	}

	@Override
	@Transactional
	public IReference onSaveNewVersion(IReference domainObjectReference) {
		// saveTimeSlice returns a new slice. The form takes that slice's status and is flagged
		// unavailable, and the returned reference points at the new slice's id and runtime class
		// rather than the slice passed in.
		IHistorizable historizableObjectSlice = (IHistorizable)
				serviceRegister.getService(domainObjectReference.getReferenceClass(), Loader.class)
				.load(domainObjectReference.getId());
		IHistorizable newSlice = historizableService.saveTimeSlice(historizableObjectSlice);
		((HistorizableFormReference) getObject()).setHistorizableObjectStatus(newSlice.getHistoryDescription().getStatus());
		((HistorizableFormReference) getObject()).setAvailable(false);
		return new ObjectReference(newSlice.getId(), newSlice.getClass());
	}

	@Override
	@Transactional
	public void onRelease(IReference domainObjectReference) {
		// Unlike the other actions, this one loads through a DAO created for the reference class
		// instead of a registered Loader.
		IHistorizable historizableObjectSlice = (IHistorizable)
				DAOImpl.createDAO(domainObjectReference.getReferenceClass())
				.load(domainObjectReference.getId());
		// Release is refused with IllegalStateException when the slice's history description is
		// already available. After release the form takes the slice's updated status and is
		// flagged available.
		if (historizableObjectSlice.getHistoryDescription().isAvailable()) throw new IllegalStateException("for release object must be in inactive state");
		historizableService.release(historizableObjectSlice);
		((HistorizableFormReference) getObject()).setHistorizableObjectStatus(historizableObjectSlice.getHistoryDescription().getStatus());
		((HistorizableFormReference) getObject()).setAvailable(true);
	}

	@Override
	@Transactional
	public void onDiscard(IReference domainObjectReference) {
		IDomainObject historizableObjectSlice = 
				serviceRegister.getService(domainObjectReference.getReferenceClass(),
						Loader.class).load(domainObjectReference.getId());
		// A time slice is saved before the discard. The deleter registered for the slice's runtime
		// class must be a HistorizableBasicEntityDeleterImpl, otherwise the cast throws
		// ClassCastException. The form reference is left unchanged.
		historizableService.saveTimeSlice((IHistorizable) historizableObjectSlice);
		Deleter deleter = serviceRegister.getService(historizableObjectSlice.getClass(), Deleter.class);
		((HistorizableBasicEntityDeleterImpl)deleter).discard((BaseHisrorizableEntity) historizableObjectSlice);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	@Transactional
	public void onUndelete(R domainObjectReference) {
		IDomainObject historizableObjectSlice = 
				serviceRegister.getService(domainObjectReference.getReferenceClass(), 
						Loader.class).load(domainObjectReference.getId());
		// The registered deleter must be a BasicEntityDeleter for markUnDeleted. Afterwards both
		// delete flags are cleared and the form is flagged available without re-reading the
		// database.
		BasicEntityDeleter deleter = 
				(BasicEntityDeleter) serviceRegister.getService(historizableObjectSlice.getClass(), Deleter.class);
		deleter.markUnDeleted((IBasicEntity) historizableObjectSlice);
		((HistorizableFormReference) getObject()).setMarkedDeleted(false);
		((HistorizableFormReference) getObject()).setPointerMarkedDeleted(false);
		((HistorizableFormReference) getObject()).setAvailable(true);
	}

	@Override
	public R onCopy(Long id) {
		// Copying is not supported here; every call returns null.
		return null;
	}

	@Override
	public void onClose() {
	}

	@Required
	public void setHistorizableService(IHistorizableService historizableService) {
		// Required by the container, so a missing historizable service shows up at configuration
		// time rather than on the first action.
		this.historizableService = historizableService;
	}

	
}
