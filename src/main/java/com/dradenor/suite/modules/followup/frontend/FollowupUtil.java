/*
 * Resolves follow-up business functions and select-control factories from every
 * IFollowUpBusinessFunctionConfigurer bean in the application context, and attaches them to
 * follow-up types and requests. The configurer map is filled lazily on first lookup. After that,
 * function lookup (by unique id) and factory lookup (by exact domain-object class) both scan it.
 * Requests fetched through the request service are enriched in place by loadFollowupRequest, which
 * sets the type's function and loads the created and pertain domain objects through
 * service-register Loaders. The setters must have supplied the context, services, register and
 * metadata provider before any lookup runs, since none of them is checked for null.
 */
package com.dradenor.suite.modules.followup.frontend;

import com.dradenor.suite.common.App;
import com.dradenor.suite.frontend.controls.select.multi.CEntityMultiSelect;
import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelect;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.util.ParticipantsUtil;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.IMetadataProvider;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.ccc.domain.BusinessType;
import com.dradenor.suite.modules.followup.IFollowUpBusinessFunction;
import com.dradenor.suite.modules.followup.IFollowUpBusinessFunctionConfigurer;
import com.dradenor.suite.modules.followup.IParticipantsAwareBusinessFunction;
import com.dradenor.suite.modules.followup.ParticipantDTO;
import com.dradenor.suite.modules.followup.domain.AdmissibleFollowupType;
import com.dradenor.suite.modules.followup.domain.FollowupBusinessObject;
import com.dradenor.suite.modules.followup.domain.FollowupDTO;
import com.dradenor.suite.modules.followup.domain.FollowupRequest;
import com.dradenor.suite.modules.followup.domain.IFollowupDTO;
import com.dradenor.suite.modules.followup.services.FollowupRequestService;
import com.dradenor.suite.modules.followup.services.FollowupTypeService;
import com.dradenor.suite.view.utils.StringsUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FollowupUtil
{

    private FollowupTypeService followupTypeService;


    /**
     * Its context supplies the configurer beans, so it must be set before the first function or
     * factory lookup.
     */
    private App app;

    /**
     * Supplies the Loader for each domain class in loadDomainObject.
     */
    private NServiceRegister nServiceRegister;

    private FollowupRequestService followupRequestService;
    /**
     * Queried first when a business type name is mapped to an entity class; the static metadata is
     * the fallback.
     */
    private IMetadataProvider metadataProvider;

    public final Logger logger = Log.getLogger(getClass());

    public void setApp( App app )
    {
        this.app = app;
    }

    /**
     * Maps bean name to configurer, as returned by getBeansOfType; filled once on first use and
     * only read afterwards.
     */
    private HashMap<String, IFollowUpBusinessFunctionConfigurer> followUpBusinessFunctionConfigurerMap;

    {
        followUpBusinessFunctionConfigurerMap = new HashMap<String, IFollowUpBusinessFunctionConfigurer>();
    }

    public FollowupTypeService getFollowupTypeService()
    {
        return followupTypeService;
    }


    public void setFollowupRequestService( FollowupRequestService followupRequestService )
    {
        this.followupRequestService = followupRequestService;
    }

    public void setFollowupTypeService( FollowupTypeService followupTypeService )
    {
        this.followupTypeService = followupTypeService;
    }

    public void setNServiceRegister( NServiceRegister nServiceRegister )
    {
        this.nServiceRegister = nServiceRegister;
    }

    public void setMetadataProvider( IMetadataProvider metadataProvider )
    {
        this.metadataProvider = metadataProvider;
    }

    /**
     * Loads only while the map is empty, so configurers registered after the first fill are never
     * picked up. The lookups call it on first use.
     */
    private void initFollowUpBusinessFunctionConfigurerMap() throws Exception
    {
        if( followUpBusinessFunctionConfigurerMap.isEmpty() )
            followUpBusinessFunctionConfigurerMap.putAll(app.getContext().getBeansOfType(IFollowUpBusinessFunctionConfigurer.class));

    }

    /**
     * Wraps any exception from the lazy fill in an IllegalStateException so public callers need no
     * throws clause. The values view it returns is backed by the map itself.
     */
    private Collection<IFollowUpBusinessFunctionConfigurer> getConfigurers()
    {
        try
        {
            initFollowUpBusinessFunctionConfigurerMap();
        }
        catch ( Exception ex )
        {
            throw new IllegalStateException(ex);
        }
        return followUpBusinessFunctionConfigurerMap.values();
    }


    /**
     * Copies the service's types into a new list, then sets each type's business function when its
     * main function id resolves. Types with no id or an unknown id are left as they were. The
     * elements are the same objects the service returned, so they are changed in place.
     */
    public List<AdmissibleFollowupType> findBySensor( Class entityClass )
    {

        List<AdmissibleFollowupType> typeCollection = new ArrayList<AdmissibleFollowupType>();
        typeCollection.addAll(getFollowupTypeService().findBySensor(entityClass));
        for( AdmissibleFollowupType type : typeCollection )
        {
            if( type.getMainFuntionId() != null )
            {
                IFollowUpBusinessFunction function = getFollowUpBusinessFunction(type.getMainFuntionId());
                if( function != null )
                {
                    type.setBusinessFunciton(function);
                }
            }
        }
        return typeCollection;
    }


    /**
     * Scans configurers in HashMap order and returns the first function whose id matches, so a
     * duplicate id across configurers resolves unpredictably. Returns null when nothing matches.
     */
    public IFollowUpBusinessFunction getFollowUpBusinessFunction( String functionId )
    {

        Collection<IFollowUpBusinessFunctionConfigurer> followUpBusinessFunctionConfigurerList = getConfigurers();
        assert followUpBusinessFunctionConfigurerList != null;
        for( IFollowUpBusinessFunctionConfigurer followUpBusinessFunctionConfigurer : followUpBusinessFunctionConfigurerList )
        {
            if( followUpBusinessFunctionConfigurer.getBusinessFunctions() != null )
            {
                for( IFollowUpBusinessFunction followUpBusinessFunction : followUpBusinessFunctionConfigurer.getBusinessFunctions() )
                {
                    // The stored id is the receiver of equals, so a null functionId never matches
                    // and the method returns null.
                    if( followUpBusinessFunction.getUniqueFunctionId().equals(functionId) )
                        return followUpBusinessFunction;
                }
            }
        }
        return null;
    }

    /**
     * Each returned request is enriched in place through loadFollowupRequest, and the service's
     * own collection is handed back.
     */
    public Collection<FollowupRequest> findByPertainObject( Long ojectId )
    {
        Collection<FollowupRequest> requestes = followupRequestService.findByPertainObject(ojectId);
        for( FollowupRequest request : requestes )
        {
            loadFollowupRequest(request);
        }
        return requestes;
    }

    /**
     * A missing request comes back as null, without enrichment.
     */
    public FollowupRequest findByBusinessObjectId( Long id )
    {
        FollowupRequest request = followupRequestService.findByBusinessObjectId(id);
        if( request != null )
        {
            loadFollowupRequest(request);
        }
        return request;
    }

    /**
     * Needs a request with its follow-up type set. It resolves the type's function from the main
     * function id, then fills the created object and the pertain object. The created object is
     * loaded through that function's domain class and given a view label. The pertain object's
     * class comes from the type's business type name.
     */
    public void loadFollowupRequest( FollowupRequest followupRequest )
    {
        AdmissibleFollowupType type = followupRequest.getFollowupType();
        IFollowUpBusinessFunction function = getFollowUpBusinessFunction(type.getMainFuntionId());
        followupRequest.getFollowupType().setBusinessFunciton(function);
        FollowupBusinessObject createdBusinessObject =
                followupRequest.getCreatedBusinessObject();
        if( createdBusinessObject != null )
        {
            setCreatedDomainObject(createdBusinessObject, function);
            // The label joins the business object id and the function name; for example, id 42 and
            // function name "Task" are passed as "42" and "Task" to representTwoStringsWithComma.
            String value = StringsUtil.representTwoStringsWithComma(
                    String.valueOf(createdBusinessObject.getBusinessObjectId()), function.getFunctionName());

            createdBusinessObject.setObjectViewValue(value);
        }

        FollowupBusinessObject pertainBusinessObject =
                followupRequest.getPertainBusinessObject();
        if( pertainBusinessObject != null )
        {
            setPertainObject(pertainBusinessObject, type);
        }

    }


    /**
     * Chooses the factory by the exact runtime class of the already loaded created domain object,
     * so that object must have been set, for example by loadFollowupRequest. A subclass or proxy
     * class finds no map entry. Returns null when no object is loaded or no configurer maps the
     * class.
     */
    public CEntitySingleSelect getSingleSelect( FollowupBusinessObject createdBusinessObject )
    {
        if( createdBusinessObject.getCreatedDomainObject() != null )
        {
            Class doClass = createdBusinessObject.getCreatedDomainObject().getClass();
            FollowupDomainObjectSelectAbstractFactory factoryFollowup = findConfigurerFactory(doClass);
            if( factoryFollowup != null )
            {
                return factoryFollowup.getSingleSelectControl(createdBusinessObject.getCreatedDomainObject());
            }
        }
        return null;
    }


    /**
     * Resolves the class from its stored fully qualified name. An unknown name becomes an
     * IllegalStateException with the message "sourceClass.notDefined". The domain object is loaded
     * only when a factory exists for that class.
     */
    public CEntitySingleSelect getSourceSingleSelect( FollowupBusinessObject followupBusinessObject )
    {
        String sourceClassName = followupBusinessObject.getSourceClassName();
        Class clazz;
        try
        {
            clazz = Class.forName(sourceClassName);
        }
        catch ( ClassNotFoundException ex )
        {
            throw new IllegalStateException("sourceClass.notDefined");
        }
        FollowupDomainObjectSelectAbstractFactory factoryFollowup = findConfigurerFactory(clazz);
        if( factoryFollowup != null )
        {
            return factoryFollowup.
                    getSingleSelectControl(loadDomainObject(clazz, followupBusinessObject.getBusinessObjectId()));
        }
        return null;
    }


    /**
     * Returns null for a null collection or when no configurer maps businessObjectClass. Otherwise
     * every business object is loaded as that class, and any the loader returns null for are left
     * out of the control.
     */
    public CEntityMultiSelect getMulitSelect( Collection<FollowupBusinessObject> businessObjectCollection, Class businessObjectClass )
    {

        // Checked only when the JVM runs with assertions enabled.
        assert businessObjectClass != null;

        if( businessObjectCollection != null )
        {
            FollowupDomainObjectSelectAbstractFactory factoryFollowup = findConfigurerFactory(businessObjectClass);
            if( factoryFollowup != null )
            {
                List<IDomainObject> doList = loadDomainObjectCollection(businessObjectCollection, businessObjectClass);
                return factoryFollowup.getMultiSelectControl(doList);
            }
        }
        return null;
    }

    /**
     * Keeps the input order; null loads are skipped, so the list can be shorter than the input.
     */
    private List<IDomainObject> loadDomainObjectCollection( Collection<FollowupBusinessObject> businessObjectCollection, Class causeClass )
    {
        List<IDomainObject> domainObjectList = new ArrayList<IDomainObject>();
        for( FollowupBusinessObject businessObject : businessObjectCollection )
        {
            IDomainObject domObject = loadDomainObject(causeClass, businessObject.getBusinessObjectId());
            if( domObject != null )
            {
                domainObjectList.add(domObject);
            }

        }

        return domainObjectList;

    }

    /**
     * Configurers are visited in HashMap iteration order, and the first one whose map has an entry
     * for exactly this class wins. Configurers with a null map are skipped.
     */
    private FollowupDomainObjectSelectAbstractFactory findConfigurerFactory( Class doClass )
    {
        Collection<IFollowUpBusinessFunctionConfigurer> followUpBusinessFunctionConfigurerList = getConfigurers();
        for( IFollowUpBusinessFunctionConfigurer followUpBusinessFunctionConfigurer : followUpBusinessFunctionConfigurerList )
        {
            Map<Class, ? extends FollowupDomainObjectSelectAbstractFactory> map = followUpBusinessFunctionConfigurer.getFollowupActionConfigurer();
            if( map != null )
            {
                FollowupDomainObjectSelectAbstractFactory selectFactoryFollowup = map.get(doClass);
                if( selectFactoryFollowup != null )
                    return selectFactoryFollowup;
            }
        }
        return null;
    }

    /**
     * NoSuchObjectException is unchecked here, since loadDomainObject declares nothing. It is
     * logged, and the created domain object is left unset so the rest of the request still loads.
     */
    private void setCreatedDomainObject( FollowupBusinessObject createdBusinessObject, IFollowUpBusinessFunction function )
    {
        try
        {
            IDomainObject domObject = loadDomainObject(function.getDomainObjectClass(),
                    createdBusinessObject.getBusinessObjectId());
            createdBusinessObject.setCreatedDomainObject(domObject);
        }
        catch ( NoSuchObjectException ex )
        {
            logger.error("Created object by followup request is not exist.");
        }

    }


    /**
     * Looks up the type's business type name in lower case (a name such as "Order" is looked up as
     * "order"), first in the metadata provider and then in static metadata. The loaded object is
     * stored through setCreatedDomainObject on the business object passed in, which is the pertain
     * object. If neither source knows the name, nothing is set.
     */
    private void setPertainObject( FollowupBusinessObject createdBusinessObject, AdmissibleFollowupType type )
    {
        BusinessType businessType = type.getBusinessType();
        String entityName = businessType.getName().toLowerCase();
        Class clazz = getNewEntity(entityName);
        if( clazz == null )
        {
            clazz = getOldEntity(entityName);
        }
        IDomainObject pertainDomainObject = null;

        if( clazz != null )
        {
            pertainDomainObject = loadDomainObject(clazz, createdBusinessObject.getBusinessObjectId());
            createdBusinessObject.setCreatedDomainObject(pertainDomainObject);
        }
    }

    private Class getOldEntity( String entityName )
    {
        Class result = null;
        IEntity entity = MetadataUtil.getStaticEntityByName(entityName);
        if( entity != null )
        {
            result = entity.getEntityClass();
        }
        return result;
    }
    
    private Class getNewEntity( String entityName )
    {
        Class result = null;
        IEntity entity = metadataProvider.getEntity(entityName);
        if( entity != null )
        {
            result = entity.getEntityClass();
        }
        return result;
    }

    /**
     * Asks the service register for the Loader registered for the class and loads by id. Its
     * callers handle a missing object in two ways: setCreatedDomainObject catches
     * NoSuchObjectException, and loadDomainObjectCollection drops null results.
     */
    private IDomainObject loadDomainObject( Class className, Long id )
    {
        Loader objeLoader = nServiceRegister.getService(className, Loader.class);
        IDomainObject domObject = objeLoader.load(id);
        return domObject;
    }

    /**
     * Resolves and stores the type's function if it is missing. It then refreshes participants on
     * an old-style FollowupDTO from the source object's id and class. Finally it lets the function
     * build a new domain object from the pertain object's DTO, using the request's scope and
     * participant prefill flags. An empty FollowupBusinessObject is attached when the request has
     * none.
     */
    @Deprecated
    public IDomainObject makeCreatedObject( FollowupRequest request )
    {

        IFollowUpBusinessFunction function = request.getFollowupType().getBusinessFunciton();
        if( function == null )
        {
            function = getFollowUpBusinessFunction(request.getFollowupType().getMainFuntionId());
            request.getFollowupType().setBusinessFunciton(function);
        }

        IFollowupDTO followupDTO = request.getPertainBusinessObject().getFollowupDTO();
        // Only the concrete FollowupDTO gets its participants replaced; other IFollowupDTO
        // implementations pass through unchanged.
        if( followupDTO instanceof FollowupDTO )
        {
            ((FollowupDTO) followupDTO).setParticipants(ParticipantsUtil.getOldApproachParticipants(new IdClassPair(followupDTO.getFollowupSourceObjectId(),
                                                                                                                    followupDTO.getFollowupSourceObjectClass())));
        }
        IDomainObject object = function.parseTransferObject(followupDTO,  request.isPrefillScope(),request.isPrefillParticipants());

        if( request.getCreatedBusinessObject() == null )
        {
            FollowupBusinessObject bo = new FollowupBusinessObject();
            request.setCreatedBusinessObject(bo);
        }
        return object;
    }

    /**
     * Follows the same flow as makeCreatedObject, but passes the caller's participants to the
     * function. The function is taken from the type as it stands, so it must already be set, for
     * example by loadFollowupRequest, and must implement IParticipantsAwareBusinessFunction for
     * the cast to succeed.
     */
    public IDomainObject makeCreatedObjectWithParticipants( FollowupRequest request, List<ParticipantDTO> participantDTOs )
    {

        IParticipantsAwareBusinessFunction function = (IParticipantsAwareBusinessFunction) request.getFollowupType().getBusinessFunciton();
        IDomainObject object = function.parseTransferObject(request.getPertainBusinessObject().getFollowupDTO(),
                request.isPrefillScope(), request.isPrefillParticipants(),participantDTOs);
        // An empty FollowupBusinessObject is attached only when the request has none, so an
        // existing one is kept.
        if( request.getCreatedBusinessObject() == null )
        {
            FollowupBusinessObject bo = new FollowupBusinessObject();
            request.setCreatedBusinessObject(bo);
        }
        return object;
    }
}
