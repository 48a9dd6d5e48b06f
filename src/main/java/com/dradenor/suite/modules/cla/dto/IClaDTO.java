package com.dradenor.suite.modules.cla.dto;

/**
 * Marker interface to indicate data transfer object layer objects.
 */
public interface IClaDTO {
}
