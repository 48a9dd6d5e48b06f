/*
 * Serves segment data over JAX-RS under /segments, as XML or JSON, through a statistics endpoint
 * and a search endpoint. Statistics runs the statistic service inside runWithAuthentication for
 * the given user login. Search delegates to the inherited search, and executeSearch overrides the
 * base-class hook. It filters the segments from the inter-module service and converts each one to
 * a DTO with translated labels, pillars, module and the areas that list it. It then adds one extra
 * "business_rules" link that points at the rules search for the rules behind the returned
 * segments. The static requestParameters map is shared by all instances and handed to the base
 * class through getRequestParameters.
 */
package com.dradenor.suite.modules.restws.segments;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.modules.restws.areas.Area;
import com.dradenor.suite.modules.restws.areas.AreaColumn;
import com.dradenor.suite.modules.restws.areas.AreaService;
import com.dradenor.suite.modules.restws.core.converters.TranslationPropertyConverter;
import com.dradenor.suite.modules.restws.core.link.ResourceLink;
import com.dradenor.suite.modules.restws.core.link.description.ResourceLinkDescription;
import com.dradenor.suite.modules.restws.core.link.generator.StandartLinkGenerator;
import com.dradenor.suite.modules.restws.core.resources.AbstractStaticResource;
import com.dradenor.suite.modules.restws.segments.dto.SegmentArea;
import com.dradenor.suite.modules.restws.segments.dto.SegmentAreaList;
import com.dradenor.suite.modules.restws.segments.dto.SegmentStatic;
import com.dradenor.suite.modules.restws.segments.dto.SegmentStaticList;
import com.dradenor.suite.modules.restws.segments.initialization.SegmentsContainerService;
import com.dradenor.suite.modules.restws.segments.initialization.SegmentsInterModuleService;
import com.dradenor.suite.modules.restws.statistics.StatisticSegmentService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

/**
 * JAX-RS Resource for working with segments
 * 
 */
@Path("/segments")
@Configurable
public class DefaultSegmentsResource extends AbstractStaticResource {

	@Autowired
	private SegmentsInterModuleService segmentsInterModuleService;

	@Autowired
	private SegmentsContainerService segmentsContainerService;
	
	@Autowired
	private StatisticSegmentService statisticSegmentService;

	@Autowired
	private AreaService areaService;
	
	/**
	 * Maps request parameter names to what they resolve to: a TranslationPropertyConverter around
	 * a property path, or, for segment_type, a bare property path string; "title" and
	 * "segment_title" both resolve to headerTitle.
	 */
	private static Map requestParameters;
	
	static{
		requestParameters = new HashMap();

		requestParameters.put("title", new TranslationPropertyConverter("headerTitle"));
		requestParameters.put("segment_title", new TranslationPropertyConverter("headerTitle"));
		requestParameters.put("basePillar", new TranslationPropertyConverter("businessRule.basePillar"));
		requestParameters.put("segment_type", "businessRule.module.shortModuleName");
	}

	@GET
	@Path("/statistics")
	@Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })	
	public Response statisticsSegment(@QueryParam("userId") final String userLogin) {
		// A one-element array lets the anonymous ICommand hand its result back, because a local
		// captured by an inner class must be final.
		final Response[] response = new Response[1];
		// setup authentication
		runWithAuthentication(userLogin, new ICommand() {
			@Override
			public void execute() {
				response[0] = getStatistics();
			}
		});
		// Holds null unless execute() has run and stored a response.
		return response[0];
	}

	private Response getStatistics() {
		return generateResponse(statisticSegmentService.prepareStatistics());
	}

	@Override
	@GET
	@Path("/search")
	@Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
	public Response search(@QueryParam("userId") final String userLogin) {
		return super.search(userLogin);
	}

	@Override
	protected Response executeSearch() {
		List<Segment> availableSegments = applyFilter(segmentsInterModuleService.getSegments());

		List<SegmentStatic> staticSegments = new ArrayList<SegmentStatic>();

		// A set keeps each business rule id once in the link, even when several segments share one
		// rule.
		Set<String> ruleResourceIds = new HashSet<String>();

		for (Segment segmentBean : availableSegments) {
			staticSegments.add(convertSegmentToDto(segmentBean));
			ruleResourceIds.add(segmentBean.getBusinessRule().getResourceId());
		}

		SegmentStaticList segmentStaticList = new SegmentStaticList();
		segmentStaticList.setEntities(staticSegments);
		// The flag is true when getCount() minus one equals the number of entities; for example, a
		// count of 11 and 10 segments gives true.
		setPaginationInfo(segmentStaticList, getCount() - 1 == staticSegments.size());
		
		getRestLinkService().addRestResourceLinks("/segments/search", segmentStaticList, createResourceContext());


		List<ResourceLink> resourceLinks = segmentStaticList.getLinks();
		ResourceLink resourceLink = new ResourceLink();

		// Builds "&resourceId=a&resourceId=b" in HashSet iteration order, not in segment order.
		StringBuffer href = new StringBuffer();

		for (String ruleResourceId : ruleResourceIds) {
			href.append("&").append("resourceId").append("=").append(ruleResourceId);
		}

		resourceLink.setRel("business_rules");

		StandartLinkGenerator generator = new StandartLinkGenerator();
		
		// The href template becomes "/rules/search?&resourceId=..." with a leading '&'; with no
		// segments it is just "/rules/search?".
		ResourceLink newLink = generator.generateLink(segmentStaticList, new ResourceLinkDescription("/segments/search", new StringBuilder("/rules/search?").append(href.toString()).toString()), createResourceContext());

		// Only the href of the generated link is kept; the rel comes from the fresh resourceLink
		// set above.
		resourceLink.setHref(newLink.getHref());

		resourceLinks.add(resourceLink);

		return generateResponse (segmentStaticList);
	}

	private SegmentStatic convertSegmentToDto(Segment segmentBean) {
		SegmentStatic segmentDto = new SegmentStatic();
		segmentDto.setResourceId(segmentBean.getBeanId());

		segmentDto.setTitle(new TranslatableLabel(segmentBean.getHeaderTitle()).getTranslation());
		segmentDto.setDescription(new TranslatableLabel(segmentBean.getDescription()).getTranslation());
		segmentDto.setIcon(segmentBean.getIcon());
        segmentDto.setBasePillar(new TranslatableLabel(segmentBean.getBasePillarHeaderTitle()).getTranslation());
		// The rule's pillar string is upper-cased and matched to a BasePillar constant; valueOf
		// throws IllegalArgumentException when no constant matches. The DTO's pillar gets that
		// constant's plural title, while basePillar gets the translated header title.
		BasePillar basePillar = BasePillar.valueOf(segmentBean.getBusinessRule().getBasePillar().toUpperCase());        
        segmentDto.setAdditionalPillars(getAdditionalPillars(segmentBean));
		segmentDto.setPillar(basePillar.getPluralTitle());
		segmentDto.setModule(segmentBean.getBusinessRule().getModule().toString());
		getRestLinkService().addRestResourceLinks("/segments/search", segmentDto, createResourceContext());

		SegmentAreaList areasDto = new SegmentAreaList();
		List<SegmentArea> areasDtoList = getSegmentAreas(segmentBean.getBeanId());
		areasDto.setEntities(areasDtoList);

		segmentDto.setAreas(areasDto);
		segmentDto.setSegmentType(segmentBean.getBusinessRule().getModule().getShortModuleName());
		return segmentDto;
	
	}

	@Override
	public Map<String, Object> getRequestParameters(){
		return requestParameters;
	}
	
	/**
	 * Scans every column of every area from areaService and adds one SegmentArea per matching
	 * entry, so an area that lists the segment in two columns appears twice. The cost grows with
	 * the total number of segment entries across all areas.
	 */
	private List<SegmentArea> getSegmentAreas(String segmentBeanId) {
		List<SegmentArea> dtoAreas = new ArrayList<SegmentArea>();

		for (Area area : areaService.getAreas()) {

			for (AreaColumn areaColumn : area.getColumns()) {
				for (com.dradenor.suite.modules.restws.areas.dto.Segment areaSegment : areaColumn.getSegments()) {
					if (areaSegment.getResourceId().equals(segmentBeanId)) {
						SegmentArea segmentArea = new SegmentArea();
						segmentArea.setTitle(new TranslatableLabel(area.getTitle()).getTranslation());
						segmentArea.setResourceId(area.getBeanId());
						getRestLinkService().addRestResourceLinks("/segments/search", segmentArea, createResourceContext());

						dtoAreas.add(segmentArea);
					}
				}
			}
		}

		return dtoAreas;
	}
}
