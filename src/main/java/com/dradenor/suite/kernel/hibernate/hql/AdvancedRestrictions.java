/*
 * Static facade over Hibernate's Restrictions: most methods forward unchanged so callers can build
 * every criterion through one class, and the additions use the suite's own Criterion classes or
 * SQL fragments. in() chooses among three forms by list size and dialect, the safe_ junctions
 * combine optional conditions without null checks, and like escaping pairs escapeLikeValue with
 * the '#' escape character.
 */
package com.dradenor.suite.kernel.hibernate.hql;

import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.object.IdClassPair;

import java.util.Collection;

import org.hibernate.criterion.Conjunction;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.PropertyExpression;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.SimpleExpression;

/**
 * The Hibernate restrictions plus the suite's own ones: date-only comparisons, escaped like,
 * IN lists beyond the Oracle limit, constant and null-safe junctions.
 */
public final class AdvancedRestrictions {

    /** Most values Oracle accepts in a plain IN list. */
    private static final int MAX_IN_LIST_SIZE = 1000;

    /**
     * The character escapeLikeValue puts before wildcards; it is escaped too, so a literal '#'
     * becomes "##".
     */
    private static final char LIKE_ESCAPE = '#';

    private AdvancedRestrictions() {
    }

    public static Criterion idEq(Object value) {
        // Matches the mapped identifier, whatever its property is called.
        return Restrictions.idEq(value);
    }

    public static SimpleExpression eq(String propertyName, Object value) {
        return Restrictions.eq(propertyName, value);
    }

    public static SimpleExpression ne(String propertyName, Object value) {
        return Restrictions.ne(propertyName, value);
    }

    public static SimpleExpression lt(String propertyName, Object value) {
        return Restrictions.lt(propertyName, value);
    }

    public static SimpleExpression le(String propertyName, Object value) {
        return Restrictions.le(propertyName, value);
    }

    public static SimpleExpression gt(String propertyName, Object value) {
        return Restrictions.gt(propertyName, value);
    }

    public static SimpleExpression ge(String propertyName, Object value) {
        return Restrictions.ge(propertyName, value);
    }

    public static Criterion between(String propertyName, Object lo, Object hi) {
        return Restrictions.between(propertyName, lo, hi);
    }

    /**
     * Date comparisons ignore the time part on both sides.
     */
    public static SimpleExpression eqDate(String propertyName, Object value) {
        // A value at 10:00 and a stored 23:59 on the same day are equal under eqDate, and ltDate
        // is false for them.
        return new TimestampToDateExpression(propertyName, value, "=");
    }

    public static SimpleExpression neDate(String propertyName, Object value) {
        return new TimestampToDateExpression(propertyName, value, "<>");
    }

    public static SimpleExpression ltDate(String propertyName, Object value) {
        return new TimestampToDateExpression(propertyName, value, "<");
    }

    public static SimpleExpression leDate(String propertyName, Object value) {
        return new TimestampToDateExpression(propertyName, value, "<=");
    }

    public static SimpleExpression gtDate(String propertyName, Object value) {
        return new TimestampToDateExpression(propertyName, value, ">");
    }

    public static SimpleExpression geDate(String propertyName, Object value) {
        return new TimestampToDateExpression(propertyName, value, ">=");
    }

    /**
     * An empty list matches nothing; lists longer than Oracle allows go through a nested table.
     */
    public static Criterion in(String propertyName, Collection values) {
        // A null collection throws NullPointerException; otherwise the elements go to the array
        // overload in iteration order.
        return in(propertyName, values.toArray());
    }

    public static Criterion in(String propertyName, Object[] values) {
        // An empty IN list is not valid SQL, so the constant false restriction stands in and
        // matches no row.
        if (values.length == 0) {
            return alwaysFalseRestriction();
        }
        // On Oracle 1000 values still give a plain IN and 1001 give OracleInExpression; other
        // dialects, or a DomainObjectUtil not yet available, always get a plain IN.
        if (values.length > MAX_IN_LIST_SIZE && DomainObjectUtil.instance() != null
                && DomainObjectUtil.instance().isOracleDialect()) {
            return new OracleInExpression(propertyName, values);
        }
        return Restrictions.in(propertyName, values);
    }

    public static Criterion isNull(String propertyName) {
        return Restrictions.isNull(propertyName);
    }

    public static Criterion isNotNull(String propertyName) {
        return Restrictions.isNotNull(propertyName);
    }

    public static Criterion isEmpty(String propertyName) {
        return Restrictions.isEmpty(propertyName);
    }

    public static Criterion isNotEmpty(String propertyName) {
        return Restrictions.isNotEmpty(propertyName);
    }

    public static PropertyExpression eqProperty(String propertyName, String otherPropertyName) {
        return Restrictions.eqProperty(propertyName, otherPropertyName);
    }

    public static PropertyExpression neProperty(String propertyName, String otherPropertyName) {
        return Restrictions.neProperty(propertyName, otherPropertyName);
    }

    /**
     * propertyName - otherPropertyName = value
     */
    public static Criterion eqTwoPropertiesMinus(String propertyName, String otherPropertyName, Object value) {
        // eqTwoPropertiesMinus("end", "start", 7) matches rows where end - start = 7.
        return new ArithmeticTwoPropertiesExpession(propertyName, otherPropertyName, "-", "=", value);
    }

    public static Criterion and(Criterion lhs, Criterion rhs) {
        return Restrictions.and(lhs, rhs);
    }

    public static Criterion or(Criterion lhs, Criterion rhs) {
        return Restrictions.or(lhs, rhs);
    }

    /**
     * Like and(), but a null side is left out.
     */
    public static Criterion safe_and(Criterion lhs, Criterion rhs) {
        // Both null gives null, and safe_and(null, x) gives x, so optional conditions can be
        // folded in one after another.
        return lhs == null ? rhs : rhs == null ? lhs : Restrictions.and(lhs, rhs);
    }

    /**
     * Like or(), but a null side is left out.
     */
    public static Criterion safe_or(Criterion lhs, Criterion rhs) {
        // The same null handling as safe_and, for disjunctions.
        return lhs == null ? rhs : rhs == null ? lhs : Restrictions.or(lhs, rhs);
    }

    public static Criterion not(Criterion expression) {
        return Restrictions.not(expression);
    }

    public static Conjunction conjunction() {
        return Restrictions.conjunction();
    }

    public static Disjunction disjunction() {
        return Restrictions.disjunction();
    }

    public static Criterion sqlRestriction(String sql) {
        // The fragment goes into the SQL verbatim; Hibernate replaces {alias} with the root table
        // alias.
        return Restrictions.sqlRestriction(sql);
    }

    public static Criterion alwaysTrueRestriction() {
        // Constant fragments any database evaluates, usable as a neutral start or to force an
        // empty result.
        return Restrictions.sqlRestriction("1=1");
    }

    public static Criterion alwaysFalseRestriction() {
        return Restrictions.sqlRestriction("1=0");
    }

    /**
     * Matches a DynamicReference property pointing at the given object.
     */
    public static Criterion dynamicReferenceRestriction(String propertyName, IdClassPair idClassPair) {
        // Both parts must match; getName gives the binary name, so a nested class compares as
        // "Outer$Inner" with its package.
        return Restrictions.conjunction()
                .add(Restrictions.eq(propertyName + ".domainObjectClassName", idClassPair.getClazz().getName()))
                .add(Restrictions.eq(propertyName + ".domainObjectId", idClassPair.getId()));
    }

    /**
     * Escapes the like wildcards of the value with '#', so they match literally.
     */
    public static String escapeLikeValue(String value) {
        // null passes through unchanged.
        if (value == null) {
            return null;
        }
        StringBuilder escaped = new StringBuilder(value.length());
        for (char c : value.toCharArray()) {
            // "50%_a#" becomes "50#%#_a##".
            if (c == LIKE_ESCAPE || c == '%' || c == '_') {
                escaped.append(LIKE_ESCAPE);
            }
            escaped.append(c);
        }
        return escaped.toString();
    }

    /**
     * Like with the value taken literally, anchored as the match mode says.
     */
    public static Criterion escapedWildcardLike(String propertyName, String value, MatchMode matchMode) {
        // Escaping happens before the match mode adds its own wildcard, so "a_b" with
        // MatchMode.START becomes "a#_b%", where only the final '%' acts as a wildcard.
        return new EscapedTypelessLikeExpression(propertyName, matchMode.toMatchString(escapeLikeValue(value)));
    }
}
