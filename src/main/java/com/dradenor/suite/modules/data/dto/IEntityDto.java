package com.dradenor.suite.modules.data.dto;

/**
 * Common interface for entity dto objects.
 */
public interface IEntityDto {

}
