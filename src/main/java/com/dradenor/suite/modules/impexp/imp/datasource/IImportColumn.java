package com.dradenor.suite.modules.impexp.imp.datasource;

import com.dradenor.suite.modules.impexp.imp.config.ImportDefinition;

import java.util.Collection;

public interface IImportColumn {
    /**
     * @return - имя поля в источнике данных (либо назначенное вручную).
     */
    String getName();

    /**
     * @return - признак, является ли это поле ключевым
     */
    boolean isKeyColumn();

    /**
     * @return - какого типа поле.
     */
    ImportColumnType getColumnType();

    /**
     * @return - Получить "как есть" значение данного поля, считанное из источника данных (не маппинг через transformer)
     */
    Object getSourceValue();

    /**
     * @return - полученное из IColumnValueResolver значение
     *         ATTENTION: получит значение с помощью transformer колонки
     */
    Object getValue();

    /**
     * @param columnValueResolver
     *            - передаваемый ColumnValueResolver, которому будет передано поле
     * @return - значение, полученное от IColumnValueResolver, через который пропущено данное поле.
     *         ATTENTION: получит значение с помощью transformer колонки
     */
    Object getValue(IColumnValueResolver columnValueResolver);

    /**
     * @param importColumns
     *            - поля, необходимые для определения значения поля с помощью IColumnValueResolver
     * @return - значение поля, правильно преобразованное с помощью ColumnValueResolverFactory
     */
    Object getValue(Collection<IImportColumn> importColumns);

    /**
     * @param importColumns
     *            - поля, необходимые для определения значения поля с помощью IColumnValueResolver
     * @param columnValueResolver
     *            - Специальный класс, который правильно преобразует значение поляп.
     * @return - значение поля, правильно преобразованное с помощью ColumnValueResolverFactory
     */
    Object getValue(Collection<IImportColumn> importColumns, IColumnValueResolver columnValueResolver);

    /** @return - формат парсинга даты, если это Date-поле */
    Object getFormat();

    /** @return - является ли поле необязательным (для чтения) */
    boolean isOptional();

    /** @return - является ли данное поле виртуальным (т.е. не имеет непосредственной связи с источником данных) */
    boolean isVirtual();

    /**
     * @return - локализованное имя поля.
     */
    String getLabel();

    /**
     * The definition whose transformers getValue uses to convert the source value.
     */
    ImportDefinition getImportDefinition();

    void setImportDefinition(ImportDefinition importDefinition);

}
