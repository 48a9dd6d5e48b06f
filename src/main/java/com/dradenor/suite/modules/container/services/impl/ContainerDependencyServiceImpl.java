package com.dradenor.suite.modules.container.services.impl;

import com.dradenor.suite.kernel.services.DependencyInfo;
import com.dradenor.suite.kernel.services.newapproach.impl.DependencyServiceImpl;
import com.dradenor.suite.modules.container.services.ContainerDependencyInfo;
import com.dradenor.suite.modules.container.services.ContainerDependencyService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ContainerDependencyServiceImpl implements ContainerDependencyService {

    private Class domainObjectClass;

    private DependencyServiceImpl dependencyService;

    private List<ContainerDependencyInfo> allDependencyInfos;

    public ContainerDependencyServiceImpl(Class domainObjectClass) {
        this.domainObjectClass = domainObjectClass;
    }

    @Override
    public Collection<ContainerDependencyInfo> getContainerDependencyInfos(Collection<Class> supportContainer) {
        // The dependency service is created once and cached; the list is rebuilt on every call
        // for the supportContainer passed in.
        if (dependencyService == null) {
            // инциализация при первом вызове
            dependencyService = new DependencyServiceImpl(domainObjectClass);
        }
        allDependencyInfos = new ArrayList<ContainerDependencyInfo>();

        Collection<DependencyInfo> dependencyInfos = dependencyService.getDependencyInfos();
        for (DependencyInfo dependencyInfo : dependencyInfos) {
            // A dependency matching several classes in supportContainer is added once per
            // match, so duplicate classes give duplicate entries.
            for (Class clazz : supportContainer) {
                // учитываем только те зависимости относящиеся к контейнерам, для которых производится добавление
                if (dependencyInfo.getEntityClass().equals(clazz)) {
                    allDependencyInfos.add(new MetadataConteinerDependencyInfo(dependencyInfo, domainObjectClass));
                }
            }
        }
        // Returns the list held by this instance; it is replaced on the next call.
        return allDependencyInfos;
    }
}
