package com.solvaren.trusztel;

import com.solvaren.trusztel.utils.DeviceUtil;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client for the Trupay server at DeviceUtil.getTrupayUrl() (setting "trupayUrl", default
 * Constants.PAYMENT_BASE_URL).
 */
public class RetrofitPaymentRequest {

	public static Retrofit getClient() {
		return new Retrofit.Builder()
				.baseUrl(DeviceUtil.getInstance().getTrupayUrl())
				.addConverterFactory(GsonConverterFactory.create())
				.addCallAdapterFactory(RxJavaCallAdapterFactory.create())
				.build();
	}
}
