package com.dradenor.suite.proxy.spend.services;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.messaging.spend.bean.SpendType;
import com.dradenor.suite.proxy.exception.ProxyException;

import org.springframework.beans.factory.annotation.Autowired;

public class SpendProxyFactory {

    @Autowired
    private CategorySpendProxyServiceImpl categorySpendProxy;

    /**
     * Returns service proxy used to get spend data by passed spend data type.
     *
     * @param spendType type of spend data.
     * @return AbstractSpendProxyService successor instance.
     */
    public AbstractSpendProxyService getSpendProxyService(SpendType spendType) {
        // Only MATERIAL is mapped; every other value, null included, falls through to the
        // exception, and one shared injected proxy serves all MATERIAL requests.
        if (spendType == SpendType.MATERIAL) {
            return categorySpendProxy;
        }
        throw new ProxyException(new TranslatableLabel("Unknown spend type '" + spendType + "'", false));
    }
}
