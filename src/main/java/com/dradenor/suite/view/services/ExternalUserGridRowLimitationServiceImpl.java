/*
 * Computes the maximum grid row count for an account. Accounts that are not external get
 * Integer.MAX_VALUE, and external ones get 50000 unless a configured value applies. A configured
 * value is looked up only when the grid is an IDSGrid backed by an AbstractDataSource: its entity
 * names become a property name, and the integer value read for that name is used. An unknown
 * property leaves the 50000 default in place.
 */
package com.dradenor.suite.view.services;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.config.AppUIConfigUnknownPropertyException;
import com.dradenor.suite.datasource.IDataSource;
import com.dradenor.suite.kernel.hibernate.datasource.AbstractDataSource;
import com.dradenor.suite.kernel.hibernate.datasource.HibernateDataSource;
import com.dradenor.suite.kernel.hibernate.datasource.HibernateMultiEntityDataSourceRelation;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.config.spring.AppUIConfigValueAccessorDynamic;
import com.dradenor.suite.view.model.components.grid.IGrid;
import com.dradenor.suite.view.model.components.grid.datasource.IDSGrid;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Transformer;

/**
 * Default implementation of {@link IGridRowLimitationService}. 
 * It limits number of rows for external user. Number of row can be configured 
 * by property named as concatenated list of entities this grid defined for. Build in default is 50000.
 *   
 * It uses grid data source and entity name for construction of property name, eg. account.externalUser.maxRowLimit
 */
public class ExternalUserGridRowLimitationServiceImpl implements IGridRowLimitationService {
	private static final int DEFAUT_ROWLIMITATION_COUNT = 50000; 
	
	/**
	 * Only the account's external flag decides whether a limit applies; a null account throws
	 * here.
	 */
	private boolean isGridLimitedForAccount(Account account) {
		return account.isExternal();
	}

	@Override
	public int getGridLimit(IGrid grid, Account account) {
		// Integer.MAX_VALUE stands for no limit and is returned for accounts that are not
		// external.
		int rowLim = Integer.MAX_VALUE;
		if (isGridLimitedForAccount(account)) {
			rowLim = DEFAUT_ROWLIMITATION_COUNT;
			// Grids that are not IDSGrid, or whose data source is not an AbstractDataSource, keep
			// 50000 with no property lookup.
			if (grid instanceof IDSGrid) {
				IDataSource dataSource = ((IDSGrid)grid).getDataSource();
				if (dataSource instanceof AbstractDataSource) {
					rowLim = getGridLimit((AbstractDataSource)dataSource);
				}
			}
		}
		return rowLim;
	}

	private int getGridLimit(AbstractDataSource dataSource) {		
		int rowLim = DEFAUT_ROWLIMITATION_COUNT;
		
		String limitProperty = getLimitPropertyName(getEntityNames(dataSource));
		try {
			// A new accessor is built per call for the computed property name. Only
			// AppUIConfigUnknownPropertyException is caught, so any other lookup failure
			// propagates to the caller of getGridLimit.
			rowLim = new AppUIConfigValueAccessorDynamic<Integer>(limitProperty, Integer.class).value();
		} catch (AppUIConfigUnknownPropertyException e) {
			// ignore, return default
		}
		return rowLim;
	}

	private Collection<String> getEntityNames(AbstractDataSource dataSource) {
		Collection<String> entityNames;
		// A HibernateDataSource contributes the entity name of each relation, in iteration order.
		// Each element is cast to HibernateMultiEntityDataSourceRelation, so another element type
		// throws ClassCastException. Any other AbstractDataSource contributes its single entity
		// name.
		if (dataSource instanceof HibernateDataSource) {
			entityNames = CollectionUtils.collect(((HibernateDataSource)dataSource).getEntityNames(),
					new Transformer() {
				@Override
				public Object transform(Object input) {
					return ((HibernateMultiEntityDataSourceRelation)input).getEntityName();
				}				
			});
		} else {
			entityNames = new ArrayList<>();
			entityNames.add(dataSource.getEntityName());
		}
		return entityNames;
	}

	/**
	 * Joins the names with underscores in iteration order and appends the suffix. For example,
	 * [account, person] gives account_person.externalUser.maxRowLimit. A null or empty collection
	 * fails the Preconditions checks with IllegalArgumentException.
	 */
	String getLimitPropertyName(Collection<String> entityNames) {
		Preconditions.checkArgument(entityNames != null);
		Preconditions.checkArgument(!entityNames.isEmpty());
		
		StringBuilder limitProperty = new StringBuilder();
		Iterator<String> iterator = entityNames.iterator();
		while (iterator.hasNext()) {
			String name = iterator.next();
			limitProperty.append(name);
			// The separator goes only between names, never after the last one.
			if (iterator.hasNext()) {
				limitProperty.append("_");
			}
		}
		limitProperty.append(".externalUser.maxRowLimit");
		return limitProperty.toString();
	}
}
