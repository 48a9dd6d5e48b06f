/*
 * Wraps one EntitySegmentDTO for Apache Wink's asset handling. getXHtml picks the JSP by the DTO's
 * runtime type and hands the DTO, the path and the attribute name to an HtmlDescriptor.
 */
package com.dradenor.suite.modules.restws.segments;

import com.dradenor.suite.modules.restws.segments.dto.EntitySegmentDTO;
import com.dradenor.suite.modules.restws.segments.dto.SegmentContainerDTO;

import javax.ws.rs.Produces;

import org.apache.wink.common.annotations.Asset;
import org.apache.wink.server.internal.providers.entity.html.HtmlDescriptor;

/**
 * Asset that renders a segment or segment container DTO as XHTML
 * through the matching JSP.
 */
@Asset
public class SegmentAsset {

    public static final String CUSTOMIZED_JSP_PATH = "/htmlViewForSegments/segment.jsp";
    public static final String CONTAINER_CUSTOMIZED_JSP_PATH = "/htmlViewForSegments/container.jsp";

    /**
     * Request attribute name under which the DTO is exposed to whichever JSP is chosen.
     */
    public static final String CUSTOMIZED_JSP_ATTR = "SegmentAssetAttr";
    
    private EntitySegmentDTO entitySegmentDTO;

    public SegmentAsset(EntitySegmentDTO entitySegmentDTO) {
        this.entitySegmentDTO = entitySegmentDTO;
    }

    @Produces("application/xhtml+xml")
    public HtmlDescriptor getXHtml() {
        // A SegmentContainerDTO selects container.jsp; every other DTO, and a null one since
        // instanceof is then false, falls through to segment.jsp.
        if(entitySegmentDTO instanceof SegmentContainerDTO){
            return new HtmlDescriptor(entitySegmentDTO, CONTAINER_CUSTOMIZED_JSP_PATH, CUSTOMIZED_JSP_ATTR);
        }
        return new HtmlDescriptor(entitySegmentDTO, CUSTOMIZED_JSP_PATH, CUSTOMIZED_JSP_ATTR);
    }
}
