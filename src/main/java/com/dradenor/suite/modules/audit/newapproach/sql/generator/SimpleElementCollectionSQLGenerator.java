/*
 * Reuses the join-table flow for element collections of basic values. It accepts properties that
 * Envers maps for a versioned entity but does not record as a relation, and collections whose
 * element class is exactly SimpleValue. Description building and SQL generation are inherited
 * unchanged.
 */
package com.dradenor.suite.modules.audit.newapproach.sql.generator;

import com.dradenor.suite.kernel.util.StringUtil;

import java.util.Iterator;

import org.hibernate.cfg.Configuration;
import org.hibernate.envers.entities.EntityConfiguration;
import org.hibernate.envers.entities.PropertyData;
import org.hibernate.envers.entities.mapper.ExtendedPropertyMapper;
import org.hibernate.envers.entities.mapper.MultiPropertyMapper;
import org.hibernate.mapping.Collection;
import org.hibernate.mapping.SimpleValue;

/**
 * {@link JoinTableSQLGenerator} implementation for simple mapping types
 * {@link SimpleValue}
 */
public class SimpleElementCollectionSQLGenerator extends JoinTableSQLGenerator {

	public SimpleElementCollectionSQLGenerator(Configuration cfg) {
		super(cfg);
	}

	@Override
	protected boolean isPropertyAllowed(String entityClassName, String propertyName) {
		if (StringUtil.isNullOrBlank(entityClassName)) {
			throw new IllegalArgumentException("'entityClassName' cannot be null or empty.");
		}
		if (StringUtil.isNullOrBlank(propertyName)) {
			throw new IllegalArgumentException("'propertyName' cannot be null or empty.");
		}

		// Get entity property description
		EntityConfiguration entityConfiguration = verCfg.getEntCfg().get(entityClassName);
		// A null configuration means Envers does not version this entity.
		if (entityConfiguration == null) {
			// Entity is not versioned
			return false;
		}
		
		// Process all entity properties to find the requested property
		ExtendedPropertyMapper propertyMapper = entityConfiguration.getPropertyMapper();
		// Only a MultiPropertyMapper exposes a property map to search; any other mapper rejects
		// the property.
		if (!(propertyMapper instanceof MultiPropertyMapper)) {
			return false;
		}
		// The map keys are PropertyData, matched by name; the first match decides the result.
		Iterator iterator = ((MultiPropertyMapper) propertyMapper).getProperties().keySet().iterator();
		while (iterator.hasNext()) {
			PropertyData propertyData = (PropertyData) iterator.next();
			if (propertyData.getName().equals(propertyName)) {
				if (verCfg.getEntCfg().getRelationDescription(entityClassName, propertyName) == null) {
					// This property is not used for relations
					return true;
				} else {
					// This property is a relation
					return false;
				}
			}
		}
		return false;
	}

	@Override
	protected boolean isAllowForCollectionType(Collection collection) {
		if (collection == null) {
			throw new IllegalArgumentException("'collection' cannot be null.");
		}
		// Exact class comparison: ManyToOne extends SimpleValue but is rejected here, so this
		// generator and its parent split collections by element class.
		return SimpleValue.class.equals(collection.getElement().getClass());
	}
}
