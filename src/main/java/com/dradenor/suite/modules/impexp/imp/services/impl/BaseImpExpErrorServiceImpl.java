package com.dradenor.suite.modules.impexp.imp.services.impl;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.services.newapproach.Deleter;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.kernel.services.newapproach.Updator;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.impexp.imp.domain.IImpExp;
import com.dradenor.suite.modules.impexp.imp.domain.IImpExpError;
import com.dradenor.suite.modules.impexp.imp.domain.ImpExpErrorType;
import com.dradenor.suite.modules.impexp.imp.services.IImportErrorService;

import java.lang.reflect.ParameterizedType;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.collections.CollectionUtils;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.transaction.annotation.Transactional;

/**
 * Subclasses fix the concrete object and error types and supply the comparator that orders every
 * returned error set.
 */
public abstract class BaseImpExpErrorServiceImpl<ImpExp extends IImpExp, ImpExpError extends IImpExpError>
		implements IImportErrorService<ImpExp, ImpExpError> {

	/**
	 * The Logger.
	 */
	private static Logger log = Log.getLogger(BaseImpExpErrorServiceImpl.class);

	/**
	 * The IMP_EXP_OBJ_ID constant.
	 */
	static final String IMP_EXP_OBJ_ID = "impExpObj.id";
	/**
	 * The ERROR_RECORDNUMBER constant.
	 */
	static final String ERROR_RECORDNUMBER = "recordNumber";
	/**
	 * The ERROR_ERRORTYPE constant.
	 */
	static final String ERROR_ERRORTYPE = "errorType";

	/**
	 * nServiceRegister.
	 */
	@Autowired
	NServiceRegister nServiceRegister;

	/**
	 * The DAO for the error objects.
	 */
	private DAO<ImpExpError> dao;

	/** the template. */
	@Autowired
	HibernateTemplate template;

	/** the errorLoader. */
	Loader<ImpExpError> errorLoader;

	/** the errorPersister. */
	Persister<ImpExpError> errorPersister;

	/** the errorUpdator. */
	Updator<ImpExpError> errorUpdator;

	/** the errorDeleter. */
	Deleter<ImpExpError> errorDeleter;

	/**
	 * testMode.
	 */
	boolean testMode = false;

	/**
	 * Init.
	 */
	public void init() {
		// Reads the second type argument from the direct superclass declaration, so a concrete
		// subclass must extend this class directly with concrete type arguments; an indirect or
		// raw subclass fails here with a cast or index error. init must run before any other
		// method, since the loader, persister, updator, deleter and dao stay null until then.
		@SuppressWarnings("unchecked")
		Class<ImpExpError> errorClass = (Class<ImpExpError>) ((ParameterizedType) getClass().getGenericSuperclass())
				.getActualTypeArguments()[1];

		this.errorLoader = nServiceRegister.getService(errorClass, Loader.class);
		this.errorPersister = nServiceRegister.getService(errorClass, Persister.class);
		this.errorUpdator = nServiceRegister.getService(errorClass, Updator.class);
		this.errorDeleter = nServiceRegister.getService(errorClass, Deleter.class);

		this.dao = DAOImpl.createDAO(errorClass);
	}

	/**
	 * @return whether the test mode is enabled.
	 */
	public boolean isTestMode() {
		return testMode;
	}

	/* (non-Javadoc)
	 * @see com.dradenor.suite.modules.impexp.imp.services.IImportErrorService#setTestMode(boolean)
	 */
	@Override
	public void setTestMode(boolean testMode) {
		this.testMode = testMode;
	}

	/* (non-Javadoc)
	 * @see com.dradenor.suite.modules.impexp.imp.services.IImportErrorService#findError(java.lang.Long)
	 */
	@Override
	@Transactional(readOnly = true)
	public ImpExpError findError(Long errorId) {
		return errorLoader.load(errorId);
	}

	/* (non-Javadoc)
	 * @see com.dradenor.suite.modules.impexp.imp.services.IImportErrorService#addError(com.dradenor.suite.modules.impexp.imp.domain.IImpExp, com.dradenor.suite.modules.impexp.imp.domain.IImpExpError)
	 */
	@Override
	@Transactional
	public void addError(ImpExp impExpObject, ImpExpError error) {
		// Null arguments are ignored silently. The owner is set before saving so the stored error
		// references the object.
		if (impExpObject == null || error == null) {
			return;
		}

		error.setImpExpObj(impExpObject);
		saveOrUpdate(error);
	}

	/* (non-Javadoc)
	 * @see com.dradenor.suite.modules.impexp.imp.services.IImportErrorService#removeError(com.dradenor.suite.modules.impexp.imp.domain.IImpExp, com.dradenor.suite.modules.impexp.imp.domain.IImpExpError)
	 */
	@Override
	@Transactional
	public void removeError(ImpExp impExpObject, ImpExpError error) {
		// impExpObject is only checked for null; it is not compared with the error's own owner
		// before deletion.
		if (impExpObject == null || error == null) {
			return;
		}

		errorDeleter.delete(error);
	}

	/* (non-Javadoc)
	 * @see com.dradenor.suite.modules.impexp.imp.services.IImportErrorService#removeAll(com.dradenor.suite.modules.impexp.imp.domain.IImpExp, java.util.Collection)
	 */
	@Override
	@Transactional
	public void removeAll(ImpExp impExpObject, Collection<ImpExpError> errors) {
		// Each entry goes through removeError, so null entries are skipped, but a null collection
		// throws.
		for (ImpExpError error : errors) {
			removeError(impExpObject, error);
		}
	}

	/* (non-Javadoc)
	 * @see com.dradenor.suite.modules.impexp.imp.services.IImportErrorService#clearErrors(com.dradenor.suite.modules.impexp.imp.domain.IImpExp)
	 */
	@Override
	@Transactional
	public void clearErrors(ImpExp impExpObject) {
		// Loads all errors of the object and deletes them through the template in one call instead
		// of going through errorDeleter as removeError does. A null impExpObject throws here.
		DetachedCriteria criteria = dao.getDetachedCriteria();
		criteria.add(Restrictions.eq(IMP_EXP_OBJ_ID, impExpObject.getId()));
		List<ImpExpError> errors = dao.findByCriteria(criteria);
		if (CollectionUtils.isNotEmpty(errors)) {
			template.deleteAll(errors);
		}
	}

	/* (non-Javadoc)
	 * @see com.dradenor.suite.modules.impexp.imp.services.IImportErrorService#removeErrorsByType(com.dradenor.suite.modules.impexp.imp.domain.IImpExp, com.dradenor.suite.modules.impexp.imp.domain.ImpExpErrorType)
	 */
	@Override
	@Transactional
	public void removeErrorsByType(ImpExp impExpObject, ImpExpErrorType errType) {
		Set<ImpExpError> errorsToRemove = getErrorsByType(impExpObject.getId(), errType);
		removeAll(impExpObject, errorsToRemove);
	}

	/* (non-Javadoc)
	 * @see com.dradenor.suite.modules.impexp.imp.services.IImportErrorService#removeErrorsByRecordNumber(com.dradenor.suite.modules.impexp.imp.domain.IImpExp, java.lang.Long)
	 */
	@Override
	@Transactional
	public void removeErrorsByRecordNumber(ImpExp impExpObject, Long recordNumberToRemove) {
		removeErrorsByRecordNumber(impExpObject, recordNumberToRemove, null);
	}

	/**
	 * Removes errors by record number. (May also use an extra Criterion in the query).
	 *
	 * @param impExpObject the impExpObject.
	 * @param recordNumberToRemove the recordNumberToRemove.
	 * @param extraCriterion the extraCriterion.
	 */
	@Transactional
	protected void removeErrorsByRecordNumber(ImpExp impExpObject, Long recordNumberToRemove, Criterion extraCriterion) {
		// Without this return a null record number would drop the record filter in
		// createErrorsCritria and remove every error of the object.
		if (recordNumberToRemove == null) {
			return;
		}
		Set<ImpExpError> errorsToRemove = getErrorsByCriteria(impExpObject.getId(), null, extraCriterion,
				recordNumberToRemove);
		removeAll(impExpObject, errorsToRemove);
	}

	/* (non-Javadoc)
	 * @see com.dradenor.suite.modules.impexp.imp.services.IImportErrorService#getErrorsForImpExp(java.lang.Long)
	 */
	@Override
	@Transactional(readOnly = true)
	public Set<ImpExpError> getErrorsForImpExp(Long impExpId) {
		DetachedCriteria criteria = dao.getDetachedCriteria();
		criteria.add(Restrictions.eq(IMP_EXP_OBJ_ID, impExpId));
		List<ImpExpError> errors = dao.findByCriteria(criteria);
		return sort(errors);
	}

	/* (non-Javadoc)
	 * @see com.dradenor.suite.modules.impexp.imp.services.IImportErrorService#getErrorsAmount(java.lang.Long)
	 */
	@Override
	@Transactional(readOnly = true)
	public Long getErrorsAmount(Long impExpId) {
		DetachedCriteria criteria = dao.getDetachedCriteria();
		criteria.add(Restrictions.eq(IMP_EXP_OBJ_ID, impExpId));
		criteria.setProjection(Projections.rowCount());
		// A row count query returns one row even when nothing matches, so get(0) yields 0 rather
		// than failing.
		Long errorsAmount = (Long) dao.findByCriteria(criteria).get(0);
		return errorsAmount;
	}

	/* (non-Javadoc)
	 * @see com.dradenor.suite.modules.impexp.imp.services.IImportErrorService#getErrorByNumber(java.lang.Long, java.lang.Long)
	 */
	@Override
	@Transactional(readOnly = true)
	public Set<ImpExpError> getErrorByNumber(Long impExpId, Long recordNumber) {
		// A null record number would otherwise leave the record filter out and return all errors
		// of the object.
		if (recordNumber == null) {
			return Collections.emptySet();
		}
		return getErrorsByCriteria(impExpId, null, null, recordNumber);
	}

	/**
	 * Returns errors with the given record number. (May also use an extra Criterion in the query).
	 *
	 * @param impExpId the impExpId.
	 * @param extraCriterion the extraCriterion.
	 * @param recordNumber the recordNumber.
	 * @return the set of errors.
	 */
	@Transactional(readOnly = true)
	protected Set<ImpExpError> getErrorByNumber(Long impExpId, Criterion extraCriterion, Long recordNumber) {
		// Same guard as the public overload: a null record number must not widen the query to all
		// errors.
		if (recordNumber == null) {
			return Collections.emptySet();
		}
		return getErrorsByCriteria(impExpId, null, extraCriterion, recordNumber);
	}

	/* (non-Javadoc)
	 * @see com.dradenor.suite.modules.impexp.imp.services.IImportErrorService#getErrorsByType(java.lang.Long, com.dradenor.suite.modules.impexp.imp.domain.ImpExpErrorType)
	 */
	@Override
	@Transactional(readOnly = true)
	public Set<ImpExpError> getErrorsByType(Long impExpId, ImpExpErrorType errorType) {
		// A null type adds no type filter, so every error of the object is returned.
		return getErrorsByCriteria(impExpId, errorType, null, null);
	}

	/**
	 * Returns errors matching the given search parameters.
	 *
	 * @param impExpId the impExpId.
	 * @param errorType the errorType.
	 * @param extraCriterion the extraCriterion.
	 * @param recordNumber the recordNumber.
	 * @return the set of errors.
	 */
	@Transactional(readOnly = true)
	protected Set<ImpExpError> getErrorsByCriteria(Long impExpId, ImpExpErrorType errorType, Criterion extraCriterion,
			Long recordNumber) {
		DetachedCriteria criteria = createErrorsCritria(impExpId, errorType, extraCriterion, recordNumber);
		// Only ids are selected; each error is then loaded through the dao, one call per id.
		criteria.setProjection(Projections.id());
		List<Long> errors = dao.findByCriteria(criteria);
		if (!CollectionUtils.isEmpty(errors)) {

			// A TreeSet keeps only one of any errors the comparator treats as equal, so
			// getErrorComparator must return 0 only for the same error or distinct errors are
			// silently dropped from the result.
			Set<ImpExpError> sortedSet = new TreeSet<ImpExpError>(getErrorComparator());
			for (Long errorId : errors) {
				sortedSet.add(dao.load(errorId));
			}
			return sortedSet;
		}
		// Immutable; a non-empty result is a mutable TreeSet instead.
		return Collections.emptySet();
	}

	/**
	 * Returns the amount of errors matching the given search parameters.
	 *
	 * @param impExpId the impExpId.
	 * @param errorType the errorType.
	 * @param extraCriterion the extraCriterion.
	 * @param recordNumber the recordNumber.
	 * @return the amount of errors.
	 */
	@Transactional(readOnly = true)
	protected Long getErrorsAmountByCriteria(Long impExpId, ImpExpErrorType errorType, Criterion extraCriterion,
			Long recordNumber) {
		DetachedCriteria criteria = createErrorsCritria(impExpId, errorType, extraCriterion, recordNumber);
		criteria.setProjection(Projections.rowCount());
		// Same single-row count as getErrorsAmount, with the optional type, record and extra
		// filters applied.
		Long errorsAmount = (Long) dao.findByCriteria(criteria).get(0);
		return errorsAmount;
	}

	/**
	 * create errors critria.
	 *
	 * @param impExpId the impExpId.
	 * @param errorType the errorType.
	 * @param extraCriterion the extraCriterion.
	 * @param recordNumber the recordNumber.
	 * @return the DetachedCriteria.
	 */
	private DetachedCriteria createErrorsCritria(Long impExpId, ImpExpErrorType errorType, Criterion extraCriterion,
			Long recordNumber) {
		DetachedCriteria criteria = dao.getDetachedCriteria();
		criteria.add(Restrictions.eq(IMP_EXP_OBJ_ID, impExpId));

		// Each null argument is skipped rather than matched, which widens the query.
		if (recordNumber != null) {
			criteria.add(Restrictions.eq(ERROR_RECORDNUMBER, recordNumber));
		}
		if (errorType != null) {
			criteria.add(Restrictions.eq(ERROR_ERRORTYPE, errorType));
		}
		if (extraCriterion != null) {
			criteria.add(extraCriterion);
		}
		return criteria;
	}

	/* (non-Javadoc)
	 * @see com.dradenor.suite.modules.impexp.imp.services.IImportErrorService#collectErrorLinesNumbers(java.lang.Long)
	 */
	@Override
	@Transactional(readOnly = true)
	public List<Long> collectErrorLinesNumbers(Long impExpId) {
		return collectErrorLinesNumbers(impExpId, null);
	}

	/**
	 * Returns the Error Lines Numbers. (May also use an extra Criterion in the query).
	 *
	 * @param impExpId the impExpId.
	 * @param extraCriterion the extraCriterion.
	 * @return the error lines numbers.
	 */
	@Transactional(readOnly = true)
	public List<Long> collectErrorLinesNumbers(Long impExpId, Criterion extraCriterion) {
		// A null id returns an empty list without querying.
		if (impExpId == null) {
			return Collections.emptyList();
		}
		DetachedCriteria criteria = dao.getDetachedCriteria();
		criteria.add(Restrictions.eq(IMP_EXP_OBJ_ID, impExpId));
		if (extraCriterion != null) {
			criteria.add(extraCriterion);
		}
		// The list keeps one entry per error, so errors at records 5, 2 and 5 give [2, 5, 5].
		criteria.addOrder(Order.asc(ERROR_RECORDNUMBER));
		criteria.setProjection(Projections.property(ERROR_RECORDNUMBER));

		List<Long> errors = dao.findByCriteria(criteria);
		return errors;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	@Transactional(readOnly = true)
	public Long getMaxErrorRecordNumber(Long impExpId) {
		if (impExpId == null) {
			return 0L;
		}

		Long maxErrorRecordNumber = null;
		DetachedCriteria criteria = dao.getDetachedCriteria();
		criteria.add(Restrictions.eq(IMP_EXP_OBJ_ID, impExpId));
		criteria.setProjection(Projections.max(ERROR_RECORDNUMBER));
		@SuppressWarnings("unchecked")
		List<Long> errors = dao.findByCriteria(criteria);
		if (CollectionUtils.isNotEmpty(errors)) {
			maxErrorRecordNumber = errors.get(0);
		}
		// A max over no rows yields a single null value, mapped to 0. Errors at records 3 and 7
		// give 7; no errors give 0.
		return maxErrorRecordNumber == null ? 0L : maxErrorRecordNumber.longValue();
	}

	/**
	 * Sorts the errors using the comparator returned by {@link #getErrorComparator()}.
	 *
	 * @param errors the errors.
	 * @return the Set<ImpExpError>.
	 */
	private Set<ImpExpError> sort(Collection<ImpExpError> errors) {
		// Null or empty input yields the immutable empty set; callers must not add to the result.
		if (CollectionUtils.isEmpty(errors)) {
			return Collections.emptySet();
		}

		Set<ImpExpError> result = new TreeSet<ImpExpError>(getErrorComparator());
		result.addAll(errors);

		return result;
	}

	/**
	 * @return the {@link Comparator} used for sorting the {@link IImpExpError} objects of a {@link IImpExp} object
	 */
	public abstract Comparator<ImpExpError> getErrorComparator();

	/* (non-Javadoc)
	 * @see com.dradenor.suite.modules.impexp.imp.services.IImportErrorService#saveOrUpdate(com.dradenor.suite.modules.impexp.imp.domain.IImpExpError)
	 */
	@Override
	@Transactional
	public void saveOrUpdate(ImpExpError error) {
		// isNew decides between persist and update, so an error must report its state correctly
		// before saving.
		if (error.isNew()) {
			errorPersister.persist(error);
		} else {
			errorUpdator.update(error);
		}

		// Flushing pushes pending changes to the database at once, so tests see them, and any
		// constraint failure, before the transaction ends.
		if (isTestMode()) {
			template.flush();
		}
	}

}
