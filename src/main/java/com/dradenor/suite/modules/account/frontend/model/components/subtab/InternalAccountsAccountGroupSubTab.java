/*
 * Configures the account-group subtab for internal accounts. It supplies the account class, four
 * login and person columns for the grid, the label prefix "internal", and a multi-select tied to
 * the inherited account grid.
 */
package com.dradenor.suite.modules.account.frontend.model.components.subtab;

import com.dradenor.suite.modules.account.domain.InternalAccount;
import com.dradenor.suite.modules.account.domain.InternalAccountGroup;
import com.dradenor.suite.modules.account.frontend.controls.select.multi.CAccountMultiSelect;
import com.dradenor.suite.modules.account.frontend.controls.select.multi.CInternalAccountMultiSelectImpl;

import java.util.Arrays;

public class InternalAccountsAccountGroupSubTab extends AccountsAccountGroupSubTab<InternalAccountGroup> {

	private static final String[] VISIBLE_COLUMNS = new String[] { //
	"internalAccount#login", //
	"internalAccount#person#firstName", //
	"internalAccount#person#lastName", //
	"internalAccount#person#contact#email" };

	@Override
	protected Class getAccountClass() {
		return InternalAccount.class;
	}

	@Override
	public String[] getVisibleColumnsList() {
		// Returns a fresh copy on each call, so a caller that edits the array cannot change the
		// shared static column list.
		return Arrays.copyOf(VISIBLE_COLUMNS, VISIBLE_COLUMNS.length, String[].class);
	}

	@Override
	protected String getSubTabLabelPrefix() {
		return "internal";
	}

	@Override
	public CAccountMultiSelect createAccounMultiSelect() {
		return new CInternalAccountMultiSelectImpl(getAccountGrid());
	}
}
