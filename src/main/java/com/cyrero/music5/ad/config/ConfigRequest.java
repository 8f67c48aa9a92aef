/*
 * Retrofit endpoint: an empty POST to config/config whose JSON reply Gson maps to TCTConfig.
 */
package com.cyrero.music5.ad.config;

import retrofit2.Call;
import retrofit2.http.POST;

public interface ConfigRequest {

    @POST("config/config")
    retrofit2.Call<TCTConfig> getConfig();
}
