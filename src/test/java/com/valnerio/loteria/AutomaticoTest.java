/*
 * Drives Main2's play button and mode dialog into the automatic, random-pattern and family game
 * screens, then moves the main looper's clock to make those screens deal. Checks are made against
 * the static Constantes.arrayBarajaAnterior history, the card counter text and the stored score
 * under "mejorCartaNo1". The helpers at the end open a screen (jugar), move time by whole card
 * periods (avanzar, repartirLaBaraja) and run the stop and exit dialogs (nuevaRonda,
 * salirYCancelar). fueraDeRonda and trampaHastaElFin each run the same scenario on both automatic
 * screens.
 */
package com.valnerio.loteria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.valnerio.activity.modos.ActivityAutomaticoStorage;
import com.valnerio.activity.modos.ActivityRandomAutomatico;
import com.valnerio.activity.modos.ModoFamiliar;
import com.valnerio.constante.Constantes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** Jobs 3, 4 and 5: the automatic, random-pattern and family games, opened from Main2's mode dialog. */
@RunWith(RobolectricTestRunner.class)
public class AutomaticoTest {

    /**
     * Constantes fields are static, and the tests count exact history sizes. Each test therefore
     * resets them before starting.
     */
    @Before
    public void limpiar() {
        // The first test changes this to 2000 through the settings dialog. Resetting it keeps the
        // other tests independent of run order.
        Constantes.CRONOMETRO = 3000;
        Constantes.arrayBarajaAnterior.clear();
        // Frames come only when the test moves the clock: the pattern dialog flashes until it is
        // closed, and unpaused frames would move the clock inside every idle().
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void automaticoRepartePorTiempoSeDetieneYEmpiezaNuevaRonda() throws Exception {
        // Stores board 1 with cards 1 to 16, so a full deal of the deck calls every card on it.
        tableroGuardado();
        ActivityAutomaticoStorage a = jugar(R.id.btn_automatico, ActivityAutomaticoStorage.class);
        View stop = a.findViewById(R.id.btn_stop);
        View iniciar = a.findViewById(R.id.btn_iniciar);
        // Before Iniciar, only the start button is shown.
        assertEquals(View.GONE, stop.getVisibility());

        // Menu "configuración": progress 1 sets 2 s per card.
        shadowOf(a).clickMenuItem(R.id.menu_configuracion);
        Dialog ajuste = Pruebas.dialogo();
        ((SeekBar) ajuste.findViewById(R.id.seekBarBaraja)).setProgress(1);
        // Progress 1 gives 2000 ms. The label below shows the same value as 2 seconds.
        assertEquals(2000, Constantes.CRONOMETRO);
        assertEquals("Velocidad baraja 2 seg.", texto(ajuste.findViewById(R.id.tv_timer_baraja)));
        ajuste.dismiss();

        iniciar.performClick();
        assertEquals(View.VISIBLE, stop.getVisibility());
        assertEquals(View.GONE, iniciar.getVisibility());
        // Half of the 2000 ms period passes and no card has been dealt yet. The first card comes
        // one full period after the click, not at the click.
        avanzar(1000);
        assertEquals("", texto(a.findViewById(R.id.tv_timesPressed)));
        avanzar(1000);
        assertEquals("Carta N°: 1 de: 54", texto(a.findViewById(R.id.tv_timesPressed)));
        assertEquals(1, Constantes.arrayBarajaAnterior.size());

        // Stop pauses dealing until "Seguir".
        stop.performClick();
        MaterialDialog pregunta = (MaterialDialog) Pruebas.dialogo();
        assertEquals("Seguir", pregunta.getActionButton(DialogAction.POSITIVE).getText().toString());
        // While the stop dialog is open, a full period deals nothing, and the history stays at one
        // card.
        avanzar(Constantes.CRONOMETRO);
        assertEquals(1, Constantes.arrayBarajaAnterior.size());
        // After "Seguir", the next period deals card 2.
        pregunta.getActionButton(DialogAction.POSITIVE).performClick();
        avanzar(Constantes.CRONOMETRO);
        assertEquals("Carta N°: 2 de: 54", texto(a.findViewById(R.id.tv_timesPressed)));

        // "Nueva ronda" clears the history and offers Iniciar, which restarts the count.
        stop.performClick();
        pregunta = (MaterialDialog) Pruebas.dialogo();
        assertEquals("Nueva ronda", pregunta.getActionButton(DialogAction.NEGATIVE).getText().toString());
        // Pruebas.idle runs the work posted by the click before the checks below.
        pregunta.getActionButton(DialogAction.NEGATIVE).performClick();
        Pruebas.idle();
        assertTrue(Constantes.arrayBarajaAnterior.isEmpty());
        assertEquals(View.GONE, stop.getVisibility());
        // After "Nueva ronda", a full period passes and the history stays empty until Iniciar is
        // pressed.
        avanzar(Constantes.CRONOMETRO);
        assertTrue(Constantes.arrayBarajaAnterior.isEmpty());
        iniciar.performClick();
        assertEquals("", texto(a.findViewById(R.id.tv_timesPressed)));
        avanzar(Constantes.CRONOMETRO);
        assertEquals("Carta N°: 1 de: 54", texto(a.findViewById(R.id.tv_timesPressed)));

        // The end of the deck scores the saved board: all 16 of its cards were called.
        repartirLaBaraja();
        assertEquals("Carta N°: 54 de: 54", texto(a.findViewById(R.id.tv_timesPressed)));
        assertEquals("4|4|9|1|2|1|1|1|1|1", Pruebas.datos().getString("mejorCartaNo1", ""));
        // Once the deck runs out, Iniciar is offered again.
        assertEquals(View.VISIBLE, iniciar.getVisibility());
    }

    @Test
    public void aleatorioMuestraElPatronYReparte() throws Exception {
        tableroGuardado();
        ActivityRandomAutomatico a = jugar(R.id.btn_estilo_juego, ActivityRandomAutomatico.class);
        // The pattern is chosen at random, so the test only checks that the title is one of these.
        List<String> titulos = Arrays.asList("Acostadas", "8 Lokas", "Parada", "Cuadro chico", "4 esquinas",
                "Cuadro en medio", "Diagonal", "EQUIS", "Todo alrededor", "Una Z", "Una L", "Llena", "Como sea");
        Dialog patron = Pruebas.dialogo();
        assertTrue(patron.isShowing());
        assertTrue(titulos.contains(texto(patron.findViewById(R.id.tv_titulo))));
        // Accepting closes the pattern dialog, and only then is Iniciar pressed.
        patron.findViewById(R.id.btn_aceptar).performClick();
        assertFalse(patron.isShowing());

        a.findViewById(R.id.btn_iniciar).performClick();
        avanzar(Constantes.CRONOMETRO);
        assertEquals("Carta N°: 1 de: 54", texto(a.findViewById(R.id.tv_timesPressed)));
        repartirLaBaraja();
        assertEquals("4|4|9|1|2|1|1|1|1|1", Pruebas.datos().getString("mejorCartaNo1", ""));

        // A new round shows a new pattern to play.
        a.findViewById(R.id.btn_iniciar).performClick();
        avanzar(Constantes.CRONOMETRO);
        nuevaRonda(a);
        // Only checks that this is a different dialog object. Its title is checked against the
        // same list.
        assertNotEquals(patron, Pruebas.dialogo());
        assertTrue(Pruebas.dialogo().isShowing());
        assertTrue(titulos.contains(texto(Pruebas.dialogo().findViewById(R.id.tv_titulo))));
    }

    @Test
    public void cancelarLaSalidaSoloReanudaUnaRondaEnCursoYCerrarLaPantallaLaDetiene() throws Exception {
        // The same exit-and-cancel scenario runs on both automatic screens within one test.
        fueraDeRonda(R.id.btn_automatico, ActivityAutomaticoStorage.class);
        fueraDeRonda(R.id.btn_estilo_juego, ActivityRandomAutomatico.class);
    }

    @Test
    public void ordenTrampaHastaElFinPuntuaYNoSeCuentaEnLaRondaSiguiente() throws Exception {
        // The arranged-order scenario runs on both automatic screens within one test.
        trampaHastaElFin(R.id.btn_automatico, ActivityAutomaticoStorage.class);
        trampaHastaElFin(R.id.btn_estilo_juego, ActivityRandomAutomatico.class);
    }

    @Test
    public void familiarReparteMuestraGanadorYRechazaDemasiadasCartas() throws Exception {
        ModoFamiliar f = jugar(R.id.btn_cartaMayor, ModoFamiliar.class);
        View directo = f.findViewById(R.id.btn_directo);
        // The button that picks the winner stays hidden until every player has taken cards.
        assertEquals(View.GONE, directo.getVisibility());

        ((Spinner) f.findViewById(R.id.spinnerJugadores)).setSelection(0); // 2 players
        f.findViewById(R.id.btn_reparte_cartas).performClick();
        Dialog reparto = Pruebas.dialogo();
        ((Spinner) reparto.findViewById(R.id.spinner2)).setSelection(4); // 5 cards
        // The first click accepts 5 cards for Player 1 and moves the dialog to Player 2.
        reparto.findViewById(R.id.btn_next).performClick();
        assertEquals("Player 2", texto(reparto.findViewById(R.id.lbl_player)));
        reparto.findViewById(R.id.btn_next).performClick();
        // After the last player, the same button reads "Continuar". One more click closes the
        // dialog.
        assertEquals("Continuar", texto(reparto.findViewById(R.id.btn_next)));
        reparto.findViewById(R.id.btn_next).performClick();
        assertFalse(reparto.isShowing());
        assertEquals(View.VISIBLE, directo.getVisibility());

        directo.performClick();
        // With two players, the winner can only be Player 1 or Player 2. The shown card is a
        // drawable named _ followed by digits.
        assertTrue(texto(f.findViewById(R.id.lbl_ganador)).matches("Ganador Player [12]"));
        ImageView carta = f.findViewById(R.id.iv_card);
        int dibujo = shadowOf(carta.getDrawable()).getCreatedFromResId();
        assertTrue(f.getResources().getResourceEntryName(dibujo).matches("_\\d+"));
        assertEquals(View.GONE, directo.getVisibility());

        // Restart; with 6 players 10 cards each exceeds 54 / 6 = 9 and the same player is asked again.
        f.findViewById(R.id.btn_restart).performClick();
        assertEquals("Ganador", texto(f.findViewById(R.id.lbl_ganador)));
        ((Spinner) f.findViewById(R.id.spinnerJugadores)).setSelection(4); // 6 players
        f.findViewById(R.id.btn_reparte_cartas).performClick();
        reparto = Pruebas.dialogo();
        String jugador = texto(reparto.findViewById(R.id.lbl_player));
        Spinner cartas = reparto.findViewById(R.id.spinner2);
        cartas.setSelection(9); // 10 cards
        // The rejected choice only shows a toast: the same player is still asked, and nothing is
        // added to the history container.
        reparto.findViewById(R.id.btn_next).performClick();
        assertEquals("No puedes adquirir esa cantidad de cartas", ShadowToast.getTextOfLatestToast());
        assertEquals(jugador, texto(reparto.findViewById(R.id.lbl_player)));
        assertEquals(0, ((LinearLayout) reparto.findViewById(R.id.historyContainer)).getChildCount());
        cartas.setSelection(8); // 9 cards
        reparto.findViewById(R.id.btn_next).performClick();
        assertEquals("Player 2", texto(reparto.findViewById(R.id.lbl_player)));

        // 6 players with 9 cards each hold the whole deck, so the winner's card is the highest, 54.
        for (int jugadores = 2; jugadores <= 7; jugadores++) {
            reparto.findViewById(R.id.btn_next).performClick();
        }
        directo.performClick();
        assertEquals(R.drawable._54, shadowOf(carta.getDrawable()).getCreatedFromResId());
    }

    private static void fueraDeRonda(int modo, Class<? extends Activity> clase) throws Exception {
        // This helper runs twice in one test, so the history is cleared before each screen.
        Constantes.arrayBarajaAnterior.clear();
        Main2 main = Pruebas.iniciarMain2();
        main.findViewById(R.id.btn_play).performClick();
        Pruebas.dialogo().findViewById(modo).performClick();
        // The controller is kept so the screen can be destroyed at the end.
        ActivityController<? extends Activity> pantalla =
                Robolectric.buildActivity(clase, shadowOf(main).getNextStartedActivity()).setup();
        Activity a = pantalla.get();
        salirYCancelar(a);
        // Cancelling the exit before any round has started deals nothing over two periods.
        avanzar(2 * Constantes.CRONOMETRO);
        assertTrue(Constantes.arrayBarajaAnterior.isEmpty());
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_iniciar).getVisibility());

        // One period deals card 1. After the exit is cancelled, another period deals card 2, so
        // the history holds 2.
        a.findViewById(R.id.btn_iniciar).performClick();
        avanzar(Constantes.CRONOMETRO);
        salirYCancelar(a);
        avanzar(Constantes.CRONOMETRO);
        assertEquals(2, Constantes.arrayBarajaAnterior.size());

        // A round left with "Nueva ronda" is not resumed by cancelling the exit.
        nuevaRonda(a);
        salirYCancelar(a);
        avanzar(2 * Constantes.CRONOMETRO);
        assertTrue(Constantes.arrayBarajaAnterior.isEmpty());

        // Destroyed mid-round by the system: the screen that is gone deals no more cards.
        a.findViewById(R.id.btn_iniciar).performClick();
        avanzar(Constantes.CRONOMETRO);
        // The screen is destroyed after one dealt card. Three more periods leave the history at 1.
        pantalla.pause().stop().destroy();
        avanzar(3 * Constantes.CRONOMETRO);
        assertEquals(1, Constantes.arrayBarajaAnterior.size());
    }

    private static void trampaHastaElFin(int modo, Class<? extends Activity> clase) throws Exception {
        // Builds "1|2|...|54", which is stored as cartaTrampa together with hayCartaTrampa "si".
        StringBuilder orden = new StringBuilder("1");
        for (int carta = 2; carta <= 54; carta++) {
            orden.append('|').append(carta);
        }
        tableroGuardado();
        // The old score is removed so the assertion below sees a value written during this run,
        // including the second run in the same test.
        Pruebas.datos().edit().remove("mejorCartaNo1").putString("cartaTrampa", orden.toString())
                .putString("hayCartaTrampa", "si").commit();
        Activity a = jugar(modo, clase);
        ((SwitchMaterial) a.findViewById(R.id.switchButton)).setChecked(true);
        a.findViewById(R.id.btn_iniciar).performClick();
        repartirLaBaraja();
        assertEquals("4|4|9|1|2|1|1|1|1|1", Pruebas.datos().getString("mejorCartaNo1", ""));

        // One card of a normal round marks no pattern; the cards of the trap round are not counted again.
        a.findViewById(R.id.btn_iniciar).performClick();
        avanzar(Constantes.CRONOMETRO);
        nuevaRonda(a);
        assertEquals("4|4|9|1|2|1|1|1|1|1", Pruebas.datos().getString("mejorCartaNo1", ""));
    }

    /** Stop, then "Nueva ronda". */
    private static void nuevaRonda(Activity a) {
        a.findViewById(R.id.btn_stop).performClick();
        ((MaterialDialog) Pruebas.dialogo()).getActionButton(DialogAction.NEGATIVE).performClick();
        Pruebas.idle();
    }

    /** Back, then "Cancelar" in the exit dialog; its click waits for the next frame. */
    private static void salirYCancelar(Activity a) {
        a.onBackPressed();
        ((AlertDialog) Pruebas.dialogo()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        avanzar(20);
    }

    /**
     * Uses commit rather than apply, so the values are written before the next screen reads them.
     */
    private static void tableroGuardado() {
        Pruebas.datos().edit().putString("cartaNo1", "1|2|3|4|5|6|7|8|9|10|11|12|13|14|15|16")
                .putInt("totalCarta", 1).commit();
    }

    /** Main2, btn_play, then the given mode button of dialog_modo_juego. */
    private static <T extends Activity> T jugar(int modo, Class<T> clase) throws Exception {
        Main2 main = Pruebas.iniciarMain2();
        main.findViewById(R.id.btn_play).performClick();
        Pruebas.dialogo().findViewById(modo).performClick();
        return Pruebas.siguiente(main, clase);
    }

    /** One countdown per card, until the deck is used up. */
    private static void repartirLaBaraja() {
        // Each pass moves the clock by one full card period.
        for (int carta = 1; carta <= 54; carta++) {
            avanzar(Constantes.CRONOMETRO);
        }
    }

    private static void avanzar(long ms) {
        // Runs the main looper's tasks that fall due within the given time, moving its clock
        // forward by that amount.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String texto(View v) {
        // The cast also works for buttons, because the button text checked at 638 is read the same
        // way.
        return ((TextView) v).getText().toString();
    }
}
