/*
 * Sorts rating workflow task deadlines into a fixed process order by mapping each task name to a
 * rank and comparing those ranks. The map and comparator are built once in the static initializer
 * and shared by every sortList call.
 */
package com.dradenor.suite.modules.rating.frontend.model.components.subtab;

import com.dradenor.suite.kernel.workflow.ITaskDeadLine;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class RatingTaskDeadLineSorter
{
	static final HashMap<String, String> tasksOrder = new HashMap<String, String>();
	static Comparator<ITaskDeadLine> taskDeadLineComparator;
	static
	{
		// Each rank is a single digit, so comparing the strings matches numeric order: "2" < "4"
		// puts Coordinate before Release_3.
		tasksOrder.put("Initiate_3", "1");
		tasksOrder.put("Coordinate", "2");
		tasksOrder.put("Respond_3", "3");
		tasksOrder.put("Release_3", "4");

		taskDeadLineComparator = new Comparator<ITaskDeadLine>()
		{
			@Override
			public int compare(ITaskDeadLine o1, ITaskDeadLine o2)
			{
				String taskOrder1 = tasksOrder.get(o1.getTaskName());
				String taskOrder2 = tasksOrder.get(o2.getTaskName());
				return taskOrder1.compareTo(taskOrder2);
			}
		};
	}

	/**
	 * Sorts the given list in place. Only task names that are keys in tasksOrder have a rank to
	 * compare.
	 */
	public static void sortList(List<ITaskDeadLine> listTaskDeadLines)
	{
		Collections.sort(listTaskDeadLines, taskDeadLineComparator);
	}
}
