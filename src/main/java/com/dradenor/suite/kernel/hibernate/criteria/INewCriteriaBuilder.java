package com.dradenor.suite.kernel.hibernate.criteria;

import org.hibernate.Criteria;
import org.hibernate.FetchMode;
import org.hibernate.LockMode;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projection;
import org.hibernate.transform.ResultTransformer;

/** 此接口定义了基于 Hibernate 的 Criteria 对象进行新建操作的功能。
 * 
 * @xdoc 
 */
public interface INewCriteriaBuilder {

	/**
	 * 获取实体名称或者类名称。
	 * 
	 * @return 实体名称或者类名称。
	 * 
	 * @xdoc
	 */
	public String getEntityOrClassName();

	/**
	 * 获取别名
	 * 
	 * @return 别名
	 */
	public String getAlias();

	/**
	 * Used to add a restriction to the built criteria.
	 * 
	 * @param criterion
	 *            An expression corresponding to a where restriction.
	 * @return <code>this</code>, for method chaining.
	 * 
	 * @see org.hibernate.criterion.Restrictions
	 * @see org.hibernate.criterion.Junction
	 */
	public INewCriteriaBuilder add(Criterion criterion);

	/**
	 * Used to add order to the built criterion.
	 * 
	 * @param order
	 *            the order to be added
	 * @return this builder, for method chaining.
	 */
	public INewCriteriaBuilder addOrder(Order order);

	/**
	 * Used to create a join for the named association path.
	 * 
	 * @param associationPath
	 *            The name of the association to create the join with.
	 * @param alias
	 *            The alias to assign to the joined association (for later
	 *            reference).
	 * @return this builder, for method chaining.
	 */
	public INewCriteriaBuilder createAlias(String associationPath, String alias);

	/**
	 * Used to create a <tt>Criteria</tt> join for the named association path,
	 * using the specified join type.
	 * 
	 * @param associationPath
	 *            The name of the association to create the join with.
	 * @param alias
	 *            The alias to assign to the joined association (for later
	 *            reference).
	 * @param joinType
	 *            The type of join to use.
	 * @return this builder, for method chaining.
	 * @see CriteriaSpecification#INNER_JOIN
	 * @see CriteriaSpecification#FULL_JOIN
	 * @see CriteriaSpecification#LEFT_JOIN
	 */
	public INewCriteriaBuilder createAlias(String associationPath, String alias, int joinType);

	/**
	 * Used to create a <tt>Criteria</tt> join for the named association path,
	 * using the specified join type.
	 * 
	 * @param associationPath
	 *            The name of the association to create the join with.
	 * @param alias
	 *            The alias to assign to the joined association (for later
	 *            reference).
	 * @param joinType
	 *            The type of join to use.
	 * @param withClause
	 *            The criteria to be added to the join <tt>Criteria</tt>
	 * @return this builder, for method chaining.
	 * @see CriteriaSpecification#INNER_JOIN
	 * @see CriteriaSpecification#FULL_JOIN
	 * @see CriteriaSpecification#LEFT_JOIN
	 */
	public INewCriteriaBuilder createAlias(String associationPath, String alias, int joinType,
			Criterion withClause);

	/**
	 * Create a new <tt>Criteria</tt> for the given association path.
	 * 
	 * @param associationPath
	 *            A dot-seperated property path
	 * @return the builder of the newly created criteria.
	 */
	public INewCriteriaBuilder createCriteria(String associationPath);

	/**
	 * Create a new <tt>Criteria</tt> for the given association path.
	 * 
	 * @param associationPath
	 *            A dot-seperated property path
	 * @param alias
	 *            The alias to assign to the joined association (for later
	 *            reference).
	 * @return the builder of the newly created criteria.
	 */
	public INewCriteriaBuilder createCriteria(String associationPath, String alias);

	/**
	 * Create a new <tt>Criteria</tt> for the given association path.
	 * 
	 * @param associationPath
	 *            The name of the association to create a criteria restriction
	 *            on.
	 * @param joinType
	 *            The type of join to use.
	 * @return the builder of the newly created criteria.
	 */
	public INewCriteriaBuilder createCriteria(String associationPath, int joinType);

	/**
	 * Create a new <tt>Criteria</tt> for the given association path.
	 * 
	 * @param associationPath
	 *            The name of the association to create a criteria restriction
	 *            on.
	 * @param alias
	 *            The alias to assign to the joined association (for later
	 *            reference).
	 * @param joinType
	 *            The type of join to use.
	 * @return the builder of the newly created criteria.
	 */
	public INewCriteriaBuilder createCriteria(String associationPath, String alias, int joinType);

	/**
	 * Create a new <tt>Criteria</tt> for the given association path.
	 * 
	 * @param associationPath
	 *            The name of the association to create a criteria restriction
	 *            on.
	 * @param alias
	 *            The alias to assign to the joined association (for later
	 *            reference).
	 * @param joinType
	 *            The type of join to use.
	 * @param withClause
	 *            The criteria to be added to the join <tt>Criteria</tt>
	 * @return the builder of the newly created criteria.
	 */
	public INewCriteriaBuilder createCriteria(String associationPath, String alias, int joinType,
			Criterion withClause);

	/**
	 * Sets the fetch mode for a collection or the "fetch join" for a single
	 * value association.
	 * 
	 * @param associationPath
	 *            The path of the collection or many-to-one attribute to apply
	 *            fetch-mode.
	 * @param mode
	 *            values representing fetching strategy for a collection or a
	 *            "fetch join" fetching strategy for a many-to-one or one-to-one
	 *            association.
	 * @return this, for method chaining.
	 */
	public INewCriteriaBuilder setFetchMode(String associationPath, FetchMode mode);

	/**
	 * Sets the projection of the criteria.
	 * 
	 * @param projection
	 *            projection definition.
	 * @return this builder, for method chaining.
	 */
	public INewCriteriaBuilder setProjection(Projection projection);

	/**
	 * Sets the result transformer for the criteria.
	 * 
	 * @param resultTransformer
	 *            result transformer definition.
	 * @return this builder, for method chaining.
	 */
	public INewCriteriaBuilder setResultTransformer(ResultTransformer resultTransformer);

	/**
	 * Sets the comment for this query instance.
	 * 
	 * @param comment
	 *            SQL comment
	 * @return this builder, for method chaining.
	 */
	public INewCriteriaBuilder setComment(String comment);

	/**
	 * Used to set the <tt>LockMode</tt> on the root entity.
	 * 
	 * @param lockMode
	 *            The LockMode to apply to the root entity.
	 * @return this builder, for method chaining.
	 */
	public INewCriteriaBuilder setLockMode(LockMode lockMode);

	/**
	 * Used to set the <tt>LockMode</tt> on a particular alias.
	 * 
	 * @param alias
	 *            The alias to apply the LockMode to.
	 * @param lockMode
	 *            The LockMode to apply.
	 * @return this builder, for method chaining.
	 */
	public INewCriteriaBuilder setLockMode(String alias, LockMode lockMode);

	/**
	 * Sets the criteria builder interceptor.
	 * 
	 * @param criteriaBuilderInterceptor
	 *            The interceptor to apply.
	 * @return this, for method chaining.
	 */
	public INewCriteriaBuilder setCriteriaBuilderInterceptor(
			ICriteriaBuilderInterceptor criteriaBuilderInterceptor);

	/**
	 * 创建 Criteria
	 * 
	 * @return 创建的 Criteria
	 */
	public Criteria createCriteria();

	/**
	 * 创建 DetachedCriteria
	 * 
	 * @return 创建的 DetachedCriteria
	 */
	public DetachedCriteria createDetachedCriteria();

	/**
	 * 获取全关联路径
	 * 
	 * @return 全关联路径
	 */
	public String getFullAssociationPath();

}
