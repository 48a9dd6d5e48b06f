/*
 * Collects per-classification values that are read through getters: the responsible person, the
 * administrators and viewers, and the organization and category ids and names set by the caller.
 * sortParticipantsByRoles loads the three participant groups through the participant store
 * service. It must run before the responsible getters are used, because until then they meet a
 * null person. Each public role getter delegates to a private builder, which picks the group for
 * the role and joins one attribute of its persons with ", ", skipping null values.
 */
package com.dradenor.suite.modules.cla.notification;

import com.dradenor.suite.modules.cla.domain.ClaClassification;
import com.dradenor.suite.modules.cla.domain.ClaParticipantRole;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatelessService;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantToPersonTransformer;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantsWalkerBuilder;
import com.dradenor.suite.modules.persons.domain.InternalPerson;
import com.dradenor.suite.modules.persons.domain.Person;

import java.util.ArrayList;
import java.util.Collection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

/**
 * Special dynamic variables for Classification entity
 */
@Configurable
class ClassificationSpecialDynamicVariables {

    @Autowired
    private IParticipantStoreStatelessService storeStatelessService;

    // CHECKSTYLE:OFF
    private Person responsible;
    /**
     * Administrator and viewer groups, replaced by the service results on each sort.
     */
    private Collection<Person> admins;
    private Collection<Person> viewers;
    /**
     * The organization and category ids and names are only stored by the setters and returned
     * unchanged by the getters.
     */
    private String organizationsId;
    private String organizationsName;
    private String categoriesId;
    private String categoriesName;
    // CHECKSTYLE:ON

    ClassificationSpecialDynamicVariables() {
    	// Both groups start empty, so the administrator and viewer getters return an empty string
    	// until a sort loads them.
    	admins = new ArrayList<>();
        viewers = new ArrayList<>();
    }

    /**
     * Queries the participant store three times with a role filter, turning participants into
     * persons. Call it again for each classification, since every query result replaces the value
     * from the previous call.
     */
    public void sortParticipantsByRoles(ClaClassification classification) {
        // Empties the collections held from the previous call before the fields are pointed at new
        // results.
        admins.clear();
        viewers.clear();
        
    	// Only the first person with the RESPONSIBLE role is kept; if the query finds none, next()
    	// throws NoSuchElementException.
    	responsible = storeStatelessService.findAll(classification, new ParticipantToPersonTransformer(), ParticipantsWalkerBuilder
                .isUserHasRoleFilter(ClaParticipantRole.RESPONSIBLE)).iterator().next();
    	// Administrators are kept as the whole collection returned, in the order the service
    	// yields it.
    	admins = storeStatelessService.findAll(classification, new ParticipantToPersonTransformer(), ParticipantsWalkerBuilder
                .isUserHasRoleFilter(ClaParticipantRole.ADMINISTRATOR));
    	// Viewers are loaded last, so if an earlier query throws, this field keeps the collection
    	// emptied above.
    	viewers = storeStatelessService.findAll(classification, new ParticipantToPersonTransformer(), ParticipantsWalkerBuilder
                .isUserHasRoleFilter(ClaParticipantRole.VIEWER));
    }
    
    /**
     * The setters are package-private, so only code in this package fills the ids and names, while
     * the getters are public.
     */
    void setCategoriesId(String categoriesId) {
		this.categoriesId = categoriesId;
	}
    void setCategoriesName(String categoriesName) {
		this.categoriesName = categoriesName;
	}
	void setOrganizationsName(String organizationsName) {
		this.organizationsName = organizationsName;
	}
	void setOrganizationsId(String organizationsId) {
		this.organizationsId = organizationsId;
	}
	
	public String getOrganizationsId() {
		return organizationsId;
	}

	public String getOrganizationsName() {
		return organizationsName;
	}

	public String getCategoriesId() {
		return categoriesId;
	}
	
	public String getCategoriesName() {
		return categoriesName;
	}

	
	//RESPONSIBLE
	public String getResponsibleFirstNameAttributes() {
        // Responsible getters read a single person, so their result holds at most one value and
        // never a separator.
        return getFirstNameAttributes(ClaParticipantRole.RESPONSIBLE);
    }
	
	public String getResponsibleLastNameAttributes() {
        return getLastNameAttributes(ClaParticipantRole.RESPONSIBLE);
    }

	public String getResponsibleAcademicTitleAttributes() {
        return getAcademicTitleAttributes(ClaParticipantRole.RESPONSIBLE);
    }
	
	public String getResponsibleOrganizationCodeAttributes() {
        return getOrganizationCodeAttributes(ClaParticipantRole.RESPONSIBLE);
    }

	public String getResponsibleOrganizationNameAttributes() {
        return getOrganizationNameAttributes(ClaParticipantRole.RESPONSIBLE);
    }

	public String getResponsiblePhoneAttributes() {
        return getPhoneAttributes(ClaParticipantRole.RESPONSIBLE);
    }
	
	public String getResponsibleMobileAttributes() {
        return getMobileAttributes(ClaParticipantRole.RESPONSIBLE);
    }
	
	public String getResponsibleFaxAttributes() {
        return getFaxAttributes(ClaParticipantRole.RESPONSIBLE);
    }
	
	public String getResponsibleEmailAttributes() {
        return getEmailAttributes(ClaParticipantRole.RESPONSIBLE);
    }
	
	//ADMINISTRATORS
	public String getAdministratorsFirstNameAttributes() {
       // Administrator getters join the chosen attribute over every person loaded for
       // ADMINISTRATOR.
       return getFirstNameAttributes(ClaParticipantRole.ADMINISTRATOR);
    }
	
	public String getAdministratorsLastNameAttributes() {
        return getLastNameAttributes(ClaParticipantRole.ADMINISTRATOR);
    }

	public String getAdministratorsAcademicTitleAttributes() {
        return getAcademicTitleAttributes(ClaParticipantRole.ADMINISTRATOR);
    }
	
	public String getAdministratorsOrganizationCodeAttributes() {
        return getOrganizationCodeAttributes(ClaParticipantRole.ADMINISTRATOR);
    }

	public String getAdministratorsOrganizationNameAttributes() {
        return getOrganizationNameAttributes(ClaParticipantRole.ADMINISTRATOR);
    }

	public String getAdministratorsPhoneAttributes() {
        return getPhoneAttributes(ClaParticipantRole.ADMINISTRATOR);
    }
	
	public String getAdministratorsMobileAttributes() {
        return getMobileAttributes(ClaParticipantRole.ADMINISTRATOR);
    }
	
	public String getAdministratorsFaxAttributes() {
        return getFaxAttributes(ClaParticipantRole.ADMINISTRATOR);
    }
	
	public String getAdministratorsEmailAttributes() {
        return getEmailAttributes(ClaParticipantRole.ADMINISTRATOR);
    }
	
	//VIEWERS
	public String getViewersFirstNameAttributes() {
		// Viewer getters do the same over the persons loaded for VIEWER.
		return getFirstNameAttributes(ClaParticipantRole.VIEWER);
	}
	
	public String getViewersLastNameAttributes() {
		return getLastNameAttributes(ClaParticipantRole.VIEWER);
	}
	
	public String getViewersAcademicTitleAttributes() {
		return getAcademicTitleAttributes(ClaParticipantRole.VIEWER);
	}
	
	public String getViewersOrganizationCodeAttributes() {
		return getOrganizationCodeAttributes(ClaParticipantRole.VIEWER);
	}
	
	public String getViewersOrganizationNameAttributes() {
		return getOrganizationNameAttributes(ClaParticipantRole.VIEWER);
	}
	
	public String getViewersPhoneAttributes() {
		return getPhoneAttributes(ClaParticipantRole.VIEWER);
	}
	
	public String getViewersMobileAttributes() {
        return getMobileAttributes(ClaParticipantRole.VIEWER);
    }
	
	public String getViewersFaxAttributes() {
        return getFaxAttributes(ClaParticipantRole.VIEWER);
    }
	
	public String getViewersEmailAttributes() {
        return getEmailAttributes(ClaParticipantRole.VIEWER);
    }
	
	//Methods
	private String getFirstNameAttributes(ClaParticipantRole role) {
		// Example: administrators with first names Ann, null and Bob give "Ann, Bob", because the
		// null is skipped and no trailing separator is left.
		final StringBuilder attributes = new StringBuilder();
		Collection<Person> persons;
		
		// ADMINISTRATOR and VIEWER map to their loaded groups, and any other role, including
		// RESPONSIBLE, falls through to a one-element list.
		if(role.equals(ClaParticipantRole.ADMINISTRATOR)) {
			persons = admins;
		} else if(role.equals(ClaParticipantRole.VIEWER)){
			persons = viewers;
		} else {
			// A fresh list wraps the responsible person; if no sort has run, that element is null
			// and the loop throws NullPointerException.
			persons = new ArrayList<Person>();
			persons.add(responsible);
		}
		
		for (Person person : persons) {
			if (person.getFirstName() != null) {
				// The separator is added only once something has been written, so the first kept
				// value has none before it. An empty-string value adds nothing and also suppresses
				// the separator before the next value.
				if (attributes.length() != 0) {
					attributes.append(", ");
				}
				attributes.append(person.getFirstName());
			}
		}
		// When no person qualifies, the result is an empty string rather than null.
		return attributes.toString();
	}
	
	/**
	 * Same selection and joining as the first-name builder, reading last names instead.
	 */
	private String getLastNameAttributes(ClaParticipantRole role) {
		final StringBuilder attributes = new StringBuilder();
		Collection<Person> persons;
		
		if(role.equals(ClaParticipantRole.ADMINISTRATOR)) {
			persons = admins;
		} else if(role.equals(ClaParticipantRole.VIEWER)){
			persons = viewers;
		} else {
			persons = new ArrayList<Person>();
			persons.add(responsible);
		}
		
		for (Person person : persons) {
			if (person.getLastName() != null) {
				if (attributes.length() != 0) {
					attributes.append(", ");
				}
				attributes.append(person.getLastName());
			}
		}
		return attributes.toString();
	}
	
	private String getAcademicTitleAttributes(ClaParticipantRole role) {
		final StringBuilder attributes = new StringBuilder();
		Collection<Person> persons;
		
		if(role.equals(ClaParticipantRole.ADMINISTRATOR)) {
			persons = admins;
		} else if(role.equals(ClaParticipantRole.VIEWER)){
			persons = viewers;
		} else {
			persons = new ArrayList<Person>();
			persons.add(responsible);
		}
		
		for (Person person : persons) {
			// Every person in the group must be an InternalPerson; any other Person subtype makes
			// this cast throw ClassCastException.
			if (((InternalPerson)person).getAcademicTitle() != null) {
				if (attributes.length() != 0) {
					attributes.append(", ");
				}
				attributes.append(((InternalPerson)person).getAcademicTitle());
			}
		}
		return attributes.toString();
	}
	
	private String getOrganizationCodeAttributes(ClaParticipantRole role) {
		final StringBuilder attributes = new StringBuilder();
		Collection<Person> persons;
		
		if(role.equals(ClaParticipantRole.ADMINISTRATOR)) {
			persons = admins;
		} else if(role.equals(ClaParticipantRole.VIEWER)){
			persons = viewers;
		} else {
			persons = new ArrayList<Person>();
			persons.add(responsible);
		}
		
		for (Person person : persons) {
			// A person counts only when both the organization and its code are present.
			if (((InternalPerson)person).getOrganization() != null && ((InternalPerson)person).getOrganization().getCode() != null) {
				if (attributes.length() != 0) {
					attributes.append(", ");
				}
				attributes.append(((InternalPerson)person).getOrganization().getCode());
			}
		}
		return attributes.toString();
	}
	
	private String getOrganizationNameAttributes(ClaParticipantRole role) {
		final StringBuilder attributes = new StringBuilder();
		Collection<Person> persons;
		
		if(role.equals(ClaParticipantRole.ADMINISTRATOR)) {
			persons = admins;
		} else if(role.equals(ClaParticipantRole.VIEWER)){
			persons = viewers;
		} else {
			persons = new ArrayList<Person>();
			persons.add(responsible);
		}
		
		for (Person person : persons) {
			// Needs an organization and a non-null translated name, and the translation is the
			// text that gets appended.
			if (((InternalPerson)person).getOrganization() != null && ((InternalPerson)person).getOrganization().getName().getTranslation() != null) {
				if (attributes.length() != 0) {
					attributes.append(", ");
				}
				attributes.append(((InternalPerson)person).getOrganization().getName().getTranslation());
			}
		}
		return attributes.toString();
	}
	
	private String getPhoneAttributes(ClaParticipantRole role) {
		final StringBuilder attributes = new StringBuilder();
		Collection<Person> persons;
		
		if(role.equals(ClaParticipantRole.ADMINISTRATOR)) {
			persons = admins;
		} else if(role.equals(ClaParticipantRole.VIEWER)){
			persons = viewers;
		} else {
			persons = new ArrayList<Person>();
			persons.add(responsible);
		}
		
		for (Person person : persons) {
			// The phone, mobile and fax builders require both a contact and the specific number,
			// and persons missing either are left out.
			if (((InternalPerson)person).getContact() != null && ((InternalPerson)person).getContact().getPhone() != null) {
				if (attributes.length() != 0) {
					attributes.append(", ");
				}
				attributes.append(((InternalPerson)person).getContact().getPhone());
			}
		}
		return attributes.toString();
	}
	
	private String getMobileAttributes(ClaParticipantRole role) {
		final StringBuilder attributes = new StringBuilder();
		Collection<Person> persons;
		
		if(role.equals(ClaParticipantRole.ADMINISTRATOR)) {
			persons = admins;
		} else if(role.equals(ClaParticipantRole.VIEWER)){
			persons = viewers;
		} else {
			persons = new ArrayList<Person>();
			persons.add(responsible);
		}
		
		for (Person person : persons) {
			if (((InternalPerson)person).getContact() != null && ((InternalPerson)person).getContact().getMobile() != null) {
				if (attributes.length() != 0) {
					attributes.append(", ");
				}
				attributes.append(((InternalPerson)person).getContact().getMobile());
			}
		}
		return attributes.toString();
	}
	
	private String getFaxAttributes(ClaParticipantRole role) {
		final StringBuilder attributes = new StringBuilder();
		Collection<Person> persons;
		
		if(role.equals(ClaParticipantRole.ADMINISTRATOR)) {
			persons = admins;
		} else if(role.equals(ClaParticipantRole.VIEWER)){
			persons = viewers;
		} else {
			persons = new ArrayList<Person>();
			persons.add(responsible);
		}
		
		for (Person person : persons) {
			// Values are appended exactly as returned, with no formatting.
			if (((InternalPerson)person).getContact() != null && ((InternalPerson)person).getContact().getFax() != null) {
				if (attributes.length() != 0) {
					attributes.append(", ");
				}
				attributes.append(((InternalPerson)person).getContact().getFax());
			}
		}
		return attributes.toString();
	}

	private String getEmailAttributes(ClaParticipantRole role) {
		final StringBuilder attributes = new StringBuilder();
		Collection<Person> persons;
		
		if(role.equals(ClaParticipantRole.ADMINISTRATOR)) {
			persons = admins;
		} else if(role.equals(ClaParticipantRole.VIEWER)){
			persons = viewers;
		} else {
			persons = new ArrayList<Person>();
			persons.add(responsible);
		}
		
		for (Person person : persons) {
			// A person is included when the contact holds an email, while the text appended is
			// read from Person.getEmail().
			if (((InternalPerson)person).getContact() != null && ((InternalPerson)person).getContact().getEmail() != null) {
				if (attributes.length() != 0) {
					attributes.append(", ");
				}
				attributes.append(person.getEmail());
			}
		}
		return attributes.toString();
	}
	

}
