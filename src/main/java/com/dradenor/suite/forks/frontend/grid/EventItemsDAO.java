/*
 * Produces three in-memory lists of event log items, for an inbox, an object and an admin view,
 * filled from fixed names, two endlessly cycling iterators and java.util.Random. Each public
 * getter returns what its NotThreadSafeLazyCacheableGetter supplier builds. The suppliers call the
 * private item factories, which set step counts, dates relative to the current time, status and
 * result text. All factories share the account and name cycles and the Random, so the label or
 * name an item receives depends on how many items any list has built before it.
 */
package com.dradenor.suite.forks.frontend.grid;

import com.google.common.base.Supplier;
import com.google.common.collect.Iterators;
import com.dradenor.suite.common.util.NotThreadSafeLazyCacheableGetter;
import com.dradenor.suite.forks.obj.EventLogItem;
import com.dradenor.suite.forks.obj.EventLogWithUserItem;
import com.dradenor.suite.forks.obj.EventStatus;
import com.dradenor.suite.forks.obj.InboxEventLogItem;
import com.dradenor.suite.forks.obj.domain.SimpleOperationResult;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class EventItemsDAO {

    /**
     * Four account labels that repeat forever; every next() call from any factory advances the
     * same shared position.
     */
    private Iterator<String> account = Iterators.cycle("John Doe (Amazo A.G.)", "Jane Doe (Grennhaus G.)",
            "Jack Slaughter (Grennhaus G.)", "Dr. Prof. Jigsaw (Soda & Cola)");
    
    /**
     * Nine names, one of them appearing twice, taken only by the two doneItem variants. If the
     * inbox list is built first, ids 8 to 16 take entries one to nine and id 17 wraps back to the
     * first.
     */
    private Iterator<String> it = Iterators.cycle("Performance Evaluation Initiation", "Supplier Qualification answer processing", "Postfunctions processing", 
            "Supplier Qualification answer processing", "Hardfacts recalculation", "Bulk Creation of Performance Evaluation", "Bulk Participant Assign of Performance Evaluation",
    "Notification sending", "Export Data generation");
    /**
     * Unseeded, so durations, counts and statuses differ on every run.
     */
    private Random random = new Random();

    /**
     * Declared after the iterators and Random, so those are initialised before any supplier
     * exists.
     */
    private final Supplier<List<InboxEventLogItem>> supplierInbox = initInboxSupplier();
    private final Supplier<List<EventLogItem>> supplierObject = initObjectsSupplier();
    private final Supplier<List<EventLogItem>> supplierAdmin = initAdminSupplier();


    public Collection<InboxEventLogItem> getInboxItems() {
        return supplierInbox.get();
    }

    public Collection<EventLogItem> getObjectItems() {
        return supplierObject.get();
    }

    public Collection<EventLogItem> getAdminItems() {
        return supplierAdmin.get();
    }

    public List<SimpleOperationResult> getBulkResults() {
        return null;
    }

    /**
     * Inbox variant: putDate lies 0 to 119 minutes after now, execution time is 0 to 299 seconds,
     * and total steps range from 0 to 3 while the current step stays 0.
     */
    private InboxEventLogItem doneItem(Long id) {
        InboxEventLogItem item = new InboxEventLogItem(id);

        item.setExecutionTimeInSeconds(random.nextInt(300));
        item.setCurrentStep(0);
        item.setId(id);
        item.setName(it.next());
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MINUTE, random.nextInt(120));

        item.setTotalSteps(random.nextInt(4));

        item.setPutDate(cal.getTime());

        // nextBoolean is drawn first, so even the two bulk names consume one random boolean. Those
        // two names always end as SUCCESS, while the others succeed only when the boolean is true.
        if (random.nextBoolean() || item.getName().equals("Bulk Participant Assign of Performance Evaluation") || 
                item.getName().equals("Bulk Creation of Performance Evaluation")) {
            item.setStatus(EventStatus.SUCCESS);
            item.setCurrentResult("Finished successfully");
            if (item.getName().equals("Bulk Participant Assign of Performance Evaluation") || item.getName().equals("Bulk Creation of Performance Evaluation")) {
                StringBuilder builder = new StringBuilder();
                // For example, nextInt(15) giving 7 and nextInt(4) giving 2 yields "7 object
                // processed, 2 with errors", replacing the generic success text.
                builder.append(random.nextInt(15)).append(" object processed, ").append(random.nextInt(4)).append(" with errors");
                item.setCurrentResult(builder.toString());
            }
        } else {
            item.setStatus(EventStatus.FAILED);
            item.setCurrentResult("See details in view mode");
        }
        
        return item;
    }

    
    /**
     * The put date is now plus (id - 10) minutes, so ids 2 and 3 from the object list land 8 and 7
     * minutes in the past.
     */
    private EventLogItem pendingItem(Long id) {
        EventLogWithUserItem item = new EventLogWithUserItem(id);

        item.setEstimationDone(200L);
        item.setCurrentStep(0);
        item.setName("Bulk Edit Participants of Supplier Qualification");
        item.setTotalSteps(5);
        item.setAccountPresentation(account.next());
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MINUTE, (int) (-10 + id));

        item.setPutDate(cal.getTime());

        item.setStatus(EventStatus.PENDING);

        item.setExecutionTimeInSeconds(0L);

        return item;
    }

    /**
     * Fixed at step 2 of 3 and put five hours ago, with 0 to 199 seconds of execution.
     */
    private EventLogItem processingItem(Long id) {
        EventLogWithUserItem item = new EventLogWithUserItem(id);
        item.setEstimationDone(400L);
        item.setCurrentStep(2);
        item.setAccountPresentation(account.next());
        item.setName("Supplier Qualification answer processing");
        item.setTotalSteps(3);
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.HOUR, -5);

        item.setPutDate(cal.getTime());

        item.setExecutionTimeInSeconds(random.nextInt(200));
        item.setStatus(EventStatus.PROCESSING);

        return item;
    }

    // EventLogItems
    private EventLogItem doneItem(Long id, String accountPresentation) {
        // Follows the same random rules as the inbox variant, but builds an EventLogWithUserItem
        // carrying the account label the caller passes in.
        EventLogWithUserItem item = new EventLogWithUserItem(id);

        item.setExecutionTimeInSeconds(random.nextInt(300));
        item.setCurrentStep(0);
        item.setName(it.next());
        item.setAccountPresentation(accountPresentation);
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MINUTE, random.nextInt(120));

        item.setTotalSteps(random.nextInt(4));

        item.setPutDate(cal.getTime());

        if (random.nextBoolean() || item.getName().equals("Bulk Participant Assign of Performance Evaluation") ||
                item.getName().equals("Bulk Creation of Performance Evaluation")) {
            item.setStatus(EventStatus.SUCCESS);
            item.setCurrentResult("Finished successfully");
            if (item.getName().equals("Bulk Participant Assign of Performance Evaluation") ||
                    item.getName().equals("Bulk Creation of Performance Evaluation")) {
                StringBuilder builder = new StringBuilder();
                builder.append(random.nextInt(15)).append(" object processed, ").append(random.nextInt(4)).append
                        (" with errors");
                item.setCurrentResult(builder.toString());
            }
        } else {
            item.setStatus(EventStatus.FAILED);
            item.setCurrentResult("See details in view mode");
        }

        return item;
    }

    private EventLogItem itemOfBulkExecution(Long id) {
        EventLogWithUserItem item = new EventLogWithUserItem(id);

        item.setAccountPresentation(account.next());
        item.setEstimationDone(120L);
        item.setCurrentStep(0);
        item.setName("Bulk Creation of Performance Evaluation");
        item.setTotalSteps(5);
        Calendar cal = Calendar.getInstance();
        // The minutes back scale with the id: id 4 is put 16 minutes ago.
        cal.add(Calendar.MINUTE, -4 * id.intValue());

        item.setPutDate(cal.getTime());

        item.setExecutionTimeInSeconds(random.nextInt(20));
        item.setStatus(EventStatus.PROCESSING);

        return item;
    }

    /**
     * Dated the same way as itemOfBulkExecution, so ids 5, 6 and 7 are put 20, 24 and 28 minutes
     * ago; estimationDone is random in 0 to 119.
     */
    private EventLogItem pendingItemRandomized(Long id) {
        EventLogWithUserItem item = new EventLogWithUserItem(id);

        item.setAccountPresentation(account.next());
        item.setEstimationDone(random.nextInt(120));
        item.setCurrentStep(0);
        item.setName("Performance Evaluation Initiation");
        item.setTotalSteps(5);
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MINUTE, -4 * id.intValue());

        item.setPutDate(cal.getTime());

        item.setExecutionTimeInSeconds(0L);
        item.setStatus(EventStatus.PENDING);

        return item;
    }

    private EventLogItem itemInMiddleOfExecution(Long id) {
        EventLogWithUserItem item = new EventLogWithUserItem(id);

        item.setEstimationDone(random.nextInt(7000));
        item.setAccountPresentation(account.next());
        // The current step follows the id: ids 2 and 3 sit at steps 1 and 2 of 3.
        item.setCurrentStep(id.intValue() - 1);
        item.setName("Export Data generation");
        item.setTotalSteps(3);
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.HOUR, -5);

        item.setPutDate(cal.getTime());

        item.setExecutionTimeInSeconds(random.nextInt(30));
        item.setStatus(EventStatus.PROCESSING);

        return item;
    }

    /**
     * Step 4 of 5, put one day back, with estimationDone fixed at 50.
     */
    private EventLogItem itemNearAtEndOfExecution(Long id) {
        EventLogWithUserItem item = new EventLogWithUserItem(id);

        item.setAccountPresentation(account.next());
        item.setEstimationDone(50L);
        item.setCurrentStep(4);
        item.setName("Supplier Qualification answer processing");
        item.setTotalSteps(5);
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -1);

        item.setPutDate(cal.getTime());

        item.setExecutionTimeInSeconds(random.nextInt(10));
        item.setStatus(EventStatus.PROCESSING);

        return item;
    }

    private NotThreadSafeLazyCacheableGetter<List<InboxEventLogItem>> initInboxSupplier() {
        return new NotThreadSafeLazyCacheableGetter<List<InboxEventLogItem>>(new Supplier<List<InboxEventLogItem>>() {
            @Override
            public List<InboxEventLogItem> get() {
                List<InboxEventLogItem> doneList = new ArrayList<InboxEventLogItem>();
                // Ten done items with ids 8 to 17, kept in creation order and not shuffled.
                for (int i = 8; i < 18; i++) {
                    doneList.add(doneItem(Long.valueOf(i)));
                }
                return doneList;
            }
        });
    }

    /**
     * Seventeen items: ids 1 to 7 in fixed order (one near-end, two mid-execution, one bulk, three
     * pending), then ids 8 to 17 as done items.
     */
    private NotThreadSafeLazyCacheableGetter<List<EventLogItem>> initAdminSupplier() {
        return new NotThreadSafeLazyCacheableGetter<List<EventLogItem>>(new Supplier<List<EventLogItem>>() {
            @Override
            public List<EventLogItem> get() {
                List<EventLogItem> eventItems = new ArrayList<EventLogItem>();
                eventItems.add(itemNearAtEndOfExecution(1L));
                eventItems.add(itemInMiddleOfExecution(2L));
                eventItems.add(itemInMiddleOfExecution(3L));
                eventItems.add(itemOfBulkExecution(4L));

                for (int i = 5; i < 8; i++) {
                    eventItems.add(pendingItemRandomized(Long.valueOf(i)));
                }

                List<EventLogItem> doneList = new ArrayList<EventLogItem>();
                for (int i = 8; i < 18; i++) {
                    // account.next() is evaluated here, so the ten done items also advance the
                    // shared label cycle after the seven earlier admin items did.
                    doneList.add(doneItem(Long.valueOf(i), account.next()));
                }
                // Only the done part is shuffled, so the first seven entries keep their order.
                Collections.shuffle(doneList);
                eventItems.addAll(doneList);

                return eventItems;
            }
        });
    }

    private NotThreadSafeLazyCacheableGetter<List<EventLogItem>> initObjectsSupplier() {
        return new NotThreadSafeLazyCacheableGetter<List<EventLogItem>>(new Supplier<List<EventLogItem>>() {
            @Override
            public List<EventLogItem> get() {
                List<EventLogItem> objList = new ArrayList<EventLogItem>();
                // One processing item followed by two pending ones, with ids 1 to 3.
                objList.add(processingItem(1L));

                objList.add(pendingItem(2L));
                objList.add(pendingItem(3L));

                return objList;
            }
        });
    }

}
