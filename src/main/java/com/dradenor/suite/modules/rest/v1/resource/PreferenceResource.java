/*
 * Serves GET /v1/preferences/{userLogin} as JSON. The lookup through PreferencesRestService runs
 * inside AuthenticationRunner.runAsAnonymous. The callback hands its result back through the
 * instance field preferencesDto, and the method returns that field with status 200.
 */
package com.dradenor.suite.modules.rest.v1.resource;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.security.AuthenticationRunner;
import com.dradenor.suite.modules.rest.v1.resource.dto.PreferencesDto;
import com.dradenor.suite.modules.rest.v1.resource.service.PreferencesRestService;

import javax.annotation.Resource;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

@Path("/v1/preferences")
@Configurable
public class PreferenceResource {

    @Autowired
    private PreferencesRestService preferencesRestService;
    @Resource(name = "authenticationRunner")
    protected AuthenticationRunner authenticationRunner;

    /**
     * The anonymous command writes this field, and the method reads it after runAsAnonymous
     * returns. Every call on the same instance shares it.
     */
    PreferencesDto preferencesDto;

    @GET
    @Path("/{userLogin}")
    @Produces({MediaType.APPLICATION_JSON})
     public Response getPreferences(@PathParam("userLogin")final String userLogin) {

        authenticationRunner.runAsAnonymous(new ICommand() {
            @Override
            public void execute() {
                preferencesDto = preferencesRestService.getPreferences(userLogin);
            }
        });


        return Response.ok(preferencesDto).build();
    }

}
