package com.dradenor.suite.kernel.hibernate.datasource;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.SQLQuery;
import org.hibernate.dialect.Dialect;
import org.hibernate.engine.QueryParameters;
import org.hibernate.engine.RowSelection;
import org.hibernate.engine.SessionFactoryImplementor;
import org.hibernate.engine.SessionImplementor;
import org.hibernate.impl.CriteriaImpl;
import org.hibernate.impl.SessionImpl;
import org.hibernate.loader.OuterJoinLoader;
import org.hibernate.loader.criteria.CriteriaLoader;
import org.hibernate.loader.criteria.CriteriaQueryTranslator;
import org.hibernate.persister.entity.OuterJoinLoadable;
import org.hibernate.type.IntegerType;
import org.hibernate.type.LongType;
import org.hibernate.type.Type;

/**
 * Создание SQLQuery по Criteria, используя QueryParameters
 */
public class Criteria2NativeSQL {

    protected final QueryParameters params;

    protected final SessionImpl session;

    protected Type[] resultTypes;

    /**
     * Reflection handles are resolved once, in the static initializer; if a Hibernate build lacks
     * these private fields, class loading fails with a RuntimeException instead of failing later
     * per query.
     */
    private static final Field SQL_FIELD;

    private static final Field QUERY_TRANSLATOR_FIELD;

    static {
        try {
            SQL_FIELD = OuterJoinLoader.class.getDeclaredField("sql");
            SQL_FIELD.setAccessible(true);
            QUERY_TRANSLATOR_FIELD = CriteriaLoader.class.getDeclaredField("translator");
            QUERY_TRANSLATOR_FIELD.setAccessible(true);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public Criteria2NativeSQL(Criteria criteria) {
        this(criteria, null);
    }

    public Criteria2NativeSQL(Criteria criteria, QueryParameters insParams) {
        CriteriaImpl criteriaImpl = (CriteriaImpl) criteria;

        SessionImpl sessionImpl = getNativeSession(criteriaImpl);
        SessionFactoryImplementor factory = (SessionFactoryImplementor) sessionImpl.getSessionFactory();
        String[] implementors = factory.getImplementors(criteriaImpl.getEntityOrClassName());
        // Only the first implementor is used, so a criteria over a polymorphic name with several
        // implementors is translated for one of them only.
        CriteriaLoader loader = new CriteriaLoader((OuterJoinLoadable)factory.getEntityPersister(implementors[0]), factory, criteriaImpl,
                implementors[0], sessionImpl.getLoadQueryInfluencers());

        // Result types are read before the parameters are merged; the getter returns null when the
        // private field cannot be read, and create() then adds no generated scalars.
        resultTypes = getResultTypes(loader);

        CriteriaQueryTranslator translator = translatorOf(loader);
        QueryParameters currParams = translator.getQueryParameters();
        // Filters must be processed on the translator's own parameters first, because the merge
        // reads their filtered positional types and values.
        currParams.processFilters(sqlOf(loader), sessionImpl);

        params = getMergedParams(currParams, insParams, (CriteriaImpl) criteria, sessionImpl.getFactory().getDialect());
        // Filters are processed again on the merged parameters so that getFilteredSQL() in sql()
        // returns text matching the merged parameter list.
        params.processFilters(sqlOf(loader), sessionImpl);
        session = sessionImpl;

    }

    /**
     * Returns whether useLimit
     */
    private static boolean useLimit(RowSelection selection, Dialect dialect) {
        // Limit is applied only when the dialect supports it and a max row count was set; a first
        // row without a max row count adds no limit clause.
        if (dialect.supportsLimit() && selection != null && selection.getMaxRows() != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns First row
     */
    private static int getFirstRow(RowSelection selection, Dialect dialect) {
        // Dialects without offset support always get 0 here, so an offset set on the criteria is
        // dropped for them.
        if (!dialect.supportsLimitOffset()) {
            return 0;
        } else if (selection != null && selection.getFirstRow() != null) {
            return selection.getFirstRow();
        } else {
            return 0;
        }
    }

    /**
     * Returns Max or limit
     */
    private static int getMaxOrLimit(RowSelection selection, Dialect dialect) {
        // Callers must pass a selection with max rows set; a null selection or null max rows fails
        // when unboxed.
        int firstRow = getFirstRow(selection, dialect);
        int lastRow = selection.getMaxRows();
        if (dialect.useMaxForLimit()) {
            // Dialects that bind a maximum instead of a count need first plus max, e.g. first row
            // 20 and max rows 10 give 30.
            return lastRow + firstRow;
        } else {
            return lastRow;
        }
    }

    /**
     * Текст SQL-запроса
     */
    public String sql() {
        String sql = params.getFilteredSQL();
        Dialect dialect = session.getFactory().getDialect();
        RowSelection selection = params.getRowSelection();
        boolean useLimit = useLimit(selection, dialect);
        if (useLimit) {
            // The SQL is trimmed because the dialect rewrites it around its start and end.
            sql = dialect.getLimitString(sql.trim(), getFirstRow(selection, dialect), getMaxOrLimit(selection, dialect));
        }
        return sql;
    }

    /**
     * Возвращет параметры, сгенерированные по Criteria
     */
    public QueryParameters getParams() {
        return params;
    }

    /**
     * Возвращет Hibernate запрос, созданный с помощью Session#createSQLQuery() с параметрами, которые определены в Criteria#createCriteria()
     */
    public SQLQuery create(String sql) {
        return create(sql, true, 0);
    }

    public SQLQuery create(String sql, List columns, List columnAliases) {
        SQLQuery result = create(sql, true, 0);
        if (columns != null && columnAliases != null) {
            int size = columns.size();
            for (int i = 0; i < size; i++) {
                // columnAliases must be at least as long as columns, since both are indexed by the
                // size of columns.
                result.addScalar((String) columnAliases.get(i), (Type) columns.get(i));
            }
        }
        if (this.resultTypes != null) {
            int size = this.resultTypes.length;
            for (int i = 0; i < size; i++) {
                // Integer result types are widened to Long in the shared array, so later calls and
                // getResultTypes() see LongType too.
                if (resultTypes[i] instanceof IntegerType) {
                    resultTypes[i] = new LongType();
                }
                // The scalar aliases y0_, y1_ ... are expected to match the column aliases in the
                // SQL passed in.
                result.addScalar("y" + i + '_', resultTypes[i]);
            }
        }
        return result;
    }

    /**
     * Объединение параметров запроса с параметрами ограничения выборки
     */
    public QueryParameters getMergedParams(QueryParameters currParams, QueryParameters insParams, CriteriaImpl criteria, Dialect dialect) {
        List parameters = new ArrayList();
        List parameterTypes = new ArrayList();
        Type[] paramTypes = (Type[]) null;
        Object[] paramValues = (Object[]) null;
        int insParamsCount = 0;
        // Parameters from insParams come first, and their count marks where limit parameters go
        // when the dialect binds them first.
        if (insParams != null && insParams.getFilteredPositionalParameterTypes() != null) {
            paramTypes = insParams.getFilteredPositionalParameterTypes();
            paramValues = insParams.getFilteredPositionalParameterValues();
            int size = paramTypes.length;
            for (int i = 0; i < size; i++) {
                parameters.add(paramValues[i]);
                parameterTypes.add(paramTypes[i]);
            }
            insParamsCount = parameters.size();
        }
        paramTypes = currParams.getFilteredPositionalParameterTypes();
        paramValues = currParams.getFilteredPositionalParameterValues();
        int size = paramTypes.length;
        for (int i = 0; i < size; i++) {
            // Criteria Integer parameters are bound as Long, matching the Long type used for the
            // limit parameters.
            if (paramTypes[i] instanceof IntegerType) {
                parameterTypes.add(new LongType());
                parameters.add(new Long(((Integer) paramValues[i]).longValue()));
            } else {
                parameterTypes.add(paramTypes[i]);
                parameters.add(paramValues[i]);
            }
        }

        RowSelection selection = new RowSelection();
        selection.setFetchSize(criteria.getFetchSize());
        selection.setTimeout(criteria.getTimeout());
        selection.setFirstRow(criteria.getFirstResult());
        boolean fInsParam = dialect.bindLimitParametersFirst();
        if (criteria.getMaxResults() != null) {
            selection.setMaxRows(criteria.getMaxResults());
            // With bindLimitParametersFirst the max value is inserted right after the inserted
            // parameters, otherwise it is appended; the offset below is placed before the max,
            // or after it when the dialect binds limit parameters in reverse order.
            parameters.add(fInsParam ? insParamsCount : parameters.size(), new Long(getMaxOrLimit(selection, dialect)));
            parameterTypes.add(fInsParam ? insParamsCount : parameterTypes.size(), new LongType());
        }
        // Offset is bound only when a limit is applied with a first row above 0, matching the
        // offset placeholder in the limit string; getFirstRow returns 0 without offset support.
        if (criteria.getMaxResults() != null && getFirstRow(selection, dialect) > 0) {
            int offsetIndex = (fInsParam ? insParamsCount : parameters.size() - 1)
                    + (dialect.bindLimitParametersInReverseOrder() ? 1 : 0);
            parameters.add(offsetIndex, new Long(getFirstRow(selection, dialect)));
            parameterTypes.add(offsetIndex, new LongType());
        }
        QueryParameters qp = new QueryParameters((Type[]) parameterTypes.toArray(new Type[0]),
                parameters.toArray());
        qp.setRowSelection(selection);
        return qp;
    }

    /**
     * Возвращет Hibernate запрос, созданный с помощью Session#createSQLQuery() с параметрами, которые определены в Criteria
     * @param firstParameterShift Насколько сдвигать параметры. Можно использовать, если используются именованные параметры в начале запроса.
     * Например:
     * Criteria: ... A = :a ...
     * HQL: from bla ... where x = :x and A = :a
     * Тогда A следует применять с firstParameterShift = 1
     * За то сколько именованных параметров ответственность лежит на вызывающем методе.
     */
    public SQLQuery create(String sql, int firstParameterShift) {
        return create(sql, true, firstParameterShift);
    }

    /**
     * Возвращет Hibernate запрос, созданный с помощью Session#createSQLQuery() если applyParameters=true,
     * то с параметрами, которые определены в Criteria
     */
    protected SQLQuery create(String sql, boolean applyParameters, int firstParameterShift) {
        SQLQuery result = session.createSQLQuery(sql);
        if (applyParameters) {
            applyParameters(result, firstParameterShift);
        }
        return result;
    }


    /**
     * Возвращет Hibernate запрос, созданный с помощью Session#createSQLQuery() если applyParameters=true,
     * то с параметрами, которые определены в Criteria
     */
    public SQLQuery create(String sql, boolean applyParameters) {
        return create(sql, applyParameters, 0);
    }

    /**
     * Возвращет Hibernate запрос с параметрами, которые применены к его SQL (Позицонные параметры в HQL - ?)
     */
    public SQLQuery applyParameters(SQLQuery query) {
        return applyParameters(query, 0);
    }

    /**
     * Возвращет Hibernate запрос с параметрами, которые применены к его SQL (Позицонные параметры в HQL - ?)
     */
    public SQLQuery applyParameters(SQLQuery query, int firstParameterShift) {
        Type[] paramTypes = this.params.getFilteredPositionalParameterTypes();
        Object[] paramValues = this.params.getFilteredPositionalParameterValues();
        int size = paramTypes.length;
        for (int i = 0; i < size; i++) {
            // Positions are zero based, shifted by firstParameterShift for leading parameters
            // placed by the caller; params must cover every ? in the query.
            query.setParameter(i + firstParameterShift, paramValues[i], paramTypes[i]);
        }
        return query;
    }

    // Внутренние методы для работы с приватными полями и методами класов Hibernate через рефлекшн.

    protected static String sqlOf(CriteriaLoader loader) {
        try {
            return (String) SQL_FIELD.get(loader);
        } catch (IllegalAccessException ex) {
            throw new RuntimeException(ex);
        }
    }

    protected static CriteriaQueryTranslator translatorOf(CriteriaLoader loader) {
        try {
            return (CriteriaQueryTranslator) QUERY_TRANSLATOR_FIELD.get(loader);
        } catch (IllegalAccessException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Выковыривает исходный объект SessionImpl из прокси
     */
    protected static SessionImpl getNativeSession(CriteriaImpl criteria) {
        SessionImplementor session = criteria.getSession();
        // A proxied session is unwrapped through a private "target" field of its invocation
        // handler; a handler without that field raises a RuntimeException.
        if (Proxy.isProxyClass(session.getClass())) {
            Object handler = Proxy.getInvocationHandler(session);
            Class handlerClass = handler.getClass();
            try {
                Field targetField = handlerClass.getDeclaredField("target");
                targetField.setAccessible(true);
                return (SessionImpl) targetField.get(handler);
            } catch (NoSuchFieldException ex) {
                throw new RuntimeException(ex);
            } catch (IllegalAccessException ex) {
                throw new RuntimeException(ex);
            }
        } else {
            // A session that is neither a proxy nor a SessionImpl fails here with
            // ClassCastException.
            return (SessionImpl) session;
        }
    }

    public Type[] getResultTypes() {
        return this.resultTypes;
    }

    protected static Type[] getResultTypes(CriteriaLoader cl) {
        try {
            Field field = CriteriaLoader.class.getDeclaredField("resultTypes");
            field.setAccessible(true);
            return (Type[]) field.get(cl);
        } catch (IllegalAccessException ex) {
            return null;
        } catch (NoSuchFieldException ex) {
            return null;
        }
    }
}
