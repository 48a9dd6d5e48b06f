package com.dradenor.suite.modules.md.hibernate.datasource;

import com.dradenor.suite.kernel.hibernate.CriteriaUtil;
import com.dradenor.suite.kernel.hibernate.datasource.projection.PropertyHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.metadata.model.AttributePath;
import com.dradenor.suite.metadata.model.newapproach.IAttribute;
import com.dradenor.suite.metadata.model.newapproach.IRelation;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.md.domain.Supplier;

import org.hibernate.criterion.Projection;

/**
 * Property placeholder for supplier. Used to determine what supplier fields are should
 * be displayed in a datasource.
 */
public class SupplierPropertyPlaceholder
		extends MasterDataPropertyPlaceholder<Supplier> {
	/** Relation to original supplier property name. */
	private static final String SUPPLIER_ORIGINAL_PROPERTY_NAME = "originalSupplier";
	/** Relation to search scope property name. */
	private static final String SUPPLIER_SEARCH_SCOPE_PROPERTY_NAME = "searchScope";

	@Override
	public Projection getPropertyProjection(
			PropertyHibernateDataSourceColumn.PropertyHibernateDataSourceColumnProxy propertyColumnProxy,
			CriteriaSpecificationProxy criteria) {
		final AttributePath supplierPath = MetadataUtil
				.stringToEntity(propertyColumnProxy.getProperty());
		// Joins for the path must exist in the criteria before the alias for it can be looked up.
		propertyColumnProxy.includeMissedRelations(criteria, supplierPath);
		// Internal users get the column from the original supplier, except when the path already
		// goes through originalSupplier or starts directly at the supplier entity itself.
		if (!CurrentUser.get().isExternal()
				&& !isOriginalSupplierRelationExistInAttributePath(supplierPath)
				&& !forClass().equals(supplierPath.getRoot().getEntityClass())) {
			// add path property from original supplier for internal users only
			// for internal user we will show user data from contractor
			// and supplier data from original supplier entity
			// exclude direct attributes of parent supplier
			final AttributePath originalSupplierPath = MetadataUtil
					.stringToEntity(buildRequiredProperty(
							SUPPLIER_ORIGINAL_PROPERTY_NAME, supplierPath));
			// The original-supplier path adds new relations, so their joins are created again
			// before the alias is resolved.
			propertyColumnProxy.includeMissedRelations(criteria,
					originalSupplierPath);
			return propertyColumnProxy.createProjection(criteria, CriteriaUtil
					.getAlias(criteria, originalSupplierPath),
					originalSupplierPath.getAttribute().getName());
		} else {
			return propertyColumnProxy.createProjection(criteria,
					CriteriaUtil.getAlias(criteria, supplierPath),
					supplierPath.getAttribute().getName());
		}
	}

	@Override
	public String getAttributeName(final IAttribute keyAttribute) {
		final AttributePath supplierPath = MetadataUtil.stringToEntity(
				MetadataUtil.firstAttributeToString(keyAttribute.getEntity(), keyAttribute));
		if (!CurrentUser.get().isExternal()
				&& !isOriginalSupplierRelationExistInAttributePath(supplierPath)
				&& !forClass().equals(supplierPath.getRoot().getEntityClass())) {
			// for internal user we will show user data from contractor
			// and supplier data from original supplier entity
			// exclude direct attributes of parent supplier
			final String fullPropertyName = buildRequiredProperty(
					SUPPLIER_ORIGINAL_PROPERTY_NAME, supplierPath);

			// Strips the leading "<entity>#" and turns the remaining "#" separators into dots, so
			// "Order#supplier#originalSupplier#name" becomes "supplier.originalSupplier.name".
			return fullPropertyName
					.replaceFirst(
							new StringBuilder().append(
									keyAttribute.getEntity().getName())
									.append("#").toString(), "")
					.replace("#", ".");
		} else {
			return super.getAttributeName(keyAttribute);
		}
	}

	@Override
	public String getModifiedColumnProperty(final String columnProperty,
			final boolean containsRootTag) {
		// we need to replace supplier property with original supplier
		// property for internal users only
		// for external users we will show data directly of contractor
		final AttributePath supplierPath = MetadataUtil.stringToEntity(columnProperty);
		// Mirrors the condition in getPropertyProjection, but a path rooted at the supplier is
		// still rewritten when the property carries a root tag.
		if (CurrentUser.get().isExternal()
				|| isOriginalSupplierRelationExistInAttributePath(supplierPath)
				|| (!containsRootTag && forClass().equals(
						supplierPath.getRoot().getEntityClass()))) {
			return super.getModifiedColumnProperty(columnProperty,
					containsRootTag);
		} else {
			// for internal user we will show user data from contractor
			// and supplier data from original supplier entity
			// exclude direct attributes of parent supplier
			return buildRequiredProperty(SUPPLIER_ORIGINAL_PROPERTY_NAME,
					supplierPath);
		}
	}

	@Override
	public String getModifiedFilterProperty(final String filterProperty) {
		// filter should include both supplier and original supplier field
		// exclude supplier or original supplier search scope
		final AttributePath supplierPath = MetadataUtil
				.stringToEntity(filterProperty);
		// Paths already going through originalSupplier or searchScope are left alone, so a filter
		// is never redirected twice.
		if (CurrentUser.get().isExternal()
				|| isOriginalSupplierRelationExistInAttributePath(supplierPath)
				|| isSearchScopeRelationExistInAttributePath(supplierPath)) {
			return super.getModifiedFilterProperty(filterProperty);
		} else {
			return buildRequiredProperty(SUPPLIER_SEARCH_SCOPE_PROPERTY_NAME,
					supplierPath);
		}
	}

	/**
	 * Method to build required property according to supplier path. Method
	 * search occurrence of @SUPPLIER in path and insert some mark at this point
	 * if required.
	 * 
	 * @param requiredProperty
	 *            the property that will be inserted in path
	 * @param path
	 *            the supplier path
	 * @return new property.
	 */
	private String buildRequiredProperty(final String requiredProperty,
			final AttributePath path) {
		// Builds a "#"-separated path from the root name, inserting requiredProperty once, right
		// after the first step that lands on the supplier class.
		final StringBuilder propertyBuilder = new StringBuilder(path.getRoot()
				.getName());
		boolean findForClassRelation = forClass().equals(path.getRoot()
				.getEntityClass());
		// check base class
		if (findForClassRelation) {
			propertyBuilder.append("#");
			propertyBuilder.append(requiredProperty);
		}
		// check space in relations in path
		for (final IRelation relation : path.getRelations()) {
			propertyBuilder.append("#");
			propertyBuilder.append(relation.getName());
			// findForClassRelation keeps the insertion to the first supplier hop only; later
			// supplier relations are appended unchanged.
			if (!findForClassRelation
					&& forClass().equals(
							relation.getReferencedEntity().getEntityClass())) {
				propertyBuilder.append("#");
				propertyBuilder.append(requiredProperty);
				findForClassRelation = true;
			}
		}
		propertyBuilder.append("#");
		propertyBuilder.append(path.getAttribute().getName());
		// If no relation reached the supplier but the final attribute is itself a relation to it,
		// the mark goes after that attribute, e.g. "Order#supplier#originalSupplier".
		if (!findForClassRelation
				&& MetadataUtil.isPathMappedToComplexObject(path)) {
			final IRelation relationAsAttribute = path.getAttribute()
					.getEntity().getRelation(path.getAttribute().getName());
			if (relationAsAttribute != null
					&& forClass().equals(
							relationAsAttribute.getReferencedEntity()
									.getEntityClass())) {
				propertyBuilder.append("#");
				propertyBuilder.append(requiredProperty);
			}
		}
		return propertyBuilder.toString();
	}

	/**
	 * Check path if it contain @SUPPLIER field?
	 * 
	 * @param path
	 *            the path
	 * @return true if relation exsit in path
	 */
	private boolean isOriginalSupplierRelationExistInAttributePath(
			final AttributePath path) {
		return isRelationExistInAttributePath(path,
				SUPPLIER_ORIGINAL_PROPERTY_NAME);
	}

	/**
	 * Check path if it contain @SEARCHSCOPE field?
	 * 
	 * @param path
	 *            the path
	 * @return true if relation exsit in path
	 */
	private boolean isSearchScopeRelationExistInAttributePath(
			final AttributePath path) {
		return isRelationExistInAttributePath(path,
				SUPPLIER_SEARCH_SCOPE_PROPERTY_NAME);
	}

	/**
	 * Check path if it contain attribute with name equals to specified.
	 * 
	 * @param path
	 *            the path
	 * @param relationName
	 *            the relation name to search
	 * @return true if relation is exist in path
	 */
	private boolean isRelationExistInAttributePath(final AttributePath path,
			final String relationName) {
		// Only a self-relation of the supplier class counts, so an unrelated relation with the
		// same name on another entity is ignored.
		for (final IRelation relation : path.getRelations()) {
			// The name comparison ignores case.
			if (relationName.equalsIgnoreCase(relation.getName())
					&& forClass().equals(
							relation.getEntity().getEntityClass())
					&& forClass().equals(
							relation.getReferencedEntity().getEntityClass())) {
				return true;
			}
		}
		// Covers a path whose last attribute is the relation itself rather than a step in the
		// relation list.
		if (MetadataUtil.isPathMappedToComplexObject(path)
				&& relationName.equalsIgnoreCase(path.getAttribute().getName())) {
			final IRelation relationAsAttribute = path.getAttribute()
					.getEntity().getRelation(path.getAttribute().getName());
			if (relationAsAttribute != null
					&& forClass().equals(
							relationAsAttribute.getReferencedEntity()
									.getEntityClass())) {
				return true;
			}
		}
		return false;
	}
}
