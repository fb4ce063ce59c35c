/*
 * Single-method callback that takes an AccountManager.AccountEvent; the tests supply it as a
 * lambda.
 */
package com.talrira.fssdk.account;

public interface AccountListener
{
	void onEvent(AccountManager.AccountEvent event);
}
