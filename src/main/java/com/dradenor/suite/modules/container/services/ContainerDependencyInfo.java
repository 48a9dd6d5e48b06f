package com.dradenor.suite.modules.container.services;

import com.dradenor.suite.kernel.domain.IBasicEntity;

import java.util.Collection;

/**
 * Describes one dependency between a container class and a reference entity class, and resolves
 * the linked objects on both sides.
 */
public interface ContainerDependencyInfo {

    /**
     * Возвращает класс контейнер, в котором нужно искать зависимые объекты
     * 
     * @return
     */
    Class getEntityClass();

    /**
     * Возвращает класс зависимого объекта
     * 
     * @return
     */
    Class getReferenceEntityClass();

    /**
     * Возвращает справочные объекты, для которых задана зависимость
     * 
     * @param entity
     * @return
     */
    Collection<IBasicEntity> getReferenceObjects(IBasicEntity entity);

    /**
     * Возвращает внутренние объекты контейнера, связанные зависимостью с переданным объектом
     * 
     * @param entity
     * @return
     */
    Collection<IBasicEntity> getInternalObjects(IBasicEntity entity);
}
