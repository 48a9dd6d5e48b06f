/*
 * Answers the business-rule search: the service's rules are filtered, and each is copied and given
 * the segments whose business rule has the same resourceId. Each segment entry is built with its
 * translated title, pillar, extra pillars, module and REST links. The distinct translated header
 * titles from all matches form one extra link to the segments search. The static parameter map is
 * built once and shared by every request.
 */
package com.dradenor.suite.modules.restws.segments;

import static com.dradenor.suite.modules.restws.segments.BusinessRuleConstants.RULES_RESOURCE_ID;
import static com.dradenor.suite.modules.restws.segments.BusinessRuleConstants.RULES_SEARCH_RESOURCE;
import static com.dradenor.suite.modules.restws.segments.BusinessRuleConstants.SEGMENTS_RULES_REL;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.UrlUtils;
import com.dradenor.suite.modules.restws.core.converters.TranslationPropertyConverter;
import com.dradenor.suite.modules.restws.core.link.ResourceLink;
import com.dradenor.suite.modules.restws.core.link.description.ResourceLinkDescription;
import com.dradenor.suite.modules.restws.core.link.generator.StandartLinkGenerator;
import com.dradenor.suite.modules.restws.core.resources.AbstractStaticResource;
import com.dradenor.suite.modules.restws.segments.initialization.SegmentsInterModuleService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

/**
 * Described {@link com.dradenor.suite.modules.restws.segments.BusinessRule} search resource.
 */

@Path(BusinessRuleConstants.RULES_RESOURCE)
@Configurable
public class BusinessRulesResource extends AbstractStaticResource {

    @Autowired
    private BusinessRuleService businessRuleService;

    @Autowired
    private SegmentsInterModuleService segmentsInterModuleService;

    /**
     * Maps search parameter names to properties or converters; the "title" parameter filters on
     * resourceId.
     */
    private static Map requestParameters;

    static {
        // Values are either a property name String or a converter object, so the map stays raw.
        requestParameters = new HashMap();
        requestParameters.put("title", RULES_RESOURCE_ID);
        // The resourceId parameter maps to itself, so both it and "title" filter on the same
        // property.
        requestParameters.put(RULES_RESOURCE_ID, RULES_RESOURCE_ID);
        // basePillar goes through a TranslationPropertyConverter instead of a plain property name.
        requestParameters.put("basePillar", new TranslationPropertyConverter("basePillar"));

    }

    @Override
    @GET
    @Path("/search")
    @Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
    public Response search(@QueryParam("userId") String userLogin) {
        // Overridden only to add the JAX-RS route and media types; the userId query value is
        // passed on unchanged.
        return super.search(userLogin);
    }

    @Override
    protected Response executeSearch() {
        // Rules are shared bean instances, so each request fills its own copy with the segments.
        List availableRules = applyFilter(businessRuleService.getBusinessRules());
        // rules collects the per-request copies, while the title set gathers header titles across
        // every rule.
        List<BusinessRule> rules = new ArrayList<>();
        Set segmentTitulsSet = new HashSet();
        for (BusinessRule rule : (List<BusinessRule>) availableRules) {
            // instantiateClass uses the runtime class, so the copy keeps any BusinessRule subclass
            // type.
            BusinessRule ruleCopy = BeanUtils.instantiateClass(rule.getClass());
            BeanUtils.copyProperties(rule, ruleCopy);
            // The copy's bean name is its resourceId.
            ruleCopy.setBeanName(rule.getResourceId());
            List segmentsAttrs = new ArrayList<>();
            // The whole segment list is scanned once per rule.
            for (Segment segment : segmentsInterModuleService.getSegments()) {
                // Segments without a business rule are skipped before resourceId is compared.
                if( segment.getBusinessRule() != null)
                if (rule.getResourceId().equals(segment.getBusinessRule().getResourceId())) {
                    // Throws IllegalArgumentException if the configured pillar name does not match
                    // any BasePillar constant.
                    BasePillar basePillar = BasePillar.valueOf(segment.getBusinessRule().getBasePillar().toUpperCase());
                    SegmentKeyAttr segmentKeyAttr = new SegmentKeyAttr();
                    segmentKeyAttr.setResourceId(segment.getBeanId());
                    segmentKeyAttr.setTitle(new TranslatableLabel(segment.getTitle()).getTranslation());
                    segmentKeyAttr.setResourceId(segment.getBeanId());
                    // For example, a pillar configured as "customer" resolves to
                    // BasePillar.CUSTOMER, and its plural title is stored.
                    segmentKeyAttr.setPillar(basePillar.getPluralTitle());
                    segmentKeyAttr.setAdditionalPillars( getAdditionalPillars(segment) );
                    segmentKeyAttr.setModule(segment.getBusinessRule().getModule().toString());
                    // Each segment entry gets its own REST links before it is added to the rule.
                    getRestLinkService().addRestResourceLinks(RULES_SEARCH_RESOURCE, segmentKeyAttr, createResourceContext());
                    segmentsAttrs.add(segmentKeyAttr);
                    // A set, so segments with the same translated header add only one
                    // segment_title parameter.
                    segmentTitulsSet.add(new TranslatableLabel(segment.getHeaderTitle()).getTranslation());
                }
            }
            // A rule with no matching segment still gets an empty list rather than none.
            ruleCopy.setSegments(segmentsAttrs);
            rules.add(ruleCopy);
        }
        BusinessRuleList entitiesList = new BusinessRuleList();
        entitiesList.setEntities(rules);
        // Flags whether more pages exist by comparing the result size against getCount() minus
        // one.
        setPaginationInfo(entitiesList, getCount() - 1 == availableRules.size());
        getRestLinkService().addRestResourceLinks(RULES_SEARCH_RESOURCE, entitiesList, createResourceContext());
        // The search link is appended to this list after the standard links, so the response
        // carries both.
        List resourceLinks = entitiesList.getLinks();
        ResourceLink resourceLink = new ResourceLink();
        // If no segment matched, href stays empty and the link path is just "/segments/search?".
        StringBuffer href = new StringBuffer();
        Iterator iter = segmentTitulsSet.iterator();
        while (iter.hasNext()) {
            String segmentTitule = (String) iter.next();
            // Builds "&segment_title=A&segment_title=B"; the titles are URL-encoded, and the
            // order comes from the hash set.
            href.append("&").append("segment_title").append("=").append(UrlUtils.encodeParameter(segmentTitule, "UTF-8"));
        }
        resourceLink.setRel(SEGMENTS_RULES_REL);
        StandartLinkGenerator generator = new StandartLinkGenerator();
        // For titles A and B the description path is
        // "/segments/search?&segment_title=A&segment_title=B"; only the generated href is copied
        // onto the link carrying the rel.
        ResourceLink newLink = generator.generateLink(entitiesList,
                new ResourceLinkDescription(SEGMENTS_RULES_REL, "/segments/search?" + href.toString()),
                createResourceContext());
        resourceLink.setHref(newLink.getHref());
        resourceLinks.add(resourceLink);
        return generateResponse(entitiesList);
    }

    @Override
    public Map<String, Object> getRequestParameters() {
        // Returns the shared static map itself, so any change made through it affects every later
        // search.
        return requestParameters;
    }

}
