/*
 * Hands out colours from a fixed set of eleven opaque ARGB values and counts how often each has
 * been returned. The constructor sets every count to zero. Each randomColor call picks a colour
 * and increments its count, so the counts last as long as the instance does.
 */
package game.anzogame.pubg.radarview.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class RandomColor {

    private HashMap<Integer,Integer> BrightColor = new HashMap<>();
    private HashMap<Integer,Integer> LightColor = new HashMap<>();

    public RandomColor(){
        LightColor.put(0xFFE84E40,0);
        LightColor.put(0xFFAB47BC,0);
        LightColor.put(0xFF7E57C2,0);
        LightColor.put(0xFF738FFE,0);
        LightColor.put(0xFF29B6F6,0);
        LightColor.put(0xFF26C6DA,0);
        LightColor.put(0xFF9CCC65,0);
        LightColor.put(0xFFD4E157,0);
        LightColor.put(0xFFFFCA28,0);
        LightColor.put(0xFFFF7043,0);

        LightColor.put(0xFF8D6E63,0);
    }


    // Picks a random colour, preferring those that have been handed out the fewest times.
    public int randomColor(){
        ArrayList<Integer> arrayList = new ArrayList<>(LightColor.keySet());
        int random = new Random().nextInt(arrayList.size());
        int times = 0;
        int randomTimes = 0;
        int color = arrayList.get(random);
        boolean satisfy = true;
        while(satisfy){
            random = new Random().nextInt(arrayList.size());
            color = arrayList.get(random);
            times++;
            // Each round of draws accepts only a colour whose count equals randomTimes, and a
            // round ends once times passes the list size. With 11 colours, draws 1 to 11 accept
            // only an unused colour; on the 12th draw the bar rises to 1, so a colour already
            // given out once then qualifies.
            if(times > arrayList.size()){
                times = 0 ;
                randomTimes++;
            }
            if(LightColor.get(color) == randomTimes){
                satisfy = false;
            }
        }

        int num = LightColor.get(color);
        LightColor.put(color,++num);
        return color;
    }
}
