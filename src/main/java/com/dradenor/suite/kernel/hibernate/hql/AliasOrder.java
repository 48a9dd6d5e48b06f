package com.dradenor.suite.kernel.hibernate.hql;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.criterion.CriteriaQuery;
import org.hibernate.criterion.Order;
import org.hibernate.engine.SessionFactoryImplementor;

/**
 * AliasOrder can be used for executable HQL-queries <b>order by</b> clause
 * 
 */
public class AliasOrder extends Order {
    /**
     * Keeps the alias and direction in its own fields, because the base class receives a null
     * property name.
     */
    private static final long serialVersionUID = 342693859242267629L;

    private boolean ascending;

    private boolean ignoreCase;

    private String alias;

    @Override
    public String toString() {
        return alias + ' ' + (ascending ? "asc" : "desc");
    }

    @Override
    public AliasOrder ignoreCase() {
        ignoreCase = true;
        return this;
    }

    protected AliasOrder(String alias, boolean ascending) {
        // The base class gets no property name, so the alias and direction here are the only ones
        // used.
        super(null, ascending);
        this.alias = alias;
        this.ascending = ascending;
    }

    @Override
    public String toSqlString(Criteria criteria, CriteriaQuery criteriaQuery) throws HibernateException {
        StringBuffer fragment = new StringBuffer();

        SessionFactoryImplementor factory = criteriaQuery.getFactory();

        boolean lower = ignoreCase;
        if (lower) {
            // When ignoreCase is set, the alias is wrapped in the dialect's lowercase function,
            // for example lower(name) asc.
            fragment.append(factory.getDialect().getLowercaseFunction());
            fragment.append('(');
        }

        fragment.append(alias);

        if (lower) {
            fragment.append(')');
        }

        fragment.append(ascending ? " asc" : " desc");
        return fragment.toString();
    }

    /*
     * Export static orders functions
     */

    public static Order desc(String alias) {
        // Both of these treat the string as an alias and not as a property path.
        return AliasOrder.descByAlias(alias);
    }

    public static Order asc(String alias) {
        return AliasOrder.ascByAlias(alias);
    }

    /**
     * Returns expression for ordering by <b>alias</b> ascending
     * 
     * @param alias
     *            Alias in SELECT HQL-clausule
     * @return Alias order
     */
    public static AliasOrder ascByAlias(String alias) {
        return new AliasOrder(alias, true);
    }

    /**
     * Returns expression for ordering by position(alias) ascending
     * 
     * @param pos
     *            Position in SELECT HQL-clausule
     * @return Alias order
     */
    public static AliasOrder asc(int pos) {
        // Position 2 produces the order fragment "2 asc".
        return new AliasOrder(String.valueOf(pos), true);
    }

    /**
     * Returns expression for ordering by <b>alias</b> descending
     * 
     * @param alias
     *            Alias in SELECT HQL-clausule
     * @return Alias order
     */
    public static AliasOrder descByAlias(String alias) {
        return new AliasOrder(alias, false);
    }

    /**
     * Returns expression for ordering by position(alias) descending
     * 
     * @param pos
     *            Position in SELECT HQL-clausule
     * @return Alias order
     */
    public static AliasOrder desc(int pos) {
        return new AliasOrder(String.valueOf(pos), false);
    }
}
