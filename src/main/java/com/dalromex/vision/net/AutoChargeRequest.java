/*
 * Describes one SOAP call that fetches the selectable auto-charge amounts; SoapTask sends
 * getRequestObject to getEndpoint under getAction, and the returned SoapObject is turned into
 * RechargeAmount objects by parseResponse.
 */
package com.dalromex.vision.net;

import com.dalromex.vision.features.recharge.RechargeAmount;

import org.ksoap2.serialization.SoapObject;

public final class AutoChargeRequest extends SoapRequest {

	@Override
	public final String getEndpoint() {
		return "http://203.0.113.10/osand/wsOnlineShop.asmx";
	}

	@Override
	public final String getAction() {
		return "http://www.vendor.example/GetAutoChargeAmounts";
	}

	@Override
	public final SoapObject getRequestObject(){
		final SoapObject request = new SoapObject("http://www.vendor.example/",
				"GetAutoChargeAmounts");
		request.addProperty("idClient", -1);
		request.addProperty("clientType", Integer.valueOf(32));
		return request;
	}

	@Override
	public final Object parseResponse(SoapObject response) {
		// One entry per child of the reply, in reply order, so three child items give an array of
		// three and an empty reply gives an empty array; each child must be a SoapObject with a
		// numeric Amount attribute.
		final RechargeAmount[] amounts = new RechargeAmount[response.getPropertyCount()];
		for (int i = 0; i < response.getPropertyCount(); i++) {
			final SoapObject item = (SoapObject) response.getProperty(i);
			final Double amount = Double.parseDouble(item.getAttributeAsString("Amount"));
			final String description = item.getAttributeAsString("Description");
			amounts[i] = new RechargeAmount(amount, description);
		}
		return amounts;
	}

}
