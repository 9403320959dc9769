/*
 * Both lists start empty rather than null, so callers can iterate or add without checks. The
 * getters return the live lists, so changes made through them alter this object.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The contacts of one side of a sync and, from the server, the contacts deleted there.
 */
public class ContactList implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<Contact> contacts = new ArrayList<Contact>();
	private List<Contact> deletedContacts = new ArrayList<Contact>();

	public List<Contact> getContacts() {
		return contacts;
	}

	public List<Contact> getDeletedContacts() {
		return deletedContacts;
	}
}
