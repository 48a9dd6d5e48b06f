/*
 * Helpers for domain objects, mostly around Hibernate proxies: they unwrap a proxy to its real
 * object, read its class or id, compare objects and hash them, and bump or set versions through a
 * swappable strategy. They also convert between DynamicReference and IdClassPair, test dialect
 * strings, and join one property of a collection's elements into a comma-separated string. Only
 * getNextId and the instance dialect checks use instance state. That state is the shared instance
 * returned by instance(), the injected dataSource and dbDialect, and a per-thread switch that
 * turns id generation off. dataSource and dbDialect must be set before getNextId is called.
 */
package com.dradenor.suite.kernel.domain;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.translation.multilanguage.IMultilanguageString;
import com.dradenor.suite.datasource.FieldAccessor;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataHelper;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;

import java.util.Collection;

import javax.sql.DataSource;

import org.apache.commons.lang.StringUtils;
import org.hibernate.proxy.HibernateProxy;
import org.springframework.beans.NotReadablePropertyException;
import org.springframework.jdbc.core.JdbcTemplate;

public class DomainObjectUtil {

	/**
	 * Per-thread switch for getNextId; a thread that never set it counts as true.
	 */
	ThreadLocal<Boolean> generateId = new ThreadLocal<>();

	/**
	 * Update domain object version information through specified IVersionUpdaterStrategy
	 * 
	 */
	public interface IVersionUpdaterStrategy {
		/**
		 * Returns the value to store as the object's next version.
		 */
		public abstract Long getNextVersion(IDomainObjectVersionable domainObject);
	}

	private static class SimpleVersionUpdaterStrategy implements IVersionUpdaterStrategy {
		@Override
		public Long getNextVersion(IDomainObjectVersionable domainObject) {
			// Requires a non-null current version because the Long is unboxed; version 4 yields 5.
			return domainObject.getVersion() + 1;
		}
	}

	/**
	 * Strategy used by updateVersion; only this simple increment is ever assigned here.
	 */
	private static IVersionUpdaterStrategy versionUpdater = new SimpleVersionUpdaterStrategy();

	private DataSource dataSource;

	private String dbDialect;

	/**
	 * The argument must be a DomainObject, or the cast throws ClassCastException.
	 */
	public static void setNotYetSaved(IDomainObject domainObject, boolean justCreated) {
		((DomainObject) domainObject).setNotYetSaved(justCreated);
	}

	private static DomainObjectUtil util;
	/**
	 * Each construction replaces the shared reference, so instance() returns the most recently
	 * built object.
	 */
	private DomainObjectUtil() {
		// the created instance becomes the shared one
		util = this;
	}

	public static void fixSelfReference(DomainObjectUtil u) {
		util = u;
	}

	/**
	 * Returns null until an instance has been constructed or fixSelfReference has been called.
	 */
	public static DomainObjectUtil instance() {
		return util;
	}

	Logger log = Log.getLogger(DomainObjectUtil.class);

	/**
	 * Cast the given object to the given class and additionally <br>
	 * unwrap proxy in hibernate for *ToOne relationships with lazy fetch. <br>
	 * This method should be used for accessing static relationships.
	 */
	public static <T> T unwrapAndCast(Object obj, Class<T> clazz) {
		// A proxy is unwrapped first, so it can be cast to its entity class; null passes through
		// and is returned as null.
		Object targetObj = unwrap(obj);
		return clazz.cast(targetObj);
	}

	public static Object unwrap(Object obj) {
		Object targetObj = obj;
		if (targetObj instanceof HibernateProxy) {
			// Returns the proxy's underlying entity, which Hibernate initializes first if it has
			// not been loaded yet.
			targetObj = ((HibernateProxy) targetObj).getHibernateLazyInitializer().getImplementation();
		}
		return targetObj;
	}

	public static <T extends IDomainObject> Class<T> getPersistentClass(T obj) {
		assert obj != null;
		T targetObj = obj;
		if (targetObj instanceof HibernateProxy) {
			// The class comes from the proxy's initializer, so the entity is not loaded.
			return ((HibernateProxy) targetObj).getHibernateLazyInitializer().getPersistentClass();
		}
		return (Class<T>) targetObj.getClass();
	}

	public static Class<?> getPersistentClass(Class<?> clazz) {
		// A proxy class extends the entity class, so its superclass is taken as the persistent
		// class.
		return isProxy(clazz) ? clazz.getSuperclass() : clazz;
	}

	public static Long getPersistentId(IDomainObject obj) {
		assert obj != null;
		IDomainObject targetObj = obj;
		if (targetObj instanceof HibernateProxy) {
			// The id is read from the initializer without loading the proxied entity.
			return (Long) ((HibernateProxy) targetObj).getHibernateLazyInitializer().getIdentifier();
		}
		return targetObj.getId();
	}

	public static boolean isProxy(Class clazz) {
		return HibernateProxy.class.isAssignableFrom(clazz);
	}

	/**
	 * Null gives false; a proxy is tested by its underlying object's class.
	 */
	public static boolean isInstanceOf(Object obj, Class clazz) {
		if (obj != null) {
			if (clazz.isAssignableFrom(DomainObjectUtil.unwrap(obj).getClass())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Utility for all persistent objects to update the version information for the given object.
	 */
	public static void updateVersion(IDomainObjectVersionable domainObject) {
		assert domainObject != null;
		// The version is written on the unwrapped object rather than on the proxy; a version of 3
		// becomes 4.
		IDomainObjectVersionable originalDomainObject = (IDomainObjectVersionable) DomainObjectUtil.unwrap(domainObject);
		((DomainObjectVersionable) originalDomainObject).setVersion(versionUpdater.getNextVersion(originalDomainObject));
	}

	/**
	 * Set version to a certain value
	 */
	public static void setVersion(IDomainObjectVersionable domainObject, Long version) {
		assert domainObject != null;
		IDomainObjectVersionable originalDomainObject = (IDomainObjectVersionable) DomainObjectUtil.unwrap(domainObject);
		((DomainObjectVersionable) originalDomainObject).setVersion(version);
	}

	public static IdClassPair dynamicReferenceToIdClassPair(DynamicReference dynamicReference) {
		// Null, or a blank class name (see isValid), is rejected with IllegalArgumentException.
		if (dynamicReference == null || !dynamicReference.isValid())
			throw new IllegalArgumentException();

		try {
			return new IdClassPair(dynamicReference.getDomainObjectId(),
					(Class)Class.forName(dynamicReference.getDomainObjectClassName()));
		} catch (ClassNotFoundException cnf) {
			// A class name that cannot be loaded is wrapped in InfrastructureException.
			throw new InfrastructureException(
					new TranslatableLabel("Class of dynamicReference is not found", false), cnf);
		}
	}

	public static DynamicReference idClassPairToDynamicreference(IdClassPair idClassPair) {
		// The id may be null; only a null pair or a null class is rejected.
		if (idClassPair == null || idClassPair.getClazz() == null)
			throw new IllegalArgumentException();

		return new DynamicReference(idClassPair.getClazz().getName(), idClassPair.getId());
	}

	public Long getNextId() {
		// Returns null when id generation is switched off for this thread.
		if (!isGenerateId()) {
			return null;
		}
		JdbcTemplate jdbcTemplate = new JdbcTemplate(dataSource);
		String sql;
		// dbDialect must be non-null here. Oracle uses nextval syntax, and every other dialect
		// uses the "next value for" form on SQC_DO.
		if (isOracle(dbDialect)) {
			sql = "select SQC_DO.nextval from dual";
		} else {
			sql = "select next value for SQC_DO from DUAL";
		}
		long time = System.currentTimeMillis();
		Long id = jdbcTemplate.queryForObject(sql, Long.class);
		// Trace logs the new id and the query time in milliseconds.
		log.trace("Generate new ID:{}, time:{}", id, System.currentTimeMillis() - time);
		return id;
	}

	static boolean compare(IDomainObject domainObj, Object obj) {
		// Only objects that are DomainObjects after unwrapping are compared; anything else gives
		// false.
		if (DomainObjectUtil.isInstanceOf(obj, DomainObject.class)
				&& compare(domainObj, DomainObjectUtil.unwrapAndCast(obj, DomainObject.class))) {
			return true;
		}
		return false;
	}

	static boolean compare(IDomainObject first, IDomainObject second) {
		if (first == null || second == null) {
			return false;
		}
		// Two distinct objects are equal only if both ids are non-null and equal and their
		// unwrapped class names match. For example, an entity with id 7 equals a proxy of the same
		// class with id 7, but two unsaved objects never equal each other.
		if (first == second) {
			return true;
		}
		Long firstId = first.getId();
		Long secondId = second.getId();
		if (firstId == null || secondId == null || !firstId.equals(secondId)) {
			return false;
		}
		Object firstObject = DomainObjectUtil.unwrap(first);
		String firstObjectClassName = firstObject.getClass().getName();
		Object secondObject = DomainObjectUtil.unwrap(second);
		String secondObjectClassName = secondObject.getClass().getName();
		if (!firstObjectClassName.equals(secondObjectClassName)) {
			return false;
		}
		return true;
	}

	static int getHashCode(IDomainObject domainObj) {
		// The object must unwrap to a DomainObject, otherwise the cast throws.
		IDomainObject unwrappedDomainObj = DomainObjectUtil.unwrapAndCast(domainObj, DomainObject.class);
		Long id = unwrappedDomainObj.getId();
		if (id == null) {
			// Without an id, the hash is the identity hash of the unwrapped object.
			return System.identityHashCode(unwrappedDomainObj);
		}
		int result = 17;
		// For id 5 this gives 31 * 17 + 5 = 532.
		result = 31 * result + id.hashCode();
		return result;
	}

	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	public String getDbDialect() {
		return dbDialect;
	}

	public void setDbDialect(String dbDialect) {
		this.dbDialect = dbDialect;
	}

	public boolean isGenerateId() {
		// An unset value counts as true.
		return generateId.get() == null ? true : generateId.get();
	}

	public void setGenerateId(boolean generate) {
		generateId.set(generate);
	}

	public void resetGenerateId() {
		// Removing the value restores the default of true for this thread.
		generateId.remove();
	}

	public static String getHEntityName(IDomainObject domainObject) {
		assert domainObject != null;
		assert IHierarchical.class.isAssignableFrom(domainObject.getClass());
		// Metadata is looked up by the runtime class name of the object as passed in. The asserts
		// run only when assertions are enabled.
		IEntity entity = MetadataUtil.getStaticEntityByClassName(domainObject.getClass().getName());
		assert entity != null;
		return MetadataHelper.getHEntityName(entity);
	}

	public static boolean isOracle(String dialect) {
		// The dialect must be non-null; matching is a case-insensitive substring test.
		if (dialect.toLowerCase().indexOf("oracle") != -1) {
			return true;
		}
		return false;
	}

	public static boolean isH2Dialect(String dialect) {
		// Null or empty gives false; "org.hibernate.dialect.H2Dialect" gives true.
		if (StringUtils.isNotEmpty(dialect) && StringUtils.containsIgnoreCase(dialect, "h2")) {
			return true;
		}
		return false;
	}

	public static boolean isDB2Dialect(String dialect) {
		if (StringUtils.isNotEmpty(dialect) && StringUtils.containsIgnoreCase(dialect, "db2")) {
			return true;
		}
		return false;
	}

	public boolean isH2Dialect() {
		return isH2Dialect(this.dbDialect);
	}

	public boolean isOracleDialect() {
		// Unlike the static isOracle, a null dialect gives false here.
		if (dbDialect != null && dbDialect.toLowerCase().indexOf("oracle") != -1) {
			return true;
		}
		return false;
	}

	public boolean isDB2Dialect() {
		return isDB2Dialect(this.dbDialect);
	}

	public static String getCollectionsAttributes(String collectionName, String collObjectPropertyName, Object object) {
		assert collectionName != null;
		assert collObjectPropertyName != null;

		FieldAccessor accessor = new FieldAccessor(object);
		// The named property must hold a Collection whose elements have the property
		// collObjectPropertyName.
		Object fieldByCollectionName = accessor.getPropertyValue(collectionName);
		assert fieldByCollectionName instanceof Collection;

		return getConcreteCollectionAttributes((Collection) fieldByCollectionName, collObjectPropertyName);
	}
	
	public static String getConcreteCollectionAttributes(Collection collection, String propertyName) {
		assert collection != null;
		assert propertyName != null;
		StringBuffer attributes = new StringBuffer();
		
		for (Object obj : collection) {
			FieldAccessor accessor = new FieldAccessor(obj);
			try {
				Object value = accessor.getPropertyValue(propertyName);
				// A separator is added only when the buffer already has non-blank text and the
				// value is non-null; values "a", null, "b" give "a, b".
				if ((attributes != null) && StringUtil.notNullOrBlank(attributes.toString()) && (value != null)) {
					attributes.append(", ");
				}
				if (value != null) {
					// Multilanguage values contribute their translation; any other value
					// contributes its toString().
					attributes.append(value instanceof IMultilanguageString ? ((IMultilanguageString) value).getTranslation() : value.toString());
				}
			} catch (NotReadablePropertyException e) {
				// An element without a readable property stops the loop and returns what was
				// joined so far.
				return attributes.toString();
			}
		}		
		return attributes.toString();
	}

}
