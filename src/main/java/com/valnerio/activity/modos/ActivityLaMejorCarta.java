package com.valnerio.activity.modos;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.valnerio.loteria.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

public class ActivityLaMejorCarta extends AppCompatActivity {
    SharedPreferences sharedPreferences = null;

    ArrayList<String> arrayOrdenMejorCarta16x4 = new ArrayList<>();
    ArrayList<String> arrayOrdenGanadas = new ArrayList<>();
    SharedPreferences prefe = null;
    private String strResultados;
    private TextView textViewRanking;
    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    private FrameLayout adContainerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Activa el modo de pantalla completa
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_la_mejor_carta);

        ActionBar actionBar = getSupportActionBar();

        // Configura el ActionBar si no es nulo
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        metLlenadoCartaInicial();
        iniciaPublicidad();

        // Referencias a los botones
        Button buttonPuntos = findViewById(R.id.buttonPuntos);
        Button buttonVer = findViewById(R.id.buttonVer);
        Button buttonInformacion = findViewById(R.id.buttonInformacion);
        textViewRanking = findViewById(R.id.textTituloMejorCarta);

        // Establece los listeners para cada botón
        buttonPuntos.setOnClickListener(view -> {
            metDialogGanadas();
        });

        buttonVer.setOnClickListener(view -> {
            metEdicionCartas();
        });

        buttonInformacion.setOnClickListener(view -> {
            mostrarDialogoAyuda();
        });
    }

    //_____________________________________________________________________________Iniciamos_la_pubiedad_____________________
    private void iniciaPublicidad() {
        adContainerView = findViewById(R.id.ad_view_container);
        adContainerView.setVisibility(View.GONE);
        String premium;

        prefe = getSharedPreferences("datos", Context.MODE_PRIVATE);
        premium = prefe.getString("premium", "0");

        // A missing "premium" value counts as "0", so ads show unless the flag was set to
        // something else.
        if (Objects.equals(premium, "0")) {
            adContainerView.setVisibility(View.VISIBLE);
            // Initialize the Google Mobile Ads SDK.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {}
            });
            // Since we're loading the banner based on the adContainerView size, we need to wait until this
            // view is laid out before we can get the width.
            adContainerView.post(this::loadBanner);
        }

    }

    private void loadBanner() {
        // Create a new ad view.
        AdView adView = new AdView(this);
        adView.setAdUnitId(AD_UNIT_ID);
        // Clears any earlier AdView so repeated loads do not stack banners.
        adContainerView.removeAllViews();
        adContainerView.addView(adView);

        // Determine the screen width (less decorations) to use for the ad width.
        // If the ad hasn't been laid out, default to the full screen width.
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);

        // Start loading the ad in the background.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        // Step 2 - Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        float adWidthPixels = adContainerView.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = widthPixels;
        }

        // Converts pixels to dp for the adaptive size. For example, 1080 px at density 2.625 gives
        // 411 dp.
        int adWidth = (int) (adWidthPixels / density);

        // Step 3 - Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(ActivityLaMejorCarta.this, adWidth);
    }


    /**
     * Must run after metOrdenaLasMejoresCartas, which assigns sharedPreferences and fills both
     * ranked lists. It then shows the top-ranked card (index 0).
     */
    private void metLlenadoCartaInicial(){
        metOrdenaLasMejoresCartas();
        String resultados="12|45|23|38|7|51|16|33|29|9|42|19|26|5|49|31", imagen;

        resultados = sharedPreferences.getString(arrayOrdenMejorCarta16x4.get(0),resultados);

        // The ranked value, not the card, is kept here, and metDialogGanadas later splits it into
        // one figure per position.
        strResultados=arrayOrdenGanadas.get(0);
        // The stored string needs at least 16 parts, or parts[i - 1] throws. The default has
        // exactly 16.
        String[] parts = resultados.split("\\|");

        // Recorre los 16 botones de la carta
        for (int i = 1; i <= 16; i++) {
            String buttonId = "buttonCarta" + i;

            // Buscar el botón por su nombre y obtener la referencia
            ImageButton button = findViewById(getResources().getIdentifier(buttonId, "id", getPackageName()));

            // Asigna la imagen de la carta al botón
            imagen = "_" + parts[i - 1];
            // Loads files such as repoLoteria/_12.jpeg. If the file is missing, decodeFile returns
            // null and the button ends up with no image.
            Bitmap bitmap = BitmapFactory.decodeFile(getFilesDir().getAbsolutePath() + "/repoLoteria/"+imagen+".jpeg");
            button.setImageBitmap(bitmap);
        }

    }

    /**
     * Builds two parallel lists ranked by descending sum of each stored card's numbers. Index i in
     * arrayOrdenGanadas and arrayOrdenMejorCarta16x4 always refers to the same entry. The callers
     * rely on that pairing.
     */
    private void metOrdenaLasMejoresCartas() {
        Map<String, String> hashMapOrdenaMejorCartas = new HashMap<>();
        String clave;

        sharedPreferences = getSharedPreferences("datos", Context.MODE_PRIVATE);

        // At least 1 here, so with nothing saved (or every card deleted) there is still one entry:
        // the default card under mejorCartaNo1.
        int totalCartas = Math.max(1, sharedPreferences.getInt("totalCarta", 1));

        // Agregar los datos a un HashMap
        for (int i = 1; i <= totalCartas; i++) {
            clave = "mejorCartaNo" + i;
            hashMapOrdenaMejorCartas.put(clave, sharedPreferences.getString(clave, "12|45|23|38|7|51|16|33|29|9|42|19|26|5|49|31"));
        }

        // Crear una lista de entrada para ordenar el HashMap
        List<Entry<String, String>> listaEntradas = new ArrayList<>(hashMapOrdenaMejorCartas.entrySet());

        // Ordenar la lista de entradas en función de la suma
        Collections.sort(listaEntradas, (entrada1, entrada2) -> {
            int suma1 = calcularSuma(entrada1.getValue());
            int suma2 = calcularSuma(entrada2.getValue());
            return Integer.compare(suma2, suma1); // Orden descendente
        });

        // Guardar los datos ordenados
        for (Entry<String, String> entrada : listaEntradas) {
            clave = entrada.getKey();

            arrayOrdenGanadas.add(entrada.getValue());

            // Turns a key like "mejorCartaNo3" into "cartaNo3", the key the card itself is read
            // from.
            String strOrden = clave.replace("mejorC", "c");
            arrayOrdenMejorCarta16x4.add(strOrden);
        }

    }

    // Función para calcular la suma de los números en un valor (cadena)
    private int calcularSuma(String valor) {
        String[] parts = valor.split("\\|");
        int suma = 0;
        for (String part : parts) {
            suma += Integer.parseInt(part);
        }
        return suma;
    }

    private void metDialogAdvertencia(String strMsg) {
        AlertDialog.Builder builderResultados = new AlertDialog.Builder(this);
        builderResultados.setTitle("Advertencia");
        builderResultados.setMessage(strMsg);
        builderResultados.setPositiveButton("Aceptar", (dialogResultados, which) -> {
        });
        builderResultados.setCancelable(false);
        builderResultados.show();
    }

    private void mostrarDialogoAyuda() {
        AlertDialog.Builder builderAyuda = new AlertDialog.Builder(this);
        builderAyuda.setTitle("La mejor carta");
        builderAyuda.setMessage("Te estamos mostrando la mejor carta en base a nuestros entrenamientos de IA mas tus cartas agregadas" +
                "\nQueremos que sepas que estamos constantemente trabajando en mejorar nuestra inteligencia artificial para brindarte resultados aún más precisos y relevantes aunque no ingreses tus cartas físicas.");
        builderAyuda.setPositiveButton("Entendido", (dialog, which) -> {
            // Cierra el diálogo
            dialog.dismiss();
        });
        AlertDialog dialogAyuda = builderAyuda.create();
        dialogAyuda.show();
    }

    private void metEdicionCartas() {
        ArrayList<String> cartaSelect = new ArrayList<>();
        String strCartas;
        sharedPreferences = getSharedPreferences("datos", Context.MODE_PRIVATE);
        int totalCartas;
        // Defaults to 0 here, unlike the ranking, so an empty store shows the warning instead of
        // the default card.
        totalCartas = sharedPreferences.getInt("totalCarta", 0);
        if (totalCartas==0){
            metDialogAdvertencia("Aun no tienes cartas guardadas.");
        }else{
            for (int i = 0; i < totalCartas; i++) {
                // Requires the ranking built in onCreate to hold at least totalCartas entries. A
                // missing key yields an empty string.
                String clave = arrayOrdenMejorCarta16x4.get(i);
                strCartas = sharedPreferences.getString(clave,"");
                cartaSelect.add(strCartas);}
            mostrarSimulacionCarta(cartaSelect, totalCartas);
        }
    }

    @SuppressLint({"Recycle", "SetTextI18n"})
    private void mostrarSimulacionCarta(ArrayList<String> arrayList, int totalCartas) {
        // Lambdas can only capture effectively final variables, so the current position lives in
        // this mutable holder, which all four buttons share.
        AtomicInteger index = new AtomicInteger();
        Dialog simulacionCartaDialog = new Dialog(this);
        simulacionCartaDialog.setContentView(R.layout.dialog_simulacion_mejor_carta);
        simulacionCartaDialog.setCancelable(true);

        TextView cartaNumeroTextView = simulacionCartaDialog.findViewById(R.id.cartaNumeroTextView);
        TextView textCartaNo = simulacionCartaDialog.findViewById(R.id.textCartaNo);
        cartaNumeroTextView.setText("Ranking N°: " + (index.get() + 1));
        textCartaNo.setText("Total de cartas: " + (totalCartas));
        GridLayout cartaGridLayout = simulacionCartaDialog.findViewById(R.id.cartaGridLayout);
        metLlenaGrid(cartaGridLayout, arrayList,index);

        Button regresarButton = simulacionCartaDialog.findViewById(R.id.regresarButton);
        Button aceptarButton = simulacionCartaDialog.findViewById(R.id.aceptarButton);
        Button salirButton = simulacionCartaDialog.findViewById(R.id.salirButton);
        Button siguienteButton = simulacionCartaDialog.findViewById(R.id.siguienteButton);

        regresarButton.setOnClickListener(v -> {
            // Wraps around: with 3 cards, stepping back from 0 lands on 2.
            index.getAndDecrement();
            if (index.get() < 0) {
                index.set(totalCartas - 1);
            }
            cartaNumeroTextView.setText("Ranking N°: " + (index.get() + 1));
            metLlenaGrid(cartaGridLayout, arrayList,index);
        });

        aceptarButton.setOnClickListener(v -> {
            // Obtén la cadena seleccionada por el usuario para la carta actual.
            String cartaElegida = arrayList.get(index.get());

            // Divide la cadena en partes usando el carácter '|' como separador.
            String[] parts = cartaElegida.split("\\|");

            // Actualiza el valor de strResultados con la carta seleccionada.
            strResultados=arrayOrdenGanadas.get(index.get());
            textViewRanking.setText("Carta en el Ranking N° " + (index.get() + 1));
            // Asigna imágenes a cada botón basándote en los valores de las partes.
            metLlenadoCartaUpdate(parts);
            simulacionCartaDialog.dismiss();
        });

        salirButton.setOnClickListener(v -> simulacionCartaDialog.dismiss());

        siguienteButton.setOnClickListener(v -> {
            // Wraps forward: with 3 cards, stepping on from 2 returns to 0.
            index.getAndIncrement();
            if (index.get() == totalCartas) {
                index.set(0);
            }
            cartaNumeroTextView.setText("Ranking N°: " + (index.get() + 1));
            metLlenaGrid(cartaGridLayout, arrayList,index);
        });

        simulacionCartaDialog.show();
    }

    @SuppressLint("DiscouragedApi")
    private void metLlenadoCartaUpdate(String[] parts){

        // Recorre los 16 botones de la carta
        for (int i = 1; i <= 16; i++) {
            String buttonId = "buttonCarta" + i;

            // Buscar el botón por su nombre y obtener la referencia
            ImageButton button = findViewById(getResources().getIdentifier(buttonId, "id", getPackageName()));

            // Asigna la imagen de la carta al botón
            String imagen = "_" + parts[i - 1];
            Bitmap bitmap = BitmapFactory.decodeFile(getFilesDir().getAbsolutePath() + "/repoLoteria/"+imagen+".jpeg");
            button.setImageBitmap(bitmap);
        }

    }

    private void metLlenaGrid(GridLayout gridLayout, ArrayList<String> arrayList, AtomicInteger index) {
        gridLayout.removeAllViews();
        int imageViewSize = getResources().getDimensionPixelSize(R.dimen.image_size);
        gridLayout.setColumnCount(4);

        // One cell per part, laid out four per row, so a 16-part card gives a 4x4 grid.
        String[] valores = arrayList.get(index.get()).split("\\|");
        for (String value : valores) {
            ImageView imageView = new ImageView(this);
            Bitmap bitmap = BitmapFactory.decodeFile(getFilesDir().getAbsolutePath() + "/repoLoteria/_"+ value +".jpeg");

            if (bitmap != null) {
                // Scales so the longer side equals image_size. With image_size 120 and a 240x360
                // bitmap, scale is 1/3 and the result is 80x120.
                float scale = (float) imageViewSize / Math.max(bitmap.getWidth(), bitmap.getHeight());
                int newImageWidth = Math.round(bitmap.getWidth() * scale);
                int newImageHeight = Math.round(bitmap.getHeight() * scale);
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, newImageWidth, newImageHeight, false);
                imageView.setImageBitmap(scaledBitmap);
            } else {
                // Usar drawable como predeterminado si bitmap es nulo
                imageView.setImageResource(R.drawable.clemente);
            }
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            gridLayout.addView(imageView);
        }
    }

    private void metDialogGanadas() {
        // Crear una cadena para mostrar los resultados en el AlertDialog
        StringBuilder resultadoMessage = new StringBuilder();
        String[] parts = strResultados.split("\\|");
        String[] posiciones = {"Acostada", "Parada", "Cuadro chico", "Cuatro esquinas", "Diagonal", "X","Z","L","Círculo", "Llena"};

        // Solo se muestran tantas partes como posiciones existen
        int total = Math.min(parts.length, posiciones.length);
        for (int i = 0; i < total; i++) {
            // Agregar el resultado al mensaje
            resultadoMessage.append(posiciones[i]);
            resultadoMessage.append(": ");
            resultadoMessage.append(parts[i]);
            resultadoMessage.append("\n");
        }

        // Crear el cuadro de diálogo de alerta y mostrar el mensaje final
        AlertDialog.Builder builderResultados = new AlertDialog.Builder(this);
        builderResultados.setTitle("Resultados");
        builderResultados.setMessage(resultadoMessage.toString());
        builderResultados.setPositiveButton("Cerrar", (dialogResultados, which) -> {
            // Cerrar el diálogo
            dialogResultados.dismiss();
        });

        AlertDialog alertDialogResultados = builderResultados.create();
        alertDialogResultados.show();
    }

    //_____________________________Dialog_preguntando_si_estas_seguro_de_salir______________________________

    @Override
    public boolean onSupportNavigateUp() {
        // Muestra un diálogo de confirmación
        showExitDialog();
        // Returning false keeps up-navigation from leaving the activity. Leaving happens only
        // through the dialog's "Salir" button.
        return false;
    }

    @Override
    public void onBackPressed() {
        // Muestra un diálogo de confirmación al presionar el botón "Atrás"
        showExitDialog();
    }

    private void showExitDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle("Confirmar salida");
        builder.setMessage("¿Estás seguro de que deseas salir?");
        builder.setPositiveButton("Salir", (dialog, which) -> {
            // Si el usuario presiona "Salir," cierra la actividad
            finish();
        });
        builder.setNegativeButton("Cancelar", (dialog, which) -> {
            // Si el usuario presiona "Cancelar," simplemente cierra el diálogo
            dialog.dismiss();
        });
        androidx.appcompat.app.AlertDialog dialog = builder.create();
        dialog.show();
    }

}
