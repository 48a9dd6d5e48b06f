package com.dradenor.suite.modules.restws.core.resources;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.security.AuthenticationRunner;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.restws.core.converters.RestObjectConverters;
import com.dradenor.suite.modules.restws.core.datasource.FilterSettingsAggregator;
import com.dradenor.suite.modules.restws.core.datasource.HttpFilterConditionUtil;
import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;
import com.dradenor.suite.modules.restws.core.dto.EntityList;
import com.dradenor.suite.modules.restws.core.dto.IResourceResponseWrapper;
import com.dradenor.suite.modules.restws.core.exceptions.InvalidParameterException;
import com.dradenor.suite.modules.restws.core.link.ResourceLink;
import com.dradenor.suite.modules.restws.core.link.RestLinkService;

import java.net.URI;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.SecurityContext;
import javax.ws.rs.core.UriInfo;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Base for REST resources. It holds the injected request context and services and derives paging,
 * responses and path parameters from the current request.
 */
public abstract class AbstractBaseResource {
	
    /**
     * Sentinel value meaning a column index was not found.
     */
    public static final int COLUMN_NOT_FOUNDED = -1;
    /** query param name for order */
    public static final String ORDER_REQUEST_PARAMETER = "order";
    /** query param name for orderBy */
    public static final String ORDER_BY_REQUEST_PARAMETER = "orderBy";
    /** query param name for page */
    public static final String PAGE_REQUEST_PARAMETER = "page";
    /** query param name for page size */
    public static final String COUNT_REQUEST_PARAMETER = "count";
    /** query param name for user (under SsoMachineUser login) */
    public static final String USER_REQUEST_PARAMETER = "userId";
    /** query param name for expand */
    public static final String LINK_EXPAND_PARAMETER = "expand";
    /** query param name for collection expand */
    public static final String EXPAND_TICKET_PARAMETER = "expandTicket";
    /** list of the common request params */
    public static final List<String> COMMON_PARAMETERS = new LinkedList<String>();
    static {
        // These are the query parameter names every resource accepts, apart from resource-specific
        // filters.
        COMMON_PARAMETERS.add(USER_REQUEST_PARAMETER);
        COMMON_PARAMETERS.add(COUNT_REQUEST_PARAMETER);
        COMMON_PARAMETERS.add(PAGE_REQUEST_PARAMETER);
        COMMON_PARAMETERS.add(ORDER_REQUEST_PARAMETER);
        COMMON_PARAMETERS.add(ORDER_BY_REQUEST_PARAMETER);
        COMMON_PARAMETERS.add(LINK_EXPAND_PARAMETER);
        COMMON_PARAMETERS.add(EXPAND_TICKET_PARAMETER);
    }
	
	@Autowired
	@Qualifier("pageSize")
	protected Integer maxSelectedCount;
	
	@Autowired
	@Qualifier("maxParametersCount")
	protected Integer maxParametersCount;
	
	@Context
	protected HttpServletRequest request;
	
	@Context
	protected UriInfo uriInfo;
	
	@Context 
	protected HttpServletResponse response;
	
	@Context
	protected SecurityContext securityContext;
	
	@Autowired
	protected RestLinkService restLinkService;
	
	@Autowired
	protected AuthenticationRunner authenticationRunner;
	
	@Autowired
	protected RestObjectConverters restObjectConverters;
	
	@Autowired
	protected FilterSettingsAggregator filterSettingsAggregator;
	
	@Autowired
	protected FiltersBuilder filtersBuilder;
	
	@Autowired
	protected QueryParametersValidator queryParametersValidator;
	
	@Autowired 
	protected HttpFilterConditionUtil httpFilterConditionUtil;
	
	@Autowired
	protected AccountUtil accountUtil;
	
	@Autowired
	@Qualifier("restDateFormat")
	protected SimpleDateFormat restDateFormat;
	
	@Autowired
	@Qualifier("restDatetimeFormat")
	protected DateFormat restDatetimeFormat;
	
	/** run command with authentication context on server side interface */
	protected void runWithAuthentication(String userLogin, final ICommand command) {
                // The account is resolved before runAs, so the command runs under that account's
                // login. A null command is accepted and does nothing.
                final Account account = accountUtil.getAccountByLogin(userLogin, securityContext);
                authenticationRunner.runAs(new ICommand() {

                    @Override
                    public void execute() {
                        if (command != null) {
                            command.execute();
                        }
                    }
                }, account.getLogin());
            
	}
	
	/** Creates a response based on the AbstractRestObject type (checks for wrapper type).<br>
	 * Returns 200 OK with the object, or 404 Not Found if it is null or a wrapper without a wrapped object.
	 * */
    protected Response generateResponse(AbstractRestObject restObject) {
        Response resp;
        // A wrapper whose wrapped object is null counts as missing, the same as a null object, and
        // both give 404.
        if (restObject == null
                || (restObject instanceof IResourceResponseWrapper && ((IResourceResponseWrapper) restObject)
                        .getWrappedObject() == null)) {
            resp = Response.status(Response.Status.NOT_FOUND).build();
        } else {
            resp = Response.ok(restObject).build();
        }
        return resp;
    }
	
	/**
	 * Creates a response with the given response code.<br>
	 * The location header is set if a location is given, and the
	 * object is set as entity if it is not null.
	 * */
    protected Response generateResponse(AbstractRestObject restObject, int responseCode, URI location) {
        // The status code is passed through unchecked. Both the location header and the entity are
        // optional.
        Response.ResponseBuilder builder = Response.status(responseCode);
        if (location != null) {
            builder.location(location);
        }
        if (restObject != null) {
            builder.entity(restObject);
        }
        return builder.build();
    }
	
	/**
	 * Page and page size are re-read from the request here, so they match what getStart and
	 * getCount used.
	 */
	protected void setPaginationInfo(EntityList collection, boolean hasNextPage) {
		collection.setHasNextPage(hasNextPage);
		collection.setCurrentPage(getCurrentPage());
		collection.setPageSize(getPageSize());
	}
	
	/**
	 * Gets the page number. For non-integer page values, it will throw an
	 * InvalidParameterException.
	 */
        public int getCurrentPage() {
                // The page defaults to 1 when absent and has no real upper cap. Zero or a negative
                // value is rejected.
                int page = getIntParameter(PAGE_REQUEST_PARAMETER, 1, Integer.MAX_VALUE);
                if (page < 1) {
                        throw new InvalidParameterException(new TranslatableLabel(
                                "Parameter must be a positive value: " + page, false));
                }
                return page;
        }
        
        /**
         * Parses the query string and calculates the page size from the count parameter.
         * @return The count set in the request query, capped at maxSelectedCount, or maxSelectedCount by default.
         */
        protected int getPageSize() {
                // Page size defaults to maxSelectedCount and is capped at it. For example, with a
                // pageSize bean of 50, count=200 gives 50 and count=20 gives 20.
                return getIntParameter(COUNT_REQUEST_PARAMETER, maxSelectedCount, maxSelectedCount);
        }

        protected int getStart() {
                int page = getCurrentPage();
                int pageSize = getPageSize();
                
                // This is the zero-based offset of the first row. For example, page 3 with size 20
                // gives 40. A large page times the size can overflow int.
                return pageSize * (page - 1);
        }
        
        protected int getCount() {
                // This returns one more than the page size, so the extra row reveals whether a
                // next page exists. For example, size 20 selects 21.
                return getIntParameter(COUNT_REQUEST_PARAMETER, maxSelectedCount, maxSelectedCount)+1;
        }

        /**
         * An absent or empty value yields defaultValue. A non-integer value throws
         * InvalidParameterException. The result is always clamped to max.
         */
        private int getIntParameter(String param, int defaultValue, int max) {
                String parameter = request.getParameter(param);
                int parValue = defaultValue;
                if (parameter != null && parameter.length() != 0) {
                        try {
                                parValue = Integer.parseInt(parameter);
                                // A negative parsed value is rejected.
                                if (parValue < 0) {
                                        throw new InvalidParameterException(new TranslatableLabel(
                                                "Parameter can't have negative value: " + parameter, false));
                                }
                        } catch (NumberFormatException e) {
                                throw new InvalidParameterException(new TranslatableLabel(
                                        "Invalid integer value for a parameter: " + parameter, false));
                        }
                }
                // Only the upper bound is clamped here. Values below the default pass through.
                parValue = parValue > max ? max : parValue;
                return parValue;
        }
	
	public void setRequest(HttpServletRequest request) {
		this.request = request;
	}
	
	/**
	 * @return the restLinkService
	 */
	public RestLinkService getRestLinkService() {
		return restLinkService;
	}
	
	protected ResourceContext createResourceContext() {
        ResourceContext context = new ResourceContext();
        context.setHttpRequest(request);
        context.setHttpResponse(response);
        // The userId parameter is recorded regardless. The flags below are mutually exclusive, and
        // the SSO machine-user login takes precedence.
        String userId = accountUtil.getUserLoginRequestParameter(request);
        context.setUserIdUsedByMachineUser(userId);
        // set the flag of SSOMachineUser login
        if (accountUtil.isLoggedUnderSsoMachineUser(request, securityContext)) {
            context.setLoggedUnderSsoMachineUser(true);
        }
        // otherwise set the flag of a request carrying a 'userId' parameter
        else if (StringUtils.isNotEmpty(userId)) {
            context.setUserIdPresent(true);
        }
        return context;
    }
	
	public static URI toURI(ResourceLink link){
		// A null link or null href gives null. A malformed href makes URI.create throw
		// IllegalArgumentException.
		return link != null && link.getHref() != null ? URI.create(link.getHref()) : null;
	}
	
	public String getPathParameter(String key){
		// Only the first value of a repeated path parameter is returned. It is null when the
		// parameter is absent.
		List<String> values = getPathParameters(key);
		if(CollectionUtils.isNotEmpty(values)){
			return values.get(0);
		}
		return null;
	}
	
	public List<String> getPathParameters(String key){
		// Never returns null. A missing UriInfo, map or key yields a new empty list.
		if(uriInfo != null){
			MultivaluedMap<String, String> pathParams = uriInfo.getPathParameters();
			if(pathParams != null){
				List<String> params = pathParams.get(key);
				params = params == null ? new ArrayList<String>() : params;
				return params;
			}
		}
		return new ArrayList<String>();
	}
	
	
}
