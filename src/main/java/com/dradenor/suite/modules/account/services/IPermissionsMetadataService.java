/*
 * Answers metadata questions for the permission system: which ProtectedObjectType belongs to a
 * class or class name, split by internal versus external accounts, which permission level an id
 * names, and which matchers, modules and entities take part. AbstractPermissionProcessorHook calls
 * isProtectedObjectTypePresentForClass first and findObjectType only when that returns true,
 * passing account.isExternal() as the external flag. Type names are exposed as string constants.
 */
package com.dradenor.suite.modules.account.services;

import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.modules.account.domain.IPermissionLevel;
import com.dradenor.suite.modules.account.domain.ProtectedObjectType;

import java.util.List;
import java.util.Map;

public interface IPermissionsMetadataService {

    /**
     * Interface fields are implicitly public static final, so these names are shared by every
     * implementation and caller.
     */
    public static final String supplier = "Supplier";
    public static final String region = "Region";
    public static final String materialGroup = "MaterialGroup";
    public static final String category = "Category";
    public static final String organization = "Organization";

    public static final String account = "Account";
    public static final String internalAccount = "InternalAccount";
    public static final String externalAccount = "ExternalAccount";

    public static final String basicInternalPerson = "InternalPerson";
    public static final String basicExternalPerson = "ExternalPerson";

    public static final String externalAccountGroup = "ExternalAccountGroup";
    public static final String internalAccountGroup = "InternalAccountGroup";

    public static final String passwordPolicy = "PasswordPolicy";

    public static final String preferences = "Preferences";
    public static final String accountPreferences = "AccountPreferences";

    public static final String substitute = "Substitute";

    /**
     * Returns an enum constant that also implements IPermissionLevel, matching the Enum cast that
     * the processor hook applies to levels.
     */
    Enum<? extends IPermissionLevel> findPermissionLevelById(String permissionLevelId);

    ProtectedObjectType findObjectType(String objectClass, boolean external);

    /**
     * The Class overload is the one the processor hook uses; the String overload takes a class
     * name instead.
     */
    ProtectedObjectType findObjectType(@SuppressWarnings("rawtypes") Class objectClass, boolean external);

    boolean isProtectedObjectTypePresentForClass(@SuppressWarnings("rawtypes") Class objectClass);

    /**
     * Returns every object type for one side, internal or external, keyed by string.
     */
    Map<String, ProtectedObjectType> findAll(boolean external);

    List<ProtectedObjectType> getMergedTypes();

    RestrictionMatcher getMatcher(Class<? extends RestrictionMatcher> matcherClass);

    @SuppressWarnings("rawtypes")
    Map getAllProtectedModules();

    Object getProtectedModule(String className);

    List<String> getAllProtectedModulesNames();

    List<IEntity> getPermittedChildEntityList(IEntity currentEntity);

    boolean isKeyAttribute(ProtectedObjectType oType, String attrName);

    boolean isPermittedEntity(IEntity entity);

}
