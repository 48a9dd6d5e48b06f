package com.dradenor.suite.modules.rest.v1.resource.md;

import com.dradenor.suite.modules.rest.common.exception.BadRequestHttpException;
import com.dradenor.suite.modules.rest.v1.resource.md.dto.DataSourceResultDto;
import com.dradenor.suite.modules.rest.v1.resource.md.dto.MasterDataDto;
import com.dradenor.suite.modules.rest.v1.resource.md.search.CountDescription;
import com.dradenor.suite.modules.rest.v1.resource.md.search.CountParameterParser;
import com.dradenor.suite.modules.rest.v1.resource.md.search.OrderDescription;
import com.dradenor.suite.modules.rest.v1.resource.md.search.OrderParameterParser;
import com.dradenor.suite.modules.rest.v1.resource.md.search.ParameterParser;
import com.dradenor.suite.modules.rest.v1.resource.md.search.QueryModeDescription;
import com.dradenor.suite.modules.rest.v1.resource.md.search.QueryModeParameterParser;
import com.dradenor.suite.modules.rest.v1.resource.md.search.RestrictionDescription;
import com.dradenor.suite.modules.rest.v1.resource.md.search.RestrictionValidator;
import com.dradenor.suite.modules.rest.v1.resource.md.search.SearchConfiguration;
import com.dradenor.suite.modules.rest.v1.resource.md.search.SearchParametersValidator;
import com.dradenor.suite.modules.rest.v1.resource.md.service.IMasterDataRestService;

import java.util.List;
import java.util.Map;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.springframework.beans.factory.annotation.Required;

/**
 * Abstract REST resource class wrapping generic master data entity service {@link IMasterDataRestService}.
 *
 * @param <T> exact master data REST DTO type.
 */
public abstract class AbstractMasterDataEntityResource<T extends MasterDataDto> {
    
    /**
     * Injected by the JAX-RS runtime per request; it is the only source of query parameters for
     * every endpoint, so none of them take filter or order values as method arguments.
     */
    @Context
    private UriInfo uriInfo;
    
    private IMasterDataRestService<T> restService;
    private SearchConfiguration configuration;
    private SearchParametersValidator parametersValidator;
    private RestrictionValidator restrictionValidator;
    /**
     * One parser serves both the filter restrictions and the filter language, so both endpoints
     * share the same reading of filter_lang.
     */
    private ParameterParser filterParser;
    private OrderParameterParser orderParser;
    private CountParameterParser countParser;
    private QueryModeParameterParser queryModeParser;
    
    /**
     * Search request method.
     * <p/>
     * Supported parameters:
     * <ul>
     *     <li>filter=field_filter</li>
     *     <li>filter_lang=language</li>
     *     <li>orderby=[asc|desc]field?</li>
     *     <li>count=[true|false|all]default:all</li>
     *     <li>qmode=[filtered|expanded]default:filtered</li>
     *     <li>page=n</li>
     *     <li>page_size=n</li>
     * </ul>
     * Field_filter consists of field name [not_]specified_filter_operator(value)
     * <p/>
     * Field name may be a path to nested field expressed by dot-separated names.
     * <p/>
     * Example of filters:
     * <ul>
     *     <li>code co вика</li>
     *     <li>description eq 'something'</li>
     *     <li>not_created gt 2015-05-01</li>
     * </ul>
     * <p/>
     * Parameter field_filter can be used several times. Resulting query will be composed by ANDing filter criteria.
     * <p/>
     * If <b>filter_lang</b> parameter present,  string comparison operations will take language into account.
     * <p/>
     * Order param may have only one value that consists of order direction [asc|desc] and field name.
     * <p/>
     * Default sorting field may be defined for each entity.
     * <p/>
     * Param {@code count} indicates should we calculate record count for search request.
     * Value 'false' indicates that we should calculate count on requesters side. Default behavior is to calculate count.
     * <p/>
     * Param {@code qmode} denotes should we return all fields of nested objects. It is useful for selecting suggestions
     * to pass all fields of selected value to another form where may be filled into other search requester's custom fields.
     *
     * @return {@link com.dradenor.suite.modules.rest.v1.resource.md.dto.DataSourceResultDto} with filtered master data record list.
     */
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public Response query() {
        // Get all raw search parameters
        Map<String, List<String>> parameters = this.uriInfo.getQueryParameters();
        // Validate parameters
        this.parametersValidator.validate(parameters, this.configuration);
        // Parse filter restrictions
        List<RestrictionDescription> filters = this.filterParser.parseFilters(parameters, this.configuration);
        // Parsed apart from the filters and handed straight to the service; it is not checked by
        // the restriction validator.
        String filterLang = this.filterParser.parseFilterLanguage(parameters);
        // Validate filter restrictions
        this.restrictionValidator.validate(filters);
        // Extract sort order parsing result
        OrderDescription order = this.orderParser.parseParameters(parameters, this.configuration);
        // Extract count parsing result
        CountDescription count = this.countParser.parseParameters(parameters);
        // Extract qmode parsing result
        QueryModeDescription queryMode = this.queryModeParser.parseParameters(parameters);
        // Perform querying
        DataSourceResultDto dto = this.restService.query(count, queryMode, filters, filterLang, order);
        // Prepare response
        return Response.ok(dto).build();
    }
    
    /**
     * Count of records by filter request method.
     * <p/>
     * Supported parameters:
     * <ul>
     *     <li>filter=field_filter</li>
     *     <li>filter_lang=language</li>
     * </ul>
     * Field_filter consists of field name [not_]specified_filter_operator(value)
     * <p/>
     * Field name may be a path to nested field expressed by dot-separated names.
     * <p/>
     * Example of filters:
     * <ul>
     *     <li>code co вика</li>
     *     <li>description eq 'something'</li>
     *     <li>not_created gt 2015-05-01</li>
     * </ul>
     * <p/>
     * Parameter field_filter can be used several times. Resulting query will be composed by ANDing filter criteria.
     * <p/>
     * If <b>filter_lang</b> parameter present,  string comparison operations will take language into account.
     *
     * @return record count.
     */
    @GET
    @Path("/count")
    @Produces(MediaType.APPLICATION_JSON)
    public Response count() {
        // Get all raw search parameters
        Map<String, List<String>> parameters = this.uriInfo.getQueryParameters();
        // Validate parameters
        this.parametersValidator.validate(parameters, this.configuration);
        // Extract qmode parsing result
        QueryModeDescription queryMode = this.queryModeParser.parseParameters(parameters);
        // Parse filter restrictions
        List<RestrictionDescription> filters = this.filterParser.parseFilters(parameters, configuration);
        // The count endpoint parses qmode before the filters, unlike query(); the order does not
        // matter here because each parser only reads the shared parameter map.
        String filterLang = this.filterParser.parseFilterLanguage(parameters);
        // Validate filter restrictions
        this.restrictionValidator.validate(filters);
        // Get record count
        Integer count = this.restService.recordCount(queryMode, filters, filterLang);
        // Prepare response
        return Response.ok(count).build();
    }
    
    /**
     * Query all children method.
     * <p/>
     * Supported parameters:
     * <ul>
     *     <li>filter=field_filter</li>
     *     <li>filter_lang=language</li>
     *     <li>orderby=[asc|desc]field</li>
     * </ul>
     * Field_filter consists of field name [not_]specified_filter_operator(value)
     * <p/>
     * Field name may be a path to nested field expressed by dot-separated names.
     * <p/>
     * Example of filters:
     * <ul>
     *     <li>code co вика</li>
     *     <li>description eq 'something'</li>
     *     <li>not_created gt 2015-05-01</li>
     * </ul>
     * <p/>
     * Parameter field_filter can be used several times. Resulting query will be composed by ANDing filter criteria.
     * <p/>
     * If <b>filter_lang</b> parameter present,  string comparison operations will take language into account.
     * <p/>
     * Order param may have only one value that consists of order direction [asc|desc] and field name.
     * <p/>
     * Default sorting field may be defined for each entity.
     *
     * @param parentId parent ID to extract children from.
     * @param limit    maximum number of records to return; must not be negative.
     * @return {@link com.dradenor.suite.modules.rest.v1.resource.md.dto.DataSourceResultDto} with child master data records.
     */
    @GET
    @Path("/{id}/children")
    @Produces(MediaType.APPLICATION_JSON)
    public Response children(@PathParam("id") Long parentId,
                             @QueryParam("limit") Integer limit) {
        // A null limit passes through to the service unchanged; zero is accepted even though the
        // message asks for a positive value, so only negative numbers are rejected here.
        if (limit != null && limit < 0) {
            // Thrown before any parameter validation, so a bad limit is reported even when the
            // other parameters are also invalid.
            throw new BadRequestHttpException("'limit' parameter should have positive value");
        }
        // Get all raw search parameters
        Map<String, List<String>> parameters = this.uriInfo.getQueryParameters();
        // Validate parameters
        this.parametersValidator.validate(parameters, this.configuration);
        // Parse filter restrictions
        List<RestrictionDescription> filters = this.filterParser.parseFilters(parameters, this.configuration);
        String filterLang = this.filterParser.parseFilterLanguage(parameters);
        // Validate filter restrictions
        this.restrictionValidator.validate(filters);
        // Extract sort order parsing result
        OrderDescription order = this.orderParser.parseParameters(parameters, this.configuration);
        // Get all children
        DataSourceResultDto dto = this.restService.queryAllChildren(parentId, filters, filterLang, order, limit);
        // Prepare response
        return Response.ok(dto).build();
    }
    
    //
    // Getters and setters
    //
    
    public IMasterDataRestService<T> getRestService() {
        // Exposed so subclasses can add endpoints, such as loading by ID, on the same service the
        // shared endpoints use.
        return restService;
    }
    
    /**
     * The service is typed by the DTO parameter, so a subclass bound to RegionDto must be given a
     * service for RegionDto.
     */
    @Required
    public void setRestService(IMasterDataRestService<T> restService) {
        this.restService = restService;
    }
    
    /**
     * The same configuration is passed to the parameter validator, the filter parser and the order
     * parser, so all three see the same allowed fields and default sort.
     */
    @Required
    public void setConfiguration(SearchConfiguration configuration) {
        this.configuration = configuration;
    }
    
    /**
     * Runs first in every endpoint on the raw map, so the parsers can rely on parameters it has
     * already accepted.
     */
    @Required
    public void setParametersValidator(SearchParametersValidator parametersValidator) {
        this.parametersValidator = parametersValidator;
    }
    
    /**
     * Checks the parsed restrictions, not the raw strings, so it always runs after parseFilters.
     */
    @Required
    public void setRestrictionValidator(RestrictionValidator restrictionValidator) {
        this.restrictionValidator = restrictionValidator;
    }
    
    @Required
    public void setFilterParser(ParameterParser filterParser) {
        // Typed as the general ParameterParser, unlike the order, count and qmode parsers, which
        // are their specific types.
        this.filterParser = filterParser;
    }
    
    @Required
    public void setOrderParser(OrderParameterParser orderParser) {
        // Used by query() and children() but not by count(), where ordering would not change the
        // result.
        this.orderParser = orderParser;
    }
    
    @Required
    public void setCountParser(CountParameterParser countParser) {
        // Used only by query(); count() and children() ignore the count parameter.
        this.countParser = countParser;
    }
    
    @Required
    public void setQueryModeParser(QueryModeParameterParser queryModeParser) {
        // Used by query() and count() but not by children(), so qmode has no effect on the
        // children endpoint.
        this.queryModeParser = queryModeParser;
    }
}
