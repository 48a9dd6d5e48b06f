package com.dradenor.suite.adapter.vsm.module.category.client;

import com.melnenix.vsm.sync.dto.CategoryDTO;

public interface ICategoryPullServletClient {

    /**
     * Return CategoryDTO object using uuid. Requested object is one from external VSM system.
     *
     * @param uuid Unique identificator of the category (MaterialGroup) from external VSM system
     * @return CategoryDTO object or null if the category with requested uuid couldn't be found
     */
    CategoryDTO pullCategory(String uuid);

}
