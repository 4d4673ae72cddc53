/*
 * Robolectric tests of the manual game, opened from Main2's play dialog. They cover drawing cards
 * one press at a time, the thumbnails and history of the round, scoring the saved board when a new
 * round starts, and the exit confirmation. They also cover the cheat order: bought in
 * ActivityTrampa, then dealt for one round. Drawn cards are kept in the static
 * Constantes.arrayBarajaAnterior, and the helpers turn each drawn bitmap back into a card number
 * from the file it was read from.
 */
package com.valnerio.loteria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.valnerio.activity.modos.ActivityHistorialRecicler;
import com.valnerio.activity.modos.ActivityManualStorage;
import com.valnerio.activity.modos.ActivityTrampa;
import com.valnerio.constante.Constantes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** Jobs 2, 6, 11 and 21: the manual game, its history, the cheat order and leaving the game. */
@RunWith(RobolectricTestRunner.class)
public class ManualTest {

    /**
     * These statics keep their values from one test to the next, so each test starts with an empty
     * draw history and the update flag off.
     */
    @Before
    public void limpiar() {
        Constantes.arrayBarajaAnterior.clear();
        Constantes.actualizarPuntaje = false;
    }

    @Test
    public void juegoManualSacaLas54SinRepetirYNuevaRondaPuntuaElTablero() throws Exception {
        Main2 main = Pruebas.iniciarMain2();
        // The board is saved after Main2 starts and before the game opens. It holds cards 1 to 16
        // with an all-zero record.
        Pruebas.datos().edit().putString("cartaNo1", "1|2|3|4|5|6|7|8|9|10|11|12|13|14|15|16")
                .putString("mejorCartaNo1", "0|0|0|0|0|0|0|0|0|0").putInt("totalCarta", 1).commit();
        ActivityManualStorage juego = abrirManual(main);

        siguiente(juego, 3);
        assertEquals("Carta N\u00b0: 3 de: 54", texto(juego, R.id.tv_timesPressed));
        // After three draws, thumbnail 1 shows the second card drawn and thumbnail 2 the first.
        // Thumbnail 3 shows none of the drawn cards.
        assertSame(Constantes.arrayBarajaAnterior.get(1).getBitmap(), miniatura(juego, R.id.btn_historial1));
        assertSame(Constantes.arrayBarajaAnterior.get(0).getBitmap(), miniatura(juego, R.id.btn_historial2));
        assertFalse(Constantes.arrayBarajaAnterior.stream()
                .anyMatch(h -> h.getBitmap() == miniatura(juego, R.id.btn_historial3)));

        // 63 presses in all exceed the deck. The counter stops at 54 and the next button is
        // hidden.
        siguiente(juego, 60);
        assertEquals("Carta N\u00b0: 54 de: 54", texto(juego, R.id.tv_timesPressed));
        // Each draw is turned into its card number. 54 draws giving 54 distinct numbers means no
        // card came twice.
        Set<Integer> sacadas = new HashSet<>();
        for (int i = 0; i < Constantes.arrayBarajaAnterior.size(); i++) {
            sacadas.add(carta(i));
        }
        assertEquals(54, Constantes.arrayBarajaAnterior.size());
        assertEquals(54, sacadas.size());
        assertEquals(View.GONE, juego.findViewById(R.id.btn_next).getVisibility());

        // Starting a new round writes the finished round's counts into board 1's record. It also
        // clears the counter and the history and leaves the update flag off.
        nuevaRonda(juego);
        assertEquals("4|4|9|1|2|1|1|1|1|1", Pruebas.datos().getString("mejorCartaNo1", ""));
        assertEquals("", texto(juego, R.id.tv_timesPressed));
        assertTrue(Constantes.arrayBarajaAnterior.isEmpty());
        assertFalse(Constantes.actualizarPuntaje);
    }

    @Test
    public void miniaturaAbreElHistorialDeLaRonda() throws Exception {
        ActivityManualStorage juego = abrirManual(Pruebas.iniciarMain2());
        // After four draws, the first thumbnail opens the history, which lists all four cards of
        // the round.
        siguiente(juego, 4);
        juego.findViewById(R.id.btn_historial1).performClick();
        ActivityHistorialRecicler historial = Pruebas.siguiente(juego, ActivityHistorialRecicler.class);
        RecyclerView rv = historial.findViewById(R.id.rv_musicas);
        assertEquals(4, rv.getAdapter().getItemCount());
    }

    @Test
    public void ordenTrampaSeCompraYSeRepartePorUnaRonda() throws Exception {
        Main2 main = Pruebas.iniciarMain2();
        // The cheat screen, opened from the drawer, lists all 54 cards.
        Pruebas.menu(main, R.id.nav_trampa);
        ActivityTrampa trampa = Pruebas.siguiente(main, ActivityTrampa.class);
        RecyclerView rv = trampa.findViewById(R.id.recyclerViewLoteria);
        assertEquals(54, rv.getAdapter().getItemCount());

        // Accepting with nothing picked shows a warning instead of offering the purchase.
        trampa.findViewById(R.id.buttonAceptar).performClick();
        assertEquals("Ups! No has seleccionado ninguna imagen.", mensaje());
        // RecyclerView creates view holders only for rows it has laid out. Without this frame,
        // findViewHolderForAdapterPosition below would find none.
        dibujar();

        // Positions 6, 2 and 5, picked in this order, stand for cards 7, 3 and 6.
        for (int posicion : new int[]{6, 2, 5}) {
            rv.findViewHolderForAdapterPosition(posicion).itemView.performClick();
            Pruebas.idle();
        }
        trampa.findViewById(R.id.buttonAceptar).performClick();
        assertTrue(mensaje().startsWith("\u00bfEst\u00e1s seguro de realizar esta compra?"));
        // consumoCompra is called directly with the cheat product, as when a purchase has gone
        // through.
        trampa.consumoCompra(Constantes.BLOQUE_BILLING_TRAMPA);
        Pruebas.idle();
        // The stored order starts with the three picks in pick order and holds 54 distinct
        // numbers, so the whole deck follows them.
        String orden = Pruebas.datos().getString("cartaTrampa", "");
        assertTrue(orden, orden.startsWith("7|3|6|"));
        assertEquals(54, new HashSet<>(Arrays.asList(orden.split("\\|"))).size());
        assertEquals("si", Pruebas.datos().getString("hayCartaTrampa", ""));

        // The points start at 5 before the game opens, so the one point added during the round can
        // be seen.
        Pruebas.datos().edit().putInt("carta1", 7).putInt("puntaje", 5).commit();
        ActivityManualStorage juego = abrirManual(main);
        SwitchMaterial interruptor = juego.findViewById(R.id.switchButton);
        assertEquals(View.VISIBLE, interruptor.getVisibility());
        // With the switch on, the first three draws follow the stored order.
        interruptor.setChecked(true);
        siguiente(juego, 3);
        assertEquals(Arrays.asList(7, 3, 6), Arrays.asList(carta(0), carta(1), carta(2)));
        // Playing the order adds a point, raises the update flag and sets hayCartaTrampa to "no",
        // so the order serves one round only.
        assertEquals(6, Pruebas.datos().getInt("puntaje", 0));
        assertTrue(Constantes.actualizarPuntaje);
        assertEquals("no", Pruebas.datos().getString("hayCartaTrampa", ""));

        nuevaRonda(juego);
        // After the new round the switch is hidden, since the order has been used.
        assertEquals(View.GONE, interruptor.getVisibility());
    }

    @Test
    public void atrasEnElJuegoPideConfirmarYSalirLoCierra() throws Exception {
        ActivityManualStorage juego = abrirManual(Pruebas.iniciarMain2());
        // Back keeps the game open until the exit dialog's positive button is pressed.
        juego.onBackPressed();
        assertFalse(juego.isFinishing());
        ((AlertDialog) Pruebas.dialogo()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Pruebas.idle();
        assertTrue(juego.isFinishing());
    }

    private static ActivityManualStorage abrirManual(Main2 main) {
        // Play opens a dialog whose manual button starts the game.
        main.findViewById(R.id.btn_play).performClick();
        Pruebas.dialogo().findViewById(R.id.btn_manual).performClick();
        return Pruebas.siguiente(main, ActivityManualStorage.class);
    }

    /** Lets a frame pass so lists lay out their rows. */
    private static void dibujar() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void siguiente(ActivityManualStorage juego, int veces) {
        for (int i = 0; i < veces; i++) {
            juego.findViewById(R.id.btn_next).performClick();
        }
        // Idles once, after all the presses rather than after each one.
        Pruebas.idle();
    }

    private static void nuevaRonda(ActivityManualStorage juego) {
        // Restart asks through a MaterialDialog; its negative action is the one that begins the
        // new round.
        juego.findViewById(R.id.btn_restart).performClick();
        ((MaterialDialog) Pruebas.dialogo()).getActionButton(DialogAction.NEGATIVE).performClick();
        Pruebas.idle();
    }

    /** The number of the i-th card drawn, from the file its picture was read from ("_N.jpeg"). */
    private static int carta(int i) {
        String ruta = shadowOf(Constantes.arrayBarajaAnterior.get(i).getBitmap()).getCreatedFromPath();
        // Takes the number between the last "/_" and the last dot. For example,
        // ".../repoLoteria/_17.jpeg" gives 17.
        return Integer.parseInt(ruta.substring(ruta.lastIndexOf("/_") + 2, ruta.lastIndexOf('.')));
    }

    private static Bitmap miniatura(ActivityManualStorage juego, int id) {
        return ((BitmapDrawable) ((ImageButton) juego.findViewById(id)).getDrawable()).getBitmap();
    }

    private static String texto(ActivityManualStorage juego, int id) {
        return ((TextView) juego.findViewById(id)).getText().toString();
    }

    private static String mensaje() {
        // Reads the message of the latest dialog through the platform's standard message view id.
        return ((TextView) Pruebas.dialogo().findViewById(android.R.id.message)).getText().toString();
    }
}
