package com.dradenor.suite.modules.meacontrolling.services.impl.daoservices;

import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.services.newapproach.impl.DOLoaderImpl;
import com.dradenor.suite.modules.meacontrolling.domain.MctActivity;

import org.hibernate.LockMode;
import org.springframework.transaction.annotation.Transactional;

/**
 * Provides a custom loader for the {@link MctActivity}
 * 
 * @see DOLoaderImpl
 * @see MctActivity
 * 
 */
public class MctActivityLoaderImpl extends DOLoaderImpl<MctActivity>  {

    	/**
	 * Creates an instance of {@link MctActivityLoaderImpl}.
	 * 
	 * @param domainObjectClass
	 *            the class of managed domain object
	 */
	public MctActivityLoaderImpl(Class domainObjectClass) {
		super(domainObjectClass);
	}
	
	/**
	 * Loads the custom activity from the database by identifier. This overload
	 * implementation must load all that objects that uses most frequently in my
	 * app, so JavaBeans properties of loaded {@link MctActivity} are not
	 * lazy-initialized when the object detached, i.e. from another layer.
	 */
	@Override
	@Transactional(readOnly = true)
	public MctActivity load(Long id) throws NoSuchObjectException 
	{
            // load
            MctActivity act = super.load(id);
            // load lazy properties, that are usually used, e.g. from UI
            getDAO().initialize(act.getRespondent());

            // The measure is only reassociated, not initialized, and a null measure is skipped.
            if (act.getMeasure() != null)
                getDAO().reassociate(act.getMeasure());
	    // return
	    return act;
	}
	@Transactional(readOnly = true)
	public MctActivity loadMctActivityParticipants(MctActivity actRef)
	{
            // This checks isTransient, while the other methods check isNew on the activity itself.
            if(!getDAO().isTransient(actRef))
                getDAO().reassociate(actRef);

            // load lazy properties
            getDAO().initialize(actRef.getRespondent());
            return actRef;
	}
        @Transactional(readOnly = true)
	public MctActivity reassociate(MctActivity actRef){
            if(!actRef.isNew())
                getDAO().reassociate(actRef);
	    return actRef;
	}
        @Transactional(readOnly = false)
	public MctActivity refreshMeasureWithParticipantdsAndMDObjects(MctActivity actRef)
	{
            // A new activity is returned as passed, with nothing reassociated or refreshed.
            if(!actRef.isNew())
            {
            getDAO().reassociate(actRef);

            if (actRef.getMeasure() != null)
            {
                // The measure's state is re-read from the database, so unsaved changes on it are
                // overwritten; LockMode.NONE requests no row lock.
                getDAO().refresh(actRef.getMeasure(), LockMode.NONE);

                // These four collections are initialized together so the measure can be used from
                // another layer once detached.
                getDAO().initialize(actRef.getMeasure().getSuppliers());
                getDAO().initialize(actRef.getMeasure().getCategories());
                getDAO().initialize(actRef.getMeasure().getRegions());
                getDAO().initialize(actRef.getMeasure().getOrganizations());
            }
        }
	    return actRef;
	}
        
        
        public MctActivity initMeasureAndProject(final MctActivity taskRef) 
        {          
            // A null measure leaves the task unchanged; a null project is skipped.
            if (taskRef.getMeasure() != null)
            {
                getDAO().reassociate(taskRef.getMeasure());
                getDAO().initialize(taskRef.getMeasure());
                
                if (taskRef.getMeasure().getProject() != null)
                    getDAO().initialize(taskRef.getMeasure().getProject());
            }
                
            return taskRef;
        }
	
}
