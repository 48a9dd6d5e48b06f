/*
 * Builds and serves lookup tables of protected object types, permission levels and restriction
 * matchers gathered from the module permission definition beans in the Spring context.
 * injectOuterReferences must run first to fetch the ModulePermissionsDefinition and
 * InjectedModulePermissionsDefinition beans. initialize then merges the injected types into their
 * modules and fills the maps, which are split into an internal group and an external group. The
 * findObjectType overloads resolve a name, class name or class against these maps, falling back to
 * subtype, entity-child and opposite-group searches, and the other queries read the same maps and
 * the definition map.
 */
package com.dradenor.suite.modules.account.services.impl;

import com.google.common.collect.Maps;
import com.dradenor.suite.common.exception.infrastructure.InappropriateUsageException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.exception.infrastructure.PermissionConsistencyException;
import com.dradenor.suite.kernel.exception.infrastructure.PermissionLevelConsistencyException;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.spring.subsystem.processors.ISubsystemInitializer;
import com.dradenor.suite.kernel.spring.subsystem.processors.ISubsystemReferenceInjector;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.IMetadataProvider;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.account.defenition.InjectedModulePermissionsDefinition;
import com.dradenor.suite.modules.account.defenition.ModulePermissionsDefinition;
import com.dradenor.suite.modules.account.domain.IPermissionLevel;
import com.dradenor.suite.modules.account.domain.ProtectedObjectType;
import com.dradenor.suite.modules.account.services.IPermissionsMetadataService;
import com.dradenor.suite.modules.account.services.RestrictionMatcher;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Transformer;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class PermissionsMetadataServiceImpl implements IPermissionsMetadataService, ApplicationContextAware,
		ISubsystemReferenceInjector, ISubsystemInitializer {

	private ApplicationContext applicationContext;
	private IMetadataProvider metadataProvider;
	
	/**
	 * Three pairs of maps index the same types by name, by class name and by loaded class, with
	 * one map of each pair per group; a type goes only into the group its isExternal flag selects.
	 */
	private Map<String, ProtectedObjectType> protectedTypesByNameForInternalUsers = Maps.newHashMap();
	private Map<String, ProtectedObjectType> protectedTypesByNameForExternalUsers = Maps.newHashMap();
	
	private Map<String, ProtectedObjectType> protectedTypesByClassNameForInternalUsers = Maps.newHashMap();
	private Map<String, ProtectedObjectType> protectedTypesByClassNameForExternalUsers = Maps.newHashMap();
	
	private Map<Class, ProtectedObjectType> protectedTypesByClassForExternalUsers = Maps.newHashMap();
	private Map<Class, ProtectedObjectType> protectedTypesByClassForInternalUsers = Maps.newHashMap();
	
	/**
	 * Filled by initialize from active modules only.
	 */
	private List<RestrictionMatcher> restrictionMatchers = new ArrayList<RestrictionMatcher>();

	/**
	 * Keyed by IPermissionLevel id; when two constants share an id, the one put last wins.
	 */
	private Map<String, Enum<? extends IPermissionLevel>> permLevels = new HashMap<String, Enum<? extends IPermissionLevel>>();

	private Map permissionDefs;
	private Map<String, InjectedModulePermissionsDefinition> injectedDefinitions;

	/**
	 * Guards initialize so the injected types are merged and the maps filled only once; a second
	 * full pass would append the injected types to the module definitions again.
	 */
	private boolean inited = false;

	public final Logger logger = Log.getLogger(PermissionsMetadataServiceImpl.class);

	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.applicationContext = applicationContext;
	}

	public void setMetadataProvider(IMetadataProvider metadataProvider) {
		this.metadataProvider = metadataProvider;
	}

    public void initialize() {
        if (!inited) {
            initInjectedModulePermissionsDefinition();

            List<ProtectedObjectType> protectedTypes = new ArrayList<ProtectedObjectType>();
			// Inactive module definitions contribute no types, matchers or levels, though
			// getProtectedModule and getAllProtectedModules still see them.
			Set keys = permissionDefs.keySet();
			List<Class<? extends Enum>> permissionLevelEnums = new ArrayList<Class<? extends Enum>>();

			for (Object beanName : keys) {
				ModulePermissionsDefinition moduleDefinition = (ModulePermissionsDefinition) permissionDefs.get(beanName);
				if (moduleDefinition.isActive()) {
					protectedTypes.addAll(moduleDefinition.getProtectedTypes());
					restrictionMatchers.addAll(moduleDefinition.getRestrictionMatchers());
					permissionLevelEnums.addAll(moduleDefinition.getPermissionLevelEnums());
				}
			}

			for (Class<? extends Enum> permissionLevelEnum : permissionLevelEnums) {
				for (Enum<? extends IPermissionLevel> enumConstant : permissionLevelEnum.getEnumConstants()) {
					permLevels.put(((IPermissionLevel) enumConstant).getId(), enumConstant);
				}
			}

			// A type whose class cannot be loaded is logged and left out of all six maps, so no
			// lookup can find it. When two types in one group share a name or class, the later put
			// replaces the earlier one.
			for (ProtectedObjectType type : protectedTypes) {
                Class<?> poTypeClass = null;
                try {
                    poTypeClass = Class.forName(type.getClassName());

                    if (type.isExternal()) {
                        protectedTypesByNameForExternalUsers.put(type.getName(), type);
                        protectedTypesByClassNameForExternalUsers.put(type.getClassName(), type);

                        protectedTypesByClassForExternalUsers.put(poTypeClass, type);
                    } else {
                        protectedTypesByNameForInternalUsers.put(type.getName(), type);
                        protectedTypesByClassNameForInternalUsers.put(type.getClassName(), type);

                        protectedTypesByClassForInternalUsers.put(poTypeClass, type);
                    }
                } catch (ClassNotFoundException e) {
                    if(logger.isWarnEnabled()) {
                        logger.warn("Skipping unsupported class of ProtectedObjectType, name = "+type.getName()+", class = "+type.getClassName());
                    }
                }
            }

			// Set only after every map is filled; if an exception escapes earlier, the flag stays
			// false.
			inited = true;
        }
    }

	/**
	 * Returns the enum constant registered under the id; an id that is not registered, null
	 * included, throws PermissionLevelConsistencyException instead of returning null.
	 */
	public Enum<? extends IPermissionLevel> findPermissionLevelById(final String id) throws PermissionLevelConsistencyException {
		Enum<? extends IPermissionLevel> permLevel = permLevels.get(id);
		if (permLevel == null) {
			throw new PermissionLevelConsistencyException(new TranslatableLabel("Permission level" + " '" + id + "' is not supported."
						+ "May be given permission level was migrated from classic application."
						+ "Please, correct given permission level in DB on supported permission level.", false));
		}
		return permLevel;
	}

	/**
	 * Tries the group's name map, then its class-name map, then loads the string as a class and
	 * resolves it with the class overload. If the class cannot be loaded, the metadata provider is
	 * asked for an entity of that name and its entity class is resolved instead; with no entity,
	 * PermissionConsistencyException is thrown. For example, an external lookup of a name that is
	 * registered only as internal misses both external maps and goes on to the class-loading step.
	 */
	public ProtectedObjectType findObjectType(String protectedObjectType, boolean external) throws PermissionConsistencyException {
		Map<String, ProtectedObjectType> protectedTypes = external ? protectedTypesByNameForExternalUsers : protectedTypesByNameForInternalUsers;
		if (protectedTypes.containsKey(protectedObjectType)) {
			return protectedTypes.get(protectedObjectType);
		}

		protectedTypes = external ? protectedTypesByClassNameForExternalUsers : protectedTypesByClassNameForInternalUsers;
		if (protectedTypes.containsKey(protectedObjectType)) {
			return protectedTypes.get(protectedObjectType);
		}

		try {
			logger.debug("To find object type for class " + protectedObjectType);
			return findObjectType(Class.forName(protectedObjectType), external);
		} catch (ClassNotFoundException e) {

            // try to find entity and find object type from entity class:
            IEntity entity = metadataProvider.getEntity(protectedObjectType);
            if (entity != null) {
                return findObjectType(metadataProvider.getEntity(protectedObjectType).getEntityClass(), external);
            }
            throw new PermissionConsistencyException(new TranslatableLabel("Protected type " + protectedObjectType + " is not supported.", false));
		}
	}

	/**
	 * Public entry point that allows one retry in the opposite group.
	 */
	public ProtectedObjectType findObjectType(final Class clazz, final boolean external) throws PermissionConsistencyException {
        return findObjectType(clazz, external, true);
	}

    /**
     * Tries, in order: the exact class key; any registered supertype of clazz, taking the first
     * one in map iteration order; a registered subtype, but only when exactly one exists; the
     * entity children of clazz's static entity, each resolved recursively; and finally, when
     * allowed, the opposite group.
     */
    private ProtectedObjectType findObjectType(final Class clazz, final boolean external, boolean tryOppositeExternality) throws PermissionConsistencyException {
		Map<Class, ProtectedObjectType> classProtectedObjectTypeMap = external ? protectedTypesByClassForExternalUsers : protectedTypesByClassForInternalUsers;
		if (classProtectedObjectTypeMap.containsKey(clazz)) {
			return classProtectedObjectTypeMap.get(clazz);
		}
		
		// multipleType ends true only after exactly one subtype match: the first match stores
		// currentType and sets the flag, and a second match clears it and stops the loop, so two
		// or more subtypes give no result here.
		boolean multipleType = false;
		ProtectedObjectType currentType = null;
		
		for (Class protectedObjectTypeClass : classProtectedObjectTypeMap.keySet()) {
			if (protectedObjectTypeClass.isAssignableFrom(clazz)) {
				return classProtectedObjectTypeMap.get(protectedObjectTypeClass);
			}
			
			if (clazz.isAssignableFrom(protectedObjectTypeClass)) {
				if (!multipleType) {
					currentType = classProtectedObjectTypeMap.get(protectedObjectTypeClass);
				}
				
				if (multipleType) {
					multipleType = false;
					break;
				}
				
				multipleType = true;
			}
		}
		
		if (multipleType) {
			return currentType;
		}

		IEntity clazzEntity = MetadataUtil.getStaticEntityByClass(clazz);
		if (clazzEntity != null) {
			List<IEntity> clazzChilds = MetadataUtil.getEntityChilds(clazzEntity);

			for (IEntity clazzChildIEntity : clazzChilds) {
				// The recursion keeps the same tryOppositeExternality value. A child that misses
				// in both groups is skipped and the loop moves on to the next child.
				ProtectedObjectType clazzChildPOType;
				try {
					clazzChildPOType = findObjectType(clazzChildIEntity.getEntityClass(), external, tryOppositeExternality);
				} catch (PermissionConsistencyException e) {
					continue;
				}

				if (clazzChildPOType != null) {
					return clazzChildPOType;
				}
			}
        }

        // The opposite group is searched with retries turned off, so the recursion stops there,
        // and a miss throws PermissionConsistencyException out of that call. A hit is not returned
        // as found: the caller gets a new type with the same class name and name but empty key
        // attributes and permission levels.
        if(tryOppositeExternality) {
            ProtectedObjectType oppositeType = findObjectType(clazz, !external, false);
            final ProtectedObjectType objectType = new ProtectedObjectType();
            objectType.setClassName(oppositeType.getClassName());
            objectType.setName(oppositeType.getName());
            objectType.setKeyAttributes(Collections.<String>emptyList());
            objectType.setPermissionLevels(Collections.emptyList());

            return objectType;
        }

		throw new PermissionConsistencyException(new TranslatableLabel("Protected type " + clazz.getName() + " is not supported.", false));
	}

    /**
     * Starts in the external group and can fall back to the internal group; a miss in both
     * surfaces as the exception, which maps to false.
     */
    public boolean isProtectedObjectTypePresentForClass(final Class clazz) {
        try {
            return null != findObjectType(clazz, true, true); // TODO: try to detect by external flag
        } catch (PermissionConsistencyException exception) {
            return false;
        }
    }


	/**
	 * Returns the service's own name map for that group, not a copy.
	 */
	public Map<String, ProtectedObjectType> findAll(boolean external) {
		return external ? protectedTypesByNameForExternalUsers : protectedTypesByNameForInternalUsers;
	}

	/**
	 * Only the internal group is copied, so types that exist only in the external group are
	 * absent; each element is made by ProtectedObjectType.copy.
	 */
	public List<ProtectedObjectType> getMergedTypes() {
		List<ProtectedObjectType> mergedProtectedTypes = new ArrayList<ProtectedObjectType>();
		for (ProtectedObjectType protectedTypeForInternal : protectedTypesByNameForInternalUsers.values()) {
			mergedProtectedTypes.add(protectedTypeForInternal.copy());
		}
		return mergedProtectedTypes;
	}

	/**
	 * Compares the exact runtime class, so an instance of a subclass of matcherClass is not
	 * returned; no match throws IllegalArgumentException.
	 */
	public RestrictionMatcher getMatcher(Class<? extends RestrictionMatcher> matcherClass) {
		for (RestrictionMatcher currentMatcher : restrictionMatchers) {
			if (currentMatcher.getClass().equals(matcherClass)) {
				return currentMatcher;
			}
		}

		throw new IllegalArgumentException("Invalid input parameter matcherClass " + matcherClass);
	}

	/**
	 * Returns the bean name of the first module definition that lists a type with this name,
	 * active or not and including merged injected types; returns null when none does.
	 */
	public String getProtectedModule(String protectedTypeName) {
		for (Object key : permissionDefs.keySet()) {
			for (ProtectedObjectType protectedObjectType : ((ModulePermissionsDefinition) permissionDefs.get((String) key)).getProtectedTypes()) {
				if (protectedObjectType.getName().equals(protectedTypeName)) {
					return (String) key;
				}
			}
		}

		return null;
	}

	public Map getAllProtectedModules() {
		return permissionDefs;
	}

	/**
	 * Bean names of all module definitions, active or not.
	 */
	public List<String> getAllProtectedModulesNames() {
		List<String> protectedModulesNames = new ArrayList<String>();
		for (Object key : permissionDefs.keySet()) {
			protectedModulesNames.add((String) key);
		}
		return protectedModulesNames;
	}

	/**
	 * Requires a non-empty definition map, so injectOuterReferences must have run. Each injected
	 * definition appends its types to the protected type list of the module it points to, so the
	 * collecting loop in initialize picks them up.
	 */
	private void initInjectedModulePermissionsDefinition() {
		if ((permissionDefs == null) || (permissionDefs.isEmpty())) {
			throw new InappropriateUsageException(new TranslatableLabel("Permission definition map is not inited.", false));
		}

		for (InjectedModulePermissionsDefinition permDef : injectedDefinitions.values()) {
			ModulePermissionsDefinition modulePermissionsDefinition = permDef.getModulePermissionsDefinition();
			modulePermissionsDefinition.getProtectedTypes().addAll(permDef.getProtectedTypes());
		}
	}

	/**
	 * Keeps the child entities that pass isPermittedEntity, in the order MetadataUtil returns
	 * them.
	 */
	public List<IEntity> getPermittedChildEntityList(final IEntity entity) {
		List<IEntity> totalAllChildEntityList = MetadataUtil.getAllEntityChilds(entity);
		List<IEntity> totalProtectedChildEntityList = new ArrayList<IEntity>();
		for (IEntity currentEntity : totalAllChildEntityList) {
			if (isPermittedEntity(currentEntity)) {
				totalProtectedChildEntityList.add(currentEntity);
			}
		}

		return totalProtectedChildEntityList;
	}

	/**
	 * The presence check searches from the external group, then the lookup uses the current user's
	 * group. The entity counts only if the resolved type's class is the entity class or one of its
	 * supertypes, so a type found through a subtype, a child entity or the opposite-group fallback
	 * can still give false; an unloadable class also gives false.
	 */
	public boolean isPermittedEntity(final IEntity currentEntity) {
		ProtectedObjectType protectedObjectType = null;

		if (isProtectedObjectTypePresentForClass(currentEntity.getEntityClass())) {
			protectedObjectType = findObjectType(currentEntity.getEntityClass(), CurrentUser.get().isExternal());
		}

		try {
			if (protectedObjectType != null && Class.forName(protectedObjectType.getClassName()).isAssignableFrom(currentEntity.getEntityClass())) {
				return true;
			}
		} catch (ClassNotFoundException e) {
			return false;
		}

		return false;
	}

	/**
	 * The attribute and every key attribute are normalised with transformToSameMetadataDelimiter
	 * before comparing, so spellings that differ only in delimiter match. A null type, a null
	 * attribute or null key attributes gives false.
	 */
	public boolean isKeyAttribute(final ProtectedObjectType protectedObjectType, String attribute) {
		if (protectedObjectType != null && attribute != null) {
			attribute = StringUtil.transformToSameMetadataDelimiter(attribute);

			Collection keyAttributes = protectedObjectType.getKeyAttributes();
			keyAttributes = keyAttributes != null 
				? CollectionUtils.collect(keyAttributes, new Transformer() {
					@Override
					public Object transform(Object input) {
						return StringUtil.transformToSameMetadataDelimiter((String) input);
					}
				}) : new ArrayList<String>();

			return keyAttributes.contains(attribute);
		}

		return false;
	}

	public void injectInnerReferences() {
	}

	/**
	 * Fetches every ModulePermissionsDefinition and InjectedModulePermissionsDefinition bean,
	 * keyed by bean name; this must run before initialize.
	 */
	public void injectOuterReferences() {
		permissionDefs = applicationContext.getBeansOfType(ModulePermissionsDefinition.class);
		injectedDefinitions = applicationContext.getBeansOfType(InjectedModulePermissionsDefinition.class);
	}

}
