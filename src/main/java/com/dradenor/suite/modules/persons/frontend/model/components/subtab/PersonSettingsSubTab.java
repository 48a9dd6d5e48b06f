/*
 * Settings form for a person's own record: it reuses the master-data form, additionally disables
 * the edit button when showing it is not permitted, and saves through an Updator service inside a
 * Spring transaction. onSave puts the sub tab into a closure and passes it, together with a static
 * join point built once in the static initializer, to the transaction aspect's around advice. The
 * advice reaches internalOnSave, which does the actual update.
 */
package com.dradenor.suite.modules.persons.frontend.model.components.subtab;

import com.dradenor.suite.common.exception.infrastructure.InappropriateUsageException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.services.newapproach.Updator;
import com.dradenor.suite.modules.persons.domain.Person;
import com.dradenor.suite.modules.persons.frontend.model.mainframe.content.formpanel.PersonSettingsFormPanel;
import com.dradenor.suite.view.model.controls.button.base.IMButton;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * Personal settings Sub Tab
 */
public class PersonSettingsSubTab<P extends Person> extends PersonMasterDataSubTab<P> {

    private static JoinPoint.StaticPart onSaveJoinPoint;

    static {
        initJoinPoints();
    }

    @Override
    protected void processEditButtonVisibilityAccordingToPermissions() {
        super.processEditButtonVisibilityAccordingToPermissions();

        // Beyond the superclass's handling, the edit button is also disabled when showing it is
        // not permitted.
        if (!isShowEditButtonPermitted()) {
            ((IMButton) getEditButton()).setEnabled(false);
        }
    }

    @Override
    @Transactional
    public void onSave() {
        // runs internalOnSave inside the transaction advice
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        // The one-element array carries this sub tab into the closure, whose run method casts it
        // back and saves it.
        Object[] closureState = new Object[1];
        closureState[0] = this;
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
                new PersonSettingsSubTab$AjcClosure1(closureState), onSaveJoinPoint);
    }

    /**
     * Does nothing unless this sub tab is the form panel's current editing box. A new, never-saved
     * person is rejected with InappropriateUsageException; otherwise the Updator is looked up by
     * the form panel's domain object class and updates the object.
     */
    static final void internalOnSave(PersonSettingsSubTab<?> subTab) {
        if (subTab.getFormPanel().getEditingBox() == subTab) {
            assert subTab.getFormPanel().getNServiceRegister() != null;

            if (subTab.getObject().isNew()) {
                throw new InappropriateUsageException(new TranslatableLabel("My settings form panel doesnot work with unsaved objects", false));
            }

            Updator updator = subTab.getFormPanel().getNServiceRegister()
                    .getService(((PersonSettingsFormPanel) subTab.getFormPanel()).getDomainObjectClass(), Updator.class);
            updator.update(subTab.getObject());
        }
    }

    /**
     * Describes onSave's execution as the static join point given to the transaction advice on
     * every save.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("PersonSettingsSubTab.java", PersonSettingsSubTab.class);
        onSaveJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onSave",
                "com.dradenor.suite.modules.persons.frontend.model.components.subtab.PersonSettingsSubTab", "", "", "",
                "void"), 45);
    }

}
