/*
 * Holds one template task's multilingual title and objective. It has no id, so a task is known
 * only by its position in the template's sorted task list.
 */
package com.dradenor.suite.modules.data.mea.dto;

import com.dradenor.suite.modules.data.dto.MlStringDto;

public class MctTemplateTaskDto {

	private MlStringDto title;
	private MlStringDto objective;

	public MlStringDto getTitle() {
		return title;
	}

	public void setTitle( MlStringDto title ) {
		this.title = title;
	}

	public MlStringDto getObjective() {
		return objective;
	}

	public void setObjective( MlStringDto objective ) {
		this.objective = objective;
	}
}
