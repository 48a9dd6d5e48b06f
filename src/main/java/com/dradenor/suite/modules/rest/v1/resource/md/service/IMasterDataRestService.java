/*
 * Service contract behind the master-data REST resources, generic over the DTO type it returns. It
 * covers loading one record by id, counting and querying records under a query mode, restrictions
 * and filter language, and querying all children of a parent.
 */
package com.dradenor.suite.modules.rest.v1.resource.md.service;

import com.dradenor.suite.modules.rest.v1.resource.md.dto.DataSourceResultDto;
import com.dradenor.suite.modules.rest.v1.resource.md.dto.MasterDataDto;
import com.dradenor.suite.modules.rest.v1.resource.md.search.CountDescription;
import com.dradenor.suite.modules.rest.v1.resource.md.search.OrderDescription;
import com.dradenor.suite.modules.rest.v1.resource.md.search.QueryModeDescription;
import com.dradenor.suite.modules.rest.v1.resource.md.search.RestrictionDescription;

import java.util.List;

public interface IMasterDataRestService<T extends MasterDataDto> {

    T load( Long id);

    int recordCount(QueryModeDescription queryMode, List<RestrictionDescription> restrictions, String filterLang);

    DataSourceResultDto query( CountDescription count, QueryModeDescription queryMode, List<RestrictionDescription> restrictions, String filterLang, OrderDescription order);

    /**
     * The only method that declares LimitIsExceededRestServiceException, a ConflictHttpException.
     */
    DataSourceResultDto queryAllChildren( Long parentId, List<RestrictionDescription> restrictions, String filterLang, OrderDescription order, Integer limit) throws LimitIsExceededRestServiceException;
}
