package com.dradenor.suite.modules.restws.areas;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Provides rest ws service methods for Areas.
 *
 */
public class AreaService {

	/**
	 * Stores the dto entities readed from Area definitions.
	 */
	private Map<String, Area> areas = new HashMap<>();

	private AreaInitializer areaInitializer;

	/**
	 * Constructor.
	 */
	public AreaService() {
	}

	/**
	 * Refreshes current area list with new Area retrieved from area definition.
	 * 
	 * @param area
	 */
	public void refreshArea(Area area) {
		// Replaces any area already stored under the same bean id.
		this.areas.put(area.getBeanId(), area);
	}

	/**
	 * Refreshes (adds new and replaces old values) internal Area storage.
	 * 
	 * @param newAreas
	 */
	public void refreshAreas(Map<String, Area> newAreas) {
		// Merges rather than replaces, so areas absent from newAreas stay stored.
		this.areas.putAll(newAreas);
	}

	/**
	 * Returns all areas, initializing them first when none are loaded.
	 * 
	 * @return unmodifiable list of areas
	 */
	public List<Area> getAreas() {
		// Lazy load only when empty; it needs areaInitializer set, and once any area exists, later
		// definitions arrive only through refresh calls.
		if (this.areas.isEmpty()) {
			this.areaInitializer.init();
		}
		// Returns a snapshot in HashMap order; later refreshes do not show in it.
		return Collections.unmodifiableList(new ArrayList<>(this.areas.values()));
	}

	/**
	 * Does not trigger initialization, so it returns null until areas have been loaded.
	 */
	public Area getArea(String beanId) {
		return this.areas.get(beanId);
	}

	/**
	 * @return the areaInitializer
	 */
	public AreaInitializer getAreaInitializer() {
		return this.areaInitializer;
	}

	/**
	 * @param areaInitializer
	 *            the areaInitializer to set
	 */
	public void setAreaInitializer(AreaInitializer areaInitializer) {
		this.areaInitializer = areaInitializer;
	}
}
