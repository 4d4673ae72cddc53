/*
 * Declares the HTTP calls as a Retrofit interface: each method returns a Call that a caller
 * executes or enqueues to get the parsed response type. Paths are relative and resolve against the
 * base URL set when Retrofit creates the implementation. The two GETs take no arguments; every
 * POST sends a String body that its header marks as JSON.
 */
package com.valnerio.webservices;

import com.valnerio.webservices.data.model.RespuestaApiMensaje;
import com.valnerio.webservices.data.model.RespuestaApiPuntos;
import com.valnerio.webservices.data.model.RespuestaApiRecord;
import com.valnerio.webservices.data.model.RespuestaApiUsuario;
import com.valnerio.webservices.data.model.RespuestaApiUsuarioAnterior;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface WebServiceClient {
    /**
     * The result parses into RespuestaApiRecord, whose strRecords list holds str_usuario and
     * int_puntaje pairs.
     */
    @GET("obtenerRecords.php")
    Call<RespuestaApiRecord> getUsuarios();

    @GET("obtenerMensajes.php")
    Call<RespuestaApiMensaje> getMensajes();

    //--- Peticiones Post ---//
    @Headers("Content-Type: application/json")
    @POST("insertar_usuario.php")
    Call<RespuestaApiUsuario> insertUser(@Body String body);

    @Headers("Content-Type: application/json")
    @POST("update_usuario.php")
    Call<RespuestaApiUsuario> updateUser(@Body String body);

    /**
     * Shares RespuestaApiPuntos with updatePuntos, so both replies parse the same way.
     */
    @Headers("Content-Type: application/json")
    @POST("update_pub.php")
    Call<RespuestaApiPuntos> updatePub(@Body String body);

    @Headers("Content-Type: application/json")
    @POST("update_puntos.php")
    Call<RespuestaApiPuntos> updatePuntos(@Body String body);

    @Headers("Content-Type: application/json")
    @POST("insert_premium.php")
    Call<RespuestaApiUsuario> insertPremium(@Body String body);

    @Headers("Content-Type: application/json")
    @POST("insert_cartas.php")
    Call<RespuestaApiUsuario> insertCartas(@Body String body);

    /**
     * Unlike the other POSTs, this one reads data back, returned as ArrayDato entries in
     * RespuestaApiUsuarioAnterior.
     */
    @Headers("Content-Type: application/json")
    @POST("obtener_usuario_anterior.php")
    Call<RespuestaApiUsuarioAnterior> getDatosUsuarioAnterior(@Body String body);
}
