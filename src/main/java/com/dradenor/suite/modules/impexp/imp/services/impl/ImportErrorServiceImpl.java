/*
 * Provides import-specific error queries and removals by adding a Hibernate equality restriction
 * on the error's import source to the lookups inherited from the base error service. Each public
 * method turns its ImportErrorSource into a Criterion through one private helper and forwards it,
 * with the import id and the type or record number, to a base-class method. Removal by type and
 * source first reads the matching errors and then deletes that set from the import. Errors are
 * ordered with an ImportErrorComparator.
 */
package com.dradenor.suite.modules.impexp.imp.services.impl;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.impexp.imp.domain.ImpExpErrorType;
import com.dradenor.suite.modules.impexp.imp.domain.Import;
import com.dradenor.suite.modules.impexp.imp.domain.ImportError;
import com.dradenor.suite.modules.impexp.imp.domain.ImportErrorComparator;
import com.dradenor.suite.modules.impexp.imp.domain.ImportErrorSource;
import com.dradenor.suite.modules.impexp.imp.services.IImportErrorService2;

import java.util.Comparator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.ObjectUtils;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;
import org.springframework.transaction.annotation.Transactional;

public class ImportErrorServiceImpl extends BaseImpExpErrorServiceImpl<Import, ImportError> implements
		IImportErrorService2 {

	private static final Logger LOG = Log.getLogger(ImportErrorServiceImpl.class);

	@Override
	public Comparator<ImportError> getErrorComparator() {
		// A new comparator is created on every call, so callers never share an instance.
		return new ImportErrorComparator();
	}

	/**
	 * The read and the delete run in one transaction, so the errors removed are exactly those
	 * returned by the type-and-source lookup.
	 */
	@Transactional
	@Override
	public void removeErrorsByTypeAndSource(final Import impExpObj, final ImpExpErrorType errType,
			final ImportErrorSource errorSource) {
		// Collect errors of desired type and source...
		final Set<ImportError> errorsToRemove = getErrorsByTypeAndSource(impExpObj.getId(), errType, errorSource);

		// Remove errors of desired type...
		removeAll(impExpObj, errorsToRemove);
	}

	@Transactional
	@Override
	public void removeErrorsByRecordNumberAndSource(final Import impExpObj, final Long recordNumberToRemove,
			final ImportErrorSource errorSource) {
		// The source restriction travels as an extra criterion next to the record number; a null
		// source builds no criterion.
		super.removeErrorsByRecordNumber(impExpObj, recordNumberToRemove, getErrorSourceCriterion(errorSource));
	}

	@Transactional(readOnly = true)
	@Override
	public Set<ImportError> getErrorByNumberAndSource(final Long impId, final ImportErrorSource errorSource,
			final Long recordNumber) {
		return super.getErrorByNumber(impId, getErrorSourceCriterion(errorSource), recordNumber);
	}

	@Transactional(readOnly = true)
	@Override
	public Set<ImportError> getErrorsByTypeAndSource(final Long impId, final ImpExpErrorType errorType,
			final ImportErrorSource errorSource) {
		// The trailing null leaves the base method's final criterion argument unset, so only the
		// type and source narrow the result.
		return super.getErrorsByCriteria(impId, errorType, getErrorSourceCriterion(errorSource), null);
	}

	@Transactional(readOnly = true)
	@Override
	public Long getErrorsAmountByTypeAndSource(final Long impId, final ImpExpErrorType errorType,
			final ImportErrorSource errorSource) {
		return super.getErrorsAmountByCriteria(impId, errorType, getErrorSourceCriterion(errorSource), null);
	}

	@Transactional(readOnly = true)
	@Override
	public boolean isErrorsExistForTypeAndSource(final Long impId, final ImpExpErrorType errorType,
			final ImportErrorSource errorSource) {
		final Long errorsAmount = getErrorsAmountByTypeAndSource(impId, errorType, errorSource);
		// A null count counts as zero, so a count of null or 0 gives false and a count of 3 gives
		// true.
		return (!ObjectUtils.defaultIfNull(errorsAmount, 0L).equals(0L));
	}

	@Transactional(readOnly = true)
	@Override
	public List<Long> collectImportErrorLinesNumbersBySource(final Long impExpId, final ImportErrorSource errorSource) {
		return super.collectErrorLinesNumbers(impExpId, getErrorSourceCriterion(errorSource));
	}

	/**
	 * @param errorSource
	 * @return {@link Criterion}, that used to restrict error's source, or null if no source is given
	 */
	private Criterion getErrorSourceCriterion(final ImportErrorSource errorSource) {
		// Equality on the mapped property importErrorSource; for a null source no restriction is
		// built, rather than an is-null test.
		return (errorSource != null) ? Restrictions.eq("importErrorSource", errorSource) : null;
	}

}
