/*
 * Empty marker type shared by the QLF notification bundle and template.
 */
package com.dradenor.suite.modules.qlf.domain.notification;

public interface IQLFNotificationTBProtectedObject {

}
