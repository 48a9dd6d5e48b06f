package com.dradenor.suite.modules.restws.core.ext;

import org.springframework.mock.web.MockHttpServletResponse;

/**
 * Detached response for forwarding a link expansion: the forward runs on its own thread, so it
 * must not write to the response of the original request; status and headers are kept in memory.
 */
public class LinkExpandHttpServletResponse extends MockHttpServletResponse {
}
