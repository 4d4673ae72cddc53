/*
 * Gson model for one message entry in RespuestaApiMensaje.strDatos, mapping six JSON keys such as
 * id_publicitario and str_url_articulo to String fields with getters and setters. Values are kept
 * exactly as text; nothing here parses or checks them, and any key absent from the reply leaves
 * its field null.
 */
package com.valnerio.webservices.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StrDato {
    @SerializedName("id_publicitario")
    @Expose
    private String idPublicitario;
    /**
     * Read as a String even though the key starts with int_, so any numeric comparison needs a
     * parse first; compared as text, "10" sorts before "9".
     */
    @SerializedName("int_prioridad")
    @Expose
    private String intPrioridad;
    @SerializedName("imagen")
    @Expose
    private String imagen;
    @SerializedName("str_url_articulo")
    @Expose
    private String strUrlArticulo;
    /**
     * Also text, so a count held here must be parsed before it can be incremented or summed.
     */
    @SerializedName("int_clics")
    @Expose
    private String intClics;
    @SerializedName("fecha")
    @Expose
    private String fecha;

    public String getIdPublicitario() {
        return idPublicitario;
    }

    public void setIdPublicitario(String idPublicitario) {
        this.idPublicitario = idPublicitario;
    }

    public String getIntPrioridad() {
        return intPrioridad;
    }

    public void setIntPrioridad(String intPrioridad) {
        this.intPrioridad = intPrioridad;
    }

    public String getImagen() {
        return imagen;
    }

    public void setImagen(String imagen) {
        this.imagen = imagen;
    }

    public String getStrUrlArticulo() {
        return strUrlArticulo;
    }

    public void setStrUrlArticulo(String strUrlArticulo) {
        this.strUrlArticulo = strUrlArticulo;
    }

    public String getIntClics() {
        return intClics;
    }

    public void setIntClics(String intClics) {
        this.intClics = intClics;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }
}
