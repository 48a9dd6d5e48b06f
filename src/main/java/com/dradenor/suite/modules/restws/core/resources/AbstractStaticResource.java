/*
 * Serves a GET search over an in-memory list of objects, filtering and paging it from HTTP query
 * parameters. search runs the subclass's executeSearch under runWithAuthentication, and subclasses
 * pass their list to applyFilter. applyFilter checks each query parameter against
 * getRequestParameters, parses its condition values, narrows the list one parameter after another,
 * and then cuts out the requested page. Each mapping value is either a property path String or an
 * IStaticPropertyConverter that names the path and converts or resolves values. A Spring context
 * is kept in a static field that all subclasses share.
 */
package com.dradenor.suite.modules.restws.core.resources;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.common.util.ReflectUtil;
import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.RangeFilterParameters;
import com.dradenor.suite.modules.restws.core.converters.IStaticPropertyConverter;
import com.dradenor.suite.modules.restws.core.exceptions.InvalidParameterException;
import com.dradenor.suite.modules.restws.segments.Segment;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ws.rs.GET;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.web.context.ContextLoader;

public abstract class AbstractStaticResource extends AbstractBaseResource implements ApplicationContextAware
{
    /**
     * Static, so every instance of every subclass shares it; it is assigned only through
     * setApplicationContextInternal.
     */
    private static ApplicationContext applicationContext;
    
    /**
     * Public, static and mutable, so any change is seen by all users of it; applyFilter does not
     * read it directly but consults whatever map getRequestParameters returns.
     */
    public static Map requestParameters = new HashMap();
    
    static
    {
        requestParameters.put("title", "title");
        requestParameters.put("description", "description");
    }
    
    @GET
    @Produces (
    { MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON
    })
    public Response search(String userLogin)
    {
        // One-element array so the anonymous command can hand its result back through an
        // effectively final local; if the command never runs, null is returned.
        final Response[] response = new Response[1];
        runWithAuthentication(userLogin, new ICommand()
        {
            @Override
            public void execute()
            {
                response[0] = executeSearch();
            }
        });
        return response[0];
    }
    
    /**
     * Searches depending on input parameters.
     */
    protected abstract Response executeSearch();
    
    /**
     * Each supported parameter filters the output of the previous one, so different parameters
     * combine as AND. All values of a single parameter go into one condition list and combine as
     * OR.
     */
    protected <T> List<T> applyFilter(List<T> param)
    {
        Map parameterMap = request.getParameterMap();
        Set parameterEntrySet = parameterMap.entrySet();
        
        for (Object entry : parameterEntrySet)
        {
            String filterName = (String) ((Map.Entry) entry).getKey();
            String[] mapConditionValues = (String[]) ((Map.Entry) entry).getValue();
            if (getRequestParameters().containsKey(filterName))
            {
                
                List<RangeFilterParameters> conditionValues = new LinkedList<RangeFilterParameters>();
                for (String conditionValue : mapConditionValues)
                {
                    // Each raw value is validated and then parsed as a String condition; one value
                    // can yield several RangeFilterParameters, and all of them join the same list.
                    queryParametersValidator.validateConditions(conditionValue, filterName);
                    List<RangeFilterParameters> conditionValuePair = httpFilterConditionUtil.getConditionValuePair(conditionValue,
                            String.class, filterName).getRangeFilterParameters();
                    conditionValues.addAll(conditionValuePair);
                }
                
                param = applyFilter(filterName, param, conditionValues);
                
            }
            else
            {
                // Parameters with no mapping are tolerated only when listed in COMMON_PARAMETERS;
                // any other parameter throws InvalidParameterException and ends the request,
                // discarding filters already applied.
                if (!COMMON_PARAMETERS.contains(filterName))
                {
                    throw new InvalidParameterException(new TranslatableLabel("The query parameter " + filterName
                            + " is not supported", false));
                }
            }
        }
        
        int start = getStart();
        // Example: start 20, count 10, size 25 gives end 25 and subList(20, 25); with start 30 the
        // end is still 25, so start is clamped to 25 and an empty page results.
        int end = ((start + getCount()) > param.size()) ? param.size() : (start + getCount() - 1);
        if (start > end)
        {
            start = end;
        }
        // subList returns a view backed by the filtered list, not a copy; an empty list is
        // returned as it is.
        return (param.isEmpty()) ? param : param.subList(start, end);
    }
    
    /**
     * Keeps the original order and keeps an object when any of its values matches any condition.
     * An object with no value is tested once with null, which only EQUALS with a null first value
     * or NOT_EQUALS with a non-null first value can accept.
     */
    protected <A> List<A> applyFilter(String filterName, List<A> availableObjects, List<RangeFilterParameters> conditionValues)
    {
        List<A> filteredRules = new ArrayList();
        for (A object : availableObjects)
        {
            String propertyName = getPropertyNameBasedOnFilterName(filterName);
            List<String> propertyValues = getObjectValue(object, propertyName, filterName);
            boolean conditionAccepted = false;
            if (propertyValues == null || propertyValues.isEmpty())
            {
                conditionAccepted = isObjectAccepted(conditionValues, null);
            }
            else
            {
                for (String propertyValue : propertyValues)
                {
                    conditionAccepted = isObjectAccepted(conditionValues, propertyValue);
                    if (conditionAccepted)
                    {
                        break;
                    }
                }
            }
            if (conditionAccepted)
                filteredRules.add(object);
        }
        return filteredRules;
    }
    
    /**
     * Stops at the first matching condition, so the conditions act as OR. Ordered comparisons use
     * String.compareTo, so they are lexicographic: "10" sorts before "9". A condition type not
     * handled here never accepts.
     */
    private boolean isObjectAccepted(List<RangeFilterParameters> conditionValues, String propertyValue)
    {
        boolean conditionAccepted = false;
        for (RangeFilterParameters conditionValue : conditionValues)
        {
            Condition condition = conditionValue.getCondition();
            if (Condition.EQUALS == condition)
            {
                // EQUALS treats null as an ordinary value: a null first value matches only a null
                // property value.
                conditionAccepted = ((conditionValue.getFirstValue() == null && propertyValue == null) || (conditionValue
                        .getFirstValue() != null && conditionValue.getFirstValue().equals(propertyValue)));
            }
            else if (Condition.NOT_EQUALS == condition)
            {
                conditionAccepted = (!conditionValue.getFirstValue().equals(propertyValue));
            }
            else if (Condition.BEGINS_WITH == condition)
            {
                conditionAccepted = (propertyValue != null && propertyValue.startsWith((String) conditionValue.getFirstValue()));
            }
            else if (Condition.CONTAINS == condition)
            {
                conditionAccepted = (propertyValue != null && StringUtils.containsIgnoreCase(propertyValue, (String) conditionValue.getFirstValue()));
            }
            else if (Condition.GREATER_THAN == condition)
            {
                conditionAccepted = (propertyValue != null && propertyValue.compareTo((String) conditionValue.getFirstValue()) > 0);
            }
            else if (Condition.LESS_THAN == condition)
            {
                conditionAccepted = (propertyValue != null && propertyValue.compareTo((String) conditionValue.getFirstValue()) < 0);
            }
            else if (Condition.BETWEEN == condition)
            {
                
                // Both bounds are excluded: with first "b" and last "d", "c" is accepted but "b"
                // and "d" are not.
                conditionAccepted = (propertyValue != null && propertyValue.compareTo((String) conditionValue.getFirstValue()) > 0)
                        && (propertyValue.compareTo((String) conditionValue.getLastValue()) < 0);
            }
            else if (Condition.EQUALS_OR_GREATER_THAN == condition)
            {
                // Like GREATER_THAN but with the bound included; a null property value is
                // rejected.
                conditionAccepted = (propertyValue != null && (conditionValue.getFirstValue().equals(propertyValue) || propertyValue
                        .compareTo((String) conditionValue.getFirstValue()) > 0));
            }
            else if (Condition.EQUALS_OR_LESS_THAN == condition)
            {
                conditionAccepted = (propertyValue != null && (conditionValue.getFirstValue().equals(propertyValue) || propertyValue
                        .compareTo((String) conditionValue.getFirstValue()) < 0));
            }
            if (conditionAccepted)
            {
                break;
            }
        }
        return conditionAccepted;
    }
    
    /**
     * Any non-String mapping value is cast to IStaticPropertyConverter; a filter with no mapping
     * yields null.
     */
    private String getPropertyNameBasedOnFilterName(String filterName)
    {
        Object object = getRequestParameters().get(filterName);
        if (object != null && !(object instanceof String))
        {
            return ((IStaticPropertyConverter) object).getPropertyName();
        }
        else
        {
            return (String) object;
        }
    }
    
    /**
     * Walks a dotted path through read methods; for "owner.name" it reads owner and then name on
     * the result. If an intermediate value is a List, it recurses into each element with the
     * remaining path, gathers every value and ends the walk. A missing read method or a null along
     * the way leaves no value.
     */
    @SuppressWarnings("unchecked")
    private List<String> getObjectValue(Object object, String propertyName, String filterName)
    {
        List<String> propertyValues = new ArrayList<String>();
        List<String> convertedValues = new ArrayList<String>();
        Object propertyConverter = getRequestParameters().get(filterName);
        
        if (propertyConverter != null && propertyConverter instanceof IStaticPropertyConverter
                && ((IStaticPropertyConverter) propertyConverter).canResolveValue())
        {
            // A converter that can resolve the value produces the result itself, so no reflection
            // and no getPropertyValue conversion happen.
            return Arrays.asList(((IStaticPropertyConverter) propertyConverter).resolveValue(object));
        }
        String objectValue = null;
        try
        {
            while (propertyName.contains("."))
            {
                String innerProperty = propertyName.substring(0, propertyName.indexOf("."));
                Method readMethod = ReflectUtil.getReadMethod(object.getClass(), innerProperty);
                if (readMethod != null)
                {
                    object = readMethod.invoke(object);
                    if (object != null)
                    {
                        if (object instanceof List)
                        {
                            for (int i = 0; i < ((List) object).size(); i++)
                            {
                                propertyValues.addAll(getObjectValue(((List) object).get(i),
                                        propertyName.substring(propertyName.indexOf(".") + 1), filterName));
                            }
                            break;
                        }
                        else
                        {
                            propertyName = propertyName.substring(propertyName.indexOf(".") + 1);
                        }
                    }
                }
                // Covers both a missing read method and a null intermediate value; nulling object
                // keeps the final read from running.
                if (readMethod == null || object == null)
                {
                    object = null;
                    break;
                }
            }
            // A non-empty propertyValues means the List branch already collected values, so the
            // last path segment is read only when no list was met.
            if (object != null && propertyValues.isEmpty())
            {
                Method readMethod = ReflectUtil.getReadMethod(object.getClass(), propertyName);
                Object readValue = readMethod.invoke(object);
                if (readValue != null)
                    objectValue = readValue.toString();
            }
        }
        catch (IllegalAccessException e)
        {
            // Reflection failures are rethrown unchecked, so one failing object aborts the whole
            // search.
            throw new RuntimeException(e);
        }
        catch (InvocationTargetException e)
        {
            throw new RuntimeException(e);
        }
        // With a converter, every collected value passes through getPropertyValue. In the
        // single-value case even a null value is passed, and the converter's result is added.
        if (propertyConverter != null && propertyConverter instanceof IStaticPropertyConverter)
        {
            if (!propertyValues.isEmpty())
            {
                for (String value : propertyValues)
                    convertedValues.add(((IStaticPropertyConverter) propertyConverter).getPropertyValue(value));
            }
            else
            {
                objectValue = ((IStaticPropertyConverter) propertyConverter).getPropertyValue(objectValue);
                convertedValues.add(objectValue);
            }
        }
        else
        {
            if (propertyValues.isEmpty() && objectValue != null)
            {
                propertyValues.add(objectValue);
            }
        }
        // Converted values take precedence when there are any; otherwise the raw values are
        // returned, possibly an empty list.
        return (convertedValues.isEmpty()) ? propertyValues : convertedValues;
    }
    
    
    /**
     * Maps each supported query parameter to a property path String or an
     * IStaticPropertyConverter; keys missing from this map are rejected unless they are in
     * COMMON_PARAMETERS.
     */
    public abstract Map<String, Object> getRequestParameters();
    
    
    protected ApplicationContext getCtx()
    {
        // populate from the current web application context in case setApplicationContext was never called
        setApplicationContextInternal(ContextLoader.getCurrentWebApplicationContext());
        return applicationContext;
    }
    
    /**
     * Sets spring app context internally.
     */
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException
    {
        this.setApplicationContextInternal(applicationContext);
    }
    
    /**
     * Sets ctx if not set already.
     */
    private synchronized void setApplicationContextInternal(final ApplicationContext ctx)
    {
        // A null argument leaves the field unset so a later call can still fill it; once a
        // non-null context is stored, later calls keep the first one.
        if (applicationContext == null)
        {
            applicationContext = ctx;
        }
    }
    
    /**
     * <p>
     * Additional pillars may be defined for a page by the BusinessRule of the segment. Here we
     * return the list of additional pillars for the given segment.
     * </p>
     * 
     * @param segment include list of additionalPillars
     * @return list of additional pillars
     */
    @SuppressWarnings("unchecked")
    public List<String> getAdditionalPillars(Segment segment)
    {
        // Returns only the map's keys, in the map's iteration order, and an empty list when the
        // business rule has no additional pillars.
        List<String> basePillars = new ArrayList<String>();
        
        if (segment.getBusinessRule().getAdditionalPillars() != null)
        {
            basePillars.addAll(segment.getBusinessRule().getAdditionalPillars().keySet());
        }
        
        return basePillars;
    }
    
    
}
