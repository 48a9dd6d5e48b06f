/*
 * Declares an empty final class with no declared members.
 */
package com.dradenor.suite.modules.administration.object;

final public class SessionBrowserProtectedObject {

}
