/*
 * Serves GET /v1/menuItems as JSON. It passes the login query parameter to the MenuRestService
 * bean named menuRestServiceV1 and returns the menu with status 200.
 */
package com.dradenor.suite.modules.rest.v1.resource;

import com.dradenor.suite.modules.rest.v1.resource.service.MenuRestService;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;

@Path("/v1/menuItems")
@Configurable
public class MenuResource {

    @Autowired
    @Qualifier("menuRestServiceV1")
    private MenuRestService menuRestService;

    @GET
    @Produces({MediaType.APPLICATION_JSON})
    public Response getMenuItems(@QueryParam("login") String login) {
        return Response.ok(menuRestService.getMenu(login)).build();
    }

}
