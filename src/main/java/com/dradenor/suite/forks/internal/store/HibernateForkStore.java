/*
 * Stores fork operations and their steps through Hibernate, moves them through their state
 * changes, and answers per-account status and count queries. inStorage converts a fork description
 * and its input into a READY operation owned by the current user and returns identities for the
 * operation and each step. Executors then report on steps by identity. markStepAsSentToExecutor
 * moves the operation from READY to WORKING. markStartExecution marks a step PROCESSING.
 * markStepAsDoneWithResult or markAsFailure closes the step and, through finishForkOperation, can
 * close the operation. findOperationStatusesByAccount projects fixed columns and hands each row to
 * OperationStatusTransformer, which calls back into buildForkOperationStatus, so the projection
 * order and the tuple indexes must stay in step.
 */
package com.dradenor.suite.forks.internal.store;

import static com.google.common.collect.Sets.immutableEnumSet;
import static com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections.id;
import static com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections.projectionList;
import static com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections.property;
import static com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections.rowCount;
import static com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions.eq;
import static com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions.in;
import static com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions.isNull;
import static com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions.or;
import static org.hibernate.criterion.Order.desc;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.stl.Pair;
import com.dradenor.suite.forks.api.ForkOperationStatus;
import com.dradenor.suite.forks.api.ForkStatus;
import com.dradenor.suite.forks.api.obj.Identity;
import com.dradenor.suite.forks.api.obj.impl.IdClassPairIdentity;
import com.dradenor.suite.forks.internal.IForkDomainObjectConverter;
import com.dradenor.suite.forks.internal.configuration.IForkRef;
import com.dradenor.suite.forks.internal.domain.DomainForkAbstractValue;
import com.dradenor.suite.forks.internal.domain.DomainForkClobValue;
import com.dradenor.suite.forks.internal.domain.DomainForkOperation;
import com.dradenor.suite.forks.internal.domain.DomainForkOperationStep;
import com.dradenor.suite.forks.internal.domain.ForkOperationState;
import com.dradenor.suite.forks.internal.domain.ForkOperationStepState;
import com.dradenor.suite.forks.internal.services.result.ForkResultSuccessfulMessageBuilderRegister;
import com.dradenor.suite.forks.internal.util.ForksUtils;
import com.dradenor.suite.forks.obj.ForkDescription;
import com.dradenor.suite.forks.obj.Value;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.exception.business.PermissionDeniedDataAccessException;
import com.dradenor.suite.kernel.exception.logging.IExceptionLogger;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.IPermissionsMetadataService;
import com.dradenor.suite.modules.account.services.PermissionService;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.transaction.annotation.Transactional;

/**
 * Most mutating methods only set fields on entities they have loaded and make no explicit save
 * call, so they rely on the surrounding transaction to write those changes.
 */
public class HibernateForkStore implements CountableForkStore {

    /**
     * Set through setConverter, which is marked required, rather than autowired. It converts
     * descriptions and values into domain objects and, in buildForkOperationStatus, converts a
     * stored value back.
     */
    private IForkDomainObjectConverter converter;

    @Autowired
    private ForkResultSuccessfulMessageBuilderRegister messageBuilderRegister;

    @Autowired
    private IExceptionLogger exceptionLogger;

    /**
     * Created directly from DAOImpl rather than injected, so tests in the same package replace it
     * by assigning the field.
     */
    @VisibleForTesting
    //package visibility required for testing
    DAO<DomainForkOperation> operationDAO = DAOImpl.createDAO(DomainForkOperation.class);

    //package visibility required for testing
    @VisibleForTesting
    DAO<DomainForkOperationStep> stepDAO = DAOImpl.createDAO(DomainForkOperationStep.class);

    @Autowired
    private HibernateTemplate hibernateTemplate;

    @Autowired
    private PermissionService permissionService;

    @Autowired
    private IPermissionsMetadataService permissionsMetadataService;

    @Override
    @Transactional
    public Pair<Identity, List<Pair<Identity, IForkRef>>> inStorage(ForkDescription forkDescription, Value inValue) {
        // The converter builds the whole domain graph, including its steps, before any identity is
        // taken from it.
        final DomainForkOperation operation = convert(forkDescription, inValue);

        operation.setAccount(CurrentUser.get());
        operation.setState(ForkOperationState.READY);

        final List<Pair<Identity, IForkRef>> steps = new ArrayList<Pair<Identity, IForkRef>>(operation.getSteps().size());
        // The returned pair holds the same list object, so the step pairs added in the loop below
        // appear in the result.
        final Pair<Identity, List<Pair<Identity, IForkRef>>> returnPair = Pair.create(ForksUtils.getIdentity(operation), steps);

        for (final DomainForkOperationStep next : operation.getSteps()) {
            steps.add(Pair.<Identity, IForkRef> create(ForksUtils.getIdentity(next), ForksUtils.createRefBasedOn(next)));
        }

        // The flush sends the pending insert to the database inside this method instead of leaving
        // it until commit.
        operationDAO.persist(operation);
        operationDAO.flush();

        return returnPair;
    }

    @Transactional
    private DomainForkOperation convert(final ForkDescription forkDescription, final Value inValue) {
        final DomainForkOperation operation = converter.convertOperation(forkDescription);
        operation.setInValue(converter.convertValue(inValue));
        return operation;
    }

    @Override
    @Transactional
    public void markStepAsDoneWithResult(Identity identity, Value result, boolean finishOperationAlso) {
        final DomainForkOperationStep step = stepDAO.load(ForksUtils.getIdFromIdentity(identity));
        // The caller decides whether this step ends the operation. When it does, the operation is
        // closed as COMPLETED_OK with the success message registered for its title key, and the
        // step still gets its result and FINISHED state afterwards.
        if (finishOperationAlso) {
            final DomainForkOperation operation = step.getOperation();
            finishForkOperation(operation, ForkOperationState.COMPLETED_OK,
                    messageBuilderRegister.getSuccessfulMessageBuilderForForkAction(operation.getTitleKey()).buildMessage());
        }
        final DomainForkAbstractValue stepValue = converter.convertValue(result);
        step.setOutValue(stepValue);
        step.setStepState(ForkOperationStepState.FINISHED);
    }

    @Override
    @Transactional
    public void markStepAsSentToExecutor(Identity identity) {
        final DomainForkOperationStep step = stepDAO.load(ForksUtils.getIdFromIdentity(identity));
        final DomainForkOperation operation = step.getOperation();
        Integer stepExe;

        // Only a READY operation changes here, so only the first step queued for it moves the
        // operation to WORKING and touches the counter. A null counter becomes 0 and a counter of
        // 2 becomes 3. Steps queued while the operation is already WORKING change only their own
        // state.
        if (operation.getState() == ForkOperationState.READY) {
            operation.setState(ForkOperationState.WORKING);
            stepExe = operation.getStepExe();
            if (stepExe == null) {
                stepExe = 0;
            } else {
                stepExe = Integer.valueOf(stepExe.intValue() + 1);
            }
            operation.setStepExe(stepExe);
        }
        step.setStepState(ForkOperationStepState.PENDED2EXE);
    }

    /**
     * Mark the fork as stopped.
     */
    @Override
    @Transactional
    public void markForkAsStopped(Identity forkIdentity) {
        // The check runs before the operation is loaded: the current user needs EDIT on this
        // operation. Otherwise the exception names the object type, looked up according to whether
        // the user is external.
        if (!permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.EDIT,
                new IdClassPair(ForksUtils.getIdFromIdentity(forkIdentity), DomainForkOperation.class))) {
            throw new PermissionDeniedDataAccessException(permissionsMetadataService.findObjectType(DomainForkOperation.class, CurrentUser.get()
                    .isExternal()).getName(), PermissionLevel.EDIT);
        }

        final DomainForkOperation operation = operationDAO.load(ForksUtils.getIdFromIdentity(forkIdentity));
        DomainForkOperationStep step;
        // Steps that are FINISHED, FAILED or in any other state keep that state.
        for (final Iterator<DomainForkOperationStep> iterator = operation.getSteps().iterator(); iterator.hasNext();) {
            step = iterator.next();
            // Mark all steps in any of the PROCESSING and PENDED2EXE states as STOPPED
            if (step.getStepState() == ForkOperationStepState.PROCESSING || step.getStepState() == ForkOperationStepState.PENDED2EXE) {
                step.setStepState(ForkOperationStepState.STOPPED);
            }
        }
        // The operation is finished as STOPPED with a translated label, whatever states its steps
        // were left in.
        finishForkOperation(operation, ForkOperationState.STOPPED, new TranslatableLabel("forks.result.stopped", true).getTranslation());
    }

    /**
     * Mark the fork as read. The read flag is only set when the operation is completed.
     */
    @Override
    @Transactional
    public void markForkAsRead(final Identity forkIdentity) {
        Preconditions.checkNotNull(forkIdentity);
        DomainForkOperation operation = operationDAO.load(ForksUtils.getIdFromIdentity(forkIdentity));
        if (ForkOperationState.isCompleted(operation.getState())) {
            operation.setRead(Boolean.TRUE);
            // This method calls update explicitly, while the other mutating methods rely on the
            // transaction alone.
            operationDAO.update(operation);
        }
    }

    @Override
    @Transactional
    public void markStartExecution(Identity stepIdentity) {
        DomainForkOperationStep step = stepDAO.load(ForksUtils.getIdFromIdentity(stepIdentity));
        // Only the step changes here. The operation keeps the state set when the step was sent to
        // the executor.
        step.setStepState(ForkOperationStepState.PROCESSING);
    }

    @Override
    @Transactional
    public void markAsFailure(Identity stepIdentity, Throwable t) {
        DomainForkOperationStep step = stepDAO.load(ForksUtils.getIdFromIdentity(stepIdentity));
        // The operation gets the short user-facing message from handleException. The full stack
        // trace is stored separately on the step.
        finishForkOperation(step.getOperation(), ForkOperationState.COMPLETED_FAIL, handleException(t));

        // Closing the PrintWriter flushes the printed trace into the StringWriter before toString
        // reads it.
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        t.printStackTrace(printWriter);
        printWriter.close();

        DomainForkClobValue clobValue = new DomainForkClobValue();
        clobValue.setValue(writer.toString());

        // A DAO is created on each failure, and the clob is persisted before the step points to it
        // as its out value.
        DAO<DomainForkClobValue> clobValueDAO = DAOImpl.createDAO(DomainForkClobValue.class);
        clobValueDAO.persist(clobValue);
        step.setOutValue(clobValue);
        step.setStepState(ForkOperationStepState.FAILED);
    }

    @Override
    @Transactional
    public ForkStatus status(Identity identity) {
        return null;
    }

    @Override
    @Transactional(readOnly = true)
    public List<ForkOperationStatus> findOperationStatusesByAccount(final Account account) {
        // Statuses for one account, newest putTime first, then by finishTime and id. The
        // projection column order (id, titleKey, addInfoKey, state, putTime, the two message
        // builder fields, inValue, read) is the tuple order buildForkOperationStatus reads by
        // index. The raw List cast is needed because the transformer returns ForkOperationStatus
        // objects rather than entities.
        return (List) operationDAO.loadByCriteria(
                operationDAO
                        .getDetachedCriteria()
                        .add(eq("account", account))
                        .addOrder(desc("putTime"))
                        .addOrder(desc("finishTime"))
                        .addOrder(desc("id"))
                        .setProjection(
                                projectionList().add(id()).add(property("titleKey"))
                                        .add(property("addInfoKey")).add(property("state"))
                                        .add(property("putTime"))
                                        .add(property("messageBuilderFactoryBeanName"))
                                        .add(property("messageBuilderFactoryClass"))
                                        .add(property("inValue")).add(property("read")))
                        .setResultTransformer(new OperationStatusTransformer(this)), 0, 10);
    }

    @Override
    public Integer countUnreadNotifications(final Account account) {
        // Both a null and a FALSE read flag count as unread, since markForkAsRead sets TRUE only
        // on completed operations. The row count comes back as a Long in a one-element list and is
        // narrowed to Integer.
        return ((Long) hibernateTemplate.findByCriteria(
                operationDAO
                        .getDetachedCriteria()
                        .add(eq("account", account))
                        .add(or(eq("read", Boolean.FALSE), isNull("read")))
                        .setProjection(rowCount())).get(0)).intValue();
    }

    @Override
    public Long countRunningOperations(final Account account) {
        // Running means READY or WORKING. Unlike countUnreadNotifications, the Long row count is
        // returned as is.
        return (Long) this.hibernateTemplate.findByCriteria(
                operationDAO
                        .getDetachedCriteria()
                        .add(in("state", immutableEnumSet(ForkOperationState.READY, ForkOperationState.WORKING)))
                        .add(AdvancedRestrictions.eq("account", account)).setProjection(AdvancedProjections.rowCount()))
                .get(0);

    }

    /**
     * Package-visible and final so that OperationStatusTransformer can call it for each projected
     * row. Index 7 holds the stored input value, which the converter turns back into an API value.
     * Index 8 holds the read flag, which may be null and is passed on unchanged.
     */
    final ForkOperationStatus buildForkOperationStatus(final Object[] tuple) {
        ForkOperationStatus forkOperationStatus;
        forkOperationStatus = new ForkOperationStatus();

        forkOperationStatus.setIdentity(new IdClassPairIdentity(new IdClassPair((Long) tuple[0], DomainForkOperation.class)));
        forkOperationStatus.setTitle((String) tuple[1]);
        forkOperationStatus.setInfo((String) tuple[2]);
        forkOperationStatus.setStatus((ForkOperationState) tuple[3]);
        forkOperationStatus.setPutTime((Date) tuple[4]);
        forkOperationStatus.setMessageFactoryBean((String) tuple[5]);
        forkOperationStatus.setMessageFactoryClassName((String) tuple[6]);
        forkOperationStatus.setInitialValue(converter.convertDOValue(((DomainForkAbstractValue) tuple[7])));
        forkOperationStatus.setRead((Boolean) tuple[8]);

        return forkOperationStatus;
    }

    /**
     * Must be called before any conversion runs, because converter has no other source.
     */
    @Required
    public void setConverter(IForkDomainObjectConverter converter) {
        this.converter = converter;
    }

    /**
     * Shared by the success, stop and failure paths. It stamps the finish time with the current
     * time and stores the result text that is shown to the user.
     */
    private void finishForkOperation(final DomainForkOperation operation, final ForkOperationState state, final String result) {
        operation.setState(state);
        operation.setFinishTime(new Date());
        operation.setResult(result);
    }

    /**
     * A BusinessException message is shown as it stands. Any other throwable is logged, and the id
     * returned by the logger is appended after the generic label. For example, with id 42 the
     * result is the unhandled-exception text, a space, then the prefix text directly followed by
     * 42.
     */
    private String handleException(Throwable t) {
        String message;
        if (t instanceof BusinessException) {
            message = t.getMessage();
        } else {
            message = new TranslatableLabel("exception.unhandled", true).getTranslation();
            int exceptionId = exceptionLogger.logException(t, message);
            String messageWithExceptionId = new TranslatableLabel("exception.perfix.message.for.exceptionId", true).getTranslation() + exceptionId;
            message = String.format("%s %s", message, messageWithExceptionId);
        }
        return message;
    }

}
