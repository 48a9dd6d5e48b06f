/*
 * Checks the SQL and bind values that AdvancedRestrictions criteria render, by calling each
 * criterion's toSqlString and getTypedValues against a mocked Criteria and CriteriaQuery. The
 * setup mocks an Oracle10g session factory, gives every property the column "this_.COL", and
 * points the DomainObjectUtil bean at an Oracle dialect name. dialect() can switch that name
 * mid-test, and the restrictions then render differently. After each test the DomainObjectUtil
 * instance captured before the test is handed back, so a dialect set here does not leak into other
 * tests.
 */
package com.dradenor.suite.kernel.hibernate.hql;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.Matchers.anyString;
import static org.mockito.Matchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.dradenor.suite.kernel.domain.DomainObjectUtil;

import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import org.hibernate.Criteria;
import org.hibernate.criterion.CriteriaQuery;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.MatchMode;
import org.hibernate.dialect.Oracle10gDialect;
import org.hibernate.engine.SessionFactoryImplementor;
import org.hibernate.engine.TypedValue;
import org.hibernate.type.StandardBasicTypes;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The SQL of the suite's own restrictions, rendered as Hibernate renders a criteria query.
 */
public class AdvancedRestrictionsTest {

    /**
     * Only passed through to the criteria query's lookups; the mocks match it with eq(criteria),
     * so the same instance must be used in every sql() call.
     */
    private final Criteria criteria = mock(Criteria.class);
    private final CriteriaQuery query = mock(CriteriaQuery.class);
    private DomainObjectUtil previous;

    @Before
    public void oracleQuery() throws Exception {
        SessionFactoryImplementor factory = mock(SessionFactoryImplementor.class);
        when(factory.getDialect()).thenReturn(new Oracle10gDialect());
        when(query.getFactory()).thenReturn(factory);
        when(query.getSQLAlias(criteria)).thenReturn("this_");
        // Any property name resolves to the single column "this_.COL", so every expected SQL
        // string below names that column whatever property the restriction was built on.
        when(query.findColumns(anyString(), eq(criteria))).thenReturn(new String[] { "this_.COL" });
        when(query.getColumnsUsingProjection(eq(criteria), anyString())).thenReturn(new String[] { "this_.COL" });
        // Typed values built through projection get the TIMESTAMP type; the date restrictions rely
        // on this lookup.
        when(query.getTypeUsingProjection(eq(criteria), anyString())).thenReturn(StandardBasicTypes.TIMESTAMP);
        // The current bean is kept before dialect() builds a new one, so restore() can put the
        // previous instance back.
        previous = DomainObjectUtil.instance();
        dialect("org.hibernate.dialect.Oracle10gDialect");
    }

    @After
    public void restore() {
        // Without this, the H2 or DB2 dialect name a test set would stay in effect for later
        // tests.
        DomainObjectUtil.fixSelfReference(previous);
    }

    /** The database dialect as the program's DomainObjectUtil bean holds it. */
    private static void dialect(String dialect) throws Exception {
        // The no-arg constructor is fetched with getDeclaredConstructor and made accessible, so it
        // can be called even if it is not public. The restrictions then see the dialect name set
        // on the fresh instance, as the dialect-dependent assertions show.
        Constructor<DomainObjectUtil> constructor = DomainObjectUtil.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        constructor.newInstance().setDbDialect(dialect);
    }

    private String sql(Criterion criterion) {
        // Trimmed so the exact comparisons below do not depend on any spaces around the rendered
        // fragment.
        return criterion.toSqlString(criteria, query).trim();
    }

    /**
     * Builds count boxed Long ids 0L to count-1; ids(1001) gives 1001 values, one more than a
     * plain list is expected to take.
     */
    private static Object[] ids(int count) {
        Object[] ids = new Object[count];
        for (int i = 0; i < count; i++) {
            ids[i] = (long) i;
        }
        return ids;
    }

    @Test
    public void inListsMatchNothingWhenEmptyAndGoThroughANestedTableBeyondOraclesLimit() throws Exception {
        // An empty list renders the always-false "1=0" instead of an empty "in ()".
        assertThat(sql(AdvancedRestrictions.in("id", Collections.emptyList()))).isEqualTo("1=0");
        assertThat(sql(AdvancedRestrictions.in("id", Arrays.asList(1L, 2L)))).isEqualTo("this_.COL in (?, ?)");
        // With exactly 1000 values Oracle still gets the plain "in (?, ?, ...)" form.
        assertThat(sql(AdvancedRestrictions.in("id", ids(1000)))).startsWith("this_.COL in (?, ?");

        Criterion large = AdvancedRestrictions.in("id", ids(1001));
        // With 1001 values the ids are bound as arguments of TTABLE_ID_ROWS and read back through
        // table(...). The placeholders remain one per id, as the 1001 typed values show.
        assertThat(sql(large)).startsWith("this_.COL in (SELECT column_value FROM table(TTABLE_ID_ROWS(?, ?, ")
                .endsWith("?)))");
        assertThat(large.getTypedValues(criteria, query)).hasSize(1001);

        // Under H2 the nested-table form is not used, so 1001 values go back to a plain in list.
        dialect("org.hibernate.dialect.H2Dialect");
        assertThat(sql(AdvancedRestrictions.in("id", ids(1001)))).startsWith("this_.COL in (?, ?");
    }

    @Test
    public void escapedLikeTakesWildcardsLiterally() {
        // Each %, _ and # gets a # in front, so "50%_#x" becomes "50#%#_##x". The escape character
        // itself is doubled.
        assertThat(AdvancedRestrictions.escapeLikeValue("50%_#x")).isEqualTo("50#%#_##x");
        Criterion like = AdvancedRestrictions.escapedWildcardLike("name", "10%", MatchMode.START);
        assertThat(sql(like)).isEqualTo("this_.COL like ? escape '#'");
        TypedValue[] values = like.getTypedValues(criteria, query);
        assertThat(values).hasSize(1);
        // MatchMode.START escapes "10%" to "10#%" and then appends an unescaped %, giving "10#%%".
        assertThat(values[0].getValue()).isEqualTo("10#%%");
    }

    @Test
    public void dateComparisonsCompareDays() throws Exception {
        // On Oracle the column is cut to its day with trunc, so comparing against a date ignores
        // the time of day.
        assertThat(sql(AdvancedRestrictions.ltDate("created", new Date()))).isEqualTo("trunc(this_.COL)<?");
        dialect("com.ibm.db2.DB2Dialect");
        // For this DB2 dialect name the column is first cast to DATE and then truncated.
        assertThat(sql(AdvancedRestrictions.geDate("created", new Date()))).isEqualTo("trunc(cast( this_.COL as DATE))>=?");
    }

    @Test
    public void safeJunctionsLeaveOutANullSide() {
        Criterion a = AdvancedRestrictions.alwaysTrueRestriction();
        Criterion b = AdvancedRestrictions.alwaysFalseRestriction();
        // A null side yields the other criterion itself, not a wrapper around it, so isSameAs
        // holds.
        assertThat(AdvancedRestrictions.safe_and(null, b)).isSameAs(b);
        assertThat(AdvancedRestrictions.safe_or(a, null)).isSameAs(a);
        // With both sides present, the junction is rendered in parentheses around the two
        // fragments.
        assertThat(sql(AdvancedRestrictions.safe_and(a, b))).isEqualTo("(1=1 and 1=0)");
        assertThat(sql(AdvancedRestrictions.safe_or(a, b))).isEqualTo("(1=1 or 1=0)");
    }
}
