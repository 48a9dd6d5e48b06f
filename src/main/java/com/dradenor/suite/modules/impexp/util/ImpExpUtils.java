/*
 * A Spring-injected helper that serves import and export processing. It formats file sizes, maps
 * import statuses, jobs and processor types to job types and error sources, and builds the
 * per-record ImportError and ExportError entities. It then stores them, replaces them or removes
 * them through the error services. It also runs generic Hibernate queries for counting, paging,
 * deleting and key lookups, and it decides which exceptions are critical enough to abort a run. In
 * a typical error path, createNonCriticalError builds the entity through fillImpExpError, which
 * truncates its text, and updateImportErrors or updateExportErrors then persists it by record
 * number. The query helpers use the injected HibernateTemplate and its current session, so they
 * run inside the transactions declared by their @Transactional annotations.
 */
package com.dradenor.suite.modules.impexp.util;

import com.dradenor.suite.common.exception.BaseException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.exception.infrastructure.InconsistentDataBaseException;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.impexp.exception.ImportCriticalException;
import com.dradenor.suite.modules.impexp.exp.context.IExportContext;
import com.dradenor.suite.modules.impexp.exp.datadestination.impl.DataDestinationCriticalException;
import com.dradenor.suite.modules.impexp.exp.domain.Export;
import com.dradenor.suite.modules.impexp.exp.domain.ExportError;
import com.dradenor.suite.modules.impexp.exp.services.impl.ExportErrorServiceImpl;
import com.dradenor.suite.modules.impexp.imp.command.process.ImportProcessorType;
import com.dradenor.suite.modules.impexp.imp.command.process.ProcessRecordInfo;
import com.dradenor.suite.modules.impexp.imp.config.ColumnToFieldInfo;
import com.dradenor.suite.modules.impexp.imp.config.DomainEntityInfo;
import com.dradenor.suite.modules.impexp.imp.config.ImportDefinition;
import com.dradenor.suite.modules.impexp.imp.config.ImportDefinitionUtil;
import com.dradenor.suite.modules.impexp.imp.context.IImportContext;
import com.dradenor.suite.modules.impexp.imp.datasource.IColumnValueResolver;
import com.dradenor.suite.modules.impexp.imp.datasource.IImportColumn;
import com.dradenor.suite.modules.impexp.imp.datasource.IRecord;
import com.dradenor.suite.modules.impexp.imp.datasource.filesource.IFileSourceCallback;
import com.dradenor.suite.modules.impexp.imp.datasource.filesource.IImpExpFileSource;
import com.dradenor.suite.modules.impexp.imp.datasource.filesource.ImpExpFileSourceManager;
import com.dradenor.suite.modules.impexp.imp.datasource.impl.DataSourceCriticalException;
import com.dradenor.suite.modules.impexp.imp.domain.BaseImpExpError;
import com.dradenor.suite.modules.impexp.imp.domain.ExternalSystem;
import com.dradenor.suite.modules.impexp.imp.domain.IImpExp;
import com.dradenor.suite.modules.impexp.imp.domain.ImpExpErrorType;
import com.dradenor.suite.modules.impexp.imp.domain.Import;
import com.dradenor.suite.modules.impexp.imp.domain.ImportCheckJob;
import com.dradenor.suite.modules.impexp.imp.domain.ImportError;
import com.dradenor.suite.modules.impexp.imp.domain.ImportErrorSource;
import com.dradenor.suite.modules.impexp.imp.domain.ImportProcessJobType;
import com.dradenor.suite.modules.impexp.imp.domain.ImportStatus;
import com.dradenor.suite.modules.impexp.imp.domain.ImportStoreJob;
import com.dradenor.suite.modules.impexp.imp.services.IImpExpService;
import com.dradenor.suite.modules.impexp.imp.services.IImportQueueService;
import com.dradenor.suite.modules.impexp.imp.services.IProcessRecord;
import com.dradenor.suite.modules.impexp.imp.services.impl.ImportErrorServiceImpl;
import com.dradenor.suite.modules.impexp.imp.services.impl.ImportProcessQueueServiceFactory;

import java.lang.annotation.Annotation;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.Entity;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.transaction.TransactionException;
import org.springframework.transaction.annotation.Transactional;

public class ImpExpUtils {

    /**
     * Used to warn when a record is marked as failed but no error object was prepared for its
     * record number.
     */
    private Logger log = Log.getLogger(ImpExpUtils.class);
    /**
     * Character limits that fillImpExpError applies with StringUtils.left. Longer raw data keeps
     * its first 2000 characters and longer messages their first 200, while null values stay null.
     */
    public static final int MAX_ERRDATA_LENGTH = 2000;
    public static final int MAX_ERRMSG_LENGTH = 200;

    /**
     * Modes for deleteAllObjects(Class, int). PRELOAD loads every entity and deletes it through
     * the template, and HQL issues one bulk delete statement. Any other value makes
     * deleteAllObjects do nothing.
     */
    public static final int DELETE_USING_PRELOAD = 1;
    public static final int DELETE_USING_HQL = 2;

    public static final String TEMP_FILE_NAME_TIME_FORMAT = "yyyyMMdd_hhmmssSSS";

    @Autowired
    private ImportProcessQueueServiceFactory importProcessQueueServiceFactory;

    @Autowired
    private HibernateTemplate template;

    @Autowired
    private ImportErrorServiceImpl importErrorService;

    @Autowired
    private ExportErrorServiceImpl exportErrorService;

    @Autowired
    private NServiceRegister nServiceRegister;

    @Autowired
    private ImpExpFileSourceManager impExpFileSourceManager;

    /**
     * Within this class the flag only changes updateCheckFlags: when it is true, the import is
     * written back explicitly with impExpService.update.
     */
    private boolean testMode = false;

    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }

    public boolean isTestMode() {
        return testMode;
    }

    /**
     * Runs a callback through the file source manager's doWithFileSourceSafe. The callback formats
     * the source's byte size, or yields "0 KB" (with a space, unlike the other results) when no
     * source is available.
     */
    public String getFileSizeInMB(final IImpExp impExp) {
        String fileSize = impExpFileSourceManager
                .doWithFileSourceSafe(impExp,
                        new IFileSourceCallback<String>() {

                            @Override
                            public String execute(
                                    final IImpExpFileSource impExpFileSource) {
                                return impExpFileSource != null ? getFileSizeInMB(impExpFileSource
                                        .getFileSize()) : "0 KB";
                            }
                        });
        return fileSize;
    }

    /**
     * Thresholds are 1024 bytes and 1048576 bytes. The size is divided by the exact power of two
     * and rounded up to one decimal place, so 1536 gives "1.5KB", 1100000 gives 1.049… and so
     * "1.1MB", and 500 gives "<1KB". The division always terminates because the divisor is a power
     * of two. The argument must not be null, because it is unboxed for BigDecimal.
     */
    private String getFileSizeInMB(Long fileSizeInBytes) {
        StringBuilder buf = new StringBuilder();
        BigDecimal fSize = new BigDecimal(fileSizeInBytes);
        if (fileSizeInBytes >= Math.pow(2, 10)) {
            if (fileSizeInBytes >= Math.pow(2, 20)) {
                return buf
                        .append(
                                fSize.divide(new BigDecimal(Math.pow(2, 20)))
                                        .setScale(1, RoundingMode.UP))
                        .append("MB").toString();
            } else {
                return buf
                        .append(
                                fSize.divide(new BigDecimal(Math.pow(2, 10)))
                                        .setScale(1, RoundingMode.UP))
                        .append("KB").toString();
            }
        } else {
            return buf.append("<1KB").toString();
        }
    }

    public ImportProcessJobType getImportJobTypeByImportStatus(
            Import importObj) {
        return getImportJobTypeByImportStatus(importObj.getStatus());
    }

    /**
     * Any status that ImportStatus.isCheckStatus rejects is treated as a store-phase status.
     */
    public ImportProcessJobType getImportJobTypeByImportStatus(
            ImportStatus importStatus) {
        return ImportStatus.isCheckStatus(importStatus) ? ImportProcessJobType.CHECK
                : ImportProcessJobType.STORE;
    }

    public List<IProcessRecord> findImportJobs(Import imp,
            ImportProcessJobType jobType) {
        // The factory supplies a separate queue service for each job type, so check jobs and store
        // jobs are looked up in different queues.
        IImportQueueService processQueueService = importProcessQueueServiceFactory
                .getProcessQueueService(jobType);
        return processQueueService.findImportJob(imp);
    }

    /**
     * Returns the record numbers of errors from the given source that lie beyond
     * imp.getProcessedRecords(), with a null count read as 0. For example, with 10 processed
     * records and errors at null, 0, 5 and 12, only 12 is returned. Duplicates from the service
     * are kept, and an empty or null service result gives an empty list.
     */
    public List<Long> collectImportErrorLinesNumbers(Import imp,
            ImportErrorSource importErrorSource) {
        List<Long> errorNumbers = new ArrayList<Long>();
        List<Long> errorRecordNumbers = importErrorService
                .collectImportErrorLinesNumbersBySource(imp.getId(),
                        importErrorSource);
        if (CollectionUtils.isNotEmpty(errorRecordNumbers)) {
            Long processedRecords = imp.getProcessedRecords() == null ? 0L : imp
                    .getProcessedRecords();
            for (Long errorRecordNumber : errorRecordNumbers) {
                // protection from null in errors recordNumber
                Long recordNumber = errorRecordNumber == null ? 0L
                        : errorRecordNumber;
                // if error recordNumber == 0 - error not exist in file
                // and if error recordNumber <= processedRecords then error exist in
                // file but processed
                if (recordNumber > 0 && recordNumber > processedRecords) {
                    errorNumbers.add(recordNumber);
                }
            }
            return errorNumbers;
        }
        return errorNumbers;
    }

    /**
     * Linear search for the first error with the given record number. A null or 0 argument returns
     * -1 at once. Errors with a null number are read as 0 and so never match, so for numbers
     * [null, 3, 7], searching 7 returns 2.
     */
    public static int getErrorIndexByRecordNumber(List<ImportError> errors,
            Long recordNumber) {
        // protection from null in method parameters
        recordNumber = recordNumber == null ? 0L : recordNumber;
        if (recordNumber == 0) {
            return -1;
        }
        for (int i = 0; i < errors.size(); i++) {
            Long recordNumber1 = errors.get(i).getRecordNumber() == null ? 0L : errors
                    .get(i).getRecordNumber();
            if (recordNumber.equals(recordNumber1)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Only PERSITER maps to STORE_PROCESS; every other processor type, including null, maps to
     * CHECK_PROCESS.
     */
    public static ImportErrorSource processorTypeToErrorSource(
            ImportProcessorType processorType) {
        return processorType == ImportProcessorType.PERSITER ? ImportErrorSource.STORE_PROCESS
                : ImportErrorSource.CHECK_PROCESS;
    }

    /**
     * Empty message or raw data buffers become null, so the stored error holds null rather than ""
     * for missing parts. The record number comes from the record info.
     */
    public static ImportError createNonCriticalError(
            IImportContext importContext, ProcessRecordInfo recordInfo,
            ImportErrorSource importErrorSource) {
        StringBuilder errMsg = new StringBuilder();
        StringBuilder rawData = new StringBuilder();
        getErrorDataFromRecordInfo(recordInfo, errMsg, rawData);
        return createNonCriticalError(importContext, importErrorSource,
                errMsg.length() == 0 ? null : errMsg.toString(),
                rawData.length() == 0 ? null : rawData.toString(),
                Long.valueOf(recordInfo.getProcessRecordNumber()));
    }

    /**
     * Precondition: the record info carries an exception. The assert checks this only when
     * assertions are enabled, and otherwise a null exception fails at getMessage. A blank message
     * falls back to the exception's simple class name, and raw data is appended only when a record
     * is present.
     */
    public static void getErrorDataFromRecordInfo(ProcessRecordInfo recordInfo,
            StringBuilder errMsg, StringBuilder rawData) {
        Throwable ex = recordInfo.getException();
        assert ex != null;
        errMsg.append(StringUtils.isNotBlank(ex.getMessage()) ? ex.getMessage() : ex
                .getClass().getSimpleName());
        if (recordInfo.getRecordToProcess() != null) {
            rawData.append(recordInfo.getRecordToProcess().getRawData());
        }
    }

    /**
     * Unlike the import variant, empty buffers are passed on as empty strings rather than null.
     */
    public static ExportError createNonCriticalError(
            IExportContext exportContext, ProcessRecordInfo recordInfo) {
        StringBuilder errMsg = new StringBuilder();
        StringBuilder rawData = new StringBuilder();
        getErrorDataFromRecordInfo(recordInfo, errMsg, rawData);
        return createNonCriticalError(exportContext.getImpExp(),
                errMsg.toString(), rawData.toString(),
                Long.valueOf(recordInfo.getProcessRecordNumber()));
    }

    /**
     * The file position is always set to 0 here; mergeImportErrors copies it onto existing errors.
     */
    public static ImportError createNonCriticalError(
            IImportContext importContext, ImportErrorSource importErrorSource,
            String errMsg, String rawData, Long recordNumber) {
        ImportError error = fillImpExpError(new ImportError(),
                importContext.getImpExp(), errMsg, rawData,
                recordNumber);
        error.setImportErrorSource(importErrorSource);
        error.setFilePosition(0L);
        return error;
    }

    /**
     * Fills and returns the same instance it receives, truncating the message and data to the
     * length limits. The type is always ERROR and the create date is the current time.
     */
    public static <ImpExpError extends BaseImpExpError<ImpExp>, ImpExp extends IImpExp> ImpExpError fillImpExpError(
            ImpExpError error, ImpExp impExpObj, String errMsg, String rawData,
            Long recordNumber) {
        rawData = StringUtils.left(rawData, MAX_ERRDATA_LENGTH);
        errMsg = StringUtils.left(errMsg, MAX_ERRMSG_LENGTH);
        error.setErrorType(ImpExpErrorType.ERROR);
        error.setErrorMsg(errMsg);
        error.setRecordNumber(recordNumber);
        error.setErrorData(rawData);
        error.setCreateDate(new Date());
        error.setImpExpObj(impExpObj);
        return error;
    }

    /**
     * Export errors get no error source or file position, because only ImportError has those
     * setters here.
     */
    public static ExportError createNonCriticalError(Export export,
            String errMsg, String rawData, Long recordNumber) {
        return fillImpExpError(new ExportError(), export, errMsg, rawData,
                recordNumber);
    }

    /**
     * Copies the new error's date, data, source, type, message, record number and file position
     * onto oldError and returns oldError. Its owning import object is not touched. If either
     * argument is null, oldError is returned unchanged, which may itself be null.
     */
    public static ImportError mergeImportErrors(ImportError oldError,
            ImportError newError) {
        if (oldError == null || newError == null) {
            return oldError;
        }
        oldError.setCreateDate(newError.getCreateDate());
        oldError.setErrorData(newError.getErrorData());
        oldError.setImportErrorSource(newError.getImportErrorSource());
        oldError.setErrorType(newError.getErrorType());
        oldError.setErrorMsg(newError.getErrorMsg());
        oldError.setRecordNumber(newError.getRecordNumber());
        oldError.setFilePosition(newError.getFilePosition());
        return oldError;
    }

    public void removeImportErrorByRecordNumber(Import imp,
            Long recordNumberToRemove, ImportErrorSource importErrorSource) {
        // A null record number means there is nothing to match, so the service is not called.
        if (recordNumberToRemove == null) {
            return;
        }
        importErrorService.removeErrorsByRecordNumberAndSource(imp,
                recordNumberToRemove, importErrorSource);
    }

    /**
     * Acts only when the record failed, and the error is looked up by the record number boxed to
     * Long. Unlike updateImportErrors, a successful record does not remove earlier export errors.
     */
    public void updateExportErrors(Export exp,
            Map<Long, ExportError> newErrors, long processRecordNumber,
            boolean exceptionExist, ImportProcessorType processorType) {
        if (exceptionExist) {
            ExportError newError = newErrors.get(processRecordNumber);
            if (newError == null) {
                log.warn(String
                        .format("For export '%s', new error should be added for recordNumber(id) '%s', but error object not created!",
                                exp.getId(), processRecordNumber));
                return;
            }
            exportErrorService.addError(exp, newError);
            exportErrorService.saveOrUpdate(newError);
        }

    }

    /**
     * On success, every stored error of this record for the source derived from processorType is
     * removed. On failure, the new error is merged into each existing error for that record and
     * source that has the same error type, and it is added as a new row only when no errors exist
     * at all. If errors exist but none shares the new error's type, nothing is stored.
     */
    public void updateImportErrors(Import imp,
            Map<Long, ImportError> newImportErrors, long processRecordNumber,
            boolean exceptionExist, ImportProcessorType processorType) {

        if (!exceptionExist) {
            removeImportErrorByRecordNumber(imp, processRecordNumber,
                    processorTypeToErrorSource(processorType));
        } else {
            ImportError newError = newImportErrors.get(processRecordNumber);
            if (newError == null) {
                log.warn(String
                        .format("For import '%s', new error should be added for recordNumber '%s', but error object not created!",
                                imp.getId(), processRecordNumber));
                return;
            }
            Set<ImportError> existingErrors = importErrorService
                    .getErrorByNumberAndSource(imp.getId(),
                            processorTypeToErrorSource(processorType),
                            processRecordNumber);
            if (!CollectionUtils.isEmpty(existingErrors)) {
                for (ImportError existingError : existingErrors) {
                    if (existingError.getErrorType() == newError.getErrorType()) {
                        mergeImportErrors(existingError, newError);
                        importErrorService.saveOrUpdate(existingError);
                    }
                }
            } else {
                importErrorService.addError(imp, newError);
                importErrorService.saveOrUpdate(newError);
            }
        }
    }

    /**
     * Returns null when the job is neither a check job nor a store job, including when it is null.
     */
    public static ImportProcessJobType getJobTypeFromImportContext(
            IImportContext importContext) {
        IProcessRecord importJob = importContext.getImportJob();
        return importJob instanceof ImportCheckJob ? ImportProcessJobType.CHECK
                : importJob instanceof ImportStoreJob ? ImportProcessJobType.STORE
                        : null;
    }

    public Long getMaxErrorRecordNumber(Import imp) {
        return importErrorService.getMaxErrorRecordNumber(imp.getId());
    }

    @Transactional(readOnly = true)
    public long getCount(Class doClass) {
        return getCount(doClass, null);
    }

    /**
     * Uses the session bound to the current transaction, so this method relies on the transaction
     * its annotation starts. A rowCount projection yields a single Long.
     */
    @Transactional(readOnly = true)
    public long getCount(Class doClass, Criterion criterion) {
        Session session = template.getSessionFactory().getCurrentSession();
        Criteria criteria = session.createCriteria(doClass);
        if (criterion != null) {
            criteria.add(criterion);
        }
        return (Long) criteria.setProjection(Projections.rowCount())
                .uniqueResult();
    }

    @Transactional(readOnly = true)
    public List select(Class doClass, int pageNumber, int pageSize) {
        return select(doClass, null, pageNumber, pageSize);
    }

    /**
     * Pages are 1-based and ordered by the "id" property ascending, so the entity needs that
     * property. For example, pageNumber 3 with pageSize 20 gives firstResult 40 and at most 20
     * rows.
     */
    @Transactional(readOnly = true)
    public List select(Class doClass, Criterion criterion, int pageNumber,
            int pageSize) {
        DetachedCriteria detachedCriteria = DetachedCriteria.forClass(doClass);
        detachedCriteria.addOrder(Order.asc("id"));
        if (criterion != null) {
            detachedCriteria.add(criterion);
        }
        int firstResult = (pageNumber - 1) * pageSize;
        return template.findByCriteria(detachedCriteria, firstResult, pageSize);
    }

    @Transactional
    public void deleteAllObjects(Class doClass, int deleteMode) {
        if (deleteMode == DELETE_USING_PRELOAD) {
            deleteAllObjectsUsingTemplate(doClass);
        } else if (deleteMode == DELETE_USING_HQL) {
            deleteAllObjectsUsingHql(doClass);
        }
    }

    /**
     * Runs one bulk statement. Hibernate bulk deletes do not cascade to associations and do not
     * update objects already loaded in the session.
     */
    @Transactional
    public void deleteAllObjectsUsingHql(Class doClass) {
        String entityName = resolveHibernateEntityName(doClass);
        Session session = template.getSessionFactory().getCurrentSession();
        String hql = "delete from " + entityName;
        Query q = session.createQuery(hql);
        q.executeUpdate();
    }

    /**
     * Loads every row into memory first, so each entity is deleted through the session with its
     * mappings' cascades applied; memory use grows with the table size.
     */
    @Transactional
    public void deleteAllObjectsUsingTemplate(Class doClass) {
        String entityName = resolveHibernateEntityName(doClass);
        String hql = "from " + entityName;
        List entities = template.find(hql);
        template.deleteAll(entities);
    }

    /**
     * Classes are deleted in argument order, so entities that reference others should be listed
     * before the entities they reference.
     */
    @Transactional
    public void deleteAllObjects(Class... doClasses) {
        for (Class entityClass : doClasses) {
            deleteAllObjects(entityClass, DELETE_USING_PRELOAD);
        }
    }

    @Transactional
    public void deleteAllObjects(int deleteMode, Class... doClasses) {
        for (Class entityClass : doClasses) {
            deleteAllObjects(entityClass, deleteMode);
        }
    }

    public String resolveHibernateEntityName(Class doClass) {
        String entityName = null;
        Annotation entityAnnotation = doClass.getAnnotation(Entity.class);
        if (entityAnnotation != null) {
            entityName = ((Entity) entityAnnotation).name();
        }
        return StringUtils.isEmpty(entityName) ? doClass.getSimpleName()
                : entityName;
    }

    private void createKeyCriteria(DetachedCriteria criteria,
            DomainEntityInfo domainEntityInfo, IRecord record) {
        List<IImportColumn> keyColumns = getKeyColumns(domainEntityInfo, record);
        List<Criterion> keyCriterions = getKeyCriteria(keyColumns,
                domainEntityInfo.getColumnToFieldMap(), record);
        if (CollectionUtils.isNotEmpty(keyCriterions)) {
            for (Criterion keyCriterion : keyCriterions) {
                criteria.add(keyCriterion);
            }
        }
    }

    /**
     * Subclasses can override this to choose key columns per record; this implementation derives
     * them from the entity info alone.
     */
    protected List<IImportColumn> getKeyColumns(
            DomainEntityInfo domainEntityInfo, IRecord record) {
        return ImportDefinitionUtil.getKeyColumns(domainEntityInfo);
    }

    /**
     * Each key column must have an entry in columnToFieldMap, or getFieldName fails on null.
     * Columns mapped to an empty field name are skipped. The other columns are resolved through
     * the record, using the custom resolver when one is configured, and each contributes one
     * equality restriction.
     */
    private List<Criterion> getKeyCriteria(
            List<IImportColumn> keyColumns,
            Map<IImportColumn, ColumnToFieldInfo> columnToFieldMap,
            IRecord record) {
        List<Criterion> criterionList = new ArrayList<Criterion>();
        for (IImportColumn keyColumn : keyColumns) {
            ColumnToFieldInfo columnToFieldInfo = columnToFieldMap
                    .get(keyColumn);
            String propertyName = columnToFieldInfo.getFieldName();
            IColumnValueResolver customColumnValueResolver = columnToFieldInfo
                    .getCustomColumnValueResolver();
            if (StringUtils.isNotEmpty(propertyName)) {
                Object keyColumnValue = record.getColumnValue(keyColumn,
                        customColumnValueResolver);
                criterionList.add(Restrictions.eq(propertyName, keyColumnValue));
            }
        }
        return criterionList;
    }

    /**
     * Queries ids only, then loads each entity through the DAO, so the class's ids must be Long
     * for the cast. When no key criterion is added, the query is unrestricted and returns every
     * entity of the class.
     */
    public List<Object> findObjectsByClassAndKeyColumns(
            DomainEntityInfo domainEntityInfo, IRecord record) {
        Class doClass = domainEntityInfo.getDoClass();
        DAO dao = DAOImpl.createDAO(doClass);
        DetachedCriteria keyCriteria = dao.getDetachedCriteria();
        createKeyCriteria(keyCriteria, domainEntityInfo, record);
        keyCriteria.setProjection(Projections.id());
        List foundObjects = dao.findByCriteria(keyCriteria);
        if (CollectionUtils.isEmpty(foundObjects)) {
            return Collections.emptyList();
        }
        List list = new ArrayList<Object>();
        for (Long id : (List<Long>) foundObjects) {
            list.add(dao.load(id));
        }
        return list;
    }

    /**
     * Copies the definition's type, file type, version and id onto the import or export so it
     * records which definition produced it.
     */
    public void updateImportDefinitionsFields(IImpExp impExpObj,
            ImportDefinition importDefinition) {
        impExpObj.setDefinitionType(importDefinition.getType());
        impExpObj.setDataFileType(importDefinition.getFileType());
        impExpObj.setDefinitionVersion(importDefinition.getVersion());
        impExpObj.setTypeBeanId(importDefinition.getId());
    }

    /**
     * Returns null when the id is null, the register or loader is missing, or loading throws. Any
     * exception is swallowed, including a NumberFormatException for a non-numeric id.
     */
    public ExternalSystem getExternalSystemById(String id) {
        ExternalSystem externalSystem = null;
        if (id != null) {
            try {
                if (nServiceRegister != null) {
                    Loader externalSystemLoader = nServiceRegister
                            .getService(ExternalSystem.class, Loader.class);
                    if (externalSystemLoader != null) {
                        externalSystem = (ExternalSystem) externalSystemLoader
                                .load(Long.valueOf(id));
                    }
                }
            } catch (Exception ex) {
                // nothing to do - import external system not found
            }
        }
        return externalSystem;
    }

    /**
     * A run is critical if any cause in the chain is, or subclasses, DataAccessException,
     * TransactionException or InconsistentDataBaseException. Otherwise a BaseException counts as
     * critical only when it is one of the three critical import, source or destination types, and
     * every other throwable, such as a NullPointerException, is critical. A null argument also
     * returns true.
     */
    public boolean isCriticalException(Throwable ex) {
        if (ExceptionUtils.indexOfType(ex, DataAccessException.class) != -1) {
            return true;
        }
        if (ExceptionUtils.indexOfType(ex, TransactionException.class) != -1) {
            return true;
        }
        if (ExceptionUtils.indexOfType(ex,
                InconsistentDataBaseException.class) != -1) {
            return true;
        }
        if (ex instanceof BaseException) {
            if (!((ex instanceof ImportCriticalException)
                    || (ex instanceof DataSourceCriticalException) || (ex instanceof DataDestinationCriticalException))) {
                return false;
            }
        } else {
            return true;
        }
        return true;
    }

    /**
     * Always throws: an ImportCriticalException is rethrown as is, and anything else is wrapped
     * with the generic translatable message as its cause.
     */
    public void throwCriticalException(Throwable ex) {
        if (ex instanceof ImportCriticalException) {
            throw (ImportCriticalException) ex;
        } else {
            throw new ImportCriticalException(new TranslatableLabel(
                    "exception.imp.command.process.critical"), ex);
        }
    }

    public void throwCriticalExceptionIfNeeded(Throwable ex) {
        if (isCriticalException(ex)) {
            throwCriticalException(ex);
        }
    }

    /**
     * The pessimistic refresh reloads and locks the import before a flag is set, so the flag lands
     * on the current state. Processor types other than the two checkers leave both flags
     * unchanged, and outside test mode no explicit update call is made here.
     */
    @Transactional
    public void updateCheckFlags(IImpExpService impExpService,
            IImportContext impCtx, ImportProcessorType processorType) {
        impExpService.refreshPessimistic(impCtx);
        if (processorType == ImportProcessorType.SYNTACTICAL_CHECKER) {
            impCtx.getImpExp().setSyntacticalChecked(true);
        } else if (processorType == ImportProcessorType.SEMANTIC_CHECKER) {
            impCtx.getImpExp().setSemanticChecked(true);
        }
        if (isTestMode()) {
            impExpService.update(impCtx.getImpExp());
        }
    }

    @Transactional(readOnly = true)
    public void initImportLazyData(Import imp) {
        // Null and unsaved imports are skipped. A persisted import is reattached to the current
        // session first so its lazy calculation data can be initialized.
        if (imp != null && !imp.isNew()) {
            DAO dao = DAOImpl.createDAO(Import.class);
            dao.reassociate(imp);
            dao.initialize(imp.getImportCalcData());
        }
    }

    public HibernateTemplate getTemplate() {
        return template;
    }
}
