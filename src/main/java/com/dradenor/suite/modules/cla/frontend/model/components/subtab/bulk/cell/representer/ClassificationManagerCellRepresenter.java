/*
 * Renders bulk-grid cells in responsible columns as text showing the row's responsible
 * participant. The constructor gives the base class an evaluator that, for matching columns, adds
 * a text presentment aspect and a transformative aspect. The transformation ignores its input
 * string. It walks the row object's participants, keeping top users or groups that hold the
 * RESPONSIBLE role, maps each to a person or account entity, and converts the first result to a
 * string. Permission checks for the current user decide whether that name or a hidden-label
 * translation is shown, and an empty string is returned when no participant is found.
 */
package com.dradenor.suite.modules.cla.frontend.model.components.subtab.bulk.cell.representer;

import com.google.common.base.Optional;
import com.dradenor.suite.common.util.ITransformation;
import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.utils.DomainObjectConversionUtil;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.AbstractAccountEntity;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.AccountGroup;
import com.dradenor.suite.modules.account.domain.InternalAccount;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.permission.HiddenLabel;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.cla.domain.ClaParticipantRole;
import com.dradenor.suite.modules.participant.IParticipantRole;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantWalker;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantStoreStatelessServiceImpl;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantsWalkerBuilder;
import com.dradenor.suite.modules.persons.domain.InternalPerson;
import com.dradenor.suite.modules.persons.domain.Person;
import com.dradenor.suite.view.model.components.grid.representation.aspect.PresentmentTypeAspect;
import com.dradenor.suite.view.model.components.grid.representation.aspect.evaluator.ICellAspectsEvaluator;
import com.dradenor.suite.view.model.components.grid.representation.aspect.store.IMAspectsStore;
import com.dradenor.suite.view.model.components.grid.representation.aspect.transformative.TransformativeAspect;
import com.dradenor.suite.view.model.components.grid.representation.data.ICellData;
import com.dradenor.suite.view.model.components.grid.representation.representer.CellRepresenter;

import java.util.Collection;
import java.util.List;

/**
 * Classification Manager cell representer class. Uses a participants walker filter to find {@link com.dradenor.suite.modules.cla.domain.ClaParticipantRole#RESPONSIBLE}.
 * 
 */
public class ClassificationManagerCellRepresenter extends CellRepresenter {

    /**
     * Matched as a suffix, so column identifiers with any prefix before "responsible" get these
     * aspects too.
     */
    protected static final String COLUMN_RESPONSIBLE = "responsible";

    /**
     * The permission service is captured by the anonymous transformation and queried each time a
     * cell is transformed, not once at construction.
     */
    public ClassificationManagerCellRepresenter(final PermissionService permissionService) {
        super(new ICellAspectsEvaluator() {
            @Override
            public void evaluate(final ICellData analyzableObject, IMAspectsStore targetStore) {
                //apply aspects only to columns whose identifier ends with 'responsible'.
                if (analyzableObject.getColumn().getColumnIdentifier().endsWith(COLUMN_RESPONSIBLE)) {

                    targetStore.add(new PresentmentTypeAspect(PresentmentTypeAspect.PresentmentType.TEXT));
                    targetStore.add(new TransformativeAspect(new ITransformation() {

                        @Override
                        public String transform(String initialData) {
                            // A new stateless participant store service is created on every
                            // transformation call, and the row object must implement
                            // IParticipantsSupport or the cast throws ClassCastException.
                            final ParticipantStoreStatelessServiceImpl participantStoreStatelessService = new ParticipantStoreStatelessServiceImpl();
                            final List<IDomainObject> viewableParticipants = participantStoreStatelessService
                                    .findAll((IParticipantsSupport) analyzableObject.getRow().getObject(),
                                            new IParticipantWalker.IParticipantTransformer<IDomainObject>() {

                                                @Override
                                                public Optional<IDomainObject> transform(
                                                        AbstractAccountEntity who,
                                                        Collection<IParticipantRole> roles) {
                                                    assert who != null;

                                                    //unwrap the account or group.
                                                    final AbstractAccountEntity accountOrGroup = (AbstractAccountEntity) DomainObjectUtil.unwrap
                                                            (who);

                                                    //an account with a person is represented by its person.
                                                    if (accountOrGroup instanceof Account
                                                            && ((Account) accountOrGroup).getPerson() != null) {
                                                        return Optional.of(((Account) accountOrGroup).getPerson());
                                                    } else if (!(accountOrGroup instanceof AccountGroup)
                                                            && ((Account) accountOrGroup)
                                                                    .getPerson() != null) {
                                                        return Optional.absent();
                                                    }
                                                    // Groups, and accounts without a person, are kept as
                                                    // the account entity itself.
                                                    return Optional.of(accountOrGroup);
                                                }
                                            }, ParticipantsWalkerBuilder.isTopUserOrGroupHasRoleFilter(
                                                    ClaParticipantRole.RESPONSIBLE)
                                    );
                            DomainObjectConversionUtil domainObjectConversionUtil = new DomainObjectConversionUtil();
                            // An empty list falls through to the empty-string return at the end.
                            if (!viewableParticipants.isEmpty()) {
                                // Showing any responsible participant first requires VIEWASSIGNED
                                // on InternalAccount for the current user; without it the hidden
                                // label is returned even when a participant was found.
                                if (permissionService
                                        .isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED,
                                                InternalAccount.class)) {
                                    // Only the first participant in walker order is displayed, so
                                    // with two responsible users the cell shows just one name.
                                    final IDomainObject viewableParticipant = viewableParticipants.get(0);
                                    // Persons need a second check, VIEWASSIGNED on InternalPerson,
                                    // while groups and person-less accounts skip it and go
                                    // straight to the conversion after this block.
                                    if (viewableParticipant instanceof Person) {
                                        if (permissionService.isAuthorizedFor(CurrentUser.get(),
                                                PermissionLevel.VIEWASSIGNED, InternalPerson.class)){
                                            return domainObjectConversionUtil
                                                    .convertDomainObjectToString(viewableParticipant);
                                        } else {
                                            return HiddenLabel.getHiddenTranslation();
                                        }
                                    }
                                    return domainObjectConversionUtil.convertDomainObjectToString(viewableParticipant);
                                } else {
                                    return HiddenLabel.getHiddenTranslation();
                                }
                            }
                            // Returned only when the walker found no responsible participant.
                            return new String("");
                        }
                    }));
                }
            }
        });
    }
}
