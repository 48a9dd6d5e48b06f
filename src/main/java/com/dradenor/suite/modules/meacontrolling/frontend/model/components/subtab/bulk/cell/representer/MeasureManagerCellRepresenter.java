/*
 * Renders the measure-manager column of a bulk grid as text naming the measure's responsible
 * participant, or as a hidden label when the current user lacks view rights. The constructor hands
 * CellRepresenter an evaluator. For each cell whose column matches, it adds a text presentment
 * aspect and a transformative aspect. The transformation ignores its incoming string and, on every
 * call, walks the participants of the row object. It keeps those passing the RESPONSIBLE-role
 * filter, maps each to a person or an account entity, and converts only the first one to a string
 * once the permission checks pass.
 */
package com.dradenor.suite.modules.meacontrolling.frontend.model.components.subtab.bulk.cell.representer;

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
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasureParticipantRole;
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

public class MeasureManagerCellRepresenter extends CellRepresenter {

	/**
	 * Matched as a suffix, so a column identifier such as "x.measureManager" is bound as well as
	 * "measureManager" itself.
	 */
	protected static final String	COLUMN_RESPONSIBLE	= "measureManager";

	/**
	 * The permission service is captured by the anonymous transformation and queried each time a
	 * cell is transformed, not when the representer is built.
	 */
	public MeasureManagerCellRepresenter(final PermissionService permissionService) {
		super(new ICellAspectsEvaluator() {
			@Override
			public void evaluate(final ICellData analyzableObject, final IMAspectsStore targetStore) {
				boolean columnBound = analyzableObject.getColumn().getColumnIdentifier().endsWith(COLUMN_RESPONSIBLE);
				if (columnBound) {
					targetStore.add(new PresentmentTypeAspect(PresentmentTypeAspect.PresentmentType.TEXT));
					targetStore.add(new TransformativeAspect(new ITransformation() {
						@Override
						public String transform(final String initialData) {
							// A new service instance is created on each transform call; the row
							// object must implement IParticipantsSupport or the cast in the call
							// below throws ClassCastException.
							ParticipantStoreStatelessServiceImpl participantStoreStatelessService = new ParticipantStoreStatelessServiceImpl();
							List<IDomainObject> viewableParticipants = participantStoreStatelessService.findAll(
									(IParticipantsSupport) analyzableObject.getRow().getObject(),
									new IParticipantWalker.IParticipantTransformer<IDomainObject>() {
										@Override
										public Optional<IDomainObject> transform(
												final AbstractAccountEntity who,
												final Collection<IParticipantRole> roles) {
											assert who != null;
											// The participant is unwrapped before the instanceof
											// checks so that the checks see the entity's real
											// type.
											AbstractAccountEntity accountOrGroup =
												(AbstractAccountEntity) DomainObjectUtil.unwrap(who);

											// Accounts with a person are shown as that person, groups as themselves
											if ((accountOrGroup instanceof Account) && (((Account) accountOrGroup).getPerson() != null)) {
												return Optional.of(((Account) accountOrGroup).getPerson());
											}
											else if (!(accountOrGroup instanceof AccountGroup) && (((Account) accountOrGroup).getPerson() != null)) {
												return Optional.absent();
											}

											return Optional.of(accountOrGroup);
										}
									},
									ParticipantsWalkerBuilder.isTopUserOrGroupHasRoleFilter(MctMeasureParticipantRole.RESPONSIBLE));

							DomainObjectConversionUtil domainObjectConversionUtil = new DomainObjectConversionUtil();
							// An empty participant list skips every permission check and yields
							// the empty string returned below.
							if (!viewableParticipants.isEmpty()) {
								// VIEWASSIGNED on InternalAccount is required before any
								// participant is shown; without it the hidden translation is
								// returned, even when the first participant is a group.
								if (permissionService.isAuthorizedFor(
										CurrentUser.get(),
										PermissionLevel.VIEWASSIGNED,
										InternalAccount.class)) {
									// Only the first participant is displayed; any further
									// responsible participants are ignored.
									IDomainObject viewableParticipant = viewableParticipants.get(0);

									// A person needs a second grant, VIEWASSIGNED on
									// InternalPerson. A user with account rights but no person
									// rights therefore sees the hidden label, while a group or
									// account entity is converted without this check.
									if (viewableParticipant instanceof Person) {
										if (permissionService.isAuthorizedFor(
												CurrentUser.get(),
												PermissionLevel.VIEWASSIGNED,
												InternalPerson.class)) {

											return domainObjectConversionUtil
													.convertDomainObjectToString(viewableParticipant);
										} 
										else {
											return HiddenLabel.getHiddenTranslation();
										}
									} else {
										return domainObjectConversionUtil
												.convertDomainObjectToString(viewableParticipant);
									}
								} else {
									return HiddenLabel.getHiddenTranslation();
								}	
							}
							return new String("");
						}
					}));
				}
			}
		});
	}
}
