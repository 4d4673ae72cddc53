/*
 * Shows a drawn card from a 54-card deck and records it. Given a card number from 1 to 54,
 * muestraTodo does three things: it puts that card's drawable into the caller's ImageView, appends
 * a Historial with the card's name and the same drawable id to the static list
 * Constantes.arrayBarajaAnterior, and plays the card's preloaded clip from the caller's SoundPool.
 * The class keeps nothing itself. The view, the pool and the array of sound ids all come in as
 * arguments, and the only other state it changes is that shared list. Card n always uses
 * R.drawable._n, the same id ImagenBaraja.metImagenes returns for n, so the two mappings stay in
 * step only if both are edited together.
 */
package com.valnerio.clases.genericas;

import android.media.SoundPool;
import android.widget.ImageView;

import com.valnerio.constante.Constantes;
import com.valnerio.loteria.R;
import com.valnerio.modelos.Historial;

/**
 * Has no fields, so every instance behaves the same and one can be created per call or kept and
 * reused. All lasting effects go to the arguments and to Constantes.arrayBarajaAnterior.
 */
public class AudioImagen {

    /**
     * numero is the card number, 1 to 54. sound holds the SoundPool ids in card order, so card n
     * plays sound[n - 1], and the array needs at least numero entries. Because this touches
     * imageView, call it on the thread that owns that view, normally the UI thread. Each call
     * appends to the shared static list Constantes.arrayBarajaAnterior and never removes entries
     * or checks for duplicates, so drawing the same number twice records it twice.
     */
    public void muestraTodo(int numero, ImageView imageView, SoundPool soundPool, int[] sound) {

        // Only 1 to 54 match a case, and there is no default. So 0, a negative number or 55
        // returns silently: the image stays as it was, no history entry is added and nothing
        // plays. ImagenBaraja.metImagenes falls back to a default image for such numbers instead.
        switch (numero) {
            // Every case runs the same three steps in the same order: image, history, sound. If
            // sound is shorter than numero, play throws ArrayIndexOutOfBoundsException only after
            // the image has changed and the history entry was added, so the list then holds a card
            // whose sound never played.
            case 1:
                // setImageResource takes the int id from the generated R class. The same id is
                // stored in the history entry on the next line, so whatever later reads the list
                // can show this exact image without mapping the number again.
                imageView.setImageResource(R.drawable._1);
                // Appending at the end keeps the list in draw order, oldest first: drawing 5 and
                // then 2 leaves the list ending in El paraguas, El diablito. The name literal is
                // the only place a card's text lives here, so renaming a card means editing this
                // string.
                Constantes.arrayBarajaAnterior.add(new Historial("El gallo", R.drawable._1));
                // Arguments follow SoundPool.play order: sound id sound[0], left and right volume
                // 1.0 (full), priority 1, loop 0 (play once, no repeat) and rate 1.0 (normal
                // speed). The id must come from load on this same pool and be fully loaded,
                // otherwise play returns 0 and nothing is heard. The returned stream id is
                // dropped, so this code cannot later pause or stop the clip.
                soundPool.play(sound[0],1, 1,1,0,1);
                break;
            case 2:
                imageView.setImageResource(R.drawable._2);
                Constantes.arrayBarajaAnterior.add(new Historial("El diablito", R.drawable._2));
                soundPool.play(sound[1],1, 1,1,0,1);
                break;
            case 3:
                imageView.setImageResource(R.drawable._3);
                Constantes.arrayBarajaAnterior.add(new Historial("La dama", R.drawable._3));
                // From card 3 on, the priority argument is 0 instead of the 1 used by cards 1 and
                // 2. SoundPool compares priorities only when all its streams are busy and it must
                // choose which one to drop, so only in that case do cards 1 and 2 outrank the
                // rest.
                soundPool.play(sound[2],1, 1,0,0,1);
                break;
            case 4:
                imageView.setImageResource(R.drawable._4);
                // Accented names such as this one are literal non-ASCII characters. The source
                // must therefore be compiled as UTF-8 for the stored text to come out as written.
                Constantes.arrayBarajaAnterior.add(new Historial("El catrín", R.drawable._4));
                soundPool.play(sound[3],1, 1,0,0,1);
                break;
            case 5:
                imageView.setImageResource(R.drawable._5);
                Constantes.arrayBarajaAnterior.add(new Historial("El paraguas", R.drawable._5));
                soundPool.play(sound[4],1, 1,0,0,1);
                break;
            case 6:
                imageView.setImageResource(R.drawable._6);
                Constantes.arrayBarajaAnterior.add(new Historial("La sirena", R.drawable._6));
                soundPool.play(sound[5],1, 1,0,0,1);
                break;
            case 7:
                imageView.setImageResource(R.drawable._7);
                Constantes.arrayBarajaAnterior.add(new Historial("La escalera", R.drawable._7));
                soundPool.play(sound[6],1, 1,0,0,1);
                break;
            case 8:
                imageView.setImageResource(R.drawable._8);
                Constantes.arrayBarajaAnterior.add(new Historial("La botella", R.drawable._8));
                soundPool.play(sound[7],1, 1,0,0,1);
                break;
            case 9:
                imageView.setImageResource(R.drawable._9);
                Constantes.arrayBarajaAnterior.add(new Historial("El barril", R.drawable._9));
                soundPool.play(sound[8],1, 1,0,0,1);
                break;
            case 10:
                imageView.setImageResource(R.drawable._10);
                Constantes.arrayBarajaAnterior.add(new Historial("El árbol", R.drawable._10));
                soundPool.play(sound[9],1, 1,0,0,1);
                break;
            case 11:
                imageView.setImageResource(R.drawable._11);
                Constantes.arrayBarajaAnterior.add(new Historial("El melón", R.drawable._11));
                soundPool.play(sound[10],1, 1,0,0,1);
                break;
            case 12:
                imageView.setImageResource(R.drawable._12);
                Constantes.arrayBarajaAnterior.add(new Historial("El valiente", R.drawable._12));
                // play starts a new stream without stopping the clip of a previously drawn card.
                // When cards are drawn quickly, their voices overlap, up to the stream limit the
                // pool was built with.
                soundPool.play(sound[11],1, 1,0,0,1);
                break;
            case 13:
                imageView.setImageResource(R.drawable._13);
                Constantes.arrayBarajaAnterior.add(new Historial("El gorrito", R.drawable._13));
                soundPool.play(sound[12],1, 1,0,0,1);
                break;
            case 14:
                imageView.setImageResource(R.drawable._14);
                Constantes.arrayBarajaAnterior.add(new Historial("La muerte", R.drawable._14));
                soundPool.play(sound[13],1, 1,0,0,1);
                break;
            case 15:
                imageView.setImageResource(R.drawable._15);
                Constantes.arrayBarajaAnterior.add(new Historial("La pera", R.drawable._15));
                soundPool.play(sound[14],1, 1,0,0,1);
                break;
            case 16:
                imageView.setImageResource(R.drawable._16);
                Constantes.arrayBarajaAnterior.add(new Historial("La bandera", R.drawable._16));
                soundPool.play(sound[15],1, 1,0,0,1);
                break;
            case 17:
                imageView.setImageResource(R.drawable._17);
                Constantes.arrayBarajaAnterior.add(new Historial("El bandolón", R.drawable._17));
                // Each case uses numero minus one as the array index, so card 17 reads sound[16].
                // Reordering the sound array therefore shifts which clip each card plays, and
                // nothing here detects it.
                soundPool.play(sound[16],1, 1,0,0,1);
                break;
            case 18:
                imageView.setImageResource(R.drawable._18);
                Constantes.arrayBarajaAnterior.add(new Historial("El violoncello", R.drawable._18));
                soundPool.play(sound[17],1, 1,0,0,1);
                break;
            case 19:
                imageView.setImageResource(R.drawable._19);
                Constantes.arrayBarajaAnterior.add(new Historial("La garza", R.drawable._19));
                soundPool.play(sound[18],1, 1,0,0,1);
                break;
            case 20:
                imageView.setImageResource(R.drawable._20);
                Constantes.arrayBarajaAnterior.add(new Historial("El pájaro", R.drawable._20));
                soundPool.play(sound[19],1, 1,0,0,1);
                break;
            case 21:
                imageView.setImageResource(R.drawable._21);
                Constantes.arrayBarajaAnterior.add(new Historial("La mano", R.drawable._21));
                soundPool.play(sound[20],1, 1,0,0,1);
                break;
            case 22:
                imageView.setImageResource(R.drawable._22);
                Constantes.arrayBarajaAnterior.add(new Historial("La bota", R.drawable._22));
                soundPool.play(sound[21],1, 1,0,0,1);
                break;
            case 23:
                imageView.setImageResource(R.drawable._23);
                Constantes.arrayBarajaAnterior.add(new Historial("La luna", R.drawable._23));
                soundPool.play(sound[22],1, 1,0,0,1);
                break;
            case 24:
                imageView.setImageResource(R.drawable._24);
                Constantes.arrayBarajaAnterior.add(new Historial("El cotorro", R.drawable._24));
                // Worked case: numero 24 shows R.drawable._24, adds Historial("El cotorro",
                // R.drawable._24) and plays sound[23]. All three come from this one case, so
                // adding or moving a card means editing the image id, the name, the index and the
                // matching ImagenBaraja case together.
                soundPool.play(sound[23],1, 1,0,0,1);
                break;
            case 25:
                imageView.setImageResource(R.drawable._25);
                Constantes.arrayBarajaAnterior.add(new Historial("El borracho", R.drawable._25));
                soundPool.play(sound[24],1, 1,0,0,1);
                break;
            case 26:
                imageView.setImageResource(R.drawable._26);
                Constantes.arrayBarajaAnterior.add(new Historial("El negrito", R.drawable._26));
                soundPool.play(sound[25],1, 1,0,0,1);
                break;
            case 27:
                imageView.setImageResource(R.drawable._27);
                Constantes.arrayBarajaAnterior.add(new Historial("El corazón", R.drawable._27));
                soundPool.play(sound[26],1, 1,0,0,1);
                break;
            case 28:
                imageView.setImageResource(R.drawable._28);
                Constantes.arrayBarajaAnterior.add(new Historial("La sandía", R.drawable._28));
                soundPool.play(sound[27],1, 1,0,0,1);
                break;
            case 29:
                imageView.setImageResource(R.drawable._29);
                Constantes.arrayBarajaAnterior.add(new Historial("El tambor", R.drawable._29));
                soundPool.play(sound[28],1, 1,0,0,1);
                break;
            case 30:
                imageView.setImageResource(R.drawable._30);
                Constantes.arrayBarajaAnterior.add(new Historial("El camarón", R.drawable._30));
                soundPool.play(sound[29],1, 1,0,0,1);
                break;
            case 31:
                imageView.setImageResource(R.drawable._31);
                Constantes.arrayBarajaAnterior.add(new Historial("Las jaras", R.drawable._31));
                soundPool.play(sound[30],1, 1,0,0,1);
                break;
            case 32:
                imageView.setImageResource(R.drawable._32);
                Constantes.arrayBarajaAnterior.add(new Historial("El músico", R.drawable._32));
                soundPool.play(sound[31],1, 1,0,0,1);
                break;
            case 33:
                imageView.setImageResource(R.drawable._33);
                Constantes.arrayBarajaAnterior.add(new Historial("La araña", R.drawable._33));
                soundPool.play(sound[32],1, 1,0,0,1);
                break;
            case 34:
                imageView.setImageResource(R.drawable._34);
                Constantes.arrayBarajaAnterior.add(new Historial("El soldado", R.drawable._34));
                soundPool.play(sound[33],1, 1,0,0,1);
                break;
            case 35:
                imageView.setImageResource(R.drawable._35);
                Constantes.arrayBarajaAnterior.add(new Historial("La estrella", R.drawable._35));
                soundPool.play(sound[34],1, 1,0,0,1);
                break;
            case 36:
                imageView.setImageResource(R.drawable._36);
                Constantes.arrayBarajaAnterior.add(new Historial("El cazo", R.drawable._36));
                soundPool.play(sound[35],1, 1,0,0,1);
                break;
            case 37:
                imageView.setImageResource(R.drawable._37);
                Constantes.arrayBarajaAnterior.add(new Historial("El mundo", R.drawable._37));
                soundPool.play(sound[36],1, 1,0,0,1);
                break;
            case 38:
                imageView.setImageResource(R.drawable._38);
                Constantes.arrayBarajaAnterior.add(new Historial("El apache", R.drawable._38));
                soundPool.play(sound[37],1, 1,0,0,1);
                break;
            case 39:
                imageView.setImageResource(R.drawable._39);
                Constantes.arrayBarajaAnterior.add(new Historial("El nopal", R.drawable._39));
                soundPool.play(sound[38],1, 1,0,0,1);
                break;
            case 40:
                imageView.setImageResource(R.drawable._40);
                Constantes.arrayBarajaAnterior.add(new Historial("El alacrán", R.drawable._40));
                soundPool.play(sound[39],1, 1,0,0,1);
                break;
            case 41:
                imageView.setImageResource(R.drawable._41);
                Constantes.arrayBarajaAnterior.add(new Historial("La rosa", R.drawable._41));
                soundPool.play(sound[40],1, 1,0,0,1);
                break;
            case 42:
                imageView.setImageResource(R.drawable._42);
                Constantes.arrayBarajaAnterior.add(new Historial("La calavera", R.drawable._42));
                soundPool.play(sound[41],1, 1,0,0,1);
                break;
            case 43:
                imageView.setImageResource(R.drawable._43);
                Constantes.arrayBarajaAnterior.add(new Historial("La campana", R.drawable._43));
                soundPool.play(sound[42],1, 1,0,0,1);
                break;
            case 44:
                imageView.setImageResource(R.drawable._44);
                Constantes.arrayBarajaAnterior.add(new Historial("El cantarito", R.drawable._44));
                soundPool.play(sound[43],1, 1,0,0,1);
                break;
            case 45:
                imageView.setImageResource(R.drawable._45);
                Constantes.arrayBarajaAnterior.add(new Historial("El venado", R.drawable._45));
                soundPool.play(sound[44],1, 1,0,0,1);
                break;
            case 46:
                imageView.setImageResource(R.drawable._46);
                Constantes.arrayBarajaAnterior.add(new Historial("El sol", R.drawable._46));
                soundPool.play(sound[45],1, 1,0,0,1);
                break;
            case 47:
                imageView.setImageResource(R.drawable._47);
                Constantes.arrayBarajaAnterior.add(new Historial("La corona", R.drawable._47));
                soundPool.play(sound[46],1, 1,0,0,1);
                break;
            case 48:
                imageView.setImageResource(R.drawable._48);
                Constantes.arrayBarajaAnterior.add(new Historial("La chalupa", R.drawable._48));
                soundPool.play(sound[47],1, 1,0,0,1);
                break;
            case 49:
                imageView.setImageResource(R.drawable._49);
                Constantes.arrayBarajaAnterior.add(new Historial("El pino", R.drawable._49));
                soundPool.play(sound[48],1, 1,0,0,1);
                break;
            case 50:
                imageView.setImageResource(R.drawable._50);
                Constantes.arrayBarajaAnterior.add(new Historial("El pescado", R.drawable._50));
                soundPool.play(sound[49],1, 1,0,0,1);
                break;
            case 51:
                imageView.setImageResource(R.drawable._51);
                Constantes.arrayBarajaAnterior.add(new Historial("La palma", R.drawable._51));
                soundPool.play(sound[50],1, 1,0,0,1);
                break;
            case 52:
                imageView.setImageResource(R.drawable._52);
                Constantes.arrayBarajaAnterior.add(new Historial("La maceta", R.drawable._52));
                soundPool.play(sound[51],1, 1,0,0,1);
                break;
            case 53:
                imageView.setImageResource(R.drawable._53);
                Constantes.arrayBarajaAnterior.add(new Historial("El arpa", R.drawable._53));
                soundPool.play(sound[52],1, 1,0,0,1);
                break;
            case 54:
                imageView.setImageResource(R.drawable._54);
                // sound[53] is the highest index any case reads, so an array of 54 ids covers
                // every card. With a 50-entry array, cards 1 to 50 play and only 51 to 54 fail.
                Constantes.arrayBarajaAnterior.add(new Historial("La rana", R.drawable._54));
                soundPool.play(sound[53],1, 1,0,0,1);
                break;
        }
    }
}
