package com.dradenor.suite.modules.restws.segments;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;

import javax.xml.bind.annotation.XmlType;

/**
 * Presentation settings of a segment or segment container, taken over unchanged from the segment
 * configuration into the segment DTOs.
 */
@XmlType(name = "presentment", namespace = "http://dradenor.com/suite/restws")
public class Presentment extends AbstractRestObject {
}
