/*
 * A read-only Wicket text box that lists the hard facts used by an aggregation, and whose click
 * can open a result dialog. The constructor stores the aggregation and main frame, then calls
 * `setModel` and `setOnClickCommand` with null. Both overrides ignore their argument and build
 * their own model or command. `permissionService` is used during construction, which is why the
 * class uses `preConstruction = true` injection. The `VIEWASSIGNED` permission decides whether the
 * text is shown or hidden. The `VIEWALL` permission decides whether a dialog command exists at
 * all.
 */
package com.dradenor.suite.modules.hardfact.frontend.controls;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.permission.HiddenLabel;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.hardfact.domain.Aggregation;
import com.dradenor.suite.modules.hardfact.domain.HardFact;
import com.dradenor.suite.modules.hardfact.frontend.model.mainframe.content.modaldialog.HardFactResultDialog;
import com.dradenor.suite.modules.hardfact.utils.HardFactUtils;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.evaluator.FixedStateEvaluator;
import com.dradenor.suite.view.controls.text.active.CActiveBoxImpl;
import com.dradenor.suite.view.controls.utils.ControlUtility;
import com.dradenor.suite.view.model.mainframe.IMMainFrame;

import org.apache.wicket.model.AbstractReadOnlyModel;
import org.apache.wicket.model.IModel;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;

@Configurable(preConstruction = true)
@SuppressWarnings({ "serial", "rawtypes", "unchecked" })
public class CHardFactControlImpl extends CActiveBoxImpl<String> {

    private final static String HARDFACT_RESULT_DIALOG = "hardfact.result.dialog.hardfactResult";

    @Autowired
    @Qualifier("permissionService")
    private PermissionService permissionService;

    // The model and the click command read this field when they run, not when they are created.
    private Aggregation aggregation;

    /**
     * The main frame to show the dialog
     */
    private IMMainFrame mainFrame;

    @Override
    public CControl<String> setState(ControlState state) {
        // Only `ACTIVE` is changed, to `READONLY`. Other states pass through, so this control is
        // never made editable through this method.
        if (state.equals(ControlState.ACTIVE))
            state = ControlState.READONLY;
        return super.setState(state);
    }

    @Override
    public CHardFactControlImpl setOnClickCommand(ICommand onClickCommand) {
        // The argument is discarded. Permission is checked once, when the command is set, not on
        // each click. Without `VIEWALL`, null reaches the superclass and no click action exists.
        onClickCommand = null;
        if (permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWALL, HardFact.class)) {
            onClickCommand = new ICommand() {

                @Override
                public void execute() {
                    // A null or unsaved aggregation opens no dialog, so the click does nothing.
                    if (aggregation != null && !aggregation.isNew()) {
                        // The dialog receives the form panel that encloses this control.
                        HardFactResultDialog dialog = new HardFactResultDialog(HARDFACT_RESULT_DIALOG, aggregation, ControlUtility.findFormPanel(CHardFactControlImpl.this));
                        mainFrame.showModalDialog(dialog);
                    }
                }
            };
        }
        super.setOnClickCommand(onClickCommand);
        return this;
    }

    @Override
    public CMControl<String> setModel(IModel<String> model) {
        // The incoming model is replaced. The permission check inside `getObject` runs on every
        // read, so the shown text follows the current user's rights.
        model = new AbstractReadOnlyModel<String>() {

            @Override
            public String getObject() {
                if (permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, HardFact.class)) {
                    return HardFactUtils.getUsedHardfactsRepresentationString(aggregation);
                }
                return HiddenLabel.getHiddenTranslation();
            }
        };
        // The model goes on the wrapped component rather than this control.
        // `onRelatedObjectChanged` is then called.
        getWrappedComponent().setDefaultModel(model);
        onRelatedObjectChanged();
        return this;
    }

    /**
     * Constructor
     * 
     * @param label
     *            label for the control
     * @param aggregation
     *            Entity instance to be used on dialog
     * @param mainFrame
     *            main frame to show the dialog
     */
    public CHardFactControlImpl(final TranslatableLabel label, final Aggregation aggregation, final IMMainFrame mainFrame) {
        super();
        setLabel(label);
        // Together with the `setState` override, this keeps the control read-only.
        setStateEvaluator(FixedStateEvaluator.READONLY);
        this.aggregation = aggregation;
        this.mainFrame = mainFrame;
        // Null is enough here because both overrides build their own model and command. These
        // calls are what install them.
        setModel(null);
        setOnClickCommand(null);
    }
}
