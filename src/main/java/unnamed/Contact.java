/*
 * Serializable sync model whose field names are the JSON keys Gson writes, so renaming a field
 * changes the data sent.
 */
package unnamed;

import java.io.Serializable;
import java.util.List;

/**
 * A contact as synced: names and phones in the JSON shape sent to the server
 * ({"firstName","lastName","phoneList"}), plus the server's contact id.
 */
public class Contact implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * No setter exists, so only field-level mapping such as Gson's can fill this.
	 */
	private String contactId;
	private String firstName;
	private String lastName;
	private List<PhoneNumber> phoneList;

	public String getContactId() {
		return contactId;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	/**
	 * The getter's name differs from the field's, but Gson reads fields, so the key stays
	 * phoneList.
	 */
	public List<PhoneNumber> getPhones() {
		return phoneList;
	}

	public void setPhoneList(List<PhoneNumber> phoneList) {
		this.phoneList = phoneList;
	}
}
