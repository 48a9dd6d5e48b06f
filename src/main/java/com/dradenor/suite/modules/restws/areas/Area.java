package com.dradenor.suite.modules.restws.areas;

import java.util.List;

import org.springframework.beans.factory.BeanNameAware;

/**
 * Represents an Area definition.
 *
 */
public class Area implements BeanNameAware {

	private String resourceId;

	private String title;

	/**
	 * It is a Spring bean id of the Area.
	 */
	private String beanId;

	private String description;

	/**
	 * The basePillar of the definition.
	 */
	private String basePillar;

	/**
	 * May be null; AreaResource then returns the area without segments.
	 */
	private List<AreaColumn> columns;

	/**
	 * Default constructor.
	 */
	public Area() {
	}

	/**
	 * Property name is spelled "rescourceId", so bean definitions must use that spelling to fill
	 * this field.
	 */
	public String getRescourceId() {
		return this.resourceId;
	}

	public void setRescourceId(String rescourceId) {
		this.resourceId = rescourceId;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return this.title;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Spring calls this with the bean id, which becomes the area's resource id and its key in
	 * AreaService.
	 */
	@Override
	public void setBeanName(String name) {
		this.beanId = name;
	}

	/**
	 * @return the beanId
	 */
	public String getBeanId() {
		return this.beanId;
	}

	/**
	 * @param beanId
	 *            the beanId to set
	 */
	public void setBeanId(String beanId) {
		// Overwrites the Spring bean name, which changes the key the area is stored under if
		// refreshed afterwards.
		this.beanId = beanId;
	}

	/**
	 * @return the columns
	 */
	public List<AreaColumn> getColumns() {
		return this.columns;
	}

	/**
	 * @param columns
	 *            the columns to set
	 */
	public void setColumns(List<AreaColumn> columns) {
		this.columns = columns;
	}

	/**
	 * @return the basePillar
	 */
	public String getBasePillar() {
		return this.basePillar;
	}

	/**
	 * @param basePillar
	 *            the basePillar to set
	 */
	public void setBasePillar(String basePillar) {
		this.basePillar = basePillar;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return this.description;
	}

	/**
	 * @param description
	 *            the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

}
