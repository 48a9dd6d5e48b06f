package com.dradenor.suite.modules.dev.restws.dto;

import javax.xml.bind.annotation.XmlType;

/**
 * A task as found by the task search.
 */
@XmlType(name = "task-search", namespace = "http://vendor.example/restws")
public class TaskSearch extends TaskBase {
}
