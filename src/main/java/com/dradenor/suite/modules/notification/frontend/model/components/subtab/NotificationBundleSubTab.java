/*
 * Builds the main bundle subtab in two columns: one chapter shows the bundle id read-only with a
 * required code field, and the other shows an openable grid of the types linked to the bundle.
 * Both the rows of that grid and its state depend on hasPermission, which asks the permission
 * service whether the current user may view assigned objects of typeClass. The required setters
 * must all have run before initControlContainer, which reads the services, type class, icon and
 * column prefix directly.
 */
package com.dradenor.suite.modules.notification.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.controls.select.open.COpenableGrid;
import com.dradenor.suite.frontend.controls.select.open.COpenableGridImpl;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.notification.domain.NotificationBundle;
import com.dradenor.suite.kernel.notification.services.ITypeNotificationBundleService;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CMDoubleColumnsLayout;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.grid.simple.SimpleCollectionGrid;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;

import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.validation.validator.StringValidator;
import org.springframework.beans.factory.annotation.Required;

public class NotificationBundleSubTab extends AbstractDomainObjectSubTab<NotificationBundle> {
    private static final String CODE = "code";
    private static final String NAME = "name";

    /**
     * Property shown as the grid's second column beside the code; it stays "name" unless
     * setNameColumnPostfix changes it before the controls are built.
     */
    private String nameColumnPostfix = NAME;

    private PermissionService permissionService;
    private ITypeNotificationBundleService typeNotificationBundleService;
    private Class typeClass;
    private String iconName;
    private String tableColumnPrefix;

    public NotificationBundleSubTab() {
        super(new TranslatableLabel("subtab.notificationBundle"));
    }


    protected void initControlContainer() {
        final CMDoubleColumnsLayout<CMControl> controlsContainer = new CDoubleColumnsLayoutImpl();
        setControlContainer(controlsContainer);


        final CMChapter<CMControl> chapter = new CChapterImpl();
        chapter.setLabelKey("formPanel.notificationBundle.chapter");
        controlsContainer.addControl(chapter);

        final CTextField<String> id = new CTextFieldImpl();
        // The key carries a %s placeholder that getEntityFormattedLabel fills in before the label
        // is used.
        id.setLabelKey(getEntityFormattedLabel("formPanel.%s.id"));

        // The id is read from the bundle on every access rather than captured once, so a later
        // change of the id shows without rebuilding the field; ObjectUtils.toString turns a null
        // id into an empty string.
        final IModel<String> model = new Model<String>() {
            @Override
            public String getObject() {
                return ObjectUtils.toString(NotificationBundleSubTab.this.getObject().getId());

            }
        };
        id.setModel(model);
        id.setRelatedObjectHolder(new SimpleRelatedObjectHolder<NotificationBundle>(getObject(), "id"));
        id.setState(CControl.ControlState.READONLY);
        // Returning READONLY for every mode keeps the id uneditable whatever box mode is passed
        // in.
        id.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(BoxMode mode) {
                return CControl.ControlState.READONLY;
            }
        });
        chapter.addControl(id);

        final CTextField<String> code = new CTextFieldImpl();
        code.setLabelKey("formPanel.notificationBundle.chapter.code");
        // Codes longer than 256 characters fail validation, and because the field is required, an
        // empty code is rejected as well.
        code.addValidators(new StringValidator.MaximumLengthValidator(256));
        code.bindToDomainObject(CODE);
        chapter.addControl(code);
        code.setRequired(true);

        controlsContainer.addControl(new CSeparatorImpl());

        final CMChapter<CMControl> secondChapter = new CChapterImpl();
        controlsContainer.addControl(secondChapter);

        // Rows are fetched once, here, so they are fixed when the subtab is built; a user lacking
        // VIEWASSIGNED on typeClass, or a missing service, gets an empty list and so no rows.
        SimpleCollectionGrid<IDomainObject> typesGrid = new SimpleCollectionGrid<IDomainObject>(new String[]{CODE, nameColumnPostfix},
                getTypeList(getObject()), new PrefixCaptionMapper(tableColumnPrefix));

        final COpenableGrid openableGrid = new COpenableGridImpl();
        openableGrid.setObjectToModel(typesGrid);
        openableGrid.setEntityIconName(iconName);
        openableGrid.setLabel(new TranslatableLabel("formPanel.notificationBundle.typeMultiSelect"));

        // Without permission the grid is INACTIVE in every mode; with permission the default
        // mapping decides the state.
        openableGrid.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(BoxMode mode) {
                if (hasPermission()) {
                    return super.evaluate(mode);
                } else {
                    return CControl.ControlState.INACTIVE;
                }
            }
        });

        secondChapter.addControl(openableGrid);
    }

    /**
     * Evaluated afresh on each call, both when the list is loaded and on every state evaluation,
     * so a later change in rights affects the grid state but not rows already loaded.
     */
    private boolean hasPermission() {
        return permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, typeClass);
    }

    private List getTypeList(NotificationBundle notificationBundle) {
        // A null service short-circuits before the permission query and yields an empty grid;
        // permissionService has no such guard, since hasPermission dereferences it directly.
        if (typeNotificationBundleService != null && hasPermission()) {
            return typeNotificationBundleService.getTypesByNotificationBundle(notificationBundle);
        } else {
            return Collections.emptyList();
        }
    }

    // setter injected
    @Required
    public void setPermissionService(PermissionService permissionService) {
        this.permissionService = permissionService;
    }

    @Required
    public void setTypeNotificationBundleService(final ITypeNotificationBundleService typeNotificationBundleService) {
        this.typeNotificationBundleService = typeNotificationBundleService;
    }

    @Required
    public void setTypeClass(Class typeClass) {
        this.typeClass = typeClass;
    }

    @Required
    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    @Required
    public void setTableColumnPrefix(String tableColumnPrefix) {
        this.tableColumnPrefix = tableColumnPrefix;
    }

    public void setNameColumnPostfix(String nameColumnPostfix) {
        this.nameColumnPostfix = nameColumnPostfix;
    }
}
