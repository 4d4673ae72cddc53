package com.valnerio.modelos;

import android.graphics.Bitmap;

/**
 * One drawn card of the round's history: either its name and drawable id, or the picture itself.
 */
public class Historial {
    private String nombre;
    private int imagen;
    private Bitmap bitmap;

    public Historial(String nombre, int imagen) {
        this.nombre = nombre;
        this.imagen = imagen;
    }

    public Historial(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getNombre() {
        return nombre;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
