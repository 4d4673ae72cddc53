/*
 * Robolectric tests of Main2 on its own, each built from a fresh start. They cover copying the
 * deck and seeding its entries, showing points and user name, the exit confirmation on back, and
 * several drawer items. Those items are removing ads, the points video, the card carousel, deck
 * speed, instructions and about. The drawer items are invoked through Pruebas.menu, and the
 * resulting toasts, dialogs, preferences and started activities are checked. Two static fields in
 * Constantes are reset before and after every test.
 */
package com.valnerio.loteria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;
import com.valnerio.activity.seleccionador.SeleccionadorCarta;
import com.valnerio.constante.Constantes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Main2 itself: start, exit, drawer dialogs, ads and billing stand-ins (jobs 1, 10, 15, 17, 18, 19, 21). */
@RunWith(RobolectricTestRunner.class)
public class Main2Test {

    /**
     * Static fields in Constantes keep their values from one test to the next in the same JVM.
     * They are reset on both sides so no test starts or leaves with a changed speed or update
     * flag.
     */
    @Before
    @After
    public void limpiar() {
        Constantes.CRONOMETRO = 3000;
        Constantes.actualizarPuntaje = false;
    }

    @Test
    public void arrancaConLaBarajaYElUsuarioYAtrasPreguntaAntesDeSalir() throws Exception {
        // apply is enough here: SharedPreferences updates its in-memory copy at once, and Main2
        // reads that same copy.
        Pruebas.datos().edit().putInt("puntaje", 12).putString("usuario", "Ana").apply();
        Main2 main = Pruebas.iniciarMain2();

        File repo = new File(main.getFilesDir(), "repoLoteria");
        // The first start must have copied a picture and a sound for each of the 54 cards into
        // files/repoLoteria.
        for (int i = 1; i <= 54; i++) {
            assertTrue("_" + i + ".jpeg", new File(repo, "_" + i + ".jpeg").isFile());
            assertTrue("_" + i + ".wav", new File(repo, "_" + i + ".wav").isFile());
        }
        // Each deck entry is stored under its card number as picture file, name and sound file
        // joined by "|".
        assertEquals("_1.jpeg|El Gallo|_1.wav", Pruebas.datos().getString("1", null));
        assertTrue(Pruebas.datos().getString("54", "").endsWith("|La Rana|_54.wav"));
        assertEquals("12", texto(main, R.id.tvPuntos));
        assertEquals("Ana", texto(main, R.id.btnPosicion));
        NavigationView drawer = main.findViewById(R.id.nav_view);
        assertEquals("Ana", ((TextView) drawer.getHeaderView(0).findViewById(R.id.textViewUsuario)).getText().toString());

        // Back does not close Main2. It shows a confirmation, and the negative button only
        // dismisses it.
        main.onBackPressed();
        AlertDialog salir = (AlertDialog) Pruebas.dialogo();
        assertTrue(salir.isShowing());
        salir.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Pruebas.idle();
        assertFalse(salir.isShowing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void quitarAnunciosSinTiendaYVideoConPremio() throws Exception {
        Pruebas.datos().edit().putInt("puntaje", 7).apply();
        Main2 main = Pruebas.iniciarMain2();

        // Without a store connection, the remove-ads item shows a toast and leaves premium at "0".
        Pruebas.menu(main, R.id.nav_ads);
        assertEquals("No hay conexión", ShadowToast.getTextOfLatestToast());
        assertEquals("0", Pruebas.datos().getString("premium", "0"));

        Button video = main.findViewById(R.id.btn_video);
        assertEquals(View.VISIBLE, video.getVisibility());
        // Watching the video adds one point: 7 becomes 8, both in the preferences and on the
        // points label.
        video.performClick();
        Pruebas.idle();
        assertEquals(8, Pruebas.datos().getInt("puntaje", 0));
        assertEquals("8", texto(main, R.id.tvPuntos));

        // Once premium is "1", the same item reports that the user is already premium.
        Pruebas.datos().edit().putString("premium", "1").apply();
        Pruebas.menu(main, R.id.nav_ads);
        assertEquals("Ya eres premium", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void misCartasMuestraLaCarta1YSoloLaCambiaLaCarta2NoSeRegala() throws Exception {
        // carta1 set to 5 makes the carousel open on drawable _5.
        Pruebas.datos().edit().putInt("carta1", 5).apply();
        Main2 main = Pruebas.iniciarMain2();

        Pruebas.menu(main, R.id.nav_cambiar_carta);
        Dialog dialog = Pruebas.dialogo();
        ImageView carrusel = dialog.findViewById(R.id.iv_carrusel);
        assertEquals(R.drawable._5, shadowOf(carrusel.getDrawable()).getCreatedFromResId());
        // After moving the carousel to the next card, accepting starts no activity and shows the
        // no-connection toast.
        dialog.findViewById(R.id.btnSig).performClick();
        dialog.findViewById(R.id.btnAceptarPajaro).performClick();
        Pruebas.idle();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("No hay conexión", ShadowToast.getTextOfLatestToast());

        // Reopened, the carousel is back on carta1. Accepting there starts the card chooser, told
        // through the "cartas" extra which card it is changing.
        Pruebas.menu(main, R.id.nav_cambiar_carta);
        Pruebas.dialogo().findViewById(R.id.btnAceptarPajaro).performClick();
        SeleccionadorCarta seleccionador = Pruebas.siguiente(main, SeleccionadorCarta.class);
        assertEquals("carta1", seleccionador.getIntent().getStringExtra("cartas"));
    }

    @Test
    public void velocidadDeLaBaraja() throws Exception {
        Main2 main = Pruebas.iniciarMain2();
        Pruebas.menu(main, R.id.nav_tiempo);
        Dialog dialog = Pruebas.dialogo();
        ((SeekBar) dialog.findViewById(R.id.seekBarBaraja)).setProgress(4);
        assertEquals(5000, Constantes.CRONOMETRO);
        assertEquals("Velocidad baraja 5 seg.",
                ((TextView) dialog.findViewById(R.id.tv_timer_baraja)).getText().toString());
    }

    @Test
    public void instruccionesConVersionYAcercaDe() throws Exception {
        Main2 main = Pruebas.iniciarMain2();
        Pruebas.menu(main, R.id.nav_instrucciones);
        Dialog instrucciones = Pruebas.dialogo();
        // The instructions dialog shows the version label, and its cancel button closes it.
        assertEquals("Versión 1.0",
                ((TextView) instrucciones.findViewById(R.id.version_instrucciones)).getText().toString());
        instrucciones.findViewById(R.id.btn_cancelar_instrucciones).performClick();
        assertFalse(instrucciones.isShowing());

        Pruebas.menu(main, R.id.nav_acerca);
        Dialog acerca = Pruebas.dialogo();
        // About opens a dialog of its own rather than reusing the instructions dialog.
        assertNotSame(instrucciones, acerca);
        assertTrue(acerca.isShowing());
    }

    private static String texto(Main2 main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
