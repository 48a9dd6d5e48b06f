package com.dradenor.suite.kernel.hibernate.hql;

import com.dradenor.suite.kernel.domain.DomainObjectUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.criterion.CriteriaQuery;
import org.hibernate.criterion.Projection;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.engine.TypedValue;
import org.hibernate.type.StandardBasicTypes;
import org.hibernate.type.Type;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

/**
 * Implementation of {@link Projection} that wrap given projections, concatenate
 * with 'NVL(..., '') ||' (or 'coalesce(..., '') ||') operator and separate
 * them with the given delimiters
 * 
 * @see com.dradenor.suite.kernel.hibernate.hql.CompositePropertyExpression
 * 
 */
@Configurable
public class CompositeProjection extends ProjectionList implements ParametricProjection {

    private static final String CONCATENATION_OPERATOR_NAME = "||";
    /*
     * Actually delimiter is inserted with sql so we can't tell the difference
     * between real delimiter and "pseudo" delimiters without excape sequence.
     * We must insert any delimiter between NVL function so we can avoid
     * complicated construction such as 'NVL(NVL(NVL("a"))||delimiter)' instead
     * of just 'NVL("a")||delimiter' which is also insert empty strings if
     * property value is null. MUST NOT BE EMPTY STRING, OTHERWISE WILL BE NO
     * way to tell delimiter from control escape sequence. We will make all
     * replaces before this delimiter, so this sequence can't be used by client.
     * Must be vary unique.
     */
    private static final String CONCATENATION_CONTROL_ESCAPE_SEQUENCE = "#@#";

    private static final String DEFAULT_DELIMITER = ", ";

    @Autowired
    private DomainObjectUtil domainObjectUtil;

    private List<String> delimiters;

    public CompositeProjection(List<Projection> projectionsList) {
        /*
         * set default delimiters: 1 before, 1 after, 1 between each aggregate
         * property
         */
        this(projectionsList, getDefaultDelimiters(projectionsList.size()));
    }

    public CompositeProjection(List<Projection> projectionsList, List<String> delimiters) {
        // Projections are added before the size check, so a mismatched list still leaves them
        // added to this instance when the exception is thrown.
        setProjectionList(projectionsList);
        // Exactly one delimiter more than projections: a leading one, one after each projection.
        // An empty projection list with an empty delimiter list is also accepted.
        if ((delimiters.size() != projectionsList.size() + 1)
                && !(delimiters.isEmpty() && projectionsList.isEmpty())) {
            throw new IllegalArgumentException();
        }
        this.delimiters = delimiters;
    }

    public void setProjectionList(List<Projection> projectionList) {
        for (Projection projection : projectionList) {
            this.add(projection);
        }
    };

    public List<Projection> getProjectionList() {
        List<Projection> projectionList = new ArrayList<Projection>();
        for (int i = 0; i < this.getLength(); i++) {
            projectionList.add(this.getProjection(i));
        }
        return projectionList;
    }

    private String addToCharFunction(String sqlString) {
        if (domainObjectUtil.isH2Dialect()) {
            // no to_char function defined for H2
            return sqlString;
        }
        return new StringBuilder("TO_CHAR(").append(sqlString).append(")").toString();
    }

    /**
     * Add char delimiters to strings from sub projects and concatenate the result.
     * 
     * @param criteria
     * @param position
     * @param criteriaQuery
     */
    @Override
    public String toSqlString(Criteria criteria, int position, CriteriaQuery criteriaQuery)
            throws org.hibernate.HibernateException {
        // Each delimiter is emitted with the escape sequence in front, so a delimiter in the SQL
        // output can be told apart from text that only looks like one in column data.
        StringBuffer buf = new StringBuffer();
        String compositeOutput = new StringBuilder("'").append(CONCATENATION_CONTROL_ESCAPE_SEQUENCE).append(
                delimiters.isEmpty() ? "" : delimiters.get(0)).append("'").toString();
        for (int i = 0; i < this.getLength(); i++) {
            Projection proj = this.getProjection(i);
            String sqlString = proj.toSqlString(criteria, position, criteriaQuery);
            // Oracle also gets TO_CHAR around the inner SQL here, and again inside
            // wrapNotNullValue, so its values are wrapped twice.
            if (domainObjectUtil.isOracleDialect()) {
                // to work with char and number fields, for postgres leave as is
                sqlString = addToCharFunction(sqlString);
            }
            // sometimes projections contains 'as' word (`
            // projections.as(alias), we must cut it
            sqlString = sqlString.replaceAll(" (A|a)(S|s) (Y|y)(\\w*)", "");
            compositeOutput = this.sqlConcatStrings(compositeOutput, wrapNotNullValue(sqlString));
            compositeOutput = this.sqlConcatStrings(compositeOutput, new StringBuilder("'").append(
                    CONCATENATION_CONTROL_ESCAPE_SEQUENCE).append(delimiters.get(i + 1)).append("'").toString());
        }
        buf.append(compositeOutput);

        // The DB2 cast is applied before the REPLACE wrappers, so the replaces work on the VARCHAR
        // result.
        if (domainObjectUtil.isDB2Dialect()) {
            wrapByVarchar(buf, 5000);
        }

        // Replaces escape+delimiter+escape with just the escape, collapsing a delimiter that
        // directly follows another delimiter. With default delimiters ["", ", ", ""], "#@#, #@#"
        // becomes "#@#".
        for (String delim : delimiters) {
            wrapByReplace(buf, new StringBuilder(CONCATENATION_CONTROL_ESCAPE_SEQUENCE).append(delim).append(
                    CONCATENATION_CONTROL_ESCAPE_SEQUENCE).toString(), CONCATENATION_CONTROL_ESCAPE_SEQUENCE);
        }
        // all replaces are done, remove remaining escape sequences
        wrapByReplace(buf, CONCATENATION_CONTROL_ESCAPE_SEQUENCE, "");

        // finally, add alias
        buf.append(" AS y").append(position).append('_').toString();
        return buf.toString();
    }

    private StringBuffer wrapByVarchar(StringBuffer buf, int size) {
        return buf.insert(0, "VARCHAR(").append(",").append(size).append(")");
    }

    private StringBuffer wrapByReplace(StringBuffer buf, String oldSnippet, String newSnippet) {
        return buf.insert(0, "REPLACE(").append(",").append(new StringBuilder("'").append(oldSnippet).append("'").toString())
                .append(",").append(new StringBuilder("'").append(newSnippet).append("')").toString());
    }

    /**
     * NVL/coalesce turns a null column into '', so a null value does not make the whole
     * concatenation null.
     */
    private String wrapNotNullValue(String value) {
        return new StringBuilder(domainObjectUtil.isOracleDialect() ? "NVL" : "coalesce").append("(")
                .append(addToCharFunction(value)).append(",''").append(")").toString();
    }

    private String sqlConcatStrings(String s1, String s2) {
        if (!domainObjectUtil.isOracleDialect()) {
            return sqlConcatStringsDb2(s1, s2);
        } else
            return new StringBuilder("(").append(s1).append(CONCATENATION_OPERATOR_NAME).append(s2).append(")")
                    .toString();
    }

    private String sqlConcatStringsDb2(String s1, String s2) {
        return new StringBuilder(String.valueOf(s1)).append("||").append(s2).toString();
    }

    /**
     * 
     * @see org.hibernate.criterion.Projection#getColumnAliases(int)
     */
    public String[] getColumnAliases(int loc) {
        // One column only: the whole concatenation is returned as a single string value.
        return new String[] { new StringBuilder("y").append(loc).append('_').toString() };
    }

    /**
     * 
     * @see org.hibernate.criterion.Projection#getColumnAliases(int,
     *      org.hibernate.Criteria, org.hibernate.criterion.CriteriaQuery)
     */
    @Override
    public String[] getColumnAliases(int loc, Criteria criteria, CriteriaQuery criteriaQuery) {
        return getColumnAliases(loc);
    }

    /**
     * 
     * @see ParametricProjection#getTypes(org.hibernate.Criteria,
     *      org.hibernate.criterion.CriteriaQuery)
     */
    @Override
    public Type[] getTypes(final Criteria criteria, final CriteriaQuery criteriaQuery) throws HibernateException {
        return new Type[] { StandardBasicTypes.STRING };
    }

    /**
     * 
     * @see ParametricProjection#getTypedValues(org.hibernate.Criteria,
     *      org.hibernate.criterion.CriteriaQuery)
     */
    @Override
    public TypedValue[] getTypedValues(final Criteria criteria, final CriteriaQuery criteriaQuery)
            throws HibernateException {
        // Collects bound parameters only from nested ParametricProjections, in projection order,
        // matching the order in which their placeholders appear in the SQL.
        if (getLength() == 0) {
            return NONE_TYPE_VALUES;
        }
        Collection<TypedValue> result = new ArrayList<TypedValue>();
        for (Projection projection : getProjectionList()) {
            if (ParametricProjection.class.isInstance(projection)) {
                final ParametricProjection pprojection = (ParametricProjection) projection;
                for (TypedValue tv : pprojection.getTypedValues(criteria, criteriaQuery)) {
                    result.add(tv);
                }
            }
        }
        return result.toArray(new TypedValue[result.size()]);
    }

    /**
     * For size 3 the result is ["", ", ", ", ", ""]: size+1 entries. For size 0 it is ["", ""],
     * which the constructor rejects for an empty projection list.
     */
    private static List getDefaultDelimiters(int size) {

        List delims = new ArrayList();
        delims.add("");
        for (int i = 1; i < size; i++) {
            delims.add(DEFAULT_DELIMITER);
        }
        delims.add("");
        return delims;

    };

}
