/*
 * Builds audit-repair SQL for Hibernate collection mappings that Envers versions through a middle
 * table. generateSQLDescriptionData walks the collection mappings and keeps those whose owner
 * entity is versioned and that pass isPropertyAllowed and isAllowForCollectionType. For each kept
 * mapping it reads the audit table and inverse column names from an @AuditJoinTable annotation
 * found by reflection, or falls back to Envers naming, and registers a two-column description. For
 * each description, buildCheckSqlStatement emits a query reporting live rows that have no REVTYPE
 * 0 audit row, and buildUpdateSqlStatement inserts those rows at revisionNumber. The two
 * account-to-group audit tables get hand-written statements, and subclasses override the two
 * filter methods to reuse the same flow.
 */
package com.dradenor.suite.modules.audit.newapproach.sql.generator;

import com.dradenor.suite.kernel.util.StringUtil;

import java.lang.annotation.Annotation;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.hibernate.cfg.Configuration;
import org.hibernate.envers.AuditJoinTable;
import org.hibernate.envers.entities.RelationDescription;
import org.hibernate.envers.entities.RelationType;
import org.hibernate.mapping.Collection;
import org.hibernate.mapping.Column;
import org.hibernate.mapping.ManyToOne;
import org.hibernate.mapping.Value;

/**
 * This generator processes {@link Collection}s which are
 * versioned with a join table and whose relation is
 * {@link RelationType#TO_MANY_MIDDLE} or
 * {@link RelationType#TO_MANY_MIDDLE_NOT_OWNING}.
 */
public class JoinTableSQLGenerator extends AbstractSQLGenerator {

	/**
	 * Keys of the map built by fillAuditDataFromAnnotations; generateSQLDescriptionData accepts
	 * the map only when it holds exactly these two entries.
	 */
	protected static final String AUDIT_TABLE_NAME = "AuditTableName";
	protected static final String AUDIT_INVERSE_COLUMN_NAME = "AuditInverseColumnName";

	/**
	 * Compared against the upper-cased audit table name, so case does not matter; the INT or EXT
	 * suffix later picks the group discriminator.
	 */
	private static String[] specialAuditJoinTableNames = { "AUDIT_ACCOUNTTOGROUPINT", "AUDIT_ACCOUNTTOGROUPEXT" };

	public JoinTableSQLGenerator(Configuration cfg) {
		super(cfg);
	}

	// *********************************************************
	// Methods from super class
	// *********************************************************
	@Override
	protected void generateSQLDescriptionData() {
		// Raw iterator over every collection mapping in the Hibernate configuration, cast element
		// by element.
		for (Iterator iter = cfg.getCollectionMappings(); iter.hasNext();) {
			Collection collection = (Collection) iter.next();

			// A role has the form "entityClassName.propertyName", e.g. "com.x.Account.groups"
			// gives entity "com.x.Account" and property "groups".
			String originalEntityName = getEntityNameFromRole(collection.getRole());
			String propertyName = getPropertyNameFromRole(collection.getRole());

			// The cheap Envers checks run first, so reflection in fillAuditData only happens for
			// collections that will actually be registered.
			if (verCfg.getEntCfg().isVersioned(originalEntityName)) {
				if (isPropertyAllowed(originalEntityName, propertyName)) {
					if (isAllowForCollectionType(collection)) {
						String originalTableName = collection.getCollectionTable().getName();
						// Only the first column of the key and of the element is used; a null
						// comes back when the value has no columns.
						String originalFirstColumnName = getColumnName(collection.getKey());
						String originalSecondColumnName = getColumnName(collection.getElement());

						Map<String, String> properties = fillAuditData(collection);
						// An empty map, which results when the annotation array is null, also ends
						// here.
						if (properties.size() != 2) {
							throw new SQLGeneratorException("Returned map contains incorrect data for: " + collection.getRole());
						}

						// The key column keeps its own name in the audit table, while the element
						// column may be renamed through inverseJoinColumns.
						AuditSQLDescription auditSQLDescription = registerAuditSQLDescription(originalTableName, properties.get(AUDIT_TABLE_NAME));
						auditSQLDescription.addColumnDescription(new ColumnDescription(originalFirstColumnName, originalFirstColumnName, true));
						auditSQLDescription.addColumnDescription(new ColumnDescription(originalSecondColumnName, properties.get(AUDIT_INVERSE_COLUMN_NAME), true));
					}
				}
			}
		}
	}

	// *********************************************************
	// Methods for sub classes as helpers
	// *********************************************************
	protected boolean isPropertyAllowed(String entityClassName, String propertyName) {
		// Accepts a property only when Envers holds a relation description for it whose type is
		// one of the two middle-table types; the blank checks throw rather than return false.
		if (StringUtil.isNullOrBlank(entityClassName)) {
			throw new IllegalArgumentException("'entityClassName' cannot be null or empty.");
		}
		if (StringUtil.isNullOrBlank(propertyName)) {
			throw new IllegalArgumentException("'propertyName' cannot be null or empty.");
		}
		
		// Try to find property description in envers.
		RelationDescription relationDescription = verCfg.getEntCfg().getRelationDescription(entityClassName, propertyName);
		if (relationDescription == null) {
			// Not a relation
			return false;
		}
		
		// Should be RelationType.TO_MANY_MIDDLE or RelationType.TO_MANY_MIDDLE_NOT_OWNING
		if ((!RelationType.TO_MANY_MIDDLE_NOT_OWNING.equals(relationDescription.getRelationType())) && (!RelationType.TO_MANY_MIDDLE.equals(relationDescription.getRelationType()))) {
			return false;
		}

		return true;
	}

	protected boolean isAllowForCollectionType(Collection collection) {
		if (collection == null) {
			throw new IllegalArgumentException("'collection' cannot be null.");
		}
		// Exact class comparison, so only elements whose class is ManyToOne itself pass, not its
		// subclasses or other value kinds.
		return ManyToOne.class.equals(collection.getElement().getClass());
	}

	@Override
	protected String buildCheckSqlStatement(AuditSQLDescription description) {
		if (description == null) {
			throw new IllegalArgumentException("'description' cannot be null.");
		}

		// *********************************************************
		// Process special cases
		// *********************************************************
		if (Arrays.asList(specialAuditJoinTableNames).contains(description.getAuditTableName().toUpperCase())) {
			// Account-to-group tables bypass the column descriptions and use fixed table and
			// column names.
			return buildAccountToGroupCheckSqlStatement(description.getAuditTableName());
		}
		// *********************************************************
		// Process regular cases
		// *********************************************************
		StringBuilder builder = new StringBuilder();

		// Produces SELECT DISTINCT msg FROM original o WHERE NOT EXISTS (SELECT 1 FROM audit a
		// WHERE column match AND a.revtype=0), followed by a lone "/" line that ends the statement
		// in SQL*Plus-style scripts.
		builder.append(new StringBuilder().append("SELECT DISTINCT '").append(description.getAuditTableName()).append(" contains incorrect audit data' as msg").toString());
		builder.append(getLineSeparator());

		builder.append(new StringBuilder().append("FROM ").append(this.getTableNameWithAlias(description.getOriginalTableName(), "o")).append(" WHERE NOT EXISTS ").toString());
		builder.append(getLineSeparator());

		builder.append(new StringBuilder().append("( SELECT 1 FROM ").append(this.getTableNameWithAlias(description.getAuditTableName(), "a")).append(" WHERE ").toString());
		// The match condition between alias "o" and alias "a" is built by the base class from the
		// registered column descriptions.
		builder.append(getConditionWithAlias("o", "a", description.getColumnDescriptions()));
		// Only add entries (revision type 0) count, so a row that appears in the audit table only
		// with other revision types is still reported.
		builder.append(new StringBuilder().append(" AND ").append(makePairWithDot("a", revisionTypeFieldName)).append("=0)").toString());
		builder.append(getLineSeparator());

		builder.append("/");
		builder.append(getLineSeparator());

		return builder.toString();
	}

	@Override
	protected String buildUpdateSqlStatement(AuditSQLDescription description) {
		if (description == null) {
			throw new IllegalArgumentException("'description' cannot be null.");
		}

		// *********************************************************
		// Process special cases
		// *********************************************************
		if (Arrays.asList(specialAuditJoinTableNames).contains(description.getAuditTableName().toUpperCase())) {
			return buildAccountToGroupUpdateSqlStatement(description.getAuditTableName());
		}
		// *********************************************************
		// Process regular cases
		// *********************************************************
		StringBuilder builder = new StringBuilder();

		// Copies each live row that lacks an add entry into the audit table with revisionNumber
		// and type 0; because the NOT EXISTS filter matches the rows it inserts, running it twice
		// adds nothing the second time.
		builder.append(new StringBuilder().append("INSERT INTO ").append(description.getAuditTableName()).toString());

		// The target column list is built from the same descriptions in the same order as the
		// SELECT list below, so values line up by position.
		builder.append(new StringBuilder().append("(").append(getColumnsWithAlias("", description.getColumnDescriptions(), true)).append(", ").append(this.revisionFieldName).append(", ").append(this.revisionTypeFieldName).append(")").toString());
		builder.append(getLineSeparator());

		builder.append(new StringBuilder().append("SELECT ").append(getColumnsWithAlias("o", description.getColumnDescriptions(), false)).append(", ").append(this.revisionNumber).append(", 0").toString());
		builder.append(getLineSeparator());

		builder.append(new StringBuilder().append("FROM ").append(this.getTableNameWithAlias(description.getOriginalTableName(), "o")).append(" WHERE NOT EXISTS ").toString());
		builder.append(getLineSeparator());

		builder.append(new StringBuilder().append("( SELECT 1 FROM ").append(this.getTableNameWithAlias(description.getAuditTableName(), "a")).append(" WHERE ").toString());
		builder.append(getConditionWithAlias("o", "a", description.getColumnDescriptions()));
		builder.append(new StringBuilder().append(" AND ").append(makePairWithDot("a", revisionTypeFieldName)).append("=0)").toString());
		builder.append(getLineSeparator());

		builder.append("/");
		builder.append(getLineSeparator());

		return builder.toString();
	}

	/**
	 * Generate join table name
	 * 
	 * @param collection
	 *            Collection to process
	 * @return audit table name for the collection table
	 */
	protected String generateAuditJoinTableName(Collection collection) {
		if (collection == null) {
			throw new IllegalArgumentException("'collection' cannot be null.");
		}
		// Delegates to Envers' audit-table naming, using the collection table name from the
		// mapping.
		return verCfg.getAuditEntCfg().getAuditTableName("@@@", collection.getCollectionTable().getName());
	}

	protected String getColumnName(Value value) {
		if (value == null) {
			throw new IllegalArgumentException("'value' cannot be null.");
		}
		// getColumnIterator is called twice; the second call's next() supplies the first column.
		if (value.getColumnIterator().hasNext()) {
			return ((Column) value.getColumnIterator().next()).getName();
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private <T extends Annotation> T findAnnotationByClass(Annotation[] annotations, Class<T> annotationClass) {
		if (annotations == null) {
			throw new IllegalArgumentException("'annotations' cannot be null.");
		}
		if (annotationClass == null) {
			throw new IllegalArgumentException("'annotationClass' cannot be null.");
		}

		for (Annotation annotation : annotations) {
			// Annotation instances are runtime proxies implementing the annotation interface, so
			// isAssignableFrom on their class is used instead of equality; the first match wins.
			if (annotationClass.isAssignableFrom(annotation.getClass())) {
				return (T) annotation;
			}
		}
		return null;
	}

	private Map<String, String> fillAuditData(Collection collection) {
		if (collection == null) {
			throw new IllegalArgumentException("'collection' cannot be null.");
		}

		String entityClassName = getEntityNameFromRole(collection.getRole());
		String propertyName = getPropertyNameFromRole(collection.getRole());

		if (StringUtil.isNullOrBlank(entityClassName)) {
			throw new IllegalArgumentException("'entityClassName' cannot be null or empty.");
		}
		if (StringUtil.isNullOrBlank(propertyName)) {
			throw new IllegalArgumentException("'propertyName' cannot be null or empty.");
		}

		// Hibernate's accessor name for the property decides whether annotations are read from the
		// field or from the getter.
		String propertyAccessType = cfg.getClassMapping(entityClassName).getProperty(propertyName).getPropertyAccessorName();
		if (StringUtil.isNullOrBlank(propertyAccessType)) {
			throw new IllegalArgumentException("'propertyAccessType' cannot be null or empty.");
		}

		Class entityClass;
		try {
			// The entity name must be a loadable class name; a ClassNotFoundException is wrapped
			// in SQLGeneratorException.
			entityClass = Class.forName(entityClassName);
		} catch (ClassNotFoundException e) {
			throw new SQLGeneratorException(e);
		}

		if ("field".equals(propertyAccessType)) {
			try {
				// getDeclaredField looks only at the entity class itself, so a field declared in a
				// superclass ends in a wrapped NoSuchFieldException.
				return fillAuditDataFromAnnotations(entityClass.getDeclaredField(propertyName).getAnnotations(), collection);
			} catch (NoSuchFieldException e) {
				throw new SQLGeneratorException(e);
			}
		} else if ("property".equals(propertyAccessType)) {
			// Builds the bean getter name, e.g. "groups" becomes "getGroups"; getMethod finds
			// public methods, inherited ones included.
			String methodName = new StringBuilder().append("get").append(propertyName.substring(0, 1).toUpperCase()).append(propertyName.substring(1)).toString();
			try {
				return fillAuditDataFromAnnotations(entityClass.getMethod(methodName).getAnnotations(), collection);
			} catch (NoSuchMethodException e) {
				throw new SQLGeneratorException(e);
			}
		}

		// Any accessor name other than "field" or "property" ends here.
		throw new SQLGeneratorException(new StringBuilder().append("Unknown propertyAccessType: ").append(propertyAccessType).toString());
	}

	private Map<String, String> fillAuditDataFromAnnotations(Annotation[] annotations, Collection collection) {
		if (collection == null) {
			throw new IllegalArgumentException("'collection' cannot be null.");
		}
		Map<String, String> properties = new HashMap<String, String>();
		if (annotations != null) {
			AuditJoinTable annAuditJoinTable = findAnnotationByClass(annotations, AuditJoinTable.class);
			if (annAuditJoinTable != null) {
				// A blank annotation name falls back to the Envers-generated name, just like a
				// missing annotation.
				if (StringUtil.notNullOrBlank(annAuditJoinTable.name())) {
					properties.put(AUDIT_TABLE_NAME, annAuditJoinTable.name());
				} else {
					properties.put(AUDIT_TABLE_NAME, generateAuditJoinTableName(collection));
				}
				// Only the first inverse join column is used; with none declared, the element's
				// own column name is kept.
				if ((annAuditJoinTable.inverseJoinColumns() != null) && ((annAuditJoinTable.inverseJoinColumns().length > 0))) {
					properties.put(AUDIT_INVERSE_COLUMN_NAME, annAuditJoinTable.inverseJoinColumns()[0].name());
				} else {
					properties.put(AUDIT_INVERSE_COLUMN_NAME, getColumnName(collection.getElement()));
				}
			} else {
				// Case when we do not have an AuditJoinTable annotation
				properties.put(AUDIT_TABLE_NAME, generateAuditJoinTableName(collection));
				properties.put(AUDIT_INVERSE_COLUMN_NAME, getColumnName(collection.getElement()));
			}
		}
		return properties;
	}

	// *********************************************************
	// Special cases
	// *********************************************************
	private String buildAccountToGroupCheckSqlStatement(String auditAccountToGroupJoinTableName) {
		if (StringUtil.isNullOrBlank(auditAccountToGroupJoinTableName)) {
			throw new IllegalArgumentException("'auditAccountToGroupJoinTableName' cannot be null or empty.");
		}
		// A name ending in "INT" selects group type 'I' and anything else selects 'E', e.g.
		// AUDIT_ACCOUNTTOGROUPEXT gives 'E'. This way each audit table only covers links to its
		// own kind of group.
		String discriminatorValue = auditAccountToGroupJoinTableName.toUpperCase().endsWith("INT") ? "I" : "E";

		StringBuilder builder = new StringBuilder();

		builder.append(new StringBuilder().append("SELECT DISTINCT '").append(auditAccountToGroupJoinTableName).append(" contains incorrect audit data' as msg").toString());
		builder.append(getLineSeparator());

		builder.append(new StringBuilder().append("FROM ACCOUNTTOGROUP atg, ACCOUNTGROUP ag WHERE atg.GROUPID = ag.ID AND ag.TYPE='").append(discriminatorValue).append("' AND NOT EXISTS ").toString());
		builder.append(getLineSeparator());

		// The revision type column is written literally as REVTYPE here, not taken from
		// revisionTypeFieldName as in the regular statements.
		builder.append(new StringBuilder().append("(SELECT 1 FROM ").append(auditAccountToGroupJoinTableName).append("  aatg WHERE aatg.ACCOUNTID = atg.ACCOUNTID AND aatg.GROUPID = atg.GROUPID AND aatg.REVTYPE = 0)").toString());
		builder.append(getLineSeparator());

		builder.append("/");
		builder.append(getLineSeparator());

		return builder.toString();
	}

	private String buildAccountToGroupUpdateSqlStatement(String auditAccountToGroupJoinTableName) {
		if (StringUtil.isNullOrBlank(auditAccountToGroupJoinTableName)) {
			throw new IllegalArgumentException("'auditAccountToGroupJoinTableName' cannot be null or empty.");
		}
		// Derived exactly as in the check statement so both statements cover the same set of
		// links.
		String discriminatorValue = auditAccountToGroupJoinTableName.toUpperCase().endsWith("INT") ? "I" : "E";

		StringBuilder builder = new StringBuilder();

		builder.append(new StringBuilder().append("INSERT INTO ").append(auditAccountToGroupJoinTableName).toString());

		builder.append(new StringBuilder().append("(ACCOUNTID, GROUPID, ").append(this.revisionFieldName).append(", ").append(this.revisionTypeFieldName).append(")").toString());
		builder.append(getLineSeparator());

		builder.append(new StringBuilder().append("SELECT atg.ACCOUNTID, atg.GROUPID, ").append(this.revisionNumber).append(", 0").toString());
		builder.append(getLineSeparator());

		builder.append(new StringBuilder().append("FROM ACCOUNTTOGROUP atg, ACCOUNTGROUP ag WHERE atg.GROUPID = ag.ID AND ag.TYPE='").append(discriminatorValue).append("' AND NOT EXISTS ").toString());
		builder.append(getLineSeparator());

		builder.append(new StringBuilder().append("(SELECT 1 FROM ").append(auditAccountToGroupJoinTableName).append("  aatg WHERE aatg.ACCOUNTID = atg.ACCOUNTID AND aatg.GROUPID = atg.GROUPID AND aatg.REVTYPE = 0)").toString());
		builder.append(getLineSeparator());

		builder.append("/");
		builder.append(getLineSeparator());

		return builder.toString();
	}

	private static String getEntityNameFromRole(String role) {
		if (StringUtil.isNullOrBlank(role)) {
			throw new IllegalArgumentException("'role' cannot be null or empty.");
		}
		// Everything before the last dot; a role without a dot makes substring throw
		// StringIndexOutOfBoundsException.
		return role.substring(0, role.lastIndexOf("."));
	}

	private static String getPropertyNameFromRole(String role) {
		if (StringUtil.isNullOrBlank(role)) {
			throw new IllegalArgumentException("'role' cannot be null or empty.");
		}
		// Everything after the last dot; without a dot, lastIndexOf gives -1 and the whole role is
		// returned.
		return role.substring(role.lastIndexOf(".") + 1);
	}
}
