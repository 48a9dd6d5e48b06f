/*
 * Renders a select-list expression from a caller-written String.format mask with positional "%n$s"
 * slots, such as "coalesce(%1$s, %2$s)". Each slot is filled with the SQL of the projection
 * registered under that 1-based order number, minus its own alias. The declared result type is
 * reported as the column's type. Bind values are collected by scanning the mask for slot numbers
 * in the order the slots appear, so a slot used twice contributes its values twice. That matches
 * the order of the "?" marks in the formatted SQL.
 */
package com.dradenor.suite.kernel.hibernate.hql;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.criterion.CriteriaQuery;
import org.hibernate.criterion.Projection;
import org.hibernate.criterion.SimpleProjection;
import org.hibernate.engine.TypedValue;
import org.hibernate.type.Type;

public class ParametricMaskProjection extends SimpleProjection implements ParametricProjection {

	private static final long serialVersionUID = 1115889402843483509L;

    /**
     * Aliased Projections Pattern
     */
    private static final Pattern ALIASED_PROJECTION = Pattern.compile("\\A(.*)\\s+as\\s+\\w+\\z", Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);

	protected final Type[] resultType;
	/**
	 * Keyed by the 1-based slot number used in the mask. parameter() rejects a second projection
	 * for the same number.
	 */
	protected final Map<Integer, Projection> params = new HashMap<Integer, Projection>();
	/**
	 * Must use "%n$s" slots. getTypedValues reads slot numbers from the text between "%" and "$s".
	 */
	protected String projectionMask;

	public ParametricMaskProjection(String projectionMask, Type resultType) {
		this.projectionMask = projectionMask;
		this.resultType = new Type[] {resultType};
	}

	public ParametricMaskProjection parameter(int projectionOrder, Projection projection) {
		// Order 0 or below is rejected because the number is used as "%n$s" and as array index
		// n-1.
		if(projectionOrder <= 0) {
			throw new IllegalStateException("Projection order should be started from 1!");
		}
		if (params.containsKey(projectionOrder)) {
			throw new IllegalStateException("Projection with given order exists already!");
		}
		params.put(projectionOrder, projection);
		return this;
	}

	@Override
	public Type[] getTypes(Criteria criteria, CriteriaQuery criteriaQuery) throws HibernateException {
		return resultType;
	}

	@Override
	public String toSqlString(Criteria criteria, int position, CriteriaQuery criteriaQuery) throws HibernateException {
		final StringBuilder sql = new StringBuilder();
		// Sized to the highest order number, so keys {1, 3} give a length-3 array whose slot 1
		// stays null.
		final Object[] projectionSql = new Object[params.isEmpty() ? 0 : Collections.max(params.keySet())];
        // Fragments are placed at the argument index given by their order number and passed to
        // format, with select aliases stripped.
        for (final Map.Entry<Integer, Projection> entry : params.entrySet()) {
            final Projection param = entry.getValue();
            final String paramSql = param.toSqlString(criteria, 0, criteriaQuery);
            final Matcher matcher = aliasedProjectionsPattern().matcher(paramSql.replace("\n", " "));
            if (matcher.matches()) {
                projectionSql[entry.getKey() - 1] = matcher.group(1);
            } else {
                projectionSql[entry.getKey() - 1] = paramSql;
            }
        }
		// Example: mask "coalesce(%1$s, %2$s)" with fragments "this_.a" and "this_.b" at position
		// 0 gives "coalesce(this_.a, this_.b) AS y0_".
		sql.append(String.format(projectionMask, projectionSql));
		sql.append(" AS y").append(position).append('_');
		return sql.toString();
	}

	@Override
	public TypedValue[] getTypedValues(Criteria criteria, CriteriaQuery criteriaQuery) throws HibernateException {
		// With no registered projections there are no nested values, and the mask is not scanned.
		if(params.size() == 0) {
			return NONE_TYPE_VALUES;
		}
		// Values follow the mask's slot order, not the map's, so they line up with the
		// placeholders in the final SQL.
		List<Projection> projections = initializeProjectionByMask();
		final Collection<TypedValue> result = new ArrayList<TypedValue>();
		for (Projection param : projections) {
			if (ParametricProjection.class.isInstance(param)) {
				final ParametricProjection pparam = (ParametricProjection) param;
				for (final TypedValue tv : pparam.getTypedValues(criteria, criteriaQuery)) {
					result.add(tv);
				}
			}
		}
		return result.toArray(new TypedValue[result.size()]);
	}

	private List<Projection> initializeProjectionByMask() {
		final List<Projection> projections = new ArrayList<Projection>();
		// For "nvl(%2$s, %1$s)" this yields ["2", "1"].
		String[] orderNumbers = StringUtils.substringsBetween(projectionMask, "%", "$s");
		for(String order : orderNumbers) {
			int index = NumberUtils.toInt(order, -1);
			if(index == -1) {
				// A slot text that is not an integer, such as "%x$s", fails here.
				throw new NumberFormatException();
			}
			// A slot number in the mask with no registered projection throws
			// IllegalArgumentException.
			Preconditions.checkArgument(params.containsKey(index));
			projections.add(params.get(index));
		}
		return projections;
	}

	@Override
	public ParametricProjection as(String alias) {
		return new AliasedParametricProjection(this, alias);
	}

    /**
     * Get Aliased Projections Pattern
     * @return Pattern
     */
    protected Pattern aliasedProjectionsPattern() {
        // Subclasses can override this to strip a different alias syntax from the slot fragments.
        return ALIASED_PROJECTION;
    }
}
