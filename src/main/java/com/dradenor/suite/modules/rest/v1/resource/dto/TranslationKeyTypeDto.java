/*
 * Tells a system translation key from a custom one in the key DTO.
 */
package com.dradenor.suite.modules.rest.v1.resource.dto;

public enum TranslationKeyTypeDto {
    SYSTEM, CUSTOM;
}
