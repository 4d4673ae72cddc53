/*
 * Lets the user build a 16-slot lottery card by picking a stored image for each button, then check
 * it and save it, or browse, edit and delete saved cards, all kept in the "datos"
 * SharedPreferences. On creation every slot in mapButtonCart is set to NA, the image list is read
 * once from numbered preference entries, and each button opens a picker that writes the chosen
 * image number into its slot. The add button joins the slots with "|", checks for empty slots,
 * duplicates and an identical saved card, then writes a new cartaNoN entry or overwrites the card
 * chosen for editing, which strCartaUpdate tracks. A banner ad is shown only when the premium flag
 * is "0".
 */
package com.valnerio.activity.modos;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.valnerio.loteria.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class ActivityCreacionDeCartas extends AppCompatActivity {
    /**
     * Marks a slot with no image chosen and, in strCartaUpdate, the absence of a card being
     * edited.
     */
    private final String STR_NA = "NA";
    /**
     * Keys buttonCarta1 to buttonCarta16 in insertion order, so joining the values gives the
     * card's images in button order; each value is an image number or NA.
     */
    private final Map<String, String> mapButtonCart = new LinkedHashMap<>();
    SharedPreferences prefe = null;
    /**
     * Holds the preference key (cartaNoN) of the saved card loaded for editing; while it is NA,
     * the add button creates a new card instead of overwriting one.
     */
    private String strCartaUpdate = STR_NA;
    /**
     * Picker entries in the same order as numerosImagen, so a dialog position indexes both lists.
     */
    List<ImageItem> items = null;
    // The image number of each entry of items, since empty or malformed values are skipped.
    private final List<Integer> numerosImagen = new ArrayList<>();
    private FrameLayout adContainerView;
    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set the flags to make the activity fullscreen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_creacion_de_cartas);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        iniciaPublicidad();
        // This must run before any picker can be used, because metInsertaNumeroImagen only
        // replaces keys that already exist in the map.
        metLlenadoInicialHashMap();
        items = getImagesFromSharedPreferences();
        // llennando los botones.
        Button buttonAgregar = findViewById(R.id.buttonAgregar);
        Button buttonEditar = findViewById(R.id.buttonEditar);
        Button buttonInformacion = findViewById(R.id.buttonInformacion);
        // The layout must define ids buttonCarta1 through buttonCarta16; they are looked up by
        // name, and each lambda keeps its own button and name for the picker.
        for (int indice = 1; indice <= 16; indice++) {
            String nameButton = "buttonCarta" + indice;
            int resId = getResources().getIdentifier(nameButton, "id", getPackageName());
            ImageButton imageButtonCarta = findViewById(resId);
            imageButtonCarta.setOnClickListener(view -> metMuestraDialogItemImage(imageButtonCarta, nameButton));
        }
        buttonAgregar.setOnClickListener(view -> metValidaCartaCompleta());
        buttonEditar.setOnClickListener(view -> metEdicionCartas());
        buttonInformacion.setOnClickListener(view -> mostrarDialogoAyuda());
    }

    private void iniciaPublicidad() {
        adContainerView = findViewById(R.id.ad_view_container);
        adContainerView.setVisibility(View.GONE);
        prefe = getSharedPreferences("datos", Context.MODE_PRIVATE);
        // A missing flag reads as "0", so ads are shown unless premium has been stored with
        // another value.
        String premium = prefe.getString("premium", "0");
        if (Objects.equals(premium, "0")) {
            adContainerView.setVisibility(View.VISIBLE);
            MobileAds.initialize(this, initializationStatus -> {
            });
            // Posting defers loading until the container has been laid out, so getAdSize can
            // usually read a real width instead of falling back to the screen width.
            adContainerView.post(this::loadBanner);
        }
    }

    private void loadBanner() {
        // Create an ad request.
        AdView adView = new AdView(this);
        adView.setAdUnitId(AD_UNIT_ID);
        // Removing earlier children keeps the container to a single banner.
        adContainerView.removeAllViews();
        adContainerView.addView(adView);
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    // Determine the screen width (less decorations) to use for the ad width.
    // If the ad hasn't been laid out, default to the full screen width.
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        // Example: a 1080 px wide container at density 2.625 gives (int)(1080 / 2.625) = 411 dp
        // for the adaptive banner.
        float adWidthPixels = adContainerView.getWidth();
        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Opens a list of every loaded image; choosing one stores that image's number for this slot
     * and shows its bitmap on the button, while Cancel leaves the slot as it was.
     */
    private void metMuestraDialogItemImage(ImageButton imageButtonCarta, String nameButton) {
        // Crear y configurar el AlertDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Seleccionar imagen");
        ImageAdapter adapter = new ImageAdapter(this, items);
        builder.setAdapter(adapter, (dialog, which) -> {
            Bitmap imageBitmapCarta = items.get(which).getImage();
            // The stored number is the image number (preference key) of the choice.
            String numeroImg = String.valueOf(numerosImagen.get(which));
            metInsertaNumeroImagen(nameButton, numeroImg);
            imageButtonCarta.setImageBitmap(imageBitmapCarta);
        });

        builder.setNegativeButton("Cancelar", null);
        // Mostrar el AlertDialog
        builder.show();
    }

    /**
     * Reads image entries stored under the keys "1" to totales (54 when unset), each in the form
     * file|name|third part, and decodes each file from the repoLoteria folder under the app's
     * files directory. Empty values and values that do not split into exactly three parts are
     * skipped, and the matching key number is appended to numerosImagen. The bitmap is null when
     * the file cannot be decoded, and the entry is added anyway.
     */
    private List<ImageItem> getImagesFromSharedPreferences() {
        List<ImageItem> itemList = new ArrayList<>();
        prefe = getSharedPreferences("datos", Context.MODE_PRIVATE);
        int totales = prefe.getInt("totales", 54);
        for (int i = 1; i <= totales; i++) {
            String key = String.valueOf(i);
            String existingData = prefe.getString(key, "");

            if (!existingData.isEmpty()) {
                String[] partes = existingData.split("\\|");

                if (partes.length == 3) {
                    String img = partes[0];
                    String nombre = partes[1];

                    // Decodificar la imagen desde el nombre del archivo
                    String directoryPath = getFilesDir() + "/repoLoteria/";
                    Bitmap bitmap = BitmapFactory.decodeFile(directoryPath + img);

                    // Agregar el bitmap y el nombre a la lista
                    itemList.add(new ImageItem(bitmap, nombre));
                    numerosImagen.add(i);
                }
            }
        }
        return itemList;
    }

    private void metInsertaNumeroImagen(String nameButton, String numeroImg) {
        // The guard ignores names that are not one of the 16 slot keys, so the map never grows
        // past the card's size.
        if (mapButtonCart.containsKey(nameButton)) {
            mapButtonCart.put(nameButton, numeroImg);
        }
    }

    private void metLlenadoInicialHashMap() {
        for (int i = 1; i <= 16; i++) {
            String buttonNombre = "buttonCarta" + i;
            mapButtonCart.put(buttonNombre, STR_NA);
        }
    }

    /**
     * Runs three checks in order and stops at the first failure with a warning: no slot may still
     * be NA, no image may repeat, and the joined string must not equal an already saved card. Only
     * a card that passes all three is saved or used to overwrite the card being edited.
     */
    private void metValidaCartaCompleta() {
        String registroCompleto = TextUtils.join("|", mapButtonCart.values());
        // verificando que la carta este completa.
        if (registroCompleto.contains(STR_NA)) {
            metDialogAdvertencia("Debes llenar toda la carta antes de añadirla.");
            return;
        }
        if (!metVerificaDuplicados(registroCompleto)) {
            metDialogAdvertencia("Ups hay imagenes duplicadas por favor revisa.");
            return;
        }

        boolean cartaRepetida = compararCadenaConSharedPreferences(registroCompleto);
        if (cartaRepetida) {
            metDialogAdvertencia("Ups Esta carta ya la tienes guardada.");
            return;
        }
        metGuardarCarta(registroCompleto);
    }

    /**
     * Compares the record with cartaNo1 up to totalCarta as exact strings; keys that are absent
     * read as an empty string, which never equals a full record.
     */
    private boolean compararCadenaConSharedPreferences(String cartaActual) {
        prefe = getSharedPreferences("datos", Context.MODE_PRIVATE);
        int totalCartas = prefe.getInt("totalCarta", 1);

        for (int i = 1; i <= totalCartas; i++) {
            String clave = "cartaNo" + i;
            String cartaExistente = prefe.getString(clave, "");

            if (cartaActual.equals(cartaExistente)) {
                return true; // La cadena ya existe en SharedPreferences
            }
        }

        return false; // La cadena no existe en SharedPreferences
    }


    /**
     * Example: splitting a 16-value record in which 3 appears twice yields 16 values but a set of
     * 15, so the method returns false.
     */
    private boolean metVerificaDuplicados(String cadena) {
        // Dividir la cadena por el carácter '|'
        String[] valores = cadena.split("\\|");
        // Crear un conjunto para almacenar valores únicos
        Set<String> valoresUnicos = new HashSet<>(Arrays.asList(valores));
        // Verificar si hay duplicados
        return valores.length == valoresUnicos.size();
    }


    private void metDialogAdvertencia(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Advertencia")
                .setMessage(message)
                .setPositiveButton("Aceptar", (dialog, id) -> {
                })
                .setCancelable(false)
                .show();
    }

    private void metGuardarCarta(String cadenaLoteria) {
        prefe = getSharedPreferences("datos", Context.MODE_PRIVATE);
        // The next free slot number, for example 4 when three cards exist; in edit mode it is
        // computed but not used.
        int totalCarta = prefe.getInt("totalCarta", 0) + 1;
        String key = "cartaNo" + totalCarta;
        String keyMejores = "mejorCartaNo" + totalCarta;
        if (!strCartaUpdate.equals(STR_NA)) {
            metGuardarUpdateCarta(cadenaLoteria, strCartaUpdate);
        } else {
            SharedPreferences.Editor editor = prefe.edit();
            editor.putString(key, cadenaLoteria);
            // Each new card gets a companion mejorCartaNoN entry of ten zeros stored under the
            // same number.
            editor.putString(keyMejores, "0|0|0|0|0|0|0|0|0|0");
            editor.putInt("totalCarta", totalCarta);
            editor.apply();
            Toast.makeText(getApplicationContext(), "Carta agregada al repositorio", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Overwrites the card under the edited key with the new record and clears edit mode, so the
     * next add creates a new card. The card count and the mejorCartaNo entry are left as they are.
     */
    private void metGuardarUpdateCarta(String registroCompleto, String strCartaUpdate) {
        prefe = getSharedPreferences("datos", Context.MODE_PRIVATE);
        // Guardar o actualizar los datos en SharedPreferences
        SharedPreferences.Editor editor = prefe.edit();
        editor.putString(strCartaUpdate, registroCompleto);
        editor.apply();
        this.strCartaUpdate = STR_NA;
        Toast.makeText(getApplicationContext(), "Carta actualizada", Toast.LENGTH_LONG).show();
    }

    private void mostrarDialogoAyuda() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Añadir tus cartas");
        String mensaje = "Añadir tus cartas nos ayudará a ofrecerte la mejor opción según el desarrollo del juego. ¡Así sabrás qué carta elegir en cada momento!\n\n" +
                "Presiona el boton GANADORA en la pantalla de inicio para ver el ranking de tus tablas.";
        builder.setMessage(mensaje);
        builder.setPositiveButton("Entendido", (dialog, which) -> dialog.dismiss());
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Reads every saved card, cartaNo1 to totalCarta, into a list and opens the browser dialog at
     * the first card; with no cards it only shows a warning.
     */
    private void metEdicionCartas() {
        int cartaNoTotal = 0;
        ArrayList<String> arrayListCartas = new ArrayList<>();
        prefe = getSharedPreferences("datos", Context.MODE_PRIVATE);
        cartaNoTotal = prefe.getInt("totalCarta", 0);
        if (cartaNoTotal == 0) {
            metDialogAdvertencia("Aun no tienes cartas guardadas.");
            return;
        }
        for (int r = 1; r <= cartaNoTotal; r++) {
            String key = "cartaNo" + r;
            String cartaSimulaNo = prefe.getString(key, "");
            arrayListCartas.add(cartaSimulaNo);
        }
        mostrarSimulacionCarta(arrayListCartas, cartaNoTotal);
    }

    private void mostrarSimulacionCarta(ArrayList<String> listaCartas, int cartaNoTotal) {
        // Holds the index of the shown card, starting at 0; a mutable holder is needed because the
        // button lambdas below cannot reassign a captured local variable.
        AtomicInteger numeroCarta = new AtomicInteger();
        Dialog dialog = new Dialog(ActivityCreacionDeCartas.this);
        dialog.setContentView(R.layout.dialog_simulacion_carta);
        dialog.setCancelable(true);

        TextView cartaNumeroTextView = dialog.findViewById(R.id.cartaNumeroTextView);
        TextView textCartaNo = dialog.findViewById(R.id.textCartaNo);
        cartaNumeroTextView.setText("Carta N°: " + (numeroCarta.get() + 1));
        textCartaNo.setText("Total de cartas: " + cartaNoTotal);
        GridLayout gridNoCarta = dialog.findViewById(R.id.cartaGridLayout);
        metLlenaGrid(gridNoCarta, listaCartas, numeroCarta);
        // Configurar botones en el layout
        Button regresar = dialog.findViewById(R.id.regresarButton);
        Button aceptar = dialog.findViewById(R.id.aceptarButton);
        Button borraTabla = dialog.findViewById(R.id.eliminarButton);
        Button salirDialog = dialog.findViewById(R.id.salirButton);
        Button siguiente = dialog.findViewById(R.id.siguienteButton);

        regresar.setOnClickListener(view -> {
            numeroCarta.getAndDecrement();
            if (numeroCarta.get() < 0) {
                // Stepping back from the first card wraps to the last: with 3 cards, index 0
                // becomes -1 and is set to 2.
                numeroCarta.set(cartaNoTotal - 1);

            }
            cartaNumeroTextView.setText("Carta N°: " + (numeroCarta.get() + 1));
            metLlenaGrid(gridNoCarta, listaCartas, numeroCarta);
        });

        aceptar.setOnClickListener(view -> {
            String tabla = listaCartas.get(numeroCarta.get());
            String[] elementos = tabla.split("\\|");
            // Loads the shown card into the 16 slot buttons and switches the screen to edit mode
            // for that card.
            metLlenadoHashMapUpdate(elementos, numeroCarta);
            dialog.dismiss();
        });

        borraTabla.setOnClickListener(view -> {
            // The browser closes at once, so the confirmation dialog works with the index as it
            // was when delete was pressed.
            metDialogBorrarTabla(numeroCarta);
            dialog.dismiss();
        });

        salirDialog.setOnClickListener(view -> dialog.dismiss());
        siguiente.setOnClickListener(view -> {
            numeroCarta.getAndIncrement();
            if (numeroCarta.get() == cartaNoTotal) {
                // Stepping past the last card wraps to the first: with 3 cards, index 2 becomes 3,
                // equals the total and is reset to 0.
                numeroCarta.set(0);

            }
            cartaNumeroTextView.setText("Carta N°: " + (numeroCarta.get() + 1));
            metLlenaGrid(gridNoCarta, listaCartas, numeroCarta);
        });
        dialog.show();
    }

    /**
     * Copies the first 16 values of the card into the slot map in button order, so the card must
     * have at least 16 values. Each button shows the file _<number>.jpeg from repoLoteria, and
     * strCartaUpdate becomes cartaNo<index + 1>.
     */
    private void metLlenadoHashMapUpdate(String[] elementos, AtomicInteger numeroCarta) {
        int elem = numeroCarta.get();
        strCartaUpdate = "cartaNo" + (elem + 1);
        for (int r = 1; r <= 16; r++) {
            String buttonNombre = "buttonCarta" + r;
            mapButtonCart.put(buttonNombre, elementos[r - 1]);
            // Muestra en cada boton la imagen de la carta seleccionada
            int resIdButton = getResources().getIdentifier(buttonNombre, "id", getPackageName());
            ImageButton imgButton = findViewById(resIdButton);
            String imgPath = getFilesDir().getAbsolutePath() + "/repoLoteria/_" + elementos[r - 1] + ".jpeg";
            imgButton.setImageBitmap(BitmapFactory.decodeFile(imgPath));
        }
    }

    /**
     * Rebuilds the 4-column preview grid from scratch for the card at the current index, so
     * repeated navigation never piles up old views.
     */
    private void metLlenaGrid(GridLayout gridNoCarta, ArrayList<String> listaCartas, AtomicInteger numeroCarta) {
        gridNoCarta.removeAllViews();
        int imageSizeInPixels = getResources().getDimensionPixelSize(R.dimen.image_size);
        int columnCount = 4;  // Número de columnas en el GridLayout
        gridNoCarta.setColumnCount(columnCount);
        String[] valores = listaCartas.get(numeroCarta.get()).split("\\|");
        for (String valor : valores) {
            ImageView imageView = new ImageView(ActivityCreacionDeCartas.this);
            // Cargar la imagen desde el almacenamiento interno
            String imgName = "_" +valor;
            String imgPath = getFilesDir().getAbsolutePath() + "/repoLoteria/" + imgName + ".jpeg";
            Bitmap imgBitmap = BitmapFactory.decodeFile(imgPath);
            // Ajustar la imagen manteniendo el aspect ratio
            if (imgBitmap != null) {
                // Scales the longer side to the image_size dimension and keeps the aspect ratio;
                // for example, with a size of 200 px a 400x600 bitmap gets 200/600 and becomes
                // 133x200.
                float aspectRatio = (float) imageSizeInPixels / Math.max(imgBitmap.getWidth(), imgBitmap.getHeight());
                int newWidth = Math.round(imgBitmap.getWidth() * aspectRatio);
                int newHeight = Math.round(imgBitmap.getHeight() * aspectRatio);
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(imgBitmap, newWidth, newHeight, false);
                imageView.setImageBitmap(scaledBitmap);
            } else {
                // Si la imagen no se encuentra, se usa una imagen predeterminada
                imageView.setImageResource(R.drawable.clemente);
            }
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            gridNoCarta.addView(imageView);
        }
    }

    /**
     * On confirmation, the last card's record and its mejorCartaNo entry are copied into the
     * deleted card's slot, the count drops by one, and the last cartaNo key is removed. Example:
     * with 5 cards, deleting card 2 writes cartaNo5 into cartaNo2 and mejorCartaNo5 into
     * mejorCartaNo2, sets totalCarta to 4 and removes cartaNo5.
     */
    private void metDialogBorrarTabla(AtomicInteger numeroCarta) {
        // Configurar el diálogo de confirmación
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirmación");
        builder.setMessage("¿Seguro que deseas borrarlo?");

        // Botón Sí
        builder.setPositiveButton("Sí",
                (dialog, which) -> {
                    prefe = getSharedPreferences("datos", Context.MODE_PRIVATE);
                    int totalCartas = prefe.getInt("totalCarta", 1);
                    String key = "cartaNo" + totalCartas; //cartaNo
                    String keyMejores = "mejorCartaNo" + totalCartas; //mejorCartaNo

                    // Obtener los datos actuales
                    String registroCompleto = prefe.getString(key, "");
                    String registroCompletoMejores = prefe.getString(keyMejores, "");
                    String numeroCartaKey = "cartaNo" +(numeroCarta.get()+1); //cartaNo
                    String numeroCartaKeyMejores = "mejorCartaNo" +(numeroCarta.get()+1); //mejorCartaNo

                    // Guardar o actualizar los datos en SharedPreferences
                    SharedPreferences.Editor editor = prefe.edit();
                    editor.putString(numeroCartaKey, registroCompleto);
                    editor.putString(numeroCartaKeyMejores, registroCompletoMejores);
                    editor.putInt("totalCarta", totalCartas-1);
                    editor.remove(key);
                    editor.apply();
                    Toast.makeText(getApplicationContext(), "Carta Eliminada", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                });
        // Botón No
        builder.setNegativeButton("No", (dialog, which) -> dialog.dismiss());
        // Crear y mostrar el diálogo
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Metodo para cuando el usuario presiona el boton back del ActionBar o de la pantalla
     */
    @Override
    public boolean onSupportNavigateUp() {
        showExitDialog();
        // Returning false leaves leaving the screen to the exit dialog.
        return false;
    }

    // Metodo para cuando presiona el botón back del celular.
    @Override
    public void onBackPressed() {
        // super is not called, so back only opens the confirmation and the activity closes only
        // through its Salir button.
        showExitDialog();
    }

    private void showExitDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle("Confirmar salida");
        builder.setMessage("¿Estás seguro de que deseas salir?");
        builder.setPositiveButton("Salir", (dialog, which) -> {
            // Empties the picker list before the activity finishes.
            items.clear();
            finish();
        });
        builder.setNegativeButton("Cancelar", (dialog, which) -> dialog.dismiss());
        androidx.appcompat.app.AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Pairs a decoded image, which may be null, with its display name for the picker.
     */
    public static class ImageItem {
        private final Bitmap image;
        private final String name;

        public ImageItem(Bitmap image, String name) {
            this.image = image;
            this.name = name;
        }

        public Bitmap getImage() {
            return image;
        }

        public String getName() {
            return name;
        }
    }

    public static class ImageAdapter extends ArrayAdapter<ImageItem> {

        public ImageAdapter(@NonNull Context context, List<ImageItem> itemList) {
            // Resource id 0 is passed because getView inflates item_image itself rather than
            // relying on the adapter's default view.
            super(context, 0, itemList);
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            // A recycled row is reused, and only its image and text are replaced for the new
            // position.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_image, parent, false);
            }

            ImageView imageView = convertView.findViewById(R.id.imageView);
            TextView textView = convertView.findViewById(R.id.textView);
            ImageItem currentItem = getItem(position);

            // Establecer la imagen y el nombre en las vistas correspondientes
            if (currentItem != null) {
                imageView.setImageBitmap(currentItem.getImage());
                textView.setText(currentItem.getName());
            }

            return convertView;
        }
    }
}
