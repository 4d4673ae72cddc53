/*
 * Holds app-wide static values: billing item keys, a premium flag value, ad block identifiers
 * grouped by interstitial, banner and video, and a few mutable fields that act as shared global
 * state. The final strings are fixed at compile time. arrayBarajaAnterior, CRONOMETRO and
 * actualizarPuntaje can be read and reassigned by any class, so their values depend on whichever
 * code wrote them last.
 */
package com.valnerio.constante;

import com.valnerio.modelos.Historial;

import java.util.ArrayList;

public class Constantes {
    /**
     * Created once when the class loads and never replaced here, so every caller adds to and reads
     * the same list for the life of the process.
     */
    public static ArrayList<Historial> arrayBarajaAnterior = new ArrayList<Historial>();

    public static final String BLOQUE_BILLING = "com.loteria.aplc.premium";
    public static final String BLOQUE_BILLING_CARTA2 = "com.loteria.aplc.carta2";
    public static final String BLOQUE_BILLING_CARTA3 = "com.loteria.aplc.carta3";
    public static final String BLOQUE_BILLING_TRAMPA = "com.loteria.aplc.trampita";

    /**
     * Kept as a String, so comparisons against it need equals rather than ==.
     */
    public static final String NO_PREMIUM = "0";

    public static int CRONOMETRO = 3000;
    /**
     * Starts false; because it is static and non-final, any class can set it and every other class
     * sees the change.
     */
    public static boolean actualizarPuntaje = false;

    // ID Bloques

        // Intersticial

        public static final String ID_BLOQUE_INTERSTICIAL_TODOS_LADOS = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
        public static final String ID_BLOQUE_INTERSTICIAL_ENTRE_JUEGO_MANUAL = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
        public static final String ID_BLOQUE_INTERSTICIAL_ENTRE_JUEGO_AUT = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
        public static final String ID_BLOQUE_INTERSTICIAL_ENTRE_JUEGO_RANDOM_AUT = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
        public static final String ID_BLOQUE_INTERSTICIAL_ENTRE_JUEGO_CARTA_MAYOR = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

        // Banner
                // Ventanas
        public static final String ID_BLOQUE_BANNER_MIS_CARTAS = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
        public static final String ID_BLOQUE_BANNER_MI_SELECCION = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
        public static final String ID_BLOQUE_BANNER_MI_BARAJA = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
        public static final String ID_BLOQUE_BANNER_HISTORIAL = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
        public static final String ID_BLOQUE_BANNER_GANADORA = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
        public static final String ID_BLOQUE_BANNER_TRAMPA = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

        // Tipo de Juego
        public static final String ID_BLOQUE_BANNER_MANUAL = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
        public static final String ID_BLOQUE_BANNER_AUTOMATICO = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
        public static final String ID_BLOQUE_BANNER_RANDOM_AUTOMATICO = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
        public static final String ID_BLOQUE_BANNER_CARTA_MAYOR = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

        // Video
        public static final String ID_BLOQUE_VIDEO = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

}
