package com.dradenor.suite.kernel.hibernate.datasource.projection;

import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.metadata.model.newapproach.IEntity;

import org.hibernate.criterion.Projection;

/**
 * For usage as {@link IDomainObject} representations of domain object lists.
 * Creates a projection for concatenated domain object key attributes.
 * For of this it uses {@link DomainObjectKeyAttributesDataSourceColumn}.
 */
public class DomainObjectListReferencingDataSourceColumn extends AbstractListReferencingDataSourceColumn
{

	/**
	 * The property is the path to the list attribute that the element projections are built for.
	 */
	public DomainObjectListReferencingDataSourceColumn(String property)
	{
		super(property);
	}

	@Override
	protected Projection createListElementProjection(CriteriaSpecificationProxy criteria, IEntity listElementEntity)
	{
		// Each list element is rendered by its entity's concatenated key attributes, reusing the
		// single-object key projection with the element entity's name as property.
		return new DomainObjectKeyAttributesDataSourceColumn(listElementEntity.getName())
				.createProjection(criteria, listElementEntity);
	}

}
