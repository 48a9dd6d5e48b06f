/*
 * Binds the master-data panel to MaterialGroup, creating a fresh MaterialGroup as the domain
 * object and holding a ContainerUtil that is supplied from outside through its setter.
 */
package com.dradenor.suite.modules.md.frontend.model.mainframe.content.formpanel;

import com.dradenor.suite.modules.container.ContainerUtil;
import com.dradenor.suite.modules.md.domain.MaterialGroup;

public class MaterialGroupFormPanel extends MasterDataEntityPanel<MaterialGroup> {
    
    private ContainerUtil containerUtil;

    public MaterialGroupFormPanel() {
    }

    public ContainerUtil getContainerUtil() {
        return containerUtil;
    }

    public void setContainerUtil(ContainerUtil containerUtil) {
        this.containerUtil = containerUtil;
    }

    protected MaterialGroup createDomainObject() {
        return new MaterialGroup();
    }
}
