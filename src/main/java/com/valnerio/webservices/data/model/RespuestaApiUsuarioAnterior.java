/*
 * Gson model for the getDatosUsuarioAnterior reply: an estado integer and the ArrayDato entries
 * under arrayDatos.
 */
package com.valnerio.webservices.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RespuestaApiUsuarioAnterior {
    @SerializedName("estado")
    @Expose
    private Integer estado;
    /**
     * Typed as List, so Gson fills it with its default ArrayList; it stays null when the key is
     * absent.
     */
    @SerializedName("arrayDatos")
    @Expose
    private List<ArrayDato> arrayDatos = null;

    public Integer getEstado() {
        return estado;
    }

    public void setEstado(Integer estado) {
        this.estado = estado;
    }

    public List<ArrayDato> getArrayDatos() {
        return arrayDatos;
    }

    public void setArrayDatos(List<ArrayDato> arrayDatos) {
        this.arrayDatos = arrayDatos;
    }

}
