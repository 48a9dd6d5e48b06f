/*
 * Fills an account group domain object from a group event message; the reverse direction, domain
 * to event, is not supported and always throws. The event's external flag chooses the concrete
 * group class when a new instance is made. The field copy is the same for external and internal
 * groups, so the type difference lies only in which class was created.
 */
package com.dradenor.suite.messaging.vsm.conversion;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.messaging.bean.AccountGroupEventData;
import com.dradenor.suite.messaging.conversion.impl.AbstractConvertor;
import com.dradenor.suite.messaging.vsm.exceptions.VsmProxyException;
import com.dradenor.suite.modules.account.domain.AccountGroup;
import com.dradenor.suite.modules.account.domain.ExternalAccountGroup;
import com.dradenor.suite.modules.account.domain.InternalAccountGroup;

public class AccountGroupJmsNgConvertor
        extends AbstractConvertor<AccountGroupEventData, AccountGroup> {

    @Override
    public AccountGroup internalConvert(AccountGroupEventData object,
            AccountGroup dObject) {

        // The flag is a Boolean compared by value. Only a true value counts as
        // external; any other value, including null, takes the internal path.
        if (object.getExternal() != null && object.getExternal().booleanValue()) {
            return slmDtoExternalAccountGroupToNgAccountGroup(object, dObject);
        } else {
            return slmDtoInternalAccountGroupToNgAccountGroup(object, dObject);
        }
    }

    /**
     * Unlike internalConvert, a null external flag is not defaulted here: only true or false
     * produce an instance, and null ends in a VsmProxyException with a translated message.
     */
    @Override
    protected AccountGroup newInstanceOfDescinationClass(
            AccountGroupEventData object) {

        if (object.getExternal() != null) {
            if (object.getExternal().booleanValue()) {
                return new ExternalAccountGroup();
            } else {
                return new InternalAccountGroup();
            }
        }

        throw new VsmProxyException(
                new TranslatableLabel(
                        "exception.messaging.vsm.conversion.only.init.ext.group.supported")
                                .getTranslation());
    }

    @Override
    public AccountGroupEventData internalReverseConvert(AccountGroup object,
            AccountGroupEventData dObject) {
        // Any call fails; a group can only be converted from the event side.
        throw new UnsupportedOperationException();
    }

    private AccountGroup slmDtoInternalAccountGroupToNgAccountGroup(
            final AccountGroupEventData slmDto, final AccountGroup doAccount) {

        setAccountGroupFields(slmDto, doAccount);
        return doAccount;
    }

    private AccountGroup slmDtoExternalAccountGroupToNgAccountGroup(
            final AccountGroupEventData slmDto, final AccountGroup doAccount) {

        setAccountGroupFields(slmDto, doAccount);
        return doAccount;
    }

    /**
     * Updates the given group in place and returns nothing. A deleted group keeps whatever name
     * and description it already had, while the delete flag and uuid are copied in every case; for
     * example, a deleted event named X leaves the old name but sets the delete flag to true.
     */
    private <AG extends AccountGroup> void setAccountGroupFields(
            AccountGroupEventData slmDto, AG accountGroup) {

        // name and description are only taken over for groups that are not deleted
        if (!slmDto.getDeleted()) {
            accountGroup.setName(slmDto.getGroupName());
            accountGroup.setDescription(slmDto.getDescription());
        }

        accountGroup.setDeleteFlag(slmDto.getDeleted());
        accountGroup.setUuid(slmDto.getUuid());
    }
}
