/*
 * Stands in as the CriteriaImpl behind a CustomDetachedCriteriaImpl, so that the owner's pending
 * criterion, interceptor changes and additional criteria are merged into the query lazily. Builder
 * methods (restrictions, aliases, subcriteria, paging, caching and similar settings) pass straight
 * to CriteriaImpl with no side effect. Execution methods (list, scroll, uniqueResult) and the
 * iterators over orderings, subcriteria and expression entries first call initializeProxy. That
 * call asks the owner to run its one-time initCriteria against this object. The owner keeps the
 * only initialization flag, and iterateSubcriteriaWithoutInitialization is the one read path that
 * bypasses it.
 */
package com.dradenor.suite.kernel.hibernate.criteria;

import java.util.Iterator;
import java.util.List;

import org.hibernate.CacheMode;
import org.hibernate.Criteria;
import org.hibernate.FetchMode;
import org.hibernate.FlushMode;
import org.hibernate.HibernateException;
import org.hibernate.LockMode;
import org.hibernate.ScrollMode;
import org.hibernate.ScrollableResults;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projection;
import org.hibernate.impl.CriteriaImpl;
import org.hibernate.transform.ResultTransformer;

@Deprecated
class CriteriaInitializationProxy extends CriteriaImpl implements ICriteriaInitializationProxy
{
  /**
   * Owner whose initCriteria fills this object; its isInitialized flag decides whether the
   * execution and iteration methods still have to trigger that initialization.
   */
  private CustomDetachedCriteriaImpl initializationProcessor;

  /**
   * No session is passed, so the criteria stays detached until
   * DetachedCriteria.getExecutableCriteria attaches one; without an alias, CriteriaImpl falls back
   * to its default root alias.
   */
  CriteriaInitializationProxy(String entityOrClassName, CustomDetachedCriteriaImpl initializationProcessor)
  {
    super(entityOrClassName, null);
    this.initializationProcessor = initializationProcessor;
  }

  public CriteriaInitializationProxy(String entityOrClassName, String alias, CustomDetachedCriteriaImpl initializationProcessor)
  {
    super(entityOrClassName, alias, null);
    this.initializationProcessor = initializationProcessor;
  }

  /**
   * These overrides only delegate and never call initializeProxy, so building the query cannot
   * recurse into initialization. That includes initCriteria itself when it sets a projection or
   * adds the merged criterion.
   */
  public String getAlias()
  {
    return super.getAlias();
  }

 
  public Criteria setProjection(Projection projection)
  {
    return super.setProjection(projection);
  }


  public Criteria add(Criterion criterion)
  {
    return super.add(criterion);
  }


  public Criteria addOrder(Order order)
  {
    return super.addOrder(order);
  }


  public Criteria setFetchMode(String associationPath, FetchMode mode) throws HibernateException
  {
    return super.setFetchMode(associationPath, mode);
  }


  public Criteria setLockMode(LockMode lockMode)
  {
    return super.setLockMode(lockMode);
  }


  public Criteria setLockMode(String alias, LockMode lockMode)
  {
    return super.setLockMode(alias, lockMode);
  }


  public Criteria createAlias(String associationPath, String alias) throws HibernateException
  {
    return super.createAlias(associationPath, alias);
  }


  public Criteria createAlias(String associationPath, String alias, int joinType) throws HibernateException
  {
    return super.createAlias(associationPath, alias, joinType);
  }


  public Criteria createAlias(String associationPath, String alias, int joinType, Criterion withClause)
    throws HibernateException
  {
    return super.createAlias(associationPath, alias, joinType, withClause);
  }


  public Criteria createCriteria(String associationPath) throws HibernateException
  {
    return super.createCriteria(associationPath);
  }


  public Criteria createCriteria(String associationPath, int joinType) throws HibernateException
  {
    return super.createCriteria(associationPath, joinType);
  }


  public Criteria createCriteria(String associationPath, String alias) throws HibernateException
  {
    return super.createCriteria(associationPath, alias);
  }


  public Criteria createCriteria(String associationPath, String alias, int joinType) throws HibernateException
  {
    return super.createCriteria(associationPath, alias, joinType);
  }


  public Criteria createCriteria(String associationPath, String alias, int joinType, Criterion withClause)
    throws HibernateException
  {
    return super.createCriteria(associationPath, alias, joinType, withClause);
  }


  public Criteria setResultTransformer(ResultTransformer resultTransformer)
  {
    return super.setResultTransformer(resultTransformer);
  }


  public Criteria setMaxResults(int maxResults)
  {
    return super.setMaxResults(maxResults);
  }


  public Criteria setFirstResult(int firstResult)
  {
    return super.setFirstResult(firstResult);
  }


  public boolean isReadOnlyInitialized()
  {
    return super.isReadOnlyInitialized();
  }


  public boolean isReadOnly()
  {
    return super.isReadOnly();
  }


  public Criteria setReadOnly(boolean readOnly)
  {
    return super.setReadOnly(readOnly);
  }


  public Criteria setFetchSize(int fetchSize)
  {
    return super.setFetchSize(fetchSize);
  }


  public Criteria setTimeout(int timeout)
  {
    return super.setTimeout(timeout);
  }


  public Criteria setCacheable(boolean cacheable)
  {
    return super.setCacheable(cacheable);
  }


  public Criteria setCacheRegion(String cacheRegion)
  {
    return super.setCacheRegion(cacheRegion);
  }


  public Criteria setComment(String comment)
  {
    return super.setComment(comment);
  }


  public Criteria setFlushMode(FlushMode flushMode)
  {
    return super.setFlushMode(flushMode);
  }


  public Criteria setCacheMode(CacheMode cacheMode)
  {
    return super.setCacheMode(cacheMode);
  }


  /**
   * Initialization must run before the superclass executes the query; otherwise the restrictions
   * still held in the owner's junction would be missing from the SQL.
   */
  public List list() throws HibernateException
  {
    initializeProxy();
    return super.list();
  }


  public ScrollableResults scroll() throws HibernateException
  {
    initializeProxy();
    return super.scroll();
  }


  public ScrollableResults scroll(ScrollMode scrollMode) throws HibernateException
  {
    initializeProxy();
    return super.scroll(scrollMode);
  }


  public Object uniqueResult() throws HibernateException
  {
    initializeProxy();
    return super.uniqueResult();
  }


  /**
   * The owner's add collects restrictions outside this object, so before initialization none of
   * them are here; initializing first makes every reader of orderings, subcriteria or expressions
   * see the merged state.
   */
  public Iterator iterateOrderings()
  {
    initializeProxy();
    return super.iterateOrderings();
  }

  public Iterator iterateSubcriteria()
  {
    initializeProxy();
    return super.iterateSubcriteria();
  }


  public Iterator iterateExpressionEntries()
  {
    initializeProxy();
    return super.iterateExpressionEntries();
  }

  /**
   * getCriteriaImpl runs initCriteria while the flag is false and initCriteria then sets it, so
   * only the first call does any work; the returned CriteriaImpl is this object and is ignored.
   */
  private void initializeProxy()
  {
    if (!initializationProcessor.isInitialized())
    {
      initializationProcessor.getCriteriaImpl();
    }
  }

  /**
   * Reads the subcriteria as they stand and leaves the owner's flag and pending criterion
   * untouched; it is the only iterator here that does not initialize.
   */
  public Iterator<CriteriaImpl.Subcriteria> iterateSubcriteriaWithoutInitialization()
  {
     return super.iterateSubcriteria();
  }

}
