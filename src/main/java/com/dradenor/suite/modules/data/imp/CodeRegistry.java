package com.dradenor.suite.modules.data.imp;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.utils.UniqueCodeUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry used to maintain the behavior for unique code generation and tracking code changes.
 * 
 */
public class CodeRegistry {

    /**
     * A map in which code changes will be stored.
     * <p>
     * 
     * Key is entity's class.
     * <p>
     * 
     * The value maps an entity's old code (lower-cased if it is a string) to the new code
     * registered for it upon import.
     * 
     */
    private volatile Map<Class, Map<Object, Object>> codeMap = Maps.newHashMap();

    /**
     * Generates new unique code.
     * 
     * @param domainObject
     *            - any domain object.
     * @return newly generated unique code for the passed in {@link IDomainObject}.
     */
    public String generateCode(IDomainObject domainObject) {
        Preconditions.checkNotNull(domainObject);
        return UniqueCodeUtil.getInstance().generateCode(domainObject);
    }

    /**
     * Generates new numeric code.
     * 
     * @return newly generated numeric code.
     * 
     */
    public Long generateNumericCode() {
        return DomainObjectUtil.instance().getNextId();
    }

    /**
     * Register new code change - old code along with generated new code.
     * 
     * @param type
     *            - imported entity type.
     * @param oldCode
     *            - existing code.
     * @param newCode
     *            - generated new one.
     */
    public <T> void registerCodeChange(Class<?> type, T oldCode, T newCode) {
        Preconditions.checkNotNull(type);

        // String codes are stored lower-cased, so "ABC" and "abc" register the same entry and a
        // later change for either overwrites the other.
        final T codeToRegister = transformCode(oldCode);

        // Fast path for a type that already has a map; the inner map is a ConcurrentHashMap, so
        // puts to it need no lock.
        if (codeMap.containsKey(type)) {
            codeMap.get(type).put(codeToRegister, newCode);
        } else {
            putCodeChangeForNewType(type, codeToRegister, newCode);
        }
    }

    /**
     * Returns the new code for the passed in one.
     * 
     * @param type
     *            - entity type.
     * @param oldCode
     *            - for which new code should be returned.
     * @return new code for the passed in old code
     * @throws InfrastructureException
     *             if there is no code registered for the entity type or if passed in old
     *             code could not be found.
     */
    public <T> T getRegisteredCode(Class<?> type, T oldCode) {
        // Both a missing type and a missing code throw InfrastructureException rather than
        // returning null.
        if (!codeMap.containsKey(type)) {
            error("No codes are registered for type: " + type.getName());
        }

        Map<Object, Object> map = codeMap.get(type);

        // The lookup key is transformed the same way as on registration, so string lookups are
        // case-insensitive.
        final T codeToRegister = transformCode(oldCode);

        if (!map.containsKey(codeToRegister)) {
            // The message shows the code as passed in, not the lower-cased key.
            error(String.format("Code '%s' not registered for type '%s'", oldCode, type.getName()));
        }

        return (T) map.get(codeToRegister);
    }

    /* string codes are matched case-insensitively */
    private <T> T transformCode(T oldCode) {
        if (oldCode instanceof String) {
            return (T) ((String) oldCode).toLowerCase();
        }
        return oldCode;
    }

    /* synchronized so that we have one value per key */
    private synchronized <T> void putCodeChangeForNewType(Class<?> type, T oldCode, T newCode) {
        // Re-checked under the lock because another thread may have created the map between the
        // caller's check and this call.
        if (!codeMap.containsKey(type)) {
            codeMap.put(type, new ConcurrentHashMap<Object, Object>());
        }
        codeMap.get(type).put(oldCode, newCode);
    }

    private void error(String msg) {
        throw new InfrastructureException(msg);
    }
}
