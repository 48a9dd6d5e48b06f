/*
 * Builds the path for previous and next item links by replacing the last segment of the request
 * path with the id of the neighbouring domain object. ResourceUtil finds that id from the DTO, the
 * context's entity class, the id property and the context's extra criterion.
 */
package com.dradenor.suite.modules.restws.core.link.generator;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.restws.core.link.description.ResourceLinkDescription;
import com.dradenor.suite.modules.restws.core.resources.ResourceContext;
import com.dradenor.suite.modules.restws.core.util.ResourceUtil;

import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class PrevNextItemLinkGenerator extends BaseLinkGenerator {
	
	private static Logger log = Log.getLogger(PrevNextItemLinkGenerator.class);
	
	@Autowired
	private ResourceUtil resourceUtil;

	public PrevNextItemLinkGenerator() {
		super();
	}
	
	@Override
	protected String createResourcePath(Object dtoObject, ResourceLinkDescription linkDescription, ResourceContext resourceContext, Map<String, String> extraParameters) {
		String pathInfo = resourceContext.getPathInfo();
		String resourcePath = null;
		String nearestResourceId = null;
		
		// Any other link id leaves the id null, which produces a path ending in "null".
		if ("_prevItem".equals(linkDescription.getLinkId())){
			nearestResourceId = resourceUtil.getPrevDoId(dtoObject, "resourceId", resourceContext.getEntityClass(), "id", resourceContext.getFindItemExtraCriterion());
		}else if ("_nextItem".equals(linkDescription.getLinkId())){
			nearestResourceId = resourceUtil.getNextDoId(dtoObject, "resourceId", resourceContext.getEntityClass(), "id",  resourceContext.getFindItemExtraCriterion());
		}
		// Example: pathInfo "/orders/15" with next id 16 gives "/orders/16". A path with no slash
		// returns null.
		int lastSlashIndex = StringUtils.lastIndexOf(pathInfo, "/");
		if (lastSlashIndex > -1){
			resourcePath = StringUtils.substring(pathInfo, 0, lastSlashIndex + 1);
			resourcePath += nearestResourceId;
		}
		return resourcePath;
	}

}
