/*
 * Two-way conversion contract between SO and DO objects, either creating or filling the
 * destination.
 */
package com.dradenor.suite.messaging.conversion;

public interface IConvertor<SO, DO> {

    DO convert(SO soObject);

    SO reverseConvert(DO doObject);

    DO convert(SO soSource, DO doDestination);

    SO reverseConvert(DO doSource, SO soDestination);
}
