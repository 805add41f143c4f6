/*
 * Fetches the list of recharge amounts over SOAP and installs it in RechargeActivity's amount
 * list. The same AutoChargeRequest object builds the request and parses the response into a
 * RechargeAmount array. A failed call is only logged, so the list keeps whatever adapter it had
 * before.
 */
package com.dalromex.vision.features.recharge;

import android.content.Context;

import com.dalromex.vision.net.AutoChargeRequest;
import com.dalromex.vision.net.SoapRequest;
import com.dalromex.vision.net.SoapResult;
import com.dalromex.vision.net.SoapTask;
import com.jalvatra.util.LogFacade;

import java.util.Arrays;

final class AmountListTask extends SoapTask {

	final RechargeActivity activity;
	public AmountListTask (RechargeActivity activity, Context context) {
		super(context, true);
		this.activity = activity;
	}
    private SoapRequest parser = new AutoChargeRequest();

	@Override
	public final void onResult(SoapResult soapResult) {
		if (soapResult.getResultCode() == SoapResult.SUCCESS) {
			final RechargeAmount[] result = (RechargeAmount[]) parser.parseResponse(soapResult.getResponse());
			LogFacade.debug(String.format("GetRechargeAmountListSoapRequest: Response status: %s : %s", "OK" , Arrays.toString(result)));
			final RechargeActivity rechargeActivity=activity;
			// The activity serves as both the adapter's owner and its Context.
			rechargeActivity.amountList.setAdapter(new AmountAdapter(rechargeActivity, rechargeActivity, result));
		} else {
			LogFacade.debug(String.format("GetRechargeAmountListSoapRequest: Response status: %s", "FAILED"));
		}
	}

	@Override
	public final SoapRequest createRequest() {
		return parser;
	}

}
