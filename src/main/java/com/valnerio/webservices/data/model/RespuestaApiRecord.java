/*
 * Gson model for the getUsuarios reply, holding an estado integer and the StrRecord list found
 * under strRecords.
 */
package com.valnerio.webservices.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RespuestaApiRecord {
    @SerializedName("estado")
    @Expose
    private Integer estado;
    /**
     * Left null if strRecords is absent or null in the JSON; an empty JSON array gives an empty
     * list instead.
     */
    @SerializedName("strRecords")
    @Expose
    private ArrayList<StrRecord> strRecords = null;

    public Integer getEstado() {
        return estado;
    }

    public void setEstado(Integer estado) {
        this.estado = estado;
    }

    public ArrayList<StrRecord> getStrRecords() {
        return strRecords;
    }

    public void setStrRecords(ArrayList<StrRecord> strRecords) {
        this.strRecords = strRecords;
    }
}
