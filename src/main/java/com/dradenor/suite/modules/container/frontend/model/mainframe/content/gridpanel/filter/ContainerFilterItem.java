/*
 * Builds a grid filter that lets the user pick one container of a configured entity class. The
 * container service supplies the candidates, each wrapped in ContainerWrapper for display and
 * comparison. When the input is validated, the chosen wrapper is reduced to its container's code,
 * which becomes the filter value. Spring injects both the service and the entity class before use.
 */
package com.dradenor.suite.modules.container.frontend.model.mainframe.content.gridpanel.filter;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.dradenor.suite.datasource.filter.IPropertyDataSourceFilter;
import com.dradenor.suite.modules.container.domain.Container;
import com.dradenor.suite.modules.container.services.ContainerService;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.Condition;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.CustomAvailableValuesFilterItem;

import java.util.List;

import javax.annotation.Nullable;

import org.springframework.beans.factory.annotation.Required;

/**
 * Filter Item class used for filtering by containers.
 */
public class ContainerFilterItem extends CustomAvailableValuesFilterItem<ContainerWrapper> {

    private ContainerService containerService;

    /**
     * Passed to the service to decide which containers are offered; being a raw Class, any type is
     * accepted.
     */
    private Class containerEntityClass;

    private static final Condition[] FILTER_ITEM_CONDITIONS = new Condition[] {
            Condition.EQUALS
    };

    public ContainerFilterItem(String key, IPropertyDataSourceFilter dataSourceFilter) {
        super(key, dataSourceFilter, FILTER_ITEM_CONDITIONS);
    }

    @Override
    public void validateInput() {
        // Filters by code rather than by the container object; with nothing selected this throws a
        // NullPointerException.
        setValue(getSelectedValue().getContainer().getCode());
    }

    @Override
    public List getAvailableValues() {
        List<Container> containers = containerService.getContainersForFilter(containerEntityClass);
        // Guava's transform returns a lazy view, so a new wrapper is built on each element access;
        // matching a selection therefore relies on ContainerWrapper.equals comparing the wrapped
        // containers.
        return Lists.transform(containers, new Function() {
            @Nullable
            @Override
            public Object apply(@Nullable Object o) {
                return new ContainerWrapper((Container) o);
            }
        });
    }

    @Override
    public boolean isLocalizeDisplayingRepresentation() {
        // Names are shown as the wrapper's toString produces them, without localization.
        return false;
    }

    /**
     * This method is called after Spring finishes instantiating the object, to inject the dependency
     * @param containerService the containerService to set
     */
    @Required
    public void setContainerService(ContainerService containerService) {
        this.containerService = containerService;
    }

    /**
     * Sets the containerEntityClass parameter.
     * @param containerEntityClass
     */
    @Required
    public void setContainerEntityClass(Class containerEntityClass) {
        this.containerEntityClass = containerEntityClass;
    }
}
