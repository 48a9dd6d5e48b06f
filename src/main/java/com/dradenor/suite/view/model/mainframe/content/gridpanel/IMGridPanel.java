package com.dradenor.suite.view.model.mainframe.content.gridpanel;

import com.dradenor.suite.common.notification.IListener;
import com.dradenor.suite.view.model.components.grid.IMGrid;
import com.dradenor.suite.view.model.mainframe.content.base.IMContentPanel;
import com.dradenor.suite.view.utils.captionmapper.ICaptionMapper;

import java.util.Collection;

import org.springframework.beans.factory.BeanNameAware;

/**
 * IMGridPanel interface.
 */
public interface IMGridPanel extends IGridPanel, IMContentPanel, BeanNameAware, IListener {

	/**
	 * Sets caption mapper responsible for mapping property name to property
	 * translation.
	 *
	 * @param captionMapper
	 *            the new caption mapper
	 */
	public void setCaptionMapper(ICaptionMapper captionMapper);

	/**
	 * Return grid which represent a search result.
	 *
	 * @return {@link IMGrid} grid which represent a search result.
	 */
	@Override
	IMGrid getGrid();

	/**
	 * Checks if is grid out of date.
	 *
	 * @return true, if is grid out of date
	 */
	public boolean isGridOutOfDate();

	/**
	 * Sets the grid out of date.
	 */
	public void setGridOutOfDate();

	/**
	 * Refreshes grid panel.
	 * 
	 * Fills table with the latest data from the database.
	 */
	void refresh();

	/**
	 * Metoda ta zwraca klase obiektu domenowego identyfikowaego przez podana nazwe (tzn. nazwe encji).
	 *
	 * @param domainObjectName the domain object name
	 * @return the domain object type class
	 */
	public Class getDomainObjectTypeClass(String domainObjectName);

	/**
	 * Gets the grid panel bean name.
	 *
	 * @return the grid panel bean name
	 */
	public String getGridPanelBeanName();

	/**
	 * Gets the domain object classes.
	 *
	 * @return the collection of classes of domain objects visible in this grid panel
	 */
	public Collection<Class> getDomainObjectClasses();
}
