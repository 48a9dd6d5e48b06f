package com.dradenor.suite.modules.dev.restws.dto.tasks;

import com.dradenor.suite.modules.restws.core.dto.AbstractDataScope;

import javax.xml.bind.annotation.XmlType;

/**
 * Dev Scope Task Data DTO
 */
@XmlType(name = "action-data-scope", namespace = "http://vendor.example/restws")
public class DevScopeTaskData extends AbstractDataScope {
}
