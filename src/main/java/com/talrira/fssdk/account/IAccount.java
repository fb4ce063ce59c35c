/*
 * Contract for an account type, made of a single logIn call.
 */
package com.talrira.fssdk.account;

public interface IAccount
{
	void logIn();
}
