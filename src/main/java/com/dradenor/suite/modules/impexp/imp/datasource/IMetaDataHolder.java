package com.dradenor.suite.modules.impexp.imp.datasource;

public interface IMetaDataHolder {
    /**
     * Получить значение заданного парметра по его наименованию
     */
    Object getParameter(String paramName);

    /**
     * Устанавливает значение заданного параметра.
     */
    void setParameter(String paramName, Object value);
}
