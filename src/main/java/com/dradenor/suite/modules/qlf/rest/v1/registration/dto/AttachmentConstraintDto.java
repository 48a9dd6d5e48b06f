/*
 * Names an attachment constraint and adds no fields to the inherited type.
 */
package com.dradenor.suite.modules.qlf.rest.v1.registration.dto;

public class AttachmentConstraintDto extends ConstraintDto {

}
