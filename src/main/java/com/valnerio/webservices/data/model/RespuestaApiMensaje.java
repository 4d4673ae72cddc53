/*
 * Gson model for the getMensajes reply: an integer estado plus a list of StrDato entries under the
 * key strDatos.
 */
package com.valnerio.webservices.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RespuestaApiMensaje {
    @SerializedName("estado")
    @Expose
    private Integer estado;
    /**
     * Null when the reply lacks strDatos, so callers check before iterating.
     */
    @SerializedName("strDatos")
    @Expose
    private ArrayList<StrDato> strDatos = null;

    public Integer getEstado() {
        return estado;
    }

    public void setEstado(Integer estado) {
        this.estado = estado;
    }

    public ArrayList<StrDato> getStrDatos() {
        return strDatos;
    }

    public void setStrDatos(ArrayList<StrDato> strDatos) {
        this.strDatos = strDatos;
    }
}
