/*
 * Serves the area REST endpoints: a lookup of one area by id and a filtered search over all areas.
 * Both read definitions from AreaService, translate titles and descriptions with
 * TranslatableLabel, and attach links through the inherited link service before generateResponse
 * builds the reply. The lookup turns each column segment into a DTO through every segment
 * processor that claims it. The search also gathers segment titles from the matched areas into one
 * extra link aimed at the segment search, and getRequestParameters supplies the converters for the
 * filterable query parameters.
 */
package com.dradenor.suite.modules.restws.areas;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.UrlUtils;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.restws.areas.dto.AreaKey;
import com.dradenor.suite.modules.restws.areas.dto.AreaList;
import com.dradenor.suite.modules.restws.areas.dto.Segment;
import com.dradenor.suite.modules.restws.core.converters.TranslationPropertyConverter;
import com.dradenor.suite.modules.restws.core.link.ResourceLink;
import com.dradenor.suite.modules.restws.core.link.description.ResourceLinkDescription;
import com.dradenor.suite.modules.restws.core.link.generator.StandartLinkGenerator;
import com.dradenor.suite.modules.restws.core.resources.AbstractStaticResource;
import com.dradenor.suite.modules.restws.statistics.StatisticsSegmentProcessor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Response;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

/**
 * REST resource for resolving areas.
 *
 */
@Path(AreaConstants.AREAS_RESOURCE)
@Configurable
public class AreaResource extends AbstractStaticResource {

	/**
	 * Used to warn about segments claimed by several processors or by none.
	 */
	private Logger logger;

	@Autowired
	private AreaService areaService;

	@Autowired
	private SegmentTitulePropertyConverter segmentTitulePropertyConverter;

	@Autowired
	private BusinessRulePillarPropertyConverter businessRulePillarPropertyConverter;

	private List<ISegmentProcessor> segmentProcessors;

	/**
	 * Default constructor.
	 */
	public AreaResource() {
		this.logger = Log.getLogger(AreaResource.class);
		// Each segment is offered to every processor in this order, and each processor that claims
		// it contributes its own DTO.
		this.segmentProcessors = new ArrayList<>();
		this.segmentProcessors.add(new EmptySegmentProcessor());
		this.segmentProcessors.add(new DefaultSegmentProcessor());
		this.segmentProcessors.add(new StatisticsSegmentProcessor());
	}

	/**
	 * Resolve areas details.
	 * 
	 * @param userLogin
	 * @param resourceId
	 * @return response
	 */
	@GET()
	@Path("/area/{resourceId}")
	@Produces({ "application/xml", "application/json" })
	public Response get(@QueryParam("userId") String userLogin,
			@PathParam(value = "resourceId") String resourceId) {

		// Areas are keyed by bean id, so the path id must match a bean name; an unknown id gives
		// null and the else branch passes null to generateResponse.
		Area area = this.areaService.getArea(resourceId);
		if (area != null) {
			com.dradenor.suite.modules.restws.areas.dto.Area areaDto = initializeAreaDtoGenericInfo(area);
			// Set segments definitions.
			if (area.getColumns() != null) {
				// With null columns the DTO's segment list is never set.
				initializeSegmentsForArea(area, areaDto);
			}

			// Links are built against the full template holding ${resourceId}.
			getRestLinkService().addRestResourceLinks(AreaConstants.AREA_BY_ID_RESOURCE_FULL, areaDto,
					createResourceContext());

			return generateResponse(areaDto);
		} else {
			return generateResponse(null);
		}
	}

	/**
	 * Builds the segment DTOs of all columns of the area using the matching segment processors.
	 * 
	 * @param area
	 * @param areaDto
	 */
	private void initializeSegmentsForArea(Area area, com.dradenor.suite.modules.restws.areas.dto.Area areaDto) {
		List<Segment> segments = new ArrayList<>();
		for (AreaColumn areaColumn : area.getColumns()) {

			for (Segment segment : areaColumn.getSegments()) {
				// Tracks whether an earlier processor already claimed this segment; a second claim
				// logs a warning but its DTO is still added, so the segment appears twice.
				boolean containsSegment = false;
				for (ISegmentProcessor segmentProcessor : segmentProcessors) {
					if (segmentProcessor.hasSegment(segment)) {
						if (containsSegment) {
							logger.warn(
									"Segments. See your segment definitions. Area with duplicated segment: " + segment.getResourceId());
						}

						Segment segmentDto = segmentProcessor.initializeSegment(segment);
						// Only segments that carry a form get links under "/segments".
						if (segmentDto.getForm() != null) {
							getRestLinkService().addRestResourceLinks("/segments", segmentDto.getForm(),
									createResourceContext());
						}
						segments.add(segmentDto);
						containsSegment = true;
					}
				}
				// A segment no processor claims is left out of the result and only logged.
				if (!containsSegment) {
					logger.warn("Segments. Area with unsupported segment: " + segment.getResourceId());
				}
			}
		}

		// Segments come out in column order, then in segment order within a column.
		areaDto.setSegments(segments);
	}

	/**
	 * Creates the area DTO with id, title and description.
	 * 
	 * @param area
	 * @return area DTO
	 */
	private com.dradenor.suite.modules.restws.areas.dto.Area initializeAreaDtoGenericInfo(Area area) {
		com.dradenor.suite.modules.restws.areas.dto.Area areaDto = new com.dradenor.suite.modules.restws.areas.dto.Area();
		// The bean id is exposed as the resource id, matching the key that get() looks up.
		areaDto.setResourceId(area.getBeanId());
		areaDto.setTitle(new TranslatableLabel(area.getTitle()).getTranslation());
		areaDto.setDescription(new TranslatableLabel(area.getDescription()).getTranslation());
		return areaDto;
	}

	/**
	 * Resolve areas.
	 * 
	 * @param userLogin
	 * @return response
	 */
	@Override
	@GET()
	@Path("/search")
	@Produces({ "application/xml", "application/json" })
	public Response search(@QueryParam("userId") String userLogin) {
		return super.search(userLogin);
	}

	@Override
	protected Response executeSearch() {
		// The inherited applyFilter narrows the full area list by the request's query parameters.
		List<Area> availableAreas = applyFilter(this.areaService.getAreas());
		List<AreaKey> areaKeys = new ArrayList<>();
		Set<String> segmentTitulsSet = new HashSet<>();
		for (int i = 0; i < availableAreas.size(); i++) {
			Area area = availableAreas.get(i);
			AreaKey dtoAreaKey = new AreaKey();
			dtoAreaKey.setResourceId(area.getBeanId());
			dtoAreaKey.setTitle(new TranslatableLabel(area.getTitle()).getTranslation());
			dtoAreaKey.setDescription(new TranslatableLabel(area.getDescription()).getTranslation());
			getRestLinkService().addRestResourceLinks(AreaConstants.AREAS_SEARCH_RESOURCE, dtoAreaKey, createResourceContext());
			areaKeys.add(dtoAreaKey);

			// A set keeps a title shared by several areas from appearing twice in the segments
			// link.
			String[] segmentTitules = this.segmentTitulePropertyConverter.resolveValue(area);
			if (segmentTitules != null && segmentTitules.length > 0) {
				segmentTitulsSet.addAll(Arrays.asList(segmentTitules));
			}
		}

		AreaList entitiesList = new AreaList();
		entitiesList.setEntities(areaKeys);
		// The flag is true when the key count is one less than getCount(): with getCount() 21, 20
		// keys give true and 15 keys give false.
		setPaginationInfo(entitiesList, getCount() - 1 == areaKeys.size());
		
		getRestLinkService().addRestResourceLinks(AreaConstants.AREAS_SEARCH_RESOURCE, entitiesList, createResourceContext());
		
		// The segments link is appended to the list after the standard search links have been
		// added.
		List<ResourceLink> resourceLinks = entitiesList.getLinks();
		ResourceLink resourceLink = new ResourceLink();
		StringBuffer href = new StringBuffer();

		// Each title adds "&segment_title=<title>", so the query starts "?&"; HashSet gives no
		// fixed order and values are URL encoded.
		for (String segmentTitul:segmentTitulsSet) {
			href.append("&").append("segment_title").append("=").append(UrlUtils.encodeParameter(segmentTitul, "UTF-8"));
		}
		resourceLink.setRel(AreaConstants.SEGMENTS_AREAS_REL);
		StandartLinkGenerator standartLinkGenerator = new StandartLinkGenerator();
		// The generator resolves the href from this template; with no titles it becomes
		// "/segments/search?" with nothing after.
		ResourceLink descriptionLink = standartLinkGenerator.generateLink(entitiesList,
				new ResourceLinkDescription(AreaConstants.SEGMENTS_AREAS_REL, "/segments/search" + "?" + href.toString()), createResourceContext());
		// Only the href is taken from the generated link; the rel was set above to
		// SEGMENTS_AREAS_REL.
		resourceLink.setHref(descriptionLink.getHref());
		resourceLinks.add(resourceLink);
		
		

		return generateResponse(entitiesList);
	}

	@Override
	public Map<String, Object> getRequestParameters() {
		// A fresh map is built on each call; "title" and "area_title" both read the area's title
		// property.
		Map<String, Object> requestParameters = new HashMap<String, Object>() {
			{
				put("title", new TranslationPropertyConverter("title"));
				put("area_title", new TranslationPropertyConverter("title"));
				put("basePillar", getBusinessRulePillarPropertyConverter());
				put("segment_title", getSegmentTitulePropertyConverter());
			}
		};
		return requestParameters;
	}

	/**
	 * @return the segment title converter bound to the segment ids of the area columns
	 */
	private SegmentTitulePropertyConverter getSegmentTitulePropertyConverter() {
		// The shared autowired converter gets its property path reset on every call, then is
		// returned configured for the segment ids of the columns.
		this.segmentTitulePropertyConverter.setPropertyName("columns.segments.segmentId");
		return this.segmentTitulePropertyConverter;
	}

	/**
	 * @return the base pillar converter bound to the business rules of the area segments
	 */
	private BusinessRulePillarPropertyConverter getBusinessRulePillarPropertyConverter() {
		// Same pattern: the shared converter is pointed at the base pillar of each segment's
		// business rule.
		this.businessRulePillarPropertyConverter.setPropertyName("columns.segments.businessRule.basePillar");
		return this.businessRulePillarPropertyConverter;
	}

}
