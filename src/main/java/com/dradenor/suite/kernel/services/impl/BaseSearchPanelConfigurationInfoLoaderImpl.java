/*
 * Loads the BaseSearchPanelConfigurationInfo for one grid name in a read-only transaction. Its
 * items collection is initialized before the object is returned.
 */
package com.dradenor.suite.kernel.services.impl;

import com.dradenor.suite.kernel.domain.BaseSearchPanelConfigurationInfo;
import com.dradenor.suite.kernel.services.newapproach.impl.DOLoaderImpl;

import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Property;
import org.springframework.transaction.annotation.Transactional;

public class BaseSearchPanelConfigurationInfoLoaderImpl extends DOLoaderImpl<BaseSearchPanelConfigurationInfo> {

    public BaseSearchPanelConfigurationInfoLoaderImpl(Class domainObjectClass) {
        super(domainObjectClass);
    }

    @Transactional(readOnly = true)
    public BaseSearchPanelConfigurationInfo loadByGridName(String gridName) {
        BaseSearchPanelConfigurationInfo result = null;

        // Create criterion that will select BaseSearchPanelConfigurationInfo by Grid Name
        DetachedCriteria baseConfigInfoCriterion = DetachedCriteria.forClass(BaseSearchPanelConfigurationInfo.class);
        // This is an exact match on the gridName property.
        baseConfigInfoCriterion.add(Property.forName("gridName").eq(gridName));

        // Find BaseSearchPanelConfigurationInfo
        List<BaseSearchPanelConfigurationInfo> SearchPanelConfigInfos = 
            getDAO().findByCriteria(baseConfigInfoCriterion);

        if (! SearchPanelConfigInfos.isEmpty()) {
            // If several rows share the grid name, only the first one the DAO returns is used. An
            // empty list leaves the result null.
            result = SearchPanelConfigInfos.get(0);
        } 

        // If the result != null initialize  items list
        if (result != null) {
            // This loads the items collection while the transaction is still open, so callers can
            // read it after the method returns.
            getDAO().initialize(result.getItems());
        }
        
        // The result is null when no configuration matches the grid name.
        return result;
    }        
}
