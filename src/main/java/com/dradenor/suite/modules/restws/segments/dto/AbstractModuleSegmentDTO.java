/*
 * An empty class with no fields or methods; it only declares a type.
 */
package com.dradenor.suite.modules.restws.segments.dto;

public class AbstractModuleSegmentDTO {
}
