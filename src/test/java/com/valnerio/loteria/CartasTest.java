/*
 * Robolectric tests of three screens opened from Main2: the board builder, the best-board screen
 * and the deck editor. Each test starts Main2, clicks one of its buttons and launches the activity
 * that Main2 asked for. It then checks the "datos" preferences and the views. A saved board is
 * stored as sixteen card numbers joined by "|" under "cartaNoN", with a ten-count record under
 * "mejorCartaNoN" and the number of boards in "totalCarta". The helpers do the common steps: pick
 * a card for a slot from the deck dialog, open or delete through the saved-board dialog, and check
 * images by the file each bitmap was decoded from.
 */
package com.valnerio.loteria;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.valnerio.activity.modos.ActivityCreacionDeCartas;
import com.valnerio.activity.modos.ActivityCreacionDeCartas.ImageItem;
import com.valnerio.activity.modos.ActivityLaMejorCarta;
import com.valnerio.activity.seleccionador.CartasActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** Jobs 7 (build your boards), 8 (best board) and 20 (my deck), each reached from Main2. */
@RunWith(RobolectricTestRunner.class)
public class CartasTest {

    /**
     * Expected stored form of a board whose slots hold cards 1 to 16 in order. TABLA_2 holds cards
     * 17 to 32, so the two boards share no card.
     */
    private static final String TABLA_1 = "1|2|3|4|5|6|7|8|9|10|11|12|13|14|15|16";
    private static final String TABLA_2 = "17|18|19|20|21|22|23|24|25|26|27|28|29|30|31|32";

    @Test
    public void armaYGuardaCartaSoloCompletaSinRepetidasYNueva() throws Exception {
        // abrir starts its own Main2, so this test never holds a reference to the main screen.
        Activity a = abrir(R.id.btn_armaCarta, ActivityCreacionDeCartas.class);
        SharedPreferences datos = Pruebas.datos();

        // An empty board must be refused with a warning dialog before anything is written.
        a.findViewById(R.id.buttonAgregar).performClick();
        assertAviso("Debes llenar toda la carta antes de añadirla.");
        // Slots 1 to 15 get their own card number and slot 16 gets card 1 again. The board is full
        // but holds card 1 twice, so it is refused as a duplicate rather than as incomplete.
        for (int slot = 1; slot <= 16; slot++) {
            elegir(a, slot, slot == 16 ? 1 : slot);
        }
        a.findViewById(R.id.buttonAgregar).performClick();
        assertAviso("Ups hay imagenes duplicadas por favor revisa.");
        // Neither refused attempt may have written the board count.
        assertFalse(datos.contains("totalCarta"));

        // Replacing slot 16 with card 16 gives cards 1 to 16, which is exactly TABLA_1.
        elegir(a, 16, 16);
        a.findViewById(R.id.buttonAgregar).performClick();
        assertEquals(TABLA_1, datos.getString("cartaNo1", ""));
        assertEquals(1, datos.getInt("totalCarta", 0));
        // A new board gets an all-zero ten-count record under the same index as the board.
        assertEquals("0|0|0|0|0|0|0|0|0|0", datos.getString("mejorCartaNo1", ""));
        assertEquals("Carta agregada al repositorio", ShadowToast.getTextOfLatestToast());

        // Adding the very same board again is refused, and no second board key appears.
        a.findViewById(R.id.buttonAgregar).performClick();
        assertAviso("Ups Esta carta ya la tienes guardada.");
        assertFalse(datos.contains("cartaNo2"));
    }

    @Test
    public void cartaGuardaElNumeroDeLaImagenAunqueFalteUnaAntes() throws Exception {
        // The first start fills the deck entries "1" to "54". Entry "3" is then blanked, before
        // abrir starts Main2 a second time and opens the builder.
        Pruebas.iniciarMain2();
        Pruebas.datos().edit().putString("3", "").commit();
        Activity a = abrir(R.id.btn_armaCarta, ActivityCreacionDeCartas.class);
        for (int slot = 1; slot <= 16; slot++) {
            a.findViewById(a.getResources().getIdentifier("buttonCarta" + slot, "id", a.getPackageName())).performClick();
            Pruebas.idle();
            // Picks list position slot-1 directly, without elegir's check that the list has 54
            // rows.
            ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, slot - 1, slot - 1);
            Pruebas.idle();
        }
        a.findViewById(R.id.buttonAgregar).performClick();
        // With card 3 missing from the list, positions 0 to 15 map to cards 1, 2 and 4 to 17. The
        // board stores those card numbers, not the list positions.
        assertEquals("1|2|4|5|6|7|8|9|10|11|12|13|14|15|16|17", Pruebas.datos().getString("cartaNo1", ""));
    }

    @Test
    public void navegaEditaYBorraCartasGuardadas() throws Exception {
        // Two boards with records starting 1 and 2. After a deletion the test can tell which
        // record moved with which board.
        Pruebas.datos().edit().putString("cartaNo1", TABLA_1).putString("mejorCartaNo1", "1|0|0|0|0|0|0|0|0|0")
                .putString("cartaNo2", TABLA_2).putString("mejorCartaNo2", "2|0|0|0|0|0|0|0|0|0")
                .putInt("totalCarta", 2).commit();
        // Main2 is kept here, unlike with abrir, because the best-board screen is opened from it
        // at the end.
        Main2 main = Pruebas.iniciarMain2();
        main.findViewById(R.id.btn_armaCarta).performClick();
        Activity a = Pruebas.siguiente(main, ActivityCreacionDeCartas.class);
        SharedPreferences datos = Pruebas.datos();

        Dialog d = navegador(a);
        assertEquals("Total de cartas: 2", texto(d, R.id.textCartaNo));
        // Going back from board 1 wraps round to the last board, 2.
        click(d, R.id.regresarButton);
        assertEquals("Carta N°: 2", texto(d, R.id.cartaNumeroTextView));
        // Two forward presses from board 2 wrap round through board 1 and back to board 2.
        click(d, R.id.siguienteButton);
        click(d, R.id.siguienteButton);
        assertEquals("Carta N°: 2", texto(d, R.id.cartaNumeroTextView));
        // The dialog grid has one cell for each of the 16 slots.
        assertEquals(16, ((GridLayout) d.findViewById(R.id.cartaGridLayout)).getChildCount());
        // Accepting loads board 2 into the builder, so the next add updates board 2 in place
        // instead of saving a third board.
        click(d, R.id.aceptarButton);
        elegir(a, 1, 54);
        a.findViewById(R.id.buttonAgregar).performClick();
        assertEquals("Carta actualizada", ShadowToast.getTextOfLatestToast());
        // Slot 1 held card 17 and now holds 54. The other fifteen numbers are unchanged.
        assertEquals(TABLA_2.replaceFirst("17", "54"), datos.getString("cartaNo2", ""));

        // Deleting board 1 shifts board 2 and its record down to index 1 and removes the index-2
        // keys.
        borrarPrimera(a);
        assertEquals(1, datos.getInt("totalCarta", 0));
        assertEquals(TABLA_2.replaceFirst("17", "54"), datos.getString("cartaNo1", ""));
        assertEquals("2|0|0|0|0|0|0|0|0|0", datos.getString("mejorCartaNo1", ""));
        assertFalse(datos.contains("cartaNo2"));

        // Deleting the only board left leaves none; the best-board screen then shows its default card.
        borrarPrimera(a);
        // The default of -1 makes a missing key fail, so the count must really be stored as 0.
        assertEquals(0, datos.getInt("totalCarta", -1));
        assertFalse(datos.contains("cartaNo1"));
        // With no boards left, edit shows a warning instead of opening the navigator.
        a.findViewById(R.id.buttonEditar).performClick();
        assertAviso("Aun no tienes cartas guardadas.");
        main.findViewById(R.id.btn_ganador).performClick();
        // Only slot 1 is checked; it must show the picture read from _12.jpeg.
        assertImagen(Pruebas.siguiente(main, ActivityLaMejorCarta.class), 1, 12);
    }

    @Test
    public void mejorCartaPrimeroConSusPuntosYRanking() throws Exception {
        // Board 2's counts exceed board 1's in every position, and the screen is expected to open
        // on board 2 at rank 1.
        Pruebas.datos().edit().putString("cartaNo1", TABLA_1).putString("mejorCartaNo1", "0|0|0|0|0|0|0|0|0|1")
                .putString("cartaNo2", TABLA_2).putString("mejorCartaNo2", "1|2|3|4|5|6|7|8|9|10")
                .putInt("totalCarta", 2).commit();
        Activity a = abrir(R.id.btn_ganador, ActivityLaMejorCarta.class);
        // Slots 1 to 16 must show pictures _17 to _32, the cards of board 2.
        assertImagenes(a, 17);

        a.findViewById(R.id.buttonPuntos).performClick();
        String puntos = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // The points dialog gives one labelled line per record position, in record order; the
        // first three and the last two lines are checked.
        assertTrue(puntos, puntos.startsWith("Acostada: 1\nParada: 2\nCuadro chico: 3\n"));
        assertTrue(puntos, puntos.endsWith("Círculo: 9\nLlena: 10\n"));

        // The ranking dialog opens at rank 1 and counts both boards.
        a.findViewById(R.id.buttonVer).performClick();
        Pruebas.idle();
        Dialog d = Pruebas.dialogo();
        assertEquals("Ranking N°: 1", texto(d, R.id.cartaNumeroTextView));
        assertEquals("Total de cartas: 2", texto(d, R.id.textCartaNo));
        click(d, R.id.siguienteButton);
        assertEquals("Ranking N°: 2", texto(d, R.id.cartaNumeroTextView));
        // Accepting rank 2 switches the screen to board 1: the title, the pictures _1 to _16, and
        // points whose first count is 0.
        click(d, R.id.aceptarButton);
        assertEquals("Carta en el Ranking N° 2", texto(a, R.id.textTituloMejorCarta));
        assertImagenes(a, 1);
        a.findViewById(R.id.buttonPuntos).performClick();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .startsWith("Acostada: 0\n"));
    }

    /**
     * Native graphics make bitmaps really encode and decode, so pixel colours can be read back.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void miBarajaCambiaLaImagenDeUnaCarta() throws Exception {
        CartasActivity a = abrir(R.id.btn_miBaraja, CartasActivity.class);
        ListView lista = a.findViewById(R.id.lv_cartas);
        // The deck list has the 54 deck entries, and row 0 carries the name of card 1.
        assertEquals(54, lista.getAdapter().getCount());
        assertEquals("El Gallo", ((ImageItem) lista.getAdapter().getItem(0)).getName());
        File repo = new File(a.getFilesDir(), "repoLoteria");
        // The bytes of the neighbouring pictures are kept so the test can show that only _3.jpeg
        // is rewritten.
        byte[] antes2 = Files.readAllBytes(new File(repo, "_2.jpeg").toPath());
        byte[] antes4 = Files.readAllBytes(new File(repo, "_4.jpeg").toPath());

        // Clicking row 2 must ask for any image with GET_CONTENT and request code 3.
        lista.performItemClick(null, 2, 2);
        ShadowActivity.IntentForResult pedido = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pedido.intent.getAction());
        assertEquals("image/*", pedido.intent.getType());
        assertEquals(3, pedido.requestCode);
        // A 40x60 solid-colour PNG in the cache directory serves as the image the user picks.
        Bitmap azul = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        azul.eraseColor(Color.rgb(30, 60, 220));
        File elegida = new File(a.getCacheDir(), "elegida.png");
        try (FileOutputStream out = new FileOutputStream(elegida)) {
            azul.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result is delivered as if the picker had returned the URI of that file.
        shadowOf(a).receiveResult(pedido.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(elegida)));
        Pruebas.idle();

        // Row 2 is saved to _3.jpeg. Its width of 40 matches the picked image.
        Bitmap guardada = BitmapFactory.decodeFile(new File(repo, "_3.jpeg").getPath());
        assertEquals(40, guardada.getWidth());
        // JPEG is lossy, so assertColor compares colours with a tolerance rather than exactly.
        assertColor(Color.rgb(30, 60, 220), guardada.getPixel(20, 30));
        // The list item's bitmap is replaced as well, not only the file on disk.
        assertColor(Color.rgb(30, 60, 220), ((ImageItem) lista.getAdapter().getItem(2)).getImage().getPixel(20, 30));
        assertArrayEquals(antes2, Files.readAllBytes(new File(repo, "_2.jpeg").toPath()));
        assertArrayEquals(antes4, Files.readAllBytes(new File(repo, "_4.jpeg").toPath()));
    }

    /**
     * Starts a fresh Main2, clicks the given button and launches the activity it asked for. Fails
     * if that activity is of another class.
     */
    private static <T extends Activity> T abrir(int boton, Class<T> clase) throws Exception {
        Main2 main = Pruebas.iniciarMain2();
        main.findViewById(boton).performClick();
        return Pruebas.siguiente(main, clase);
    }

    /** Taps a slot and picks card number {@code carta} from the deck dialog. */
    private static void elegir(Activity a, int slot, int carta) {
        // Slot buttons are looked up by their resource name, "buttonCarta1" to "buttonCarta16".
        a.findViewById(a.getResources().getIdentifier("buttonCarta" + slot, "id", a.getPackageName())).performClick();
        Pruebas.idle();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The deck dialog must list all 54 cards. Card N is then at list position N-1.
        assertEquals(54, d.getListView().getAdapter().getCount());
        d.getListView().performItemClick(null, carta - 1, carta - 1);
        Pruebas.idle();
    }

    /**
     * Opens the saved-board dialog and checks that it starts on board 1. Used both for browsing
     * and as the first step of a deletion.
     */
    private static Dialog navegador(Activity a) {
        a.findViewById(R.id.buttonEditar).performClick();
        Pruebas.idle();
        Dialog d = Pruebas.dialogo();
        assertEquals("Carta N°: 1", texto(d, R.id.cartaNumeroTextView));
        return d;
    }

    private static void borrarPrimera(Activity a) {
        click(navegador(a), R.id.eliminarButton);
        // The deletion asks again in a separate alert dialog; its positive button confirms.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Pruebas.idle();
    }

    /**
     * Idles first so that a dialog posted by the click is showing before its message is read.
     */
    private static void assertAviso(String mensaje) {
        Pruebas.idle();
        assertEquals(mensaje, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /**
     * Checks that the slots show consecutive pictures. For example, primera 17 expects _17 in slot
     * 1 through _32 in slot 16.
     */
    private static void assertImagenes(Activity a, int primera) {
        for (int i = 1; i <= 16; i++) {
            assertImagen(a, i, primera + i - 1);
        }
    }

    private static void assertImagen(Activity a, int slot, int carta) {
        ImageButton b = a.findViewById(a.getResources().getIdentifier("buttonCarta" + slot, "id", a.getPackageName()));
        // The path the bitmap was created from tells which picture file the button shows.
        String ruta = shadowOf(((BitmapDrawable) b.getDrawable()).getBitmap()).getCreatedFromPath();
        assertTrue(ruta, ruta.endsWith("/repoLoteria/_" + carta + ".jpeg"));
    }

    /**
     * Passes when each colour channel is within 11 of the expected value. The failure message
     * gives the pixel in hex.
     */
    private static void assertColor(int esperado, int pixel) {
        assertTrue(Integer.toHexString(pixel), Math.abs(Color.red(pixel) - Color.red(esperado)) < 12
                && Math.abs(Color.green(pixel) - Color.green(esperado)) < 12
                && Math.abs(Color.blue(pixel) - Color.blue(esperado)) < 12);
    }

    private static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
        Pruebas.idle();
    }

    private static String texto(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static String texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
