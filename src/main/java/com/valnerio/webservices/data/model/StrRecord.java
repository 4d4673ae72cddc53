/*
 * Gson model for one getUsuarios record with two String fields, str_usuario and int_puntaje; the
 * Java names keep the JSON snake_case and the getters follow them.
 */
package com.valnerio.webservices.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StrRecord {
    @SerializedName("str_usuario")
    @Expose
    private String str_usuario;

    public String getStr_usuario() {
        return str_usuario;
    }

    public void setStr_usuario(String str_usuario) {
        this.str_usuario = str_usuario;
    }

    /**
     * Kept as text; callers parse it before arithmetic or numeric comparison.
     */
    @SerializedName("int_puntaje")
    @Expose
    private String int_puntaje;

    public String getInt_puntaje() {
        return int_puntaje;
    }

    public void setInt_puntaje(String int_puntaje) {
        this.int_puntaje = int_puntaje;
    }



}
