/*
 * Gson model for one entry in the arrayDatos list of RespuestaApiUsuarioAnterior, mapping
 * snake_case JSON keys to fields through @SerializedName. Every field is a String, including the
 * int_ ones, so callers parse numbers themselves. A key missing from the JSON leaves its field
 * null.
 */
package com.valnerio.webservices.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ArrayDato {
    @SerializedName("int_puntaje")
    @Expose
    private String intPuntaje;
    @SerializedName("int_carta1")
    @Expose
    private String intCarta1;
    @SerializedName("int_carta2")
    @Expose
    private String intCarta2;
    @SerializedName("int_carta3")
    @Expose
    private String intCarta3;
    @SerializedName("str_premium")
    @Expose
    private String strPremium;

    public String getIntPuntaje() {
        return intPuntaje;
    }

    public void setIntPuntaje(String intPuntaje) {
        this.intPuntaje = intPuntaje;
    }

    public String getIntCarta1() {
        return intCarta1;
    }

    public void setIntCarta1(String intCarta1) {
        this.intCarta1 = intCarta1;
    }

    public String getIntCarta2() {
        return intCarta2;
    }

    public void setIntCarta2(String intCarta2) {
        this.intCarta2 = intCarta2;
    }

    public String getIntCarta3() {
        return intCarta3;
    }

    public void setIntCarta3(String intCarta3) {
        this.intCarta3 = intCarta3;
    }

    public String getStrPremium() {
        return strPremium;
    }

    public void setStrPremium(String strPremium) {
        this.strPremium = strPremium;
    }

}
