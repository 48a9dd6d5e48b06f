// Stand-in for SpringHttpSyncClientServlet of the Melnenix VSM sync client library
// (com.melnenix.sync.client), which no registry serves. The subclasses here fetch their Spring
// beans themselves in init() (SyncServletUtil), so it adds nothing to HttpSyncClientServlet.
package com.melnenix.sync.client.servlet;

public abstract class SpringHttpSyncClientServlet<T> extends HttpSyncClientServlet<T> {
}
