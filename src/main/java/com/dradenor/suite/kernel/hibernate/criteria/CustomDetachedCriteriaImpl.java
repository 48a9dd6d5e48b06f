/*
 * Detached criteria that holds back its restrictions and merges them into the real query only when
 * they are first needed. Construction swaps Hibernate's inner CriteriaImpl for a
 * CriteriaInitializationProxy that points back at this object. add collects restrictions in a
 * junction, and setProjection records parametric projections. On first execution, on inspection
 * through the proxy, or on getExecutableCriteria, getCriteriaImpl runs initCriteria once:
 * interceptors may replace the projection and rewrite the criterion, additional criteria are
 * combined in, and projection parameters are bound ahead of the criterion's own. Interceptors,
 * additional criteria and the flags therefore have to be set before that first use.
 */
package com.dradenor.suite.kernel.hibernate.criteria;

import com.google.common.base.Optional;
import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.hibernate.hql.ParametricProjection;
import com.dradenor.suite.kernel.hibernate.interceptor.IHibernateDataSourceInterceptor;
import com.dradenor.suite.kernel.hibernate.interceptor.permission.PermissionInterceptor;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Conjunction;
import org.hibernate.criterion.CriteriaQuery;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Junction;
import org.hibernate.criterion.Projection;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Restrictions;
import org.hibernate.engine.TypedValue;
import org.hibernate.impl.CriteriaImpl;
import org.hibernate.transform.ResultTransformer;

@Deprecated
public class CustomDetachedCriteriaImpl extends DetachedCriteria {
  /**
   * Flags read by initCriteria: whether interceptors may replace the projection, whether they may
   * rewrite the criterion, and whether additional criteria are OR-ed rather than AND-ed.
   */
  protected boolean fAddInterceptorProjection = true;
  protected boolean fAddInterceptorRestriction = true;
  protected boolean disjunctAdditionalCriteria = false;

  private List<Criterion> additionalCriteria;

  private ProjectionParametersRegistar projectionParametersRegistar = new ProjectionParametersRegistar();

  /**
   * Collects everything passed to add and reaches the CriteriaImpl only in initCriteria; it
   * defaults to an AND of its members. setOriginalCriterion swaps in another junction, which drops
   * whatever was added before the swap.
   */
  private Junction originalCriterion = new Conjunction();

  /**
   * projectionHandled records that a parametric projection was enlisted; criterionHandled records
   * that initCriteria has run and is the flag the proxy checks.
   */
  private boolean projectionHandled = false;
  private boolean criterionHandled = false;
  private Collection<IHibernateDataSourceInterceptor> interceptors;
  /**
   * Hibernate's private DetachedCriteria.getCriteriaImpl, opened once at class load for use by
   * getCriteriaImpl below.
   */
  private static final Method GET_CRITERIA_IMPL;

  static {
    try {
      GET_CRITERIA_IMPL = DetachedCriteria.class.getDeclaredMethod("getCriteriaImpl");
      GET_CRITERIA_IMPL.setAccessible(true);
    } catch (Exception ex) {
      throw new RuntimeException(ex);
    }
  }

  public static CustomDetachedCriteriaImpl forEntityName(String entityName, String alias) {
    return new CustomDetachedCriteriaImpl(entityName, alias);
  }

  public static CustomDetachedCriteriaImpl forEntityName(String entityName) {
    return new CustomDetachedCriteriaImpl(entityName);
  }

  public static CustomDetachedCriteriaImpl forClass(Class clazz, String alias) {
    return new CustomDetachedCriteriaImpl(clazz.getName(), alias);
  }

  public static CustomDetachedCriteriaImpl forClass(Class clazz) {
    return new CustomDetachedCriteriaImpl(clazz.getName());
  }

  public CustomDetachedCriteriaImpl(String entityName) {
    super(entityName);
    prepareInitializationProxy(entityName, null);
  }

  public CustomDetachedCriteriaImpl(String entityName, String alias) {
    super(entityName, alias);
    prepareInitializationProxy(entityName, alias);
  }

  /**
   * Replaces both the impl and criteria fields, which the superclass constructor had set to a
   * plain CriteriaImpl, so every later Criteria call goes through the proxy. If either field is
   * missing, the Hibernate class layout differs and construction fails with an
   * InfrastructureException; finally turns accessibility back off.
   */
  private void prepareInitializationProxy(String entityName, String alias) {
    Field instance = null;
    Field criteria = null;
    try {
      CriteriaInitializationProxy criteriaInitializationProxy = new CriteriaInitializationProxy(
              entityName, alias != null ? alias : "this", this);
      instance = DetachedCriteria.class.getDeclaredField("impl");
      instance.setAccessible(true);
      instance.set(this, criteriaInitializationProxy);

      criteria = DetachedCriteria.class.getDeclaredField("criteria");
      criteria.setAccessible(true);
      criteria.set(this, criteriaInitializationProxy);

    } catch (NoSuchFieldException e) {
      throw new InfrastructureException(new TranslatableLabel("Error in reflection access to DetachedCriteria class fields. Check hibernate criteria API changes"));
    } catch (IllegalAccessException e) {
      throw new InfrastructureException(new TranslatableLabel("Error in reflection access to DetachedCriteria class fields. Check hibernate criteria API changes"));
    } finally {
      if (instance != null)
        instance.setAccessible(false);

      if (criteria != null)
        criteria.setAccessible(false);
    }
  }

  /**
   * A registrar that already holds parametric projections is replaced by a fresh one, so
   * parameters of a replaced projection are not bound again. A null projection still goes to
   * Hibernate but enlists nothing.
   */
  @Override
  public CustomDetachedCriteriaImpl setProjection(Projection projection) {
    super.setProjection(projection);
    if (projection != null) {
      if (projectionHandled)
        this.projectionParametersRegistar = new ProjectionParametersRegistar();
      enlistProjection(projection);
    }
    return this;
  }

  public void setOriginalCriterion(Junction criterion) {
    originalCriterion = criterion;
  }

  /**
   * Does not call the superclass, so the restriction stays out of the CriteriaImpl until
   * initCriteria. Once that has run, further calls no longer reach the query.
   */
  @Override
  public CustomDetachedCriteriaImpl add(Criterion criterion) {
    originalCriterion.add(criterion);
    return this;
  }

  public void setDisjunctAdditionalCriteria(boolean disjunctAdditionalCriteria) {
    this.disjunctAdditionalCriteria = disjunctAdditionalCriteria;
  }

  /**
   * Merges pending restrictions before the superclass attaches the session and returns the
   * criteria.
   */
  @Override
  public Criteria getExecutableCriteria(Session session) {
     if (!criterionHandled)
        getCriteriaImpl();
     return super.getExecutableCriteria(session);
  }

  public void setInterceptors(Collection<IHibernateDataSourceInterceptor> interceptors) {
    this.interceptors = interceptors;
  }

  public void setInterceptors(Collection<IHibernateDataSourceInterceptor> interceptors, boolean fAddInterceptorProjection, boolean fAddInterceptorRestriction) {
    this.fAddInterceptorProjection = fAddInterceptorProjection;
    this.fAddInterceptorRestriction = fAddInterceptorRestriction;
    setInterceptors(interceptors);
  }

  public void setAdditionalCriteria(List<Criterion> additionalCriteria) {
    this.additionalCriteria = additionalCriteria;
  }

  public boolean isInitialized() {
    return criterionHandled;
  }

  /**
   * Interceptors run in collection order, each rewriting the criterion returned by the one before
   * it. A projection that an interceptor returns replaces the current one through setProjection,
   * so its parametric parts get enlisted. The transformer captured beforehand is then restored; if
   * none was set, the one present afterwards is kept.
   */
  protected final void initCriteria(CriteriaImpl criteria) {
    Criterion criterion = originalCriterion;
    Junction disj;

    if (interceptors != null) {
      for (IHibernateDataSourceInterceptor interceptor : interceptors) {
        if (interceptor instanceof PermissionInterceptor) {
          ((PermissionInterceptor) interceptor).setRootCriteriaAlias(criteria.getAlias());
        }
        if (fAddInterceptorProjection) {
          Projection projectionList = interceptor.interceptProjection(criteria.getProjection());
          if (projectionList != null) {
            Optional<ResultTransformer> resultTransformerOptional = Optional.fromNullable(criteria.getResultTransformer());
            setProjection(projectionList);
            criteria.setResultTransformer(resultTransformerOptional.or(criteria.getResultTransformer()));
          }
        }
        if (fAddInterceptorRestriction) {
          criterion = interceptor.interceptCriterion(criterion);
        }
      }
    }
    // wrap the criterion so the projection parameters are bound ahead of its own
    Criterion mCriterion = projectionHandled ? projectionParametersRegistar.join(criterion) : criterion;
    // Example with original AND(a, b) and additional [x, y]: with disjunct off the query gets
    // AND(AND(a, b), AND(x, y)), and with it on it gets OR(AND(a, b), OR(x, y)). An empty original
    // leaves its part out. A criterion that is not a Junction counts as -1, so it is kept.
    if (additionalCriteria != null && additionalCriteria.size() > 0) {
      disj = Restrictions.conjunction();
      Junction adCriterion;
      if (disjunctAdditionalCriteria)
        disj = Restrictions.disjunction();
      if (getCriteriaSize(criterion) != 0)
        disj.add(mCriterion);

      adCriterion = disjunctAdditionalCriteria ? Restrictions.disjunction() : Restrictions.conjunction();
      for (Criterion orCriterion : additionalCriteria) {
        adCriterion.add(orCriterion);
      }
      disj.add(adCriterion);

      // When the original part was left out, the registrar wraps the combined junction instead, so
      // projection parameters are still bound.
      criteria.add(projectionHandled && getCriteriaSize(criterion) == 0 ? projectionParametersRegistar.join(disj) : disj);
    } else
      criteria.add(mCriterion);

    criterionHandled = true;
  }

  /**
   * Package-private entry point for the proxy. It returns Hibernate's impl, which is the proxy set
   * in prepareInitializationProxy, after running initCriteria if it has not run yet.
   */
  CriteriaImpl getCriteriaImpl() {
    CriteriaImpl criteriaImpl;
    try {
      criteriaImpl = (CriteriaImpl) GET_CRITERIA_IMPL.invoke(this);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }

    if (!criterionHandled)
      initCriteria(criteriaImpl);

    return criteriaImpl;
  }

  /**
   * Walks ProjectionList members depth-first; a parametric projection is enlisted whole and not
   * searched further. The LinkedHashSet keeps enlist order and stores each instance once.
   */
  private void enlistProjection(Projection projection) {
    boolean isParametricProjection = ParametricProjection.class.isAssignableFrom(projection.getClass());
    if (isParametricProjection) {
      projectionParametersRegistar.enlist((ParametricProjection) projection);
      projectionHandled = true;
    }
    if (!isParametricProjection && ProjectionList.class.isAssignableFrom(projection.getClass())) {
      ProjectionList projectionList = (ProjectionList) projection;
      for (int i = 0; i < projectionList.getLength(); i++)
        enlistProjection(projectionList.getProjection(i));

    }
  }

  /**
   * Reads Junction's private member list by reflection; any failure, including a criterion that is
   * not a Junction, gives -1.
   */
  private int getCriteriaSize(Criterion criterion) {
    try {
      Field f = Junction.class.getDeclaredField("criteria");
      f.setAccessible(true);
      List criterons = (List) f.get(criterion);
      f.setAccessible(false);
      return criterons.size();
    } catch (Exception e) {
    }
    return -1;
  }

  /**
   * Criterion that renders the SQL of the criterion passed to join, but reports the parameter
   * values of every enlisted projection first, in enlist order, and then those of the joined
   * criterion. Projections sit in the select clause ahead of the where clause, so positional
   * parameters must be bound in that order.
   */
  private static class ProjectionParametersRegistar implements Criterion {
    protected final Collection<ParametricProjection> entries = new LinkedHashSet<ParametricProjection>();
    Criterion mainCriterion;

    public Projection enlist(ParametricProjection projection) {
      this.entries.add(projection);
      return projection;
    }

    public String toSqlString(Criteria criteria, CriteriaQuery criteriaQuery) throws HibernateException {
      return mainCriterion.toSqlString(criteria, criteriaQuery);
    }

    public TypedValue[] getTypedValues(Criteria criteria, CriteriaQuery criteriaQuery) {
      final Collection<TypedValue> result = new ArrayList<TypedValue>(entries.size() * 2);
      for (ParametricProjection projection : entries) {
        for (TypedValue tv : projection.getTypedValues(criteria, criteriaQuery)) {
          result.add(tv);
        }
      }
      result.addAll(Arrays.asList(mainCriterion.getTypedValues(criteria, criteriaQuery)));
      return result.toArray(new TypedValue[result.size()]);
    }

    public Criterion join(Criterion mainCriterion) {
      this.mainCriterion = mainCriterion;
      return this;
    }
  }
}
