/*
 * Rebuilds the fork queue at startup from the fork operations stored in the READY or WORKING
 * state. getQueueItems reads them in one read-only transaction and createData turns each into a
 * QueueItem with one task per step. An operation with a step still in an executing state is held
 * back, and the executor is asked what to do with that step. prepareQueueProcessor loads these
 * items first, then gives the processor the store and calls init. init registers the executor
 * callbacks and queues the other items, and both paths write to the processor's forkQueue and
 * identityQueueItemMap.
 */
package com.dradenor.suite.forks.internal.queue.impl;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.dradenor.suite.common.util.stl.Pair;
import com.dradenor.suite.forks.api.obj.Identity;
import com.dradenor.suite.forks.internal.ForkDomainObjectConverter;
import com.dradenor.suite.forks.internal.IForkStore;
import com.dradenor.suite.forks.internal.domain.DomainForkOperation;
import com.dradenor.suite.forks.internal.domain.DomainForkOperationStep;
import com.dradenor.suite.forks.internal.domain.ForkOperationState;
import com.dradenor.suite.forks.internal.domain.ForkOperationStepState;
import com.dradenor.suite.forks.internal.exception.TaskExecutionException;
import com.dradenor.suite.forks.internal.executor.ActionForRestoredTask;
import com.dradenor.suite.forks.internal.executor.IAsyncExecutor;
import com.dradenor.suite.forks.internal.executor.ITask;
import com.dradenor.suite.forks.internal.executor.TaskObj;
import com.dradenor.suite.forks.internal.queue.IQueueInitializer;
import com.dradenor.suite.forks.internal.util.ForksUtils;
import com.dradenor.suite.forks.obj.Value;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.hibernate.HibernateFiltersUtil;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Future;

import javax.annotation.Nullable;

import org.hibernate.Hibernate;
import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

/**
 * Supplies the round-robin processor, already filled with the operations that had not finished.
 */
public class RoundRobinWithSingleExecutionInitializer implements
		IQueueInitializer<RoundRobinWithSingleExecutionPerForkQueueProcessor> {

	@Autowired
	private ForkDomainObjectConverter forkDomainObjectConverter;

	@Autowired
	private HibernateFiltersUtil hibernateFiltersUtil;

	@Autowired
	private IForkStore forkStore;

	@VisibleForTesting
	List<Pair<Identity, QueueItem>> askForStepState;
	/**
	 * Filter names that getQueueItems turns on before its query and off in its finally block; the
	 * constructor sets only "notFinished".
	 */
	private ArrayList<String> hibernateFilters;

	private Logger  log = Log.getLogger(IQueueInitializer.class);
	
	public RoundRobinWithSingleExecutionInitializer() {
		askForStepState = Lists.newLinkedList();
		hibernateFilters = Lists.newArrayList("notFinished");
	}

	/**
	 * The items are loaded before the processor exists. A callback whose future is already
	 * complete may queue its item before init's loop adds the directly queued ones.
	 */
	@Override
	public RoundRobinWithSingleExecutionPerForkQueueProcessor prepareQueueProcessor(
			final IAsyncExecutor executor) throws Exception {
		//Eagerly load queue items
		final Pair<List<QueueItem>, List<Data>> items = getQueueItems();
		RoundRobinWithSingleExecutionPerForkQueueProcessor queueProcessor = 
		new RoundRobinWithSingleExecutionPerForkQueueProcessor(){
			@Override
			public void init() throws Exception {
				//Start ask about state
				askForStepStatesAndQueue(items.getSecond(), executor, this);
				//Continue to fill a queue with some items
				for (QueueItem queueItem : items.getFirst()) {
					forkQueue.add(queueItem);
					identityQueueItemMap.putIfAbsent(queueItem.getOperationIdentity(), queueItem);
				}
			}
		};
		
		queueProcessor.setForkStore(forkStore);
		
		queueProcessor.init();
		return queueProcessor;
	}

	/**
	 * Registers one callback per held-back step without blocking. FAIL marks the step failed,
	 * RESEND puts the item back in the queue, and WAIT throws inside the callback.
	 */
	private List<Future> askForStepStatesAndQueue(List<Data> askForStepState,
			IAsyncExecutor executor, 
			final RoundRobinWithSingleExecutionPerForkQueueProcessor processor) {
		// Here we do not wait when receive response about step, just add
		// handler
		for (final Data data : askForStepState) {
			ListenableFuture<ActionForRestoredTask> future = executor
					.askActionForRestoredTask(data.getStepToAsk());
			Futures.addCallback(future,
					new FutureCallback<ActionForRestoredTask>() {
						@Override
						public void onSuccess(
								@Nullable ActionForRestoredTask result) {
							if (result.getAction() == ActionForRestoredTask.Action.FAIL) {
								log.info("Act step {} as failed", data.getStepToAsk());
								//Step fail - mark as fail
								forkStore.markAsFailure(data.getStepToAsk(),
										new TaskExecutionException());
							} else if (result.getAction() == ActionForRestoredTask.Action.RESEND) {
								log.info("Act step {} using resend strategy", data.getStepToAsk());
								//Queue again
								data.getQueueItem().setStopped();
								processor.forkQueue.add(data.getQueueItem());
								// If the identity is already mapped, the earlier item stays in the
								// map.
								processor.identityQueueItemMap.putIfAbsent(
										data.getQueueItem().getOperationIdentity(), data.getQueueItem());
							} else if (result.getAction() == ActionForRestoredTask.Action.WAIT) {
								log.info("Act step {} using wait strategy", data.getStepToAsk());
								//Wait strategy is not supported
								throw new UnsupportedOperationException();
							}
						}

						@Override
						public void onFailure(Throwable t) {
							//It is bad when exception occurs at this phase
							log.warn("Try to get info about {} failed", data.getStepToAsk(), t);
							
							// When the executor cannot answer, the step is failed just as for
							// FAIL, and the item is not queued again.
							forkStore.markAsFailure(data.getStepToAsk(), new TaskExecutionException());
						}
					});
		}
		return null;
	}

	/**
	 * Splits the unfinished operations into those that can be queued at once and those whose
	 * executing step must first be asked about.
	 */
	@Transactional(readOnly = true)
	@VisibleForTesting
	Pair<List<QueueItem>, List<Data>> getQueueItems() {
		// Starts empty so the finally block has a value to pass even if activateFilters throws.
		List list = Collections.emptyList();

		try {
			log.debug("Get operations for try'em to restart");
			list = hibernateFiltersUtil.activateFilters(hibernateFilters);
			// Selects READY or WORKING operations, oldest putTime first. The inner join on steps
			// leaves out operations without steps, and DISTINCT_ROOT_ENTITY merges the duplicate
			// rows the join gives for an operation with several steps.
			List<DomainForkOperation> objs = DAOImpl.createDAO(
					DomainForkOperation.class).findByCriteria(
					DetachedCriteria
							.forClass(DomainForkOperation.class)
							.add(AdvancedRestrictions.in("state",
									Sets.newHashSet(ForkOperationState.READY, ForkOperationState.WORKING)))
							.addOrder(Order.asc("putTime"))
							.createCriteria("steps", CriteriaSpecification.INNER_JOIN)
							.setResultTransformer(
									CriteriaSpecification.DISTINCT_ROOT_ENTITY));

			List<QueueItem> itemsWithoutAskedSteps = new ArrayList<>(
					objs.size());
			List<Data> itemsWithAskedSteps = new ArrayList<>(objs.size());

			for (DomainForkOperation o : objs) {
				// Initialize the lazily loaded in value inside this transaction
                Hibernate.initialize(o.getInValue());

				// If createData throws IllegalStateException, the operation is dropped and appears
				// in neither list.
				try {
					Data item = createData(o);
					// A non-null stepToAsk means exactly one step was PENDED2EXE or PROCESSING.
					if (item.getStepToAsk() != null) {
						itemsWithAskedSteps.add(item);
					} else {
						itemsWithoutAskedSteps.add(item.getQueueItem());
					}
				} catch (IllegalStateException alreadyAltered) {
					//Operation with more than one executing step is skipped
				}
			}
			log.debug("Operations are going to be queued : {}\nSteps to be in running states : {}",
					itemsWithoutAskedSteps.size(),
					itemsWithAskedSteps.size());
			return Pair.create(itemsWithoutAskedSteps, itemsWithAskedSteps);
		} finally {
			// Turns the filters off with the list activateFilters returned.
			hibernateFiltersUtil.deactivateFilters(hibernateFilters, list);
		}
	}

	/**
	 * Computes the input value and the account data once and shares them across every task. The
	 * tasks follow the order of the operation's steps.
	 */
	private Data createData(final DomainForkOperation o)
			throws IllegalStateException {
		final Data data = new Data();
		final Value inValue = o.getInValue().convertValue(
				forkDomainObjectConverter);
		final String accLogin = o.getAccount().getLogin();
		final IdClassPair accIdClassPair = o.getAccount().toIdClassPair();
		List<ITask> tasks = Lists.newArrayListWithExpectedSize(o.getSteps()
				.size());
		final QueueItem queueItem = new QueueItem(ForksUtils.getIdentity(o), tasks);
		// A WORKING operation's item is taken through running into stopped before it is queued.
		if (o.getState() == ForkOperationState.WORKING) {
			queueItem.setRunning();
			queueItem.setStopped();
		}
		data.setQueueItem(queueItem);

		// Lists.transform returns a lazy view. addAll walks it here, so each apply call, and any
		// IllegalStateException it throws, happens inside createData.
		tasks.addAll(Lists.transform(o.getSteps(),
				new Function<DomainForkOperationStep, ITask>() {
					@Override
					public @Nullable ITask apply(
							@Nullable DomainForkOperationStep input) {
						Identity stepIdentity = ForksUtils.getIdentity(input);

						TaskObj<Value> task = new TaskObj<>(
								ForksUtils.createRefBasedOn(input),
								stepIdentity, ForksUtils.getIdentity(o), inValue);
						task.setAdditionalInfo(o.getAddInfoKey());
						task.setAccountLogin(accLogin);
						task.setAccoutIdClassPair(accIdClassPair); 

						// For example, if two steps are PROCESSING, the first sets stepToAsk and
						// the second finds it set and throws.
						if (Sets.newHashSet(ForkOperationStepState.PENDED2EXE, ForkOperationStepState.PROCESSING).contains(
								input.getStepState())) {
							if (data.getStepToAsk() != null) {
								log.warn("More than one step is in executing state in oper {}", queueItem.getOperationIdentity());
								throw new IllegalStateException();
							}
							data.setStepToAsk(stepIdentity);
							// The item stays running until the executor's answer comes back; only
							// the RESEND path stops it and queues it again.
							queueItem.setRunning();
						} 

						return task;
					}
				}));
			return data;
	}
	
}
