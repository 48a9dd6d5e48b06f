/*
 * Serves GET /conjoint_segments/search in XML or JSON, forwarding to the inherited search and
 * overriding executeSearch to list segment containers. executeSearch takes the containers from
 * SegmentsContainerService and filters them with the inherited applyFilter. It turns each
 * container into a SegmentContainerStatic with one SegmentStatic per segment and gathers the
 * business rule ids of all segments. It then adds the standard links plus one business_rules link
 * whose query carries every collected rule id. The static requestParameters map is what
 * getRequestParameters returns to the base class.
 */
package com.dradenor.suite.modules.restws.segments;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.restws.core.converters.TranslationPropertyConverter;
import com.dradenor.suite.modules.restws.core.link.ResourceLink;
import com.dradenor.suite.modules.restws.core.link.description.ResourceLinkDescription;
import com.dradenor.suite.modules.restws.core.link.generator.StandartLinkGenerator;
import com.dradenor.suite.modules.restws.segments.dto.SegmentContainerStatic;
import com.dradenor.suite.modules.restws.segments.dto.SegmentContainerStaticList;
import com.dradenor.suite.modules.restws.segments.dto.SegmentStatic;
import com.dradenor.suite.modules.restws.segments.initialization.SegmentsContainerService;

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

@Path("/conjoint_segments")
@Configurable
public class SegmentContainerResource extends DefaultSegmentsResource {

    @Autowired
    private SegmentsContainerService segmentsContainerService;

    /**
     * Raw, shared map from request parameter name to a converter over a property path;
     * segment_title, for example, reaches each segment's headerTitle through the container's
     * segments list.
     */
    private static Map requestParameters;

    static {
        requestParameters = new HashMap();
        requestParameters.put("title", new TranslationPropertyConverter("headerTitle"));
        requestParameters.put("segment_title", new TranslationPropertyConverter("segments.headerTitle"));
        requestParameters.put("basePillar", new TranslationPropertyConverter("segments.businessRule.basePillar"));
    }

    @Override
    @GET
    @Path("/search")
    @Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
    public Response search(@QueryParam("userId") String userLogin) {
        return super.search(userLogin);
    }

    @Override
    protected Response executeSearch() {
        List<SegmentContainer> segmentContainers = segmentsContainerService.getSegmentsContainers();

        segmentContainers = applyFilter(segmentContainers);

        List<SegmentContainerStatic> containerResultList = new ArrayList<SegmentContainerStatic>();

        // A set, so segments sharing a business rule add its id once; HashSet order is
        // unspecified, so the order of ids in the link may vary.
        Set<String> ruleResourceIds = new HashSet<String>();

        for (SegmentContainer container : segmentContainers) {
            SegmentContainerStatic containerDto = convertContainerToDto(container);
            containerResultList.add(containerDto);
            for (Segment segmentBean : container.getSegments()) {
                // Every segment must have a business rule, or this call throws
                // NullPointerException.
                ruleResourceIds.add(segmentBean.getBusinessRule().getResourceId());
            }
        }
        SegmentContainerStaticList segmentContainerStaticList = new SegmentContainerStaticList();
        segmentContainerStaticList.setEntities(containerResultList);
        // Passes true when getCount() minus one equals the number of containers: with getCount()
        // at 11 and 10 containers the flag is true, with 5 containers it is false.
        setPaginationInfo(segmentContainerStaticList, getCount() - 1 == containerResultList.size() ? true : false);

        getRestLinkService().addRestResourceLinks(SegmentConstants.SEGMENTS_SEARCH_RESOURCE, segmentContainerStaticList, createResourceContext());
        // Read after addRestResourceLinks, so the rule link added below comes after the standard
        // links.
        List <ResourceLink> resourceLinks = segmentContainerStaticList.getLinks();
        ResourceLink resourceLink = new ResourceLink();

        // adding rule link manually
        StringBuffer href = new StringBuffer();
        // For ids r1 and r2 this yields &resourceId=r1&resourceId=r2, so the described path is
        // /rules/search?&resourceId=r1&resourceId=r2; with no ids it is just /rules/search?.
        for (String ruleResourceId : (ruleResourceIds)) {
            href.append("&").append("resourceId").append("=").append(ruleResourceId);

        }
        resourceLink.setRel(SegmentConstants.SEGMENTS_BUSINESS_RULE);
        StandartLinkGenerator generator = new StandartLinkGenerator();
        // Only the href of the generated link is kept; the rel stays the business_rules value set
        // above.
        ResourceLink newLink = generator.generateLink(segmentContainerStaticList, new ResourceLinkDescription(SegmentConstants.SEGMENTS_SEARCH_RESOURCE, "/rules/search?" + href.toString()), createResourceContext());
        resourceLink.setHref(newLink.getHref());

        resourceLinks.add(resourceLink);

        return generateResponse(segmentContainerStaticList);
    }

    /**
     * convert SegmentContainer to SegmentContainerStatic dto
     */
    private SegmentContainerStatic convertContainerToDto(SegmentContainer container) {
        // Container-level fields come from the first segment, so an empty segments list throws
        // IndexOutOfBoundsException at get(0).
        SegmentContainerStatic containerDto = new SegmentContainerStatic();
        containerDto.setResourceId(container.getBeanId());
        containerDto.setTitle(new TranslatableLabel(container.getHeaderTitle()).getTranslation());
        containerDto.setDescription(new TranslatableLabel(container.getDescription()).getTranslation());
        containerDto.setContainerType(container.getSegments().get(0).getBusinessRule().getModule().getShortModuleName());
        containerDto.setBasePillar(new TranslatableLabel(container.getSegments().get(0).getBasePillarHeaderTitle()).getTranslation());

        // get module, pillar and basePillar from first segment in container
        containerDto.setModule(container.getSegments().get(0).getBusinessRule().getModule().toString());
        List<SegmentStatic> segmentResultList = new ArrayList<SegmentStatic>();
        for (Segment segment : container.getSegments()) {
            SegmentStatic segmentDto = convertSegmentToDto(segment);
            segmentResultList.add(segmentDto);
        }
        containerDto.setSegments(segmentResultList);

        // The rule's base pillar string is upper-cased and must then match a BasePillar constant
        // name, or valueOf throws IllegalArgumentException.
        BasePillar basePillar = BasePillar.valueOf(container.getSegments().get(0).getBusinessRule().getBasePillar().toUpperCase());
        containerDto.setPillar(basePillar.getPluralTitle());

        return containerDto;
    }

    /**
     * convert SegmentBean to SegmentStatic dto
     */
    private SegmentStatic convertSegmentToDto(Segment segmentBean) {
        SegmentStatic segmentDto = new SegmentStatic();
        segmentDto.setTitle(new TranslatableLabel(segmentBean.getHeaderTitle()).getTranslation());
        segmentDto.setResourceId(segmentBean.getBeanId());
        segmentDto.setModule(segmentBean.getBusinessRule().getModule().toString());

        BasePillar basePillar = BasePillar.valueOf(segmentBean.getBusinessRule().getBasePillar().toUpperCase());
        segmentDto.setPillar(basePillar.getPluralTitle());
        // Each segment DTO gets its own standard links, built against the segments search path.
        getRestLinkService().addRestResourceLinks(SegmentConstants.SEGMENTS_SEARCH_RESOURCE, segmentDto, createResourceContext());
        return segmentDto;
    }

    @Override
    public Map<String, Object> getRequestParameters() {
        return requestParameters;
    }

}
