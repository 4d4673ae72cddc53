/*
 * Shows the deck's card images in a four-column grid, lets the user pick some of them, and sells a
 * consumable in-app product that stores a card order with the picked values first and the rest
 * shuffled after them. onCreate opens the billing connection, starts banner ads only when the
 * stored "premium" value is "0", and connects the adapter's selection callbacks to selectedImages.
 * The accept button runs metPreCompra, then a confirmation dialog, then compra, which launches the
 * billing flow. onPurchasesUpdated consumes each purchased item, and a successful consume reaches
 * metLlenaShared through consumoCompra. That method writes the order and the "hayCartaTrampa" flag
 * to the "datos" preferences, which also supply the card count and image entries.
 */
package com.valnerio.activity.modos;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valnerio.adaptadores.LoteriaAdapter;
import com.valnerio.loteria.R;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.annotation.Nullable;

/**
 * The adapter listener keeps selectedImages in step with the grid, and the purchase listener lets
 * the client built in billingAbreConexion report purchase results here.
 */
public class ActivityTrampa extends AppCompatActivity implements LoteriaAdapter.OnImageSelectedListener, PurchasesUpdatedListener {

    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    /**
     * Reassigned in iniciaPublicidad and metPreCompra, while metLlenaShared and
     * loadImagesFromFolder open their own local handle on the same "datos" file.
     */
    SharedPreferences prefe = null;
    private BillingClient billingClient;
    /**
     * Set by the price query at setup and again in compra; only the value set in compra is handed
     * to the billing flow.
     */
    private ProductDetails productDetails;
    private FrameLayout adContainerView;
    /**
     * Kept as a field so agregaPrecio can replace its label once the product price arrives.
     */
    private Button buttonAceptar;
    /**
     * Values stay in the order the user picked them, and that order becomes the front of the
     * stored sequence.
     */
    private final ArrayList<Integer> selectedImages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_trampa);

        // Obtener el ActionBar y habilitar el botón de regresar
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Starts the asynchronous connection whose price result later becomes the accept button's
        // text through agregaPrecio.
        billingAbreConexion();
        iniciaPublicidad();

        RecyclerView recyclerView = findViewById(R.id.recyclerViewLoteria);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4)); // Muestra las imágenes en 4 columnas
        // The list can be shorter than "totales" because entries that are empty or do not split
        // into exactly three fields are skipped.
        List<Bitmap> imageList = loadImagesFromFolder();
        LoteriaAdapter adapter = new LoteriaAdapter(imageList);
        adapter.setOnImageSelectedListener(this);
        recyclerView.setAdapter(adapter);

        buttonAceptar = findViewById(R.id.buttonAceptar);
        Button btnAyuda = findViewById(R.id.btn_ayuda);

        // The button never buys directly; metPreCompra first checks for a selection and for the
        // stored flag.
        buttonAceptar.setOnClickListener(v -> {
            metPreCompra();
        });

        btnAyuda.setOnClickListener(v -> {
            mostrarDialogOrdenBarajas();
        });
    }

    private void iniciaPublicidad() {
        adContainerView = findViewById(R.id.ad_view_container);
        // Hidden by default and shown only when "premium" equals "0", which is also what a missing
        // key yields.
        adContainerView.setVisibility(View.GONE);
        prefe = getSharedPreferences("datos", MODE_PRIVATE);
        String premium = prefe.getString("premium", "0");
        if (Objects.equals(premium, "0")) {
            adContainerView.setVisibility(View.VISIBLE);
            MobileAds.initialize(this, initializationStatus -> {
            });
            // Posting defers loadBanner until after layout, so getAdSize can usually read the
            // container's measured width instead of 0.
            adContainerView.post(this::loadBanner);
        }
    }

    // ----------------------------
    // INICIA CODIGO DE PUBLICIDAD
    // ----------------------------
    private void loadBanner() {
        // Create an ad request.
        AdView adView = new AdView(this);
        adView.setAdUnitId(AD_UNIT_ID);
        adContainerView.removeAllViews();
        adContainerView.addView(adView);

        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);

        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = adContainerView.getWidth();

        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // Converts pixels to dp for the adaptive size, e.g. 1080 px at density 2.625 gives 411.
        int adWidth = (int) (adWidthPixels / density);
        return
                AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
    // TERMINA CODIGO DE PUBLICIDAD

    private void metLlenaShared(){
        // Uses the same "totales" key and default of 54 as loadImagesFromFolder.
        SharedPreferences prefe = getSharedPreferences("datos", MODE_PRIVATE);
        int totalImagenes = prefe.getInt("totales", 54);

        ArrayList<Integer> imagenes = new ArrayList<>();
        Set<Integer> primerOrden = new LinkedHashSet<>();
        Set<Integer> segundoOrden = new LinkedHashSet<>();

        // Fills every number from 1 to totales inclusive, 1 to 54 by default, before shuffling.
        for (int i = 1; i<= totalImagenes; i++){
            imagenes.add(i);
        }

        // Mezclar las imágenes
        Collections.shuffle(imagenes);
        // Agregar las imágenes priorizadas primero

        primerOrden.addAll(selectedImages);
        segundoOrden.addAll(imagenes);

        // Because primerOrden is a LinkedHashSet, the selected values keep their order at the
        // front and repeats from the shuffled set are dropped, e.g. selection [7, 3] with shuffle
        // [3, 12, 7, 1] gives "7|3|12|1".
        primerOrden.addAll(segundoOrden);

        //Unir números en una cadena separada por "|"
        String imagenesString = TextUtils.join("|", primerOrden);

        // Guardar en SharedPreferences
        SharedPreferences.Editor editor = prefe.edit();
        editor.putString("cartaTrampa", imagenesString);
        // metPreCompra reads this "si" value to refuse a second purchase from this screen.
        editor.putString("hayCartaTrampa", "si");
        editor.apply();

        // onBackPressed is overridden below, so this opens the exit confirmation instead of
        // closing the screen immediately.
        runOnUiThread(() -> {
            Toast.makeText(getApplicationContext(), "Baraja preparada ¡Ya puedes usarla!", Toast.LENGTH_LONG).show();
            onBackPressed();
        });
    }

    /**
     * Reads entries keyed "1" to "totales"; for a value with exactly three "|" fields, the first
     * field names a file under repoLoteria in the app's files directory.
     */
    private List<Bitmap> loadImagesFromFolder() {
        List<Bitmap> imageList = new ArrayList<>();
        SharedPreferences prefe = getSharedPreferences("datos", MODE_PRIVATE);
        int numeroCartas = prefe.getInt("totales", 54);

        String informacion;
        String[] barajas;
        for (int i = 1; i<= numeroCartas; i++){
            informacion = prefe.getString(String.valueOf(i), "");
            if (!informacion.isEmpty()) {
                // split takes a regular expression, so the pipe is escaped; "a|b|c" gives three
                // parts.
                barajas = informacion.split("\\|");

                if (barajas.length == 3) {
                    String idImagen = barajas[0];

                    // BitmapFactory.decodeFile returns null for a missing or undecodable file, and
                    // the result is added as it is.
                    Bitmap bitmap = BitmapFactory.decodeFile(getFilesDir() + "/repoLoteria/" + idImagen);
                    imageList.add(bitmap);

                }
            }
        }
        return imageList;
    }

    /**
     * Only explains the feature and changes no state.
     */
    private void mostrarDialogOrdenBarajas(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Orden de las Barajas");

        builder.setMessage("Elige el orden de las imágenes para determinar el orden de aparición de las barajas.\n" +
                "Selecciona las imágenes que deseas mostrar, las no seleccionadas se mostrarán después.\n" +
                "Este truco se puede activar tanto en el modo MANUAL como en el modo AUTOMÁTICO.\n" +
                "Activa el interruptor en la parte superior derecha de la pantalla para utilizarlo.\n" +
                "Tenga en cuenta que este truco solo se puede utilizar una vez y es necesario adquirir otro después de su uso.");

        builder.setPositiveButton("Aceptar", (dialog, which) -> dialog.dismiss());

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // Only an OK result with a non-null list leads to consumption; the other codes only show a
        // toast.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            // Consumir cada compra para que el truco pueda adquirirse de nuevo
            for(Purchase compra: purchases){
                // Pending purchases, allowed by enablePendingPurchases, are skipped and not
                // consumed here.
                if (compra.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                    continue;
                }
                ConsumeParams consumeParams = ConsumeParams.newBuilder()
                        .setPurchaseToken(compra.getPurchaseToken())
                        .build();

                // The card order is written only after the consume succeeds; a failed consume
                // writes nothing.
                ConsumeResponseListener listener = (billingResult12, s) -> {
                    if (billingResult12.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        return;
                    }
                    // Takes the purchase's first product id, which consumoCompra does not use.
                    String idCompra = compra.getProducts().get(0);
                    consumoCompra(idCompra);
                };

                billingClient.consumeAsync(consumeParams, listener);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            Toast.makeText(getApplication(),"Ya fue comprado este producto", Toast.LENGTH_SHORT).show();
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Toast.makeText(getApplication(),"Compra cancelada", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getApplication(),"Ocurrio un error al realizar la compra", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The client must have its listener and pending-purchase support set before build; setup
     * completes asynchronously, and only an OK result triggers the price query.
     */
    public void billingAbreConexion(){
        billingClient = BillingClient.newBuilder(this)
                .setListener(this)
                .enablePendingPurchases()
                .build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Asks for the same product id and INAPP type that compra requests.
                    QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(
                                    ImmutableList.of(QueryProductDetailsParams.Product.newBuilder()
                                                    .setProductId("com.loteria.aplc.trampita")                               //Aquí se cambia por el id de la compra que se desee realizar
                                                    .setProductType(BillingClient.ProductType.INAPP)
                                                    .build()
                                    )
                            ).build();

                    billingClient.queryProductDetailsAsync(
                            queryProductDetailsParams, (billingResult1, productDetailsList) -> {
                                // billingResult1 is not checked here; an empty list alone is
                                // reported as a price error.
                                if (!productDetailsList.isEmpty()) {
                                    productDetails = productDetailsList.get(0);
                                    // Each returned product's formatted price overwrites the
                                    // button text, and requireNonNull throws if a product has no
                                    // one-time offer.
                                    for (ProductDetails details: productDetailsList) {
                                        runOnUiThread(() -> {
                                            ProductDetails.OneTimePurchaseOfferDetails precio;
                                            precio = Objects.requireNonNull(details.getOneTimePurchaseOfferDetails());
                                            String dato = precio.getFormattedPrice();
                                            agregaPrecio(dato);
                                        });
                                    }
                                } else {
                                    Toast.makeText(getApplication(), "Error al obtener precio", Toast.LENGTH_SHORT).show();
                                }
                            });

                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only a toast is shown; no reconnection is attempted here.
                Toast.makeText(getApplication(), "No hay conexión", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void agregaPrecio(String dato){
        // default_precio_trampa is a format string that receives the formatted price as its
        // argument.
        String textoFormateado = getString(R.string.default_precio_trampa, dato);
        buttonAceptar.setText(textoFormateado);
    }

    //AlertDialog para confirmar la compra
    private void mostrarDialogoConfirmacionCompra() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // compra runs only from Aceptar; Cancelar just closes the dialog.
        builder.setTitle("Confirmación de Compra")
                .setMessage("¿Estás seguro de realizar esta compra?\n" +
                        "Recuerda que no se aceptan devoluciones ni cambios después de la confirmación.")
                .setPositiveButton("Aceptar", (dialog, which) -> {
                    // Acción al confirmar la compra
                    compra();
                })
                .setNegativeButton("Cancelar", (dialog, which) -> {
                    // Acción al cancelar la compra
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void mostrarAlertaSinSeleccion(){
        new AlertDialog.Builder(this)
                .setTitle("Advertencia")
                .setMessage("Ups! No has seleccionado ninguna imagen.")
                .setPositiveButton("Aceptar", null)
                .show();
    }

    private void mostrarAlertaSiTrampa(){
        new AlertDialog.Builder(this)
                .setTitle("Advertencia")
                .setMessage("Ya compraste el truco para ganar, esta ventana quedara inservible.")
                .setPositiveButton("Aceptar", null)
                .show();
    }

    /**
     * Three outcomes: an empty selection shows a warning, a flag of "no" or a missing key opens
     * the confirmation, and any other value shows the already-bought warning.
     */
    private void metPreCompra() {
        // Verificar si hay imágenes seleccionadas
        if (selectedImages.isEmpty()) {
            // Si no hay selección, muestra una alerta
            mostrarAlertaSinSeleccion();
        } else {
            prefe = getSharedPreferences("datos", MODE_PRIVATE);
            String hayCartaTrampa = prefe.getString("hayCartaTrampa", "no");
            if (hayCartaTrampa.equals("no")){
                // Si hay al menos una imagen seleccionada, muestra el diálogo de confirmación
                mostrarDialogoConfirmacionCompra();
            } else {
                mostrarAlertaSiTrampa();
            }
        }
    }

    /**
     * Queries the product again instead of reusing the stored field and launches the purchase only
     * when the query returns OK with at least one product; otherwise nothing is shown, and the
     * result of a launched purchase arrives in onPurchasesUpdated.
     */
    private void compra(){
        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(
                        ImmutableList.of(QueryProductDetailsParams.Product.newBuilder()
                                .setProductId("com.loteria.aplc.trampita")                               //Aquí se cambia por el id de la compra que se desee realizar
                                .setProductType(BillingClient.ProductType.INAPP)
                                .build()
                        )
                ).build();
        billingClient.queryProductDetailsAsync(
                queryProductDetailsParams, (billingResult1, productDetailsList) -> {
                    if(billingResult1.getResponseCode() == BillingClient.BillingResponseCode.OK && !productDetailsList.isEmpty()){
                        productDetails = productDetailsList.get(0);

                        ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                                ImmutableList.of(
                                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                                .setProductDetails(productDetails)
                                                .build()
                                );
                        BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
                        builder.setProductDetailsParamsList(productDetailsParamsList);
                        BillingFlowParams billingFlowParams = builder.build();
                        // Needs the outer activity reference because this runs inside the query
                        // callback.
                        billingClient.launchBillingFlow(ActivityTrampa.this, billingFlowParams);
                    }
                });
    }
    /**
     * Any consumed purchase writes the order, whatever its product id.
     */
    public void consumoCompra(String idCompra){
        metLlenaShared();
    }

    /**
     * Appends even if the value is already present; the LinkedHashSet in metLlenaShared later
     * drops repeats.
     */
    @Override
    public void onImageSelected(Integer imagePath) {
        // Lógica para agregar la imagen seleccionada al ArrayList
        selectedImages.add(imagePath);
    }

    /**
     * The argument is an Integer, so remove deletes the first equal element by value rather than
     * by index.
     */
    @Override
    public void onImageDeselected(Integer imagePath) {
        // Lógica para remover la imagen seleccionada del ArrayList
        selectedImages.remove(imagePath);
    }

    /**
     * Returns false after showing the dialog; leaving is done by finish in the dialog's positive
     * button.
     */
    @Override
    public boolean onSupportNavigateUp() {
        // Mostrar diálogo al presionar el botón de regresar
        showExitDialog();
        return false;
    }

    /**
     * super is not called, so back never closes the screen without the confirmation dialog.
     */
    @Override
    public void onBackPressed() {
        // Mostrar diálogo al presionar el botón físico de regresar
        showExitDialog();
    }

    // Método para mostrar el diálogo de confirmación para salir
    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirmar salida");
        builder.setMessage("¿Estás seguro de que deseas salir?");

        // finish closes only this activity and returns to the previous one.
        builder.setPositiveButton("Salir", (dialog, which) -> {
            // Regresar a la actividad anterior
            finish();
        });

        builder.setNegativeButton("Cancelar", (dialog, which) -> {
            // Cerrar el diálogo y continuar en la actividad
            dialog.dismiss();
        });

        builder.create().show();
    }
}
