/*
 * Turns a Person into a KeyAttrPerson DTO holding its identifying attributes: uuid, id as text,
 * login from the linked account, names, email, an internal or external type label, and the user
 * group scopes built by UserGroupListConverter. A null person gives a null DTO rather than an
 * empty one.
 */
package com.dradenor.suite.modules.restws.person.converters;

import com.dradenor.suite.modules.persons.domain.Person;
import com.dradenor.suite.modules.restws.core.converters.AbstractConverter;
import com.dradenor.suite.modules.restws.person.dto.KeyAttrPerson;
import com.dradenor.suite.modules.restws.usergroup.converters.UserGroupListConverter;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class PersonKeyAttrsConverter extends AbstractConverter<Person, KeyAttrPerson> {

	@Autowired
	private UserGroupListConverter userGroupListConverter;

	public PersonKeyAttrsConverter() {
		super();
	}

	@Override
	public KeyAttrPerson convert(final Person personDomainObject) {

		if (personDomainObject == null) {
			return null;
		}

		final KeyAttrPerson personDTO = new KeyAttrPerson();

		personDTO.setUuid(personDomainObject.getUuid());
		// The id is sent as text, so an id of 42 becomes "42".
		personDTO.setResourceId(String.valueOf(personDomainObject.getId()));
		// A person without an account gets a null login instead of failing.
		personDTO.setLogin(personDomainObject.getAccount() != null ? personDomainObject.getAccount().getLogin() : null);
		personDTO.setName(personDomainObject.getFirstName());
		personDTO.setSurname(personDomainObject.getLastName());
		personDTO.setEmail(personDomainObject.getEmail());

		if (personDomainObject.isInternal()) {
			personDTO.setType("internal");
		} else {
			personDTO.setType("external");
		}

		// The whole person, not only its account, is handed to the group converter.
		personDTO.setUserGroupScopeList(this.userGroupListConverter.convert(personDomainObject));

		return personDTO;
	}
}
