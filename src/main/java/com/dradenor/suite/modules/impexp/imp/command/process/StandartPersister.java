/*
 * Imports records as domain objects and writes them inside transactions. For each record,
 * processInternal looks up existing objects for every configured entity by key columns, picks
 * create or update from the import mode, and copies the record's values onto the objects.
 * updateDomainObjects later commits each error-free record in its own nested transaction: it
 * persists new objects, updates existing ones and saves any attached comments. doPreProcessAction,
 * run before processing, can first delete all objects of every configured class. Both
 * transactional methods hand their bodies to the Spring transaction aspect through closure objects
 * that hold the persister and the call arguments.
 */
package com.dradenor.suite.modules.impexp.imp.command.process;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.kernel.services.newapproach.Updator;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.comment.ICommentable;
import com.dradenor.suite.modules.comment.domain.Comment;
import com.dradenor.suite.modules.comment.services.impl.CommentServiceImpl;
import com.dradenor.suite.modules.impexp.exception.ImportProcessException;
import com.dradenor.suite.modules.impexp.imp.config.DomainEntityInfo;
import com.dradenor.suite.modules.impexp.imp.config.ImportDefinition;
import com.dradenor.suite.modules.impexp.imp.config.ImportMode;
import com.dradenor.suite.modules.impexp.imp.context.IImportContext;
import com.dradenor.suite.modules.impexp.imp.datasource.IRecord;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

public class StandartPersister extends RecordBasedImportProcessor {

    /**
     * Creates objects and copies record values onto them. It is set only through the setter and
     * used without a null check in processInternal and createNewObject, so it must be set before
     * processing starts.
     */
    private ImportObjectPropertiesUtils importObjectPropertiesUtils;

    private Logger log = Log.getLogger(StandartPersister.class);

    /**
     * Decision codes returned by calculateUpdateFlagsAccordingToImportMode; NONE makes
     * processInternal throw.
     */
    protected static final int NONE = 0;
    protected static final int CREATE_NEW_OBJECT = 1;
    protected static final int UPDATE_OBJECTS = 2;

    /**
     * Saves the comments of ICommentable objects after those objects have been persisted or
     * updated.
     */
    @Autowired
    CommentServiceImpl commentService;

    // join points handed to the transaction aspect
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;

    static {
        // Fills both join point descriptions when the class loads, before either transactional
        // method can run.
        ajc$preClinit();
    }

    @Override
    public ImportProcessorType getProcessorType() {
        return ImportProcessorType.PERSITER;
    }

    /**
     * Column expansion is optional; when no expander is set, the record is left unchanged.
     */
    @Override
    protected void addExtraColumns(IImportContext importContext, IRecord recordToProcess) {
        if (getColumnsExpander() != null) {
            getColumnsExpander().addExtraColumns(importContext, recordToProcess);
        }
    }

    public void setImportObjectPropertiesUtils(ImportObjectPropertiesUtils importObjectPropertiesUtils) {
        this.importObjectPropertiesUtils = importObjectPropertiesUtils;
    }

    @Override
    @Transactional
    protected void doPreProcessAction(IImportContext importContext) {
        // the body runs inside the transaction aspect
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        // Slot 0 holds this and slot 1 holds the context; the closure reads the context from slot
        // 1.
        Object[] state = new Object[]{this, importContext};
        // The aspect opens a transaction, runs doPreProcessAction_aroundBody0 through the closure,
        // and then commits or rolls back.
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
                new StandartPersister$AjcClosure1(state), ajc$tjp_0);
    }


    /**
     * Builds the set of objects that one record maps to, with one pass per configured entity.
     * Every entity must resolve to create or update. A single NONE aborts the record with an
     * ImportProcessException, and the objects gathered for earlier entities are never returned.
     */
    @Override
    protected Set<Object> processInternal(IImportContext importContext, IRecord recordToProcess) {
        Set<Object> objects = new HashSet<>();
        ImportMode importMode = importContext.getImpExp().getImportSettings().getImportMode();
        final ImportDefinition importDefinition = importContext.getImportDefinition();
        List<DomainEntityInfo> doInfosList = importDefinition.getDoInfosList();
        for (DomainEntityInfo domainEntityInfo : doInfosList) {
            // Existing objects whose key columns match this record; an empty or null result counts
            // as no match.
            List foundObjects = getImpExpUtils().findObjectsByClassAndKeyColumns(domainEntityInfo, recordToProcess);
            int updateFlag = calculateUpdateFlagsAccordingToImportMode(importMode, foundObjects);

            switch (updateFlag) {
                case CREATE_NEW_OBJECT:
                    // A new object receives the record values and is added on its own; on update,
                    // every matching object receives the same values.
                    Object objectToProcess = createNewObject(domainEntityInfo);
                    importObjectPropertiesUtils.setObjectProperties(domainEntityInfo, objectToProcess, recordToProcess);
                    objects.add(objectToProcess);
                    break;
                case UPDATE_OBJECTS:
                    importObjectPropertiesUtils.setObjectsProperties(domainEntityInfo, foundObjects, recordToProcess);
                    objects.addAll(foundObjects);
                    break;
                default:
                    throw new ImportProcessException(new TranslatableLabel("exception.objects.cannot.be.inserted.or.updated"));
            }

        }
        return objects;
    }

    protected Object createNewObject(DomainEntityInfo domainEntityInfo) {
        Object result = importObjectPropertiesUtils.createObject(domainEntityInfo);
        return result;
    }

    /**
     * Maps the mode and the lookup result to a flag. Example: INSERT_UPDATE with two matches gives
     * UPDATE_OBJECTS (2). INSERT_ONLY with one match logs an error and returns NONE (0), and so
     * does UPDATE_ONLY with no matches.
     */
    protected int calculateUpdateFlagsAccordingToImportMode(ImportMode importMode, List foundObjects) {
        String infoMessage = "Import mode is '%s' but object is '%s'";
        int updateFlag = NONE;
        boolean objectsNotFound = CollectionUtils.isEmpty(foundObjects);
        if (importMode == ImportMode.INSERT_ONLY) {
            if (objectsNotFound) {
                updateFlag = CREATE_NEW_OBJECT;
            } else {
                // Objects exist in this branch, so the message always ends in "exist".
                log.error(String.format(infoMessage, importMode, objectsNotFound ? "not exist" : "exist"));
            }
        } else if (importMode == ImportMode.UPDATE_ONLY) {
            if (objectsNotFound) {
                log.error(String.format(infoMessage, importMode, objectsNotFound ? "not exist" : "exist"));
            } else {
                updateFlag = UPDATE_OBJECTS;
            }
        } else if (importMode == ImportMode.INSERT_UPDATE) {
            updateFlag = objectsNotFound ? CREATE_NEW_OBJECT : UPDATE_OBJECTS;
        } else {
            // Any mode other than the three handled above lands here and yields NONE.
            log.error(String.format(infoMessage, importMode, objectsNotFound ? "not exist" : "exist"));
        }
        return updateFlag;
    }

    /**
     * Commits records one at a time and returns those actually written. Records that already carry
     * an exception are skipped, and records with nothing to store return false and are left out.
     * An ImportProcessException from one record is logged, so the remaining records still run.
     */
    @Override
    protected List<ProcessRecordInfo> updateDomainObjects(IImportContext impCtx, List<ProcessRecordInfo> recordsBundle) {
        List<ProcessRecordInfo> recordsWithoutErrors = new ArrayList<>();
        for (ProcessRecordInfo recordInfo : recordsBundle) {
            if (recordInfo.getException() == null) {
                log.debug(String.format("Import record ready to commit %s", recordInfo));
                try {
                    // transaction per record
                    boolean written = commitObjectsForOneRecord(impCtx, recordInfo);
                    if (written) {
                        recordsWithoutErrors.add(recordInfo);
                    }
                } catch (ImportProcessException ex) {
                    log.error(ex.toString(), ex);
                }
            }
        }
        return recordsWithoutErrors;
    }

    /**
     * NESTED propagation lets a failing record roll back to its own savepoint inside an enclosing
     * transaction without undoing earlier records. When no transaction encloses the call, Spring
     * starts a new one.
     */
    @Transactional(propagation = Propagation.NESTED)
    protected boolean commitObjectsForOneRecord(IImportContext impCtx, ProcessRecordInfo recordInfo) {
        // the body runs inside the transaction aspect
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        // Slots 1 and 2 carry the context and record info that the closure reads; the boxed
        // boolean result is unwrapped here.
        Object[] state = new Object[]{this, impCtx, recordInfo};
        return Conversions.booleanValue(aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
                new StandartPersister$AjcClosure3(state), ajc$tjp_1));
    }

    /**
     * Each object must be a DomainObject, or the cast throws ClassCastException, which the commit
     * body turns into a record error. isNew picks persist or update, and comments are saved only
     * after their owning object is written.
     */
    protected void processObjectToStore(IImportContext impCtx, Object objToStore) {
        DomainObject domainObject = (DomainObject) objToStore;
        log.debug(String.format("DO ready to store %s, isNew=%s", domainObject, domainObject.isNew()));
        if (domainObject.isNew()) {
            persist(domainObject);
        } else {
            update(domainObject);
        }
        if (objToStore instanceof ICommentable && !CollectionUtils.isEmpty(((ICommentable) objToStore).getComments())) {
            for (Comment c : ((ICommentable) objToStore).getComments()) {
                commentService.save(((ICommentable) objToStore), c);
            }
        }
    }

    protected void persist(DomainObject domainObject) {
        // The Persister is looked up in nServiceRegister by the object's runtime class; update
        // looks up its Updator the same way.
        Persister service = nServiceRegister.getService(domainObject.getClass(), Persister.class);
        service.persist(domainObject);
    }

    protected void update(DomainObject domainObject) {
        Updator service = nServiceRegister.getService(domainObject.getClass(), Updator.class);
        service.update(domainObject);
    }

    /**
     * Validation is optional; when no validator is set, nothing is checked.
     */
    @Override
    protected void validateObjects(IImportContext importContext, Set<Object> objectsToStore) {
        if (getObjectsValidator() != null) {
            getObjectsValidator().validateObjects(importContext, objectsToStore);
        }
    }

    /**
     * Body of doPreProcessAction, run inside its transaction. When delete-before-insert is set,
     * every configured entity class is emptied before any record is imported, so a runtime failure
     * rolls back all the deletions together.
     */
    static final void doPreProcessAction_aroundBody0(StandartPersister ajc$this, IImportContext importContext) {
        boolean deleteBeforeInsert = importContext.getImpExp().getImportSettings().isDeleteBeforeInsert();
        if (deleteBeforeInsert) {
            List<DomainEntityInfo> domainObjectInfosList = importContext.getImportDefinition().getDoInfosList();
            for (DomainEntityInfo domainEntityInfo : domainObjectInfosList) {
                Class doClass = domainEntityInfo.getDoClass();
                ajc$this.getImpExpUtils().deleteAllObjects(doClass);
            }
        }
    }

    /**
     * Body of commitObjectsForOneRecord. It returns true only when a non-empty set was stored, so
     * an empty or null set yields false.
     */
    static final boolean commitObjectsForOneRecord_aroundBody2(StandartPersister ajc$this, IImportContext impCtx,
            ProcessRecordInfo recordInfo) {
        boolean written = false;
        try {
            Set objectsToStore = recordInfo.getDomainObjectsToStore();
            if (CollectionUtils.isNotEmpty(objectsToStore)) {
                for (Object objToStore : objectsToStore) {
                    ajc$this.processObjectToStore(impCtx, objToStore);
                }
                written = true;
            }
        } catch (Throwable ex) {
            // Any failure first goes to throwCriticalExceptionIfNeeded. If that call returns, the
            // error is logged, the template is flushed, the exception is recorded on the record
            // info, and an ImportProcessException is thrown. That exception rolls back this
            // record's transaction and is caught in updateDomainObjects.
            ajc$this.getImpExpUtils().throwCriticalExceptionIfNeeded(ex);
            ajc$this.log.error("Not critical exception during commitObjectsForOneRecord:", ex);
            ajc$this.getImpExpUtils().getTemplate().flush();
            recordInfo.setException(ex);
            throw new ImportProcessException(new TranslatableLabel("exception.during.persist.or.update"));
        }
        return written;
    }

    /**
     * Describes the two protected transactional methods, with their declaring type, parameter
     * types, parameter names and return types, for use by the transaction aspect.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("StandartPersister.java", StandartPersister.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "doPreProcessAction",
                "com.dradenor.suite.modules.impexp.imp.command.process.StandartPersister",
                "com.dradenor.suite.modules.impexp.imp.context.IImportContext", "importContext", "", "void"), 69);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "commitObjectsForOneRecord",
                "com.dradenor.suite.modules.impexp.imp.command.process.StandartPersister",
                "com.dradenor.suite.modules.impexp.imp.context.IImportContext:com.dradenor.suite.modules.impexp.imp.command.process.ProcessRecordInfo",
                "impCtx:recordInfo", "", "boolean"), 176);
    }
}
