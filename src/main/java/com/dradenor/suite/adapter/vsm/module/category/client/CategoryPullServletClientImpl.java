/*
 * Fetches a category DTO by uuid over a URL connection from the inherited pull-client support and
 * deserializes the response with its serializer.
 */
package com.dradenor.suite.adapter.vsm.module.category.client;

import com.melnenix.vsm.sync.dto.CategoryDTO;
import com.dradenor.suite.adapter.vsm.module.AbstractPullServletClient;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;

import java.net.URLConnection;

public class CategoryPullServletClientImpl extends AbstractPullServletClient implements ICategoryPullServletClient {

    private final Logger logger = Log.getLogger(CategoryPullServletClientImpl.class);

    @Override
    public CategoryDTO pullCategory(String uuid) {
        CategoryDTO categoryDTO = null;
        try {
            URLConnection conn = super.getUrlConnection(uuid);

            Object obj = super.getSerializer().deserialize(conn.getInputStream());

            // A response of another type throws ClassCastException here, which the catch below
            // turns into a logged error and a null result, the same as any connection or parsing
            // failure.
            categoryDTO = (CategoryDTO) obj;
        } catch (Exception e) {
            logger.error("Exception while getting category DTO using uuid = " + uuid, e);
        }
        return categoryDTO;
    }
}
