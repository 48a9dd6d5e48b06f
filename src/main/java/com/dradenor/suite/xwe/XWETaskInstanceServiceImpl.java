/*
 * Records task state changes as XWEAction rows and loads the actions of a workflow object, each
 * inside Spring's AspectJ transaction advice. Each public method hands the aspect three things: a
 * closure carrying this and its arguments, and a static join point built in the static
 * initializer. The aspect opens the transaction and calls the closure, which calls back into the
 * matching static body method. logAction runs read-write and the load method runs read-only.
 */
package com.dradenor.suite.xwe;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.xwe.domain.XWEAction;
import com.dradenor.suite.xwe.domain.XWETaskInstance;
import com.dradenor.suite.xwe.domain.XWETaskInstanceState;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

@SuppressWarnings("unchecked")
public class XWETaskInstanceServiceImpl implements IXWETaskInstanceService {

    /**
     * Supplies the queries that both body methods use.
     */
    private XWEQuerier querier;

    private static JoinPoint.StaticPart logActionJoinPoint;
    private static JoinPoint.StaticPart loadActionsJoinPoint;

    public XWETaskInstanceServiceImpl(final XWEQuerier querier) {
        this.querier = querier;
    }

    @Override
    @Transactional
    public void logAction(
        final XWETaskInstance taskInstance,
        final XWETaskInstanceState newState
    ) {
        // the body runs inside the transaction aspect's around advice
        final AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        // Index 0 must be this and the arguments must follow in declaration order, because
        // LogActionClosure reads them back from exactly those positions.
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
            new LogActionClosure(new Object[]{this, taskInstance, newState}), logActionJoinPoint);
    }

    @Override
    @Transactional(readOnly = true)
    public Collection<XWEAction> loadSuspendAndUnlockedAndFinishedTaskInstancesActions(
        final IdClassPair workflowObject) {
        final AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        // The aspect returns Object, so the result is cast back; at runtime it is the querier's
        // collection.
        return (Collection) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
            new LoadActionsClosure(new Object[]{this, workflowObject}), loadActionsJoinPoint);
    }

    static final void logActionBody(
        final XWETaskInstanceServiceImpl instance,
        final XWETaskInstance taskInstance,
        final XWETaskInstanceState newState) {

        assert taskInstance != null;
        assert newState != null;

        final DAO dao = DAOImpl.createDAO(XWEAction.class);

        XWEAction action = instance.querier.getActionByStartedTaskInstance(taskInstance);

        // No action exists yet for this started task instance, so a new one is created whose start
        // and end are both now, taken from two separate clock reads.
        if (action == null) {

            action = new XWEAction();
            action.setStartDate(Calendar.getInstance().getTime());
            action.setEndDate(Calendar.getInstance().getTime());

            action.setCurState(newState);
            action.setTaskInstance(taskInstance);

            action.setAccount(CurrentUser.get());

            dao.persist(action);
        } else {
            // An existing action is updated: only the end date, state and account change, and its
            // start date is kept.
            action.setEndDate(Calendar.getInstance().getTime());
            action.setCurState(newState);
            action.setAccount(CurrentUser.get());

            dao.update(action);
        }

        // Flush writes the insert or update within the surrounding transaction right away instead
        // of at commit.
        dao.flush();
    }

    static final Collection loadSuspendedAndFinishedActionsBody(final XWETaskInstanceServiceImpl instance,
                                                                final IdClassPair workflowObject) {

        // This list is the querier's state filter; adding a state here widens what the public load
        // method returns.
        final List<XWETaskInstanceState> states = new ArrayList<>();
        states.add(XWETaskInstanceState.FINISHED);
        states.add(XWETaskInstanceState.SUSPENDED);
        states.add(XWETaskInstanceState.STARTED);

        final Collection<XWEAction> actions = instance.querier.getActionsForSuspendedAndFinishedTasks(workflowObject, states);

		return actions;
    }

    static {
        // Fills both join point fields when the class loads, before any call can pass them to the
        // aspect.
        ajc$preClinit();
    }

    private static /* synthetic */ void ajc$preClinit() {
        Factory factory = new Factory("XWETaskInstanceServiceImpl.java", XWETaskInstanceServiceImpl.class);
        // Each static part describes the execution of the named public method with its parameter
        // types and names, which the transaction aspect reads to find the method and its
        // @Transactional settings.
        logActionJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "logAction", "com.dradenor.suite.xwe.XWETaskInstanceServiceImpl", "com.dradenor.suite.xwe.domain.XWETaskInstance:com.dradenor.suite.xwe.domain.XWETaskInstanceState", "taskInstance:newState", "", "void"), 42);
        loadActionsJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "loadSuspendAndUnlockedAndFinishedTaskInstancesActions", "com.dradenor.suite.xwe.XWETaskInstanceServiceImpl", "com.dradenor.suite.kernel.object.IdClassPair", "workflowObject", "", "java.util.Collection"), 67);
    }
}
