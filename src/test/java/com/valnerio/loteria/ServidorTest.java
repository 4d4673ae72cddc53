/*
 * Robolectric tests of the flows that talk to the game server shared through Pruebas.servidor:
 * registering and renaming, recovering an account, choosing a card, sending points when Main2
 * comes back, purchases, and the top ranking. Each test performs an action, then waits with
 * Pruebas.esperar until a dialog closes, a toast appears or the server's record changes, while the
 * main looper keeps running. The server is created once and keeps its users across tests, so names
 * get a nanoTime suffix. The top test points the app at servers of its own and restores the shared
 * address afterwards.
 */
package com.valnerio.loteria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valnerio.activity.modos.Records;
import com.valnerio.activity.seleccionador.SeleccionadorCarta;
import com.valnerio.constante.Constantes;
import com.valnerio.stubs.ServidorJuego;
import com.valnerio.webservices.data.remote.RetrofitClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Jobs that go through the game server: register, recover, choose card, points, premium, top. */
@RunWith(RobolectricTestRunner.class)
public class ServidorTest {
    /**
     * The shared server. This class's tests add users to it and read them back.
     */
    private ServidorJuego servidor;

    @Before
    public void preparar() throws Exception {
        servidor = Pruebas.servidor();
        // A static flag that would otherwise carry over from a previous test.
        Constantes.actualizarPuntaje = false;
    }

    private static String unico(String base) {
        // The nanoTime suffix keeps names distinct on the shared server, which keeps the users of
        // earlier tests.
        return base + System.nanoTime();
    }

    /** A user the server knows and the app has stored, as after registering. */
    private String registrado(int puntos) {
        // Puts the user on the server and in the preferences directly, without going through the
        // register dialog.
        String nombre = unico("jug");
        servidor.agregarUsuario(nombre, nombre + "@x.mx", puntos);
        Pruebas.datos().edit().putString("usuario", nombre).putInt("puntaje", puntos).commit();
        return nombre;
    }

    /**
     * Fills both text fields of the latest dialog and returns it, so the caller can press its
     * button and wait for it to close.
     */
    private static Dialog llenar(int idUsuario, String usuario, int idCorreo, String correo) {
        Dialog d = Pruebas.dialogo();
        ((EditText) d.findViewById(idUsuario)).setText(usuario);
        ((EditText) d.findViewById(idCorreo)).setText(correo);
        return d;
    }

    private static String texto(android.view.View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String texto(android.app.Activity a, int id) {
        // Searches the whole window of the activity, drawer header included.
        return texto(a.getWindow().getDecorView(), id);
    }

    private static boolean toast(String texto) {
        // Compares with the latest toast. Used as a condition for Pruebas.esperar.
        return texto.equals(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registroRechazaVacioYRenombra() throws Exception {
        Main2 main = Pruebas.iniciarMain2();
        String nombre = unico("ana");
        main.findViewById(R.id.btnPosicion).performClick();
        // An empty email is refused at once with a toast, and nothing reaches the server.
        Dialog d = llenar(R.id.txt_usuario, nombre, R.id.txt_correo, "");
        d.findViewById(R.id.btn_registrar).performClick();
        assertEquals(main.getString(R.string.str_ingresa_datos), ShadowToast.getTextOfLatestToast());
        Pruebas.idle();
        assertNull(servidor.getUsuario(nombre));

        ((EditText) d.findViewById(R.id.txt_correo)).setText("ana@x.mx");
        // With the email filled in, the dialog closes once the server replies. The name then shows
        // in the drawer header and on the button.
        d.findViewById(R.id.btn_registrar).performClick();
        Pruebas.esperar(() -> !d.isShowing());
        assertEquals("ana@x.mx", servidor.getUsuario(nombre).correo);
        assertEquals(nombre, texto(main, R.id.textViewUsuario));
        assertEquals(nombre, texto(main, R.id.btnPosicion));

        String nuevo = unico("bea");
        main.findViewById(R.id.btnPosicion).performClick();
        // Registering a new name with an email already in use renames that user, on the server and
        // in the preferences, instead of adding a second one.
        Dialog d2 = llenar(R.id.txt_usuario, nuevo, R.id.txt_correo, "ana@x.mx");
        d2.findViewById(R.id.btn_registrar).performClick();
        Pruebas.esperar(() -> !d2.isShowing());
        assertNull(servidor.getUsuario(nombre));
        assertNotNull(servidor.getUsuario(nuevo));
        assertEquals(nuevo, texto(main, R.id.btnPosicion));
        assertEquals(nuevo, Pruebas.datos().getString("usuario", ""));
    }

    @Test
    public void recuperarGuardaDatosDelServidor() throws Exception {
        String nombre = unico("rec");
        ServidorJuego.Usuario u = servidor.agregarUsuario(nombre, "rec@x.mx", 37);
        // Cards 1 and 2 and premium are set on the server. carta3 is not set here, and 100 is
        // expected for it after recovery.
        u.carta1 = 5;
        u.carta2 = 12;
        u.premium = "1";
        Main2 main = Pruebas.iniciarMain2();

        Pruebas.menu(main, R.id.nav_recuperar);
        // An unknown name, even with a known email, fails with a toast and stores neither user nor
        // points.
        Dialog d = llenar(R.id.txt_re_usuario, unico("nadie"), R.id.txt_re_correo, "rec@x.mx");
        d.findViewById(R.id.btn_recuperar).performClick();
        Pruebas.esperar(() -> toast("Usuario no encontrado"));
        assertFalse(Pruebas.datos().contains("usuario"));
        assertFalse(Pruebas.datos().contains("puntaje"));

        ((EditText) d.findViewById(R.id.txt_re_usuario)).setText(nombre);
        d.findViewById(R.id.btn_recuperar).performClick();
        Pruebas.esperar(() -> !d.isShowing());
        assertEquals(37, Pruebas.datos().getInt("puntaje", 0));
        assertEquals(5, Pruebas.datos().getInt("carta1", 0));
        assertEquals(12, Pruebas.datos().getInt("carta2", 0));
        assertEquals(100, Pruebas.datos().getInt("carta3", 0));
        assertEquals("1", Pruebas.datos().getString("premium", ""));
        assertEquals("37", texto(main, R.id.tvPuntos));
    }

    @Test
    public void elegirCartaLaGuardaYEnviaLasTres() throws Exception {
        String nombre = registrado(0);
        Main2 main = Pruebas.iniciarMain2();
        Pruebas.menu(main, R.id.nav_elegir_carta);
        SeleccionadorCarta sel = Pruebas.siguiente(main, SeleccionadorCarta.class);
        // Back before any card is shown selects none.
        sel.findViewById(R.id.btn_retroceder).performClick();
        // Accepting with no card chosen shows this notice instead of a confirmation.
        sel.findViewById(R.id.btn_aceptar).performClick();
        assertEquals(sel.getString(R.string.str_label_notificacion), ShadowToast.getTextOfLatestToast());

        // Three forward presses land on card 3. Accepting and confirming sends the choice.
        for (int i = 0; i < 3; i++) {
            sel.findViewById(R.id.btn_siguiente).performClick();
        }
        sel.findViewById(R.id.btn_aceptar).performClick();
        ((MaterialDialog) Pruebas.dialogo()).getActionButton(DialogAction.POSITIVE).performClick();
        Pruebas.esperar(() -> toast("Cartas registradas correctamente"));
        // The chosen card becomes carta1 on the server and in the preferences. The other two cards
        // are sent with 100.
        assertEquals(3, servidor.getUsuario(nombre).carta1);
        assertEquals(3, Pruebas.datos().getInt("carta1", 0));
        assertEquals(100, servidor.getUsuario(nombre).carta2);
        assertEquals(100, servidor.getUsuario(nombre).carta3);

        // Once a card has been chosen, the same drawer item only shows a notice.
        Pruebas.menu(main, R.id.nav_elegir_carta);
        assertEquals(main.getString(R.string.str_label_notificacion_carta), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void volverAMain2EnviaPuntosSoloSiCambiaron() throws Exception {
        String nombre = registrado(5);
        // Built through a controller so the test can drive pause, stop and restart.
        ActivityController<Main2> c = Robolectric.buildActivity(Main2.class).setup();
        // The points change only in the preferences. With the update flag off, a restart leaves
        // the label at 5.
        Pruebas.datos().edit().putInt("puntaje", 12).commit();
        c.pause().stop().restart().start().resume();
        Pruebas.idle();
        assertEquals("5", texto(c.get(), R.id.tvPuntos));

        // With the flag raised, the restart sends 12 to the server, shows it, and lowers the flag
        // again.
        Constantes.actualizarPuntaje = true;
        c.pause().stop().restart().start().resume();
        Pruebas.esperar(() -> servidor.getUsuario(nombre).puntos == 12);
        assertEquals("12", texto(c.get(), R.id.tvPuntos));
        assertFalse(Constantes.actualizarPuntaje);
    }

    @Test
    public void comprasPremiumYSegundaCarta() throws Exception {
        String nombre = registrado(0);
        Main2 main = Pruebas.iniciarMain2();
        // consumoCompra is called directly with the product id, as when a purchase has gone
        // through.
        main.consumoCompra("com.loteria.aplc.premium");
        Pruebas.esperar(() -> "1".equals(servidor.getUsuario(nombre).premium));
        assertEquals("1", Pruebas.datos().getString("premium", ""));

        // A bought second card opens its slot and the card chooser for it.
        main.consumoCompra("com.loteria.aplc.carta2");
        // The default of 100 would make a missing key fail, so carta2 must really be stored as 0.
        assertEquals(0, Pruebas.datos().getInt("carta2", 100));
        SeleccionadorCarta sel = Pruebas.siguiente(main, SeleccionadorCarta.class);
        assertEquals("carta2", sel.getIntent().getStringExtra("cartas"));
    }

    @Test
    public void topMuestraRankingOAvisaSinConexion() throws Exception {
        // Two servers of this test's own: one with three users, and one that is stopped before use
        // so the request fails.
        ServidorJuego propio = new ServidorJuego();
        ServidorJuego parado = new ServidorJuego();
        propio.agregarUsuario("medio", "m@x.mx", 20);
        propio.agregarUsuario("alto", "a@x.mx", 50);
        propio.agregarUsuario("bajo", "b@x.mx", 5);
        Main2 main = Pruebas.iniciarMain2();
        try {
            // Set after iniciarMain2, because Pruebas sets this property only when it first
            // creates the shared server.
            System.setProperty(RetrofitClient.PROPIEDAD_SERVIDOR, propio.getUrl());
            Pruebas.menu(main, R.id.nav_top);
            Records records = Pruebas.siguiente(main, Records.class);
            RecyclerView rv = records.findViewById(R.id.rv_records);
            // Rows must come in descending order of points, numbered from 1.
            Pruebas.esperar(() -> rv.getChildCount() == 3);
            String[][] filas = {{"1", "alto", "50"}, {"2", "medio", "20"}, {"3", "bajo", "5"}};
            for (int i = 0; i < 3; i++) {
                assertEquals(filas[i][0], texto(rv.getChildAt(i), R.id.tvPos));
                assertEquals(filas[i][1], texto(rv.getChildAt(i), R.id.tvName));
                assertEquals(filas[i][2], texto(rv.getChildAt(i), R.id.tvTotal));
            }

            // Against a stopped server, the top screen shows a no-connection toast and stays open.
            System.setProperty(RetrofitClient.PROPIEDAD_SERVIDOR, parado.getUrl());
            parado.stop();
            Pruebas.menu(main, R.id.nav_top);
            Records sinRed = Pruebas.siguiente(main, Records.class);
            Pruebas.esperar(() -> toast("No internet connection"));
            assertFalse(sinRed.isFinishing());
        } finally {
            // Restores the shared server's address so later tests reach it again.
            System.setProperty(RetrofitClient.PROPIEDAD_SERVIDOR, servidor.getUrl());
            propio.stop();
        }
    }
}
