/*
 * Stand-in for the in-app billing helper's result: a billing response code, 0 meaning success.
 */
package com.lorsanex.lostinjungle.inapputility;

public class IabResult {

	private final int response;

	/**
	 * No message here, unlike the real result.
	 */
	public IabResult(int response) {
		this.response = response;
	}

	public int getResponse() {
		return response;
	}

	public boolean isSuccess() {
		return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "IabResult: " + response;
	}
}
