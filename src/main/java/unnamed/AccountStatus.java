/*
 * Read-only holder of three reply fields. The class has getters only, so whatever fills it must
 * set the private fields directly.
 */
package unnamed;

/**
 * The account state from the login reply: expiry code (1 or 2 paid), expiry time as
 * yyyyMMddHHmmss, and telco (0 means trial). A new instance is the signed-out state.
 */
public class AccountStatus {
	private int isExpired;
	private String expiredTime;
	private int telco;

	public int getIsExpired() {
		return isExpired;
	}

	public String getExpiredTime() {
		return expiredTime;
	}

	public int getTelco() {
		return telco;
	}
}
