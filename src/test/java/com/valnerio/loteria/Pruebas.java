package com.valnerio.loteria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.google.android.material.navigation.NavigationView;
import com.valnerio.stubs.ServidorJuego;
import com.valnerio.webservices.data.remote.RetrofitClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/** What the tests share: starting Main2 as Android does, the stand-in game server, waiting for replies. */
public final class Pruebas {
    private static ServidorJuego servidor;

    private Pruebas() {
    }

    /** The stand-in game server, started once, with the app pointed at it. */
    public static ServidorJuego servidor() throws IOException {
        if (servidor == null) {
            servidor = new ServidorJuego();
            System.setProperty(RetrofitClient.PROPIEDAD_SERVIDOR, servidor.getUrl());
        }
        return servidor;
    }

    public static SharedPreferences datos() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("datos", Context.MODE_PRIVATE);
    }

    public static Main2 iniciarMain2() throws IOException {
        servidor();
        Main2 main = Robolectric.buildActivity(Main2.class).setup().get();
        idle();
        return main;
    }

    /** Picks a drawer item as NavigationView hands it to Main2. */
    public static void menu(Main2 main, int id) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(nav.getMenu().findItem(id));
        idle();
    }

    /** Starts, as Android would, the activity that the given one asked for last; it must be of that class. */
    public static <T extends Activity> T siguiente(Activity desde, Class<T> clase) {
        Intent intent = shadowOf(desde).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(clase.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(clase, intent).setup().get();
        idle();
        return activity;
    }

    public static Dialog dialogo() {
        return ShadowDialog.getLatestDialog();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (a server reply came), with a deadline. */
    public static void esperar(BooleanSupplier hecho) throws InterruptedException {
        long limite = System.currentTimeMillis() + 10000;
        while (!hecho.getAsBoolean()) {
            if (System.currentTimeMillis() > limite) {
                throw new AssertionError("timed out");
            }
            idle();
            Thread.sleep(10);
        }
    }
}
