/*
 * Plain holder whose one field, the email, is filled from a server reply.
 */
package unnamed;

/**
 * The account details from the user-info reply.
 */
public class UserAccount {
	public String email;

	public String getEmail() {
		return email;
	}
}
