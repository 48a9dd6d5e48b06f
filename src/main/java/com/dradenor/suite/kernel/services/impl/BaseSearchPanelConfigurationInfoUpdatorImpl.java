package com.dradenor.suite.kernel.services.impl;

import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.BaseSearchPanelConfigurationInfo;
import com.dradenor.suite.kernel.domain.filteritem.SearchPanelItemKey;
import com.dradenor.suite.kernel.services.newapproach.impl.DOUpdatorImpl;

import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.transaction.annotation.Transactional;

/**
 * Updator specific methods for BaseSearchPanelConfigurationInfo
 */
public class BaseSearchPanelConfigurationInfoUpdatorImpl extends
        DOUpdatorImpl<BaseSearchPanelConfigurationInfo> {
	
    /**
     * Property paths for the alias join below. They must match the mapped names of the items
     * collection and its key identifier.
     */
    public static final String CRITERIA_ITEMS = "items";
    public static final String CRITERIA_ITEMS_KEY = "identifier";

    public BaseSearchPanelConfigurationInfoUpdatorImpl(
            Class domainObjectClass) {
        super(domainObjectClass);
    }

    /**
     * Creates a SearchPanelItemKey for the given item identifier if no such key
     * exists yet for the grid of the BaseSearchPanelConfigurationInfo.
     * 
     * @param baseItemId identifier of the item
     * @param initBaseConfigInfo configuration info the key belongs to
     * @param column true for a column item ("C"), false for a filter item ("F")
     * @return the created key, or null if the key already exists
     */
    @Transactional
    public SearchPanelItemKey insertSearchPanelItemKey(String baseItemId, BaseSearchPanelConfigurationInfo initBaseConfigInfo, boolean column) {
        SearchPanelItemKey result = null;

        // Create criterion that will select BaseSearchPanelConfigurationInfo by item key identifier
        DetachedCriteria ItemKeyCriterion = DetachedCriteria.forClass(BaseSearchPanelConfigurationInfo.class);
        // Grid Name
        ItemKeyCriterion.add(Restrictions.eq("gridName",initBaseConfigInfo.getGridName()));

        // Item criteria 
        // Add alias  - used to filter BaseSearchPanelConfigurationInfo by SearchPanelItemKey's identifier
        ItemKeyCriterion.createAlias(CRITERIA_ITEMS,"base");
		
        // Item Identifier 
        ItemKeyCriterion.add(Restrictions.eq("base."+CRITERIA_ITEMS_KEY,baseItemId));
        // Item Discriminator - C or F 
        ItemKeyCriterion.add(Restrictions.eq("base.discriminator", column?
        		"C":"F"));

        // The join matches any configuration with the same gridName that already holds a key with
        // this identifier and discriminator, not only initBaseConfigInfo itself.
        List<BaseSearchPanelConfigurationInfo> items = getDAO().findByCriteria(ItemKeyCriterion);
        
        if (items.isEmpty()){
            SearchPanelItemKey createdItemKey = new SearchPanelItemKey();
            
            // This must be the same "C"/"F" value used in the query above, so that later calls see
            // this key and skip creating a duplicate.
            createdItemKey.setDiscriminator(column ? "C" : "F");
            createdItemKey.setIdentifier(baseItemId);
            createdItemKey.setBaseSearchPanelConfigurationInfo(initBaseConfigInfo);
            
            // Save the new key and return it
            DAOImpl.createDAO(SearchPanelItemKey.class).persist(createdItemKey);
            result = createdItemKey;
        }
        
        // A null result means the key already existed. The existing key is not returned.
        return result;		
    }
}
