package com.solvaren.trusztel;

import java.util.WeakHashMap;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import rx.Observable;

/**
 * Trupay UPI collect calls: the payment request and its status. Headers in argument order:
 * Content-Type, Authorization, SecureHash, Accept-Encoding; the map is the JSON body.
 */
public interface RetrofitInterface {

	@POST("pos/api/ver1/req/payment/")
	Observable<PaymentResponse> getResponseForPayment(@Header("Content-Type") String contentType,
			@Header("Authorization") String authorization, @Header("SecureHash") String secureHash,
			@Header("Accept-Encoding") String acceptEncoding, @Body WeakHashMap<String, String> params);

	@POST("pos/api/ver1/req/status/")
	Observable<StatusResponse> getResponseForStatus(@Header("Content-Type") String contentType,
			@Header("Authorization") String authorization, @Header("SecureHash") String secureHash,
			@Header("Accept-Encoding") String acceptEncoding, @Body WeakHashMap<String, String> params);
}
