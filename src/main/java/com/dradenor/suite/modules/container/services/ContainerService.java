package com.dradenor.suite.modules.container.services;

import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.modules.ccc.domain.BusinessType;
import com.dradenor.suite.modules.container.domain.AddContainerInfo;
import com.dradenor.suite.modules.container.domain.Container;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface ContainerService {

    /**
     * Добавляет объекты в контейнер. Обрабатывает объекты контейнера, полученные из формы добавления
     * 
     * @param container
     * @param objectsToAdd
     * @return
     */
    AddContainerInfo addObjects(Container container, Collection<? extends IBasicEntity> objectsToAdd);

    /**
     * Добавляет один объект в контейнер
     * 
     * @param container
     * @param objectToAdd
     * @return
     */
    AddContainerInfo addObject(Container container, IBasicEntity objectToAdd);

    /**
     * Containers that can hold objects of the given entity class.
     */
    Collection<Container> getContainers(Class supportEntityClass);

    Collection<Container> getContainers(Collection<Class> supportEntityClass);

    void loadContainerObjects(Container container);

    List<BusinessType> getBusinessCollection();

    List<String> getContainerTypeNames(Class supportEntityClass);

    /**
     * Resolves the entity class the container's business type stands for.
     */
    Class getClassByBusinessType(Container container);

    BusinessType getBusinessTypeByName(String businessTypeName);

    // Создание представления AddContainerInfoView
    // 1 - контейнер содержит только справочные объекты. Возвращается null
    // 2 - контейнер содержит только внутренние объекты. options = none
    // 3 - контейнер содержит и справочные и внутренние объекты. options = include
    AddContainerInfo createContainerInfoObject(Container container, IBasicEntity entityToAdd);

    /**
     * Collection form of createContainerInfoObject; follows the same three cases as the
     * single-object form.
     */
    AddContainerInfo createContainerInfoObject(Container container, Collection<? extends IBasicEntity> entitiesToAdd);

    void save(Container container);

    /**
     * Number of containers of the given class that the current user owns.
     */
    Long countUserContainers(Class containerClass);

    /**
     * Business type of the objects a container class holds (its type argument); for a class that
     * is no container, the business type of that class itself.
     */
    BusinessType getBusinessType(Class containerClass);

    /**
     * Containers of the given class the current user may see, ordered by code.
     */
    List<Container> getContainersForFilter(Class containerClass);

    /**
     * Containers of the given class the current user may see that hold objects of entityClass (any
     * when null), most recently changed first, each with its number of objects.
     */
    Map<Container, Long> getContainersForButton(Class entityClass, Class containerClass);

    /**
     * Restricts a search on containers of the given class to those the current user may edit.
     */
    IMetaDataSource.RestrictionsCriteriaCallback createRestrictionForEdit(Class containerClass);

    void initializeContainerObjectCollection(Container container);

    Long countContainerObjects(IdClassPair container);
}
