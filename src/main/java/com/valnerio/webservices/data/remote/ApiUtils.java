/*
 * Supplies a WebServiceClient built by Retrofit from one fixed base URL.
 */
package com.valnerio.webservices.data.remote;

import com.valnerio.webservices.WebServiceClient;

public class ApiUtils {

    /**
     * The private constructor prevents instances, so callers use the static method.
     */
    private ApiUtils() {
    }


    private static final String URL_GENERAL = "https://www.lottery-service.example/apisapp/";

    /**
     * Each call runs create on the RetrofitClient result for URL_GENERAL.
     */
    public static WebServiceClient getAPIService() {

        return RetrofitClient.getClient(URL_GENERAL).create(WebServiceClient.class);
    }

}
