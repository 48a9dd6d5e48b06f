package com.dradenor.suite.view.model.components.grid.representation.aspect.store;

import com.dradenor.suite.view.model.components.grid.representation.aspect.IRepresentationAspect;

import java.util.List;

public interface IMAspectsStore
extends IAspectsStore {

    /**
     * Задает режим добавления по умолчанию,
     * который будет использоваться в последующих
     * вызовах метода {@link #add(IRepresentationAspect)}.
     *
     * @param addingMode
     *  [in] значение режима добавления
     * @return
     *  ссылку на себя
     *
     * @see #AddingMode
     */
    IMAspectsStore setAddingMode(IAspectsStore.AddingMode addingMode);

    /**
     * Добавляет в хранилище аспект представления в указанном режиме {@code addingMode}.
     *
     * @param aspect
     *  [in] аспект представления
     * @param addingMode
     *  [in] режим добавления
     * @return
     *  ссылку на себя
     *
     * @see #AddingMode
     */
    IMAspectsStore add(IRepresentationAspect aspect, IAspectsStore.AddingMode addingMode);

    /**
     * Добавляет в хранилище аспект представления в режиме, заданном через метод {@link #setAddingMode}.
     *
     * @param aspect
     *  [in] аспект представления
     * @return
     *  ссылку на себя
     */
    IMAspectsStore add(IRepresentationAspect aspect);

    /**
     * Добавляет в хранилище аспекты представления в указанном режиме {@code addingMode}.
     *
     * @param aspects
     *  [in] аспекты представления
     * @param addingMode
     *  [in] режим добавления
     * @return
     *  ссылку на себя
     *
     * @see #AddingMode
     */
    IMAspectsStore addAll(List<IRepresentationAspect> aspects, IAspectsStore.AddingMode addingMode);

    /**
     * Добавляет в хранилище аспекты представления в режиме, заданном через метод {@link #setAddingMode}.
     *
     * @param aspects
     *  [in] аспекты представления
     * @return
     *  ссылку на себя
     */
    IMAspectsStore addAll(List<IRepresentationAspect> aspects);

}
