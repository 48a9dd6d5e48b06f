/*
 * Orders protected object types by the order values of ProtectedObjectTypeWrapperDefinition beans
 * found in the Spring context. Each type is matched to a definition by name and wrapped with that
 * definition's order. The wrappers go into a TreeOrderableList, which does the ordering and hands
 * back the types. The name-based variant builds throwaway types that hold only a name and maps the
 * result back to names.
 */
package com.dradenor.suite.modules.permission;

import com.dradenor.suite.common.exception.infrastructure.InappropriateUsageException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.orderable.TreeOrderableList;
import com.dradenor.suite.modules.account.domain.ProtectedObjectType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;

public class ProtectedObjectTypeWrapperMetadataService
{
    @Autowired
    private ApplicationContext applicationContext;
    /**
     * Map from bean name to definition. It is loaded from the context on the first lookup and
     * reused after that.
     */
    private Map<String, ProtectedObjectTypeWrapperDefinition> defs;

    public ProtectedObjectTypeWrapper searchForWrapperByProtectedObjectType(final ProtectedObjectType protectedObjectType)
    {
        ProtectedObjectTypeWrapperDefinition wrapper;
        if (defs == null)
        {
            defs = applicationContext.getBeansOfType(ProtectedObjectTypeWrapperDefinition.class);
        }
        // The first definition in map iteration order whose name matches wins. With no match the
        // call throws instead of returning null.
        for (final String key : defs.keySet())
        {
            wrapper = defs.get(key);
            if (wrapper.getProtectedObjectTypeName().equals(protectedObjectType.getName()))
            {
                return new ProtectedObjectTypeWrapper(protectedObjectType, wrapper.getOrder());
            }
        }
        throw new InappropriateUsageException(new TranslatableLabel("Protected object type " + protectedObjectType.getName() + " has no ProtectedObjectTypeWrapper defined", false));
    }

    public List<ProtectedObjectType> orderProtectedObjectTypes(final Collection<ProtectedObjectType> types)
    {
        final TreeOrderableList wrappers = new TreeOrderableList();
        for (final ProtectedObjectType protectedObjectType : types)
        {
            // An unknown type name throws here, so one unmatched type stops the ordering of the
            // whole collection.
            final ProtectedObjectTypeWrapper wrapper = searchForWrapperByProtectedObjectType(protectedObjectType);
            if (wrapper != null)
            {
                wrappers.add(wrapper);
            }
        }
        return wrappers.getPlainTreeOrderableList();
    }

    public List<String> orderProtectedObjectTypesNames(final List<String> moduleNames)
    {
        final List<ProtectedObjectType> protectedObjectTypes = new ArrayList<>();
        for (final String moduleName : moduleNames)
        {
            // Only the name is set, since the matching and the result use nothing else.
            final ProtectedObjectType protectedObjectType = new ProtectedObjectType();
            protectedObjectType.setName(moduleName);
            protectedObjectTypes.add(protectedObjectType);
        }
        final List<String> result = new ArrayList<>();
        for (final ProtectedObjectType protectedObjectType : orderProtectedObjectTypes(protectedObjectTypes))
        {
            result.add(protectedObjectType.getName());
        }
        return result;
    }
}
