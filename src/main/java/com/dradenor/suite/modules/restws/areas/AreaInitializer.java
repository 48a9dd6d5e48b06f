/*
 * Loads Area bean definitions into AreaService: both initializer hooks collect every Area bean of
 * the given Spring context and merge them into the service's map, replacing any area stored under
 * the same bean name.
 */
package com.dradenor.suite.modules.restws.areas;

import com.dradenor.suite.modules.restws.segments.initialization.AbstractSegmentInitializer;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.context.ApplicationContext;

public class AreaInitializer extends AbstractSegmentInitializer {

	private AreaService areaService;

	@Required
	public void setAreaService(AreaService areaService) {
		this.areaService = areaService;
	}

	@Override
	protected void initializeItemsFromDefaultContext(ApplicationContext applicationContext) {
		// getBeansOfType keys each bean by its bean name, the same name Spring passes to
		// Area.setBeanName, so AreaService.getArea(beanId) finds these entries.
		this.areaService.refreshAreas(applicationContext.getBeansOfType(Area.class));

	}

	@Override
	protected void initializeItemsFromCustomContext(ApplicationContext customApplicationContext) {
		this.areaService.refreshAreas(customApplicationContext.getBeansOfType(Area.class));
	}

}
