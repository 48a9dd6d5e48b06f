package com.dradenor.suite.modules.restws.segments;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;

import javax.xml.bind.annotation.XmlType;

/**
 * Input parameter of a segment form, taken over unchanged from the segment configuration.
 */
@XmlType(name = "segment-form-input", namespace = "http://dradenor.com/suite/restws")
public class SegmentFormInput extends AbstractRestObject {
}
