/*
 * Turns a card number into the drawable resource id for that card's picture, with no side effects.
 * metImagenes returns R.drawable._n for n from 1 to 54, which are the ids AudioImagen.muestraTodo
 * puts on screen, and a fallback drawable for any other number. Because it only returns an int,
 * callers decide where and when the image is shown.
 */
package com.valnerio.clases.genericas;

import com.valnerio.loteria.R;

public class ImagenBaraja {

    /**
     * Reads no state and touches no view, so the result depends on numero alone; for example, 7
     * returns R.drawable._7.
     */
    public int metImagenes(int numero) {

        return switch (numero) {
            case 1 -> R.drawable._1;
            case 2 -> R.drawable._2;
            case 3 -> R.drawable._3;
            case 4 -> R.drawable._4;
            case 5 -> R.drawable._5;
            case 6 -> R.drawable._6;
            case 7 -> R.drawable._7;
            case 8 -> R.drawable._8;
            case 9 -> R.drawable._9;
            case 10 -> R.drawable._10;
            case 11 -> R.drawable._11;
            case 12 -> R.drawable._12;
            case 13 -> R.drawable._13;
            case 14 -> R.drawable._14;
            case 15 -> R.drawable._15;
            case 16 -> R.drawable._16;
            case 17 -> R.drawable._17;
            case 18 -> R.drawable._18;
            case 19 -> R.drawable._19;
            case 20 -> R.drawable._20;
            case 21 -> R.drawable._21;
            case 22 -> R.drawable._22;
            case 23 -> R.drawable._23;
            case 24 -> R.drawable._24;
            case 25 -> R.drawable._25;
            case 26 -> R.drawable._26;
            case 27 -> R.drawable._27;
            case 28 -> R.drawable._28;
            case 29 -> R.drawable._29;
            case 30 -> R.drawable._30;
            case 31 -> R.drawable._31;
            case 32 -> R.drawable._32;
            case 33 -> R.drawable._33;
            case 34 -> R.drawable._34;
            case 35 -> R.drawable._35;
            case 36 -> R.drawable._36;
            case 37 -> R.drawable._37;
            case 38 -> R.drawable._38;
            case 39 -> R.drawable._39;
            case 40 -> R.drawable._40;
            case 41 -> R.drawable._41;
            case 42 -> R.drawable._42;
            case 43 -> R.drawable._43;
            case 44 -> R.drawable._44;
            case 45 -> R.drawable._45;
            case 46 -> R.drawable._46;
            case 47 -> R.drawable._47;
            case 48 -> R.drawable._48;
            case 49 -> R.drawable._49;
            case 50 -> R.drawable._50;
            case 51 -> R.drawable._51;
            case 52 -> R.drawable._52;
            case 53 -> R.drawable._53;
            case 54 -> R.drawable._54;
            // 0, negative numbers and numbers above 54 all land here, so every input yields a
            // usable resource id. For example, 55 returns R.drawable.clemente rather than
            // throwing.
            default -> R.drawable.clemente;
        };
    }

}
