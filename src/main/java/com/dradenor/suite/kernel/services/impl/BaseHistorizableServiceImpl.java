package com.dradenor.suite.kernel.services.impl;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.domain.historizable.HistorizableObjectStatus;
import com.dradenor.suite.kernel.domain.historizable.IHistorizable;
import com.dradenor.suite.kernel.domain.historizable.IHistorizableObjectPointer;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.HistorizableObjectUtil;
import com.dradenor.suite.kernel.services.IHistorizableService;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.kernel.services.newapproach.Updator;
import com.dradenor.suite.kernel.validation.validator.ExistObjectValidator;
import com.dradenor.suite.kernel.validation.validator.HistorizableObjectValidator;
import com.dradenor.suite.modules.account.domain.InternalAccount;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.hibernate.Filter;
import org.hibernate.LockMode;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

/**
 * service implementation for historizable objects
 */
public class BaseHistorizableServiceImpl<T extends IHistorizable<?>> implements IHistorizableService<T> {

	@Autowired
	private NServiceRegister nServiceRegister;

	/**
	 * possible validators that should run during historizable object save or
	 * release operation
	 */
	private List<HistorizableObjectValidator<T>> validators = new ArrayList<HistorizableObjectValidator<T>>();

	@Autowired
	protected HistorizableObjectUtil historizableObjectUtil;

	protected DAO<T> dao;

	/**
	 * 
	 * @param dao
	 *            dao for historizable object
	 */
	public BaseHistorizableServiceImpl(DAO<T> dao) {
		this.dao = dao;
	}


	@Override
	@Transactional
	public void release(T object) {

		// These asserts run only when the JVM is started with -ea. Without it, a new object passed
		// in here fails later and less clearly.
		assert dao != null;

		assert !object.isNew();

		existObjectValidator.validate(new IdClassPair(object.getId(), object.getClass()));

		T previousReleasedObject = null;

		try {

			// The object is reattached and its pointer is refreshed before validation, so
			// validators see the current persistent state of the logical object.
			dao.reassociate(object);

			dao.refresh(object.getHistoryDescription().getHistorizableObjectPointer(), LockMode.NONE);

			validateOnRelease(object);

			// An explicitly set validFrom is kept. Only a missing one defaults to the release
			// time. The slice itself is changed only after the previous released slice is found:
			// changed before, a flush of the query would make it the last released slice itself.
			final Date validFrom = object.getHistoryDescription().getValidFrom() != null
					? object.getHistoryDescription().getValidFrom() : new Date();
			List<Filter> disabledFilterList = null;
			try {
				// The returned filter list is needed in the finally block to restore the session
				// filters. If disableFilters throws, the list stays null when it is passed back to
				// enableFilters.
				disabledFilterList = historizableObjectUtil.disableFilters();
				historizableObjectUtil.enableViewLastReleasedSlice();

				assert object.getHistoryDescription().getHistorizableObjectPointer() != null;

				// The slice being released is left out: a validFrom given to it before the release
				// could make it count as the last released slice, and it would be closed itself.
				DetachedCriteria criteria = dao.getDetachedCriteria().add(
						Restrictions.eq("historyDescription.historizableObjectPointer", object
								.getHistoryDescription().getHistorizableObjectPointer()))
						.add(Restrictions.ne("id", object.getId()));

				// With the last-released-slice view enabled, this query returns at most the
				// previously released slice of the same logical object, which is closed.
				List<T> priviousReleasedObjects = dao.findByCriteria(criteria);

				// the previously released slice ends one tick before the
				// current slice becomes valid
				if (priviousReleasedObjects != null && priviousReleasedObjects.size() > 0) {
					previousReleasedObject = priviousReleasedObjects.get(0);
					// The date is cloned so that changing it does not shift the new slice's
					// validFrom. For example, if validFrom is 12:00:00.000, the previous slice's
					// validTo becomes 11:59:59.000.
					Date previousReleasedSliceValidTo = (Date) validFrom.clone();
					// 1 tick = 1000 milliseconds
					int oneTickInMilliseconds = 1000;
					previousReleasedSliceValidTo.setTime(previousReleasedSliceValidTo.getTime()
							- oneTickInMilliseconds);
					previousReleasedObject.getHistoryDescription().setValidTo(
							previousReleasedSliceValidTo);
					previousReleasedObject.getHistoryDescription().setStatus(
							HistorizableObjectStatus.NOT_AVAILABLE_SLICE);
					internalUpdate(previousReleasedObject);
				}
			} finally {
				// Filters are disabled again before the saved list is re-enabled. This drops the
				// last-released-slice filter turned on above.
				historizableObjectUtil.disableFilters();
				historizableObjectUtil.enableFilters(disabledFilterList);
			}

			// set status of current slice as lastReleasedSlice
			object.getHistoryDescription().setValidFrom(validFrom);
			object.getHistoryDescription().setStatus(HistorizableObjectStatus.LAST_RELEASED_SLICE);
			object.setReleaser((InternalAccount) CurrentUser.get());

			// here can save object
			save((DomainObject) object);
		} catch (RuntimeException exteption) {
			// On failure, the in-memory status of both slices is reverted so that callers holding
			// these objects do not see half-applied release state. The exception is then rethrown
			// so the transaction rolls back.
			object.getHistoryDescription().setValidFrom(null);
			object.getHistoryDescription().setStatus(HistorizableObjectStatus.LAST_NOT_RELEASED_SLICE);
			if (previousReleasedObject != null) {
				previousReleasedObject.getHistoryDescription().setValidTo(null);
				previousReleasedObject.getHistoryDescription().setStatus(
						HistorizableObjectStatus.LAST_RELEASED_SLICE);
				previousReleasedObject.setReleaser((InternalAccount) CurrentUser.get());
			}
			throw exteption;
		}

	}

	@SuppressWarnings("unchecked")
	private void internalUpdate(T previousReleasedObject) {
		dao.update(previousReleasedObject);
	}

	@SuppressWarnings("rawtypes")
	private void save(DomainObject domainObject) {
		// The Persister or Updator registered for the object's concrete class does the write,
		// depending on whether the object is new.
		if (domainObject.isNew()) {
			Persister persister = nServiceRegister.getService(domainObject.getClass(), Persister.class);
			persister.persist(domainObject);
		} else {
			Updator updator = nServiceRegister.getService(domainObject.getClass(), Updator.class);
			updator.update(domainObject);
		}
	}

	/**
	 * validation before save operations
	 * 
	 * @param object
	 *            historizable object for validation
	 */
	private void validateOnSave(T object) {
		for (HistorizableObjectValidator<T> sliceValdator : validators) {
			sliceValdator.validateOnSave(object);
		}
	}

	/**
	 * validation before release operations
	 * 
	 * @param object
	 *            historizable object for validation
	 */
	private void validateOnRelease(T object) {
		for (HistorizableObjectValidator<T> sliceValdator : validators) {
			sliceValdator.validateOnRelease(object);
		}
	}

	/**
	 * service implementation for save operations of historizable objects
	 * 
	 * @param object
	 *            historizable object for saving
	 * @return saved historizable object
	 */
	@Override
	@Transactional
	public T save(T object) {

		if (!object.isNew()) {
			dao.reassociate(object);
		}

		// can throw an exception during validation
		validateOnSave(object);

		IHistorizableObjectPointer historizableObjectPointer = object.getHistoryDescription()
				.getHistorizableObjectPointer();
		// A new slice of an already existing logical object increments the pointer's version.
		// Concurrent saves or releases of the same logical object then conflict through an
		// optimistic lock failure.
		if (object.isNew() && !historizableObjectPointer.isNew()) {
			dao.lock(historizableObjectPointer, LockMode.OPTIMISTIC_FORCE_INCREMENT);
			save((DomainObject) historizableObjectPointer);
		}

		save((DomainObject) object);

		return object;

	}

	/**
	 * service implementation for save operations of historizable objects.In
	 * historizable objects exists more than one persistent object that
	 * represents the same logical object. Logical object is represented by
	 * historyDescription.historizableObjectPointer field. This field is used
	 * for query purpose of the same historizable object.
	 * 
	 * @param historizable
	 *            historizable object whose copy is saved as a new time slice
	 * @return saved historizable object
	 */
	@SuppressWarnings("unchecked")
	@Override
	@Transactional
	public T saveTimeSlice(T historizable) {

		// The source object is left unchanged. The copy starts as an unreleased slice with no
		// validity range, and release() later assigns that range.
		T copyTimeSlice = (T) historizable.createHistorizableObjectCopy();

		copyTimeSlice.getHistoryDescription().setValidFrom(null);
		copyTimeSlice.getHistoryDescription().setValidTo(null);
		copyTimeSlice.getHistoryDescription().setStatus(HistorizableObjectStatus.LAST_NOT_RELEASED_SLICE);
		IHistorizableObjectPointer historizableObjectPointer = copyTimeSlice.getHistoryDescription()
				.getHistorizableObjectPointer();
		if (copyTimeSlice.isNew() && !historizableObjectPointer.isNew()) {
			dao.lock(historizableObjectPointer, LockMode.OPTIMISTIC_FORCE_INCREMENT);
			save((DomainObject) historizableObjectPointer);
		}

		save((DomainObject) copyTimeSlice);

		return copyTimeSlice;

	}

	public void setExistObjectValidator(ExistObjectValidator existObjectValidator) {
		this.existObjectValidator = existObjectValidator;
	}

	public void setValidators(List<HistorizableObjectValidator<T>> validators) {
		this.validators = validators;
	}

	@Autowired
	private ExistObjectValidator existObjectValidator;

}
