/*
 * Implements a single-select for entities whose value is picked either by typing into an
 * autocomplete input or through a modal selection panel fetched as a Spring bean by name.
 * Restriction callbacks given through the add methods are merged lazily into both the panel and a
 * lazily created AutoCompleteService. This merge happens before a search or before the dialog
 * opens, and again only after a callback changes. Model changes in the wrapped component call
 * postOnValueChanged. That method uses PermissionService for the current user to enable the info
 * button and to mask the value with the hidden label. The info button opens the referenced object
 * in its form panel.
 */
package com.dradenor.suite.frontend.controls.select.single;

import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.common.util.CommonUtil;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.common.util.IEvaluator;
import com.dradenor.suite.common.util.TypeUtil;
import com.dradenor.suite.frontend.controls.select.CEntitySelect;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.FormPanelNameStrategy;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDtoDomainObjectFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.IEntitySingleSelectionModalPanel;
import com.dradenor.suite.frontend.utils.OpenableActionUtil;
import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.hibernate.datasource.ConjunctionRestrictionsCriteriaCallback;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.datasource.NotDeletedEntitiesRestrictionsCallback;
import com.dradenor.suite.kernel.registry.IEntityIconsRegistry;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.transfer.object.IReference;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.account.datasource.SelectionDialogPermissionRestrictionCallback;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.permission.HiddenLabel;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.ccc.services.AutoCompleteService;
import com.dradenor.suite.modules.ccc.services.ICustomAutoCompleteDefinition;
import com.dradenor.suite.view.controls.base.holder.relativity.PermissionRelatedClassHolder;
import com.dradenor.suite.view.controls.select.representer.DomainObjectKeyAttributeValueRepresenter;
import com.dradenor.suite.view.controls.select.representer.IValueRepresenter;
import com.dradenor.suite.view.controls.select.single.CSingleSelectImpl;
import com.dradenor.suite.view.controls.select.single.WSingleSelect;
import com.dradenor.suite.view.controls.select.single.openable.COpenableSingleSelectImpl;
import com.dradenor.suite.view.model.components.common.reference.ControlReference;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.wicket.model.IModel;
import org.apache.wicket.model.PropertyModel;
import org.springframework.context.ApplicationContext;

public abstract class CEntitySingleSelectImpl<E extends IReference, FMP extends IEntitySingleSelectionModalPanel<E>> extends COpenableSingleSelectImpl<E,FMP> implements CEntitySingleSelect<E> {

    /**
     * The module this selection belongs to; a module's selections name theirs, null otherwise.
     */
    public String getModuleName() {
        return null;
    }

    /**
     * Wraps another string model so that reading returns the hidden-label translation while the
     * outer control reports its value as hidden. Writes and detach still go to the wrapped model
     * unchanged.
     */
    public class HiddenValueAwareModel implements IModel<String> {
        private final IModel<String> initialModel;

        public HiddenValueAwareModel(IModel<String> initialModel) {
            this.initialModel = initialModel;
        }

        @Override
        public String getObject() {
            return isValueHidden() ? HiddenLabel.getHiddenTranslation() : initialModel.getObject();
        }

        @Override
        public void setObject(String object) {
            initialModel.setObject(object);
        }

        @Override
        public void detach() {
            initialModel.detach();
        }
    }

    private final Logger logger = Log.getLogger(getClass());

    private String modalPanelBeanName;

    /**
     * Created on first use by getAutoCompleteService; it is not built in the constructor.
     */
    private AutoCompleteService autoCompleteService = null;

    private IMetaDataSource.RestrictionsCriteriaCallback viewNotDeletedEntitiesCallback = new NotDeletedEntitiesRestrictionsCallback();
    protected IMetaDataSource.RestrictionsCriteriaCallback restrictionsCriteria;
    private IMetaDataSource.RestrictionsCriteriaCallback businessRuleRestrictionsCriteria;
    /**
     * Tells whether the current restriction callbacks have already been pushed to the modal panel
     * and the autocomplete service; both add methods reset it.
     */
    private boolean callBackProcessed = false;

    protected PermissionService permissionService;
    private IEntityIconsRegistry entityIconsRegistry;

    private PermissionRelatedClassHolder<E> permissionRelatedClassHolder;

    private Loader customDOLoader;

    private IEvaluator<IReference, Boolean> hiddenValueEvaluator;

    /**
     * Returns null when the model holds no value; the model object is cast, so it must implement
     * IReference.
     */
    public IReference getInfoButtonObject() {
        return (IReference) getObjectFromModel();
    }

    /**
     * Must only be called with a selected value, since it dereferences getInfoButtonObject without
     * a null check.
     */
    public String getInfoButtonFormPanelName() {
        // form panel name of the metadata entity matching the referenced class
        return FormPanelNameStrategy.getFormPanelName(MetadataUtil.getStaticEntityByClass(getInfoButtonObject().getReferenceClass()).getName());
    }

    /**
     * Installs the defaults that subclasses may replace: key-attribute rendering, the modal panel
     * bean name, the info-button command and a hidden-value rule.
     */
    protected CEntitySingleSelectImpl(String wicketId, String dojoType, String modalPanelBeanName) {
        super(wicketId, dojoType);

        setValueRepresenter((IValueRepresenter) new DomainObjectKeyAttributeValueRepresenter());

        setModalPanelBeanName(modalPanelBeanName);

        setInfoButtonClickingCommand(new ICommand() {
            @Override
            public void execute() {
                // Nothing happens when the value is empty or when the enclosing form panel is
                // neither of the two supported kinds.
                if(getInfoButtonObject() != null) {
                    if(findFormPanel() instanceof IDomainObjectFormPanel) {
                        IDomainObjectFormPanel formPanel = (IDomainObjectFormPanel) findFormPanel();
                        OpenableActionUtil.openObject(formPanel, getInfoButtonFormPanelName(), getInfoButtonObject().toIdClassPair());
                    } else if (findFormPanel() instanceof IDtoDomainObjectFormPanel) {
                        IDtoDomainObjectFormPanel formPanel = (IDtoDomainObjectFormPanel) findFormPanel();
                        OpenableActionUtil.openObject(formPanel, getInfoButtonFormPanelName(), getInfoButtonObject().toIdClassPair());
                    }
                }
            }
        });

        // The service is looked up from the Spring context bean "permissionService" only if it has
        // not been set yet; the icons registry is always looked up.
        if(permissionService == null) {
            permissionService = (PermissionService) CommonUtil.getCtx().getBean("permissionService");
        }

        entityIconsRegistry = (IEntityIconsRegistry) CommonUtil.getCtx()
                .getBean("entityIconsRegistry");

        // By default a value counts as hidden when the current user lacks VIEWASSIGNED permission
        // on the referenced object.
        hiddenValueEvaluator = new IEvaluator<IReference, Boolean>() {
            @Override
            public Boolean evaluate(IReference sourceValue) {
                return !permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, sourceValue.toIdClassPair());
            }
        };
    }

    /**
     * Uses the standard single-select dojo type.
     */
    protected CEntitySingleSelectImpl(String wicketId, String modalPanelBeanName) {
        this(wicketId, CSingleSelectImpl.DOJO_TYPE.getName(), modalPanelBeanName);
    }

    /**
     * Uses "control" as the wicket id.
     */
    protected CEntitySingleSelectImpl(String modalPanelBeanName) {
        this("control", modalPanelBeanName);
    }

    /**
     * The field is assigned before initAutoCompleteService runs, because that method configures it
     * through the field. createAutoCompleteService can be overridden to supply another service.
     */
    protected AutoCompleteService getAutoCompleteService() {
        if (autoCompleteService == null) {
            autoCompleteService = createAutoCompleteService();
            initAutoCompleteService(modalPanelBeanName);
        }
        return autoCompleteService;
    }

    protected AutoCompleteService createAutoCompleteService() {
        return new AutoCompleteService();
    }

    /**
     * The searching entity is set only when autocomplete is supported. Hibernate filters are
     * copied from the modal panel's data source only when a panel bean name exists, so
     * autocomplete results are filtered like the dialog's list.
     */
    private void initAutoCompleteService(String modalPanelBeanName) {

        if (isAutoCompleteSupported()) {
            autoCompleteService.setEntity(getSearchingEntity());

            if (modalPanelBeanName != null) {
                autoCompleteService.setHibernateFilters(((IMetaDataSource)((IEntitySingleSelectionModalPanel)getFormModalPanel()).getDataSource()).getHibernateFilters());
            }
        }
    }

    /**
     * A control implementing ICustomAutoCompleteDefinition names its entity explicitly. Otherwise
     * the entity is resolved from the domain object class found in this class's generic type
     * arguments.
     */
    private IEntity getSearchingEntity() {
        if(this instanceof ICustomAutoCompleteDefinition) {
            return MetadataUtil.getStaticEntityByName(((ICustomAutoCompleteDefinition) this).getSearchingEntityName());
        }

        return MetadataUtil.getStaticEntityByClass(TypeUtil.getGenericDomainObjectClass(getClass(), IDomainObject.class));
    }

    /**
     * Both replacing the model and changing its object run the parent hook first and then
     * postOnValueChanged. This keeps the info button and the hidden state in step with the new
     * value.
     */
    protected WSingleSelect<E> createWrappedComponent (String wicketId) {
        return new WAutoCompleteSingleSelect(wicketId) {
            @Override
            protected void afterChangingModel() {
                super.afterChangingModel();
                postOnValueChanged();
            }

            @Override
            protected void afterChangingModelObject() {
                super.afterChangingModelObject();
                postOnValueChanged();
            }
        };
    }

    @Override
    protected void setFormModalPanel(FMP formModalPanel) {
        // The panel is linked back to this control only when no on-value-changed command is
        // configured.
        if(getOnValueChangedCommand() == null) {
            formModalPanel.setSelectionRelatedComponents(new IViewComponentReference[]{new ControlReference(this)});
        }
        formModalPanel.setIconNameOfSelectableObjectType(getEntityIconName());
        super.setFormModalPanel(formModalPanel);
    }

    /**
     * The panel is a Spring bean, so the bean name must be set before the first call. The custom
     * loader is copied only here; a later setCustomDOLoader changes just this control's field.
     */
    @Override
    protected FMP createFormModalPanel() {
        assert modalPanelBeanName != null;
        ApplicationContext ctx = CommonUtil.getCtx();
        FMP formModalPanel = (FMP) ctx.getBean(modalPanelBeanName);
        formModalPanel.setTargetModelHolder(this);
        formModalPanel.setCustomDOLoader(getCustomDOLoader());
        return formModalPanel;
    }

    /**
     * Callbacks are prepared first so that the query result, a map from id to display string,
     * respects every current restriction.
     */
    protected Map<Long, String> getApplicableValues(String searchQuery) {
        prepareAutoCompleteAndFormPanelRestrictionCallBacks();
        return getAutoCompleteService().getEntityMap(searchQuery);
    }

    /**
     * Returns the loaded entity itself, cast to E; subclasses such as the DTO select wrap it
     * instead.
     */
    @Override
    protected E getValueById(Long id) {
        return (E) getAutoCompleteService().getEntityById(id);
    }

    /**
     * Returns this so it can be chained.
     */
    protected CEntitySingleSelectImpl<E, FMP> setModalPanelBeanName(String modalPanelBeanName) {
        this.modalPanelBeanName = modalPanelBeanName;
        return this;
    }

    /**
     * Sets the {@link IMetaDataSource.RestrictionsCriteriaCallback} which is applied to the data source
     * of the selection modal panel.
     *
     * @param restrictionsCriteria
     * 			callback which allows to customize {@link org.hibernate.Criteria} restrictions
     *
     * @return current instance of current class
     */
    @Override
    public CEntitySingleSelect<E> addRestrictionsCriteria(final IMetaDataSource.RestrictionsCriteriaCallback restrictionsCriteria) {
        // Replaces any earlier callback rather than adding to it, and forces the callbacks to be
        // rebuilt on the next search or dialog opening.
        this.restrictionsCriteria = restrictionsCriteria;
        callBackProcessed = false;
        return this;
    }

    @Override
    public CEntitySingleSelect<E> addBusinessRuleRestrictionsCriteria(IMetaDataSource.RestrictionsCriteriaCallback restrictionsCriteria) {
        // Like addRestrictionsCriteria, this replaces the earlier business-rule callback and
        // forces a rebuild.
        this.businessRuleRestrictionsCriteria = restrictionsCriteria;
        callBackProcessed = false;
        return this;
    }

    /**
     * The given command may be null; preparing the callbacks always runs first.
     */
    @Override
    protected CSingleSelectImpl<E> setSelectButtonClickingCommand(final ICommand selectButtonClickingCommand) {
        // before open selection dialog we must apply every added restrictions callback to dialog as well as to modal panel dataSource
        return super.setSelectButtonClickingCommand(new ICommand() {
            @Override
            public void execute() {
                prepareAutoCompleteAndFormPanelRestrictionCallBacks();
                // execute advanced logic which must be executed additionally
                if(selectButtonClickingCommand != null) {
                    selectButtonClickingCommand.execute();
                }
            }
        });
    }

    /**
     * The work is done at most once between changes to the callbacks. For example, two searches in
     * a row after one addRestrictionsCriteria call merge the callbacks only for the first search.
     */
    private void prepareAutoCompleteAndFormPanelRestrictionCallBacks() {
        if (!callBackProcessed) {
            processFormPanelCallBacks();

            processAutoCompleteCallBacks();

            callBackProcessed = true;
        }
    }

    /**
     * The combined business-rule callback is registered only for entity classes derived from
     * BasicEntity; for other classes this method leaves it unchanged. The plain restrictions
     * callback is always set, even when it is null.
     */
    private void processFormPanelCallBacks() {
        // запрещаем отображение удаленных сущностей в модальном окне, НО только если сущность есть базовой сущностью системы
        // (по существу если сущность инхертится от BasicEntity)
        boolean isBasicEntity = false;
        if (((IEntitySingleSelectionModalPanel)getFormModalPanel()).getEntityClass() != null) {
            isBasicEntity = BasicEntity.class.isAssignableFrom(
                    ((IEntitySingleSelectionModalPanel)getFormModalPanel()).getEntityClass());
        }
        if (isBasicEntity) {
            // The list holds the not-deleted filter, the business-rule callback and the permission
            // callback; the last two may be null when nothing is configured.
            List<IMetaDataSource.RestrictionsCriteriaCallback> callbacks = new ArrayList<IMetaDataSource.RestrictionsCriteriaCallback>();
            callbacks.add(viewNotDeletedEntitiesCallback);
            callbacks.add(businessRuleRestrictionsCriteria);
            callbacks.add(getSelectionDialogCallback());
            // регистрируем коллбэк, чтобы не возвращались записи, помеченные как удаленные
            ((IEntitySingleSelectionModalPanel)getFormModalPanel())
                    .setBusinessRuleRestrictionsCriteriaCallBack(new ConjunctionRestrictionsCriteriaCallback(callbacks));
        }
        ((IEntitySingleSelectionModalPanel)getFormModalPanel()).setRestrictionsCriteriaCallBack(restrictionsCriteria);
    }

    /**
     * The autocomplete service gets a conjunction of the data source's common callbacks for the
     * searching entity, built once with the flag false and once with it true. This does not
     * include the callbacks added to this control.
     */
    private void processAutoCompleteCallBacks() {
        if (isAutoCompleteSupported()) {
            // register callback using general and additional callback
            ConjunctionRestrictionsCriteriaCallback conjunctionRestrictionsCriteriaCallback =
                    new ConjunctionRestrictionsCriteriaCallback(
                            Arrays.asList(((IMetaDataSource)((IEntitySingleSelectionModalPanel)getFormModalPanel())
                                            .getDataSource()).getCommonRestrictionsCriteriaCallback(getSearchingEntity().getName(), false),
                                    ((IMetaDataSource)((IEntitySingleSelectionModalPanel)getFormModalPanel())
                                            .getDataSource()).getCommonRestrictionsCriteriaCallback(getSearchingEntity().getName(), true)
                            )
                    );
            getAutoCompleteService().setRestrictionsCriteriaCallback(conjunctionRestrictionsCriteriaCallback);
        }
    }

    /**
     * renders the hidden label instead of the value when the value is hidden
     */
    @Override
    protected String finallyPrepareRenderingValue(String renderingValue) {
        return isValueHidden() ? HiddenLabel.getHiddenTranslation() : super.finallyPrepareRenderingValue(renderingValue);
    }

    /**
     * A value shown as deleted is highlighted; subclasses change the rule through isEntityDeleted.
     */
    protected final boolean isValueHighlightedInternal() {
        return isEntityDeleted(getObjectFromModel());
    }

    /**
     * An empty value, or a value that is not an IBasicEntity, is never treated as deleted.
     */
    protected boolean isEntityDeleted(E entity) {
        // можно переопределить, чтобы задать свое условие удаления сущности
        if (entity instanceof IBasicEntity
                && ((IBasicEntity)entity).isDeleteFlag()) {
            return true;
        }
        return false;
    }

    /**
     * For example, when a user without VIEWALL permission selects a value, the info button is
     * disabled and the hidden evaluator decides masking. When the value is cleared, the button is
     * enabled and nothing is hidden. In both cases the state of the additional controls is
     * refreshed.
     */
    public void postOnValueChanged(){
        final IReference newValue = getInfoButtonObject();
        if (newValue != null) {
            if (permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWALL, newValue.toIdClassPair())) {
                infoButtonEnable = true;
            } else {
                infoButtonEnable = false;
            }

            setValueHidden(getHiddenValueEvaluator().evaluate(newValue));
        } else {
            infoButtonEnable = true;
            setValueHidden(false);
        }
        setAdditionalControlsContainerState(getState());
    }

    private IEvaluator<IReference, Boolean> getHiddenValueEvaluator() {
        return hiddenValueEvaluator;
    }

    /**
     * Replaces the default VIEWASSIGNED rule; it is applied from the next value change onward.
     */
    @SuppressWarnings("unused" /* for customizing hidden value evaluator */)
    public void setHiddenValueEvaluator(IEvaluator<IReference, Boolean> hiddenValueEvaluator) {
        this.hiddenValueEvaluator = hiddenValueEvaluator;
    }

    /**
     * Looks up the icon for the selectable object type in the entity icons registry.
     */
    protected IIcon getIconOfSelectableObjectType() {
        return entityIconsRegistry.getIcon(getTypeOfSelectableObject());
    }

    //region Implementation of PermissionRelated

    @Override
    public PermissionRelatedClassHolder getPermissionRelatedClassHolder() {
        return permissionRelatedClassHolder;
    }

    @Override
    public CEntitySelect<E,E> setPermissionRelatedClassHolder(PermissionRelatedClassHolder permissionRelatedClassHolder) {
        this.permissionRelatedClassHolder = permissionRelatedClassHolder;
        return this;
    }

    //endregion

    //region Customizing SecuredModal

    private IMetaDataSource.RestrictionsCriteriaCallback getSelectionDialogCallback() {
        // An explicit permission-related holder takes precedence. Otherwise a PropertyModel
        // supplies the class of its target object and its property expression.
        Class targetClass = null;
        String propertyExpression = null;

        if(permissionRelatedClassHolder != null) {
            targetClass = permissionRelatedClassHolder.getPermissionRelatedClass();
            propertyExpression = permissionRelatedClassHolder.getPropertyExpression();
        } else if(getModel() instanceof PropertyModel) {
            targetClass = ((PropertyModel) getModel()).getTarget().getClass();
            propertyExpression = ((PropertyModel) getModel()).getPropertyExpression();
        } else {
            logger.info("SingleSelect of class '{}' is not configured for 'selectionDialogCallback' using.", this.getClass().getName());
        }

        // A callback is built only when both parts are known and the expression is not blank;
        // otherwise null is returned. For example, a PropertyModel on an order with expression
        // "customer" yields the order's class and "customer".
        if(targetClass != null && StringUtil.notNullOrBlank(propertyExpression)) {
            SelectionDialogPermissionRestrictionCallback selectionDialogCallback = new SelectionDialogPermissionRestrictionCallback();

            selectionDialogCallback.setTargetClass(targetClass);
            selectionDialogCallback.setPropertyExpression(propertyExpression);

            return selectionDialogCallback;
        }
        return null;
    }

    //endregion


    @Override
    public Loader getCustomDOLoader() {
        return customDOLoader;
    }

    @Override
    public void setCustomDOLoader(Loader customDOLoader) {
        this.customDOLoader = customDOLoader;
    }
}
