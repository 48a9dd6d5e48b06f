/*
 * Supplies the generic spend proxy base with its concrete types, returning new, empty
 * CategorySpendAccount and CategorySpend instances from its two factory hooks.
 */
package com.dradenor.suite.proxy.spend.services;

import com.dradenor.suite.proxy.spend.domain.CategorySpend;
import com.dradenor.suite.proxy.spend.domain.CategorySpendAccount;

public class CategorySpendProxyServiceImpl extends AbstractSpendProxyService<CategorySpendAccount, CategorySpend> {

    @Override
    public CategorySpendAccount createSpendAccount() {
        return new CategorySpendAccount();
    }

    @Override
    public CategorySpend createSpend() {
        return new CategorySpend();
    }
}
