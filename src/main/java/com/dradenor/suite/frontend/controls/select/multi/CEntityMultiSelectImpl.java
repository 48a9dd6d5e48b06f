/*
 * Base for multi-select controls over referenced entities whose selection dialog is a Spring bean
 * looked up by name in createFormModalPanel. The add methods only store restriction callbacks. The
 * wrapped add command pushes them to the dialog the first time it runs after a change, using
 * callBackProcessed as a dirty flag. For basic-entity domain classes it also combines business
 * rules, a not-deleted filter and a permission callback derived from the control's model. Every
 * grid set through setGrid colours deleted rows red, and both constructors install an open command
 * that opens the selected entities from the enclosing form panel.
 */
package com.dradenor.suite.frontend.controls.select.multi;

import com.dradenor.suite.common.exception.infrastructure.InappropriateUsageException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.CommonUtil;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.common.util.IObjectProcessor;
import com.dradenor.suite.frontend.controls.select.CEntitySelect;
import com.dradenor.suite.frontend.controls.select.open.OpenSelectedEntitiesCommand;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.IEntityMultiSelectionModalPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntityMultiSelectionModalPanel;
import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.hibernate.datasource.ConjunctionRestrictionsCriteriaCallback;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.datasource.NotDeletedEntitiesRestrictionsCallback;
import com.dradenor.suite.kernel.transfer.object.IReference;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.account.datasource.SelectionDialogPermissionRestrictionCallback;
import com.dradenor.suite.view.controls.base.holder.relativity.PermissionRelatedClassHolder;
import com.dradenor.suite.view.controls.select.multi.CMultiSelect;
import com.dradenor.suite.view.controls.select.multi.openable.COpenableMultiSelectImpl;
import com.dradenor.suite.view.controls.utils.ControlUtility;
import com.dradenor.suite.view.model.common.color.BasicColor;
import com.dradenor.suite.view.model.components.grid.representation.aspect.FontColorAspect;
import com.dradenor.suite.view.model.components.grid.representation.aspect.evaluator.IRowAspectsEvaluator;
import com.dradenor.suite.view.model.components.grid.representation.aspect.store.IMAspectsStore;
import com.dradenor.suite.view.model.components.grid.representation.data.IRowData;
import com.dradenor.suite.view.model.components.grid.representation.representer.RowRepresenter;
import com.dradenor.suite.view.model.components.grid.simple.ICollectionGrid;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;
import com.dradenor.suite.view.model.mainframe.content.formpanel.modalpanel.AddedValuesProcessor;
import com.dradenor.suite.view.utils.captionmapper.ICaptionMapper;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.wicket.model.PropertyModel;
import org.springframework.context.ApplicationContext;

public abstract class CEntityMultiSelectImpl<E extends IReference, FMP extends IEntityMultiSelectionModalPanel<E>> extends COpenableMultiSelectImpl<E, FMP> implements CEntityMultiSelect<E> {

    private final Logger logger = Log.getLogger(getClass());

    /**
     * Spring bean name read by createFormModalPanel; set through a final setter, so no subclass
     * override runs for it during construction.
     */
    private String modalPanelBeanName;

    /**
     * Always the first entry in the conjunction built for basic-entity dialogs.
     */
    private IMetaDataSource.RestrictionsCriteriaCallback viewNotDeletedEntitiesCallback = new NotDeletedEntitiesRestrictionsCallback();

    /**
     * False until restrictions have been pushed to the dialog, and again after each change through
     * an add method.
     */
    private boolean callBackProcessed = false;

    /**
     * Each add call replaces this value rather than accumulating callbacks.
     */
    private IMetaDataSource.RestrictionsCriteriaCallback restrictionsCriteria;

    private IMetaDataSource.RestrictionsCriteriaCallback businessRuleRestrictionsCriteria;

    private PermissionRelatedClassHolder<E> permissionRelatedClassHolder;

    /**
     * @param modalPanelBeanName is Spring Bean Name of suitable {@link IEntityMultiSelectionModalPanel} implementation
     */
    protected CEntityMultiSelectImpl(String wicketId, String modalPanelBeanName, ICollectionGrid<E> grid, String entityIconName) {
        super(wicketId, grid);
        setModalPanelBeanName(modalPanelBeanName);
        this.setIconNameOfSelectableObjectType(entityIconName);
        // The value holder defers reading the selection until the command runs; the form panel is
        // looked up from this control.
        setOnOpenCommand(new OpenSelectedEntitiesCommand<E>(new IValueHolder<List<E>>() {

            @Override
            public List<E> getValue() {
                return getSelectedValues();
            }
        }) {

            @Override
            public IMFormPanel getFormPanel() {
                return ControlUtility.findFormPanel(CEntityMultiSelectImpl.this);
            }
        });
    }

    /**
     * Here the superclass builds the grid from field names and caption mapper instead of receiving
     * one; the open command is installed as in the other constructor.
     */
    protected CEntityMultiSelectImpl(String wicketId, String[] fieldNames, ICaptionMapper captionMapper, String modalPanelBeanName, String entityIconName) {
        super(wicketId, fieldNames, captionMapper);
        this.setModalPanelBeanName(modalPanelBeanName);
        this.setIconNameOfSelectableObjectType(entityIconName);

        setOnOpenCommand(new OpenSelectedEntitiesCommand<E>(new IValueHolder<List<E>>() {

            @Override
            public List<E> getValue() {
                return getSelectedValues();
            }
        }) {

            @Override
            public IMFormPanel getFormPanel() {
                return ControlUtility.findFormPanel(CEntityMultiSelectImpl.this);
            }
        });

    }

    @Override
    protected FMP createFormModalPanel() {
        // Assertions run only when enabled in the JVM; otherwise a null name reaches getBean.
        assert modalPanelBeanName != null;
        ApplicationContext ctx = CommonUtil.getCtx();
        // Unchecked cast: the bean's type is not checked against FMP at this point.
        FMP formModalPanel = (FMP) ctx.getBean(modalPanelBeanName);
        // Binding the dialog to this control lets it write selected values back; the icon is
        // copied so both show the same entity type.
        formModalPanel.setTargetModelHolder(this);

        formModalPanel.setIconNameOfSelectableObjectType(getIconNameOfSelectableObjectType());
        return formModalPanel;
    }

    @Override
    protected CMultiSelect<E> setGrid(ICollectionGrid<E> grid) {
        // Each grid set here gets a DeletedEntityRepresenter before the superclass stores it;
        // setting the same grid twice registers a second one.
        grid.getRepresentersRegistry().add(new DeletedEntityRepresenter());
        return super.setGrid(grid);
    }

    protected final void setModalPanelBeanName(String modalPanelBeanName) {
        this.modalPanelBeanName = modalPanelBeanName;
    }

    @Override
    public CEntityMultiSelect<E> addRestrictionsCriteria(IMetaDataSource.RestrictionsCriteriaCallback restrictionsCriteria) {
        this.restrictionsCriteria = restrictionsCriteria;
        // Clearing the flag makes the next add command push the new callback to the dialog.
        this.callBackProcessed = false;
        return this;
    }

    @Override
    public CEntityMultiSelect<E> addBusinessRuleRestrictionsCriteria(IMetaDataSource.RestrictionsCriteriaCallback restrictionsCriteria) {
        // Applied only when the dialog's domain class is a basic entity, as part of the
        // conjunction built in setOnAddCommand.
        this.businessRuleRestrictionsCriteria = restrictionsCriteria;
        this.callBackProcessed = false;
        return this;
    }

    public CMultiSelect<E> setAddedValuesProcessor(AddedValuesProcessor<E> addedValuesProcessor) {
        // Stored on the dialog, not on this control; returns this for chaining.
        getFormModalPanel().setAddedValuesProcessor(addedValuesProcessor);
        return this;
    }

    public CMultiSelect<E> setRemovedValuesProcessor(IObjectProcessor<Collection<E>> removedValuesProcessor) {
        getFormModalPanel().setRemovedValuesProcessor(removedValuesProcessor);
        return this;
    }

    @Override
    public CMultiSelect<E> setOnAddCommand(final ICommand onAddCommand) {
        // Wraps the given command so the dialog holds the current restrictions before it runs; a
        // null command is allowed, and then only the restrictions are applied.
        return super.setOnAddCommand(new ICommand() {

            @Override
            public void execute() {
                // Skipped after a successful push until an add method clears the flag. Example: a
                // domain class implementing IBasicEntity gets its own restrictions plus a
                // conjunction of the not-deleted, business-rule and selection-dialog callbacks. A
                // non-basic class gets only its own restrictions, and a missing class on another
                // panel type counts as non-basic.
                if (!callBackProcessed) {
                    boolean isBasicEntity = false;
                    FMP formModalPanel = getFormModalPanel();
                    // The control's restrictions apply to every dialog; the business rules and the
                    // not-deleted filter only when the domain class is a basic entity. A
                    // NewEntityMultiSelectionModalPanel with no domain class is a configuration
                    // error.
                    if (getFormModalPanel().getDomainObjectClass() != null) {
                        isBasicEntity = IBasicEntity.class.isAssignableFrom(getFormModalPanel().getDomainObjectClass());
                    } else if (NewEntityMultiSelectionModalPanel.class.isAssignableFrom(formModalPanel.getClass())) {
                        throw new InappropriateUsageException(new TranslatableLabel("NewEntityMultiSelectionModalPanel should have domainObjectClass field configured"));
                    }
                    // The control-level callback is set for every dialog, even when it is null.
                    formModalPanel.setRestrictionsCriteriaCallBack(restrictionsCriteria);
                    if (isBasicEntity) {
                        // The list can hold null entries when no business rule was added or
                        // getSelectionDialogCallback finds nothing; they are passed on unchanged.
                        List<IMetaDataSource.RestrictionsCriteriaCallback> callbacks = new ArrayList<IMetaDataSource.RestrictionsCriteriaCallback>();
                        callbacks.add(viewNotDeletedEntitiesCallback);
                        callbacks.add(businessRuleRestrictionsCriteria);
                        callbacks.add(getSelectionDialogCallback());
                        getFormModalPanel().setBusinessRuleRestrictionsCriteriaCallBack(
                                new ConjunctionRestrictionsCriteriaCallback(callbacks));
                    }
                    // Set only after everything above succeeded, so a thrown
                    // InappropriateUsageException leaves the flag false and the next add tries
                    // again.
                    callBackProcessed = true;
                }
                if (onAddCommand != null)
                    onAddCommand.execute();
            }
        });
    }

    /**
     * Raw type; null until a holder is set, and while null getSelectionDialogCallback falls back
     * to the model.
     */
    @Override
    public PermissionRelatedClassHolder getPermissionRelatedClassHolder() {
        return permissionRelatedClassHolder;
    }

    @Override
    public CEntitySelect<Collection<E>, E> setPermissionRelatedClassHolder(PermissionRelatedClassHolder permissionRelatedClassHolder) {
        this.permissionRelatedClassHolder = permissionRelatedClassHolder;
        return this;
    }

    /**
     * Prefers the permission holder, else a PropertyModel's target class and expression; e.g. a
     * PropertyModel on an order object with expression "participants" yields the order's class and
     * "participants". Returns null if neither source exists (logged), the class is missing or the
     * expression is blank.
     */
    private IMetaDataSource.RestrictionsCriteriaCallback getSelectionDialogCallback() {

        Class targetClass = null;
        String propertyExpression = null;

        if (permissionRelatedClassHolder != null) {
            targetClass = permissionRelatedClassHolder.getPermissionRelatedClass();
            propertyExpression = permissionRelatedClassHolder.getPropertyExpression();

        } else if (getModel() instanceof PropertyModel) {
            targetClass = ((PropertyModel) getModel()).getTarget().getClass();
            propertyExpression = ((PropertyModel) getModel()).getPropertyExpression();
        } else {
            logger.info("MultiSelect of class '{}' is not configured for 'selectionDialogCallback' using.", getClass().getName());
        }

        if (targetClass != null && StringUtil.notNullOrBlank(propertyExpression)) {

            SelectionDialogPermissionRestrictionCallback selectionDialogCallback = new SelectionDialogPermissionRestrictionCallback();
            selectionDialogCallback.setTargetClass(targetClass);
            selectionDialogCallback.setPropertyExpression(propertyExpression);

            return selectionDialogCallback;
        }

        return null;
    }

    /**
     * Rows whose object is an IBasicEntity with its delete flag set get a red font; rows holding
     * any other object are left as they are.
     */
    protected static class DeletedEntityRepresenter extends RowRepresenter {

        public DeletedEntityRepresenter() {
            super(new IRowAspectsEvaluator() {

                @Override
                public void evaluate(IRowData rowData, IMAspectsStore targetStore) {
                    Object entity = rowData.getRow().getObject();
                    if (entity instanceof IBasicEntity) {
                        if (((IBasicEntity) entity).isDeleteFlag()) {
                            targetStore.add(new FontColorAspect(BasicColor.RED));
                        }
                    }
                }
            });
        }
    }

}
