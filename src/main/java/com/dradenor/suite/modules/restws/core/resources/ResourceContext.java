/*
 * Carries the state of a REST resource call: the servlet request and response, the entity class
 * and data source being queried, an extra criterion for item lookup, paging values, and flags
 * about an SSO machine user. Request data is read through accessors that tolerate a missing
 * request and delegate to the HttpServletRequest, and getStart turns the paging fields into a row
 * offset. The class is @Configurable, so constructing it with new calls into Spring's configurer
 * aspect, which fills the SSO cookie name that getSsoCookie needs. The data source cache is
 * created on first access.
 */
package com.dradenor.suite.modules.restws.core.resources;

import com.dradenor.suite.common.util.CookieUtils;
import com.dradenor.suite.kernel.hibernate.datasource.HibernateDataSource;
import com.dradenor.suite.modules.restws.core.datasource.IColumnsContainer;
import com.dradenor.suite.modules.restws.core.link.DataSourceCache;

import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections.MapUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.hibernate.criterion.Criterion;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.beans.factory.aspectj.AbstractDependencyInjectionAspect;
import org.springframework.beans.factory.aspectj.AnnotationBeanConfigurerAspect;
import org.springframework.beans.factory.aspectj.ConfigurableObject;

@Configurable
public class ResourceContext implements ConfigurableObject {
    /**
     * Filled from the sso.cookie.name property only when the Spring configurer injects this
     * object; getSsoCookie looks the cookie up by this name.
     */
    @Value("${sso.cookie.name}")
    private String ssoCookieName;
    protected HttpServletRequest httpRequest;
    protected HttpServletResponse httpResponse;
    private Object rootDto;
    private Class entityClass;
    private Criterion findItemExtraCriterion;
    private HibernateDataSource dataSource;
    private IColumnsContainer columnsContainer;
    private DataSourceCache dataSourceCache;
    /**
     * Page numbers start at one, as getStart subtracts one from this value; the field stays null
     * until it is set.
     */
    private Integer currentPage;
    private Integer pageSize;
    private boolean loggedUnderSsoMachineUser;
    private boolean userIdPresent;
    private String userIdUsedByMachineUser;
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;

    public ResourceContext() {
        // Spring @Configurable dependency injection as woven in by AspectJ
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this);
        JoinPoint configurableJoinPoint = Factory.makeJP(ajc$tjp_1, this, this);
        // Injection before the constructor body runs only when
        // AnnotationBeanConfigurerAspect.ajc$if$bb0 accepts this class's @Configurable annotation.
        if (this != null && getClass().isAnnotationPresent(Configurable.class) && AnnotationBeanConfigurerAspect.ajc$if$bb0(getClass().getAnnotation(Configurable.class))) {
            ((AbstractDependencyInjectionAspect) AnnotationBeanConfigurerAspect.aspectOf()).ajc$before$org_springframework_beans_factory_aspectj_AbstractDependencyInjectionAspect$1$e854fa65(this);
        }
        // After-return injection applies when that same test fails and
        // AbstractDependencyInjectionAspect.ajc$if$6f1 accepts the join point built for the
        // ConfigurableObject constructor; the next block makes the same check for the
        // ResourceContext join point.
        if (this != null && getClass().isAnnotationPresent(Configurable.class) && (this == null || !getClass().isAnnotationPresent(Configurable.class) || !AnnotationBeanConfigurerAspect.ajc$if$bb0(getClass().getAnnotation(Configurable.class))) && AbstractDependencyInjectionAspect.ajc$if$6f1(configurableJoinPoint)) {
            ((AbstractDependencyInjectionAspect) AnnotationBeanConfigurerAspect.aspectOf()).ajc$afterReturning$org_springframework_beans_factory_aspectj_AbstractDependencyInjectionAspect$2$1ea6722c(this);
        }
        if (!AnnotationBeanConfigurerAspect.ajc$if$bb0(getClass().getAnnotation(Configurable.class)) && AbstractDependencyInjectionAspect.ajc$if$6f1(joinPoint)) {
            ((AbstractDependencyInjectionAspect) AnnotationBeanConfigurerAspect.aspectOf()).ajc$afterReturning$org_springframework_beans_factory_aspectj_AbstractDependencyInjectionAspect$2$1ea6722c(this);
        }
    }

    /**
     * These request-backed getters return null while no request is set, rather than throwing.
     */
    public String getQueryString() {
        return this.httpRequest != null ? this.httpRequest.getQueryString() : null;
    }

    public String getPathInfo() {
        return this.httpRequest != null ? this.httpRequest.getPathInfo() : null;
    }

    public Map getParameterMap() {
        return this.httpRequest != null ? this.httpRequest.getParameterMap() : null;
    }

    /**
     * Servlet parameter maps hold String[] values, so the first element is returned: for
     * ?id=5&id=7 the result is "5". A plain String value is returned as it is. A missing name, an
     * empty array, an empty map or a missing request gives null.
     */
    public String getSingleRequestParameter(String parameterName) {
        if (MapUtils.isNotEmpty(getParameterMap())) {
            Object paramObject = getParameterMap().get(parameterName);
            if (paramObject instanceof String) {
                return (String)paramObject;
            }
            if (paramObject instanceof String[] && ((String[])paramObject).length > 0) {
                return ((String[])paramObject)[0];
            }
        }
        return null;
    }

    public Object getRootDto() {
        return this.rootDto;
    }

    public void setRootDto(Object rootDto) {
        this.rootDto = rootDto;
    }

    public Class getEntityClass() {
        return this.entityClass;
    }

    public void setEntityClass(Class entityClass) {
        this.entityClass = entityClass;
    }

    public Criterion getFindItemExtraCriterion() {
        return this.findItemExtraCriterion;
    }

    public void setFindItemExtraCriterion(Criterion findItemExtraCriterion) {
        this.findItemExtraCriterion = findItemExtraCriterion;
    }

    public HibernateDataSource getDataSource() {
        return this.dataSource;
    }

    public void setDataSource(HibernateDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public IColumnsContainer getColumnsContainer() {
        return this.columnsContainer;
    }

    public void setColumnsContainer(IColumnsContainer columnsContainer) {
        this.columnsContainer = columnsContainer;
    }

    /**
     * Created on first access and then kept, so repeated calls share one cache until the setter
     * replaces it.
     */
    public DataSourceCache getDataSourceCache() {
        if (this.dataSourceCache == null) {
            this.dataSourceCache = new DataSourceCache();
        }
        return this.dataSourceCache;
    }

    public void setDataSourceCache(DataSourceCache dataSourceCache) {
        this.dataSourceCache = dataSourceCache;
    }

    public boolean isLoggedUnderSsoMachineUser() {
        return this.loggedUnderSsoMachineUser;
    }

    public void setLoggedUnderSsoMachineUser(boolean loggedUnderSsoMachineUser) {
        this.loggedUnderSsoMachineUser = loggedUnderSsoMachineUser;
    }

    public boolean isUserIdPresent() {
        return this.userIdPresent;
    }

    public void setUserIdPresent(boolean userIdPresent) {
        this.userIdPresent = userIdPresent;
    }

    public String getUserIdUsedByMachineUser() {
        return this.userIdUsedByMachineUser;
    }

    public void setUserIdUsedByMachineUser(String userIdUsedByMachineUser) {
        this.userIdUsedByMachineUser = userIdUsedByMachineUser;
    }

    public Integer getCurrentPage() {
        return this.currentPage;
    }

    public void setCurrentPage(Integer currentPage) {
        this.currentPage = currentPage;
    }

    public Integer getPageSize() {
        return this.pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Returns the offset of the first row on the current page. A positive rowsCount wins;
     * otherwise pageSize is used. Both are unboxed, so currentPage must be set, and pageSize must
     * be set too when rowsCount is zero or less. For currentPage 3, rowsCount 0 and pageSize 20,
     * the result is (3 - 1) * 20 = 40, and page 1 starts at 0.
     */
    public int getStart(int rowsCount) {
        int currentPageNumber = this.currentPage;
        int rowsNumber = rowsCount > 0 ? rowsCount : this.pageSize.intValue();
        return (currentPageNumber - 1) * rowsNumber;
    }

    public HttpServletRequest getHttpRequest() {
        return this.httpRequest;
    }

    public void setHttpRequest(HttpServletRequest httpRequest) {
        this.httpRequest = httpRequest;
    }

    public HttpServletResponse getHttpResponse() {
        return this.httpResponse;
    }

    public void setHttpResponse(HttpServletResponse httpResponse) {
        this.httpResponse = httpResponse;
    }

    /**
     * Depends on ssoCookieName having been injected and on a request having been set.
     */
    public Cookie getSsoCookie() {
        return CookieUtils.getCookieByName(this.httpRequest, this.ssoCookieName);
    }

    /**
     * Reads the dataSourceCache field directly, so printing never creates the cache.
     */
    public String toString() {
        return new StringBuilder().append("ResourceContext{ssoCookieName='").append(this.ssoCookieName).append('\'').append(", httpRequest=").append(this.httpRequest).append(", httpResponse=").append(this.httpResponse).append(", rootDto=").append(this.rootDto).append(", entityClass=").append(this.entityClass).append(", findItemExtraCriterion=").append(this.findItemExtraCriterion).append(", dataSource=").append(this.dataSource).append(", columnsContainer=").append(this.columnsContainer).append(", dataSourceCache=").append(this.dataSourceCache).append(", currentPage=").append(this.currentPage).append(", pageSize=").append(this.pageSize).append(", loggedUnderSsoMachineUser=").append(this.loggedUnderSsoMachineUser).append(", userIdPresent=").append(this.userIdPresent).append(", userIdUsedByMachineUser='").append(this.userIdUsedByMachineUser).append('\'').append('}').toString();
    }

    static {
        // Builds the two join point static parts that the constructor passes to Factory.makeJP:
        // one describes the ResourceContext constructor and the other the ConfigurableObject
        // constructor. Because this runs in the static initializer, both are in place before any
        // instance is built.
        Factory factory = new Factory("ResourceContext.java", ResourceContext.class);
        ajc$tjp_0 = factory.makeSJP("initialization", factory.makeConstructorSig("1", "com.dradenor.suite.modules.restws.core.resources.ResourceContext", "", "", ""), 33);
        ajc$tjp_1 = factory.makeSJP("initialization", factory.makeConstructorSig("1", "org.springframework.beans.factory.aspectj.ConfigurableObject", "", "", ""), 33);
    }
}
