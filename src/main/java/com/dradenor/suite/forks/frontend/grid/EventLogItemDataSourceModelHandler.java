/*
 * Supplies a fixed in-memory list of seven sample event log items for a grid data source.
 * getDataSourceModel builds each item through one of four helpers, and each helper sets a status,
 * a step count and a put date counted back from the current time. The shared Random field gives
 * the running items a different execution time on every call.
 */
package com.dradenor.suite.forks.frontend.grid;

import com.dradenor.suite.forks.obj.EventLogItem;
import com.dradenor.suite.forks.obj.EventStatus;
import com.dradenor.suite.kernel.object.datasource.IObjectDataSourceModelHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Random;

public class EventLogItemDataSourceModelHandler implements IObjectDataSourceModelHandler  {

	private Random random = new Random();

	@Override
	public Collection<EventLogItem> getDataSourceModel() {
		List<EventLogItem> eventItems = new ArrayList<EventLogItem>();
		
		eventItems.add(itemNearAtEndOfExecution(1L));
		eventItems.add(itemInMiddleOfExecution(2L));
		eventItems.add(itemInMiddleOfExecution(3L));
		eventItems.add(itemOfBulkExecution(4L));
		// This loop makes ids 5, 6 and 7 as pending items.
		for(int i = 5; i < 8; i++) {
			eventItems.add(pendingItem(Long.valueOf(i)));
		}
		
		return eventItems;
	}
	
	private EventLogItem itemOfBulkExecution(Long id) {
		EventLogItem item = new EventLogItem(id);
		// For id 4 the estimate becomes 33 * 4 = 132.
		item.setEstimationDone(33L * id);
		item.setCurrentStep(2);
		item.setName("Bulk Participant Assign of Performance Evaluation");
		item.setTotalSteps(3);
		item.setCurrentResult("8 of 17 objects processed, 3 with errors");
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MINUTE, -13);
		item.setPutDate(cal.getTime());
		item.setStatus(EventStatus.PROCESSING);
		// nextInt(50) yields 0 to 49 seconds.
		item.setExecutionTimeInSeconds(random.nextInt(50));
		return item;
	} 
	
	
	private EventLogItem pendingItem(Long id) {
		EventLogItem item = new EventLogItem(id);
		// The estimate and the age both grow with the id: id 5 gives 20, and is put 20 minutes
		// ago; id 7 gives 28, and 28 minutes ago.
		item.setEstimationDone(4L * id);
		item.setCurrentStep(0);
		item.setName("Performance Evaluation Initiation");
		item.setTotalSteps(5);
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MINUTE, (-4 * id.intValue()));
		item.setPutDate(cal.getTime());
		item.setStatus(EventStatus.PENDING);
		item.setExecutionTimeInSeconds(0L);
		return item;
	}
	
	private EventLogItem itemInMiddleOfExecution(Long id) {
		EventLogItem item = new EventLogItem(id);
		item.setEstimationDone(400L);
		// The step comes from the id, so id 2 is at step 1 of 3 and id 3 is at step 2 of 3.
		item.setCurrentStep(id.intValue() - 1);
		item.setName("Export Data generation");
		item.setTotalSteps(3);
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.HOUR, -5);
		item.setPutDate(cal.getTime());
		item.setExecutionTimeInSeconds(random.nextInt(2000));
		item.setStatus(EventStatus.PROCESSING);
		return item;
	}
	
	private EventLogItem itemNearAtEndOfExecution(Long id) {
		EventLogItem item = new EventLogItem(id);
		item.setEstimationDone(50L);
		item.setCurrentStep(2);
		item.setName("Hardfacts recalculation");
		item.setTotalSteps(3);
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_MONTH, -1);
		item.setPutDate(cal.getTime());
		item.setExecutionTimeInSeconds(random.nextInt(20));
		item.setStatus(EventStatus.PROCESSING);
		return item;
	}

}
