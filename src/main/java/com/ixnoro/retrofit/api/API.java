/*
 * Declares a Retrofit POST endpoint whose asynchronous callback receives a list of offer beans.
 */
package com.ixnoro.retrofit.api;

import com.ixnoro.retrofit.model.WeltatroBean;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.http.POST;

public interface API {
    @POST("/RechargeApp/weltatro")
    void getWeltatroOffers(Callback<ArrayList<WeltatroBean>> response);
}
