/*
 * Shared base for import and export services, generic over the IImpExp type they manage. init
 * resolves that type from the subclass declaration and fetches its Loader, Persister, Updator and
 * Deleter from NServiceRegister; find, persistOrUpdate, update and saveDetachedObjectState then
 * delegate to them. The saveError methods validate input, hand storage to the subclass's
 * saveErrorInTransaction hooks and can rethrow as ImpExpException, and getAllPossibleCommands asks
 * the command executor factory. refreshPessimistic reattaches, flushes and reloads the context's
 * object under a write lock through the HibernateTemplate.
 */
package com.dradenor.suite.modules.impexp.imp.services.impl;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.services.newapproach.Deleter;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.kernel.services.newapproach.Updator;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.impexp.exception.ImpExpException;
import com.dradenor.suite.modules.impexp.imp.command.AbstractCommandExecutorFactory;
import com.dradenor.suite.modules.impexp.imp.command.cmd.ImpExpCommandType;
import com.dradenor.suite.modules.impexp.imp.context.IImpExpContext;
import com.dradenor.suite.modules.impexp.imp.domain.IImpExp;
import com.dradenor.suite.modules.impexp.imp.services.IImpExpService;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.LockMode;
import org.hibernate.classic.Session;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.transaction.annotation.Transactional;

public abstract class BaseImpExpServiceImpl<ImpExp extends IImpExp> implements IImpExpService<ImpExp> {

    private static Logger log = Log.getLogger(BaseImpExpServiceImpl.class);

    /**
     * Set through setCommandExecutorFactory; getAllPossibleCommands dereferences it, so it must be
     * set before that call.
     */
    AbstractCommandExecutorFactory commandExecutorFactory;
    @Autowired
    NServiceRegister nServiceRegister;

    private DAO<ImpExp> dao;
    @Autowired
    HibernateTemplate template;

    /**
     * These four are null until init runs, so find, persistOrUpdate, update and
     * saveDetachedObjectState throw NullPointerException if called first.
     */
    Loader<ImpExp> impExpLoader;
    Persister<ImpExp> impExpPersister;
    Updator<ImpExp> impExpUpdator;
    Deleter<ImpExp> impExpDeleter;

    /**
     * When true, update flushes the HibernateTemplate right away instead of leaving the writes to
     * a later flush.
     */
    boolean testMode = false;


    @SuppressWarnings("unchecked")
    public void init() {
        // Reads the type argument of the direct generic superclass: a subclass declared as
        // extending BaseImpExpServiceImpl<Import> yields Import.class. A raw subclass, or one a
        // further level down, makes the casts fail with ClassCastException.
        Type type = getClass().getGenericSuperclass();
        // should be ParametrizedType
        Class impExpClass = (Class) ((ParameterizedType) type).getActualTypeArguments()[0];
        // Each service is looked up by the pair of entity class and service interface, so
        // nServiceRegister must already be injected.
        impExpLoader = (Loader<ImpExp>) nServiceRegister.getService(impExpClass, Loader.class);
        impExpPersister = (Persister<ImpExp>) nServiceRegister.getService(impExpClass, Persister.class);
        impExpUpdator = (Updator<ImpExp>) nServiceRegister.getService(impExpClass, Updator.class);
        impExpDeleter = (Deleter<ImpExp>) nServiceRegister.getService(impExpClass, Deleter.class);
        dao = DAOImpl.createDAO(impExpClass);
    }

    public boolean isTestMode() {
        return testMode;
    }

    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }

    public void setCommandExecutorFactory(AbstractCommandExecutorFactory commandExecutorFactory) {
        this.commandExecutorFactory = commandExecutorFactory;
    }

    public AbstractCommandExecutorFactory getCommandExecutorFactory() {
        return commandExecutorFactory;
    }

    /**
     * @see com.dradenor.suite.modules.impexp.imp.services.IImpExpService#find(java.lang.Long)
     */
    @Override
    public ImpExp find(Long id) {
        log.debug("ImpExpServiceImpl.method.find for object '" + id + "'");
        return impExpLoader.load(id);
    }

    /**
     * @see com.dradenor.suite.modules.impexp.imp.services.IImpExpService#saveError(com.dradenor.suite.modules.impexp.imp.domain.IImpExp,
     *      java.lang.Throwable, boolean)
     */
    @Override
    public void saveError(ImpExp impExpObj, Throwable ex, boolean raiseException) {
        // The null check comes before the debug log because the log line calls getId.
        if (impExpObj == null) {
            throw new IllegalArgumentException("ImpExp can't be null here");
        }
        log.debug("ImpExpServiceImpl.method.saveError for object '" + impExpObj.getId() + "'");

        if (ex == null) {
            throw new IllegalArgumentException("Exception can't be null here");
        }

        // save error

        saveErrorInTransaction(impExpObj, ex);

        // The error is stored first, so the hook always receives it, whether or not the caller
        // asks for the exception to be raised.
        if (raiseException) {
            throw new ImpExpException(ex);
        }
    }

    /**
     * @see com.dradenor.suite.modules.impexp.imp.services.IImpExpService#saveError(com.dradenor.suite.modules.impexp.imp.domain.IImpExp,
     *      java.lang.String, boolean)
     */
    @Override
    public void saveError(ImpExp impExpObj, String errorMsg, boolean raiseException) {
        if (impExpObj == null) {
            throw new IllegalArgumentException("ImpExp can't be bull here");
        }

        log.debug("ImpExpServiceImpl.method.saveError for object '" + impExpObj.getId() + "'");

        // save error
        saveErrorInTransaction(impExpObj, errorMsg);

        // The message is wrapped in a RuntimeException so callers get the same ImpExpException
        // type as with the Throwable variant.
        if (raiseException) {
            throw new ImpExpException(new RuntimeException(errorMsg));
        }
    }

    /**
     * Subclass hooks that write the error to the object; both saveError methods call them before
     * deciding whether to throw.
     */
    protected abstract void saveErrorInTransaction(ImpExp impExpObj, Throwable ex);

    protected abstract void saveErrorInTransaction(ImpExp impExpObj, String errorMsg);

    /**
     * @see com.dradenor.suite.modules.impexp.imp.services.IImpExpService#getAllPossibleCommands(com.dradenor.suite.modules.impexp.imp.domain.IImpExp)
     */
    @Override
    public List<ImpExpCommandType> getAllPossibleCommands(ImpExp impExpObj) {
        // impExpObj must not be null, as this log line dereferences it before the try.
        log.debug("ImpExpServiceImpl.method.getAllPossibleCommands for object '" + impExpObj.getId() + "'");
        List<ImpExpCommandType> allPossibleCommands = new ArrayList<ImpExpCommandType>();
        try {
            allPossibleCommands = commandExecutorFactory.createCommandExecutor(impExpObj).getAllPossibleCommands();
        } catch (Exception e) {
            // With raiseException true, saveError stores the failure and then throws
            // ImpExpException, so on this path the empty list created above is never returned.
            saveError(impExpObj, e, true);
        }
        return allPossibleCommands;
    }

    /**
     * @see com.dradenor.suite.modules.impexp.imp.services.IImpExpService#persistOrUpdate(com.dradenor.suite.modules.impexp.imp.domain.IImpExp)
     */
    @Transactional
    @Override
    public void persistOrUpdate(ImpExp impExpObj) {
        // isNew picks the path: a new object goes to the Persister, an existing one to the
        // Updator.
        if (impExpObj.isNew()) {
            impExpPersister.persist(impExpObj);
        } else {
            impExpUpdator.update(impExpObj);
        }
    }

    @Override
    public void update(ImpExp impExpObj) {
        impExpUpdator.update(impExpObj);
        // The flush makes the update's SQL run now rather than at a later flush.
        if (isTestMode()) {
            template.flush();
        }
    }

    /**
     * Saves changes for an object that isn't in the hibernate session, but could be stored in the database.
     *
     * @param impExpObj
     */
    @Transactional
    protected void saveDetachedObjectState(ImpExp impExpObj) {
        // Same Updator call as the existing-object branch of persistOrUpdate, made inside this
        // transactional method.
        impExpUpdator.update(impExpObj);
    }

    /**
     * It's important to use this method carefully! Pessimistic - means that all rows for current import will be locked for the time current
     * transaction processes. Reload import with PESSIMISTIC_WRITE
     * level locking and set it to context param from incoming context
     *
     * @param impCtx
     * @return
     */
    @Transactional
    @SuppressWarnings("unchecked")
    @Override
    public ImpExp refreshPessimistic(IImpExpContext impCtx) {
        // The context owns the object; on null the method returns null and leaves the context
        // untouched.
        ImpExp impExpObj = (ImpExp) impCtx.getImpExp();

        // nothing to refresh
        if (impExpObj == null) {
            return null;
        }

        // attach object if needed
        Session currentSession = template.getSessionFactory().getCurrentSession();

        if (currentSession != null) {
            // An instance the current session does not hold is reattached with update, so the
            // session manages it before the flush and refresh below.
            if (!currentSession.contains(impExpObj)) {
                // attach object
                template.update(impExpObj);
            }
        } else {
            // Without a current session nothing is attached, yet the flush and refresh below still
            // run.
            log.debug("Current session is null!");
        }

        ImpExp attachedImpExp = impExpObj;
        // The changes still pending in the session are written first: the refresh reads the row back
        // (a just persisted object has none before the flush when the transactions flush at commit,
        // and an unwritten change would be overwritten by the row's old values).
        template.flush();
        // PESSIMISTIC_WRITE re-reads the row with a write lock held until the transaction ends and
        // replaces the object's in-memory fields with the stored values.
        template.refresh(attachedImpExp, LockMode.PESSIMISTIC_WRITE);
        // The same instance, now attached and locked, is put back so later steps that read the
        // context see the refreshed state.
        impCtx.setImpExp(attachedImpExp);

        return attachedImpExp;
    }

    /**
     * Gives subclasses the translated text of the exception.impexp.empty label.
     */
    protected String getEmptyErrorMsg() {
        return new TranslatableLabel("exception.impexp.empty").getTranslation();
    }

}
