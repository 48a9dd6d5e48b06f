/*
 * Embeds another criteria query as a parenthesised subquery column in the outer select list. The
 * inner query's translator is built lazily, once per instance, using the outer CriteriaQuery to
 * resolve correlated references. The same translator supplies the subquery SQL through a
 * CriteriaJoinWalker and the positional bind values returned by getTypedValues. Result types and
 * query parameters are cached in fields after the first translation.
 */
package com.dradenor.suite.kernel.hibernate.hql;

import com.dradenor.suite.kernel.hibernate.criteria.DetachedCriteriaUtil;

import org.hibernate.Criteria;
import org.hibernate.EntityMode;
import org.hibernate.HibernateException;
import org.hibernate.criterion.CriteriaQuery;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.SimpleProjection;
import org.hibernate.engine.QueryParameters;
import org.hibernate.engine.SessionFactoryImplementor;
import org.hibernate.engine.TypedValue;
import org.hibernate.impl.CriteriaImpl;
import org.hibernate.loader.criteria.CriteriaJoinWalker;
import org.hibernate.loader.criteria.CriteriaQueryTranslator;
import org.hibernate.persister.entity.OuterJoinLoadable;
import org.hibernate.type.Type;

public class SubqueryProjection extends SimpleProjection implements ParametricProjection {

    private static final long serialVersionUID = 3934613594833499792L;

    protected final DetachedCriteria expr;
    protected final CriteriaImpl criteriaImpl;
    /**
     * Cached projected types. Once set, getTypes returns them without translating again.
     */
    protected Type[] types;
    /**
     * Positional parameters of the inner query. getTypedValues reads them after
     * createAndSetInnerQuery has filled them.
     */
    protected QueryParameters params;

    private String quantifier;

    private String op;

    /**
     * Created at most once. The SQL and the bind values therefore come from the same translator
     * and share one alias.
     */
    private CriteriaQueryTranslator innerQuery;

    protected String toLeftSqlString(Criteria criteria, CriteriaQuery outerQuery) {
        return "";
    }

    public SubqueryProjection(Criteria expr) {
        try {
            // A Criteria that is not a CriteriaImpl causes a ClassCastException, which is rethrown
            // wrapped in a RuntimeException.
            criteriaImpl = ((CriteriaImpl) expr);
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
        // Without a DetachedCriteria, expr stays null and toString uses the criteria itself.
        this.expr = null;
    }

    public SubqueryProjection(DetachedCriteria expr) {
        // The DetachedCriteria is kept in expr only for toString. Translation always uses the
        // extracted CriteriaImpl.
        this.criteriaImpl = DetachedCriteriaUtil.getCriteria(expr);
        this.expr = expr;
    }

    public Type[] getTypes(Criteria criteria, CriteriaQuery criteriaQuery) throws HibernateException {
        // Returns cached types, whether they were set here earlier or by createAndSetInnerQuery.
        if(types != null) {
            return types;
        }
        // This translator is local and is not stored in innerQuery, so a later
        // createAndSetInnerQuery still builds its own and overwrites params and types.
        CriteriaQueryTranslator innerQuery = createInnerQuery(criteria, criteriaQuery);
        this.params = innerQuery.getQueryParameters();
        this.types = innerQuery.getProjectedTypes();
        return types;
    }

    private SessionFactoryImplementor extractSessionFactoryImplementor(Criteria criteria, CriteriaQuery criteriaQuery) {
        return criteriaQuery.getFactory();
    }

    @Override
    public String toSqlString(Criteria criteria, final int position, CriteriaQuery criteriaQuery) throws HibernateException {
        SessionFactoryImplementor factory = extractSessionFactoryImplementor(criteria, criteriaQuery);
        // The persister of the inner criteria's root entity, which the join walker needs in order
        // to render the subquery.
        OuterJoinLoadable persister = (OuterJoinLoadable)factory.getEntityPersister(criteriaImpl.getEntityOrClassName());
        createAndSetInnerQuery(criteriaQuery, factory);
        // A detached inner criteria has no session. The outer one is borrowed because the walker
        // below needs its load query influencers.
        if(criteriaImpl.getSession() == null) {
            criteriaImpl.setSession(((CriteriaImpl)criteria).getSession());
        }
        CriteriaJoinWalker walker = new CriteriaJoinWalker(persister
                , innerQuery
                , factory
                , criteriaImpl
                , criteriaImpl.getEntityOrClassName()
                , criteriaImpl.getSession().getLoadQueryInfluencers()
        ) {
            // Forces the walker's root table alias to equal the translator's alias, so column
            // references rendered by the translator match the FROM clause.
            @Override
            protected String generateRootAlias(String description) {
                return innerQuery.getRootSQLALias();
            }
        };
        String sql = walker.getSQLString();
        // Example: inner SQL "select ... from orders o_" at position 1 becomes "(select ... from
        // orders o_) AS y1_".
        return '(' + sql + ") AS y" + position + '_';
    }

    public TypedValue[] getTypedValues(Criteria criteria, CriteriaQuery criteriaQuery) throws HibernateException {
        SessionFactoryImplementor factory = extractSessionFactoryImplementor(criteria, criteriaQuery);
        createAndSetInnerQuery(criteriaQuery, factory);
        // Builds the translator first if needed, because params is only filled by translation.
        Type[] ppTypes = params.getPositionalParameterTypes();
        Object[] ppValues = params.getPositionalParameterValues();
        TypedValue[] tv = new TypedValue[ppTypes.length];
        for(int i=0; i< ppTypes.length; i++) {
            // Each positional parameter becomes one TypedValue in the same order, with POJO entity
            // mode.
            tv[i] = new TypedValue(ppTypes[i]
                    , ppValues[i]
                    , EntityMode.POJO
            );
        }
        return tv;
    }

    @Override
    public ParametricProjection as(String alias) {
        return new AliasedParametricProjection(this, alias);
    }

    public String toString() {
        // A criteria-built instance has no DetachedCriteria, so the underlying criteria is printed
        // instead.
        return expr != null ? expr.toString() : criteriaImpl.toString();
    }

    protected CriteriaQueryTranslator createInnerQuery(Criteria criteria, CriteriaQuery criteriaQuery) {
        // Requires the outer criteria to be a CriteriaImpl with an open session, since the factory
        // is taken from that session.
        SessionFactoryImplementor factory = ((CriteriaImpl)criteria).getSession().getFactory();
        return new CriteriaQueryTranslator(factory
                , criteriaImpl
                , criteriaImpl.getEntityOrClassName()
                , criteriaImpl.getAlias() + '_' //TODO: more suitable solution to avoid existing aliases
                , criteriaQuery
        );
    }

    private void createAndSetInnerQuery(CriteriaQuery criteriaQuery, SessionFactoryImplementor factory) {
        // A second call reuses the existing translator and leaves params and types untouched.
        if(innerQuery == null) {
            final String alias;
            // Without an inner alias, the outer query generates a fresh one. Otherwise "_" is
            // appended, so alias "o" becomes "o_" and differs from the outer "o".
            if(criteriaImpl.getAlias() == null) {
                alias = criteriaQuery.generateSQLAlias();
            } else {
                alias = criteriaImpl.getAlias() + "_"; //TODO: more suitable solution to avoid existing aliases
            }
            innerQuery = new CriteriaQueryTranslator(factory
                    , criteriaImpl
                    , criteriaImpl.getEntityOrClassName()
                    , alias
                    , criteriaQuery
            );
            this.params = innerQuery.getQueryParameters();
            this.types = innerQuery.getProjectedTypes();
        }
    }
}
