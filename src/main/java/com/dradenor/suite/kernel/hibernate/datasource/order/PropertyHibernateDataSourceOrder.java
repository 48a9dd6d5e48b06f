/*
 * Turns a single-column data-source sort into a Hibernate Order that sorts by the SQL alias of the
 * projected column rather than by a property path. Both overloads build one AliasByNumberOrder
 * from the sort column's attribute name, the direction, the projection number and a flag for
 * list-style columns. When the query is translated, that order looks up the projected alias by
 * position and, for list columns, sorts on a truncated cast.
 */
package com.dradenor.suite.kernel.hibernate.datasource.order;

import com.google.common.base.Preconditions;
import com.dradenor.suite.datasource.order.DataSourceOrder;
import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.projection.AbstractListReferencingDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.CollectionBasePropertyHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.DefaultHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.IPropertyHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.metadata.model.AttributePath;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;

import java.util.Arrays;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.criterion.CriteriaQuery;
import org.hibernate.criterion.Order;
import org.hibernate.loader.criteria.CriteriaQueryTranslator;

public class PropertyHibernateDataSourceOrder extends DataSourceOrder<IPropertyHibernateDataSourceColumn> implements IHibernateDataSourceOrder<IPropertyHibernateDataSourceColumn>, INewHibernateDataSourceOrder<IPropertyHibernateDataSourceColumn> {

	public PropertyHibernateDataSourceOrder(IPropertyHibernateDataSourceColumn sortColumn, boolean ascendingOrder) {
		super(sortColumn, ascendingOrder);
	}

	public PropertyHibernateDataSourceOrder() {
		super();
	}

	@Override
	public List<Order> createOrderEntries(CriteriaSpecificationProxy criteria) {
		// These checks run only with assertions enabled; the property must be a non-empty path,
		// because stringToEntity parses it into the path whose attribute name is given to the
		// Order.
		assert (getSortColumn() != null);
		assert (getSortColumn().getProperty() != null);
		assert (!getSortColumn().getProperty().equals(""));
		AttributePath path = MetadataUtil.stringToEntity(getSortColumn().getProperty());

		final Class columnClass = getSortColumn().getClass();
		// Flags list-style columns: collection-based columns, list-referencing columns, or default
		// columns that wrap a list-referencing column (&& binds tighter than ||).
		final boolean isClob = CollectionBasePropertyHibernateDataSourceColumn.class.isAssignableFrom(columnClass) || AbstractListReferencingDataSourceColumn.class.isAssignableFrom(columnClass) || DefaultHibernateDataSourceColumn.class.isAssignableFrom(getSortColumn().getClass())
				&& AbstractListReferencingDataSourceColumn.class.isAssignableFrom(((DefaultHibernateDataSourceColumn) getSortColumn()).getWrappedColumn().getClass());

		// The criteria argument is not read; the single entry depends only on the sort column, the
		// direction and the projection number.
		return Arrays.asList(new Order[] { new AliasByNumberOrder(path.getAttribute().getName(), isAscendingOrder(), getProjectionNumber(), isClob) });
	}

	@Override
	public List<Order> createOrderEntries(INewCriteriaBuilder criteriaBuilder) {
		// Same derivation as the proxy overload; the builder argument is not read either.
		assert (getSortColumn() != null);
		assert (getSortColumn().getProperty() != null);
		assert (!getSortColumn().getProperty().equals(""));
		AttributePath path = MetadataUtil.stringToEntity(getSortColumn().getProperty());

		final Class columnClass = getSortColumn().getClass();
		final boolean isClob = CollectionBasePropertyHibernateDataSourceColumn.class.isAssignableFrom(columnClass) || AbstractListReferencingDataSourceColumn.class.isAssignableFrom(columnClass) || DefaultHibernateDataSourceColumn.class.isAssignableFrom(getSortColumn().getClass())
				&& AbstractListReferencingDataSourceColumn.class.isAssignableFrom(((DefaultHibernateDataSourceColumn) getSortColumn()).getWrappedColumn().getClass());

		return Arrays.asList(new Order[] { new AliasByNumberOrder(path.getAttribute().getName(), isAscendingOrder(), getProjectionNumber(), isClob) });
	}

	/**
	 * Order whose SQL names the projected column by its 1-based position; a position of 0 or less
	 * falls back to Hibernate's ordinary property-based rendering.
	 */
	public static class AliasByNumberOrder extends Order {

		private static final int CHAR_COUNT = 2000;

		private boolean ascending;
		private int columnNumber;
		private int aliasIndex;
		private boolean clob;

		public AliasByNumberOrder(String propertyName, boolean ascending, int columnNumber, boolean clob) {
			super(propertyName, ascending);
			this.ascending = ascending;
			this.columnNumber = columnNumber;
			// Turns the 1-based column number into an array index, so column 1 reads aliases[0].
			aliasIndex = this.columnNumber - 1;
			this.clob = clob;
		}

		@Override
		public String toSqlString(Criteria criteria, CriteriaQuery criteriaQuery) throws HibernateException {
			if (columnNumber > 0) {
				StringBuffer fragment = new StringBuffer();
				if (clob) {
					fragment.append(buildOrderForClobPresentAsString(criteriaQuery));
				} else {
					fragment.append(getAlias(criteriaQuery));
				}
				fragment.append(ascending ? " asc" : " desc");
				return fragment.toString();
			}
			return super.toSqlString(criteria, criteriaQuery);
		}

		private String buildOrderForClobPresentAsString(CriteriaQuery criteriaQuery) {
			String columnAlias = getAlias(criteriaQuery);
			if (DomainObjectUtil.instance().isH2Dialect()) {
				return columnAlias;
			}

			// H2 returns early with the bare alias; otherwise Oracle casts to nvarchar2 and other
			// dialects to vargraphic. With alias y2_ on Oracle the result is
			// cast(substr(y2_,1,2000) as nvarchar2(2000)), to which toSqlString appends asc or
			// desc.
			String castType = DomainObjectUtil.instance().isOracleDialect() ? "nvarchar2" : "vargraphic";
			StringBuffer fragment = new StringBuffer();
			fragment.append("cast(").append("substr(").append(columnAlias).append(",").append(1).append(",").append(CHAR_COUNT).append(")").append(" as ").append(castType).append("(").append(CHAR_COUNT).append("))");
			return fragment.toString();
		}

		private String getAlias(CriteriaQuery criteriaQuery) {
			// Works only when Hibernate passes its criteria translator; aliases follow projection
			// order, and Guava throws IndexOutOfBoundsException when aliasIndex is above the alias
			// count.
			CriteriaQueryTranslator queryTranslator = (CriteriaQueryTranslator) criteriaQuery;
			final String[] aliases = queryTranslator.getProjectedColumnAliases();
			Preconditions.checkPositionIndex(aliasIndex, aliases.length);
			return aliases[aliasIndex];
		}
	}

}
