package com.dradenor.suite.actors.internal;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterators;
import com.dradenor.suite.actors.Actor;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nullable;

/**
 * Runs an actor's queued messages on a dispatcher thread; the status field ensures only one thread
 * drains the queue at a time.
 */
public class Mailbox implements Runnable {

	/**
	 * Status values; TERMINATED and KILLED are final, and neither may be entered from the other.
	 */
	public static final int RUNNABLE = 0;
	public static final int RUNNING = 1;
	public static final int TERMINATED = 2;
	public static final int KILLED = 3;
	public static final int PAUSED = 4;

	// queue of messages
	private final Queue<Message> messages;
	// An underlying instance of the actor that owns the current mailbox
	private final Actor actor;
	// The current status of processing queue of messages
	private final AtomicInteger status = new AtomicInteger(RUNNABLE);
	// This class provides functionality for collecting statistics for a
	// specific actor
	// It is initialized in a stub
	// but can be changed to another implementation to get statistics on actors
	// through injection
	private volatile IMailboxStatistics statistics = new MailboxStatisticsStub();

	// mailbox creation time
	private final long creationTime = System.currentTimeMillis();

	// Constructors

	public Mailbox(Actor actor) {
		this.actor = actor;
		messages = new ConcurrentLinkedQueue<Message>();
	}

	Mailbox(Actor actor, Queue<Message> queue) {
		messages = queue;
		this.actor = actor;
	}

	// Public methods

	void put(Message message) {
		// Messages sent after termination or kill are dropped silently and are not counted in
		// statistics.
		if (isTerminated() || isKilled()) {
			return;
		}
		messages.add(message);
		statistics.incrementTotalMessageCount();
		statistics.updateMaxMessagesInQueue();
	}

	public int size() {
		return messages.size();
	}

	// Runnable

	@Override
	public void run() {
		long startRunMethodTime = System.currentTimeMillis();
		try {
			while (isMailboxHasMessages()) {
				// A kill, or a destroy message at the head, strips all non-system messages so
				// onReceive never sees user messages after shutdown starts.
				if (isKilled() || (messages.peek().getData() instanceof DestroyMessage)) {
					// If the actor is to be destroyed, then the remaining
					// messages
					// that are not related to the internal messages of the
					// system
					// should be removed so as not to call the onReceive method
					removeNotSystemMessages();
					// Checked because the queue must still hold the system message that caused the
					// removal; if it is empty, the state exception is logged by the catch below.
					Preconditions.checkState(isMailboxHasMessages());
				} else {
					// Returning while paused leaves the status unchanged, so the finally block
					// does not reschedule this mailbox.
					if (isPaused()) {
						// stop processing messages while the actor is paused
						return;
					}
				}
				// An interrupted thread removes the actor, but the message already at the head is
				// still processed.
				stopRunningMailboxIfThreadIsInterrupted();
				processMessage(getNextMessage());
			}
		} catch (Throwable e) {
			// Any failure outside onReceive ends this run; the finally block still records timing
			// and reschedules.
			getSystem().getActorSystemLogger().error(e.getMessage(), e);
		} finally {
			long endRunMethodTime = System.currentTimeMillis();
			statistics.setRunMethodExecutionTime(endRunMethodTime - startRunMethodTime);
			// If the mailbox is still running, make it runnable again and
			// register it for execution in case new messages have arrived

			if (setAsRunnableIfRunning()) {
				getDispatcher().registerForExecution(this, false);
			}
		}
	}

	private Dispatcher getDispatcher() {
		return getSystem().getDispatcher();
	}

	private ActorSystemImpl getSystem() {
		return (ActorSystemImpl) actor.getSystem();
	}

	/**
	 * Keeps only SystemMessage data; the predicate assumes no null entries, which a concurrent
	 * queue never holds.
	 */
	private void removeNotSystemMessages() {
		Iterators.removeIf(messages.iterator(), new Predicate<Message>() {

			@Override
			public boolean apply(@Nullable Message input) {
				return !(input.getData() instanceof SystemMessage);
			}

		});
	}

	/**
	 * Failures from the actor are counted and logged but never stop the loop, so one bad message
	 * does not block later ones.
	 */
	void processMessage(Message nextMessage) {
		long startOnReceiveMethodTime = System.currentTimeMillis();
		try {
			actor.onReceiveInternal(nextMessage.getData(), nextMessage.getSender());
			statistics.incrementSuccessfulMessageCount();
		} catch (Throwable e) {
			statistics.incrementFailedMessagesCount();
			getSystem().getActorSystemLogger().error(e.getMessage(), e);
		} finally {
			long endOnReceiveMethodTime = System.currentTimeMillis();
			statistics.setOnReceiveMethodExecutionTime(endOnReceiveMethodTime - startOnReceiveMethodTime);
		}
	}

	private void stopRunningMailboxIfThreadIsInterrupted() {
		if (Thread.currentThread().isInterrupted() && !isTerminated()) {
			// The current thread has been interrupted: remove the actor
			getSystem().remove(actor.getSelf(), false);
		}
	}

	private Message getNextMessage() {
		return messages.poll();
	}

	// Status handling

	public boolean isMailboxHasMessages() {
		if (messages.peek() != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * getAndSet changes the status before the check, so on failure the mailbox is left terminated
	 * anyway.
	 */
	public void setAsTerminated() {
		int previousStatus = status.getAndSet(TERMINATED);
		if (previousStatus == KILLED) {
			throw new IllegalStateException("Can't set status as terminated from killed status");
		}
	}

	public void setAsKilled() {
		int previousStatus = status.getAndSet(KILLED);
		if (previousStatus == TERMINATED) {
			throw new IllegalStateException("Can't set status as killed from terminated status");
		}
	}
	
	/**
	 * Records the status held before pausing, and as with the other setters the status is already
	 * PAUSED when the exception is thrown.
	 */
	public void setAsPaused() {
		int previousStatus = status.getAndSet(PAUSED);
		statistics.setStatus(previousStatus);
		if (previousStatus == TERMINATED || previousStatus == KILLED) {
			String message = String.format("Can't set status as killed from %s status",
					(previousStatus == TERMINATED ? "terminated" : "killed"));
			throw new IllegalStateException(message);
		} 
	}
	

	/**
	 * The compare-and-set lets only one dispatcher thread win the right to run this mailbox.
	 */
	public boolean setAsRunningIfRunnable() {
		return status.compareAndSet(RUNNABLE, RUNNING);
	}

	public boolean setAsRunnableIfRunning() {
		return status.compareAndSet(RUNNING, RUNNABLE);
	}
	
	public boolean setAsRunnableIfPaused() {
		return status.compareAndSet(PAUSED, RUNNABLE);
	}

	public boolean isRunnable() {
		if (status.get() == RUNNABLE) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isRunning() {
		if (status.get() == RUNNING) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isTerminated() {
		if (status.get() == TERMINATED) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isKilled() {
		if (status.get() == KILLED) {
			return true;
		} else {
			return false;
		}
	}
	
	public boolean isPaused() {
		if (status.get() == PAUSED) {
			return true;
		} else {
			return false;
		}
	}

	// Statistics

	public IMailboxStatistics getStatistics() {
		// Life time and queue dump are refreshed on every read, so the returned object reflects
		// the moment of the call.
		statistics.setTotalLifeTime(creationTime);
		statistics.createMessageQueueDump(messages);
		return statistics;
	}

	public void setStatistics(IMailboxStatistics statistics) {
		this.statistics = statistics;
	}

}
