/*
 * Serializable value whose private fields Gson maps by name.
 */
package unnamed;

import java.io.Serializable;

/**
 * One phone number of a contact: the number, its ContactsContract type and, when the server
 * reports a changed number, the number it replaced.
 */
public class PhoneNumber implements Serializable {
	private static final long serialVersionUID = 1L;

	private String phoneNumber;
	/**
	 * 0 while unset, since int fields start at 0.
	 */
	private int type;
	private String oldPhoneNumber;

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Only a getter exists, so this stays null unless field-level mapping fills it from a reply.
	 */
	public String getOldPhoneNumber() {
		return oldPhoneNumber;
	}
}
