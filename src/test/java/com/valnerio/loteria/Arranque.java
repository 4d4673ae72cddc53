package com.valnerio.loteria;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.valnerio.stubs.ServidorJuego;
import com.valnerio.webservices.data.remote.RetrofitClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command, not a test (the test command leaves it out): starts the stand-in game
 * server, points the app at it, launches Main2 as Android does and saves what it shows to
 * target/main2.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Arranque {
    @Test
    public void arrancar() throws Exception {
        ServidorJuego servidor = new ServidorJuego();
        System.setProperty(RetrofitClient.PROPIEDAD_SERVIDOR, servidor.getUrl());
        Main2 main = Robolectric.buildActivity(Main2.class).setup().get();
        View pantalla = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(pantalla.getWidth(), pantalla.getHeight(), Bitmap.Config.ARGB_8888);
        pantalla.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/main2.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Main2 shown, saved to target/main2.png; game server stand-in at " + servidor.getUrl());
        servidor.stop();
    }
}
