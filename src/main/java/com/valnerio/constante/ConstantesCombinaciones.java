/*
 * Defines winning board patterns as 16-character strings of '0' and '1', one string per accepted
 * layout, grouped in arrays by pattern name. Each string reads a 4x4 grid row by row, so character
 * index row*4+col marks that cell. For example, ACOSTADAS[0] "1111000000000000" sets cells 0 to 3,
 * which is the top row.
 */
package com.valnerio.constante;

public class ConstantesCombinaciones {

    /**
     * Combinaciones.
     */
    // Acostadas
    public static final String[] ACOSTADAS = new String[]{"1111000000000000", "0000111100000000", "0000000011110000", "0000000000001111"};
    public static final String[] OCHO_LOKAS = new String[]{"1010101001111000","0101010101010101","1100110101000101"};
    public static final String[] PARADA = new String[]{"1000100010001000","0100010001000100","0010001000100010","0001000100010001"};
    /**
     * Nine entries, one for each position of a 2x2 block on the 4x4 grid; CUADRO_EN_MEDIO's single
     * pattern is the fifth entry here.
     */
    public static final String[] CUADRO_CHICO = new String[]{"1100110000000000","0110011000000000","0011001100000000","0000110011000000","0000011001100000","0000001100110000","0000000011001100","0000000001100110","0000000000110011"};
    public static final String[] CUATRO_ESQUINAS = new String[]{"1001000000001001"};
    public static final String[] CUADRO_EN_MEDIO = new String[]{"0000011001100000"};
    public static final String[] DIAGONAL = new String[]{"1000010000100001","0001001001001000"};
    public static final String[] EQUIS = new String[]{"1001011001101001"};
    public static final String[] CIRCULO = new String[]{"1111100110011111"};
    public static final String[] ZETA = new String[]{"1111001001001111"};
    public static final String[] ELE = new String[]{"1000100010001111"};
    public static final String[] LLENA = new String[]{"1111111111111111"};
    /**
     * Holds the 25 patterns of every other array except OCHO_LOKAS, whose three strings do not
     * appear here.
     */
    public static final String[] COMO_SEA = new String[]{"1111000000000000", "0000111100000000", "0000000011110000", "0000000000001111",
            "1000100010001000","0100010001000100","0010001000100010", "0001000100010001",
            "1100110000000000","0110011000000000","0011001100000000","0000110011000000","0000011001100000",
            "0000001100110000","0000000011001100","0000000001100110","0000000000110011",
            "1001000000001001","1000010000100001","0001001001001000",
            "1001011001101001",
            "1111001001001111",
            "1000100010001111",
            "1111100110011111",
            "1111111111111111"};
}
