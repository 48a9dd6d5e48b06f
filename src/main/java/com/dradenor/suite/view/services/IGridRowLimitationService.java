/*
 * Gives the row count a grid may show to an account; ExternalUserGridRowLimitationServiceImpl
 * implements it.
 */
package com.dradenor.suite.view.services;

import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.view.model.components.grid.IGrid;

public interface IGridRowLimitationService {
	int getGridLimit(IGrid grid, Account account);
}
