/*
 * Retrofit interface with one GET call whose response body is returned as a Gson JsonArray.
 */
package com.cyrero.music5.controllers.endpoints;

import com.google.gson.JsonArray;

import retrofit2.Call;
import retrofit2.http.GET;

public interface PartnersEndpoints {

    @GET("dump.php")
    Call<JsonArray> getLatestPlaylists();
}
