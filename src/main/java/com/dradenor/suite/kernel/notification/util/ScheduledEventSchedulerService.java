/*
 * Keeps scheduled notification events in step with the job scheduler during a periodic maintenance
 * pass. maintainScheduledEventsState reads the ids of events marked DELETED, events still PENDING
 * and tasks flagged cronChanged, then handles each id separately. Deleted events have their tasks
 * removed from the scheduler and are deleted, pending events replace any older matching event and
 * get one task per upcoming notification template, and flagged tasks are rebuilt from their event
 * and template. New tasks are persisted at once but reach the scheduler only through a listener
 * that runs after the transaction ends. Failures on events are recorded through the exception
 * logger and the HQL DAO, so the pass goes on with the next id.
 */
package com.dradenor.suite.kernel.notification.util;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.exception.infrastructure.InconsistentDataBaseException;
import com.dradenor.suite.kernel.exception.logging.IExceptionLogger;
import com.dradenor.suite.kernel.hibernate.ITransactionListenersManager;
import com.dradenor.suite.kernel.hibernate.TransactionListenerAdapter;
import com.dradenor.suite.kernel.notification.NotificationEventProcessor;
import com.dradenor.suite.kernel.notification.UpcomingNotificationSendingJob;
import com.dradenor.suite.kernel.notification.domain.NotificationTemplate;
import com.dradenor.suite.kernel.security.configuration.IAccountConfigurer;
import com.dradenor.suite.kernel.services.newapproach.Deleter;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.kernel.services.newapproach.Updator;
import com.dradenor.suite.kernel.transfer.object.IReference;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.account.services.AccountService;
import com.dradenor.suite.modules.scheduler.dao.IScheduledEventDAO;
import com.dradenor.suite.modules.scheduler.domain.ScheduledTask;
import com.dradenor.suite.modules.scheduler.domain.notification.upcoming.ScheduledEvent;
import com.dradenor.suite.modules.scheduler.domain.notification.upcoming.ScheduledEventStatus;
import com.dradenor.suite.modules.scheduler.domain.notification.upcoming.UpcomingNotificationScheduledTask;
import com.dradenor.suite.modules.scheduler.services.impl.SchedulerServiceImpl;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.hibernate.LockMode;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.quartz.SimpleTrigger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class ScheduledEventSchedulerService {

	/**
	 * Milliseconds per day, 24 * 60 * 60 * 1000. Template delays and repeat intervals are given in
	 * days and multiplied by this, so a delay of 1.5 becomes 129600000 ms.
	 */
	public static final int MILLISECONDS_IN_ONE_DAY = 86400000;

	private final Logger logger = Log.getLogger(getClass());
	/**
	 * Criteria-based DAOs used by the find methods. init fills both, and setScheduledEventDao can
	 * replace the event one, though a later init call overwrites it again.
	 */
	private DAO<ScheduledEvent> scheduledEventDao;
	private DAO<UpcomingNotificationScheduledTask> scheduledTaskDao;
	private NotificationEventProcessor notificationEventProcessor;
	private UpcomingNotificationSendingJob upcomingNotificationSendingJob;
	private SchedulerServiceImpl schedulerService;
	private AccountService accountService;
    private IAccountConfigurer systemAccountConfigurer;
    private NServiceRegister nServiceRegister;
    @Operator ( UpcomingNotificationScheduledTask.class ) 
    private Persister<UpcomingNotificationScheduledTask> scheduledTaskPersister;
    @Operator ( UpcomingNotificationScheduledTask.class )
    private Deleter<UpcomingNotificationScheduledTask> scheduledTaskDeleter;
    @Operator ( ScheduledEvent.class )
	private Updator<ScheduledEvent> scheduledEventUpdator;
    @Operator ( ScheduledEvent.class )
	private Deleter<ScheduledEvent> scheduledEventDeleter;
    @Autowired
    private ITransactionListenersManager transactionListenersManager;
	@Autowired
	private IScheduledEventDAO scheduledEventHQLDAO;
	@Autowired
	private IExceptionLogger exceptionLogger;
	
	/**
	 * Passed unchanged to storeEventFailInfo each time a deleted or pending event fails.
	 */
	private Integer maxRetryAfterFail;
	
	/**
	 * Must run before any find method, since those read scheduledEventDao and scheduledTaskDao.
	 */
	public void init(){
		scheduledEventDao = DAOImpl.createDAO(ScheduledEvent.class);
		scheduledTaskDao = DAOImpl.createDAO(UpcomingNotificationScheduledTask.class);
	}
	
	public void setnServiceRegister(NServiceRegister nServiceRegister) {
		this.nServiceRegister = nServiceRegister;
	}

	public void setNotificationEventProcessor(NotificationEventProcessor notificationEventProcessor) {
		this.notificationEventProcessor = notificationEventProcessor;
	}
	
	public void setUpcomingNotificationSendingJob(
			UpcomingNotificationSendingJob upcomingNotificationSendingJob) {
		this.upcomingNotificationSendingJob = upcomingNotificationSendingJob;
	}

	public void setSchedulerService(SchedulerServiceImpl schedulerService) {
		this.schedulerService = schedulerService;
	}
	
	public void setSystemAccountConfigurer(
			IAccountConfigurer systemAccountConfigurer) {
		this.systemAccountConfigurer = systemAccountConfigurer;
	}

	public void setAccountService(AccountService accountService) {
		this.accountService = accountService;
	}

	public void setMaxRetryAfterFail(Integer maxRetryAfterFail) {
		this.maxRetryAfterFail = maxRetryAfterFail;
	}

	public void setScheduledEventHQLDAO(IScheduledEventDAO scheduledEventHQLDAO) {
		this.scheduledEventHQLDAO = scheduledEventHQLDAO;
	}

	public void setScheduledEventDao(DAO<ScheduledEvent> scheduledEventDao) {
		this.scheduledEventDao = scheduledEventDao;
	}
	public void setExceptionLogger(IExceptionLogger exceptionLogger) {
		this.exceptionLogger = exceptionLogger;
	}

	/**
	 * Runs three phases in fixed order: deleted events, then pending events, then tasks with a
	 * changed cron. Each id gets its own try block, so a failing id is logged and the loop moves
	 * on to the next.
	 */
	public void maintainScheduledEventsState(){
		
		List<Long> markedAsDeletedScheduledEventIds = findMarkedAsDeletedScheduledEventIds();
		for ( Long markedAsDeletedScheduledEventId : markedAsDeletedScheduledEventIds ){
			try {
				processUnScheduleEvent(markedAsDeletedScheduledEventId);
			} catch ( Exception e ){
				logger.error("Event unschedule processing failed. Event id=" + markedAsDeletedScheduledEventId, e);
				// A failed unschedule is recorded the same way as a failed schedule, through
				// processFailedEvent.
				processFailedEvent(markedAsDeletedScheduledEventId, e);
			}
		}
		
		List<Long> pendingScheduledEventIds = findPendingScheduledEventIds();
		for ( Long pendingScheduledEventId : pendingScheduledEventIds ){
			try {
				processScheduleEvent(pendingScheduledEventId);
			} catch (NoSuchObjectException e) {
				logger.error("NoSuchObjectException. Event schedule processing failed. Event id=" + pendingScheduledEventId );
				processFailedEvent(pendingScheduledEventId, e);
			} catch ( Exception e ){
				logger.error("Event schedule processing failed. Event id=" + pendingScheduledEventId, e);
				processFailedEvent(pendingScheduledEventId, e);
			}
		}
		
		List<Long> scheduledTasksWithChangedCronIds = findScheduledTasksWithChangedCron();
		for ( Long scheduledTaskId : scheduledTasksWithChangedCronIds ){
			try {
				processUpdateTaskCronParams(scheduledTaskId);
			} catch ( Exception e ){
				// Failures in this phase are only logged; no fail info is stored for tasks.
				logger.error("Scheduled task cron params update failed. Task id=" + scheduledTaskId, e);
			}
		}
	}
	
	/**
	 * Gets an id for the logged exception from the exception logger and saves it with the event id
	 * and maxRetryAfterFail through the HQL DAO. Any error while doing so is only logged, so the
	 * calling loop never sees it.
	 */
	protected void processFailedEvent(Long scheduledEventId, Exception e) {
		try{
			int exceptionIdInLog = exceptionLogger.logException( e, e.getMessage() );
			scheduledEventHQLDAO.storeEventFailInfo(scheduledEventId, maxRetryAfterFail, exceptionIdInLog);
		}
		catch(Exception error){
			logger.error("Error trying to store info about failed event processing. Event id=" + scheduledEventId ,error);
		}
	}

	@Transactional
    private void processUnScheduleEvent(Long eventId){
        DAO<ScheduledEvent> scheduledEventDAO = DAOImpl.createDAO(ScheduledEvent.class);
        ScheduledEvent event = scheduledEventDAO.load(eventId, LockMode.PESSIMISTIC_WRITE);
        if ( event != null ){
            unScheduleEvent(event);
        }
    }
	
	@Transactional
	private void processScheduleEvent(Long eventId){
		DAO<ScheduledEvent> scheduledEventDAO = DAOImpl.createDAO(ScheduledEvent.class);
		ScheduledEvent event = scheduledEventDAO.load(eventId, LockMode.PESSIMISTIC_WRITE);
		if (event != null && event.getStatus().equals(ScheduledEventStatus.PENDING)) {
			// The result includes this event itself, hence the id check below.
			// findExistingScheduledEvents throws if two matches share a status.
			List<ScheduledEvent> existingScheduledEvents = findExistingScheduledEvents(event, LockMode.PESSIMISTIC_WRITE);
			for (ScheduledEvent existingScheduledEvent : existingScheduledEvents) {
				if ( !existingScheduledEvent.getId().equals( event.getId() ) ){
					unScheduleEvent(existingScheduledEvent);
				}
			}
			// Writes the deletions to the database before scheduleEvent persists the new tasks.
			scheduledEventDAO.flush();
			scheduleEvent(event);
		}
	}
	
	@Transactional
	private void processUpdateTaskCronParams(Long scheduledTaskId){
		DAO<UpcomingNotificationScheduledTask> scheduledTasksDao = DAOImpl.createDAO(UpcomingNotificationScheduledTask.class);
		UpcomingNotificationScheduledTask scheduledTask = scheduledTasksDao.load(scheduledTaskId);
		assert ( scheduledTask.isCronChanged() );
		ScheduledEvent scheduledEvent = scheduledTask.getScheduledEvent();
		logEventInfo("Updating cron params for task id=" + scheduledTask.getId() + ". Event:", scheduledEvent);

		UpcomingNotificationScheduledTask updatedScheduledTask = scheduleUpcomingNotificationTask(scheduledEvent, scheduledTask.getNotificationTemplate());
		
		// The new task is already persisted by scheduleUpcomingNotificationTask; the event update
		// below saves the changed task set.
		scheduledEvent.getScheduledTasks().add( updatedScheduledTask );
		scheduledEvent.getScheduledTasks().remove( scheduledTask );
		
		scheduledTaskDeleter.delete(scheduledTask);
		scheduledEventUpdator.update(scheduledEvent);
		// The old task's id is still read from the in-memory object after its deletion.
		logEventInfo("Updated cron params for task id=" + scheduledTask.getId() + ". New task created id=" + updatedScheduledTask.getId() + ". Event:", scheduledEvent);
	}
	
	/**
	 * Removes every task of the event from the scheduler right away, not after commit, and then
	 * deletes the event. The event must already be persisted.
	 */
	public void unScheduleEvent(ScheduledEvent event) {
		assert ( !event.isNew() );
		logEventInfo("Unscheduling event.", event);
		Set<? extends ScheduledTask> scheduledTasks = event.getScheduledTasks();
		for (ScheduledTask scheduledTask : scheduledTasks) {
		    schedulerService.unScheduleTaskWithoutHistory(scheduledTask);
		}
		scheduledEventDeleter.delete(event);
		logEventInfo("Event unscheduled.", event);
	}

	/**
	 * Resolves the domain object class from its stored name, gets that class's Loader from the
	 * service register and loads the object by id, so the notification processor can pick the
	 * event's templates. Only upcoming templates get a task. A null template collection adds none,
	 * yet the event is still set to PLANNED and updated.
	 */
	public void scheduleEvent(ScheduledEvent pendingScheduledEvent) {
		assert !pendingScheduledEvent.isNew() : "event should be registered before scheduling";
		logEventInfo("Scheduling event.", pendingScheduledEvent);
        Loader loader;
        try {
            loader = nServiceRegister.getService(
    				 (Class<? extends IReference>) Class.forName( pendingScheduledEvent.getDomainObjectClassName() ),
    				 Loader.class );
        } catch (ClassNotFoundException e) {
            throw new InfrastructureException( new TranslatableLabel( "Unexisting class is registered for event", false ), e );
        }
        DomainObject domainObject = (DomainObject)loader.load( pendingScheduledEvent.getDomainObjectId() );
        pendingScheduledEvent.setDomainObject(domainObject);
		Collection<NotificationTemplate> eventNotificationTemplates = notificationEventProcessor.getEventNotificationTemplates(pendingScheduledEvent);
		if ( eventNotificationTemplates != null ){
			for (NotificationTemplate eventNotificationTemplate : eventNotificationTemplates) {
				if(eventNotificationTemplate.isUpcoming()){
					UpcomingNotificationScheduledTask scheduledTask = scheduleUpcomingNotificationTask(pendingScheduledEvent, eventNotificationTemplate);
					// A notification whose time has already passed when its event is planned (a due date set near or
					// past) is sent at once: the rescheduling to the next firing drops a past single firing unsent.
					if (scheduledTask.getStartTime().before(new Date())) {
						scheduledTask.setMisfireInstruction(SimpleTrigger.MISFIRE_INSTRUCTION_FIRE_NOW);
					}
					pendingScheduledEvent.getScheduledTasks().add(scheduledTask);
				}
			}
		}
		pendingScheduledEvent.setStatus(ScheduledEventStatus.PLANNED);
		scheduledEventUpdator.update(pendingScheduledEvent);
		logEventInfo("Scheduled event.", pendingScheduledEvent);
	}

	/**
	 * Builds and persists one task for an event and template, run by
	 * upcomingNotificationSendingJob under the system account user. Repeat count and interval must
	 * be set on the template.
	 */
	private UpcomingNotificationScheduledTask scheduleUpcomingNotificationTask(ScheduledEvent pendingScheduledEvent, NotificationTemplate eventNotificationTemplate) {
		assert(eventNotificationTemplate.getRepeatCount() != null);
		assert(eventNotificationTemplate.getRepeatInterval() != null);
		UpcomingNotificationScheduledTask scheduledTask = new UpcomingNotificationScheduledTask();
		scheduledTask.setNotificationTemplate(eventNotificationTemplate);
		scheduledTask.setJob(upcomingNotificationSendingJob);
		scheduledTask.setJobBeanName(upcomingNotificationSendingJob.getBeanName());
		scheduledTask.setUser(accountService.findByLogin(systemAccountConfigurer.getUserName()));
		// The start is the planned date plus the template delay in days; with no delay the task
		// starts at the planned date. Example: planned at t ms with delay 2 gives t + 172800000,
		// and a negative delay starts earlier.
		Date plannedDate = pendingScheduledEvent.getPlannedDate();
		long timeToStart = plannedDate.getTime();
		if(eventNotificationTemplate.getDelay() != null){
			// The product is a float, so its long value is truncated toward zero, and large
			// products carry float rounding.
			Float floatValue = eventNotificationTemplate.getDelay()*MILLISECONDS_IN_ONE_DAY;
			timeToStart += floatValue.longValue();
		}
		scheduledTask.setStartTime(new Date( timeToStart ));
		scheduledTask.setMisfireInstruction(4);
		scheduledTask.setRepeatCount(eventNotificationTemplate.getRepeatCount());
		// The interval in days is converted the same way; 0.5 gives 43200000 ms between repeats.
		scheduledTask.setRepeatInterval((long)(eventNotificationTemplate.getRepeatInterval()*MILLISECONDS_IN_ONE_DAY));
		scheduledTask.setScheduledEvent(pendingScheduledEvent);
		// Event name, template code and current time in ms are joined by underscores, and the
		// job's translation key is appended with no separator. Example: name due, code R1 and time
		// 1000 give due_R1_1000 followed by the key. The time keeps apart the names of tasks built
		// for the same event and template at different moments.
		scheduledTask.setName(pendingScheduledEvent.getName() + "_" + eventNotificationTemplate.getCode() + "_" + Calendar.getInstance().getTimeInMillis() + upcomingNotificationSendingJob.getNameTranslationKey());
		scheduledTaskPersister.persist(scheduledTask);
		// Writes the insert now, inside the current transaction, before the listener holding this
		// task is registered.
		DAOImpl.createDAO(UpcomingNotificationScheduledTask.class).flush();
		// the task is handed to the scheduler only once the surrounding transaction has committed
		transactionListenersManager.addListener(new SchedulerTransactionListener(scheduledTask));
		return scheduledTask;
	}

	/**
	 * Finds events for the same domain object class, id and name, locked with the given mode. With
	 * a null argument the argument filter is left out, so events with any argument match. When
	 * more than one is found, each status may appear only once: PENDING plus PLANNED passes, while
	 * two PENDING throw InconsistentDataBaseException.
	 */
	public List<ScheduledEvent> findExistingScheduledEvents(ScheduledEvent event, LockMode lockMode) {
		// todo UCase: check might scheduleService have only 1 existing
		// Event by filters.
		DetachedCriteria pendingScheduledEventsCriteria = scheduledEventDao
				.getDetachedCriteria();
		pendingScheduledEventsCriteria.add( Restrictions.eq("domainObjectClassName", event.getDomainObjectClassName()) );
		pendingScheduledEventsCriteria.add( Restrictions.eq("domainObjectId", event.getDomainObjectId()) );
		pendingScheduledEventsCriteria.add( Restrictions.eq("name", event.getName()) );
		if (event.getArgument() != null){
			pendingScheduledEventsCriteria.add( Restrictions.eq("argument", event.getArgument()) );
		}
		pendingScheduledEventsCriteria.setLockMode(lockMode);
		List<ScheduledEvent> existingEvents = scheduledEventDao.findByCriteria(pendingScheduledEventsCriteria);
		if (existingEvents.size() > 1) {
			for (ScheduledEventStatus scheduledEventStatus : ScheduledEventStatus
					.values()) {
				int statusTimesUsed = 0;
				for (ScheduledEvent existingEvent : existingEvents) {
					if (existingEvent.getStatus().equals(scheduledEventStatus)) {
						statusTimesUsed++;
						if (statusTimesUsed > 1) {
							throw new InconsistentDataBaseException(new TranslatableLabel("There are more than two existing events of same " +
									"name and status for the same domain object exist in db", false));
						}
					}
				}
			}
		}
		return existingEvents;
	}
	
	/**
	 * Uses the same filter as findExistingScheduledEvents, but returns only ids, takes no lock and
	 * skips the duplicate-status check.
	 */
	public List<Long> findExistingScheduledEventsIds(ScheduledEvent event) {
		DetachedCriteria pendingScheduledEventsCriteria = scheduledEventDao
				.getDetachedCriteria();
		pendingScheduledEventsCriteria.add( Restrictions.eq("domainObjectClassName", event.getDomainObjectClassName()) );
		pendingScheduledEventsCriteria.add( Restrictions.eq("domainObjectId", event.getDomainObjectId()) );
		pendingScheduledEventsCriteria.add( Restrictions.eq("name", event.getName()) );
		if(event.getArgument() != null){
			pendingScheduledEventsCriteria.add( Restrictions.eq("argument", event.getArgument()) );
		}
		pendingScheduledEventsCriteria.setProjection( Projections.id() );
		return scheduledEventDao.findByCriteria(pendingScheduledEventsCriteria);
	}
	
	/**
	 * Matches by the runtime class name and id of the given object, with any event name or status,
	 * and takes pessimistic write locks on the rows.
	 */
	public List<ScheduledEvent> findScheduledEventsByDomainObject(IDomainObject domainObject) {
		assert ( domainObject != null );
		DetachedCriteria pendingScheduledEventsCriteria = scheduledEventDao.getDetachedCriteria();
		pendingScheduledEventsCriteria.add( Restrictions.eq("domainObjectClassName", domainObject.getClass().getName()) );
		pendingScheduledEventsCriteria.add( Restrictions.eq("domainObjectId", domainObject.getId()) );
		pendingScheduledEventsCriteria.setLockMode(LockMode.PESSIMISTIC_WRITE);
		return scheduledEventDao.findByCriteria(pendingScheduledEventsCriteria);
	}
	
	/**
	 * Returns the tasks linked to the template by its id, without locking.
	 */
	public List<UpcomingNotificationScheduledTask> findScheduledTasksByNotificationTemplate(NotificationTemplate notificationTemplate) {
		DetachedCriteria scheduledTaskCriteria = scheduledTaskDao.getDetachedCriteria();
		scheduledTaskCriteria.add( Restrictions.eq("notificationTemplate.id", notificationTemplate.getId()) );
		return scheduledTaskDao.findByCriteria(scheduledTaskCriteria);
	}
	
	/**
	 * Returns the ids of tasks flagged cronChanged. processUpdateTaskCronParams deletes each task
	 * it handles.
	 */
	private List<Long> findScheduledTasksWithChangedCron(){
		DetachedCriteria scheduledTasksCriteria = scheduledTaskDao.getDetachedCriteria();
		scheduledTasksCriteria.add(Restrictions.eq("cronChanged", true) );
		scheduledTasksCriteria.setProjection( Projections.id() );
		return scheduledTaskDao.findByCriteria(scheduledTasksCriteria);
	}
	
	/**
	 * Only ids are read, so each event is loaded and locked later, in its own processing call.
	 */
	private List<Long> findPendingScheduledEventIds() {

		DetachedCriteria pendingScheduledEventsCriteria = scheduledEventDao
				.getDetachedCriteria()
				.add(
						Restrictions.eq("status",
								ScheduledEventStatus.PENDING))
				.setProjection(Projections.id());
			return scheduledEventDao.findByCriteria(pendingScheduledEventsCriteria);
	}

	/**
	 * Reads ids the same way for events marked DELETED, which processUnScheduleEvent then handles.
	 */
	private List<Long> findMarkedAsDeletedScheduledEventIds(){
		DetachedCriteria deletedScheduledEventsCriteria = scheduledEventDao
				.getDetachedCriteria()
				.add(
						Restrictions.eq("status",
								ScheduledEventStatus.DELETED))
				.setProjection(Projections.id());
		return  scheduledEventDao.findByCriteria(deletedScheduledEventsCriteria);
	}

	/**
	 * Writes one info line with the event's name, domain object id and class, and status.
	 */
	private void logEventInfo(String message, ScheduledEvent event){
		logger.info(message +
				" name " + event.getName() +
				" doId " + event.getDomainObjectId() +
				" doClass " + event.getDomainObjectClassName() +
				" status " + event.getStatus()
		);
	}

	/**
	 * Holds one persisted task until its transaction ends. If that transaction rolled back, the
	 * scheduler never receives a task whose row was not saved.
	 */
	private class SchedulerTransactionListener extends TransactionListenerAdapter {
	    ScheduledTask scheduledTask;
	    
	    private SchedulerTransactionListener(ScheduledTask scheduledTask) {
            this.scheduledTask = scheduledTask;
        }
	    
        @Override
        public void afterTransactionCompletion(boolean commit) {
            if(commit){
                scheduleTask();
            }
        }
        
        @Transactional(propagation=Propagation.REQUIRES_NEW)
        private void scheduleTask() {
            schedulerService.scheduleTask(scheduledTask);
        }

        @Override
        public int getOrder() {
            return 100;
        }
	}

}
