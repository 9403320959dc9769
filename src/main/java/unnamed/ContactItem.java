/*
 * Display row for the contact lists. A contact with several phones appears as several items, each
 * holding one PhoneNumber, and countPhone records how many that contact has. The visible, check
 * and checkEnable flags carry the row's display and selection state for the list that shows it,
 * and position keeps its place there.
 */
package unnamed;

import java.util.Comparator;

/**
 * One row of the contact lists: one phone of a contact, with its check and display state.
 */
public class ContactItem {
	/** By name, free of accents and case, so "Đức" sorts with "duc". */
	public static final Comparator<ContactItem> compare = new Comparator<ContactItem>() {
		@Override
		public int compare(ContactItem a, ContactItem b) {
			// stripAccents maps a null name to "", so a null name sorts before any other name
			// instead of throwing. toLowerCase uses the device's default locale. Example: "Đức"
			// becomes "Duc" and then "duc", and compared with "duc" it gives 0.
			return StringNormalizer.stripAccents(a.name).toLowerCase().compareTo(
					StringNormalizer.stripAccents(b.name).toLowerCase());
		}
	};

	/**
	 * id, contactId, firstName, lastName and countPhone have setters only; nothing in this class
	 * reads them back.
	 */
	private int id;
	private String contactId;
	private String name;
	private String firstName;
	private String lastName;
	private PhoneNumber phone;
	private int countPhone;
	private int position;
	private boolean visible;
	private boolean check;
	private boolean checkEnable;

	public void setId(int id) {
		this.id = id;
	}

	public void setContactId(String contactId) {
		this.contactId = contactId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public PhoneNumber getPhone() {
		return phone;
	}

	public void setPhone(PhoneNumber phone) {
		this.phone = phone;
	}

	public void setCountPhone(int countPhone) {
		this.countPhone = countPhone;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public boolean getVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean getCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public boolean getCheckEnable() {
		return checkEnable;
	}

	public void setCheckEnable(boolean checkEnable) {
		this.checkEnable = checkEnable;
	}
}
