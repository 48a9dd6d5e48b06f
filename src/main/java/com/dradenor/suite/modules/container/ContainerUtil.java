package com.dradenor.suite.modules.container;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.dradenor.suite.common.App;
import com.dradenor.suite.common.substitutor.ISubstitutor;
import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.controls.select.multi.CEntityMultiSelect;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.ProcessorFactory;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.NewDomainObjectGridPanel;
import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.hibernate.datasource.HibernateDataSource;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.account.util.PermissionUtil;
import com.dradenor.suite.modules.ccc.domain.BusinessType;
import com.dradenor.suite.modules.container.domain.AddContainerInfo;
import com.dradenor.suite.modules.container.domain.Container;
import com.dradenor.suite.modules.container.dto.box.reference.ContainerMasterDataReference;
import com.dradenor.suite.modules.container.frontend.IMultiSelectFactory;
import com.dradenor.suite.modules.container.services.ContainerService;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.evaluator.IStateEvaluator;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.feedback.reporter.FeedbackReporter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Util methods related to container module.
 */
public class ContainerUtil<C extends Container>{

  private static final String CONTAINER_POSTFIX = "Container";
  private static final String CONTAINER_FORM_PANEL_POSTFIX = "ContainerFormPanel";
  
  /**
   * Defaults; both limits can be changed through their setters.
   */
  private static final int CONTAINER_COUNT_MAX = 100;
  private static final int CONTAINER_SIZE_LIMIT = 1000;
  public ContainerMessagesUtil containerMessagesUtil = new ContainerMessagesUtil();
  
  private int containerCountMax = CONTAINER_COUNT_MAX;
  private int containerSizeLimit = CONTAINER_SIZE_LIMIT;
  private ContainerService containerService;
  private NServiceRegister nServiceRegister;
  private App app;
  private PermissionService permissionService;
  @Autowired
  private PermissionUtil permissionUtil;
  private ProcessorFactory processorFactory;

  public void setProcessorFactory(ProcessorFactory processorFactory) {
    this.processorFactory = processorFactory;
  }
  
  public ProcessorFactory getProcessorFactory() {
    return this.processorFactory;
  }
  
  public ContainerService getContainerService() {
    return containerService;
  }
  
  public void setContainerService(ContainerService containerService) {
    this.containerService = containerService;
  }
  
  public NServiceRegister getnServiceRegister() {
    return nServiceRegister;
  }

  public void setnServiceRegister(NServiceRegister nServiceRegister) {
    this.nServiceRegister = nServiceRegister;
  }
  
  public void setApp(App app) {
    this.app = app;
  }
  
  public App getApp() {
    return app;
  }
  
  /**
   * Load container to get its collection of objects populated.
   * 
   * @param containerNotLoaded
   * @return Loaded container with all of its objects.
   */
  public C loadContainer(C containerNotLoaded) {
    // The loader is looked up by the runtime class of the container, so subclasses resolve to
    // their own loader.
    Loader<C> loader = nServiceRegister.getService(containerNotLoaded.getClass(), Loader.class);
    return loader.load(containerNotLoaded.getId());
  }
  
  /**
   * Get class of container domain object based on the domain object class of the grid.
   * 
   * @param gridPanel
   * @return container domain object class
   */
  public Class getContainerClass(NewDomainObjectGridPanel gridPanel) {
    // Check if correct source grid is used (with entity names set)
    if ((gridPanel != null) && (gridPanel.getSearchEngine().getGrid() != null)
        && (gridPanel.getSearchEngine().getGrid().getDataSource() != null)
        && (((HibernateDataSource) gridPanel.getSearchEngine().getGrid().getDataSource()).getEntityNames() != null)) {
      return gridPanel.getDomainObjectClass();
    } else {
      return null;
    }
  }
  
  /**
   * Get class of container domain object based on the entity of the form panel.
   * 
   * @param formPanel
   * @return container domain object class
   */
  public Class getContainerClass(IDomainObjectFormPanel formPanel){
    return (formPanel != null) && (formPanel.getEntity() != null) ? formPanel.getEntity().getEntityClass() : null;
  }
  
  /**
   * Finds real form panel based on type of container.
   * Example: "NegotiationContainer" domain class is collected, so this method would produce "negotiationContainerFormPanel" as return value.
   * 
   * @param containerObjectClass
   * @return real container form panel
   */
  public String getContainerFormPanel(Class containerObjectClass) {
    // Gives the lower-cased text before "Container" plus the form panel suffix, e.g.
    // "NegotiationContainer" gives "negotiationContainerFormPanel". A class name without
    // "Container" makes indexOf return -1 and substring throw.
    final String containerProtectedObjectClassName = containerObjectClass.getSimpleName();
    String containerType = containerProtectedObjectClassName.substring(0,
        containerProtectedObjectClassName.indexOf(CONTAINER_POSTFIX)).toLowerCase();
    return new StringBuilder(containerType).append(CONTAINER_FORM_PANEL_POSTFIX).toString();
  }
  
  /**
   * Initiate multiselect controls for the container based on collection of its domain objects.
   * 
   * @param container
   * @return List of multiselect controls
   */
  public List<CEntityMultiSelect> getContainerObjectMultiSelect(C container) {
    Collection<IBasicEntity> contObjList = container.getContainerObjectCollection();
    List<IBasicEntity> domainObjectList = new ArrayList<>();
    if (contObjList != null) {
      domainObjectList.addAll(contObjList);
    }
    return getContainerObjectMultiSelect(container, domainObjectList);
  }
  
  /**
   * Initiate multiselect controls based on container domainobjectreference collection.
   *
   * @param container
   * @return
   */
  public CEntityMultiSelect getContainerObjectMultiSelect(ContainerMasterDataReference container) {
    CEntityMultiSelect containerObjectMultiSelect = null;
    // Returns the factory of the first configurer that maps the reference class; later configurers
    // are ignored, and the result is null if none match.
    Collection<IContainerConfigurer> multiSelectConfigurers = app.getContext().getBeansOfType(IContainerConfigurer.class).values();
    assert multiSelectConfigurers != null;
    
    for (IContainerConfigurer containerConfigurer : multiSelectConfigurers) {
      if (containerConfigurer.getContainerClasses() == null) {
        continue;
      }
      
      IMultiSelectFactory multiSelectFactory = (IMultiSelectFactory) containerConfigurer.getContainerClasses().get(container.getReferenceClass());
      // Get the multiselect from the multiselect factory.
      if (multiSelectFactory != null) {
        containerObjectMultiSelect = multiSelectFactory.getDtoMultiSelectControl();
        break;
      }
    }
    
    return containerObjectMultiSelect;
  }

  /**
   * Initiate multiselect controls based on collection of added domain objects of the container.
   *
   * @param container
   * @param containerInfo
   * @return List of multiselect controls
   */
  public List<CEntityMultiSelect> getAddedObjectMultiSelect(C container, AddContainerInfo containerInfo) {
    return getContainerObjectMultiSelect(container, containerInfo.getAddedObjects());
  }

  /**
   * Initiate multiselect controls based on collection of not added domain objects of the container.
   *
   * @param container
   * @param containerInfo
   * @return List of multiselect controls
   */
  public List<CEntityMultiSelect> getNotAddedObjectMultiSelect(C container, AddContainerInfo containerInfo) {
    return getContainerObjectMultiSelect(container, containerInfo.getNotAddedObjects());
  }

  /**
   * Initiate multiselect controls based on collection of domain objects of the container.
   * 
   * @param container
   * @param containerObjectCollection
   * @return List of multiselect controls
   */
  private List<CEntityMultiSelect> getContainerObjectMultiSelect(final C container, Collection<IBasicEntity> containerObjectCollection) {
    // Unlike the public overload, one control is added for every configurer that maps the class,
    // and an empty list is returned when the business type is null.
    List<CEntityMultiSelect> muliSelectList = new ArrayList<>();
    
    CEntityMultiSelect containerObjectMultiSelect = null;
    Collection<IBasicEntity> objects = null;
    // We can now get the containerclass from the container if the BusinessType is set.
    if(container.getBusinessType() != null) {
      Collection<IContainerConfigurer> multiSelectConfigurers = app.getContext().getBeansOfType(IContainerConfigurer.class).values();
      assert multiSelectConfigurers != null;
      
      for(IContainerConfigurer containerConfigurer : multiSelectConfigurers) {
        if(containerConfigurer.getContainerClasses() == null) {
          continue;
        }
        
        IMultiSelectFactory multiSelectFactory = (IMultiSelectFactory) containerConfigurer.getContainerClasses().get(containerService.getClassByBusinessType(container));
        // Get the multiselect from the multiselect factory.
        if(multiSelectFactory != null) {
          // Copies into a set, so repeated objects appear once in the control; a null collection
          // gives an empty control.
          objects = new HashSet<>();
          if (containerObjectCollection != null) {
            for (IBasicEntity domainObject : containerObjectCollection) {
              objects.add(domainObject);
            }
          }
          containerObjectMultiSelect = multiSelectFactory.getMultiSelectControl(objects);
          
          // Updates multiselect state depending if container can have these multiselect as they are tied in with
          // container grid.
          containerObjectMultiSelect.setStateEvaluator(new IStateEvaluator() {
            public CControl.ControlState evaluate(BoxMode mode) {
              // A saved container whose grid the user may not view gets inactive controls. New
              // containers skip that check, and otherwise only EDIT mode is editable.
              if (!isContainerObjectGridVisible(container) && !container.isNew()) {
                return CControl.ControlState.INACTIVE;
              } else {
                return BoxMode.EDIT.equals(mode) ? CControl.ControlState.ACTIVE : CControl.ControlState.READONLY;
              }
            }
          });
          
          muliSelectList.add(containerObjectMultiSelect);
        }
      }
      return muliSelectList;
    } else {
      return muliSelectList;
    }
  }

  /**
   * Checks if the current user may view the container and the objects of its business type.
   * 
   * @param container
   * @return true if the container object grid is visible
   */
  private boolean isContainerObjectGridVisible(C container){
    boolean result = false;
    
    // Needs VIEWALL on this container and VIEWASSIGNED on its business type's object class.
    if(permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWALL, container.toIdClassPair())
        && permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, container.getBusinessType().getObjectClass())){
      result = true;
    }
    
    return result;
  }
  
  /**
   * Verifies current user permission level for protected object which relates to the class of internal container objects.
   * 
   * @param permissionLevel
   * @param containerProtectedObjectClass
   * @return TRUE - has permissions
   * @return FALSE - doesnt have permissions
   */
  public boolean hasCurrentUserPermissionsForContainerProtectedObject(
      PermissionLevel permissionLevel, Class containerProtectedObjectClass) {
    assert (containerProtectedObjectClass != null);
    return permissionService.isAuthorizedFor(CurrentUser.get(), permissionLevel, containerProtectedObjectClass);
  }

  /**
   * Get unique business type based on its name
   *
   * @param name
   * @return business type
   */
  public BusinessType getBusinessTypeByName(String name) {
    return containerService.getBusinessTypeByName(name);
  }

  public void setPermissionService(PermissionService permissionService) {
    this.permissionService = permissionService;
  }

  /**
   * Checks user`s quotas for container:
   * <ul>
   *   <li>Count of containers</li>
   * </ul>
   *
   * @param clazz
   * @return true - allowed to create container, false otherwise
   */
  public boolean isContainerCreationAllowed(Class clazz) {
    Long numberOfContainers = containerService.countUserContainers(clazz);

    // Compares the user's container count with the configurable maximum; reaching the maximum
    // blocks creation, so with 100 the 101st container is refused.
    if (numberOfContainers < getContainerCountMax()) {
      return true;
    }
    // don`t allow
    return false;
  }
  
  @SuppressWarnings("unchecked")
  public C copyContainer(C original) {
    // Shallow domain copy; the published and object sets are then replaced with filtered copies
    // that keep only what the current user may view.
    C copy = (C) original.copy();

    // copy published (shared) organizations and users
    copy.setPublishedOrganizations(getObjectsPermittedForCopy(original.getPublishedOrganizations()));
    copy.setPublishedUsers(getObjectsPermittedForCopy(original.getPublishedUsers()));
    // copy domain objects
    copy.setContainerObjectCollection(getContainerObjectsPermittedForCopy(original.getContainerObjectCollection(), original));

    return copy;
  }

  private Set<IDomainObject> getObjectsPermittedForCopy(Set<IDomainObject> collection) {
    return new HashSet<>(Collections2.filter(collection, new Predicate<IDomainObject>(){
      @Override
      public boolean apply(@Nullable IDomainObject domainObject) {
        // Null entries, deleted objects and objects the user cannot view are dropped from the
        // copy.
        if (domainObject != null && permissionUtil.isPermittedForView(domainObject, CurrentUser.get())
            // don`t copy objects which have been deleted
            && !((IBasicEntity)domainObject).isDeleteFlag()) {
          return true;
        }
        return false;
      }

    }));
  }

  private Set<IBasicEntity> getContainerObjectsPermittedForCopy(Set<IBasicEntity> collection, final C container) {
    // The transform maps objects that must not be copied, or cannot be viewed, to null, and those
    // nulls are then removed from the result set.
    Set<IBasicEntity> collectionForCopy = new HashSet<>(Collections2.transform(collection, new Function<IBasicEntity, IBasicEntity>() {
      @Nullable
      @Override
      public IBasicEntity apply(@Nullable IBasicEntity entity) {
        if (container.containerObjectMustBeCopied(entity)
            && permissionUtil.isPermittedForView(entity, CurrentUser.get())) {
          return container.evaluateContainerObjectForCopy(entity);
        }
        return null;
      }
    }));
    // remove null elements if there are any
    collectionForCopy.removeAll(Collections.singleton(null));
    return collectionForCopy;
  }

  public int getContainerCountMax() {
    return containerCountMax;
  }

  public int getContainerSizeLimit() {
    return containerSizeLimit;
  }

  public void setContainerCountMax(int containerCountMax) {
    this.containerCountMax = containerCountMax;
  }

  public void setContainerSizeLimit(int containerSizeLimit) {
    this.containerSizeLimit = containerSizeLimit;
  }


  /**
   * Feedbacks for different use cases (under different conditions).
   */
  public class ContainerMessagesUtil{
    public static final String CONTAINER_COUNT_MAX = "container.count.max.allowed";
    public static final String CONTAINER_SIZE_MAX = "container.objects.limit.message";
    public static final String CONTAINER_ADDED_OBJECTS = "container.objects.added";
    public static final String CONTAINER_NOT_ADDED_OBJECTS = "container.objects.notadded";
    public static final String CONTAINER_DELETED_OBJECTS = "container.objects.deleted";
    public static final String CONTAINER_ADDED_OBJECT_SUCCESS = "container.modalDialog.addContainer.desc.success";
    public static final String CONTAINER_ADDED_OBJECT_DUPLICATE = "container.modalDialog.addContainer.desc.duplicate";

    /**
     * Warning messages go out as errors and the rest as info; the substitutor fills the label's
     * placeholders.
     */
    private void showMessage(String label, ISubstitutor iSubstitutor, boolean isWarning) {
      if (isWarning) {
        FeedbackReporter.INSTANCE.error(new TranslatableLabel(label)
          .setSubstitutor(iSubstitutor));
      } else {
        FeedbackReporter.INSTANCE.info(new TranslatableLabel(label)
          .setSubstitutor(iSubstitutor));
      }
    }

    private void showMessage(String label, int valueForSubstitutor, boolean isWarning) {
      showMessage(label, new SimpleSubstitutor(valueForSubstitutor), isWarning);
    }

    public void showContainerLimitFeedback() {
      showMessage(CONTAINER_COUNT_MAX, getContainerCountMax(), true);
    }

    public void showContainerSizeLimitFeedback() {
      showMessage(CONTAINER_SIZE_MAX, getContainerSizeLimit(), true);
    }

    public void showContainerAddedObjectsFeedback(int numberOfAddedObjects) {
      showMessage(CONTAINER_ADDED_OBJECTS, numberOfAddedObjects, false);
    }

    public void showContainerNotAddedObjectsFeedback(int numberOfNotAddedObjects) {
      showMessage(CONTAINER_NOT_ADDED_OBJECTS, numberOfNotAddedObjects, true);
    }

    public void showContainerDeletedObjectsFeedback(int numberOfDeletedObjects) {
      showMessage(CONTAINER_DELETED_OBJECTS, numberOfDeletedObjects, true);
    }

    public void showContainerAddedObjectSuccessFeedback(ISubstitutor iSubstitutor) {
      showMessage(CONTAINER_ADDED_OBJECT_SUCCESS, iSubstitutor, false);
    }

    public void showContainerAddedObjectDuplicateFeedback(ISubstitutor iSubstitutor) {
      showMessage(CONTAINER_ADDED_OBJECT_DUPLICATE, iSubstitutor, true);
    }
  }

}
