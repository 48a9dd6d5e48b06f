/*
 * Serializable result type for the release task; it declares no fields.
 */
package com.dradenor.suite.modules.rating.workflow.objects;

import java.io.Serializable;

public class ReleaseTaskResult implements Serializable {

}
