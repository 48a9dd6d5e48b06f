package com.dradenor.suite.modules.impexp.imp.datasource;

import com.dradenor.suite.modules.impexp.imp.domain.IImpExp;

public interface IMetaDataResolver<ImpExp extends IImpExp> {

    /**
     * Установить meta-дата для источника данных на основании заданного Imp/Exp объекта
     * Первый параметр в некоторых случаях может быть равен null, поэтому его следует проверять.
     */
    boolean resolve(IMetaDataHolder metaDataHolder, ImpExp impExp);

    /**
     * Задать имя ресолвера.
     */
    void setName(String name);

    /**
     * @return - имя ресолвера.
     */
    String getName();

    /**
     * @return - порядок исполнения ресолвера.
     */
    int getOrder();

    /**
     * @return - для какого типа процесса можно использовать данный ресолвер
     */
    MetaDataResolverType getType();
}
