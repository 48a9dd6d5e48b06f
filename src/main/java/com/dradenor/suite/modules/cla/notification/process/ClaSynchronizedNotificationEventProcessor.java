/*
 * Defers cla notification events until a transaction commits. enterSynchronizedMode, called inside
 * an active transaction, binds an event list under RESOURCE_KEY and registers a synchronization.
 * process then appends events to that list, or passes them straight to notificationEventProcessor
 * when no list is bound. After completion the list is unbound. On commit it is submitted as one
 * EventProcessor task that handles each event as the system user; on any other outcome the events
 * are dropped.
 */
package com.dradenor.suite.modules.cla.notification.process;

import com.dradenor.suite.common.threads.TaskThreadExecutor;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.notification.NotificationEventProcessor;
import com.dradenor.suite.kernel.notification.event.Event;
import com.dradenor.suite.kernel.security.AuthenticationRunner;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;

import java.util.ArrayList;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.support.TransactionSynchronizationAdapter;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * Collects notification events raised inside an active transaction and processes them
 * asynchronously once the transaction has committed; without synchronized mode events are processed directly.
 */
public class ClaSynchronizedNotificationEventProcessor {

	/**
	 * enterSynchronizedMode, process and afterCompletion all use this key.
	 * TransactionSynchronizationManager binds resources per thread, so only the thread running the
	 * transaction sees the list.
	 */
	private static final String RESOURCE_KEY = "ClaNotificationEventList";

	static final Logger logger = Log.getLogger(ClaSynchronizedNotificationEventProcessor.class);

	@Autowired
	@Qualifier("notificationEventProcessor")
	protected NotificationEventProcessor notificationEventProcessor;

	@Autowired
	private AuthenticationRunner authenticationRunner;

	@Autowired
	private TaskThreadExecutor taskThreadExecutor;

	public void enterSynchronizedMode() {
		logger.debug("begin enterSynchronizedMode() method");
		if (TransactionSynchronizationManager.isActualTransactionActive()) {
			// A second call in the same transaction keeps the existing list and registers no
			// second synchronization, so the events are submitted only once.
			if (!TransactionSynchronizationManager.hasResource(RESOURCE_KEY)) {
				logger.debug("Create event list resource. Synchronized Mode has started");
				TransactionSynchronizationManager.bindResource(RESOURCE_KEY, new ArrayList<Event>());
				TransactionSynchronizationManager
						.registerSynchronization(new TransactionSynchronizationAdapter() {

							public void afterCompletion(int status) {
								logger.debug("After transaction completion, status = {}", status);
								if (TransactionSynchronizationManager
										.hasResource(RESOURCE_KEY)) {
									@SuppressWarnings("unchecked")
									final ArrayList<Event> eventList = (ArrayList<Event>) TransactionSynchronizationManager
											.unbindResource(RESOURCE_KEY);
									// Any status other than STATUS_COMMITTED, STATUS_UNKNOWN
									// included, is logged as a rollback and its queued events are
									// discarded.
									if (status == STATUS_COMMITTED) {
										logger.debug("{} event(s) will be proceeded",
												eventList.size());
										// An empty list submits no task.
										if (!eventList.isEmpty()) {
											taskThreadExecutor
													.submit(new EventProcessor(authenticationRunner,
															notificationEventProcessor, eventList),
															"ClaSynchronizedNotificationEventProcessor");
										}
									} else {
										logger.warn(
												"Transaction has been rolled back, {} event(s) will be ignored",
												eventList.size());
									}
								}
							}
						});
			} else {
				logger.debug(
						"Event list resource is present. Synchronized Mode has been started already");
			}
		} else {
			logger.warn("Active transaction is absent. Synchronized Mode hasn't started");
		}
	}

	public void process(Event event) {
		logger.debug("Process event: {}", event.getName());
		// Events are queued only when enterSynchronizedMode has already run in this thread's
		// transaction. Otherwise, including outside any transaction, the event is processed
		// synchronously in the caller's thread.
		if (TransactionSynchronizationManager.hasResource(RESOURCE_KEY)) {
			logger.debug("Event will be added to event list");
			@SuppressWarnings("unchecked")
			final ArrayList<Event> eventList = (ArrayList<Event>) TransactionSynchronizationManager
					.getResource(RESOURCE_KEY);
			eventList.add(event);
		} else {
			logger.debug("Event will be processed directly");
			notificationEventProcessor.process(event);
		}
	}

	static class EventProcessor implements Runnable {

		private AuthenticationRunner authenticationRunner;

		NotificationEventProcessor notificationEventProcessor;

		ArrayList<Event> events;

		private EventProcessor(AuthenticationRunner authenticationRunner,
				NotificationEventProcessor notificationEventProcessor, ArrayList<Event> events) {
			this.authenticationRunner = authenticationRunner;
			this.notificationEventProcessor = notificationEventProcessor;
			this.events = events;
		}

		@Override
		public void run() {
			authenticationRunner.runAsSystem(new ICommand() {

				@Override
				public void execute() {
					for (Event event : events) {
						// Each event is caught on its own, so one failure is logged and the
						// remaining events still run in the order they were queued.
						try {
							notificationEventProcessor.process(event);
						} catch (Exception ex) {
							logger.error("Notification processing error", ex);
						}
					}
				}
			});
		}
	}
}
