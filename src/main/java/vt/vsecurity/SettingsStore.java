/*
 * Every accessor is synchronized, so the request thread and the main thread see whole assignments.
 * The getters return the stored objects themselves.
 */
package vt.vsecurity;

import unnamed.AccountStatus;
import unnamed.UserAccount;

/**
 * The signed-in account's status and details, kept for the life of the process (GlobalInfo
 * holds the one instance).
 */
public class SettingsStore {
	/**
	 * Starts as a default AccountStatus, so getAccountStatus gives a non-null value before any
	 * login, unless null is saved.
	 */
	private AccountStatus accountStatus = new AccountStatus();
	private UserAccount account;

	public synchronized AccountStatus getAccountStatus() {
		return accountStatus;
	}

	public synchronized void saveAccountStatus(AccountStatus accountStatus) {
		this.accountStatus = accountStatus;
	}

	/** Null until the user-info reply stores one. */
	public synchronized UserAccount getAccount() {
		return account;
	}

	public synchronized void saveAccount(UserAccount account) {
		this.account = account;
	}
}
